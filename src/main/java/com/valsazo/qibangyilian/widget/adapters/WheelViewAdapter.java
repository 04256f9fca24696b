package com.valsazo.qibangyilian.widget.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * 用于提供数据滚轮看项目的Adapter类，还提供布局文件列表项和一些更多
 * 需要。除了ListView适配器
 * {@link #getEmptyItem(android.view.View, android.view.ViewGroup)} method.
 * Layout params should be set inside this method
 */
public interface WheelViewAdapter {
	
	/**
	 * 获取滚轮层视图 (convertView == null)
	 *
	 * @param convertView 重复使用视图对象，数据集 请检查此convertView
	 * is non-null and of an appropriate type before using.
	 * If it is not possible to convert this view to display the correct
	 * data, this method can create a new view. 
	 * @param parent 父视图将要放置项目
	 * @return 查看相应的指定的项目参数
	 */
	public View getEmptyItem(View convertView, ViewGroup parent);
	
	/**
	 * 获取一个意见对数据集中指定的位置
	 *
	 * @param index 位置的项目
	 * @param convertView 重复使用视图对象，数据集 请检查此convertView
	 * is non-null and of an appropriate type before using.
	 * If it is not possible to convert this view to display the correct
	 * data, this method can create a new view.
	 * @param parent 父视图将要放置项目
	 * @return 查看相应的指定的项目参数
	 */
	public View getItem(int index, View convertView, ViewGroup parent);
	
	/**
	 * 获取items计数
	 *
	 * @return 一串items
	 */
	public int getItemsCount();

	/**
	 * 注册一个dataSetObserver观察者
     *
	 * @param observer 观察者在adapter注册。
	 * 变化同志adapter观察者。
	 */
	public void registerDataSetObserver(DataSetObserver observer);
	
	/**
	 * 取消注册的观察者在adapter数据已经改变
	 *
	 * @param observer 观察者adapter是注册的。
	 * 数据变化同志adapter观察者。
	 */
	public void unregisterDataSetObserver(DataSetObserver observer);
	
}
