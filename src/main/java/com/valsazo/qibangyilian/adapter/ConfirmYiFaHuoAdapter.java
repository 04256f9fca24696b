/*
 * Binds shipped-order maps to fragment_item_confirm rows, with the status text fixed to 待收货
 * instead of taken from orderState and bt_confirm hidden. The only interaction is tapping rl_btn,
 * which opens OrderDetailNewActivity with the row's orderId, DeliverGoods and orderState. There is
 * no request callback, so the adapter never changes data.
 */
package com.valsazo.qibangyilian.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.tool.NumTypeExchange;
import com.valsazo.qibangyilian.ui.OrderDetailNewActivity;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

public class ConfirmYiFaHuoAdapter extends BaseAdapter {

	/**
	 * The constructor stores the caller's list itself; each map is keyed by server field names
	 * such as goodsName and createTime.
	 */
	private List<Map<String, String>> data;
	private Context context;
	/**
	 * Gives the cash part of the total two decimals, e.g. 3.5 prints as 3.50.
	 */
	DecimalFormat df=new DecimalFormat("0.00");
	public ConfirmYiFaHuoAdapter(Context context, List<Map<String, String>> data) {
		super();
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

	/**
	 * position is final because the rl_btn listener reads it when tapped, after getView returns.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only new rows inflate and find their views; recycled rows reuse the ViewHolder tag, so
		// all texts and the listener are set again on each call.
		if (convertView == null) {
			holder = new ViewHolder();

			// inflate is static, so calling it on the null convertView resolves to View.inflate.
			convertView = convertView.inflate(context, R.layout.fragment_item_confirm, null);
			holder.lv_image = (ImageView) convertView.findViewById(R.id.lv_image);
			holder.tv_dianpu = (TextView) convertView.findViewById(R.id.tv_dianpu);
			holder.tv_waitepay = (TextView) convertView.findViewById(R.id.tv_waitepay);
			holder.tv_buy_name = (TextView) convertView.findViewById(R.id.tv_buy_name);
			holder.tv_size = (TextView) convertView.findViewById(R.id.tv_size);
			holder.tv_buy_num = (TextView) convertView.findViewById(R.id.tv_buy_num);
			holder.tv_dingdan = (TextView) convertView.findViewById(R.id.tv_dingdan);
			holder.iv_logo = (ImageView) convertView.findViewById(R.id.iv_logo);
			holder.tv_total = (TextView) convertView.findViewById(R.id.tv_total);
			holder.tv_create_time = (TextView) convertView.findViewById(R.id.tv_create_time);
			holder.tv_heji = (TextView) convertView.findViewById(R.id.tv_heji);
			holder.rl_btn=(RelativeLayout)convertView.findViewById(R.id.rl_btn);
			holder.bt_confirm = (Button) convertView.findViewById(R.id.bt_confirm);
			// Hidden once when the row is created, and recycled rows keep it hidden.
			holder.bt_confirm.setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_buy_name.setText(data.get(position).get("goodsName"));
		// The label is always 待收货, but the detail screen still receives orderState as style.
		holder.tv_waitepay.setText("待收货");
		holder.tv_dianpu.setText(data.get(position).get("businessAllName"));
		holder.tv_size.setText("规格：" + data.get(position).get("models"));
		holder.tv_buy_num.setText("数量：" + data.get(position).get("buyNum"));
		holder.tv_dingdan.setText("订单号：" + data.get(position).get("orderNumber"));
		// Every "T" in createTime becomes a space before display.
		holder.tv_create_time
				.setText("下单时间：" + data.get(position).get("createTime").replace("T"," "));
		holder.tv_total.setText("单价："+ data.get(position).get("danjia")+"M");
		// e.g. fields yielding 30 and 10 give money 20, printed as 20.00.
		float money=NumTypeExchange.StringToFload(data.get(position).get("allCustomerMoney"))-NumTypeExchange.StringToFload(data.get(position).get("customerMaFee"));
		// Postage in parentheses is added only when DeliverGoods is "0".
		if (data.get(position).get("DeliverGoods").equals("0")){
			holder.tv_heji.setText("合计: M"+data.get(position).get("allCustomerMa")+"+¥"+
					df.format(money)+"(邮费:¥"
					+data.get(position).get("youfei")+")");
		}else{
			holder.tv_heji.setText("合计: M"+data.get(position).get("allCustomerMa")+"+¥"+
					df.format(money));
		}

		// thumbnail(0.5f) shows a half-size version first while the full image loads.
		Glide.with(context).load(data.get(position).get("logourl")).thumbnail(0.5f)
				.into(holder.iv_logo);
		Glide.with(context).load(data.get(position).get("imageUrl")).thumbnail(0.5f)
				.into(holder.lv_image);

		holder.rl_btn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// isBusinessOrder is always "1", matching the other confirm adapters.
				Intent intent=new Intent(context,OrderDetailNewActivity.class);
				intent.putExtra("orderId",data.get(position).get("orderId"));
				intent.putExtra("isBusinessOrder","1");
				intent.putExtra("deliverType",data.get(position).get("DeliverGoods"));
				intent.putExtra("style",data.get(position).get("orderState"));
				context.startActivity(intent);
			}

		});
		return convertView;
	}
	/**
	 * Caches the views found once per inflated row; bt_confirm is kept only so it can be hidden.
	 */
	class ViewHolder {
		ImageView lv_image;
		TextView tv_dianpu;
		TextView tv_waitepay;
		TextView tv_buy_name;
		TextView tv_size;
		TextView tv_buy_num;
		TextView tv_dingdan;
		Button bt_confirm;
		ImageView iv_logo;
		TextView tv_total;
		TextView tv_create_time;
		TextView tv_heji;
		RelativeLayout rl_btn;
	}
}
