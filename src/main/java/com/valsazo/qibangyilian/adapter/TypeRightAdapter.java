/*
 * List adapter for a column of categories. Each row shows a category's title and a nested grid
 * whose adapter is built from that category's data plus its first and second GTID ids and names.
 * The string given at construction picks the grid adapter class: "1" selects gridViewTypeAdapter2,
 * and any other value selects gridViewTypeAdapter.
 */
package com.valsazo.qibangyilian.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.model.CategoryBean;
import com.valsazo.qibangyilian.view.GridViewForScrollView;

import java.util.List;

public class TypeRightAdapter extends BaseAdapter {
	private List<CategoryBean> foodDatas;
	private Context context;
	/**
	 * Must not be null, because getView calls equals on it for every row.
	 */
	private String isSelectType;
	
	public TypeRightAdapter(Context context,List<CategoryBean> data,String s){
		this.context=context;
		foodDatas=data;
		isSelectType=s;
	}

	@Override
	public int getCount() {
		return foodDatas.size();
	}

	@Override
	public Object getItem(int group) {
		return foodDatas.get(group);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * Holds the two child views on the row through setTag, so findViewById runs only when a row is
	 * first inflated and recycled rows skip the lookup.
	 */
	private static class ViewHold{
		 private GridViewForScrollView gridView;
		 private TextView blank;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHold holder;
		if(convertView==null){
			convertView=View.inflate(context, R.layout.type_right_item, null);
			holder=new ViewHold();
			holder.gridView=(GridViewForScrollView) convertView.findViewById(R.id.gridView);
			holder.blank=(TextView) convertView.findViewById(R.id.blank);
			convertView.setTag(holder);
		}else{
			holder=(ViewHold) convertView.getTag();
		}
		// A new grid adapter is built on every bind, recycled rows included, so the nested grid
		// always shows the category at the current position rather than the one the row last held.
		if(isSelectType.equals("1")){
			 gridViewTypeAdapter2 adapter=new gridViewTypeAdapter2(context,foodDatas.get(position).getData(), isSelectType,foodDatas.get(position).getFirstGTID(),foodDatas.get(position).getFirstGTIDName(),foodDatas.get(position).getSecondGTID(),foodDatas.get(position).getSecondGTIDName());
			 holder.gridView.setAdapter(adapter);
		}else{
			 gridViewTypeAdapter adapter=new gridViewTypeAdapter(context,foodDatas.get(position).getData(), isSelectType,foodDatas.get(position).getFirstGTID(),foodDatas.get(position).getFirstGTIDName(),foodDatas.get(position).getSecondGTID(),foodDatas.get(position).getSecondGTIDName());
			 holder.gridView.setAdapter(adapter);
		}
		holder.blank.setText(foodDatas.get(position).getTiitle());
		return convertView;
	}


}
