package com.spark.word.wheelview.wheelview;

/**
 * 滚轮Item点击listener
 *
 */
public interface OnWheelClickedListener {
    /**
     * 滚轮Item被点击时的回调
     * @param wheel the wheel view
     * @param itemIndex the index of clicked item
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
