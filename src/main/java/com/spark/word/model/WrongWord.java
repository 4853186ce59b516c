/*
 * Holds the same three fields as WordNote in a separate class: a word located by level number,
 * part and order number. part and order number are Integer and may be null.
 */
package com.spark.word.model;

import java.io.Serializable;

public class WrongWord implements Serializable {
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
