/*
 * Binds string maps to partner_items rows and opens a detail screen when one is tapped. getView
 * reuses rows through a ViewHolder in the row tag. It writes the name, remaining days, partner
 * flag with a one-decimal share figure and a business count, and picks the head image from
 * imageUrl. Tapping a row's ll_listview starts PartnerManageActivity with the row's ID, so the
 * context passed in is also the one used to start activities.
 */
package com.valsazo.qibangyilian.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.tool.NumTypeExchange;
import com.valsazo.qibangyilian.ui.PartnerManageActivity;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

public class MakerManageAdapter extends BaseAdapter {

	private List<Map<String, String>> data;
	private Context context;

	public MakerManageAdapter(Context context, List<Map<String, String>> data) {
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
		ImageView iv_head;
		TextView tv_name;
		TextView tv_number;
		TextView tv_apply_for;
		TextView tv_state;
		TextView tv_limit;
		LinearLayout ll_listview;
	}

	/**
	 * One decimal place with rounding, so a share value of 12.36 prints as "12.4" and 5 prints as
	 * "5.0".
	 */
	DecimalFormat df = new DecimalFormat("0.0");

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		View view;


		if (convertView == null) {
			holder = new ViewHolder();
			view = View.inflate(context, R.layout.partner_items, null);
			holder.iv_head = (ImageView) view.findViewById(R.id.iv_head);
			holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
			holder.tv_number = (TextView) view.findViewById(R.id.tv_number);
			holder.tv_apply_for = (TextView) view.findViewById(R.id.tv_apply_for);
			holder.tv_state = (TextView) view.findViewById(R.id.tv_state);
			holder.tv_limit = (TextView) view.findViewById(R.id.tv_limit);
			holder.ll_listview = (LinearLayout) view.findViewById(R.id.ll_listview);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}


		holder.tv_name.setText(data.get(position).get("TrueName"));
		holder.tv_number.setText("剩余时长:" + data.get(position).get("PartnerDays")+"天");
		// The four "\r" characters separate the partner flag from the share figure inside one text
		// view.
		holder.tv_apply_for.setText("是否为合伙人:" + data.get(position).get("IsAgentHeHuoRen") + "\r\r\r\r占股比例:" +
				df.format(NumTypeExchange.StringToFload(data.get(position).get("SharesMoney"))));
		holder.tv_limit.setText("已帮助商家:" + data.get(position).get("PartnerBusiness") + "家");

		// A non-empty imageUrl is a path appended to the fixed server address and loaded by Glide.
		// An empty one shows the bundled user_pic drawable directly. The key must be present in
		// every map, since equals is called on its value.
		if (!data.get(position).get("imageUrl").equals("")) {
			Glide.with(context).load("http://server.example" + data.get(position).get("imageUrl")).thumbnail(0.5f).into(holder.iv_head);
		} else {
			holder.iv_head.setImageDrawable(context.getResources().getDrawable(R.drawable.user_pic));

		}
		// UType is always "1", and bsOfId carries the row's ID, read at click time from the list
		// at the captured position.
		holder.ll_listview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context, PartnerManageActivity.class);
				intent.putExtra("UType","1");
				intent.putExtra("bsOfId", data.get(position).get("ID"));
				context.startActivity(intent);
			}
		});


		return view;
	}


}
