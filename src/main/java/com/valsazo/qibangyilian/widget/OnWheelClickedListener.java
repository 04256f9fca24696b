package com.valsazo.qibangyilian.widget;

/**
 * 车轮点击事件监听器
 */
public interface OnWheelClickedListener {
    /**
     * 每当选定的项目
     *
     * @param wheel 轮子视图这个事件是传递
     * @param itemIndex 索引项点击
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
