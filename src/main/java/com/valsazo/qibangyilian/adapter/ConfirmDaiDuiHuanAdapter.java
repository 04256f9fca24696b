/*
 * Binds order rows, each a Map of string fields, to a fixed row layout that carries a verification
 * button. Tapping the row opens OrderDetailNewActivity for that order. Tapping the button branches
 * on OrderArea: "1" and "4" show a confirmation with name and ID number, "2" passes CarNumber and
 * ConsumerNumber to the hosting DuiHuanOrderSDListActivity, and "" shows a plain confirmation.
 * Confirming starts RequestClass.FinishedExchangeOrder with the ConsumerNumber. mInterface then
 * toasts the server message and, when ResultFlag is "1", posts a MessageEvent.
 */
package com.valsazo.qibangyilian.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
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
import com.valsazo.qibangyilian.tool.MessageEvent;
import com.valsazo.qibangyilian.tool.NumTypeExchange;
import com.valsazo.qibangyilian.tool.RequestClass;
import com.valsazo.qibangyilian.tool.RequestInterface;
import com.valsazo.qibangyilian.tool.UIHelper2;
import com.valsazo.qibangyilian.ui.DuiHuanOrderSDListActivity;
import com.valsazo.qibangyilian.ui.OrderDetailNewActivity;
import com.valsazo.qibangyilian.view.CustomDialog;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmDaiDuiHuanAdapter extends BaseAdapter{
	private Context context;
	/**
	 * Each map holds one order; createTime, DeliverGoods and OrderArea must be present, because
	 * methods are called on their values.
	 */
	private List<Map<String, String>> data;
	
	public ConfirmDaiDuiHuanAdapter(Context context, List<Map<String, String>> data) {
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
		ViewHolder holder = null;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.fragment_item_confirm, null);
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
			holder.rl_btn = (RelativeLayout) convertView.findViewById(R.id.rl_btn);
			holder.bt_confirm = (Button) convertView.findViewById(R.id.bt_confirm);
			// The label is the same for every row, so it is set once when the row is first
			// inflated.
			holder.bt_confirm.setText("确认核销");
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.tv_buy_name.setText(data.get(position).get("goodsName"));
		holder.tv_waitepay.setText(data.get(position).get("orderState"));
		holder.tv_dianpu.setText(data.get(position).get("businessAllName"));
		holder.tv_size.setText("规格："+data.get(position).get("models"));
		holder.tv_buy_num.setText("数量："+data.get(position).get("buyNum"));
		holder.tv_dingdan.setText("订单号："+data.get(position).get("orderNumber"));
		// A "T" between the date and time is replaced with a space for display.
		holder.tv_create_time.setText("下单时间："+data.get(position).get("createTime").replace("T", " "));
		
		holder.tv_total.setText("单价："+data.get(position).get("danjia")+"M");
		// Cash part of the total: allCustomerMoney minus customerMaFee, each converted with
		// NumTypeExchange.StringToFload.
		float allmoney = NumTypeExchange.StringToFload(data.get(position).get("allCustomerMoney")) - NumTypeExchange.StringToFload(data.get(position).get("customerMaFee"));
		
		// Only a DeliverGoods value of "0" appends the youfei postage; any other value shows the
		// total alone. df prints a difference of 20.5 as "20.50".
		if(data.get(position).get("DeliverGoods").equals("0")){
			holder.tv_heji.setText("合计: M"+data.get(position).get("allCustomerMa")+"+¥"+ df.format(allmoney)+"(邮费:¥"+data.get(position).get("youfei")+")");
		}else{
			holder.tv_heji.setText("合计: M"+data.get(position).get("allCustomerMa")+"+¥"+ df.format(allmoney));
		}
		Glide.with(context)
				.load(data.get(position).get("logourl"))
				.thumbnail(0.5f).into(holder.iv_logo);
		Glide.with(context).load(data.get(position).get("imageUrl")).thumbnail(0.5f).into(holder.lv_image);
		// Opens the detail screen with the order id, the business-order flag "1", the delivery
		// type and the order state.
		holder.rl_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,OrderDetailNewActivity.class);
				intent.putExtra("orderId", data.get(position).get("orderId"));
				intent.putExtra("isBusinessOrder", "1");
				intent.putExtra("deliverType", data.get(position).get("DeliverGoods"));
				intent.putExtra("style", data.get(position).get("orderState"));
				context.startActivity(intent);
			}
		});
		holder.bt_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An OrderArea that matches none of the four cases leaves the click without
				// effect.
				String orderArea = data.get(position).get("OrderArea");
				final String cNumber = data.get(position).get("ConsumerNumber");
				String trueName = "";
				String idCard = "";
				String table = "";
				final String mOrderArea = orderArea;
				switch (mOrderArea) {
				case "1":
					trueName = data.get(position).get("TrueName");
					idCard = data.get(position).get("IdCard");
					showDialog(cNumber,"请核对入住人信息:\n姓名:"+trueName+"\n身份证号码:"+idCard);
					break;
				case "2":
					table = data.get(position).get("CarNumber");
					((DuiHuanOrderSDListActivity) context).showActionSheet(table, cNumber);
					break;
				case "":
					showDialog(cNumber,"是否确认核销订单?");
					break;
				case "4":
					trueName = data.get(position).get("TrueName");
					idCard = data.get(position).get("IdCard");
					showDialog(cNumber,"请核对餐饮消费信息:\n姓名:"+trueName+"\n身份证号码:"+idCard);
					break;
				}
			}
		});
		return convertView;
	}
	
	class ViewHolder {
		TextView tv_dianpu;
		TextView tv_waitepay;
		ImageView lv_image;
		TextView tv_buy_name;
		TextView tv_size;
		TextView tv_dingdan;
		ImageView iv_logo;
		TextView tv_total;
		TextView tv_create_time;
		TextView tv_heji;
		RelativeLayout rl_btn;
		TextView tv_buy_num;
		Button bt_confirm;
	}
	/**
	 * The loading dialog is hidden before the reply is parsed, so it closes even when parsing
	 * throws; the server message is toasted on both success and failure.
	 */
	RequestInterface mInterface = new RequestInterface() {
		@Override
		public void onRequestSuccess(String result, String requestName) {
			try {
				UIHelper2.hideDialogForLoading();
				JSONObject jsonObject = new JSONObject(result);
				String ResultFlag = jsonObject.getString("ResultFlag");
				String ResultMsg = jsonObject.getString("ResultMsg");
				if(ResultFlag.equals("1")){
					Toast.makeText(context, ResultMsg, Toast.LENGTH_SHORT).show();
					EventBus.getDefault().post(new MessageEvent("核销成功"));
				}else{
					Toast.makeText(context, ResultMsg, Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	};
	/**
	 * Always prints two decimals. Field initializers run at construction, so getView can use df
	 * even though it is declared below.
	 */
	DecimalFormat df = new DecimalFormat("0.00");
	
	/**
	 * str is the ConsumerNumber, copied to a final local so the button listener can capture it;
	 * the dialog is dismissed right after the request starts.
	 */
	private void showDialog(String str, String text) {
		final String mStr = str;
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setTitle("提示");
		builder.setMessage(text);

		// 设置确定按钮
		builder.setPositiveButton("确认核销", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				UIHelper2.showDialogForLoading((Activity) context, "加载中...", false);
				RequestClass.FinishedExchangeOrder(mInterface, mStr, context);
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
}
