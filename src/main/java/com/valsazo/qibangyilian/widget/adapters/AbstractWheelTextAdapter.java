package com.valsazo.qibangyilian.widget.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮文字Adapter的基类：每一项是一个TextView，文字由子类的getItemText给出。
 * Base of the text adapters of a WheelView: every item is a centred one-line TextView showing
 * getItemText(index), in the text colour and size set here. Empty items (above the first and
 * below the last item of a wheel that is not cyclic) are blank TextViews of the same height.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

	/** 默认文字颜色 */
	public static final int DEFAULT_TEXT_COLOR = 0xFF585858;
	/** 默认文字大小 (sp) */
	public static final int DEFAULT_TEXT_SIZE = 18;

	protected Context context;
	private int textColor = DEFAULT_TEXT_COLOR;
	private int textSize = DEFAULT_TEXT_SIZE;
	private List<DataSetObserver> observers = new ArrayList<DataSetObserver>();

	protected AbstractWheelTextAdapter(Context context) {
		this.context = context;
	}

	/**
	 * 返回某一项的文字
	 *
	 * @param index 项的位置
	 * @return 该项的文字
	 */
	protected abstract CharSequence getItemText(int index);

	public int getTextColor() {
		return textColor;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	/**
	 * @return 文字大小，单位sp
	 */
	public int getTextSize() {
		return textSize;
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		TextView textView = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		CharSequence text = getItemText(index);
		textView.setText(text == null ? "" : text);
		configureTextView(textView);
		return textView;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		TextView textView = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		textView.setText("");
		configureTextView(textView);
		return textView;
	}

	/**
	 * 设置TextView的颜色、大小和布局
	 */
	protected void configureTextView(TextView view) {
		view.setTextColor(textColor);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		view.setGravity(Gravity.CENTER);
		view.setLines(1);
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
				context.getResources().getDisplayMetrics());
		view.setPadding(padding, padding, padding, padding);
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		observers.add(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		observers.remove(observer);
	}

	/**
	 * 数据改变时通知观察者（滚轮重新显示各项）
	 */
	protected void notifyDataChangedEvent() {
		for (DataSetObserver observer : new ArrayList<DataSetObserver>(observers)) {
			observer.onChanged();
		}
	}

	/**
	 * 数据失效时通知观察者（滚轮丢弃已建好的各项视图）
	 */
	protected void notifyDataInvalidatedEvent() {
		for (DataSetObserver observer : new ArrayList<DataSetObserver>(observers)) {
			observer.onInvalidated();
		}
	}
}
