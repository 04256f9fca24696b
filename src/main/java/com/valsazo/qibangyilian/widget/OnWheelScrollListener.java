package com.valsazo.qibangyilian.widget;

/**
 * 听众滚轮滚动更改
 */
public interface OnWheelScrollListener {
    /**
     * 滚动的时候叫这个事件上的滚轮
     *
     * @param wheel 滚轮视图滚动
     */
    void onScrollingStarted(WheelView wheel);
    
    /**
     * 叫这个事件上当滚轮滚动
     *
     * @param wheel 滚轮视图滚动
     */
    void onScrollingFinished(WheelView wheel);
}
