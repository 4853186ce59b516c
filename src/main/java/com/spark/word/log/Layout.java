/*
 * Turns class and method names into a log tag, and values into text.
 */
package com.spark.word.log;

interface Layout {

	String getTag(String pClassName, String pMethodName);

	String getText(Object... objects);

}
