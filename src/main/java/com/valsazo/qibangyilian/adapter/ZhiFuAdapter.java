/*
 * Shows a list of unpaid orders, one row each, and drives payment or cancellation of the order
 * whose buttons were pressed. Every server reply comes back through mInterface, which branches on
 * methodName. Paying runs in a fixed order: account info, then an optional discount-card choice,
 * then the payable amount, then a bottom popup to pick balance, Alipay or WeChat. Balance payment
 * first passes a trade-password popup and a server password check. The PayOrder1 reply then
 * completes a balance payment or hands SDK data to mHandler. Instance fields such as ordernumber,
 * sjid, views, payType, myRMB and isTradePassWord carry state from one step to the next, so each
 * step reads values that an earlier reply or click has set.
 */
package com.valsazo.qibangyilian.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.tool.MessageEvent;
import com.valsazo.qibangyilian.tool.NumTypeExchange;
import com.valsazo.qibangyilian.tool.OnPasswordInputCancle;
import com.valsazo.qibangyilian.tool.OnPasswordInputFinish;
import com.valsazo.qibangyilian.tool.PayResult;
import com.valsazo.qibangyilian.tool.RequestClass;
import com.valsazo.qibangyilian.tool.RequestInterface;
import com.valsazo.qibangyilian.tool.SignUtils;
import com.valsazo.qibangyilian.tool.ToastUtils;
import com.valsazo.qibangyilian.tool.UIHelper2;
import com.valsazo.qibangyilian.ui.DuiHuanOrderListActivity;
import com.valsazo.qibangyilian.ui.MyMailOrderActivity;
import com.valsazo.qibangyilian.ui.OrderDetailNewActivity;
import com.valsazo.qibangyilian.ui.PayFinishDetailActivity;
import com.valsazo.qibangyilian.view.AlertDialog;
import com.valsazo.qibangyilian.view.CustomDialog;
import com.valsazo.qibangyilian.view.PasswordView;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * List adapter whose rows all use the TYPE_ONE layout; it also hosts the payment popups and the
 * payment-SDK handler for the orders it shows.
 */
public class ZhiFuAdapter extends BaseAdapter {


    /**
     * Cast to Activity throughout, for dialogs, window dimming, finish() and PayTask, so the
     * adapter must be built with an Activity.
     */
    private Context context;
    /**
     * Refreshed on every getView call; the PayOrder1 success branch writes the paid order's number
     * and type through it.
     */
    private SharedPreferences.Editor editor;
    /**
     * Loaded from the "settings" preferences on every getView call and sent as the user id in the
     * account, cancel, password and payable-amount requests.
     */
    private String uidStr;
    /**
     * Anchor view for the payment popups; set when a row's pay button is tapped, by the popup pay
     * button, and when a password is submitted, so a retry popup opens at the same place.
     */
    private View views;
    private List<Map<String, String>> data;

    /**
     * Cash balance from the GetMyAccountInfo reply, compared as a float with the amount due before
     * balance payment is allowed.
     */
    private String myRMB;
    /**
     * Chosen payment channel: "" for none, "1" for balance, "2" for Alipay, "3" for WeChat. The
     * popups set it, and the PayOrder1 reply reads it to decide how to finish.
     */
    private String payType = "";
    /**
     * Set from the tapped row's orderNumber; used in every payment request, stored to preferences
     * on success and sent as out_trade_no in the Alipay order string.
     */
    private String ordernumber;

    /**
     * From the account reply: "0" means no trade password is set and the user is told to set one;
     * "1" opens the password popup.
     */
    private String isTradePassWord = "";

    /**
     * Row's GID, captured with the order number on a pay tap and sent with the account-info and
     * payable-amount requests.
     */
    private String sjid;
    /**
     * orderId of the row whose cancel button was tapped, read when the user confirms cancellation.
     */
    private String id;
    /**
     * After a successful cancel, "1" reopens DuiHuanOrderListActivity and any other value reopens
     * MyMailOrderActivity.
     */
    private String ordertype;
    /**
     * Read from preferences in getView; only the value "1" makes the account-info reply ask
     * whether to pay with the discount card.
     */
    private String IsCanUseLiquidationDiscountCard;

    /**
     * getItemViewType returns 0 for every position, so every row is built and bound in the
     * TYPE_ONE branches.
     */
    private final int TYPE_ONE = 0;
    /**
     * Reported by getViewTypeCount; the list only ever receives type 0 from getItemViewType.
     */
    private final int TYPE_COUNT = 3;

    /**
     * Keeps the context, the row data and ordertype; uidStr is loaded later from preferences in
     * getView.
     */
    public ZhiFuAdapter(Context context, List<Map<String, String>> data, String uidStr, String ordertype) {
        super();
        this.context = context;
        this.data = data;
        this.ordertype = ordertype;
    }

    @Override
    public int getCount() {

        // One row per map in data; each map holds the string fields the rows read by key.
        return data.size();
    }

    @Override
    public Object getItem(int position) {

        return data.get(position);
    }

    @Override
    public long getItemId(int position) {

        // The position doubles as the row id.
        return position;
    }


    /**
     * Builds or reuses a row, binds the order fields and wires the pay, cancel and detail
     * listeners; it also refreshes the shared preference values and the WeChat API object that
     * later payment steps read.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("settings", context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        // Re-read on each call, so a user id change in preferences takes effect as rows are bound.
        uidStr = sharedPreferences.getString("uid", "");
        IsCanUseLiquidationDiscountCard = sharedPreferences.getString("IsCanUseLiquidationDiscountCard", "");
        // Recreated and re-registered for every row; haveInstallWX keeps the most recent
        // isWXAppInstalled answer for the WeChat branch of the pay button.
        msgApi = WXAPIFactory.createWXAPI(context, null);//初始化微信API
        msgApi.registerApp("WECHAT_APP_ID");
        haveInstallWX = msgApi.isWXAppInstalled();

        int type = getItemViewType(position);
        ViewHolder holder = null;
        // A null convertView means a fresh row: inflate it, look up its views once into a
        // ViewHolder and store the holder as the row's tag.
        if (convertView == null) {

            switch (type) {
                case TYPE_ONE:
                    holder = new ViewHolder();
                    convertView = View.inflate(context, R.layout.fragment_lv_daifu, null);
                    holder.iv_daifu = (ImageView) convertView.findViewById(R.id.iv_daifu);
                    holder.lv_image = (ImageView) convertView.findViewById(R.id.lv_image);
                    holder.tv_dianpu = (TextView) convertView.findViewById(R.id.tv_dianpu);
                    holder.tv_waitepay = (TextView) convertView.findViewById(R.id.tv_waitepay);
                    holder.tv_buy_name = (TextView) convertView.findViewById(R.id.tv_buy_name);
                    holder.tv_size = (TextView) convertView.findViewById(R.id.tv_size);
                    holder.tv_buy_num = (TextView) convertView.findViewById(R.id.tv_buy_num);
                    holder.tv_dingdan = (TextView) convertView.findViewById(R.id.tv_dingdan);
                    holder.tv_total = (TextView) convertView.findViewById(R.id.tv_total);
                    holder.tv_create_time = (TextView) convertView.findViewById(R.id.tv_create_time);
                    holder.tv_heji = (TextView) convertView.findViewById(R.id.tv_heji);
                    holder.iv_logo = (ImageView) convertView.findViewById(R.id.iv_logo);
                    holder.iv_cancelBuy = (ImageView) convertView.findViewById(R.id.iv_cancelBuy);
                    // The two button images are fixed, so they are set once at inflate time and
                    // not on rebinding.
                    holder.iv_daifu.setImageDrawable(context.getResources().getDrawable(R.drawable.daifukuan));
                    holder.iv_cancelBuy.setImageDrawable(context.getResources().getDrawable(R.drawable.cancelbtn));
                    holder.rl_btn = (RelativeLayout) convertView.findViewById(R.id.rl_btn);
                    convertView.setTag(holder);
                    break;

                default:
                    break;
            }

        } else {
            switch (type) {
                case TYPE_ONE:
                    // Recycled row: reuse the holder stored as its tag instead of looking the
                    // views up again.
                    holder = (ViewHolder) convertView.getTag();
                    break;
                default:
                    break;
            }
        }

        switch (type) {
            case TYPE_ONE:
                // Glide loads the shop logo and the goods image asynchronously, first showing a
                // half-resolution thumbnail.
                Glide.with(context).load(data.get(position).get("logourl")).thumbnail(0.5f).into(holder.iv_logo);
                Glide.with(context).load(data.get(position).get("imageUrl")).thumbnail(0.5f).into(holder.lv_image);
                holder.tv_buy_name.setText(data.get(position).get("goodsName"));
                holder.tv_waitepay.setText(data.get(position).get("orderState"));
                holder.tv_dianpu.setText(data.get(position).get("businessAllName"));
                holder.tv_size.setText("规格：" + data.get(position).get("models"));
                holder.tv_buy_num.setText("数量：" + data.get(position).get("buyNum"));
                holder.tv_dingdan.setText("订单号：" + data.get(position).get("orderNumber"));
                // Swaps the T between date and time in createTime for a space to make the
                // timestamp readable.
                holder.tv_create_time.setText("下单时间：" + data.get(position).get("createTime").replace("T", " "));
                holder.tv_total.setText("单价：" + data.get(position).get("danjia") + "M");
                // Summary line, for example GoodsTypeNum "2" and orderMoney "30" give "共2种商品，合计:
                // 30M".
                holder.tv_heji.setText("共" + data.get(position).get("GoodsTypeNum") + "种商品，合计: " + data.get(position).get("orderMoney") + "M");

                // Pay tap: saves the anchor view, order number and GID in fields for the later
                // steps, shows a loading dialog and asks for the account info; the
                // GetMyAccountInfo reply continues the flow.
                holder.iv_daifu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        views = v;
                        ordernumber = data.get(position).get("orderNumber");
                        sjid = data.get(position).get("GID");
                        UIHelper2.showDialogForLoading((Activity) context, "加载中...", false);
                        RequestClass.getMyAccountInfo(mInterface, uidStr, sjid, context);
                    }
                });

                // Cancel tap: saves the orderId, then asks for confirmation before sending
                // CancelOrder.
                holder.iv_cancelBuy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        id = data.get(position).get("orderId");
                        // Only the "继续" button sends the request; "放弃" just closes the dialog.
                        new AlertDialog(context).builder()
                                .setTitle("提示")
                                .setMsg("是否继续取消订单?")
                                .setPositiveButton("继续", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        UIHelper2.showDialogForLoading((Activity) context, "加载中...", false);
                                        RequestClass.CancelOrder(mInterface, uidStr, id, (Activity) context);
                                    }
                                }).setNegativeButton("放弃", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).show();
                    }
                });

                // Tapping the row body opens the order detail screen with this order's id,
                // delivery type and state, marked as a non-business order with "0".
                holder.rl_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, OrderDetailNewActivity.class);
                        intent.putExtra("orderId", data.get(position).get("orderId"));
                        intent.putExtra("isBusinessOrder", "0");
                        intent.putExtra("deliverType", data.get(position).get("DeliverGoods"));
                        intent.putExtra("style", data.get(position).get("orderState"));
                        context.startActivity(intent);
                    }
                });
                break;
        }
        return convertView;
    }

    @Override
    public int getItemViewType(int position) {

        // Every position is type 0, which matches TYPE_ONE.
        return 0;
    }

    @Override
    public int getViewTypeCount() {

        // Reports TYPE_COUNT (3) types; only type 0 ever occurs.
        return TYPE_COUNT;
    }

    /**
     * Caches one row's child views so recycled rows skip findViewById.
     */
    class ViewHolder {

        ImageView iv_daifu, iv_logo, lv_image, iv_cancelBuy;
        TextView tv_dianpu, tv_waitepay, tv_buy_name, tv_size, tv_buy_num, tv_dingdan, tv_total, tv_create_time, tv_heji;
        RelativeLayout rl_btn;
    }


    /**
     * Single callback for every request the adapter sends; it branches on methodName, and each
     * branch parses the JSON reply and treats ResultFlag "1" as success.
     */
    final RequestInterface mInterface = new RequestInterface() {
        @Override
        public void onRequestSuccess(String response, String methodName) {

            // CancelOrder reply: hides the loading dialog, and on success finishes the current
            // Activity and opens a fresh order list chosen by ordertype.
            if (methodName.equals("CancelOrder")) {
                try {
                    UIHelper2.hideDialogForLoading();
                    JSONObject js = new JSONObject(response);
                    String ResultFlag = js.getString("ResultFlag");
                    String ResultMsg = js.getString("ResultMsg");
                    if (ResultFlag.equals("1")) {
                        Toast.makeText(context, "订单取消成功", Toast.LENGTH_SHORT).show();
                        if (ordertype.equals("1")) {
                            ((Activity) context).finish();
                            Intent intent1 = new Intent(context, DuiHuanOrderListActivity.class);
                            context.startActivity(intent1);
                        } else {
                            ((Activity) context).finish();
                            Intent intent = new Intent(context, MyMailOrderActivity.class);
                            context.startActivity(intent);
                        }
                    } else {
                        Toast.makeText(context, ResultMsg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else if (methodName.equals("CheckMyTradePassword")) {
                //判断密码是否正确
                try {
                    // On a correct password, PayOrder1 is sent with channel "0". The channel code
                    // is payType minus one: balance "0", Alipay "1", WeChat "2".
                    JSONObject js = new JSONObject(response);
                    String ResultFlag = js.getString("ResultFlag");
                    if (ResultFlag.equals("1")) {
                        RequestClass.PayOrder1(mInterface, ordernumber, "0", context);
                    } else {
                        Toast.makeText(context, js.getString("ResultMsg"), Toast.LENGTH_SHORT).show();

                        // Wrong password: the previous popup's dismiss listener already restored
                        // full opacity, so the window is dimmed again before the password popup
                        // reopens at views.
                        WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
                        lp.alpha = 0.4f;
                        ((Activity) context).getWindow().setAttributes(lp);

                        showPopupWindow3(views);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (methodName.equals("GetMyAccountInfo")) {
                // GetMyAccountInfo reply: hides the loading dialog started by the pay tap, then
                // stores the balance and password flag that the payment popup checks later.
                UIHelper2.hideDialogForLoading();
                //获取用户现金余额和是否设置支付密码
                try {
                    JSONObject js = new JSONObject(response);
                    String ResultFlag = js.getString("ResultFlag");
                    if (ResultFlag.equals("1")) {
                        JSONObject ResultData = js.getJSONObject("ResultData");
                        myRMB = ResultData.getString("MyRMB");
                        isTradePassWord = ResultData.getString("IsTradePassWord");
                        // With the discount card available, the user's choice sets
                        // GetNeedPayData's flag to "1" (use card) or "0"; otherwise "0" is sent
                        // directly.
                        if(TextUtils.equals("1",IsCanUseLiquidationDiscountCard)) {
                            CustomDialog.Builder builder = new CustomDialog.Builder(context);
                            builder.setTitle("折扣卡支付");
                            builder.setMessage("您已购买折扣卡, 是否选用折扣卡进行支付?");
                            builder.setPositiveButton("确定",
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // A new loading dialog covers the payable-amount
                                            // request; the GetNeedPayData branch hides it.
                                            UIHelper2.showDialogForLoading((Activity) context, false);
                                            RequestClass.GetNeedPayData(mInterface, ordernumber, uidStr, sjid, "1", (Activity) context);
                                            dialog.dismiss();
                                        }
                                    });
                            builder.setNegativeButton("取消",
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            UIHelper2.showDialogForLoading((Activity) context, false);
                                            RequestClass.GetNeedPayData(mInterface, ordernumber, uidStr, sjid, "0", (Activity) context);
                                            dialog.dismiss();
                                        }
                                    });
                            builder.create().show();
                        }else{
                            UIHelper2.showDialogForLoading((Activity) context, false);
                            RequestClass.GetNeedPayData(mInterface, ordernumber, uidStr, sjid, "0", (Activity) context);
                        }

                    } else {
                        Toast.makeText(context, js.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else if (methodName.equals("GetNeedPayData")) {
                // GetNeedPayData reply: builds the payment detail text, checks stock and listing
                // state, then opens one of the two payment popups.
                UIHelper2.hideDialogForLoading();
                //获取需要的金额
                try {
                    JSONObject js = new JSONObject(response);
                    String ResultFlag = js.getString("ResultFlag");
                    if (ResultFlag.equals("1")) {
                        JSONObject js2 = js.getJSONObject("ResultData");
                        // Cash amount still due; its value picks the popup below.
                        String needToPay = js2.getString("useNeedAllPayRMB");
                        String str = "";
                        String CouponEdu = js2.getString("CouponEdu");
                        String useNeedPayMa = js2.getString("useNeedPayMa");
                        // Four layouts for the detail text, depending on whether postage (Youfei)
                        // and the coupon (CouponEdu) are zero. For example useNeedPayMa "10", both
                        // zero, useNeedBuxianRMB "2.5" and useNeedPayMaFee "0.3" give
                        // "支付详情：10.00M+2.50元(补现)+0.30元（M管理费）".
                        if (NumTypeExchange.StringToFload(js2.getString("Youfei")) == 0) {
                            if (NumTypeExchange.StringToFload(CouponEdu) == 0) {
                                str = "支付详情：" + df.format(NumTypeExchange.StringToFload(useNeedPayMa)) + "M+" + df.format(NumTypeExchange.StringToFload(js2.getString("useNeedBuxianRMB"))) + "元(补现)+" + df.format(NumTypeExchange.StringToFload(js2.getString("useNeedPayMaFee"))) + "元（M管理费）";

                            } else {
                                str = "支付详情：" + df.format(NumTypeExchange.StringToFload(useNeedPayMa)) + "M+" + df.format(NumTypeExchange.StringToFload(CouponEdu)) + "M(易易红包抵扣)+" + df.format(NumTypeExchange.StringToFload(js2.getString("useNeedBuxianRMB"))) + "元(补现)+" + df.format(NumTypeExchange.StringToFload(js2.getString("useNeedPayMaFee"))) + "元（M管理费）";
                            }
                        } else {
                            if (NumTypeExchange.StringToFload(CouponEdu) == 0) {
                                str = "支付详情：" + df.format(NumTypeExchange.StringToFload(useNeedPayMa)) + "M+" + df.format(NumTypeExchange.StringToFload(js2.getString("useNeedBuxianRMB"))) + "元(补现)+" + df.format(NumTypeExchange.StringToFload(js2.getString("useNeedPayMaFee"))) + "元（M管理费）+" + df.format(NumTypeExchange.StringToFload(js2.getString("Youfei"))) + "元（邮费）";
                            } else {
                                str = "支付详情：" + df.format(NumTypeExchange.StringToFload(useNeedPayMa)) + "M+" + df.format(NumTypeExchange.StringToFload(CouponEdu)) + "M(易易红包抵扣)+" + df.format(NumTypeExchange.StringToFload(js2.getString("useNeedBuxianRMB"))) + "元(补现)+" + df.format(NumTypeExchange.StringToFload(js2.getString("useNeedPayMaFee"))) + "元（M管理费）+" + df.format(NumTypeExchange.StringToFload(js2.getString("Youfei"))) + "元（邮费）";
                            }
                        }

                        // Stock is checked before listing state. StockNum "1" with BuyNum "2"
                        // blocks payment with the sold-out toast.
                        if (NumTypeExchange.StringToFload(js2.getString("StockNum")) < NumTypeExchange.StringToFload(js2.getString("BuyNum"))) {
                            Toast.makeText(context, "该商品已售完，此订单暂无法支付！", Toast.LENGTH_SHORT).show();
                        } else {
                            // Any StatusID other than "0" blocks payment with the delisted toast.
                            if (!js2.getString("StatusID").equals("0")) {
                                Toast.makeText(context, "该商品已下架, 此订单暂无法支付！", Toast.LENGTH_SHORT).show();
                            } else {
                                // Dims the window to 40% before a popup opens; each popup's
                                // dismiss listener sets it back to 1.
                                WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
                                lp.alpha = 0.4f;
                                ((Activity) context).getWindow().setAttributes(lp);

                                // An amount of exactly zero ("0" or "0.00" parse to 0.0) opens the
                                // balance-only popup; any other amount, such as "12.5", opens the
                                // full payment chooser.
                                if (Double.valueOf(needToPay).doubleValue() == 0.0) {
                                    showPopupWindow(views, needToPay, str);
                                } else {
                                    showPopupWindow(views, context, needToPay, str);
                                }
                            }
                        }
                    } else {
                        Toast.makeText(context, js.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else if (methodName.equals("PayOrder1")) {

                // PayOrder1 reply: on success it first saves the order number and type to
                // preferences, then finishes according to the payType chosen in the popup.
                try {
                    JSONObject js = new JSONObject(response);
                    String ResultFlag = js.getString("ResultFlag");
                    if (ResultFlag.equals("1")) {
                        // commit() writes synchronously, so the values are on disk before any
                        // payment screen starts.
                        editor.putString("OrderNumber", ordernumber);
                        editor.putString("orderType", "1");
                        editor.putString("weixinHelpBuyType", "0");
                        editor.commit();

                        // Balance payment is settled by this reply, so the finish screen opens at
                        // once and subscribers get the "订单支付" event.
                        if (payType.equals("1")) {
                            //余额支付
                            Intent intent = new Intent(context, PayFinishDetailActivity.class);
                            ((Activity) context).startActivity(intent);
                            EventBus.getDefault().post(new MessageEvent("订单支付"));
                        } else if (payType.equals("2")) {
                            //支付宝支付
                            JSONObject ResultData = js.getJSONObject("ResultData");
                            // Alipay fields from the reply, including the signing key, go into the
                            // fields that getOrderInfo and sign read; the ALI_PAY message then
                            // runs pay() through mHandler.
                            product_title_str = ResultData.getString("aliTitle");
                            product_des_str = ResultData.getString("aliContant");
                            product_price = ResultData.getString("aliTotalMoney");
                            notify_url_str = ResultData.getString("notify_url");
                            aliPayPid = ResultData.getString("aliPayPid");
                            aliPayAccount = ResultData.getString("aliPayAccount");
                            RSA_PRIVATE = ResultData.getString("aliPaykey");

                            mHandler.sendEmptyMessage(ALI_PAY);
                        } else if (payType.equals("3")) {
                            // WeChat request fields go into the fields the WE_CHAT_PAY case copies
                            // into a PayReq.
                            JSONObject ResultData = js.getJSONObject("ResultData");
                            appId = ResultData.getString("appid");
                            partnerId = ResultData.getString("mch_id");
                            prepayId = ResultData.getString("prepay_id");
                            packageValue = ResultData.getString("package");
                            nonceStr = ResultData.getString("nonce_str");
                            timeStamp = ResultData.getString("timestamp");
                            sign = ResultData.getString("sign");

                            mHandler.sendEmptyMessage(WE_CHAT_PAY);
                        }
                    } else {
                        UIHelper2.hideDialogForLoading();
                        Toast.makeText(context, js.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // Malformed JSON hides the loading dialog and asks the user to reload.
                    e.printStackTrace();
                    UIHelper2.hideDialogForLoading();
                    ToastUtils.showToast(context, "网络数据出错，请重新加载！");
                }

            } else if (methodName.equals("WXPaymentRequest")) {
                // Same handling as the WeChat branch of PayOrder1: store the request fields and
                // post WE_CHAT_PAY.
                try {
                    JSONObject js = new JSONObject(response);
                    String ResultFlag = js.getString("ResultFlag");
                    if (ResultFlag.equals("1")) {
                        JSONObject ResultData = js.getJSONObject("ResultData");
                        appId = ResultData.getString("appid");
                        partnerId = ResultData.getString("mch_id");
                        prepayId = ResultData.getString("prepay_id");
                        packageValue = ResultData.getString("package");
                        nonceStr = ResultData.getString("nonce_str");
                        timeStamp = ResultData.getString("timestamp");
                        sign = ResultData.getString("sign");

                        mHandler.sendEmptyMessage(WE_CHAT_PAY);
                    } else {
                        UIHelper2.hideDialogForLoading();
                        Toast.makeText(context, js.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            } else if (methodName.equals("AliPayRequest")) {
                // Same handling as the Alipay branch of PayOrder1: store the order and key fields
                // and post ALI_PAY.
                try {
                    JSONObject js = new JSONObject(response);
                    String ResultFlag = js.getString("ResultFlag");
                    if (ResultFlag.equals("1")) {
                        JSONObject ResultData = js.getJSONObject("ResultData");
                        product_title_str = ResultData.getString("aliTitle");
                        product_des_str = ResultData.getString("aliContant");
                        product_price = ResultData.getString("aliTotalMoney");
                        notify_url_str = ResultData.getString("notify_url");
                        aliPayPid = ResultData.getString("aliPayPid");
                        aliPayAccount = ResultData.getString("aliPayAccount");
                        RSA_PRIVATE = ResultData.getString("aliPaykey");

                        mHandler.sendEmptyMessage(ALI_PAY);
                    } else {
                        UIHelper2.hideDialogForLoading();
                        Toast.makeText(context, js.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };


    /**
     * Formats amounts with exactly two decimals, for example 2.5 becomes "2.50" and 10 becomes
     * "10.00".
     */
    DecimalFormat df = new DecimalFormat("0.00");

    /**
     * Trade-password popup: its finish callback sends the password to CheckMyTradePassword, whose
     * reply either sends PayOrder1 or reopens this popup.
     */
    private void showPopupWindow3(View view22) {

        // 一个自定义的布局，作为显示的内容
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(context.LAYOUT_INFLATER_SERVICE);
        View contentView = LayoutInflater.from(context).inflate(
                R.layout.popwindow_password, null);

        final PasswordView mPasswordInputView = (PasswordView) contentView.findViewById(R.id.pwd_view);

        // 创建一个PopuWidow对象
        final PopupWindow popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        // Restores full opacity however the popup closes: by cancel, by finishing input or by
        // touching outside.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
                lp.alpha = 1f;
                ((Activity) context).getWindow().setAttributes(lp);
            }
        });

        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        // 设置允许在外点击消失
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // 设置好参数之后再show
        popupWindow.showAtLocation(view22, Gravity.BOTTOM, 0, 0);
        popupWindow.showAsDropDown(view22);

        mPasswordInputView.setOnCancleInput(new OnPasswordInputCancle() {
            @Override
            public void inputCancle() {
                popupWindow.dismiss();
            }
        });

        // Dismissing first undoes the dimming; views is set so a wrong-password reply reopens the
        // popup at the same anchor.
        mPasswordInputView.setOnFinishInput(new OnPasswordInputFinish() {
            @Override
            public void inputFinish() {
                popupWindow.dismiss();
                views = view22;
                String password = mPasswordInputView.getStrPassword();
                RequestClass.checkMyTradePassword(mInterface, uidStr, password, context);

            }
        });
    }

    /**
     * Full payment chooser: shows the amount and detail text, lets the user pick one of three
     * channels and starts the matching step. Inside this method and its listeners, context means
     * the parameter, not the field.
     */
    public void showPopupWindow(final View view2, Context context, String needToPay, String needToPayDetail) {

        // 一个自定义的布局，作为显示的内容
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(context.LAYOUT_INFLATER_SERVICE);
        View contentView = LayoutInflater.from(context).inflate(
                R.layout.popwindow_tjgoods_pay, null);
        ImageView img_cancle = (ImageView) contentView.findViewById(R.id.img_cancle);
        TextView txt_price = (TextView) contentView.findViewById(R.id.txt_price);
        TextView txt_paydetail = (TextView) contentView.findViewById(R.id.txt_paydetail);
        final Button btn_pay = (Button) contentView.findViewById(R.id.btn_pay);
        final RadioButton rb_zhifubao = (RadioButton) contentView.findViewById(R.id.rb_zhifubao_partner);
        final RadioButton rb_yue = (RadioButton) contentView.findViewById(R.id.rb_yue_partner);
        final RadioButton rb_weixin = (RadioButton) contentView.findViewById(R.id.rb_weixin_partner);

        // Amount due with two decimals plus "元", for example "12.5" shows "12.50元".
        txt_price.setText(df.format(NumTypeExchange.StringToFload(needToPay)) + "元");
        txt_paydetail.setText(needToPayDetail);
        // Cleared so a channel chosen in an earlier popup is not reused; the user must tap one
        // again.
        payType = "";
        // 创建一个PopuWidow对象
        final PopupWindow popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
                lp.alpha = 1f;
                ((Activity) context).getWindow().setAttributes(lp);
            }
        });

        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        // 设置允许在外点击消失
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // 设置好参数之后再show
        popupWindow.showAtLocation(view2, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
        popupWindow.showAsDropDown(view2);

        img_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });


        // The three radio buttons are made exclusive by hand: each listener checks its own button,
        // clears the other two and sets payType.
        rb_zhifubao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rb_zhifubao.setChecked(true);
                rb_yue.setChecked(false);
                rb_weixin.setChecked(false);
                payType = "2";
            }
        });

        rb_yue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rb_zhifubao.setChecked(false);
                rb_yue.setChecked(true);
                rb_weixin.setChecked(false);
                payType = "1";
            }
        });
        rb_weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rb_zhifubao.setChecked(false);
                rb_yue.setChecked(false);
                rb_weixin.setChecked(true);
                payType = "3";
            }
        });

        // Shows a processing dialog, then follows the chosen channel. Each failing branch hides
        // the dialog itself; branches that send PayOrder1 leave it for the reply handling.
        btn_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view3) {
                views = view3;
                if (payType.equals("1") || payType.equals("2") || payType.equals("3")) {
                    UIHelper2.showDialogForLoading((Activity) context, "订单正在处理中，请不要进行其他操作...", false);
                    if (payType.equals("2")) {
                        popupWindow.dismiss();
                        RequestClass.PayOrder1(mInterface, ordernumber, "1", context);

                    } else if (payType.equals("1")) {
                        // Balance check compares floats. For example myRMB "5" and needToPay "8.5"
                        // gives 5 < 8.5, so the user is told the balance is too low.
                        if (NumTypeExchange.StringToFload(myRMB) < NumTypeExchange.StringToFload(needToPay)) {
                            ToastUtils.showToast((Activity) context, "您的可用现金余额不足,请选择其他支付方式");
                            UIHelper2.hideDialogForLoading();
                        } else {
                            if (isTradePassWord.equals("0")) {
                                UIHelper2.hideDialogForLoading();
                                ToastUtils.showToast((Activity) context, "请前往个人信息设置支付密码");
                            } else if (isTradePassWord.equals("1")) {

                                // Dismissing restores opacity through the listener, so the window
                                // is dimmed again afterwards for the password popup.
                                popupWindow.dismiss();
                                UIHelper2.hideDialogForLoading();
                                WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
                                lp.alpha = 0.4f;
                                ((Activity) context).getWindow().setAttributes(lp);

                                showPopupWindow3(view2);
                            }
                        }
                    } else if (payType.equals("3")) {
                        // Uses the install state from the last getView call; without WeChat
                        // installed no PayOrder1 request is sent.
                        if (haveInstallWX) {
                            popupWindow.dismiss();
                            RequestClass.PayOrder1(mInterface, ordernumber, "2", context);
                        } else {
                            UIHelper2.hideDialogForLoading();
                            ToastUtils.showToast(context, "请前去安装微信");
                        }
                    }
                } else {
                    // With no channel chosen, payType is still "" and this dialog asks the user to
                    // choose one.
                    new AlertDialog((Activity) context).builder()
                            .setTitle("提示")
                            .setMsg("请选择一种支付方式！")
                            .setPositiveButton("知道了", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            }).show();
                }
            }
        });
    }

    // 无需补现金时只提供余额支付
    private void showPopupWindow(final View view2, String needToPay, String needToPayDetail) {

        // 一个自定义的布局，作为显示的内容
        LayoutInflater inflater = (LayoutInflater) ((Activity) context)
                .getSystemService(context.LAYOUT_INFLATER_SERVICE);
        // Balance-only popup for orders with no cash due: the Alipay and WeChat rows are hidden
        // and balance is preselected.
        View contentView = LayoutInflater.from((Activity) context).inflate(
                R.layout.popwindow_pay, null);
        ImageView img_cancle = (ImageView) contentView.findViewById(R.id.img_cancle);
        TextView txt_price = (TextView) contentView.findViewById(R.id.txt_price);
        final Button btn_pay = (Button) contentView.findViewById(R.id.btn_pay);
        final RadioButton rb_zhifubao = (RadioButton) contentView.findViewById(R.id.rb_zhifubao_partner);
        contentView.findViewById(R.id.rl_zhifubao).setVisibility(View.GONE);
        final RadioButton rb_yue = (RadioButton) contentView.findViewById(R.id.rb_yue_partner);
        rb_yue.setChecked(true);
        // Set together with the check mark, so pressing pay without tapping anything still takes
        // the balance branch.
        payType = "1";
        final RadioButton rb_weixin = (RadioButton) contentView.findViewById(R.id.rb_weixin_partner);
        contentView.findViewById(R.id.rl_weixin).setVisibility(View.GONE);

        // The detail string goes into the price view, in 16sp text.
        txt_price.setText(needToPayDetail);
        txt_price.setTextSize(16f);
        // 创建一个PopuWidow对象
        final PopupWindow popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
                lp.alpha = 1f;
                ((Activity) context).getWindow().setAttributes(lp);
            }
        });

        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        // 设置允许在外点击消失
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // 设置好参数之后再show
        popupWindow.showAtLocation(view2, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
        popupWindow.showAsDropDown(view2);

        img_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        // Only the balance button has a listener in this popup, and it always sets payType to "1".
        rb_yue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rb_zhifubao.setChecked(false);
                rb_yue.setChecked(true);
                rb_weixin.setChecked(false);
                payType = "1";
            }
        });

        // Same branching as the full chooser, but payType can only be "1" here.
        btn_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view3) {
                views = view3;
                if (payType.equals("1") || payType.equals("2") || payType.equals("3")) {
                    UIHelper2.showDialogForLoading((Activity) context, "订单正在处理中，请不要进行其他操作...", false);
                    if (payType.equals("2")) {
                        popupWindow.dismiss();
                        RequestClass.PayOrder1(mInterface, ordernumber, "1", context);

                    } else if (payType.equals("1")) {
                        // needToPay is zero on this path, so for example myRMB "0" gives 0 < 0,
                        // which is false, and the password step follows.
                        if (NumTypeExchange.StringToFload(myRMB) < NumTypeExchange.StringToFload(needToPay)) {
                            ToastUtils.showToast((Activity) context, "您的可用现金余额不足,请选择其他支付方式");
                            UIHelper2.hideDialogForLoading();
                        } else {
                            if (isTradePassWord.equals("0")) {
                                UIHelper2.hideDialogForLoading();
                                ToastUtils.showToast((Activity) context, "请前往个人信息设置支付密码");
                            } else if (isTradePassWord.equals("1")) {

                                popupWindow.dismiss();
                                UIHelper2.hideDialogForLoading();
                                WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
                                lp.alpha = 0.4f;
                                ((Activity) context).getWindow().setAttributes(lp);

                                showPopupWindow3(view2);
                            }
                        }
                    } else if (payType.equals("3")) {
                        if (haveInstallWX) {
                            popupWindow.dismiss();
                            RequestClass.PayOrder1(mInterface, ordernumber, "2", context);
                        } else {
                            UIHelper2.hideDialogForLoading();
                            ToastUtils.showToast(context, "请前去安装微信");
                        }
                    }
                } else {
                    new AlertDialog((Activity) context).builder()
                            .setTitle("提示")
                            .setMsg("请选择一种支付方式！")
                            .setPositiveButton("知道了", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            }).show();
                }
            }
        });
    }




    /**
     * Static signing key, overwritten from aliPaykey on each Alipay reply and read by sign() when
     * pay() runs; being static, it is shared by all adapter instances.
     */
    public static String RSA_PRIVATE = "";
    // 支付宝公钥
    public static final String RSA_PUBLIC = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCnxj/9qwVfgoUh/y2W89L6BkRAFljhNhgPdyPuBV64bfQNN1PjbCzkIM6qRdKBoLPXmKKMiFYnkd6rAoprih3/PrQEB/VsW8OoM8fxn67UDYuyBTqA23MML9q1+ilIZwBC2AQ2UBVOrFXfFl75p6/B5KsiNG9zpgmLCUYuLkxpLQIDAQAB";

    /**
     * Static seller account and partner id from the Alipay reply, written into the seller_id and
     * partner entries of the order string.
     */
    public static String aliPayAccount = "";
    public static String aliPayPid = "";

    /**
     * Result of isWXAppInstalled from the most recent getView call.
     */
    private boolean haveInstallWX = false;

    /**
     * The message codes SDK_PAY_FLAG (1), ALI_PAY (3), WE_CHAT_PAY (0) and 0x120 share one switch
     * in mHandler, so they must stay distinct.
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * Passed unchanged with tn_str to the UnionPay plugin from the 0x120 case.
     */
    private String mMode = "00";

    /**
     * Starts the UnionPay payment activity from the given Activity with transaction number tn_strs
     * and mode mMode.
     */
    public void doStartUnionPayPlugin(Activity activity, String tn_strs, String mMode) {
        UPPayAssistEx.startPayByJAR(activity, PayActivity.class, null, null, tn_strs, mMode);
    }

    /**
     * Builds the Alipay order string from the fields set by the last Alipay reply, signs it,
     * URL-encodes only the signature and appends the sign and sign_type entries. PayTask.pay then
     * runs on a new thread, and its result comes back to mHandler as SDK_PAY_FLAG.
     */
    public void pay() {

        // 订单
        String orderInfo = getOrderInfo(product_title_str, product_des_str, product_price);

        // 对订单做RSA 签名
        String sign = sign(orderInfo);
        // The Java platform always provides UTF-8, so this catch only satisfies the checked
        // exception.
        try {
            // 仅需对sign 做URL编码
            sign = URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // 完整的符合支付宝参数规范的订单信息
        final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + getSignType();

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask((Activity) context);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo, true);

                // The result string goes back through mHandler so PayResult parsing and screen
                // changes happen on the handler's thread, not the payment thread.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();

    }

    /**
     * Joins key="value" pairs with &; the values are not escaped. For example subject "A" and
     * price "9.90" yield ...&subject="A"&body="..."&total_fee="9.90"&.... It reads ordernumber,
     * aliPayPid, aliPayAccount and notify_url_str, so those must be set first.
     */
    public String getOrderInfo(String subject, String body, String price) {

        // 签约合作者身份ID
        String orderInfo = "partner=" + "\"" + aliPayPid + "\"";

        // 签约卖家支付宝账号
        orderInfo += "&seller_id=" + "\"" + aliPayAccount + "\"";

        // 商户网站唯一订单号
        orderInfo += "&out_trade_no=" + "\"" + ordernumber + "\"";

        // 商品名称
        orderInfo += "&subject=" + "\"" + subject + "\"";

        // 商品详情
        orderInfo += "&body=" + "\"" + body + "\"";

        // 商品金额
        orderInfo += "&total_fee=" + "\"" + price + "\"";

        // 服务器异步通知页面路径
        orderInfo += "&notify_url=" + "\"" + notify_url_str + "\"";

        // 服务接口名称， 固定值
        orderInfo += "&service=\"mobile.securitypay.pay\"";

        // 支付类型， 固定值
        orderInfo += "&payment_type=\"1\"";

        // 参数编码， 固定值
        orderInfo += "&_input_charset=\"utf-8\"";

        // 设置未付款交易的超时时间
        orderInfo += "&it_b_pay=\"30m\"";

        // 支付宝处理完请求后，当前页面跳转到商户指定页面的路径
        orderInfo += "&return_url=\"m.alipay.com\"";

        // The signature is computed over exactly this string, so any change to it must happen
        // before sign() is called.
        return orderInfo;
    }

    /**
     * get the sign type we use. 获取签名方式
     */
    private String getSignType() {
        // Names the RSA scheme that sign() uses through SignUtils.
        return "sign_type=\"RSA\"";
    }

    /**
     * Posted after an Alipay reply has filled the order fields; the handler then calls pay().
     */
    private static final int ALI_PAY = 3;

    /**
     * sign the order info. 对订单信息进行签名
     *
     * @param content 待签名订单信息
     */
    private String sign(String content) {
        // Uses RSA_PRIVATE as it stands at call time, which is the key from the latest Alipay
        // reply.
        return SignUtils.sign(content, RSA_PRIVATE);
    }

    private static final int WE_CHAT_PAY = 0;
    /**
     * Replaced in every getView call; the WE_CHAT_PAY case sends through whichever instance was
     * created last.
     */
    private IWXAPI msgApi;
    /**
     * Subject, body, price and notify URL from the Alipay reply, read by getOrderInfo.
     */
    private String product_title_str, product_des_str, product_price, notify_url_str;
    /**
     * Transaction number for UnionPay; the 0x120 case checks it for empty before starting the
     * plugin.
     */
    private String tn_str;

    /**
     * Created with no Looper argument, so it delivers on the thread that built the adapter. Both
     * the reply callbacks and the Alipay worker thread route SDK launches and results through it.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // PayResult splits Alipay's result string into its status and signed result
                    // parts.
                    PayResult payResult = new PayResult((String) msg.obj);
                    // 支付宝返回此次支付结果及加签
                    String resultInfo = payResult.getResult();

                    String resultStatus = payResult.getResultStatus();

                    // Status "9000" counts as paid and is handled like a balance payment: the
                    // finish screen opens and "订单支付" is posted. Any other status only hides the
                    // loading dialog, and "8000" also shows a pending-confirmation toast.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        UIHelper2.hideDialogForLoading();
                        Intent intent = new Intent(context, PayFinishDetailActivity.class);
                        ((Activity) context).startActivity(intent);
                        EventBus.getDefault().post(new MessageEvent("订单支付"));

                    } else {
                        UIHelper2.hideDialogForLoading();

                        // "8000"代表支付结果还在等待确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                            ToastUtils.showToast(context, "支付结果确认中");
                        }
                    }

                    break;
                }
                // Runs pay(), which starts its own worker thread, so this case returns at once.
                case ALI_PAY: {
                    pay();
                    break;
                }

                case WE_CHAT_PAY: {


                    // Copies the request fields from the latest WeChat reply into a PayReq and
                    // hands it to the WeChat app through msgApi.
                    PayReq req = new PayReq();
                    req.appId = appId;
                    req.partnerId = partnerId;
                    req.prepayId = prepayId;
                    req.packageValue = packageValue;
                    req.nonceStr = nonceStr;
                    req.timeStamp = timeStamp;
                    req.sign = sign;
                    msgApi.sendReq(req);//调用微信的接口
                    break;
                }
                // An empty tn_str shows a network-error toast and returns before the UnionPay
                // plugin starts; otherwise the plugin starts with tn_str and mMode.
                case 0x120: {
                    // 获取tn失败，一般为联网问题
                    if (tn_str.equals("")) {
                        ToastUtils.showToast(context, "网络数据出错，请重新加载！");
                        return;
                    }
                    // 调起银联支付
                    doStartUnionPayPlugin((Activity) context, tn_str, mMode);
                    break;
                }

                default: {
                    break;
                }
            }
        }

    };

    /**
     * WeChat payment request fields, set by the PayOrder1 and WXPaymentRequest replies and read
     * only by the WE_CHAT_PAY case.
     */
    private String appId;
    private String partnerId;
    private String prepayId;
    private String packageValue;
    private String nonceStr;
    private String timeStamp;
    /**
     * In pay(), a local variable also named sign hides this field, so the Alipay signature never
     * changes the WeChat sign value.
     */
    private String sign;
}
