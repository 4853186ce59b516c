package com.spark.word.wheelview.wheelview;

/**
 * 滚轮滚动listener
 *
 */
public interface OnWheelScrollListener {
	/**
	 * 滚轮开始滚动的回调
	 * @param wheel 滚轮
	 */
	void onScrollingStarted(WheelView wheel);
	
	/**
	 * 滚轮滚动完成的回调
	 * @param wheel 滚轮
	 */
	void onScrollingFinished(WheelView wheel);
}
