/*
 * Holds settings for one WordLevel: three int flags and two file paths, with getters and setters
 * only. Nothing here gives the flags a meaning; they start at 0 and accept any int.
 */
package com.spark.word.model;

public class WordConfig {
	private WordLevel level;
	private int isWordSaved;
	private int isChoiceSaved;
	private int isDefaultQueryWordSaved;
	/**
	 * Both paths start null and are stored exactly as given, with no check on their form.
	 */
	private String choiceFilePath;
	private String spellFilePath;
	public WordLevel getLevel() {
		return level;
	}
	public void setLevel(WordLevel level) {
		this.level = level;
	}
	public int getIsWordSaved() {
		return isWordSaved;
	}
	public void setIsWordSaved(int isWordSaved) {
		this.isWordSaved = isWordSaved;
	}
	public int getIsChoiceSaved() {
		return isChoiceSaved;
	}
	public void setIsChoiceSaved(int isChoiceSaved) {
		this.isChoiceSaved = isChoiceSaved;
	}
	public String getChoiceFilePath() {
		return choiceFilePath;
	}
	public void setChoiceFilePath(String choiceFilePath) {
		this.choiceFilePath = choiceFilePath;
	}
	public String getSpellFilePath() {
		return spellFilePath;
	}
	public void setSpellFilePath(String spellFilePath) {
		this.spellFilePath = spellFilePath;
	}
	public int getIsDefaultQueryWordSaved() {
		return isDefaultQueryWordSaved;
	}
	public void setIsDefaultQueryWordSaved(int isDefaultQueryWordSaved) {
		this.isDefaultQueryWordSaved = isDefaultQueryWordSaved;
	}
}
