/*
 * Shows a partner's three tiers of entry counts and remaining discount limits, and runs the
 * purchase flow that follows. initViews reads uid from the "settings" preferences and fires the
 * info request; every server reply then arrives in mInterface, which routes on the request name. A
 * password check leads to an order request, whose order number is kept in order_num_str before the
 * pay-method popup opens. The popup's choice in payType decides which order-payment request is
 * sent or whether the password popup opens instead. mHandler runs the SDK steps on the main
 * thread: the Alipay result, starting an Alipay payment, a WeChat payment request and the UnionPay
 * plugin.
 */
package com.valsazo.qibangyilian.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.blankj.utilcode.util.LogUtils;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.api.SystemBar;
import com.valsazo.qibangyilian.tool.NumTypeExchange;
import com.valsazo.qibangyilian.tool.OnPasswordInputCancle;
import com.valsazo.qibangyilian.tool.OnPasswordInputFinish;
import com.valsazo.qibangyilian.tool.PayResult;
import com.valsazo.qibangyilian.tool.RequestClass;
import com.valsazo.qibangyilian.tool.RequestInterface;
import com.valsazo.qibangyilian.tool.SignUtils;
import com.valsazo.qibangyilian.tool.ToastUtils;
import com.valsazo.qibangyilian.tool.UIHelper2;
import com.valsazo.qibangyilian.view.AlertDialog;
import com.valsazo.qibangyilian.view.PasswordView;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class ChuangkeCenterActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Three pairs, one per tier: a count view and a discount-limit view, all filled from the info
     * reply in mInterface.
     */
    private TextView kaifashangjia1,zhifu,pingjunma,kaifashangjia12,pingjunma2,kaifashangjia13,pingjunma3;
    /**
     * myRMB is the balance and useNeedAllPayRMB the total compared against it in the balance
     * branch; both go through NumTypeExchange.StringToFload, and useNeedAllPayRMB is also shown as
     * the price in the pay popup.
     */
    private String myRMB,useNeedAllPayRMB,useNeedPayMa,useNeedPayMaFee,useNeedBuxianRMB;
    private String uid ,GiftMaId,Youfei,CouponEdu;
    /**
     * "1" is balance (rb_yue), "2" is rb_zhifubao and "3" is WeChat; it stays null until a radio
     * button is tapped, and as a field it keeps the last choice if the pay popup is opened again.
     */
    private String payType;//支付方式
    private ImageView fanhui,back;
    /**
     * Anchor saved when a password is entered, so a rejected password can reopen the password
     * popup on the same view and the order reply can anchor the pay popup.
     */
    private View views;
    /**
     * Order number from the PartnerPayMaAndPromoteAllComeMaEdu reply; passed to both order-payment
     * requests and used as out_trade_no in getOrderInfo.
     */
    private String order_num_str;
    private SharedPreferences sp;
    /**
     * Read by handler case 288; an empty value shows an error toast instead of starting the
     * plugin.
     */
    private String tn_str; //银联支付
    /**
     * Passed to SignUtils.sign by sign(); static, so every instance of this activity signs with
     * the same key.
     */
    public static String RSA_PRIVATE = ""; //支付宝支付   商户私钥
    public static final String RSA_PUBLIC="MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCnxj/9qwVfgoUh/y2W89L6BkRAFljhNhgPdyPuBV64bfQNN1PjbCzkIM6qRdKBoLPXmKKMiFYnkd6rAoprih3/PrQEB/VsW8OoM8fxn67UDYuyBTqA23MML9q1+ilIZwBC2AQ2UBVOrFXfFl75p6/B5KsiNG9zpgmLCUYuLkxpLQIDAQAB";
    /**
     * Written into the partner and seller_id parameters by getOrderInfo.
     */
    public static String aliPayPid = ""; //支付宝支付  合作者身份
    public static String aliPayAccount = ""; // 支付宝支付  账号
    private static final int MY_MA = 888 ;
    //支付宝支付
    private static final int SDK_PAY_FLAG = 1; //支付宝支付  返回码
    /**
     * Makes the handler call pay() on the main thread.
     */
    private static final int ALI_PAY = 3;
    //微信支付
    private String prepayId;
    private String packageValue;
    private String sign;
    private String nonceStr;
    private String timeStamp;
    private String appId;
    private String partnerId;
    private IWXAPI msgApi;
    /**
     * Title, description and price become subject, body and total_fee in getOrderInfo when pay()
     * runs; notify_url_str becomes notify_url.
     */
    private String product_title_str ; //商品标题
    private String product_des_str ; //商品描述
    private String product_price ; //商品价格
    private String notify_url_str ; //服务器异步通知页面路径
    /**
     * Passed as the mode argument to the UnionPay plugin.
     */
    private String mMode = "00"; //银联支付 正式环境
    /**
     * Checked once in initViews; both WeChat branches of the pay button read this cached value.
     */
    private boolean haveInstallWX = false; //是否安装微信
    /**
     * A value of "0" blocks balance payment with a toast; any other value, including the initial
     * empty string, lets the flow open the password popup.
     */
    private String isTradePassWord = "";//是否设置支付密码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, which looks up its views with findViewById.
        setContentView(R.layout.activity_chuangkecenter);
        SystemBar.initSystemBar(this);
        initViews();
    }

    @Override
    protected void initEvents() {
    }

    @Override
    protected void initViews() {
        msgApi = WXAPIFactory.createWXAPI(this, null);
        // Registering the app id with the WeChat API comes before any PayReq is sent through
        // msgApi in handler case 0.
        msgApi.registerApp("WX_APP_ID_PLACEHOLDER");
        haveInstallWX = msgApi.isWXAppInstalled();
        kaifashangjia1 = (TextView) findViewById(R.id.kaifashangjia);
        zhifu = (TextView) findViewById(R.id.zhifu);
        pingjunma = (TextView) findViewById(R.id.pingjunma);
        kaifashangjia12 = (TextView) findViewById(R.id.kaifashangjia2);
        pingjunma2 = (TextView) findViewById(R.id.pingjunma2);
        kaifashangjia13 = (TextView) findViewById(R.id.kaifashangjia3);
        pingjunma3 = (TextView) findViewById(R.id.pingjunma3);
        // uid falls back to an empty string when absent, and the info request is sent with it
        // either way.
        sp = getSharedPreferences("settings", MODE_PRIVATE);
        uid = sp.getString("uid", "");
        RequestClass.DeveloperOpenBusinessNumAndComeMaInfo(mInterface,uid,this);
    }
    @Override
    public void onClick(View view) {
        view.getId();
    }

    /**
     * One callback object shared by every RequestClass call in this activity; it routes on
     * requestName, and each handled reply is parsed as JSON with ResultFlag "1" meaning success
     * and ResultMsg carrying the message otherwise.
     */
    RequestInterface mInterface = new RequestInterface() {
        @Override
        public void onRequestSuccess(String response, String requestName) {
            Log.i("wangjw", "onRequestSuccess: "+response);
            if (requestName.equals("DeveloperOpenBusinessNumAndComeMaInfo")){

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A missing key throws JSONException, which is caught below and only printed,
                    // so the views keep their previous text.
                    String ResultFlag = jsonObject.getString("ResultFlag");
                    if (ResultFlag.equals("1")){
                        JSONObject mData = jsonObject.getJSONObject("ResultData");
                        // Each tier gets its count as plain text and its average order money
                        // prefixed by the label, e.g. OneAvgOrderMoney "120" shows 剩余折扣额度:120.
                        kaifashangjia1.setText(mData.getString("OneEnterNum"));
                        pingjunma.setText("剩余折扣额度:"+mData.getString("OneAvgOrderMoney"));
                        kaifashangjia12.setText(mData.getString("TwoEnterNum"));
                        pingjunma2.setText("剩余折扣额度:"+mData.getString("TwoAvgOrderMoney"));
                        kaifashangjia13.setText(mData.getString("ThreeEnterNum"));
                        pingjunma3.setText("剩余折扣额度:"+mData.getString("ThreeAvgOrderMoney"));
                    }else {
                        ToastUtils.showToast(ChuangkeCenterActivity.this,jsonObject.getString("ResultMsg"));
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }else if (requestName.equals("checkMyTradePassword")){
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String ResultFlag = jsonObject.getString("ResultFlag");
                    if (ResultFlag.equals("1")){
                        Toast.makeText(ChuangkeCenterActivity.this, jsonObject.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                        // The loading dialog stays up until the order reply hides it at the start
                        // of the next branch.
                        UIHelper2.showDialogForLoading(ChuangkeCenterActivity.this,"加载中",false);
                        RequestClass.PartnerPayMaAndPromoteAllComeMaEdu(mInterface,uid,ChuangkeCenterActivity.this);
                    }else {
                        Toast.makeText(ChuangkeCenterActivity.this, jsonObject.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                        // Dimming is applied before the popup opens, because the popup's dismiss
                        // listener is what restores full opacity.
                        WindowManager.LayoutParams lp = getWindow().getAttributes();
                        lp.alpha = 0.4f;
                        getWindow().setAttributes(lp);
                        showPopupWindow3(views);
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }else if (requestName.equals("PartnerPayMaAndPromoteAllComeMaEdu")){
                // Hidden before parsing so the dialog shown after the password check goes away
                // whatever the reply holds.
                UIHelper2.hideDialogForLoading();
                LogUtils.d("支付",response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String ResultFlag = jsonObject.getString("ResultFlag");
                    if (ResultFlag.equals("1")){
                        // ResultData here is the order number as a plain string, not a nested
                        // object.
                        order_num_str = jsonObject.getString("ResultData");
                        WindowManager.LayoutParams lp = getWindow().getAttributes();
                        lp.alpha = 0.4f;
                        getWindow().setAttributes(lp);
                        showPopupWindow(views);
                    }else {
                        Toast.makeText(ChuangkeCenterActivity.this, jsonObject.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * 输入支付密码
     */
    private void showPopupWindow3(final View anchor) {
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        View contentView = LayoutInflater.from(this).inflate(R.layout.popwindow_password,null);
        final PasswordView mPasswordInputView = (PasswordView) contentView.findViewById(R.id.pwd_view);
        final PopupWindow popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        // Restores full opacity however the popup closes (cancel, finished input or outside
        // touch), undoing the 0.4 alpha the caller set before opening it.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        popupWindow.showAsDropDown(anchor);
        // Cancelling only closes the popup; no request is sent.
        mPasswordInputView.setOnCancleInput(new OnPasswordInputCancle() {
            @Override
            public void inputCancle() {
                popupWindow.dismiss();
            }
        });
        mPasswordInputView.setOnFinishInput(new OnPasswordInputFinish() {
            @Override
            public void inputFinish() {
                // Dismissing first restores the window alpha, so the reply handler can dim it
                // again if the password is rejected.
                popupWindow.dismiss();
                // Saved so mInterface can reopen this popup or anchor the pay popup on the same
                // view.
                views = anchor;
                String pwd = mPasswordInputView.getStrPassword();
                RequestClass.checkMyTradePassword(mInterface,uid,pwd,ChuangkeCenterActivity.this);
            }
        });
    }
    /**
     * 选择支付方式
     */
    private void showPopupWindow(final View anchor) {
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        View contentView = LayoutInflater.from(this).inflate(R.layout.popwindow_tjgoods_pay,null);
        ImageView cancel = (ImageView) contentView.findViewById(R.id.img_cancle);
        TextView price = (TextView) contentView.findViewById(R.id.txt_price);
        // Shows the total with the yuan suffix, e.g. useNeedAllPayRMB "99.5" shows 99.5元.
        price.setText(useNeedAllPayRMB + "元");
        Button mBtn_pay = (Button) contentView.findViewById(R.id.btn_pay);
        final RadioButton rb_zhifubao = (RadioButton) contentView.findViewById(R.id.rb_zhifubao_partner);
        final RadioButton rb_yue = (RadioButton) contentView.findViewById(R.id.rb_yue_partner);
        final RadioButton rb_weixin = (RadioButton) contentView.findViewById(R.id.rb_weixin_partner);
        final PopupWindow popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        // Same opacity restore as the password popup; the dim itself is set by whoever opens this
        // popup.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(anchor, Gravity.BOTTOM|Gravity.LEFT, 0, 0);
        popupWindow.showAsDropDown(anchor);
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // Each listener checks its own button and clears the other two, so exactly one stays
        // checked and payType always matches it.
        rb_zhifubao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rb_zhifubao.setChecked(true);
                rb_yue.setChecked(false);
                rb_weixin.setChecked(false);
                payType= "2";
            }
        });
        rb_yue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rb_zhifubao.setChecked(false);
                rb_yue.setChecked(true);
                rb_weixin.setChecked(false);
                payType= "1";
            }
        });
        rb_weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rb_zhifubao.setChecked(false);
                rb_yue.setChecked(false);
                rb_weixin.setChecked(true);
                payType= "3";
            }
        });

        mBtn_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any value other than the three known codes, including null when nothing was
                // tapped, falls to the alert at the end.
                if (payType != null && (payType.equals("1")||payType.equals("2")||payType.equals("3"))){
                    LogUtils.d("付款方式", payType);
                    // The loading dialog is shown before branching; every path that sends no
                    // request hides it again, while the two request paths leave it up.
                    UIHelper2.showDialogForLoading(ChuangkeCenterActivity.this,"订单正在处理中，请不要进行其他操作...", false);
                    // BusinessTypes is expected to hold an integer string; 1 or 2 selects the
                    // set-meal recharge order below, any other number the enter-gift order.
                    int businessTypes = Integer.parseInt(sp.getString("BusinessTypes", ""));
                    if (businessTypes==1||businessTypes==2){
                        if (payType.equals("2")){
                            popupWindow.dismiss();
                            // The third argument is the channel: payType "2" sends "1" and payType
                            // "3" sends "2".
                            RequestClass.PayBuLuoMaRechargeSetMealOrder(mInterface, order_num_str, "1", ChuangkeCenterActivity.this);
                        }else if (payType.equals("1")){
                            // Balance check, e.g. myRMB "50" against useNeedAllPayRMB "99.5" gives
                            // 50 < 99.5, so the toast appears and nothing is sent.
                            if (NumTypeExchange.StringToFload(myRMB)<NumTypeExchange.StringToFload(useNeedAllPayRMB)){
                                ToastUtils.showToast(ChuangkeCenterActivity.this,"您的可用现金余额不足,请选择其他支付方式");
                                UIHelper2.hideDialogForLoading();
                            }else {
                                if (isTradePassWord.equals("0")){
                                    UIHelper2.hideDialogForLoading();
                                    ToastUtils.showToast(ChuangkeCenterActivity.this,"请前往个人信息设置支付密码");
                                }else {
                                    // The dismiss listener resets alpha to 1, so the dim must be
                                    // applied after dismissing and before the password popup
                                    // opens.
                                    popupWindow.dismiss();
                                    UIHelper2.hideDialogForLoading();
                                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                                    lp.alpha = 0.4f;
                                    getWindow().setAttributes(lp);
                                    showPopupWindow3(anchor);
                                }
                            }
                        }else if (payType.equals("3")){
                            if (haveInstallWX){
                                popupWindow.dismiss();
                                RequestClass.PayBuLuoMaRechargeSetMealOrder(mInterface, order_num_str, "2", ChuangkeCenterActivity.this);
                            }else {
                                UIHelper2.hideDialogForLoading();
                                ToastUtils.showToast(ChuangkeCenterActivity.this,"请前去安装微信");
                            }
                        }
                    }else {
                        // Same branching as above, but each channel goes to
                        // BusinessPayEnterGiftOrder with the same channel codes.
                        if (payType.equals("2")){
                            popupWindow.dismiss();
                            RequestClass.BusinessPayEnterGiftOrder(mInterface, order_num_str, "1", ChuangkeCenterActivity.this);
                        }else if (payType.equals("1")){
                            if (NumTypeExchange.StringToFload(myRMB)<NumTypeExchange.StringToFload(useNeedAllPayRMB)){
                                ToastUtils.showToast(ChuangkeCenterActivity.this,"您的可用现金余额不足,请选择其他支付方式");
                                UIHelper2.hideDialogForLoading();
                            }else {

                                if (isTradePassWord.equals("0")){
                                    UIHelper2.hideDialogForLoading();
                                    ToastUtils.showToast(ChuangkeCenterActivity.this,"请前往个人信息设置支付密码");
                                }else {
                                    popupWindow.dismiss();
                                    UIHelper2.hideDialogForLoading();
                                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                                    lp.alpha = 0.4f;
                                    getWindow().setAttributes(lp);
                                    showPopupWindow3(anchor);
                                }
                            }
                        }else if (payType.equals("3")){
                            if (haveInstallWX){
                                popupWindow.dismiss();
                                RequestClass.BusinessPayEnterGiftOrder(mInterface, order_num_str, "2", ChuangkeCenterActivity.this);
                            }else {
                                UIHelper2.hideDialogForLoading();
                                ToastUtils.showToast(ChuangkeCenterActivity.this,"请前去安装微信");
                            }
                        }
                    }
                }else {
                    // Shown when no valid pay method was chosen; the pay popup stays open so the
                    // user can pick one.
                    new AlertDialog(ChuangkeCenterActivity.this).builder().setTitle("提示")
                            .setMsg("请选择一种支付方式！")
                            .setPositiveButton("知道了", new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }).show();
                }
            }
        });
    }

    //支付宝支付 - 开始
    private Handler mHandler = new Handler(){
        // The handler is created on the main thread with the activity, so SDK results posted from
        // worker threads are handled here where views and dialogs can be touched.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // PayResult parses the raw string the SDK returned; only its status code
                    // decides what happens next.
                    PayResult payResult = new PayResult((String) msg.obj);
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        UIHelper2.hideDialogForLoading();
                        Intent intent = new Intent(ChuangkeCenterActivity.this,PayFinishDetailActivity.class);
                        intent.putExtra("return", "MainActivity");
                        startActivity(intent);
                        finish();
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        // "8000"代表支付结果还在等待确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                            ToastUtils.showToast(ChuangkeCenterActivity.this, "支付结果确认中");
                            UIHelper2.hideDialogForLoading();
                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            UIHelper2.hideDialogForLoading();
                        }
                    }
                    break;
                }
                case ALI_PAY: {
                    // Starts the Alipay flow from the main thread; pay() itself moves the blocking
                    // SDK call onto a new thread.
                    pay();
                    break;
                }
                case 0: { //微信支付
                    // Every field comes from the activity's WeChat fields; msgApi hands the
                    // request to the installed WeChat app.
                    PayReq payReq = new PayReq();
                    payReq.appId = appId;
                    payReq.partnerId = partnerId;
                    payReq.prepayId = prepayId;
                    payReq.packageValue = packageValue;
                    payReq.nonceStr = nonceStr;
                    payReq.timeStamp = timeStamp;
                    payReq.sign = sign;
                    Log.e("weiNUM", payReq.toString());
                    msgApi.sendReq(payReq);
                    break;
                }
                case 288: { //银联支付
                    // tn_str is the UnionPay transaction number; the plugin only starts when it is
                    // non-empty.
                    if (tn_str.equals("")){
                        ToastUtils.showToast(ChuangkeCenterActivity.this, "网络数据出错，请重新加载！");
                    }else {
                        doStartUnionPayPlugin(ChuangkeCenterActivity.this, tn_str, mMode);
                    }
                    break;
                }

            }
        }
    };

    /**
     * Launches the UnionPay plugin activity with the transaction number and the mode from mMode.
     */
    public void doStartUnionPayPlugin(Activity activity, String tn, String mode) {
        UPPayAssistEx.startPayByJAR(activity, PayActivity.class, null, null, tn, mode);

    }
    /**
     * Builds the order string, signs it, URL-encodes only the signature, appends sign and
     * sign_type, then runs the blocking PayTask.pay on a new thread and posts the result to
     * mHandler as SDK_PAY_FLAG.
     */
    public void pay() {
        Log.i("===",product_title_str+"=b=="+product_des_str+"==="+product_price);
        String orderInfo = getOrderInfo(product_title_str, product_des_str, product_price);
        // This local sign shadows the WeChat sign field, which stays unchanged.
        String sign = sign(orderInfo);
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
                PayTask alipay = new PayTask(ChuangkeCenterActivity.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo, true);
                // The result goes back through mHandler because the SDK call runs off the main
                // thread and the result handling touches the UI.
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
     * create the order info. 创建订单信息
     *
     */
    public String getOrderInfo(String subject, String body, String price) {
        // 签约合作者身份ID
        String orderInfo = "partner=" + "\"" + aliPayPid + "\"";

        // 签约卖家支付宝账号
        orderInfo += "&seller_id=" + "\"" + aliPayAccount + "\"";

        // 商户网站唯一订单号
        orderInfo += "&out_trade_no=" + "\"" + order_num_str + "\"";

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

        // Each value is quoted and joined with &, e.g. subject A and price 9.9 give
        // ...&subject="A"&body="..."&total_fee="9.9"..., followed by the fixed service, payment
        // type, charset, 30-minute timeout and return_url parameters.
        return orderInfo;
    }

    /**
     * sign the order info. 对订单信息进行签名
     *
     */
    private String sign(String content) {
        // The signature covers exactly the string built by getOrderInfo; the sign_type appended
        // later must name the same algorithm this key uses.
        return SignUtils.sign(content, RSA_PRIVATE);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private String getSignType() {
        // Appended after the signature in pay() and not included in the signed string.
        return "sign_type=\"RSA\"";
    }

}
