/*
 * Binds refund-related order maps to fragment_item_confirm rows with the same fields and total as
 * the other confirm adapters, but leaves bt_confirm as the layout sets it and adds no delete icon.
 * Tapping bt_confirm calls RequestClass.SureOrderRefund for the row's orderNumber, and tapping
 * rl_btn opens OrderDetailNewActivity. The reply reaches mInterface, which toasts ResultMsg in
 * either case and, when ResultFlag is "1", posts a MessageEvent carrying 同意退款 on the default
 * EventBus. The adapter itself never changes data. The context must be an Activity for the request
 * call.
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

import com.bumptech.glide.Glide;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.tool.MessageEvent;
import com.valsazo.qibangyilian.tool.NumTypeExchange;
import com.valsazo.qibangyilian.tool.RequestClass;
import com.valsazo.qibangyilian.tool.RequestInterface;
import com.valsazo.qibangyilian.tool.ToastUtils;
import com.valsazo.qibangyilian.ui.OrderDetailNewActivity;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmTuiKuanAdapter extends BaseAdapter {

	/**
	 * The constructor stores the caller's list itself; each map is keyed by server field names
	 * such as orderNumber and DeliverGoods.
	 */
	private List<Map<String, String>> data;
	private Context context;
	/**
	 * Gives the cash part of the total two decimals, e.g. 7 prints as 7.00.
	 */
	DecimalFormat df=new DecimalFormat("0.00");
	public ConfirmTuiKuanAdapter(Context context, List<Map<String, String>> data) {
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
	 * position is final because the rl_btn and bt_confirm listeners read it when tapped, after
	 * getView returns.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only new rows inflate and find their views; recycled rows reuse the ViewHolder tag, so
		// every value and listener is set again below.
		if (convertView == null) {
			holder = new ViewHolder();

			// The static View.inflate is reached through the null convertView reference.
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
			// bt_confirm is neither hidden nor shown here; its visibility comes from the layout.
			holder.bt_confirm = (Button) convertView.findViewById(R.id.bt_confirm);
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
		holder.tv_create_time
				.setText("下单时间：" + data.get(position).get("createTime").replace("T"," "));
		holder.tv_total.setText("单价："+ data.get(position).get("danjia")+"M");
		// e.g. fields yielding 40 and 15.5 give money 24.5, printed as 24.50.
		float money=NumTypeExchange.StringToFload(data.get(position).get("allCustomerMoney"))-NumTypeExchange.StringToFload(data.get(position).get("customerMaFee"));
		// Only DeliverGoods "0" appends postage, e.g. M60+¥24.50(邮费:¥10) for allCustomerMa "60"
		// and youfei "10".
		if (data.get(position).get("DeliverGoods").equals("0")){
			holder.tv_heji.setText("合计: M"+data.get(position).get("allCustomerMa")+"+¥"+
					df.format(money)+"(邮费:¥"
					+data.get(position).get("youfei")+")");
		}else{
			holder.tv_heji.setText("合计: M"+data.get(position).get("allCustomerMa")+"+¥"+
					df.format(money));
		}

		Glide.with(context).load(data.get(position).get("logourl")).thumbnail(0.5f)
				.into(holder.iv_logo);
		Glide.with(context).load(data.get(position).get("imageUrl")).thumbnail(0.5f)
				.into(holder.lv_image);
		// Both listeners are replaced on every bind, so a recycled row acts on its current
		// position.
		holder.rl_btn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context,OrderDetailNewActivity.class);
				intent.putExtra("orderId",data.get(position).get("orderId"));
				intent.putExtra("isBusinessOrder","1");
				intent.putExtra("deliverType",data.get(position).get("DeliverGoods"));
				intent.putExtra("style",data.get(position).get("orderState"));
				context.startActivity(intent);
			}

		});
		// A tap sends the refund request straight away, without a confirmation dialog.
		holder.bt_confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				RequestClass.SureOrderRefund(mInterface, data.get(position).get("orderNumber"), (Activity)context);
			}
		});
		return convertView;
	}
	
	/**
	 * One callback serves every row, and it reports only through the toast and the EventBus post.
	 */
	RequestInterface mInterface = new RequestInterface() {
		
		@Override
		public void onRequestSuccess(String data, String requestCode) {
			try {
				JSONObject dataObj = new JSONObject(data);
				// getString throws JSONException if either key is missing, so nothing is shown for
				// such a reply; the exception is caught below.
				String ResultFlag = dataObj.getString("ResultFlag");
				String ResultMsg = dataObj.getString("ResultMsg");
				if(ResultFlag.equals("1")){
					ToastUtils.showToast(context, ResultMsg);
					// Posted only on ResultFlag "1"; both branches show the server's ResultMsg.
					EventBus.getDefault().post(new MessageEvent("同意退款"));
				}else{
					ToastUtils.showToast(context, ResultMsg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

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
