package com.spark.word.wheelview.wheelview;

/**
 * 滚轮变化监听器接口<br>
 * onChanged()方法在当前滚轮位置变化时被调用：
 * <ul>
 * 	<li>新的滚轮位置被设置
 * 	<li>滚轮被滑动
 * </ul>
 */
public interface OnWheelChangedListener {
	/**
	 * 当前Item变化时会被调用
	 * 
	 * @param wheel the wheel
	 * @param oldValue the old value of current item
	 * @param newValue the new value of current item
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
