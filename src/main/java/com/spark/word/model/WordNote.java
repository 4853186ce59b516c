/*
 * Identifies one notebook word by level number, part and order number rather than holding a Word.
 * The wordLevel int can be turned back into a constant with WordLevel.valueOf(int), and values
 * outside 0 to 19 become 大学四级.
 */
package com.spark.word.model;

import java.io.Serializable;

/**
 * 生词本
 */
public class WordNote implements Serializable {
	private int wordLevel;
	private Integer wordPart;
	private Integer orderNumber; // 顺序号

	public int getWordLevel() {
		return wordLevel;
	}

	public void setWordLevel(int wordLevel) {
		this.wordLevel = wordLevel;
	}

	public Integer getWordPart() {
		return wordPart;
	}

	public void setWordPart(Integer wordPart) {
		this.wordPart = wordPart;
	}

	public Integer getOrderNumber() {
		return orderNumber;
	}

	public void setOrderNumber(Integer orderNumber) {
		this.orderNumber = orderNumber;
	}

}
