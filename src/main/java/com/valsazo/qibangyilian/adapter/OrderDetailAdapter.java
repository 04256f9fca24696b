/*
 * Shows order line items from a list of string maps, one row per item with name, model, unit
 * price, quantity and product image. A row is inflated once and its views are cached in a
 * ViewHolder tag; getView then fills them from the map at that index.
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
import com.valsazo.qibangyilian.tool.NumTypeExchange;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

public class OrderDetailAdapter extends BaseAdapter {

	private Context context;
	private List<Map<String, String>> data;
	DecimalFormat df = new DecimalFormat("0.00");

	public OrderDetailAdapter(Context context, List<Map<String, String>> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int i) {
		return data.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = View.inflate(context, R.layout.orderordetail_itemview, null);

			holder.tv_detailname = (TextView) view.findViewById(R.id.tv_detailname);
			holder.tv_guige = (TextView) view.findViewById(R.id.tv_guige);
			holder.tv_price = (TextView) view.findViewById(R.id.tv_price);
			holder.tv_buy_num = (TextView) view.findViewById(R.id.tv_buy_num);
			holder.iv_image = (ImageView) view.findViewById(R.id.iv_image);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		holder.tv_detailname.setText(data.get(i).get("GoodsName"));
		holder.tv_guige.setText(data.get(i).get("Model"));
		// danjia is converted by NumTypeExchange.StringToFload and printed with two decimals, so
		// 12.5 shows as 12.50.
		holder.tv_price.setText(df.format(NumTypeExchange.StringToFload(data.get(i).get("danjia"))));
		holder.tv_buy_num.setText(data.get(i).get("BuyNum"));
		// Glide runs only for a non-empty GoodsImg, which is appended to the asset host; the key
		// must be present, since equals is called on its value.
		if (!(data.get(i).get("GoodsImg")).equals("")) {
			Glide.with(context).load("http://assets.example" + data.get(i).get("GoodsImg")).thumbnail(0.5f)
					.into(holder.iv_image);
		}
		return view;
	}

	class ViewHolder {
		TextView tv_detailname, tv_guige, tv_price, tv_buy_num;
		ImageView iv_image;
	}
}
