/*
 * Binds course maps to course_item rows, setting title, description, cover image and one summary
 * line whose wording depends on the type string given at construction. Type "0" shows learner
 * count and price, "1" start time and price, "2" crowdfunding participant count and price, "3"
 * either the learner line or a redemption code, and "4" picks learner or start-time wording from
 * each row's "CourseCategory". Any other type leaves the summary text from whatever row the
 * recycled view showed before. Views are cached in a ViewHolder kept as the row tag.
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

public class CourseAdapter extends BaseAdapter {
	private List<Map<String, String>> data;
	private Context context;
	/**
	 * Fixed for the adapter's lifetime and compared with equals on every bind, so it must not be
	 * null.
	 */
	private String type;

	public CourseAdapter(Context context, List<Map<String, String>> data,
			String type) {
		this.context = context;
		this.data = data;
		this.type = type;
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
		ViewHolder viewHolder;
		// Inflation and the findViewById lookups happen once per row view; recycled views reuse
		// the tagged holder.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.course_item,
					null);
			viewHolder.lv_image = (ImageView) convertView
					.findViewById(R.id.lv_image);
			viewHolder.tv_name = (TextView) convertView
					.findViewById(R.id.lv_name);
			viewHolder.txt_introduce = (TextView) convertView
					.findViewById(R.id.txt_introduce);
			viewHolder.ll_listview = (LinearLayout) convertView
					.findViewById(R.id.ll_listview);
			viewHolder.ll_bottom = (LinearLayout) convertView
					.findViewById(R.id.ll_bottom);
			viewHolder.tv_learn_people_num = (TextView) convertView
					.findViewById(R.id.tv_learn_people_num);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.tv_name.setText(data.get(position).get("title"));
		viewHolder.txt_introduce.setText(data.get(position).get("Describe"));
		// Example for type "0": LooksNum "12" and price "30" give "已有12人学过  |  30M".
		if (type.equals("0")) {
			viewHolder.ll_bottom.setVisibility(View.GONE);
			viewHolder.tv_learn_people_num.setText("已有"
					+ data.get(position).get("LooksNum") + "人学过" + "  |  "
					+ data.get(position).get("price") + "M");
		} else if (type.equals("1")) {
			viewHolder.ll_bottom.setVisibility(View.GONE);
			viewHolder.tv_learn_people_num.setText("开课时间 "
					+ data.get(position).get("StartTime") + "  |  "
					+ data.get(position).get("price") + "M");
		} else if (type.equals("2")) {
			viewHolder.ll_bottom.setVisibility(View.GONE);
			viewHolder.tv_learn_people_num.setText("已有"
					+ data.get(position).get("NowCrowdFundingNum") + "人参与众筹"
					+ "  |  " + data.get(position).get("price") + "M");
		} else if (type.equals("3")) {
			// In type "3" a row whose "WatchNumber" equals "liulanlishi" is shown like type "0";
			// every other row shows "兑换码" followed by its WatchNumber, so the key must be present
			// on each row.
			if(data.get(position).get("WatchNumber").equals("liulanlishi")){
				viewHolder.ll_bottom.setVisibility(View.GONE);
				viewHolder.tv_learn_people_num.setText("已有"
						+ data.get(position).get("LooksNum") + "人学过" + "  |  "
						+ data.get(position).get("price") + "M");
			}else{
				// 兑换列表
				if (data.get(position).get("CourseCategory").equals("2")) {
					viewHolder.ll_bottom.setVisibility(View.GONE);
				} else {
					viewHolder.ll_bottom.setVisibility(View.GONE);
	
				}
				viewHolder.tv_learn_people_num.setText("兑换码"
						+ data.get(position).get("WatchNumber"));
			}
			

		} else if (type.equals("4")) {
			viewHolder.ll_bottom.setVisibility(View.GONE);
			// Category "1" gets the learner wording and "0" the start time; any other category
			// keeps the summary text the recycled view held.
			if (data.get(position).get("CourseCategory").equals("1")) {
				viewHolder.tv_learn_people_num.setText("已有"
						+ data.get(position).get("LooksNum") + "人学过" + "  |  "
						+ data.get(position).get("price") + "M");
			} else if (data.get(position).get("CourseCategory").equals("0")) {
				viewHolder.tv_learn_people_num.setText("开课时间 "
						+ data.get(position).get("StartTime") + "  |  "
						+ data.get(position).get("price") + "M");
			}
		}

		// Both branches start a Glide load with thumbnail(0.5f), which shows a half-size version
		// while the full image loads; "imageUrl" must be non-null because equals is called on it.
		if (data.get(position).get("imageUrl").equals("")) {
			Glide.with(context).load("").thumbnail(0.5f)
					.into(viewHolder.lv_image);
		} else {
			Glide.with(context).load(data.get(position).get("imageUrl"))
					.thumbnail(0.5f).into(viewHolder.lv_image);
		}

		return convertView;

	}

	class ViewHolder {
		ImageView lv_image;
		TextView tv_name;
		TextView txt_introduce;
		LinearLayout ll_listview;
		LinearLayout ll_bottom;
		TextView tv_price;
		TextView tv_learn_people_num;

	}

}
