/*
 * Shows the signed-in user's discount-card summary and runs buying or activating a card and paying
 * for it. On create it reads the stored uid. Without a uid it opens login; with one it fetches the
 * summary through mInterface. Buying and entering an activation code both request an order through
 * mInterface3, whose success stores OrderMoney and order_num_str and opens a bottom pay sheet. The
 * chosen payType then goes through a balance trade-password check, Alipay signing on a worker
 * thread, or a WeChat PayReq sent through mHandler, and each step reads fields the previous server
 * response filled in.
 */
package com.valsazo.qibangyilian.activity;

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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.api.SystemBar;
import com.valsazo.qibangyilian.tool.OnPasswordInputCancle;
import com.valsazo.qibangyilian.tool.OnPasswordInputFinish;
import com.valsazo.qibangyilian.tool.PayResult;
import com.valsazo.qibangyilian.tool.RequestClass;
import com.valsazo.qibangyilian.tool.RequestInterface;
import com.valsazo.qibangyilian.tool.SignUtils;
import com.valsazo.qibangyilian.tool.ToastUtils;
import com.valsazo.qibangyilian.tool.UIHelper2;
import com.valsazo.qibangyilian.ui.LoginActivity;
import com.valsazo.qibangyilian.ui.PayFinishDetailActivity;
import com.valsazo.qibangyilian.ui.TongYongSetActivity;
import com.valsazo.qibangyilian.view.AlertDialog;
import com.valsazo.qibangyilian.view.PasswordView;
import com.valsazo.qibangyilian.view.etCustomDialog;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One activity handles both network callbacks and the UI. Instance and static fields carry order
 * and payment data between the server responses, the pop-ups and the handler.
 */
public class DiscountCardActivity extends Activity implements OnClickListener {

    private ImageView backImageView;
    private TextView timeTextView, numberTextView, dayTextView, moneyTextView,
            codeTextView;
    /**
     * OrderMoney comes from the order response and is shown in the pay sheet. IdCard holds the
     * trimmed activation code typed into the dialog.
     */
    private String uidStr, OrderMoney,IdCard;
    /**
     * Read from preferences; "0" leads the balance option to a prompt to set a password, "1" to
     * the password sheet, and any other value makes the balance branch do nothing further.
     */
    private String isTradePassWord;
    private SharedPreferences setting;
    private SharedPreferences.Editor editor;
    /**
     * view is the anchor (rl_top) for the bottom sheets. views keeps the anchor of the last
     * password sheet so a failed password check can reopen it in the same place.
     */
    View view,views;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initListener, because the listeners are attached to the views
        // it looks up; initViews reloads uid from the same preferences.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myh_zhuan_qu_car);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        initView();
        initViews();
        initListener();

        // An empty uid (the default when nothing is stored) means not signed in, so the screen is
        // replaced by login and no request is made.
        if(TextUtils.isEmpty(uidStr)){
            startActivity(new Intent(this,LoginActivity.class));
            finish();
        }else {
            //网络请求
            UIHelper2.showDialogForLoading(this);
            // The result arrives in mInterface under the tag GetPersonLiquidationInfo, which also
            // hides this loading dialog.
            RequestClass.GetPersonLiquidationInfo(mInterface,uidStr,this);
        }

    }

    @Override
    protected void onStop() {
        // Whenever the activity stops being visible, even when another screen is started over it,
        // the loading dialog is hidden and the activity finishes instead of staying in the back
        // stack.
        super.onStop();
        UIHelper2.hideDialogForLoading();
        finish();
    }

    private void initViews() {
        //注册APP到微信
        msgApi = WXAPIFactory.createWXAPI(this, null);// 将该app注册到微信
        msgApi.registerApp("YOUR_WX_APP_ID");// 将应用的appId注册到微信
        haveInstallWX = msgApi.isWXAppInstalled();

        setting = getSharedPreferences("settings", Activity.MODE_PRIVATE);
        editor = setting.edit();
        uidStr = setting.getString("uid", "");
        // Defaults to "" when the key is absent, which matches neither "0" nor "1" in the pay
        // sheet.
        isTradePassWord = setting.getString("IsTradePassWord", "");
        view = findViewById(R.id.rl_top);
    }

    private void initView() {
        // Sets placeholder values of zero so the screen shows something until the summary response
        // overwrites them.
        SystemBar.initSystemBar(this);
        setting = getSharedPreferences("settings", Activity.MODE_PRIVATE);
        uidStr = setting.getString("uid", "");
        backImageView = (ImageView) findViewById(R.id.iv_car_back);
        timeTextView = (TextView) findViewById(R.id.tv_car_time);
        numberTextView = (TextView) findViewById(R.id.tv_car_number);
        numberTextView.setText("剩余折扣卡额度:"+"0");
        dayTextView = (TextView) findViewById(R.id.tv_car_day);
        moneyTextView = (TextView) findViewById(R.id.tv_car_money);
        moneyTextView.setText("购买折扣卡");
        codeTextView = (TextView) findViewById(R.id.tv_car_code);
        codeTextView.setText("激活码激活折扣卡");
        findViewById(R.id.tv_car_number1).setVisibility(View.GONE);
        findViewById(R.id.tv_car_day1).setVisibility(View.GONE);
        TextView tvName= (TextView) findViewById(R.id.tv_name);
        tvName.setText("折扣卡");
        timeTextView.setText("0");
        dayTextView.setText("订单数:"+"0");
    }

    private void initListener() {
        backImageView.setOnClickListener(this);
        moneyTextView.setOnClickListener(this);
        codeTextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The back icon, the buy label and the activation-code label share this handler; their ids
        // decide the branch.
        switch (v.getId()) {
            case R.id.iv_car_back:
                finish();
                break;
            case R.id.tv_car_code:
                //激活码激活折扣卡
                if (TextUtils.equals("2",setting.getString("UserType", ""))){//个人用户
                    showSDCustomEditDialog2();
                }else {
                    ToastUtils.showToast(this,"折扣卡仅对个人用户开放");
                }
                break;
            case R.id.tv_car_money:
                //购买折扣卡
                if ("".equals(uidStr)) {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    UIHelper2.showDialogForLoading(this);
                    // Type "1" with an empty code requests a paid order; the response arrives in
                    // mInterface3 under BuyBusinessLiquidationDiscountCardOrder.
                    RequestClass. BuyBusinessLiquidationDiscountCardOrder(mInterface3,uidStr,"1","",this);
                }
                break;
        }
    }

    // ---------------------------------支付-----------------------------

    // 底部弹出支付方式选择
    private void showPopupWindow(View view) {
        // A one-element array lets the anonymous listeners change the choice. It starts at 6, a
        // value the pay button rejects, so each new sheet needs an explicit choice even though the
        // payType field keeps the last one.
        final int[] payMethod = new int[1];
        payMethod[0] = 6;
        LayoutInflater inflater = (LayoutInflater) this
                .getSystemService(LAYOUT_INFLATER_SERVICE);
        View popView = LayoutInflater.from(this).inflate(
                R.layout.popwindow_partner_pay, null);
        final ImageView cancelImage = (ImageView) popView
                .findViewById(R.id.img_cancle);
        final TextView orderPriceTxt = (TextView) popView
                .findViewById(R.id.txt_price);
        orderPriceTxt.setText(OrderMoney + "元");
        Button btnPay = (Button) popView.findViewById(R.id.btn_pay);
        final RadioButton rb_zhifubao = (RadioButton) popView
                .findViewById(R.id.rb_zhifubao_partner);
        final RadioButton rb_yue = (RadioButton) popView
                .findViewById(R.id.rb_yue_partner);
        final RadioButton rb_weixin = (RadioButton) popView
                .findViewById(R.id.rb_weixin_partner);

        // The final argument makes the window focusable, so a touch outside dismisses it, and the
        // dismiss listener below restores the dimming the caller applied.
        final PopupWindow popupWindow = new PopupWindow(popView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 设置PopupWindow的弹出和消失效果
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Callers set the window alpha to 0.4 before opening the sheet; resetting it to 1
                // on every dismiss, by cancel, pay or outside touch, removes the dim.
                WindowManager.LayoutParams lps = getWindow().getAttributes();
                lps.alpha = 1;
                getWindow().setAttributes(lps);
            }
        });
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
        popupWindow.showAsDropDown(view);
        cancelImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // Each radio button unchecks the other two by hand and records its code in both payMethod
        // and the payType field, which the response callbacks read later: Alipay 1, balance 0,
        // WeChat 2.
        rb_zhifubao.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                rb_zhifubao.setChecked(true);
                rb_yue.setChecked(false);
                rb_weixin.setChecked(false);
                payMethod[0] = 1;
                payType = 1;
            }
        });
        rb_yue.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                rb_zhifubao.setChecked(false);
                rb_yue.setChecked(true);
                rb_weixin.setChecked(false);
                payMethod[0] = 0;
                payType = 0;
            }
        });
        rb_weixin.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                rb_zhifubao.setChecked(false);
                rb_yue.setChecked(false);
                rb_weixin.setChecked(true);
                payMethod[0] = 2;
                payType = 2;
            }
        });
        btnPay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet closes before the payment path runs, so its dismiss listener clears
                // the dim before another dialog or sheet opens.
                popupWindow.dismiss();
                // Example: with no button tapped payMethod stays 6, so the "choose a payment
                // method" alert is shown and no request is sent.
                if (payMethod[0] == 0 || payMethod[0] == 1 || payMethod[0] == 2) {
                    UIHelper2.showDialogForLoading(DiscountCardActivity.this, "订单正在处理中，请不要进行其他操作...", false);
                    if (payType == 1) {
                        // Alipay asks the server for signing data with method "1"; the reply in
                        // mInterface3 fills the Alipay fields and posts ALI_PAY.
                        RequestClass.PayBusinessLiquidationDiscountCardOrder(mInterface3,order_num_str,"1",DiscountCardActivity.this);
                    } else if (payType == 0) {
                        if (isTradePassWord.equals("0")) {
                            UIHelper2.hideDialogForLoading();
                            // With no trade password the user is offered the settings screen with
                            // request code 6; the loading dialog is hidden first because no
                            // request follows.
                            new AlertDialog(DiscountCardActivity.this).builder()
                                    .setTitle("提示").setMsg("您目前还没有设置支付密码，是否去设置？")
                                    .setPositiveButton("去设置", new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(DiscountCardActivity.this, TongYongSetActivity.class);
                                            startActivityForResult(intent, 6);
                                        }
                                    }).setNegativeButton("否", new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }).show();
                        } else if (isTradePassWord.equals("1")) {
                            UIHelper2.hideDialogForLoading();
                            // The password sheet is dimmed like the pay sheet and reuses the same
                            // anchor view.
                            WindowManager.LayoutParams lp = getWindow().getAttributes();
                            lp.alpha = 0.4f;
                            getWindow().setAttributes(lp);
                            showPopupWindow3(view);
                        }
                    } else if (payType == 2) {
                        // WeChat payment is requested only when the app was installed at creation;
                        // otherwise the loading dialog is hidden and an install toast is shown.
                        if (haveInstallWX) {
                            RequestClass.PayBusinessLiquidationDiscountCardOrder(mInterface3,order_num_str,"2",DiscountCardActivity.this);
                        } else {
                            UIHelper2.hideDialogForLoading();
                            ToastUtils.showToast(DiscountCardActivity.this, "请前去安装微信");
                        }
                    }
                } else {
                    new AlertDialog(DiscountCardActivity.this).builder().setTitle("提示").setMsg("请选择一种支付方式！")
                            .setPositiveButton("知道了", new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }).show();
                }
            }
        });
    }

    /**
     * Handles only the summary response; other tags are ignored. ResultFlag "1" fills the three
     * summary labels from ResultData, and any other flag shows ResultMsg.
     */
    RequestInterface mInterface = new RequestInterface() {
        @Override
        public void onRequestSuccess(String result, String tag) {
            if (tag.equals("GetPersonLiquidationInfo")){
                // The loading dialog is hidden before parsing, so malformed JSON only prints a
                // stack trace and leaves the placeholder values.
                UIHelper2.hideDialogForLoading();
                try {
                    JSONObject jsonObject =new JSONObject(result);
                    if (jsonObject.getString("ResultFlag").equals("1")){
                        JSONObject dataObject=jsonObject.getJSONObject("ResultData");
                        timeTextView.setText(dataObject.getString("AlreadySaveMoney"));
                        dayTextView.setText("订单数:"+ dataObject.getString("OrderNum"));
                        numberTextView.setText("剩余折扣额度:"+dataObject.getString("SurplusEdu"));
                    }else {
                        ToastUtils.showToast(DiscountCardActivity.this,jsonObject.getString("ResultMsg"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Receives three responses: the order creation, the trade-password check and the payment
     * request. The branch taken inside the payment response depends on the payType chosen in the
     * pay sheet.
     */
    RequestInterface mInterface3 = new RequestInterface() {
        @Override
        public void onRequestSuccess(String result, String tag) {
            if (tag.equals("PayBusinessLiquidationDiscountCardOrder")) {
                UIHelper2.hideDialogForLoading();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("ResultFlag").equals("1")) {
                        // Balance payments (payType 0) and payType 3 need no external app, so
                        // success goes straight to a confirmation dialog that opens the finish
                        // screen and closes this one.
                        if (payType == 0||payType == 3) {
                            new AlertDialog(DiscountCardActivity.this).builder()
                                    .setTitle("提示").setMsg("支付成功")
                                    .setPositiveButton("我知道了", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent =new Intent(DiscountCardActivity.this, PayFinishDetailActivity.class);
                                            startActivity(intent);
                                            finish();
                                        }
                                    })
                                    .show();

                        } else if (payType == 1) {
                            JSONObject dataObject = jsonObject.getJSONObject("ResultData");
                            // The Alipay order fields, including the signing key in RSA_PRIVATE,
                            // are stored before ALI_PAY is posted, because pay() and sign() read
                            // them from these fields.
                            DiscountCardActivity.this.product_title_str = dataObject.getString("aliTitle");
                            DiscountCardActivity.this.product_des_str = dataObject.getString("aliContant");
                            DiscountCardActivity.this.product_price = dataObject.getString("aliTotalMoney");
                            DiscountCardActivity.this.notify_url_str = dataObject.getString("notify_url");
                            DiscountCardActivity.aliPayPid = dataObject.getString("aliPayPid");
                            DiscountCardActivity.aliPayAccount = dataObject.getString("aliPayAccount");
                            DiscountCardActivity.RSA_PRIVATE =dataObject.getString("aliPaykey");
                            mHandler.sendEmptyMessage(ALI_PAY);
                        } else if (payType == 2) {
                            JSONObject dataObject = jsonObject.getJSONObject("ResultData");
                            // All PayReq fields are copied from ResultData; the handler's case 0
                            // then builds the request from them.
                            appId = dataObject.getString("appid");
                            partnerId = dataObject.getString("mch_id");
                            prepayId = dataObject.getString("prepay_id");
                            packageValue = dataObject.getString("package");
                            nonceStr = dataObject.getString("nonce_str");
                            timeStamp = dataObject.getString("timestamp");
                            sign = dataObject.getString("sign");
                            key = dataObject.getString("key");
                            // The order number and type are committed synchronously to the
                            // settings preferences before the WeChat request is sent.
                            editor.putString("OrderNumber", order_num_str);
                            editor.putString("orderType","6");
                            editor.putString("weixinHelpBuyType","0");
                            editor.commit();
                            mHandler.sendEmptyMessage(0);
                        }
                    } else {
                        // The loading dialog was already hidden at the start of this branch; a
                        // failed flag shows the server's ResultMsg as a toast.
                        UIHelper2.hideDialogForLoading();
                        Toast.makeText(DiscountCardActivity.this, jsonObject.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else if (tag.equals("CheckMyTradePassword")){
                //判断支付密码
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A correct password triggers the actual balance payment with method "0",
                    // whose response returns to the PayBusinessLiquidationDiscountCardOrder branch
                    // with payType 0.
                    if (jsonObject.getString("ResultFlag").equals("1")) {
                        Toast.makeText(DiscountCardActivity.this, jsonObject.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                        UIHelper2.showDialogForLoading(DiscountCardActivity.this);
                        RequestClass.PayBusinessLiquidationDiscountCardOrder(mInterface3,order_num_str,"0",DiscountCardActivity.this);
                    } else {
                        Toast.makeText(DiscountCardActivity.this, jsonObject.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                        // A rejected password shows the server's message and reopens the dimmed
                        // password sheet at the anchor saved in views.
                        WindowManager.LayoutParams lp = getWindow().getAttributes();
                        lp.alpha = 0.4f;
                        getWindow().setAttributes(lp);
                        showPopupWindow3(views);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else if (tag.equals("BuyBusinessLiquidationDiscountCardOrder")){
                UIHelper2.hideDialogForLoading();
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    // Both the amount and the order number are stored here. The pay sheet shows
                    // OrderMoney, and every later payment request and the Alipay out_trade_no use
                    // order_num_str.
                    if (jsonObject.getString("ResultFlag").equals("1")){
                        JSONObject dataObject =jsonObject.getJSONObject("ResultData");
                        OrderMoney=dataObject.getString("OrderMoney");
                        order_num_str=dataObject.getString("OrderNumber");

                        WindowManager.LayoutParams lp = getWindow().getAttributes();
                        lp.alpha = 0.4f;
                        getWindow().setAttributes(lp);
                        showPopupWindow(view);
                    }else {
                        ToastUtils.showToast(DiscountCardActivity.this,jsonObject.getString("ResultMsg"));

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
    };
    // -----------------------------支付宝支付------------------------------

    private static final int SDK_PAY_FLAG = 1;
    private String signStr;
    public static final String RSA_PUBLIC = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCnxj/9qwVfgoUh/y2W89L6BkRAFljhNhgPdyPuBV64bfQNN1PjbCzkIM6qRdKBoLPXmKKMiFYnkd6rAoprih3/PrQEB/VsW8OoM8fxn67UDYuyBTqA23MML9q1+ilIZwBC2AQ2UBVOrFXfFl75p6/B5KsiNG9zpgmLCUYuLkxpLQIDAQAB";
    /**
     * Empty until an Alipay payment response supplies aliPaykey; sign() passes whatever value this
     * field holds at that moment to SignUtils.
     */
    public static String RSA_PRIVATE = "";
    /**
     * Message code that makes the handler call pay() on the thread that owns mHandler.
     */
    private static final int ALI_PAY = 3;
    /**
     * The Alipay seller account and partner id are also set from the payment response and inserted
     * into the order string by getOrderInfo.
     */
    public static String aliPayAccount = "";
    public static String aliPayPid = "";

    /**
     * Created as an activity field with no looper argument, so it binds to the thread that creates
     * the activity, and results from the payment thread are handled there. It handles three codes:
     * SDK_PAY_FLAG carries the Alipay result, ALI_PAY starts pay(), and 0 sends the WeChat
     * request.
     */
    private Handler mHandler = new Handler() {
        @Override
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the raw result string that PayTask.pay returned on the worker
                    // thread.
                    PayResult payResult = new PayResult((String) msg.obj);
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastUtils.showToast(DiscountCardActivity.this,"支付成功");
                        Intent intent=new Intent(DiscountCardActivity.this, PayFinishDetailActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        // “8000”代表支付结果还在等待确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                            ToastUtils.showToast(DiscountCardActivity.this,"支付结果确认中");
                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            UIHelper2.hideDialogForLoading();
                        }
                    }
                    break;
                }
                case ALI_PAY: {
                    pay();
                    break;
                }
                case 0: {
                    // Builds the WeChat request from the fields the payment response filled in;
                    // msgApi must already be registered by initViews.
                    PayReq req = new PayReq();
                    req.appId = appId;
                    req.partnerId = partnerId;
                    req.prepayId = prepayId;
                    req.packageValue = packageValue;
                    req.nonceStr = nonceStr;
                    req.timeStamp = timeStamp;
                    req.sign = sign;
                    msgApi.sendReq(req);

                }
                default:
                    break;
            }
        }

        ;
    };
    //----------------------------------------------------------------------
    private String mMode = "00";

    /**
     * Hands the transaction number tn and mode to the UnionPay plugin, which launches its own
     * PayActivity.
     */
    public void doStartUnionPayPlugin(Activity activity, String tn, String mode) {
        UPPayAssistEx.startPayByJAR(activity, PayActivity.class, null, null, tn, mode);
    }


    /**
     * call alipay sdk pay. 调用SDK支付
     * <p/>
     */
    public void pay() {

        // The order string includes the title, description and price from the last Alipay payment
        // response, plus order_num_str from the order creation response.
        Log.i("===", product_title_str + "=b==" + product_des_str + "===" + product_price);
        // 订单
        String orderInfo = getOrderInfo(product_title_str, product_des_str,
                product_price);

        // 对订单做RSA 签名
        String sign = sign(orderInfo);
        // Only the signature is URL-encoded, because the order string must stay byte-identical to
        // what was signed. UTF-8 is always available in Java, so the catch is not expected to run.
        try {
            // 仅需对sign 做URL编码
            sign = URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // 完整的符合支付宝参数规范的订单信息
        final String payInfo = orderInfo + "&sign=\"" + sign + "\"&"
                + getSignType();

        // PayTask.pay blocks until the Alipay flow finishes, so it runs off the UI thread and its
        // result is posted back to mHandler as SDK_PAY_FLAG.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(DiscountCardActivity.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo, true);

                // A message with what equal to SDK_PAY_FLAG and the result string in obj goes to
                // the handler, which parses it with PayResult.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                DiscountCardActivity.this.mHandler.sendMessage(msg);

            }
        };

        // 在子线程中调用支付
        Thread payThread = new Thread(payRunnable);
        payThread.start();

    }

    /**
     * sign the order info. 对订单信息进行签名
     *
     * @param orderForm 待签名订单信息
     */
    private String sign(String orderForm) {
        // Signs the exact order string with the RSA_PRIVATE key from the server, so it must run
        // after the payment response has set that field.
        return SignUtils.sign(orderForm, RSA_PRIVATE);
    }

    /**
     * get the sign type we use. 获取签名方式
     */
    private String getSignType() {
        // Appended after the signature, with its value in quotes like the other parameters.
        return "sign_type=\"RSA\"";
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    /**
     * create the order info. 创建订单信息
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

        // Each parameter is written as key="value" and joined with &. Example: pid P, account A
        // and order N give partner="P"&seller_id="A"&out_trade_no="N"…, followed by the fixed
        // service, payment type, charset, 30-minute timeout and return_url entries.
        return orderInfo;
    }

//---------------------------------------------------
    private String product_title_str, product_des_str, product_price,
            notify_url_str, order_num_str;


    //----------微信支付---------------------------
    private int payType;
    /**
     * Created and registered in initViews; the handler's case 0 sends PayReq through it.
     */
    private IWXAPI msgApi;
    private boolean haveInstallWX = false;
    private String appId, partnerId, prepayId, nonceStr, timeStamp,
            packageValue, sign;
    private String prepayIdStr, nonce_str, timeStampStr, key;

    /**
     * Opens the activation-code dialog. Its views come back in the order of the id array, so index
     * 2 is the code field, 3 the hidden second field and 4 the message label.
     */
    private void showSDCustomEditDialog2() {
        final etCustomDialog customDialog = new etCustomDialog(this,
                R.layout.dialog_sd_custom, new int[]{R.id.btn_cancel,
                R.id.btn_sure, R.id.edt_content, R.id.edt_sub_content, R.id.message},
                0, false, false, Gravity.CENTER);
        customDialog.show();

        List<View> views = customDialog.getViews();
        final EditText edtContent = (EditText) views.get(2);//激活码
        final EditText edtSubContent = (EditText) views.get(3);
        TextView txtMessage = (TextView) views.get(4);
        edtSubContent.setVisibility(View.GONE);
        txtMessage.setText("请输入激活码");
        edtContent.setHint("请输入激活码");
        customDialog.setOnDialogItemClickListener(new etCustomDialog.OnCustomDialogItemClickListener() {

            @Override
            public void OnCustomDialogItemClick(etCustomDialog dialog,
                                                View view) {
                switch (view.getId()) {
                    case R.id.btn_cancel:
                        customDialog.dismiss();
                        break;
                    case R.id.btn_sure:
                        // A missing uid sends the user to login instead. The dialog is dismissed
                        // after either branch, even when the code was empty and only a toast was
                        // shown.
                        if ("".equals(uidStr)) {
                            Intent intent = new Intent(DiscountCardActivity.this, LoginActivity.class);
                            startActivity(intent);
                            finish();
                        }else {
                            IdCard = edtContent.getText().toString().trim();
                            if(!"".equals(IdCard)){
                                UIHelper2.showDialogForLoading(DiscountCardActivity.this);
                                // Type "2" sends the trimmed code with the order request, and the
                                // response goes through the same order-creation branch as a
                                // purchase.
                                RequestClass.BuyBusinessLiquidationDiscountCardOrder(mInterface3,uidStr,"2",IdCard,DiscountCardActivity.this);
                            }else {
                                ToastUtils.showToast(DiscountCardActivity.this,"请输入激活码");
                            }
                        }
                        customDialog.dismiss();
                        break;
                }
            }
        });
    }

    // --------------------------支付密码--------------------------
    // 底部弹出支付密码输入框
    private void showPopupWindow3(View view) {

        // Shows the bottom password sheet, dimmed by the caller and restored on dismiss. Finishing
        // input sends the entered password to CheckMyTradePassword, whose result is handled in
        // mInterface3.
        LayoutInflater inflater = (LayoutInflater) this
                .getSystemService(LAYOUT_INFLATER_SERVICE);
        View popView = LayoutInflater.from(this).inflate(
                R.layout.popwindow_password, null);
        PasswordView mPasswordInputView = (PasswordView) popView
                .findViewById(R.id.pwd_view);
        final PopupWindow popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 设置PopupWindow的弹出和消失效果
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lps = getWindow().getAttributes();
                lps.alpha = 1;
                getWindow().setAttributes(lps);
            }
        });
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        popupWindow.showAsDropDown(view);
        mPasswordInputView.setOnCancleInput(new OnPasswordInputCancle() {
            @Override
            public void inputCancle() {
                popupWindow.dismiss();
            }
        });
        mPasswordInputView.setOnFinishInput(new OnPasswordInputFinish() {
            @Override
            public void inputFinish() {
                popupWindow.dismiss();
                // The anchor is saved so that a failed check can reopen this sheet through
                // showPopupWindow3(views).
                views=view;
                String password = mPasswordInputView.getStrPassword();
                RequestClass.checkMyTradePassword(mInterface3,uidStr,password,DiscountCardActivity.this);
            }
        });

    }


}
