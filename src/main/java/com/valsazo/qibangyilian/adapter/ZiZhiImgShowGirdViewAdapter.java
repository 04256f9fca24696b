/*
 * Grid adapter that shows images from a list of path or URL strings, each loaded with Glide into a
 * square cell one third of the screen width.
 */
package com.valsazo.qibangyilian.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.valsazo.qibangyilian.R;

import java.util.List;

public class ZiZhiImgShowGirdViewAdapter extends BaseAdapter {

	private Context mContext;
	private List<String> mDataList;

	public ZiZhiImgShowGirdViewAdapter(Context context, List<String> list) {
		mContext = context;
		mDataList = list;
	}

	@Override
	public int getCount() {
		return mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// A new cell is inflated on every call and convertView is not reused.
		View itemView = View
				.inflate(mContext, R.layout.zizhi_item_publish, null);
		ImageView imageView = (ImageView) itemView
				.findViewById(R.id.item_grid_image);
		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		// The screen width is divided by three with integer division, so a 1080-pixel-wide screen
		// gives 360-pixel squares and three fit per row.
		int width = wm.getDefaultDisplay().getWidth();
		imageView.getLayoutParams().width = (width) / 3; // 每行显示三张
		imageView.getLayoutParams().height = (width) / 3; // 每行显示三张
		// thumbnail(0.5f) first shows a half-resolution version while the full image loads.
		Glide.with(mContext).load(mDataList.get(position))
				.thumbnail(0.5f)
				.into(imageView);

		return itemView;
	}

	class ViewHolder {
		ImageView lv_image;
	}

}
