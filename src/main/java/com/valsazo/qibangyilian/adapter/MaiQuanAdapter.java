/*
 * Binds string maps to goods_item_view rows. getView reuses rows through a ViewHolder stored in
 * the row tag, shows UserName and MePayOrFriend, and loads imageUrl with Glide. When the operate
 * view is clicked, the row's UID goes to the OperateInterface set by the caller. The callback is
 * handed a map value instead of an index, so it never needs to read this adapter's list.
 */
package com.valsazo.qibangyilian.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valsazo.qibangyilian.R;

import java.util.List;
import java.util.Map;

public class MaiQuanAdapter extends BaseAdapter {

	private List<Map<String, String>> data;
	private Context context;
	private OperateInterface mOperateInterface;

	/**
	 * The argument is the clicked row's UID string, not an index.
	 */
	public interface OperateInterface {
		void operate(String position);
	}

	public MaiQuanAdapter(Context context, List<Map<String, String>> data) {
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
		return position;
	}

	/**
	 * Cached views for one row, kept in the row's tag so lookups happen only on inflation.
	 */
	static class ViewHolder {
		ImageView lv_image;
		TextView lv_name;
		TextView lv_price;
		TextView tv_state;
		TextView tv_operate;
		FrameLayout fl;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		View view;


		if (convertView == null) {
			holder = new ViewHolder();
			view = View.inflate(context, R.layout.goods_item_view, null);
			holder.fl = (FrameLayout) view.findViewById(R.id.fl);
			holder.lv_image = (ImageView) view.findViewById(R.id.lv_image);
			holder.lv_name = (TextView) view.findViewById(R.id.lv_name);
			holder.lv_price = (TextView) view.findViewById(R.id.lv_prive);
			holder.tv_state = (TextView) view.findViewById(R.id.tv_state);
			holder.tv_operate = (TextView) view.findViewById(R.id.tv_operate);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		holder.lv_name.setText(data.get(position).get("UserName"));
		holder.lv_price.setText(data.get(position).get("MePayOrFriend"));

		// imageUrl must be present in each map. An empty value makes Glide load an empty string;
		// any other value is loaded as given, with a half-size thumbnail first.
		if (data.get(position).get("imageUrl").equals("")) {
			Glide.with(context).load("").thumbnail(0.5f)
					.into(holder.lv_image);
		} else {
			Glide.with(context).load(data.get(position).get("imageUrl")).thumbnail(0.5f)
					.into(holder.lv_image);
		}
		// The UID is read when the click happens, so it comes from whatever map sits at that
		// position at that moment. Setting the listener on each bind keeps reused rows tied to
		// their current position, and setOperateInterface must have been called first.
		holder.tv_operate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mOperateInterface.operate(data.get(position).get("UID"));
			}
		});


		return view;
	}


}
