/*
 * Runs the screen for prepaying a handling-fee balance, from loading the prepay tiers to paying
 * for the chosen amount. initData requests the tier list, and that response fires a second request
 * for the user's balance and trade-password flag; both results are kept in fields. Tapping a tier,
 * or entering a custom amount, asks the server to create a prepay order, whose order number is
 * then paid by balance, Alipay or WeChat from a bottom popup. Every server reply comes back
 * through mInterface keyed by service name, and SDK work is handed to mHandler by message code on
 * the main thread.
 */
package com.valsazo.qibangyilian.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.base.BaseActivity;
import com.valsazo.qibangyilian.tool.NumTypeExchange;
import com.valsazo.qibangyilian.tool.OnPasswordInputCancle;
import com.valsazo.qibangyilian.tool.OnPasswordInputFinish;
import com.valsazo.qibangyilian.tool.PayResult;
import com.valsazo.qibangyilian.tool.RequestClass;
import com.valsazo.qibangyilian.tool.RequestInterface;
import com.valsazo.qibangyilian.tool.SignUtils;
import com.valsazo.qibangyilian.tool.ToastUtils;
import com.valsazo.qibangyilian.tool.UIHelper2;
import com.valsazo.qibangyilian.ui.LoginActivity;
import com.valsazo.qibangyilian.ui.MyMDetailActivity;
import com.valsazo.qibangyilian.ui.PayFinishDetailActivity;
import com.valsazo.qibangyilian.view.AlertDialog;
import com.valsazo.qibangyilian.view.PasswordView;
import com.valsazo.qibangyilian.view.etCustomDialog;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*预存钱的时候*/
public class PrestoreMoneyActivity extends BaseActivity implements View.OnClickListener {
    //==========================================
    // 支付宝支付数据的参数如下
    //==========================================
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Message code that mHandler turns into a call to pay(), sent once the Alipay order parameters
     * have arrived from the server.
     */
    private static final int ALI_PAY = 3;
    public static final String RSA_PUBLIC = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCnxj/9qwVfgoUh/y2W89L6BkRAFljhNhgPdyPuBV64bfQNN1PjbCzkIM6qRdKBoLPXmKKMiFYnkd6rAoprih3/PrQEB/VsW8OoM8fxn67UDYuyBTqA23MML9q1+ilIZwBC2AQ2UBVOrFXfFl75p6/B5KsiNG9zpgmLCUYuLkxpLQIDAQAB";
    /**
     * Filled from the "aliPaykey" field of a payment response just before signing, so sign() only
     * has a value after PayPrestoreOrder or AliPayRequest has succeeded.
     */
    public static String RSA_PRIVATE = "";
    /**
     * Like aliPayAccount below, set from the same payment response and copied into the partner and
     * seller_id fields of the order string by getOrderInfo.
     */
    public static String aliPayPid="";
    public static String aliPayAccount="";
    private static final int MY_MA = 888;
    /**
     * ll_money1 to ll_money5 map to tier indexes 0 to 4 of moneylist; ll_money6 opens the
     * custom-amount dialog instead.
     */
    private LinearLayout ll_money1, ll_money2, ll_money3, ll_money4, ll_money5, ll_money6;
    private TextView tv_money1, tv_money2, tv_money3, tv_money4, tv_money5, tv_right;
    private TextView tv_donate1, tv_donate2, tv_donate3, tv_donate4, tv_donate5;
    private TextView tv_charge, tv_limit;
    private View views;
    private String uidStr;
    /**
     * Shared per-order state: order_num_str comes from GeneratePrestoreOrder, useNeedAllPayRMB is
     * the amount being paid, myRMB and isTradePassWord come from GetMyAccountInfo, and payType is
     * "1" for balance, "2" for Alipay or "3" for WeChat, staying "" until a radio button is
     * tapped.
     */
    private String tn_str, order_num_str, useNeedPayMa, useNeedBuxianRMB, useNeedAllPayRMB, useNeedPayMaFee,
            myRMB, payType = "", product_price, product_title_str, product_des_str, notify_url_str,
            ComeMaFee,CouponEdu, Give, Youfei,isTradePassWord="";
    /**
     * Parallel lists filled in server order, so index i of each list describes the same tier; they
     * stay null until the tier request succeeds.
     */
    private ArrayList<String> givelist, moneylist, ComeMaFeelist;

    private static final int GetMyAccountInfo = 66;
    /**
     * Starts as null, so the first += in the tier callback yields a string that begins with
     * "null"; the display code strips that text out again.
     */
    private String limitlist;
    private String ratelist;
    private IWXAPI msgApi;
    /**
     * The WeChat branch of the pay button only goes ahead while this is true.
     */
    private boolean haveInstallWX = false;
    /**
     * Passed unchanged as the mode argument when the UnionPay plugin is started.
     */
    private String mMode = "00";
    /**
     * These seven fields hold the WeChat prepay response and are copied one to one into a PayReq
     * when mHandler gets message 0.
     */
    private String appId;
    private String partnerId;
    private String prepayId;
    private String packageValue;
    private String nonceStr;
    private String timeStamp;
    private String sign;

    @Override
    public int intiLayout() {
        return R.layout.activity_prestore_money;
    }

    /**
     * Binds the views and turns on the title bar's right-hand "记录" link, which later opens the
     * record screen.
     */
    @Override
    protected void initView() {
        setBackBtn();
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("预存手续费");
        tv_right = (TextView) findViewById(R.id.tv_right);
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText("记录");
        ll_money1 = (LinearLayout) findViewById(R.id.ll_money1);
        ll_money2 = (LinearLayout) findViewById(R.id.ll_money2);
        ll_money3 = (LinearLayout) findViewById(R.id.ll_money3);
        ll_money4 = (LinearLayout) findViewById(R.id.ll_money4);
        ll_money5 = (LinearLayout) findViewById(R.id.ll_money5);
        ll_money6 = (LinearLayout) findViewById(R.id.ll_money6);
        tv_money1 = (TextView) findViewById(R.id.tv_money1);
        tv_money2 = (TextView) findViewById(R.id.tv_money2);
        tv_money3 = (TextView) findViewById(R.id.tv_money3);
        tv_money4 = (TextView) findViewById(R.id.tv_money4);
        tv_money5 = (TextView) findViewById(R.id.tv_money5);
        tv_donate1 = (TextView) findViewById(R.id.tv_donate1);
        tv_donate2 = (TextView) findViewById(R.id.tv_donate2);
        tv_donate3 = (TextView) findViewById(R.id.tv_donate3);
        tv_donate4 = (TextView) findViewById(R.id.tv_donate4);
        tv_donate5 = (TextView) findViewById(R.id.tv_donate5);
        tv_charge = (TextView) findViewById(R.id.tv_charge);
        tv_limit = (TextView) findViewById(R.id.tv_limit);
    }

    /**
     * Reads the stored uid, which is "" when none is saved, and starts the tier request; the
     * balance request is chained from that response, so both arrive before the screen is usable.
     */
    @Override
    protected void initData() {
        SharedPreferences setting = getSharedPreferences("settings", MODE_PRIVATE);
        uidStr = setting.getString("uid", "");

        UIHelper2.showDialogForLoading(this, "加载中", false);
        // Its reply lands in mInterface under "GetBusinessPrestoreQuotaAndReward"; the blocking
        // loading dialog shown above is hidden there.
        RequestClass.GetBusinessPrestoreQuotaAndReward(mInterface, uidStr, this);
    }

    @Override
    protected void initListener() {
        ll_money1.setOnClickListener(this);
        ll_money2.setOnClickListener(this);
        ll_money3.setOnClickListener(this);
        ll_money4.setOnClickListener(this);
        ll_money5.setOnClickListener(this);
        ll_money6.setOnClickListener(this);
        tv_right.setOnClickListener(this);
    }

    /**
     * Tier taps store the tier amount and request a new order with that tier's gift and fee; the
     * order popup opens only when the server answers.
     */
    @Override
    public void onClick(View v) {
        // Remembered as the anchor for the payment popup, which is shown later from the
        // asynchronous order callback.
        views = v;
        // Until the tier list has loaded, every tap except the record link is ignored, which also
        // keeps the get() calls below from touching null lists.
        if (moneylist == null && v.getId() != R.id.tv_right) return;
        switch (v.getId()) {
            case R.id.ll_money1:
                UIHelper2.showDialogForLoading(this, "加载中", false);
                // Each tier row passes the same index into all three lists, so a server reply with
                // fewer than five tiers makes these get() calls fail for the missing rows.
                useNeedAllPayRMB = moneylist.get(0);
                RequestClass.GeneratePrestoreOrder(mInterface, uidStr, moneylist.get(0), givelist.get(0), ComeMaFeelist.get(0), this);
                break;
            case R.id.ll_money2:
                UIHelper2.showDialogForLoading(this, "加载中", false);
                useNeedAllPayRMB = moneylist.get(1);
                RequestClass.GeneratePrestoreOrder(mInterface, uidStr, moneylist.get(1), givelist.get(1), ComeMaFeelist.get(1), this);
                break;
            case R.id.ll_money3:
                UIHelper2.showDialogForLoading(this, "加载中", false);
                useNeedAllPayRMB = moneylist.get(2);
                RequestClass.GeneratePrestoreOrder(mInterface, uidStr, moneylist.get(2), givelist.get(2), ComeMaFeelist.get(2), this);
                break;
            case R.id.ll_money4:
                UIHelper2.showDialogForLoading(this, "加载中", false);
                useNeedAllPayRMB = moneylist.get(3);
                RequestClass.GeneratePrestoreOrder(mInterface, uidStr, moneylist.get(3), givelist.get(3), ComeMaFeelist.get(3), this);
                break;
            case R.id.ll_money5:
                UIHelper2.showDialogForLoading(this, "加载中", false);
                useNeedAllPayRMB = moneylist.get(4);
                RequestClass.GeneratePrestoreOrder(mInterface, uidStr, moneylist.get(4), givelist.get(4), ComeMaFeelist.get(4), this);
                break;
            case R.id.ll_money6:
                // The custom amount goes through a dialog that picks gift and fee from the tiers
                // before it makes the same order request.
                showSDCustomEditDialog2();
                break;
            case R.id.tv_right:
                // Type "4" is passed to the detail screen as its record category.
                Intent intent = new Intent(this, MyMDetailActivity.class);
                intent.putExtra("Type", "4");
                startActivity(intent);
                break;

        }
    }

    /**
     * Shows the bottom sheet that picks balance, Alipay or WeChat for the order already created in
     * order_num_str; the caller dims the window first and the dismiss listener restores it.
     */
    private void showPopupWindow(final View parent) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = LayoutInflater.from(this).inflate(R.layout.popwindow_tjgoods_pay, null);
        ImageView img_cancle = (ImageView) view.findViewById(R.id.img_cancle);
        TextView txt_price = (TextView) view.findViewById(R.id.txt_price);
        txt_price.setText(useNeedAllPayRMB + "元");
        Button btn_pay = (Button) view.findViewById(R.id.btn_pay);
        final RadioButton rb_zhifubao = (RadioButton) view.findViewById(R.id.rb_zhifubao_partner);
        final RadioButton rb_yue = (RadioButton) view.findViewById(R.id.rb_yue_partner);
        final RadioButton rb_weixin = (RadioButton) view.findViewById(R.id.rb_weixin_partner);
        // Creating the PopupWindow
        final PopupWindow popup = new PopupWindow(view, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Every way of closing the popup, whether cancel, outside touch or pay, restores full
        // window alpha after the caller dimmed it to 0.4.
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        popup.setAnimationStyle(R.style.mypopwindow_anim_style);
        popup.setFocusable(true);
        popup.setOutsideTouchable(true);
        popup.showAtLocation(parent, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
        popup.showAsDropDown(parent);
        img_cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });
        //支付宝选择
        rb_zhifubao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The three radio buttons are handled by hand as one group: each click checks
                // itself, unchecks the other two and records its code in payType.
                rb_zhifubao.setChecked(true);
                rb_yue.setChecked(false);
                rb_weixin.setChecked(false);
                payType = "2";
            }
        });
        //余额支付选择
        rb_yue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rb_zhifubao.setChecked(false);
                rb_yue.setChecked(true);
                rb_weixin.setChecked(false);
                payType = "1";
            }
        });
        rb_weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rb_zhifubao.setChecked(false);
                rb_yue.setChecked(false);
                rb_weixin.setChecked(true);
                payType = "3";
            }
        });
        // payType lives in a field, so a choice made in an earlier popup still counts here if the
        // user reopens the sheet without tapping a button.
        btn_pay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // payType is still "" when nothing has been tapped, which is the case this alert
                // covers.
                if (!payType.equals("1") && !payType.equals("2") && !payType.equals("3")) {
                    new AlertDialog(PrestoreMoneyActivity.this).builder().setTitle("提示").setMsg("请选择一种支付方式！")
                            .setPositiveButton("知道了", new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {

                                }
                            }).show();
                } else {

                    // Every branch below either starts a request, whose callback hides this
                    // dialog, or hides it itself on a local failure.
                    UIHelper2.showDialogForLoading(PrestoreMoneyActivity.this, "订单正在处理中，请不要进行其他操作...", false);

                    if (payType.equals("2")) {
                        popup.dismiss();
                        // Channel code "1" asks the server for Alipay parameters; the reply
                        // arrives under "PayPrestoreOrder" and is handed on to pay() through
                        // mHandler.
                        RequestClass.PayPrestoreOrder(mInterface, order_num_str, "1", PrestoreMoneyActivity.this);

                    } else if (payType.equals("1")) {
                        // Balance payment first compares the available balance fetched by
                        // GetMyAccountInfo with the amount, both converted by
                        // NumTypeExchange.StringToFload.
                        if (NumTypeExchange.StringToFload(myRMB) < NumTypeExchange.StringToFload(useNeedAllPayRMB)) {
                            ToastUtils.showToast(PrestoreMoneyActivity.this, "您的可用现金余额不足,请选择其他支付方式");
                            UIHelper2.hideDialogForLoading();
                        } else {
                            // "0" means no trade password is set and "1" means one is set; the
                            // field stays "" if GetMyAccountInfo has not answered or failed, which
                            // lands in the last branch.
                            if (isTradePassWord.equals("0")) {
                                UIHelper2.hideDialogForLoading();
                                ToastUtils.showToast(PrestoreMoneyActivity.this, "请前往个人信息设置支付密码");
                            } else if (isTradePassWord.equals("1")) {
                                // Instead of paying at once, the password popup opens; the order
                                // is charged only after the server accepts the password in the
                                // CheckMyTradePassword callback.
                                popup.dismiss();
                                UIHelper2.hideDialogForLoading();
                                WindowManager.LayoutParams lp = getWindow().getAttributes();
                                lp.alpha = 0.4f;
                                getWindow().setAttributes(lp);
                                showPopupWindow3(parent);
                            } else {
                                UIHelper2.hideDialogForLoading();
                                ToastUtils.showToast(PrestoreMoneyActivity.this, "网络数据出错，请重新加载！");
                            }
                        }
                    } else if (payType.equals("3")) {
                        if (haveInstallWX) {
                            popup.dismiss();
                            // Channel code "2" asks the server for WeChat prepay data, which is
                            // then sent to the WeChat app through mHandler message 0.
                            RequestClass.PayPrestoreOrder(mInterface, order_num_str, "2", PrestoreMoneyActivity.this);
                        } else {
                            UIHelper2.hideDialogForLoading();
                            ToastUtils.showToast(PrestoreMoneyActivity.this, "请前去安装微信");
                        }
                    }

                }
            }
        });
    }

    /**
     * Starts the UnionPay plugin with a transaction number and mode; only the message 288 branch
     * of mHandler calls it.
     */
    public void doStartUnionPayPlugin(Activity activity, String tn, String mode) {
        UPPayAssistEx.startPayByJAR(activity, PayActivity.class, null, null, tn, mode);
    }

    /**
     * sign the order info and start the Alipay payment. 签名订单信息并发起支付宝支付
     */
    public void pay() {
        // Runs after the PayPrestoreOrder or AliPayRequest callback has filled the product fields,
        // notify URL, partner ids and RSA_PRIVATE, all of which go into the signed string.
        Log.i("===", product_title_str + "=b==" + product_des_str + "===" + product_price);
        String orderInfo = getOrderInfo(product_title_str, product_des_str, product_price);
        // The signature covers exactly the orderInfo string, so the parameters must not change
        // between signing and sending.
        String sign = sign(orderInfo);
        try {
            // The signature is URL-encoded before it is quoted into payInfo; if UTF-8 were not
            // supported, the raw signature would be used.
            sign = URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Final request: the signed fields, then &sign="…", then &sign_type="RSA".
        final String payInfo = orderInfo + "&sign=" + "\"" + sign + "\"" + "&" + getSignType();
        // 新建任务
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // PayTask.pay blocks until the Alipay screen returns, which is why it runs on a
                // new thread rather than on the main thread.
                PayTask alipay = new PayTask(PrestoreMoneyActivity.this);// 这里会跳转到支付页面的
                String result = alipay.pay(payInfo, true);// 开始执行支付工作
                Message msg = new Message();// 消息通知
                msg.what = SDK_PAY_FLAG;// 让结果通知
                msg.obj = result;
                // The raw result string goes back to the main thread as SDK_PAY_FLAG, where
                // PayResult parses it.
                mHandler.sendMessage(msg);
            }
        };
        // 开始任务
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Handler created on the main thread, so its messages run there; it dispatches on msg.what:
     * SDK_PAY_FLAG for an Alipay result, 288 for UnionPay, ALI_PAY to start Alipay and 0 to send
     * the WeChat request.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // Status "9000" is treated as paid and moves on to the finish screen, "8000"
                    // only shows that the result is being confirmed, and any other status just
                    // closes the loading dialog so the user can try again.
                    if (TextUtils.equals(resultStatus, "9000")) {

                        UIHelper2.hideDialogForLoading();
                        Intent intent=new Intent(PrestoreMoneyActivity.this, PayFinishDetailActivity.class);
                        intent.putExtra("return", "MainActivity");
                        startActivity(intent);
                        finish();

                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        ToastUtils.showToast(PrestoreMoneyActivity.this, "支付结果确认中");

                        UIHelper2.hideDialogForLoading();
                    } else {
                        UIHelper2.hideDialogForLoading();
                    }
                    break;
                }
                case 288:
                    // An empty transaction number shows the data error toast instead of launching
                    // the plugin.
                    if (tn_str.equals("")) {
                        ToastUtils.showToast(PrestoreMoneyActivity.this, "网络数据出错，请重新加载！");
                    } else {
                        doStartUnionPayPlugin(PrestoreMoneyActivity.this, tn_str, mMode);
                    }
                    break;
                case ALI_PAY:
                    pay();
                    break;
                // Copies the seven WeChat fields stored by the PayPrestoreOrder or
                // WXPaymentRequest callback into a PayReq and hands it to msgApi; the outcome is
                // not handled in this class.
                case 0:
                    PayReq req = new PayReq();
                    req.appId = appId;
                    req.partnerId = partnerId;
                    req.prepayId = prepayId;
                    req.packageValue = packageValue;
                    req.nonceStr = nonceStr;
                    req.timeStamp = timeStamp;
                    req.sign = sign;
                    Log.e("weiNUM", req.toString());
                    msgApi.sendReq(req);
                    break;
            }
        }

        ;
    };

    /**
     * sign the order info. 对订单信息进行签名
     *
     * @param content 待签名订单信息
     */
    private String sign(String content) {
        // RSA signature over the order string made by SignUtils with the key most recently
        // received from the server.
        return SignUtils.sign(content, RSA_PRIVATE);
    }

    /**
     * get the sign type we use. 获取签名方式
     */
    private String getSignType() {
        // Must match the RSA key used in sign(), because the string is appended as-is to payInfo.
        return "sign_type=\"RSA\"";
    }

    /**
     * create the order info. 创建订单信息
     */
    public String getOrderInfo(String subject, String body, String price) {
        // The out_trade_no is the server order number from GeneratePrestoreOrder, so this must run
        // after that order has been created.
        String outTradeNo = order_num_str;
        // 签约合作者身份ID
        String orderInfo = "partner=" + "\"" + aliPayPid + "\"";

        // 签约卖家支付宝账号
        orderInfo += "&seller_id=" + "\"" + aliPayAccount + "\"";

        // 商户网站唯一订单号
        orderInfo += "&out_trade_no=" + "\"" + outTradeNo + "\"";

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

        // 设置未付款交易的超时时间：30分钟
        orderInfo += "&it_b_pay=\"30m\"";

        // 支付宝处理完请求后，当前页面跳转到商户指定页面的路径
        orderInfo += "&return_url=\"m.alipay.com\"";

        // Each value is wrapped in double quotes and the pairs are joined with &; the returned
        // text is both signed and sent, so its order and quoting matter.
        return orderInfo;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Password keypad popup for balance payment; on finish it sends the entered password for
     * server checking, and on a wrong password the callback reopens this same popup on views.
     */
    private void showPopupWindow3(final View parent) {

        final LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams")
        View view = LayoutInflater.from(this).inflate(R.layout.popwindow_password, null);
        // PasswordView reports cancel and finish through the two callbacks set below and supplies
        // the typed password from getStrPassword.
        final PasswordView mPasswordInputView = (PasswordView) view.findViewById(R.id.pwd_view);
        // Creating the PopupWindow
        final PopupWindow popup = new PopupWindow(view,
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                true);
        // Same alpha restore as the payment popup, because the callers dim the window to 0.4
        // before showing this one.
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        popup.setAnimationStyle(R.style.mypopwindow_anim_style);
        popup.setFocusable(true);
        popup.setOutsideTouchable(true);
        popup.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        popup.showAsDropDown(parent);
        // Cancelling only closes the keypad; the order created earlier is left unpaid and can be
        // paid later by opening the tier again.
        mPasswordInputView.setOnCancleInput(new OnPasswordInputCancle() {
            @Override
            public void inputCancle() {
                popup.dismiss();
            }
        });
        mPasswordInputView.setOnFinishInput(new OnPasswordInputFinish() {
            @Override
            public void inputFinish() {
                popup.dismiss();
                // Keeps the anchor in views so that the CheckMyTradePassword failure branch can
                // reopen the keypad over the same view.
                views = parent;
                String Strpass = mPasswordInputView.getStrPassword();

                // The payment itself waits for the "CheckMyTradePassword" reply, which sends
                // PayPrestoreOrder with channel "0" when the password is accepted.
                RequestClass.checkMyTradePassword(mInterface, uidStr, Strpass, PrestoreMoneyActivity.this);

            }
        });
    }

    /**
     * Custom-amount dialog: after checking login and the number, it finds the highest tier the
     * amount reaches and orders the amount with that tier's gift and fee.
     */
    private void showSDCustomEditDialog2() {
        final etCustomDialog customDialog = new etCustomDialog(this,
                R.layout.dialog_sd_custom, new int[]{R.id.btn_cancel,
                R.id.btn_sure, R.id.edt_content, R.id.edt_sub_content,
                R.id.message}, 0,
                false, false, Gravity.CENTER);
        customDialog.show();
        List<View> views = customDialog.getViews();
        // getViews returns views in the order of the id array given above, so index 2 is
        // edt_content, index 3 edt_sub_content and index 4 the message text.
        final EditText edtContent = (EditText) views.get(2);
        // The signed and decimal flags let a minus sign or a decimal point be typed; the only
        // later check is that Double.valueOf can parse the text.
        edtContent.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL
                | InputType.TYPE_NUMBER_FLAG_SIGNED);
        final EditText edtSubContent = (EditText) views.get(3);
        // Only one amount field is needed, so the second input is hidden.
        edtSubContent.setVisibility(View.GONE);
        TextView message = (TextView) views.get(4);
        message.setText("请输入预存金额");
        edtContent.setHint("请输入预存金额");


        customDialog
                .setOnDialogItemClickListener(new etCustomDialog.OnCustomDialogItemClickListener() {

                    @Override
                    public void OnCustomDialogItemClick(etCustomDialog dialog,
                                                        View view) {
                        switch (view.getId()) {
                            case R.id.btn_sure:
                                // An empty uid means no saved login, so the user is sent to the
                                // login screen and this activity finishes.
                                if ("".equals(uidStr)) {
                                    Intent intent = new Intent(PrestoreMoneyActivity.this, LoginActivity.class);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    if (!"".equals(edtContent.getText().toString().trim())) {
                                        UIHelper2.showDialogForLoading(PrestoreMoneyActivity.this, "加载中", false);
                                        // Stored before parsing because the same field is shown as
                                        // the price in the payment popup once the order is
                                        // created.
                                        useNeedAllPayRMB = edtContent.getText().toString().trim();
                                        try {
                                            Double.valueOf(useNeedAllPayRMB);
                                        } catch (NumberFormatException e) {
                                            UIHelper2.hideDialogForLoading();
                                            ToastUtils.showToast(PrestoreMoneyActivity.this, "请输入预存金额!");
                                            // This break leaves the switch before the dismiss
                                            // below, so an unparseable amount keeps the dialog
                                            // open for another try.
                                            break;
                                        }
                                        // 取金额所达到的最高档位的手续费和赠送
                                        boolean tag = true;
                                        // Walks the tiers while tag is true: while the amount is
                                        // at least tier i's money, tier i is taken, and the first
                                        // tier above the amount takes the previous one and stops
                                        // the walk. Assuming the list runs 100, 500, 1000, 2000,
                                        // 5000, an entry of 800 takes tier 1 (500), 50 takes tier
                                        // 0, and 9000 ends on tier 4 because no tier is ever
                                        // larger.
                                        for (int i = 0; i < moneylist.size(); i++) {
                                            if (tag) {
                                                if (Double.valueOf(useNeedAllPayRMB) < Double.valueOf(moneylist.get(i))) {
                                                    if (i == 0) {
                                                        ComeMaFee = ComeMaFeelist.get(0);
                                                        Give = givelist.get(0);
                                                    } else {
                                                        ComeMaFee = ComeMaFeelist.get(i - 1);
                                                        Give = givelist.get(i - 1);
                                                    }
                                                    tag = false;
                                                } else {
                                                    ComeMaFee = ComeMaFeelist.get(i);
                                                    Give = givelist.get(i);
                                                    tag = true;
                                                }
                                            }
                                        }
                                        // Same order request as a tier tap, but with the typed
                                        // amount and the gift and fee chosen above; views still
                                        // holds the ll_money6 row, which anchors the payment
                                        // popup.
                                        RequestClass.GeneratePrestoreOrder(mInterface, uidStr, useNeedAllPayRMB, Give, ComeMaFee, PrestoreMoneyActivity.this);

                                    } else {
                                        ToastUtils.showToast(PrestoreMoneyActivity.this, "请输入预存金额!");
                                    }
                                }
                                // 确定后同样关闭对话框
                            case R.id.btn_cancel:
                                customDialog.dismiss();
                                break;
                        }
                    }

                });
    }

    /**
     * Single callback for every RequestClass call in this screen; serviceName picks the branch,
     * and each branch parses a JSON reply whose ResultFlag "1" means success and whose ResultMsg
     * holds the text shown on failure.
     */
    RequestInterface mInterface = new RequestInterface() {
        @Override
        public void onRequestSuccess(String msg, String serviceName) {
            // The order number is the only thing kept from this reply; the payment popup is then
            // opened over the view that started the order.
            if (serviceName.equals("GeneratePrestoreOrder")) { //生成预存金额订单
                UIHelper2.hideDialogForLoading();
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    if (jsonObject.getString("ResultFlag").equals("1")) {

                        // Later used as out_trade_no for Alipay and as the order sent by every
                        // PayPrestoreOrder call.
                        order_num_str = jsonObject.getString("ResultData");
                        WindowManager.LayoutParams lp = getWindow().getAttributes();
                        lp.alpha = 0.4f;
                        getWindow().setAttributes(lp);
                        showPopupWindow(views);
                    } else {
                        Toast.makeText(PrestoreMoneyActivity.this, jsonObject.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (serviceName.equals("GetMyAccountInfo")) {
                UIHelper2.hideDialogForLoading();
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    if (jsonObject.getString("ResultFlag").equals("1")) {
                        JSONObject objData = jsonObject.getJSONObject("ResultData");
                        // The balance and password flag stored here feed the balance checks in the
                        // payment popup; a failure leaves them unset, so balance payment ends with
                        // the data error toast.
                        myRMB = objData.getString("MyRMB");
                        //isTradePassWord 0：未设置 1：已设置
                        isTradePassWord=objData.getString("IsTradePassWord");
                    } else {
                        Toast.makeText(PrestoreMoneyActivity.this, jsonObject.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (serviceName.equals("CheckMyTradePassword")) {
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    // On success the order is charged from the balance with channel "0"; on
                    // failure the keypad is shown again over views so the user can retype the
                    // password.
                    if (jsonObject.getString("ResultFlag").equals("1")) {
                        Toast.makeText(PrestoreMoneyActivity.this, jsonObject.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                        UIHelper2.showDialogForLoading(PrestoreMoneyActivity.this, "加载中", false);
                        RequestClass.PayPrestoreOrder(mInterface, order_num_str, "0", PrestoreMoneyActivity.this);
                    } else {
                        Toast.makeText(PrestoreMoneyActivity.this, jsonObject.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                        WindowManager.LayoutParams lp = getWindow().getAttributes();
                        lp.alpha = 0.4f;
                        getWindow().setAttributes(lp);
                        showPopupWindow3(views);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (serviceName.equals("PayPrestoreOrder")) {//支付订单
                // A success result is read according to the payType still held from the popup: "1"
                // means the balance has already been charged, and "2" and "3" carry SDK parameters
                // in ResultData.
                UIHelper2.hideDialogForLoading();
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    if (jsonObject.getString("ResultFlag").equals("1")) {
                        if (payType.equals("1")) {
                            Intent intent=new Intent(PrestoreMoneyActivity.this, PayFinishDetailActivity.class);
                            intent.putExtra("return", "MainActivity");
                            startActivity(intent);
                            finish();
                        } else if (payType.equals("2")) {//支付宝
                            // Alipay fields, including the signing key, are stored before ALI_PAY
                            // is posted, because pay() reads them from the fields instead of
                            // receiving them.
                            JSONObject obj = jsonObject.getJSONObject("ResultData");
                            product_title_str = obj.getString("aliTitle");
                            product_des_str = obj.getString("aliContant");
                            product_price = obj.getString("aliTotalMoney");
                            notify_url_str = obj.getString("notify_url");
                            aliPayPid= obj.getString("aliPayPid");
                            aliPayAccount= obj.getString("aliPayAccount");
                            RSA_PRIVATE= obj.getString("aliPaykey");
                            mHandler.sendEmptyMessage(ALI_PAY);

                        }else if (payType.equals("3")) {//微信支付
                            // The WeChat prepay fields are stored and message 0 tells mHandler to
                            // build and send the PayReq.
                            JSONObject jsonObject2 = jsonObject.getJSONObject("ResultData");
                            appId=jsonObject2.getString("appid");
                            partnerId= jsonObject2.getString("mch_id");
                            prepayId= jsonObject2.getString("prepay_id");
                            packageValue= jsonObject2.getString("package");
                            nonceStr=jsonObject2.getString("nonce_str");
                            timeStamp=jsonObject2.getString("timestamp");
                            sign= jsonObject2.getString("sign");
                            mHandler.sendEmptyMessage(0);
                        }
                    } else {
                        Toast.makeText(PrestoreMoneyActivity.this, jsonObject.getString("ResultMsg"), Toast.LENGTH_SHORT).show();

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (serviceName.equals("WXPaymentRequest")) {
                // Handles a WXPaymentRequest reply in the same way as the WeChat branch above; the
                // loading dialog is hidden only on failure.
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    if (jsonObject.getString("ResultFlag").equals("1")) {
                        JSONObject jsonObject2 = jsonObject.getJSONObject("ResultData");
                        appId = jsonObject2.getString("appid");
                        partnerId = jsonObject2.getString("mch_id");
                        prepayId = jsonObject2.getString("prepay_id");
                        packageValue = jsonObject2.getString("package");
                        nonceStr = jsonObject2.getString("nonce_str");
                        timeStamp = jsonObject2.getString("timestamp");
                        sign = jsonObject2.getString("sign");
                        mHandler.sendEmptyMessage(0);

                    } else {
                        UIHelper2.hideDialogForLoading();
                        Toast.makeText(PrestoreMoneyActivity.this, jsonObject.getString("ResultMsg"), Toast.LENGTH_SHORT).show();

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (serviceName.equals("AliPayRequest")) {
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    if (jsonObject.getString("ResultFlag").equals("1")) {
                        JSONObject obj = jsonObject.getJSONObject("ResultData");
                        product_title_str = obj.getString("aliTitle");
                        product_des_str = obj.getString("aliContant");
                        product_price = obj.getString("aliTotalMoney");
                        notify_url_str = obj.getString("notify_url");
                        aliPayPid= obj.getString("aliPayPid");
                        aliPayAccount= obj.getString("aliPayAccount");
                        RSA_PRIVATE= obj.getString("aliPaykey");
                        mHandler.sendEmptyMessage(ALI_PAY);

                    } else {
                        UIHelper2.hideDialogForLoading();
                        Toast.makeText(PrestoreMoneyActivity.this, jsonObject.getString("ResultMsg"), Toast.LENGTH_SHORT).show();

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (serviceName.equals("GetBusinessPrestoreQuotaAndReward")) {
                // The balance request is started before this reply is parsed, so it goes out even
                // when the tier reply fails or cannot be parsed.
                UIHelper2.hideDialogForLoading();
                UIHelper2.showDialogForLoading(PrestoreMoneyActivity.this, "加载中...", false);
                RequestClass.getMyAccountInfo(mInterface, uidStr, "", PrestoreMoneyActivity.this);
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    if (jsonObject.getString("ResultFlag").equals("1")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("ResultData");
                        // The lists are made new for each reply, so a reload replaces the tiers
                        // rather than adding to them.
                        givelist = new ArrayList<>();
                        moneylist = new ArrayList<>();
                        ComeMaFeelist = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            givelist.add(jsonArray.getJSONObject(i).getString("Give"));
                            moneylist.add(jsonArray.getJSONObject(i).getString("Money"));
                            ComeMaFeelist.add(jsonArray.getJSONObject(i).getString("ComeMaFee"));
                            // Only tiers with a fee under 6 appear in the reduced-fee notice. For
                            // example, tiers 1000 at 5 and 2000 at 4 give limitlist
                            // "null1000,2000," and ratelist "null5%,4%," at this point.
                            if (Double.valueOf(jsonArray.getJSONObject(i).getString("ComeMaFee")) < 6) {
                                limitlist += jsonArray.getJSONObject(i).getString("Money") + ",";
                                ratelist += jsonArray.getJSONObject(i).getString("ComeMaFee") + "%,";
                            }
                        }
                        // The substring drops the trailing comma and replace removes the leading
                        // "null", giving "1000,2000" and "5%,4%" for the example above; when no
                        // tier qualifies the lists stay null and the notice keeps its layout text.
                        if (limitlist != null) {
                            tv_charge.setText("\t2,单次预存额度达"+limitlist.substring(0, limitlist.length() - 1).replace("null","") + "时, 商家收码手续费降低至" + ratelist.substring(0, ratelist.length() - 1).replace("null","")+"!");
                        }
                        // The partner-qualification threshold is read from the first tier only.
                        tv_limit.setText("\t3,单次预存额度满"+jsonArray.getJSONObject(0).getString("GivePartnerMinMoney")+"元时, 送一年创客资格!");
                        // Fills the five fixed tier rows from indexes 0 to 4; a reply with fewer
                        // than five tiers throws JSONException here, which is caught below and
                        // leaves the remaining rows blank.
                        tv_money1.setText(jsonArray.getJSONObject(0).getString("Money") + "元");
                        tv_donate1.setText(jsonArray.getJSONObject(0).getString("Reward"));
                        tv_money2.setText(jsonArray.getJSONObject(1).getString("Money") + "元");
                        tv_donate2.setText(jsonArray.getJSONObject(1).getString("Reward"));
                        tv_money3.setText(jsonArray.getJSONObject(2).getString("Money") + "元");
                        tv_donate3.setText(jsonArray.getJSONObject(2).getString("Reward"));
                        tv_money4.setText(jsonArray.getJSONObject(3).getString("Money") + "元");
                        tv_donate4.setText(jsonArray.getJSONObject(3).getString("Reward"));
                        tv_money5.setText(jsonArray.getJSONObject(4).getString("Money") + "元");
                        tv_donate5.setText(jsonArray.getJSONObject(4).getString("Reward"));
                    } else {
                        UIHelper2.hideDialogForLoading();
                        Toast.makeText(PrestoreMoneyActivity.this, jsonObject.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }

    };


}
