/*
 * Binds a list of orders, each a map of string fields, to rows that show the goods, shop, order
 * number, creation time and totals, with logos and goods images loaded through Glide. Tapping a
 * row opens the order detail screen, and the refund button opens the refund screen with the
 * order's amounts. The confirm button leads to a password popup. A finished password is checked
 * through RequestClass with mInterface as the callback. On success, mInterface requests
 * ConfirmReceivingGoods and posts an EventBus message; on failure it reopens the popup. The fields
 * uidStr, id and views carry state between the click, the popup and these asynchronous callbacks.
 */
package com.valsazo.qibangyilian.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.tool.MessageEvent;
import com.valsazo.qibangyilian.tool.NumTypeExchange;
import com.valsazo.qibangyilian.tool.OnPasswordInputCancle;
import com.valsazo.qibangyilian.tool.OnPasswordInputFinish;
import com.valsazo.qibangyilian.tool.RequestClass;
import com.valsazo.qibangyilian.tool.RequestInterface;
import com.valsazo.qibangyilian.tool.ToastUtils;
import com.valsazo.qibangyilian.tool.UIHelper2;
import com.valsazo.qibangyilian.ui.OrderDetailNewActivity;
import com.valsazo.qibangyilian.ui.TuiKuanDescripActivity;
import com.valsazo.qibangyilian.view.PasswordView;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class DaiShouAdapter extends BaseAdapter {

	/**
	 * Used both for inflating views and as an Activity: every cast to Activity assumes the adapter
	 * was built with one.
	 */
	private Context context;
	/**
	 * The adapter keeps this list reference rather than a copy, so changes to it appear after
	 * notifyDataSetChanged.
	 */
	private List<Map<String, String>> data;
	/**
	 * Re-read from preferences on every getView call, so it reflects the latest stored uid when a
	 * button is clicked.
	 */
	private String uidStr;
	/**
	 * The orderId of the row whose confirm button was clicked last; it is shared by all rows and
	 * read later in the password-check callback.
	 */
	private String id;
	/**
	 * Either "0", which means no trade password is set, or "1", which means one is; any other
	 * value, including the empty default, makes the confirm button do nothing.
	 */
	private String IsTradePassWord;
	/**
	 * The anchor view of the last finished password popup, kept so a failed check can show the
	 * popup again in the same place.
	 */
	private View views;

	public DaiShouAdapter(Context context, List<Map<String, String>> data, String style) {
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
		// Row ids are just positions, so they change when the list is reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view;
		final DaiShouAdapter.ViewHolder holder;
		// get data from preference
		SharedPreferences sharePrefer = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
		uidStr = sharePrefer.getString("uid", "");
		IsTradePassWord = sharePrefer.getString("IsTradePassWord", "");

		// Views are inflated and looked up only for new rows; recycled rows reuse the ViewHolder
		// stored in their tag.
		if (convertView == null) {
			holder = new DaiShouAdapter.ViewHolder();
			view = View.inflate(context, R.layout.fragment_lv_daifu, null);
			holder.iv_daifu = view.findViewById(R.id.iv_daifu);

			holder.lv_image = view.findViewById(R.id.lv_image);
			holder.tv_dianpu = view.findViewById(R.id.tv_dianpu);
			holder.tv_waitepay = view.findViewById(R.id.tv_waitepay);
			holder.tv_buy_name = view.findViewById(R.id.tv_buy_name);
			holder.tv_size = view.findViewById(R.id.tv_size);
			holder.tv_buy_num = view.findViewById(R.id.tv_buy_num);
			holder.iv_logo = view.findViewById(R.id.iv_logo);
			holder.tv_dingdan = view.findViewById(R.id.tv_dingdan);
			holder.tv_total = view.findViewById(R.id.tv_total);
			holder.tv_create_time = view.findViewById(R.id.tv_create_time);
			holder.tv_heji = view.findViewById(R.id.tv_heji);
			holder.iv_cancelBuy = view.findViewById(R.id.iv_cancelBuy);//退款
			// Button images are the same for every row, so they are set once at inflation rather
			// than on each bind.
			holder.iv_cancelBuy.setImageDrawable(context.getResources().getDrawable(R.drawable.tuikuanbtn));
			holder.iv_daifu.setImageDrawable(context.getResources().getDrawable(R.drawable.surebtn));
			holder.rl_btn = view.findViewById(R.id.rl_btn);

			view.setTag(holder);
		} else {
			view = convertView;
			holder = (DaiShouAdapter.ViewHolder) view.getTag();
		}
		holder.tv_buy_name.setText(data.get(position).get("goodsName"));
		holder.tv_waitepay.setText(data.get(position).get("orderState"));
		holder.tv_dianpu.setText(data.get(position).get("businessAllName"));
		holder.tv_size.setText("规格：" + data.get(position).get("models"));
		holder.tv_buy_num.setText("数量：" + data.get(position).get("buyNum"));
		holder.tv_dingdan.setText("订单号：" + data.get(position).get("orderNumber"));
		//产品添加订单显示时间
		String time = data.get(position).get("createTime").replace("T", " ");
		holder.tv_create_time.setText("下单时间：" + time);
		holder.tv_total.setText("单价：" + data.get(position).get("danjia") + "M");//商品单价
		// Adds the coupon deduction only when the parsed CourponEDu is above zero. For example,
		// GoodsTypeNum "2", allCustomerMa "10", CourponEDu "5" and allCustomerMoney "3" give
		// "共2种商品，合计: M10+易易红包抵扣M5+¥3".
		if (NumTypeExchange.StringToFload(data.get(position).get("CourponEDu")) > 0) {
			holder.tv_heji.setText(
					"共" + data.get(position).get("GoodsTypeNum") + "种商品，合计: M" + data.get(position).get
							("allCustomerMa") + "+易易红包抵扣M"
							+ data.get(position).get("CourponEDu") + "+¥" + data.get(position).get
							("allCustomerMoney"));
		} else {
			holder.tv_heji.setText(
					"共" + data.get(position).get("GoodsTypeNum") + "种商品，合计: M" + data.get(position).get
							("allCustomerMa") + "+¥" + data.get(position).get
							("allCustomerMoney"));
		}
		Glide.with(context).load(data.get(position).get("logourl")).thumbnail(0.5f).into(holder.iv_logo);
		Glide.with(context).load(data.get(position).get("imageUrl")).thumbnail(0.5f).into(holder.lv_image);

		// Listeners are recreated on every bind so a recycled view acts on its current position,
		// not the one it was first built for.
		holder.iv_daifu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (IsTradePassWord.equals("0")) {
					ToastUtils.showToast((Activity) context, "请前往个人信息设置支付密码");
				} else if (IsTradePassWord.equals("1")) {
					// Stored before the popup opens because the order id is only needed after the
					// asynchronous password check returns.
					id = data.get(position).get("orderId");
					WindowManager.LayoutParams lp = ((Activity) context).getWindow()
							.getAttributes();
					// Dims the activity behind the popup; the popup's dismiss listener restores
					// full opacity.
					lp.alpha = 0.4f;
					((Activity) context).getWindow()
							.setAttributes(lp);
					showPopupWindow3(v);
				}
			}
		});
		holder.rl_btn.setOnClickListener(new View.OnClickListener() {
                                             @Override
                                             public void onClick(View v) {
                                                 Intent intent = new Intent(context, OrderDetailNewActivity.class);
                                                 intent.putExtra("orderId", data.get(position).get("orderId"));
                                                 // "0" marks this as an ordinary order rather than a
                                                 // business order for the detail screen.
                                                 intent.putExtra("isBusinessOrder", "0");//标记普通订单
                                                 intent.putExtra("deliverType", data.get(position).get("DeliverGoods"));
                                                 intent.putExtra("style", data.get(position).get("orderState"));
                                                 context.startActivity(intent);
                                             }
                                         }
		);
		//退款
		holder.iv_cancelBuy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, TuiKuanDescripActivity.class);
				intent.putExtra("orderNumber", data.get(position).get("orderNumber"));//订单号
				intent.putExtra("UID", uidStr);//UID
				// Passes the customer's money and M totals and their fees so the refund screen can
				// show what will be returned.
				intent.putExtra("R", data.get(position).get("allCustomerMoney"));
				intent.putExtra("M", data.get(position).get("allCustomerMa"));
				intent.putExtra("freeM", data.get(position).get("customerMaFee"));
				intent.putExtra("freeR", data.get(position).get("customerMoneyFee"));
				context.startActivity(intent);
			}
		});

		return view;
	}

	// 密码框
	private void showPopupWindow3(final View view) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View popupView = LayoutInflater.from(context).inflate(R.layout.popwindow_password, null);
		final PasswordView mPasswordInputView = (PasswordView) popupView.findViewById(R.id.pwd_view);

		// The popup is full-width, sized to its content, and focusable so the password view can
		// take keyboard input.
		final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
				.LayoutParams.WRAP_CONTENT, true);
		// The dismiss listener restores full opacity however the popup closes: cancel, finish, or
		// a touch outside.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = ((Activity) context).getWindow()
						.getAttributes();
				lp.alpha = 1f;
				((Activity) context).getWindow()
						.setAttributes(lp);
			}
		});
		popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);//点击窗口外面窗口消失
		popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
		popupWindow.showAsDropDown(view);
		//取消输入时关闭弹窗
		mPasswordInputView.setOnCancleInput(new OnPasswordInputCancle() {
			@Override
			public void inputCancle() {
				popupWindow.dismiss();
			}
		});

		mPasswordInputView.setOnFinishInput(new OnPasswordInputFinish() {
			@Override
			public void inputFinish() {
				// Dismissing first restores the window alpha; the anchor is saved because this
				// popup instance is gone when the check result arrives.
				popupWindow.dismiss();
				views = view;
				String password = mPasswordInputView.getStrPassword();
				// The result arrives in mInterface under the action "CheckMyTradePassword".
				RequestClass.checkMyTradePassword(mInterface, uidStr, password, (Activity) context);//支付密码的校验
			}
		});
	}

	/**
	 * A single callback serves both requests, telling them apart by action: a passed password
	 * check starts the receipt confirmation, whose result returns here too.
	 */
	RequestInterface mInterface = new RequestInterface() {
		@Override
		public void onRequestSuccess(String result, String action) {
			if (action.equals("ConfirmReceivingGoods")) {//确认收货
				// Hides the loading dialog that was shown just before this request was sent.
				UIHelper2.hideDialogForLoading();
				try {
					JSONObject json = new JSONObject(result);
					// Only a ResultFlag of "1" gets a response; any other flag leaves the list
					// unchanged with no message.
					if (json.getString("ResultFlag").equals("1")) {
						ToastUtils.showToast(context, "已确认收货");
						// Other screens subscribed to EventBus can refresh their order lists on
						// this message.
						EventBus.getDefault().post(new MessageEvent("待收货中确认收货"));
					}
				} catch (JSONException
						e) {
					e.printStackTrace();
				}
			} else if (action.equals("CheckMyTradePassword")) {//支付密码校验
				try {
					JSONObject json = new JSONObject(result);
					if (json.getString("ResultFlag").equals("1")) {
						ToastUtils.showToast(context, json.getString("ResultMsg"));

						UIHelper2.showDialogForLoading((Activity) context, "加载中...", false);

						// Uses the id field, so it confirms the order of the row clicked last.
						RequestClass.ConfirmReceivingGoods(mInterface, uidStr, id, (Activity) context);//确认收货
					} else {
						ToastUtils.showToast(context, json.getString("ResultMsg"));
						// The earlier dismiss set the alpha back to 1, so it is dimmed again
						// before the popup is reopened for another try.
						WindowManager.LayoutParams lp = ((Activity) context).getWindow()
								.getAttributes();
						lp.alpha = 0.4f;
						((Activity) context).getWindow()
								.setAttributes(lp);
						showPopupWindow3(views);
					}
				} catch (JSONException
						e) {
					e.printStackTrace();
				}

			}
		}
	};

	/**
	 * Caches one row's view lookups so recycled rows skip findViewById.
	 */
	class ViewHolder {

		TextView tv_dianpu;
		TextView tv_waitepay;
		ImageView iv_logo;
		TextView tv_buy_name;
		TextView tv_size;
		TextView tv_buy_num;//商品购买数量
		ImageView lv_image;//商品图片
		RelativeLayout rl_btn;
		TextView tv_dingdan;
		TextView tv_total;
		TextView tv_create_time;
		TextView tv_heji;
		//退款
		ImageView iv_cancelBuy;
		ImageView iv_daifu;
	}

}
