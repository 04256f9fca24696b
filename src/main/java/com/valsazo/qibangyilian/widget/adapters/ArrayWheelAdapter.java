/*
 * Supplies wheel text from a generic array and also reports where a preselected value sits.
 * Whenever the text for an index is asked for and that item equals select_pro_city_area, the index
 * is stored in current and posted to the handler as a Message whose what is this adapter's tag. A
 * screen can thus learn the starting position of each of up to three wheels.
 */
package com.valsazo.qibangyilian.widget.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {
	private String select_pro_city_area;
	private Handler handler;
	private int tag, current;

	// Items
	private T[] items;

	public ArrayWheelAdapter(Context contex, T[] items, String select_pro_city_area, Handler handler, int tag) {
		super(contex);
		this.items = items;
		this.select_pro_city_area = select_pro_city_area;
		this.handler = handler;
		this.tag = tag;
	}

	@Override
	public CharSequence getItemText(int index) {
		//判断所点击滚轮的位置
		if (index >= 0 && index < items.length) {
			T item = items[index];
			//判断所点击滚轮的内容是否有数据，并且内容是否为空
			if (select_pro_city_area != null && !select_pro_city_area.equals("")) {
				// Only tags 1, 2 and 3 send anything. Example: items {"A","B","C"}, preselected
				// "B", tag 2, index 1 gives what 2 and arg1 1. Each matching request sends again.
				switch (tag) {
					//第一个滚轮
					case 1:
						//判断是否相等
						if (item.equals(select_pro_city_area)) {
							//把点击位置记录并传递
							current = index;
							Log.i("=cu=====", current + "");
							Message msg = new Message();
							msg.what = 1;
							msg.arg1 = current;
							handler.sendMessage(msg);
						}
						break;
					//第二个滚轮
					case 2:
						if (item.equals(select_pro_city_area)) {
							current = index;
							Log.i("=cu=====", current + "");
							Message msg = new Message();
							msg.what = 2;
							msg.arg1 = current;
							handler.sendMessage(msg);
						}
						break;
					//第三个滚轮
					case 3:
						if (item.equals(select_pro_city_area)) {
							current = index;
							Log.i("=cu=====", current + "");
							Message msg = new Message();
							msg.what = 3;
							msg.arg1 = current;
							handler.sendMessage(msg);
						}
						break;
				}
			}

			// CharSequence items are returned as they are and other types through toString; an
			// index outside 0..length-1 falls through to null.
			if (item instanceof CharSequence) {
				return (CharSequence) item;
			}
			return item.toString();
		}
		return null;
	}

	//返回滚轮的长度
	@Override
	public int getItemsCount() {
		return items.length;
	}
}
