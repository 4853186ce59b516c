/*
 * Groups a WordLevel with a display name, an image string and a list of Part objects. The
 * accessors use level names while the fields use details names. getWordPartList returns the stored
 * list itself, so callers that change it change this object.
 */
package com.spark.word.model;

import java.util.List;

public class WordDetails 
{
	// 级别详情Model
	private String detailsName;
	private WordLevel detailsIndex;
	private String detailsImage;
	private List<Part> detalisList;

	public String getLevelName() {
		return detailsName;
	}

	public void setLevelName(String levelName) {
		this.detailsName = levelName;
	}

	public WordLevel getLevelIndex() {
		return detailsIndex;
	}

	public void setLevelIndex(WordLevel levelIndex) {
		this.detailsIndex = levelIndex;
	}

	public String getLevelImage() {
		return detailsImage;
	}

	public void setLevelImage(String levelImage) {
		this.detailsImage = levelImage;
	}

	public List<Part> getWordPartList() {
		return detalisList;
	}

	public void setWordPartList(List<Part> wordPartList) {
		this.detalisList = wordPartList;
	}
}
