package com.valsazo.qibangyilian.widget;

/**
 * 滚轮值sui滚动变更听众
 */
public interface OnWheelChangedListener {
    /**
     * 每当当前项改变，无论是用户interracted或滚轮正在滚
     *
     * @param wheel 滚轮视图是否改变
     * @param oldValue 旧的当前项目索引
     * @param newValue 新的当前项目索引
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
