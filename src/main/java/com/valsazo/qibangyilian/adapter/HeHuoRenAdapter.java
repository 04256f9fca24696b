/*
 * Binds a list of partner records, each a string map, to list rows showing name, trust-circle
 * count, business counts, code total and operating center, plus a header image. getView inflates
 * the row layout once per new view and caches its children in a ViewHolder stored as the view's
 * tag. On reuse it only refills the texts and the image from the map at that position. Tapping a
 * row opens ShangHuActivity with that record's UID passed as the HID extra.
 */
package com.valsazo.qibangyilian.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.ui.ShangHuActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HeHuoRenAdapter extends BaseAdapter {
	private List<Map<String,String>> list;
	private  String uidStr;
	private DecimalFormat df = new DecimalFormat("0.00");
    private Context context;
	/**
	 * A null list is replaced by an empty one, so getCount returns 0 instead of failing; a
	 * non-null list is kept by reference, so later changes to it appear once the view refreshes.
	 */
	public HeHuoRenAdapter(Context context,List<Map<String,String>> list){
		this.context=context;
		if(list==null){
			this.list=new ArrayList<Map<String,String>>();
		}else{
			this.list=list;
		}
	}
	

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Settings are read on every row bind, and the uid read here is stored in uidStr each
		// time.
		SharedPreferences sp = context.getSharedPreferences("settings",
				Context.MODE_PRIVATE);

		 uidStr = sp.getString("uid", "");
		sp.getString("UserType", "");
		ViewHolder holder;
		// Inflation and view lookup happen only when there is no recycled row; a reused row brings
		// its holder back through the tag.
		if(convertView==null){
			holder=new ViewHolder();
			convertView= LayoutInflater.from(context).inflate(R.layout.hehuoren_item, null);
			holder.mImageView = (ImageView) convertView.findViewById(R.id.image_shiti);
			holder.tv_bus_des = (TextView) convertView.findViewById(R.id.tv_bus_des);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_shiti_title);
			holder.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
			holder.tv_number2 = (TextView) convertView.findViewById(R.id.tv_number2);
			holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
			holder.tv_num2 = (TextView) convertView.findViewById(R.id.tv_num2);
			holder.tv_yunying = (TextView) convertView.findViewById(R.id.tv_yunying);
			holder.tv_shiti_leiAdr = (TextView) convertView.findViewById(R.id.tv_shiti_leiAdr);
			holder.tv_shiti_diatance = (TextView) convertView.findViewById(R.id.tv_shiti_diatance);
			holder.ll_item = (LinearLayout) convertView.findViewById(R.id.ll_shiti_item);
			holder.img_SeekGift = (ImageView) convertView.findViewById(R.id.img_SeekGift);
			holder.iv_is_enjoy_area = (ImageView) convertView.findViewById(R.id.iv_is_enjoy_area);

			convertView.setTag(holder);
		}else{
            holder=(ViewHolder) convertView.getTag();
		}

		holder.tv_number.setText(list.get(position).get("UserName"));
		holder.tv_number2.setText("互信商圈:"+list.get(position).get ("CircleNum") +"个");
		// Shows effective over total businesses, e.g. 3 and 10 give "3/10"; a missing key is
		// printed by string concatenation as "null".
		holder.tv_num.setText(list.get(position).get("EffectiveBusinessNum")
				+"/"+list.get(position).get("AllBusinessNum"));
		holder.tv_num2.setText(list.get(position).get("AllComeMa"));
		holder.tv_yunying.setText("所属运营中心:"+list.get(position).get("TrueName"));
		
		// A null or empty header path gets the default logo; otherwise Glide loads the path
		// appended to the fixed host and shows a half-size thumbnail first.
		if(TextUtils.isEmpty(list.get(position).get("UserHeaderImg"))){
			holder.mImageView.setImageResource(R.drawable.dianpulogo);
		}else{
			Glide.with(context).load("http://shop.example"+list.get(position).get("UserHeaderImg")).thumbnail(0.5f).into(holder.mImageView);

		}
		
		// The listener is replaced on every bind, so a recycled row opens the record at its
		// current position.
		holder.ll_item.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context, ShangHuActivity.class);
				intent.putExtra("HID", list.get(position).get("UID"));
				context.startActivity(intent);
			}
		});
		
		
		
		return convertView;
	}
	

	/**
	 * Keeps the row's child views so findViewById runs once per inflated row.
	 */
	static class ViewHolder {
		public LinearLayout ll_item;
		ImageView mImageView,img_SeekGift,iv_is_enjoy_area; //商铺logo
		TextView tv_bus_des,//商铺描述
				 tv_title,//商铺名称
				 tv_number,
				 tv_number2,  //互信商圈
				 tv_num,
				 tv_num2,//可购买码数
				 tv_yunying,//所属运营中心
				 tv_shiti_leiAdr,//商铺地址
				 tv_shiti_diatance;//距离
 
	}
	
}
