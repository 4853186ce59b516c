package com.spark.word.wheelview;

/**
 * 滚轮适配器
 * 
 */
public interface WheelAdapter {
	/** 
	 * 返回适配器Item条目数
	 * 
	 * @return the count of wheel items
	 */
    public int getItemsCount();
    
    /**
     * 返回指定索引的Item文本
     * 
     * @param index 索引
     * @return the wheel item text or null
     */
    public String getItem(int index);
    
    /**
     * 返回最大长度
     * 
     * @return the maximum length of wheel item text
     */
    public int getMaximumLength();
}
