/*
 * Binds string maps to partner_items rows that describe a shop. getView reuses rows through a
 * ViewHolder in the row tag. It writes the shop name, the user name, two amounts with two decimals
 * and the total income, and loads the head image from imageUrl. The tv_operation view is made
 * visible on each row. Its clicks go to the OperateInterface callback set by the caller, which
 * receives the row position.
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
import com.valsazo.qibangyilian.tool.NumTypeExchange;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

public class MerchantsAdapter extends BaseAdapter {

	private List<Map<String, String>> data;
	private Context context;
	/**
	 * Callback for tv_operation clicks; it stays null until setOperateInterface is called.
	 */
	private OperateInterface mOperateInterface;


	public MerchantsAdapter(Context context, List<Map<String, String>> data) {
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

	class ViewHolder {
		ImageView iv_head;
		TextView tv_name;
		TextView tv_number;
		TextView tv_apply_for;
		TextView tv_state;
		TextView tv_limit;
		TextView tv_operation;
		LinearLayout ll_listview;
	}

	/**
	 * Two decimal places, so 3.456 prints as "3.46" and an amount of 3 as "3.00".
	 */
	DecimalFormat df = new DecimalFormat("0.00");

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		View view;


		if (convertView == null) {
			holder = new ViewHolder();
			view = View.inflate(context, R.layout.partner_items, null);
			holder.iv_head = (ImageView) view.findViewById(R.id.iv_head);
			holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
			holder.tv_number = (TextView) view.findViewById(R.id.tv_number);
			holder.tv_apply_for = (TextView) view.findViewById(R.id.tv_apply_for);
			holder.tv_state = (TextView) view.findViewById(R.id.tv_state);
			holder.tv_limit = (TextView) view.findViewById(R.id.tv_limit);
			holder.tv_operation = (TextView) view.findViewById(R.id.tv_operation);
			holder.ll_listview = (LinearLayout) view.findViewById(R.id.ll_listview);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}


		holder.tv_name.setText(data.get(position).get("ShopName"));
		holder.tv_number.setText(data.get(position).get("UserName"));
				// ZhaoCaiGui and JinBaoGui each go through NumTypeExchange.StringToFload and df,
				// and each is followed by "M". Four "\r" characters separate the two parts inside
				// one text view.
				holder.tv_apply_for.setText("招财柜:" +
						df.format(NumTypeExchange.StringToFload(data.get(position).get("ZhaoCaiGui")))
						+"M" +
						"\r\r\r\r进宝柜:" +
						df.format(NumTypeExchange.StringToFload(data.get(position).get("JinBaoGui")))
						+"M");
		// InCome is shown as received, without df formatting.
		holder.tv_limit.setText("总收益:" + data.get(position).get("InCome") + "元");

		// A non-empty imageUrl is appended to the fixed server address and loaded through Glide
		// with a half-size thumbnail. An empty one falls back to the bundled user_pic drawable.
		// imageUrl must be present in every map.
		if (!data.get(position).get("imageUrl").equals("")) {
			Glide.with(context).load("http://server.example" + data.get(position).get("imageUrl")).thumbnail(0.5f).into(holder.iv_head);
		} else {
			holder.iv_head.setImageDrawable(context.getResources().getDrawable(R.drawable.user_pic));

		}
		// Set on every bind, so the operation view shows on each row whatever visibility the
		// inflated layout gives it.
		holder.tv_operation.setVisibility(View.VISIBLE);
		// The listener is replaced on each bind so recycled rows report their current position.
		// setOperateInterface must be called before a click, otherwise mOperateInterface is null.
		holder.tv_operation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mOperateInterface.operate(position);
			}
		});



		return view;
	}

	/**
	 * Receives the position of the row whose tv_operation view was clicked; the caller looks the
	 * row up in its own list.
	 */
	public interface OperateInterface {
		void operate(int position);
	}

	public OperateInterface getOperateInterface() {
		return mOperateInterface;
	}

	public void setOperateInterface(OperateInterface operateInterface) {
		mOperateInterface = operateInterface;
	}

}
