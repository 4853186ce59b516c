package com.spark.word.wheelview.wheelview;

/**
 * 滚轮适配器
 * 
 */
public interface WheelAdapter {
	/** 
	 * 返回滚轮条数
	 * 
	 * @return the wheel items count
	 */
    public int getItemsCount();
    
    /**
     * 返回指定索引的item
     * 
     * @param index item记录
     * @return null或滚轮text
     */
    public String getItem(int index);
    
    /**
     * 返回item的最大长度
     * 
     * @return 滚轮text的最大长度
     */
    public int getMaximumLength();
}
