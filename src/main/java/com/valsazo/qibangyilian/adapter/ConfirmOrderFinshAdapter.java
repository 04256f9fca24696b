/*
 * Binds each order map in data to a fragment_item_confirm row showing goods, shop, state, order
 * number, time, unit price and a total, and loads the shop logo and goods image with Glide. The
 * row's delete icon opens a confirmation dialog whose positive button calls
 * RequestClass.DeleteOrder with mInterface as the callback. When the reply has ResultFlag "1",
 * mInterface shows a toast, starts MyMailOrderConfirmActivity and finishes the hosting Activity.
 * Tapping rl_btn opens OrderDetailNewActivity for that row. The context must be an Activity,
 * because the delete request and the success callback both cast it to one.
 */
package com.valsazo.qibangyilian.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.tool.NumTypeExchange;
import com.valsazo.qibangyilian.tool.RequestClass;
import com.valsazo.qibangyilian.tool.RequestInterface;
import com.valsazo.qibangyilian.ui.MyMailOrderConfirmActivity;
import com.valsazo.qibangyilian.ui.OrderDetailNewActivity;
import com.valsazo.qibangyilian.view.AlertDialog;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmOrderFinshAdapter extends BaseAdapter {

	/**
	 * Each map is keyed by server field names such as goodsName, orderNumber and DeliverGoods; the
	 * constructor stores the caller's list itself, not a copy.
	 */
	private List<Map<String, String>> data;
	/**
	 * Gives the cash part of the total exactly two decimals, e.g. 22.3 prints as 22.30 and 5 as
	 * 5.00.
	 */
	DecimalFormat df=new DecimalFormat("0.00");
	/**
	 * Used to inflate rows, start activities, show toasts and load images, and cast to Activity
	 * for the delete request and for finish().
	 */
	private Context context;

	public ConfirmOrderFinshAdapter(Context context, List<Map<String, String>> data) {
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
		// The id is just the position, so it changes whenever rows before it are added or removed.
		return position;
	}

	/**
	 * position is final because the click listeners and dialog buttons built below read it when
	 * they fire, after getView has returned.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a fresh row inflates its layout and looks up its views; a recycled row reuses the
		// ViewHolder kept as its tag, so every text and listener below is set again on each call.
		if (convertView == null) {
			holder = new ViewHolder();

			// inflate is a static View method, so calling it through the null convertView resolves
			// to View.inflate.
			convertView = convertView.inflate(context, R.layout.fragment_item_confirm, null);
			holder.lv_image = (ImageView) convertView.findViewById(R.id.lv_image);
			holder.tv_dianpu = (TextView) convertView.findViewById(R.id.tv_dianpu);
			holder.tv_waitepay = (TextView) convertView.findViewById(R.id.tv_waitepay);
			holder.tv_buy_name = (TextView) convertView.findViewById(R.id.tv_buy_name);
			holder.tv_size = (TextView) convertView.findViewById(R.id.tv_size);
			holder.tv_buy_num = (TextView) convertView.findViewById(R.id.tv_buy_num);
			holder.tv_dingdan = (TextView) convertView.findViewById(R.id.tv_dingdan);
			holder.lv_delete = (ImageView) convertView.findViewById(R.id.iv_cancelBuy);
			// The delete icon is made visible with the deletebtn drawable and bt_confirm is hidden
			// only when the row is created; recycled rows keep these settings.
			holder.lv_delete.setVisibility(View.VISIBLE);
			holder.lv_delete.setImageDrawable(context.getResources().getDrawable(R.drawable.deletebtn));
			holder.iv_logo = (ImageView) convertView.findViewById(R.id.iv_logo);
			holder.tv_total = (TextView) convertView.findViewById(R.id.tv_total);
			holder.tv_create_time = (TextView) convertView.findViewById(R.id.tv_create_time);
			holder.tv_heji = (TextView) convertView.findViewById(R.id.tv_heji);
			holder.rl_btn=(RelativeLayout)convertView.findViewById(R.id.rl_btn);
			holder.bt_confirm = (Button) convertView.findViewById(R.id.bt_confirm);
			holder.bt_confirm.setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_buy_name.setText(data.get(position).get("goodsName"));
		holder.tv_waitepay.setText(data.get(position).get("orderState"));
		holder.tv_dianpu.setText(data.get(position).get("businessAllName"));
		holder.tv_size.setText("规格：" + data.get(position).get("models"));
		holder.tv_buy_num.setText("数量：" + data.get(position).get("buyNum"));
		holder.tv_dingdan.setText("订单号：" + data.get(position).get("orderNumber"));
		// Every "T" in createTime becomes a space, so a date and time joined by T show as date,
		// space, time.
		holder.tv_create_time
				.setText("下单时间：" + data.get(position).get("createTime").replace("T"," "));
		holder.tv_total.setText("单价："+ data.get(position).get("danjia")+"M");

		// Cash part of the total: e.g. if the two fields yield 25.5 and 3.2, money is 22.3 and
		// prints as 22.30.
		float money=NumTypeExchange.StringToFload(data.get(position).get("allCustomerMoney"))-NumTypeExchange.StringToFload(data.get(position).get("customerMaFee"));
		// With DeliverGoods "0" the postage is appended, e.g. allCustomerMa "100", money 22.3 and
		// youfei "8" give 合计: M100+¥22.30(邮费:¥8); any other value omits it.
		if (data.get(position).get("DeliverGoods").equals("0")){
			holder.tv_heji.setText("合计: M"+data.get(position).get("allCustomerMa")+"+¥"+
					df.format(money)+"(邮费:¥"
					+data.get(position).get("youfei")+")");
		}else{
			holder.tv_heji.setText("合计: M"+data.get(position).get("allCustomerMa")+"+¥"+
					df.format(money));
		}
		// thumbnail(0.5f) makes Glide show a half-size version first while the full image loads.
		Glide.with(context).load(data.get(position).get("logourl")).thumbnail(0.5f)
				.into(holder.iv_logo);
		Glide.with(context).load(data.get(position).get("imageUrl")).thumbnail(0.5f)
				.into(holder.lv_image);
		// Set on every bind, so a recycled row's icon always deletes the order at the row's
		// current position.
		holder.lv_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the positive button sends a request; the negative button's listener has an
				// empty body.
				AlertDialog alertDialog = new AlertDialog(context).builder().setTitle("提示").setMsg("是否继续删除订单?")
						.setPositiveButton("删除", new View.OnClickListener() {

							@Override
							public void onClick(View v) {
							
								// The reply for this orderNumber arrives at
								// mInterface.onRequestSuccess.
								RequestClass.DeleteOrder(mInterface,
										data.get(position).get("orderNumber"), (Activity)context);
							}

						}).setNegativeButton("取消", new View.OnClickListener() {

							@Override
							public void onClick(View v) {

							}
						});
				alertDialog.show();
			}

		});
		holder.rl_btn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// isBusinessOrder is always "1"; deliverType carries DeliverGoods and style
				// carries orderState.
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
	 * One callback serves every row, so it does not know which order was deleted and reopens the
	 * list screen instead of removing the entry from data.
	 */
	RequestInterface mInterface = new RequestInterface() {

		@Override
		public void onRequestSuccess(String data, String requestCode) {
			try {
				JSONObject dataObj = new JSONObject(data);
			
				// getString throws JSONException if ResultFlag is absent, which is caught below; a
				// flag other than "1" gives no toast.
				if (dataObj.getString("ResultFlag").equals("1")) {
					Toast.makeText(context, "删除订单成功", Toast.LENGTH_SHORT).show();
					// Starting MyMailOrderConfirmActivity and then finishing the current Activity
					// replaces the list screen with a new one.
					Intent intent=new Intent(context,MyMailOrderConfirmActivity.class);
		            context.startActivity(intent);
					((Activity) context).finish();
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Caches the views found once per inflated row so rebinding skips findViewById.
	 */
	class ViewHolder {
		ImageView lv_image;
		TextView tv_dianpu;
		TextView tv_waitepay;
		TextView tv_buy_name;
		TextView tv_size;
		TextView tv_buy_num;
		TextView tv_dingdan;
		ImageView lv_delete;
		Button bt_confirm;
		ImageView iv_logo;
		TextView tv_total;
		TextView tv_create_time;
		TextView tv_heji;
		RelativeLayout rl_btn;
	}
}
