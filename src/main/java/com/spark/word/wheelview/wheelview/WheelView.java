package com.spark.word.wheelview.wheelview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The wheel of this copy's listener interfaces: the same view as com.spark.word.wheelview.WheelView.
 */
public class WheelView extends com.spark.word.wheelview.WheelView {

	/**
	 * Only hands the context and attributes on to the parent view.
	 */
	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
