/*
 * Lists twenty corpus levels and converts them to and from other forms. valueOf(int) maps a stored
 * number to a constant, getStringValue gives its display text, and getDictVersion gives a version
 * number. Classes that store a level as an int, such as WordNote and WrongWord, can turn it back
 * into a constant with valueOf(int).
 */
package com.spark.word.model;

public enum WordLevel {
	大学四级, // 大学四级
	大学六级, // 大学六级
	考研, // 考研
	初中, // 初中
	高中, // 高中

	四级乱序,// 四级乱序

	四级词网,// 四级词网

	六级乱序,// 六级乱序

	六级词网,// 六级词网

	二万二,// 二万二

	考研词网,// 考研词网

	专四词网,// 专四词网
	
    四级图解,//四级图解
	
	四级词网2017,//四级词网2017
	
	六级图解,//六级图解
	
	六级词网2017,//六级词网2017
	
	四级巧记,//四级巧记
	
	四级便携版,//四级便携版
	
	六级巧记,//六级巧记
	
	六级便携版;//六级便携版

	/**
	 * Maps 0 to 19 onto the constants in declaration order, so the result's ordinal() equals the
	 * input; for example, 13 gives 四级词网2017. Any other int, such as -1 or 20, falls back to 大学四级
	 * rather than throwing. A new constant needs a new case here.
	 */
	public static WordLevel valueOf(int value) {
		switch (value) {
		case 0:
			return WordLevel.大学四级;
		case 1:
			return WordLevel.大学六级;
		case 2:
			return WordLevel.考研;
		case 3:
			return WordLevel.初中;
		case 4:
			return WordLevel.高中;
		case 5:
			return WordLevel.四级乱序;
		case 6:
			return WordLevel.四级词网;
		case 7:
			return WordLevel.六级乱序;
		case 8:
			return WordLevel.六级词网;
		case 9:
			return WordLevel.二万二;
		case 10:
			return WordLevel.考研词网;
		case 11:
			return WordLevel.专四词网;
		case 12:
			return WordLevel.四级图解;
		case 13:
			return WordLevel.四级词网2017;
		case 14:
			return WordLevel.六级图解;
		case 15:
			return WordLevel.六级词网2017;
		case 16:
			return WordLevel.四级巧记;
		case 17:
			return WordLevel.四级便携版;
		case 18:
			return WordLevel.六级巧记;
		case 19:
			return WordLevel.六级便携版;
		default:
			return WordLevel.大学四级;
		}
	}

	/*
	 * 获取语料库的字符串表示
	 */
	public static String getStringValue(WordLevel value) {
		// Each returned string equals the constant's name(); a null argument throws
		// NullPointerException when the switch runs.
		switch (value) {
		case 大学四级:
			return "大学四级";
		case 大学六级:
			return "大学六级";
		case 考研:
			return "考研";
		case 初中:
			return "初中";
		case 高中:
			return "高中";
		case 四级乱序:
			return "四级乱序";
		case 四级词网:
			return "四级词网";
		case 六级乱序:
			return "六级乱序";
		case 六级词网:
			return "六级词网";
		case 二万二:
			return "二万二";
		case 考研词网:
			return "考研词网";
		case 专四词网:
		return "专四词网";
		case 四级图解:
		return "四级图解";
		case 四级词网2017:
		return "四级词网2017";
		case 六级图解:
		return "六级图解";
		case 六级词网2017:
		return "六级词网2017";
		case 四级巧记:
		return "四级巧记";	
		case 四级便携版:
		return "四级便携版";	
		case 六级巧记:
		return "六级巧记";
		case 六级便携版:
			return "六级便携版";
		// Every current constant has its own case, so this default is reached only by a constant
		// added later without a case of its own.
		default:
			return "大学四级";
		}
	}
	/**
	 * Returns 2 only for 四级词网 and 1 for every other constant, including 四级词网2017; a null argument
	 * throws NullPointerException.
	 */
	public static Integer getDictVersion(WordLevel value) {
		Integer v = 1;
		switch (value) {
		case 四级词网:
			v = 2;
		}
		return v;
	}
}
