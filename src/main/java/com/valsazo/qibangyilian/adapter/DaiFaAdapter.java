/*
 * Binds order maps to fragment_lv_daifu rows showing shop, state, goods, spec, quantity, order
 * number, creation time, unit price and a totals line, with the logo and goods image loaded by
 * Glide. Each row has three click targets: iv_daifa sends RequestClass.RemindDeliverGoods and
 * reports through mInterface, iv_tuikuan opens TuiKuanDescripActivity with the order's amounts and
 * fees, and rl_btn opens OrderDetailNewActivity. The user id is reread from the "settings"
 * preferences on every bind and kept in the shared uidStr field, which the click handlers read
 * when they fire. The context must be an Activity, since the remind request casts it.
 */
package com.valsazo.qibangyilian.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.tool.NumFormat;
import com.valsazo.qibangyilian.tool.NumTypeExchange;
import com.valsazo.qibangyilian.tool.RequestClass;
import com.valsazo.qibangyilian.tool.RequestInterface;
import com.valsazo.qibangyilian.ui.OrderDetailNewActivity;
import com.valsazo.qibangyilian.ui.TuiKuanDescripActivity;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DaiFaAdapter extends BaseAdapter {
	private List<Map<String, String>> data;
	private Context context;
	/**
	 * Written only when a new row is inflated, so it holds the image of the most recently created
	 * row; each holder keeps its own reference.
	 */
	private ImageView iv_daifa;
	/**
	 * Overwritten on each getView with the stored "uid", or "" when none is saved; click handlers
	 * read it at click time, not bind time.
	 */
	private String uidStr;
	/**
	 * Set from the tapped row's "orderId" just before the remind request is sent.
	 */
	private String id;

	public DaiFaAdapter(Context context, List<Map<String, String>> data,
			String orderType) {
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
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Preferences are read on every bind, so a uid saved later is picked up on the next scroll
		// or refresh.
		final SharedPreferences sp = context.getSharedPreferences("settings",
				Context.MODE_PRIVATE);
		uidStr = sp.getString("uid", "");

		ViewHolder viewHolder;

		if (convertView == null) {
			viewHolder = new ViewHolder();

			convertView = View.inflate(context, R.layout.fragment_lv_daifu,
					null);
			iv_daifa = (ImageView) convertView.findViewById(R.id.iv_daifu);
			viewHolder.iv_daifa = iv_daifa;
			viewHolder.lv_image = (ImageView) convertView
					.findViewById(R.id.lv_image);
			viewHolder.tv_dianpu = (TextView) convertView
					.findViewById(R.id.tv_dianpu);
			viewHolder.tv_waitepay = (TextView) convertView
					.findViewById(R.id.tv_waitepay);
			viewHolder.tv_buy_name = (TextView) convertView
					.findViewById(R.id.tv_buy_name);
			viewHolder.tv_size = (TextView) convertView
					.findViewById(R.id.tv_size);
			viewHolder.tv_buy_num = (TextView) convertView
					.findViewById(R.id.tv_buy_num);
			viewHolder.tv_dingdan = (TextView) convertView
					.findViewById(R.id.tv_dingdan);
			viewHolder.iv_logo = (ImageView) convertView
					.findViewById(R.id.iv_logo);
			viewHolder.tv_total = (TextView) convertView
					.findViewById(R.id.tv_total);
			viewHolder.tv_create_time = (TextView) convertView
					.findViewById(R.id.tv_create_time);
			viewHolder.tv_heji = (TextView) convertView
					.findViewById(R.id.tv_heji);
			viewHolder.iv_tuikuan = (ImageView) convertView
					.findViewById(R.id.iv_cancelBuy);

			// Button images do not vary by row, so they are set once at inflation instead of on
			// each bind.
			iv_daifa.setImageDrawable(context.getResources().getDrawable(
					R.drawable.tixingbtn));
			viewHolder.iv_tuikuan.setImageDrawable(context.getResources()
					.getDrawable(R.drawable.tuikuanbtn));

			viewHolder.rl_btn = (RelativeLayout) convertView.findViewById(R.id.rl_btn);

			convertView.setTag(viewHolder);
		} else {

			viewHolder = (ViewHolder) convertView.getTag();

		}

		viewHolder.tv_buy_name.setText(data.get(position).get("goodsName"));
		viewHolder.tv_waitepay.setText(data.get(position).get("orderState"));
		viewHolder.tv_dianpu.setText(data.get(position).get("businessAllName"));
		viewHolder.tv_size.setText("规格：" + data.get(position).get("models"));
		viewHolder.tv_buy_num.setText("数量：" + data.get(position).get("buyNum"));
		viewHolder.tv_dingdan
				.setText("订单号：" + data.get(position).get("orderNumber"));
		// Every "T" in createTime becomes a space, so a value of the form date"T"time shows date
		// and time separated by a space; createTime must not be null.
		viewHolder.tv_create_time.setText("下单时间："
				+ data.get(position).get("createTime").replace("T", " "));
		viewHolder.tv_total.setText("单价："
				+ NumFormat.StringToFormat(data.get(position).get("danjia"))
				+ "M");

		// The red-packet term is shown only when NumTypeExchange.StringToFload gives more than
		// zero for "CourponEDu"; example: GoodsTypeNum "2", allCustomerMa "10", CourponEDu "3" and
		// allCustomerMoney "5" give "共2种商品，合计: M10+易易红包抵扣M3+¥5", and with CourponEDu "0" the
		// middle term is dropped.
		if (NumTypeExchange.StringToFload(data.get(position).get("CourponEDu")) > 0) {
			viewHolder.tv_heji.setText("共"
					+ data.get(position).get("GoodsTypeNum") + "种商品，合计: M"
					+ data.get(position).get("allCustomerMa") + "+易易红包抵扣M"
					+ data.get(position).get("CourponEDu") + "+¥"
					+ data.get(position).get("allCustomerMoney"));
		} else {
			viewHolder.tv_heji.setText("共"
					+ data.get(position).get("GoodsTypeNum") + "种商品，合计: M"
					+ data.get(position).get("allCustomerMa") + "+¥"
					+ data.get(position).get("allCustomerMoney"));
		}
		Glide.with(context).load(data.get(position).get("logourl"))
				.thumbnail(0.5f).into(viewHolder.iv_logo);
		Glide.with(context).load(data.get(position).get("imageUrl"))
				.thumbnail(0.5f).into(viewHolder.lv_image);

		// Listeners are reattached on every bind, so a recycled row's buttons act on its current
		// position.
		viewHolder.iv_daifa.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				id = data.get(position).get("orderId");
				// The result arrives through mInterface, which only shows a toast; the list data
				// is not changed here.
				RequestClass.RemindDeliverGoods(mInterface, uidStr, id,
						(Activity) context);

			}
		});
		viewHolder.iv_tuikuan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						TuiKuanDescripActivity.class);
				intent.putExtra("orderNumber",
						data.get(position).get("orderNumber"));
				intent.putExtra("UID", uidStr);
				// "R" carries allCustomerMoney and "M" allCustomerMa, while "freeM" and "freeR"
				// carry customerMaFee and customerMoneyFee.
				intent.putExtra("R", data.get(position).get("allCustomerMoney"));
				intent.putExtra("M", data.get(position).get("allCustomerMa"));
				intent.putExtra("freeM", data.get(position).get("customerMaFee"));
				intent.putExtra("freeR", data.get(position).get("customerMoneyFee"));
				context.startActivity(intent);

			}
		});

		viewHolder.rl_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						OrderDetailNewActivity.class);
				intent.putExtra("orderId", data.get(position).get("orderId"));
				// isBusinessOrder is always "0" from this list; deliverType and style come from
				// the row's "DeliverGoods" and "orderState".
				intent.putExtra("isBusinessOrder", "0");
				intent.putExtra("deliverType", data.get(position).get("DeliverGoods"));
				intent.putExtra("style", data.get(position).get("orderState"));
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView iv_daifa;
		ImageView iv_logo;
		TextView tv_dianpu;
		TextView tv_waitepay;
		ImageView lv_image;
		TextView tv_buy_name;
		TextView tv_size;
		TextView tv_buy_num;
		TextView tv_dingdan;
		TextView tv_create_time;
		TextView tv_total;
		TextView tv_heji;
		ImageView iv_tuikuan;
		RelativeLayout rl_btn;

	}

	/**
	 * A toast appears only when the response JSON has "ResultFlag" equal to "1"; any other flag is
	 * silent, and a response that fails to parse or lacks that key is only logged with
	 * printStackTrace.
	 */
	RequestInterface mInterface = new RequestInterface() {

		@Override
		public void onRequestSuccess(String result, String data) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				if (jsonObject.getString("ResultFlag").equals("1")) {
					Toast.makeText(context, "提醒买家发货成功", Toast.LENGTH_SHORT)
							.show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	};
}
