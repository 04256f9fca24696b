/*
 * Binds news records, each a string map, to ListView rows, reusing inflated rows through a
 * ViewHolder kept as the view tag. getView turns CreateTime into a full timestamp and a month-day
 * label, sizes the image from the screen width and loads Imgs with Glide. It also sets a row click
 * that opens AboutQBYLActivity with the record's Id. The list is held by reference, so callers
 * that change it must notify the adapter themselves.
 */
package com.valsazo.qibangyilian.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.ui.AboutQBYLActivity;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

public class NewsAdapter extends BaseAdapter{
	private Context context;
	private List<Map<String, String>> data;
	DecimalFormat df=new DecimalFormat("0.00");
    
	public NewsAdapter(Context context, List<Map<String, String>> data) {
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
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder holder;
		// Views are looked up only when a new row is inflated; recycled rows take them from the
		// tag.
		if (view==null) {
			holder=new ViewHolder();
			view=View.inflate(context, R.layout.item_news_view, null);
			holder.rl_to_dianpu=(RelativeLayout) view.findViewById(R.id.rl_to_dianpu);
			holder.txt_time=(TextView) view.findViewById(R.id.txt_time);
			holder.txt_tittle=(TextView) view.findViewById(R.id.txt_tittle);
			holder.txt_day=(TextView) view.findViewById(R.id.txt_day);
			holder.txt_content=(TextView) view.findViewById(R.id.txt_content);
			holder.img=(ImageView)view.findViewById(R.id.img);
			holder.ll_listview=(LinearLayout)view.findViewById(R.id.ll_listview);
			view.setTag(holder);
		}else{
			holder=(ViewHolder) view.getTag();
		}
		holder.txt_time.setText(data.get(position).get("CreateTime").replace("T", " "));
		// Assumes CreateTime has the form yyyy-MM-ddTHH:mm:ss: characters 5–7 are the month and
		// 8–10 the day, giving MM月dd日; a value shorter than ten characters throws.
		String day=data.get(position).get("CreateTime").substring(5,7)+"月"+
				data.get(position).get("CreateTime").substring(8,10)+"日";
		holder.txt_day.setText(day);
		holder.txt_tittle.setText(data.get(position).get("Title"));
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);// 获得宽度
		ViewGroup.LayoutParams lp=holder.img.getLayoutParams();
		// Image height is half the screen width less 60 px; on a 1080-px-wide display that is
		// (1080-60)/2 = 510.
		lp.height=(wm.getDefaultDisplay().getWidth()-60)/2;
		holder.img.setLayoutParams(lp);
		Glide.with(context)
		.load("http://assets.example"+data.get(position).get("Imgs"))
		.thumbnail(0.5f)
		.into(holder.img);
		holder.ll_listview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// position is final, so the listener reads the row it was bound to; the cast to
				// Activity below requires the adapter to be built with an Activity context.
				Intent intent=new Intent(context,AboutQBYLActivity.class);
				intent.putExtra("web", "news");
				intent.putExtra("id", data.get(position).get("Id"));
				((Activity) context).startActivity(intent);
			}
		});
		return view;
	}
	class ViewHolder {
		TextView txt_tittle,txt_time,txt_day,txt_content;
		RelativeLayout rl_to_dianpu;
		LinearLayout ll_listview;
		ImageView img;
	}
	
}
