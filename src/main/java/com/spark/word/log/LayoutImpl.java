/*
 * Joins the names with " - " for the tag, and values with ", " for the text.
 */
package com.spark.word.log;

final class LayoutImpl implements Layout {

	@Override
	public String getTag(String pClassName, String pMethodName) {
		return pClassName + " - " + pMethodName;
	}

	@Override
	public String getText(Object... objects) {
		String text = "";
		for (int i = 0; i < objects.length; i++) {
			Object object = objects[i];
			// The arguments (a, b, c) give "a, b, c"; only the last value has no separator after
			// it.
			text += i == objects.length - 1 ? object : object + ", ";
		}
		return text;
	}

}
