/*
 * Practice types are sent between screens as ordinals; valueOf(int) maps them back, and unknown
 * ordinals fall back to WEEKPRACTICENORMAL.
 */
package com.spark.word.controller.testword.seriestest;

/**
 * 周试题类型
 * 
 */
public enum WeekPracticeType {
	WEEKPRACTICENORMAL, WEEKPRACTICESERSERISE, WEEKPRACTICEWRONG;
	public static WeekPracticeType valueOf(int ordinal) {
		switch (ordinal) {
		case 0:
			return WEEKPRACTICENORMAL;
		case 1:
			return WEEKPRACTICESERSERISE;
		case 2:
			return WEEKPRACTICEWRONG;
		default:
			return WEEKPRACTICENORMAL;
		}
	}
}
