package com.valsazo.qibangyilian.widget;

/**
 * 为轮子看提供数据项目Adapter类。
 * 这显然是唯一用来提供关于数据。
 * 如果需要，每一项可以有独特的长度。拐id是反感的
 * 滚轮让自己adapters -传统的拐adapters方法。
 */
public interface WheelAdapter {
	/**
	 * @return the items count, 项计数
	 */
	public int getItemsCount();

	/**
	 * 最长的字符串长度，可以在此返回宽高。
	 * @return 改变最大字符串的长度
	 */
	public int getMaximumLength();

	/**
	 * 返回的项
	 *
	 * @param index the item index
	 * @return the item or null
	 */
	public String getItem(int index);
}
