/*
 * Binds a list of string maps to kehu_item rows. getView reuses rows through a ViewHolder kept in
 * the view tag, copies several map values into text views and loads the row image through Glide.
 * Clicks on the operate view go to an OperateInterface callback along with the row position. The
 * callback is shared adapter state and must be set with setOperateInterface before any row is
 * clicked.
 */
package com.valsazo.qibangyilian.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valsazo.qibangyilian.R;

import java.util.List;
import java.util.Map;

public class KeHuGuanLiAdapter extends BaseAdapter {

	/**
	 * The caller's list is stored as is, so changes to it appear once the caller calls
	 * notifyDataSetChanged.
	 */
	private List<Map<String, String>> data;
	private Context context;
	private OperateInterface mOperateInterface;

	/**
	 * Receives the position of the row whose operate view was clicked.
	 */
	public interface OperateInterface {
		void operate(int position);
	}

	public KeHuGuanLiAdapter(Context context, List<Map<String, String>> data) {
		this.context = context;
		this.data = data;
	}

	public OperateInterface getOperateInterface() {
		return mOperateInterface;
	}

	public void setOperateInterface(OperateInterface operateInterface) {
		mOperateInterface = operateInterface;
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
		// The id is just the position, so it shifts when rows are inserted or removed above it.
		return position;
	}

	/**
	 * Holds the row's views so findViewById runs only when a row is first inflated.
	 */
	static class ViewHolder {
		ImageView lv_image;
		TextView tv_name;
		TextView tv_deadline;
		TextView tv_date;
		TextView tv_pingzhang;
		TextView tv_sujv;
		TextView lv_price;
		TextView tv_state;
		TextView tv_operate;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		View view;


		if (convertView == null) {
			holder = new ViewHolder();
			view = View.inflate(context, R.layout.kehu_item, null);
			holder.lv_image = (ImageView) view.findViewById(R.id.lv_image);
			holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
			holder.tv_deadline = (TextView) view.findViewById(R.id.tv_deadline);
			holder.tv_date = (TextView) view.findViewById(R.id.tv_date);
			holder.tv_pingzhang = (TextView) view.findViewById(R.id.tv_pingzhang);
			holder.tv_sujv = (TextView) view.findViewById(R.id.tv_sujv);
			holder.lv_price = (TextView) view.findViewById(R.id.lv_prive);
			holder.tv_state = (TextView) view.findViewById(R.id.tv_state);
			holder.tv_operate = (TextView) view.findViewById(R.id.tv_operate);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}


		holder.tv_name.setText(data.get(position).get("goodsName"));
		holder.tv_deadline.setText(data.get(position).get("tv_deadline"));
		holder.tv_date.setText(data.get(position).get("tv_date"));
		holder.tv_sujv.setText(data.get(position).get("tv_sujv"));
		// Price is shown with an "M" suffix, so "120" becomes "120M".
		holder.lv_price.setText(data.get(position).get("price")+"M");

		// Every map needs an imageUrl key, since equals is called on its value. An empty value
		// makes Glide load an empty string, and any other value is loaded as given. Both branches
		// first request a thumbnail at half the target size.
		if (data.get(position).get("imageUrl").equals("")) {
			Glide.with(context).load("").thumbnail(0.5f)
					.into(holder.lv_image);
		} else {
			Glide.with(context).load(data.get(position).get("imageUrl")).thumbnail(0.5f)
					.into(holder.lv_image);
		}
		// A new listener is set on each bind so a recycled row reports its current position, not
		// the one it was created for. Clicking before setOperateInterface throws
		// NullPointerException.
		holder.tv_operate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mOperateInterface.operate(position);
			}
		});


		return view;
	}





}
