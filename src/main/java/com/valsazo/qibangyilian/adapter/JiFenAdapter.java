/*
 * Fills a list whose rows each show one points record taken from a list of string maps. getView
 * inflates jifen_adapter_item once per new row and caches its two text views in a ViewHolder
 * stored as the row's tag. On every bind it writes the record's time and a sentence built from the
 * record's description and points value.
 */
package com.valsazo.qibangyilian.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valsazo.qibangyilian.R;

import java.util.List;
import java.util.Map;

public class JiFenAdapter extends BaseAdapter {

	private List<Map<String, String>> data;
	private Context context;


	public JiFenAdapter(Context context, List<Map<String, String>> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {

		return data.size();
	}

	@Override
	public Object getItem(int position) {

		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		TextView createTime;
		TextView tv_jifen;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		View view;


		if (convertView == null) {
			holder = new ViewHolder();
			view = View.inflate(context, R.layout.jifen_adapter_item, null);
			holder.createTime = (TextView) view.findViewById(R.id.tv_create_time);
			holder.tv_jifen = (TextView) view.findViewById(R.id.tv_jifen);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}

		// Every "T" in createTime is removed. A missing createTime or describe key throws
		// NullPointerException here or two lines below.
		holder.createTime.setText(data.get(position).get("createTime").replace("T",""));
		String jifen = data.get(position).get("happenIntegral");
		String str = data.get(position).get("describe");//获取描述文字
		int str2Length = str.length();//获取要显示的字符串的长度
		SpannableStringBuilder builder = new SpannableStringBuilder(str);
		//ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
		ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
		// The span runs from index 5 to the description's end, so a 9-character description covers
		// indices 5 to 8. A description shorter than 5 characters makes setSpan throw
		// IndexOutOfBoundsException.
		builder.setSpan(redSpan, 5, str2Length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

		// The description is wrapped in quotes between the fixed text, and happenIntegral is
		// appended before the final character; a missing happenIntegral prints as "null".
		holder.tv_jifen.setText("您由于\""+builder + "\"获得了"+jifen+"分");

		return view;
	}


}
