/*
 * Binds a list of video entries, each a map of string fields, into recycled rows. Each row shows a
 * title, a description, a watched or not-watched label and a Glide-loaded cover image.
 */
package com.valsazo.qibangyilian.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valsazo.qibangyilian.R;

import java.util.List;
import java.util.Map;

public class NewLearnerVedioAdapter extends BaseAdapter {

	private Context context;
	private List<Map<String, String>> data;

	public NewLearnerVedioAdapter(Context context,
			List<Map<String, String>> data) {
		super();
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		ViewHolder holder = null;
		// Each row is inflated once and its views are cached in a ViewHolder tag, so recycled rows
		// only rebind.
		if (convertView == null) {
			holder = new ViewHolder();
			view = View.inflate(context, R.layout.item_newlearner, null);
			holder.lv_image = (ImageView) view.findViewById(R.id.lv_image);
			holder.tv_name = (TextView) view.findViewById(R.id.lv_name);
			holder.txt_introduce = (TextView)view.findViewById(R.id.txt_introduce);
			holder.ll_listview = (LinearLayout) view.findViewById(R.id.ll_listview);
			holder.tv_is_learn = (TextView) view.findViewById(R.id.tv_is_learn);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		holder.tv_name.setText(data.get(position).get("VideoTitle"));
		holder.txt_introduce.setText(data.get(position).get("VideoDescribe"));

		// IsPlay "0" marks the video as not yet watched, and any other value shows it as watched.
		// IsPlay and VideoImg must be present in the map, because equals is called on them.
		if (data.get(position).get("IsPlay").equals("0")) {
			holder.tv_is_learn.setText("未观看");
		} else {
			holder.tv_is_learn.setText("已观看");
		}
		// The image host prefix is prepended only to a non-empty VideoImg. Either way a load is
		// issued, so a recycled image view always gets a new request for this row.
		if(data.get(position).get("VideoImg").equals("")) {
			Glide.with(context).load("").thumbnail(0.5f)
					.into(holder.lv_image);
		}else {
			Glide.with(context).load("http://images.example" + data.get(position).get("VideoImg")).thumbnail(0.5f)
					.into(holder.lv_image);
		}
		return view;
	}

	class ViewHolder {
		LinearLayout ll_listview;
		ImageView lv_image;
		TextView tv_name, txt_introduce, tv_is_learn;
	}

}
