/*
 * Renders a ranking list of goods, each a string map, with name, price, sales count, image and a
 * marker shown when isgift is 1. The tag passed to the constructor picks the label placed before
 * the sales count. That label is stored in the shared text field when a row is first inflated and
 * is reused for every later row.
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

public class PaiHangAdapter extends BaseAdapter {

	private Context context;
	private List<Map<String, String>> data;
	private int tag;
	 String text;

	public PaiHangAdapter(Context context, List<Map<String, String>> data, int tag) {
		this.context = context;
		this.data = data;
		this.tag = tag;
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
			view = View.inflate(context, R.layout.paihang_lv, null);
			holder.lv_image = (ImageView) view.findViewById(R.id.lv_image);
			holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
			holder.ll_listview = (LinearLayout) view.findViewById(R.id.ll_listview);
			holder.tv_sale_num = (TextView) view.findViewById(R.id.tv_sale_num);
			holder.tv_price = (TextView) view.findViewById(R.id.tv_price);
			holder.iv_hb = (ImageView) view.findViewById(R.id.iv_hb);
			
			// Tags 0 to 3 select the cumulative, today, this-week and this-month labels; any other
			// value leaves text unset. Because tag never changes, setting text only on inflation
			// also covers recycled rows.
			if (tag==0) {
				text="累计易出:";
			}else if(tag==1){
				text="今日易出:";
			}else if(tag==2){
				text="本周易出:";
			}else if(tag==3){
				text="本月易出:";
			}
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		
		// Visibility is set in both branches so a recycled row never keeps the gift marker of its
		// previous item.
		if (data.get(i).get("isgift").equals("1")) {
			holder.iv_hb.setVisibility(View.VISIBLE);
		}else{
			holder.iv_hb.setVisibility(View.GONE);
		}

		holder.tv_name.setText(data.get(i).get("goodsName"));
		holder.tv_sale_num.setText(text + data.get(i).get("saleNumber"));
		holder.tv_price.setText(data.get(i).get("ComeMa"));
		// imageUrl is loaded as a full URL with no host prefix; an empty value still goes through
		// Glide as an empty load.
		if (data.get(i).get("imageUrl").equals("")) {
			Glide.with(context)
			.load("")
			.thumbnail(0.5f)
			.into(holder.lv_image);
		}else{
			Glide.with(context)
			.load(data.get(i).get("imageUrl"))
			.thumbnail(0.5f)
			.into(holder.lv_image);
		}
		
		return view;
	}

	class ViewHolder {
		TextView tv_name, tv_price, tv_sale_num;
		ImageView lv_image,iv_hb;
		LinearLayout ll_listview;
	}
}
