/*
 * Describes one word net: its id, name, image and video strings, colored words, root description,
 * unit, part and owning WordLevel, with plain getters and setters. unit and part are Integer and
 * may be null, while id defaults to 0.
 */
package com.spark.word.model;

import java.io.Serializable;

public class WordNet implements Serializable {

	private int id;
	private String wordNet;//词网名称
	private String wordNetImage;
	private String wordNetVideo;
	private String coloredWords;//词网中加色单词
	private String wordNetDescription;//词网词根描述
	/**
	 * Unboxing a null wordNetUnit or part into an int throws NullPointerException, so check for
	 * null before unboxing.
	 */
	private Integer wordNetUnit;
	private WordLevel wordLevel;//所属语料
	private Integer part;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getWordNet() {
		return wordNet;
	}
	public void setWordNet(String wordNet) {
		this.wordNet = wordNet;
	}
	public String getWordNetImage() {
		return wordNetImage;
	}
	public void setWordNetImage(String wordNetImage) {
		this.wordNetImage = wordNetImage;
	}
	
	public String getWordNetVideo() {
		return wordNetVideo;
	}
	public void setWordNetVideo(String wordNetVideo) {
		this.wordNetVideo = wordNetVideo;
	}
	public String getColoredWords() {
		return coloredWords;
	}
	public void setColoredWords(String coloredWords) {
		this.coloredWords = coloredWords;
	}
	public String getWordNetDescription() {
		return wordNetDescription;
	}
	public void setWordNetDescription(String wordNetDescription) {
		this.wordNetDescription = wordNetDescription;
	}
	public Integer getWordNetUnit() {
		return wordNetUnit;
	}
	public void setWordNetUnit(Integer wordNetUnit) {
		this.wordNetUnit = wordNetUnit;
	}
	public WordLevel getWordLevel() {
		return wordLevel;
	}
	public void setWordLevel(WordLevel wordLevel) {
		this.wordLevel = wordLevel;
	}
	public Integer getPart() {
		return part;
	}
	public void setPart(Integer part) {
		this.part = part;
	}
	
	
}
