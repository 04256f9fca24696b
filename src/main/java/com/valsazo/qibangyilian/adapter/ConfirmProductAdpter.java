/*
 * Binds each product map in data to an item_view_confirm_business row showing name, model, price,
 * count, image and a delivery-method label. It makes no network calls and sets no click listeners.
 * The constructor is package-private, so only classes in this package can create it.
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

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

public class  ConfirmProductAdpter extends BaseAdapter {
	private Context context;
	private List<Map<String, String>> data;
	/**
	 * Holds a two-decimal format, e.g. 5 as 5.00; the price below does not pass through it.
	 */
	DecimalFormat df=new DecimalFormat("0.00");
	ConfirmProductAdpter(Context context, List<Map<String, String>> data) {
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
		ViewHolder holder;
		// A fresh row inflates and caches its views in a ViewHolder tag; a recycled row reuses
		// that holder, so all fields are rewritten each call.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_view_confirm_business,
					null);
			holder.tv_buy_name = (TextView) convertView.findViewById(R.id.tv_buy_name);
			holder.tv_color_size = (TextView) convertView
					.findViewById(R.id.tv_color_size);
			holder.tv_danjia = (TextView) convertView.findViewById(R.id.tv_danjia);
			holder.tv_buy_num = (TextView) convertView.findViewById(R.id.tv_buy_num);
			holder.txt_DeliverType = (TextView) convertView.findViewById(R.id.txt_DeliverType);
			holder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_buy_name.setText(data.get(position).get("proName"));
		holder.tv_color_size.setText(data.get(position).get("Model"));
		// The price string is shown exactly as given after ￥, e.g. "12.5" shows as ￥12.5.
		holder.tv_danjia.setText("￥" + data.get(position).get("price"));
		holder.tv_buy_num.setText("x" + data.get(position).get("buyCount"));
		Glide.with(context).load(data.get(position).get("proImgUrl")).thumbnail(0.5f)
				.into(holder.iv_image);
		// Putting the constant first means a missing DeliverType shows 现场兑换 instead of throwing;
		// only the exact string "0" shows 邮寄.
		if("0".equals(data.get(position).get("DeliverType"))){
			holder.txt_DeliverType.setText("发货方式：邮寄");
		}else {
			holder.txt_DeliverType.setText("发货方式：现场兑换");
		}

		return convertView;
	}

	class ViewHolder {
		TextView tv_buy_name;
		TextView tv_color_size;
		TextView tv_danjia;
		TextView tv_buy_num;
		TextView txt_DeliverType;
		ImageView iv_image;
	}
}
