/*
 * ListView adapter that binds each map in list to one row by position, reusing recycled rows
 * through a ViewHolder kept as the view's tag.
 */
package com.valsazo.qibangyilian.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valsazo.qibangyilian.R;

import java.util.List;
import java.util.Map;

/**
 * Chapter outline of a course: one row per chapter, showing its "name". CourseActivity handles
 * the row taps and reads each chapter's "videoUrl" itself.
 */
public class CourseTiGangAdapter extends BaseAdapter {

	private Context context;
	private List<Map<String, String>> list;

	public CourseTiGangAdapter(Context context, List<Map<String, String>> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so a chapter's id changes when rows before it are added or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a new row is inflated and has tv_name looked up; a recycled row gets its holder
		// back from the tag, so every row this adapter returns must carry one.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.course_tigang_item, null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A chapter map without a "name" key gives null, which TextView shows as empty text.
		holder.tv_name.setText(list.get(position).get("name"));
		return convertView;
	}

	class ViewHolder {
		TextView tv_name;
	}
}
