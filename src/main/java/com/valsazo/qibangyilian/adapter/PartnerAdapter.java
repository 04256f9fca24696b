/*
 * Lists partners from string maps, showing name, a role label, borrowed and returned amounts,
 * pending quota and avatar, and opens ApplyForActivity for the tapped partner. Rows are cached
 * through a ViewHolder tag, and each getView reads the map at its position afresh. Amounts pass
 * through NumTypeExchange.StringToFload and a one-decimal DecimalFormat before the M suffix is
 * added.
 */
package com.valsazo.qibangyilian.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.tool.NumTypeExchange;
import com.valsazo.qibangyilian.ui.ApplyForActivity;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

public class PartnerAdapter extends BaseAdapter {

	private Context context;
	private List<Map<String, String>> data;
	/**
	 * One-decimal pattern used for every amount field, e.g. 12.34 becomes 12.3.
	 */
	DecimalFormat df = new DecimalFormat("0.0");

	public PartnerAdapter(Context context, List<Map<String, String>> data, String statad, String presonmas) {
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
		if (view == null) {
			holder = new ViewHolder();
			view = View.inflate(context, R.layout.partner_items, null);
			holder.iv_head = (ImageView) view.findViewById(R.id.iv_head);
			holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
			holder.tv_number = (TextView) view.findViewById(R.id.tv_number);
			holder.tv_apply_for = (TextView) view.findViewById(R.id.tv_apply_for);
			holder.tv_state = (TextView) view.findViewById(R.id.tv_state);
			holder.tv_limit = (TextView) view.findViewById(R.id.tv_limit);
			holder.ll_listview = (LinearLayout) view.findViewById(R.id.ll_listview);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		holder.tv_name.setText(data.get(position).get("TrueName"));
		// TextUtils.equals tolerates a missing IsYiYiShop value; anything other than exactly "1"
		// gives the partner label.
		if (TextUtils.equals("1", data.get(position).get("IsYiYiShop"))) {
			holder.tv_number.setText("易易小店");
		} else {
			holder.tv_number.setText("合伙人");
		}

		// Borrowed and returned totals share one TextView, separated by four carriage-return
		// characters.
		holder.tv_apply_for
				.setText("已申请:" + df.format(NumTypeExchange.StringToFload(data.get(position).get("AllBorrowMa")))
						+ "M" + "\r\r\r\r已还码:"
						+ df.format(NumTypeExchange.StringToFload(data.get(position).get("AllReturnMa"))) + "M");

		holder.tv_limit.setText("待处理申请额度:"
				+ df.format(NumTypeExchange.StringToFload(data.get(position).get("WaitDealApplyMa"))) + "M");

		// A non-empty imageUrl is appended to the asset host; an empty one loads the bundled
		// user_pic drawable, so a recycled row always gets a fresh image.
		if (!data.get(position).get("imageUrl").equals("")) {
			Glide.with(context).load("http://assets.example" + data.get(position).get("imageUrl")).thumbnail(0.5f)
					.into(holder.iv_head);
		} else {
			Glide.with(context).load(R.drawable.user_pic).thumbnail(0.5f).into(holder.iv_head);
		}
		// A new listener is set on every bind, replacing the one from the row's previous item;
		// position is final, so the click sends that row's ID as HeHuoRenId.
		holder.ll_listview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(context, ApplyForActivity.class);
				i.putExtra("HeHuoRenId", data.get(position).get("ID"));
				context.startActivity(i);
			}
		});
		return view;
	}

	class ViewHolder {
		TextView tv_name, tv_number, tv_apply_for, tv_state, tv_limit;
		ImageView iv_head;
		LinearLayout ll_listview;
	}
}
