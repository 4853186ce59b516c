package com.spark.word.wheelview.wheelview.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * 滚轮视图的适配器接口
 */
public interface WheelViewAdapter {
    /** 
     * 返回滚轮Item的数目
     * @return the count of wheel items
     */
    int getItemsCount();

    /**
     * 返回对应item的View
     * @param index the item index
     * @param cachedView the old view for reusing if possible
     * @param parent the parent that this view will eventually be attached to
     * @return the wheel item View
     */
    View getItem(int index, View cachedView, ViewGroup parent);

    /**
     * 返回放在第一个item之前或最后一个item之后的空item的View
     * @param cachedView the old view for reusing if possible
     * @param parent the parent that this view will eventually be attached to
     * @return the empty item View
     */
    View getEmptyItem(View cachedView, ViewGroup parent);

    /**
     * 注册一个观察者监视adapter数据变化
     * @param observer 当改变事件被触发时返回
     */
    void registerDataSetObserver(DataSetObserver observer);
    
    /**
     * 解除一个已注册观察者的监听
     * @param observer 解除监听的观察者
     */
    void unregisterDataSetObserver(DataSetObserver observer);
}
