/*
 * Binds a list of string maps, one per record, to rows inflated from baobei_item, using the
 * view-holder pattern so recycled rows skip the findViewById lookups. getView chooses a status
 * icon and row background from the Status value, then fills in the name, remaining days and status
 * text, and loads the image with Glide. A caller can store an OperateInterface callback, keyed by
 * row position, through the getter and setter.
 */
package com.valsazo.qibangyilian.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valsazo.qibangyilian.R;

import java.util.List;
import java.util.Map;

public class BaoBeiAdapter extends BaseAdapter{
	private List<Map<String, String>> data;
	private Context context;
	private String UID;
	private String UType;
	/**
	 * Caches the child views of one inflated row; it is stored as the row's tag so a recycled row
	 * reuses the same lookups.
	 */
	static class ViewHolder {
		RelativeLayout rl_beijing;
		ImageView lv_image;
		ImageView iv_state;
		TextView tv_operate;
		TextView tv_name;//商品名称
		TextView tv_pingzhang;//凭长
		TextView lv_price;//价格
		TextView tv_limit;//剩余天数
		TextView tv_deadline;
		TextView tv_date;
		TextView tv_yima;//易码
		TextView tv_danjv;
		TextView tv_state;
		TextView tv_state1;
	}
	
	/**
	 * The list is kept by reference, so getCount and getView always read the caller's current
	 * contents; changes show after notifyDataSetChanged.
	 */
	public BaoBeiAdapter(Context context, List<Map<String, String>> data,String UID,String UType){
		this.context = context;
		this.data = data;
		this.UID = UID;
		this.UType = UType;
	}
	
	/**
	 * Callback that receives the position of the row an operation concerns.
	 */
	public interface OperateInterface {
		public void operate(int position);
	}
	private OperateInterface mOperateInterface;

	public OperateInterface getOperateInterface() {
		return mOperateInterface;
	}

	public void setOperateInterface(OperateInterface mOperateInterface) {
		this.mOperateInterface = mOperateInterface;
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
		// Row ids are plain positions, so an item's id shifts when items are inserted or removed
		// ahead of it.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		if(convertView == null){
			mHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.baobei_item, null);
			mHolder.rl_beijing = (RelativeLayout)convertView.findViewById(R.id.rl_beijing);
			mHolder.lv_image = (ImageView) convertView.findViewById(R.id.iv_image);
			mHolder.tv_name = (TextView)convertView.findViewById(R.id.tv_name);
			mHolder.tv_pingzhang = (TextView)convertView.findViewById(R.id.tv_pingzhang);
			mHolder.lv_price = (TextView)convertView.findViewById(R.id.lv_prive);
			mHolder.tv_limit = (TextView)convertView.findViewById(R.id.tv_limit);
			mHolder.iv_state = (ImageView)convertView.findViewById(R.id.iv_state);
			mHolder.tv_state = (TextView)convertView.findViewById(R.id.tv_state);
			mHolder.tv_state1 = (TextView)convertView.findViewById(R.id.tv_state1);
			mHolder.tv_danjv = (TextView)convertView.findViewById(R.id.tv_danjv);
			mHolder.tv_operate = (TextView)convertView.findViewById(R.id.tv_operate);
			convertView.setTag(mHolder);
		}else{
			mHolder = (ViewHolder)convertView.getTag();
		}
		// Only the three listed Status values change the icon and background; the same Status
		// value is also shown as text below.
		if("报备中".equals(data.get(position).get("Status"))){
			mHolder.iv_state.setBackgroundResource(R.drawable.baobei1);
			mHolder.rl_beijing.setBackgroundResource(R.drawable.baobei_item2);
		}else if("签约成功".equals(data.get(position).get("Status"))){
			mHolder.iv_state.setBackgroundResource(R.drawable.baobei2);
			mHolder.rl_beijing.setBackgroundResource(R.drawable.baobei_item1);
		}else if("取消报备".equals(data.get(position).get("Status"))){
			mHolder.iv_state.setBackgroundResource(R.drawable.baobei3);
			mHolder.rl_beijing.setBackgroundResource(R.drawable.baobei_item3);
		}
		mHolder.tv_name.setText(data.get(position).get("goodsName"));
		// ExpireTime is wrapped into a remaining-days label, so a value of 3 displays as 剩余3天.
		mHolder.tv_limit.setText("剩余"+data.get(position).get("ExpireTime")+"天");
		mHolder.tv_state.setText(data.get(position).get("Status"));
		// Both branches hand Glide a value to load into the row image, with a thumbnail request at
		// half the target size.
		if(data.get(position).get("imageUrl").equals("")){
			Glide.with(context).load("").thumbnail(0.5f).into(mHolder.lv_image);
		}else {
			Glide.with(context).load(data.get(position).get("imageUrl")).thumbnail(0.5f).into(mHolder.lv_image);
		}
		return convertView;
	}


}
