/*
 * Runs a partner application screen: it shows an agreement text, lets the user tick an agree
 * toggle and sends the entered phone number and extra number to the server, closing the screen on
 * success. It also carries an order-and-pay flow. A bottom popup sets payType, a partner order is
 * created, and the pay response is dispatched by payType to in-app balance, the Alipay SDK or a
 * WeChat PayReq. Every server reply comes back through mInterface keyed by a callback flag string.
 * SDK results and deferred steps are routed through mHandler so that UI work happens on the main
 * thread.
 */
package com.valsazo.qibangyilian.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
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

import androidx.appcompat.app.AppCompatActivity;

import com.alipay.sdk.app.PayTask;
import com.blankj.utilcode.util.LogUtils;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.api.SystemBar;
import com.valsazo.qibangyilian.tool.MD5;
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
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 合作伙伴申请
 */
public class XinDaiActivity extends AppCompatActivity implements OnClickListener {
    /**
     * et_phone supplies the phone number sent with the application and with each partner order
     * request; et_number is sent only with the application request.
     */
    private EditText et_phone, et_number;
    private Button btn_confirm;
    private ImageView btn_agree;
    private String type, title, PartnerAgreementContent, PartnerAgreementTitle;
    /**
     * Agreement toggle state, either 0 or 1, flipped by btn_agree; btn_confirm sends the
     * application only while it is 1.
     */
    private int isAgree = 0;
    /**
     * Prefs editor used only to persist the order number and order type right before a WeChat
     * payment request is sent.
     */
    private SharedPreferences.Editor editor;
    private SharedPreferences setting;
    private String uidStr, IsPartner, IsBorrowMa, IsBigCustomer, bID;
    /**
     * Debug buffer that genAppSign appends each string it signs to; nothing in this class reads it
     * back.
     */
    private StringBuffer sb;

    private IWXAPI msgApi;
    private String notify_url_str, product_price, product_title_str, product_des_str;
    public static final String RSA_PUBLIC = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCnxj/9qwVfgoUh/y2W89L6BkRAFljhNhgPdyPuBV64bfQNN1PjbCzkIM6qRdKBoLPXmKKMiFYnkd6rAoprih3/PrQEB/VsW8OoM8fxn67UDYuyBTqA23MML9q1+ilIZwBC2AQ2UBVOrFXfFl75p6/B5KsiNG9zpgmLCUYuLkxpLQIDAQAB";
    /**
     * Overwritten with the aliPaykey field of a successful PayPartnerOrder response, and read by
     * sign() when pay() builds the Alipay order string.
     */
    public static String RSA_PRIVATE = "";
    private String IsTradePassWord, IsPartnerEnterIsDefaultPhone, PartnerEnterDefaultPhone;
    /**
     * Chosen payment method: 0 balance, 1 Alipay, 2 WeChat. It is read again when the
     * PayPartnerOrder response arrives, so a change between the request and the reply changes
     * which branch handles it.
     */
    private int payType;
    /**
     * Anchor view of the last password popup, stored when the password is submitted.
     */
    View views;
    /**
     * Message codes for mHandler: SDK_PAY_FLAG carries the Alipay result string; ALI_PAY asks the
     * handler to start pay() on the main thread.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int ALI_PAY = 3;
    /**
     * Static Alipay partner id and seller account, filled from the PayPartnerOrder response and
     * inserted by getOrderInfo.
     */
    public static String aliPayAccount = "", aliPayPid = "";

    private TextView tv_name;
    View view;
    float qianbaom, shangxianma, mfee;

    /**
     * MY_MA makes the handler request account info for uidStr through mInterface.
     */
    private static final int RATE = 666, MY_MA = 888;
    /**
     * Balance payment is refused while myRMB is less than payRMB, compared as floats.
     */
    private float myRMB, payRMB;
    /**
     * PayFee is shown as the price in the payment popup. The WeChat fields appId through sign are
     * filled from the PayPartnerOrder response and copied into the PayReq by handler case 0.
     */
    private String PayFee, prepayId, partnerId, appId, nonceStr, packageValue, sign, timeStamp, prepayIdStr, nonce_str, timeStampStr, signStr, key, order_num_str, ubgRMBFee, ubgMaFee;
    /**
     * UnionPay transaction number; handler case 288 starts the plugin only when it is non-empty.
     */
    private String tn_str;
    /**
     * Mode string passed straight to the UnionPay plugin together with tn_str.
     */
    private String mMode = "00";
    /**
     * Sampled once in initViews; the WeChat payment branch refuses to create an order when it is
     * false.
     */
    private boolean haveInstallWX = false;

    private static final int GetMyAccountInfo = 66;

    /**
     * Keeps the soft keyboard hidden when the screen opens; all view and state setup is done in
     * initViews.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_partner_apply);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        initViews();
    }

    /**
     * Reads the user id and trade-password flag from the "settings" prefs and the texts from the
     * launching Intent, then binds views. Click handling for back, confirm and agree goes to
     * onClick.
     */
    private void initViews() {
        SystemBar.initSystemBar(this);

        sb = new StringBuffer();
        String appId = "YOUR_WECHAT_APP_ID";
        // The WeChat API is created and registered with the app id here, before haveInstallWX is
        // sampled and before handler case 0 can send a PayReq through msgApi.
        msgApi = WXAPIFactory.createWXAPI(this, null);
        msgApi.registerApp(appId);
        haveInstallWX = msgApi.isWXAppInstalled();
        setting = getSharedPreferences("settings", Context.MODE_PRIVATE);
        editor = setting.edit();
        // uid is sent with every account, order and application request; it defaults to an empty
        // string when absent.
        uidStr = setting.getString("uid", "");
        // Trade-password flag: "0" makes balance payment ask the user to set a password; "1" opens
        // the password popup.
        IsTradePassWord = setting.getString("IsTradePassWord", "");
        IsPartner = getIntent().getStringExtra("IsPartner");
        IsBorrowMa = getIntent().getStringExtra("IsBorrowMa");
        IsBigCustomer = getIntent().getStringExtra("IsBigCustomer");
        title = getIntent().getStringExtra("title");
        // The agreement body comes from the Intent and is shown as is; a missing extra leaves the
        // text view with null text.
        PartnerAgreementContent = getIntent().getStringExtra("PartnerAgreementContent");
        PartnerAgreementTitle = getIntent().getStringExtra("PartnerAgreementTitle");
        type = getIntent().getStringExtra("type");

        ImageView back = findViewById(R.id.back);
        et_phone = findViewById(R.id.et_phone);
        et_number = findViewById(R.id.et_number);
        // The second input is made visible in code, whatever the layout declares.
        et_number.setVisibility(View.VISIBLE);
        btn_confirm = findViewById(R.id.btn_confirm);
        btn_agree = findViewById(R.id.btn_agree);

        view = findViewById(R.id.rl_top);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_name.setText("协议");
        TextView tv_tittle = (TextView) findViewById(R.id.txt_tittle);
        TextView tv_content = (TextView) findViewById(R.id.txtContent);
        tv_tittle.setText(title);
        tv_content.setText(PartnerAgreementContent);

        // Default-phone settings are read but not applied to et_phone, which stays empty, enabled
        // and hinted.
        IsPartnerEnterIsDefaultPhone = setting.getString("IsPartnerEnterIsDefaultPhone", "");
        PartnerEnterDefaultPhone = setting.getString("PartnerEnterDefaultPhone", "");
        et_phone.setHint("请输入手机号");
        et_phone.setEnabled(true);

        back.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);
        btn_agree.setOnClickListener(this);
    }

    /**
     * Hides any loading dialog and finishes the activity whenever it stops being visible, so
     * leaving the screen always ends it.
     */
    @Override
    protected void onStop() {
        super.onStop();
        UIHelper2.hideDialogForLoading();
        finish();
    }

    /**
     * Main-thread dispatcher: the Alipay worker thread and the response callbacks post here so
     * that SDK calls, toasts and navigation run on the UI thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Case 0 sends a WeChat PayReq built from the fields stored by the PayPartnerOrder
                // payType 2 branch, which must run first.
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
                case 288:
                    if (tn_str.equals("")) {
                        ToastUtils.showToast(XinDaiActivity.this, "网络数据出错，请重新加载！");
                    } else {
                        doStartUnionPayPlugin(XinDaiActivity.this, tn_str, mMode);
                    }
                    break;
                case MY_MA:
                    RequestClass.getMyAccountInfo(mInterface, uidStr, "", XinDaiActivity.this);
                    break;
                // Alipay result: status "9000" opens PayFinishDetailActivity and finishes; "8000"
                // only shows a pending toast and leaves the loading dialog up; any other status
                // just hides the dialog.
                case SDK_PAY_FLAG:
                    PayResult payResult = new PayResult((String) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastUtils.showToast(XinDaiActivity.this, "支付成功");
                        Intent intent = new Intent(XinDaiActivity.this, PayFinishDetailActivity.class);
                        startActivity(intent);
                        finish();
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        ToastUtils.showToast(XinDaiActivity.this, "支付结果确认中");
                    } else {
                        UIHelper2.hideDialogForLoading();
                    }
                    break;
                // Posted after the Alipay parameters are stored, so pay() starts from the main
                // thread and then moves the blocking SDK call to its own thread.
                case ALI_PAY:
                    pay();
                    break;

                default:
                    break;
            }
        }

        ;
    };

    /**
     * Single callback for all requests, branching on callBackFlag. Each reply is JSON where
     * ResultFlag "1" means success and ResultMsg carries the error text. A JSONException is only
     * printed, so any loading dialog stays on screen.
     */
    RequestInterface mInterface = new RequestInterface() {
        @Override
        public void onRequestSuccess(String string, String callBackFlag) {
            LogUtils.d("互信申请", string);
            if (callBackFlag.equals("BusinessSendMutualTrust")) {
                try {
                    JSONObject jsonObject = new JSONObject(string);
                    if (jsonObject.getString("ResultFlag").equals("1")) {
                        finish();
                    } else {
                        Toast.makeText(XinDaiActivity.this, jsonObject.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (callBackFlag.equals("CheckMyTradePassword")) {
                try {
                    JSONObject jsonObject = new JSONObject(string);
                    if (jsonObject.getString("ResultFlag").equals("1")) {
                        UIHelper2.showDialogForLoading(XinDaiActivity.this, "订单正在处理中，请不要进行其他操作...", false);
                        RequestClass.CreatePartnerOrder(mInterface, uidStr, et_phone.getText().toString().trim(), XinDaiActivity.this);
                    } else {
                        Toast.makeText(XinDaiActivity.this, jsonObject.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                        WindowManager.LayoutParams params = getWindow().getAttributes();
                        params.alpha = 0.4f;
                        getWindow().setAttributes(params);
                        showPopupWindow3(view);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (callBackFlag.equals("CreatePartnerOrder")) {
                try {
                    JSONObject jsonObject = new JSONObject(string);
                    if (jsonObject.getString("ResultFlag").equals("1")) {
                        order_num_str = jsonObject.getString("ResultData");
                        RequestClass.PayPartnerOrder(mInterface, order_num_str, payType, XinDaiActivity.this);
                    } else {
                        UIHelper2.hideDialogForLoading();
                        Toast.makeText(XinDaiActivity.this, jsonObject.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (callBackFlag.equals("PayPartnerOrder")) {
                try {
                    JSONObject jsonObject = new JSONObject(string);
                    if (jsonObject.getString("ResultFlag").equals("1")) {
                        // Balance payment has already been settled on the server, so success only
                        // needs the confirmation dialog.
                        if (payType == 0) {
                            UIHelper2.hideDialogForLoading();
                            new AlertDialog(XinDaiActivity.this).builder().setTitle("提示")
                                    .setMsg("支付成功")
                                    .setPositiveButton("我知道了", new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(XinDaiActivity.this, PayFinishDetailActivity.class);
                                            startActivity(intent);
                                            finish();
                                        }
                                    }).show();
                        } else if (payType == 1) {
                            // Alipay parameters, including the signing key, come from the
                            // response; pay() reads them through fields, so they must all be
                            // stored before ALI_PAY is posted.
                            JSONObject jsonObject1 = jsonObject.getJSONObject("ResultData");
                            product_title_str = jsonObject1.getString("aliTitle");
                            product_des_str = jsonObject1.getString("aliContant");
                            product_price = jsonObject1.getString("aliTotalMoney");
                            notify_url_str = jsonObject1.getString("notify_url");
                            aliPayPid = jsonObject1.getString("aliPayPid");
                            aliPayAccount = jsonObject1.getString("aliPayAccount");
                            RSA_PRIVATE = jsonObject1.getString("aliPaykey");
                            mHandler.sendEmptyMessage(ALI_PAY);
                        } else if (payType == 2) {
                            JSONObject jsonObject1 = jsonObject.getJSONObject("ResultData");
                            appId = jsonObject1.getString("appid");
                            partnerId = jsonObject1.getString("mch_id");
                            prepayId = jsonObject1.getString("prepay_id");
                            packageValue = jsonObject1.getString("package");
                            nonceStr = jsonObject1.getString("nonce_str");
                            timeStamp = jsonObject1.getString("timestamp");
                            sign = jsonObject1.getString("sign");
                            key = jsonObject1.getString("key");
                            // commit() writes synchronously, so the order number and order type
                            // "6" are stored before message 0 sends the WeChat request.
                            editor.putString("OrderNumber", order_num_str);
                            editor.putString("orderType", "6");
                            editor.putString("weixinHelpBuyType", "0");
                            editor.commit();
                            mHandler.sendEmptyMessage(0);
                        }
                    } else {
                        UIHelper2.hideDialogForLoading();
                        Toast.makeText(XinDaiActivity.this, jsonObject.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (callBackFlag.equals("AgentHeHuoRenApplyTakeDelivery")) {
                try {
                    JSONObject jsonObject = new JSONObject(string);
                    if (jsonObject.getString("ResultFlag").equals("1")) {
                        finish();
                    } else {
                        Toast.makeText(XinDaiActivity.this, jsonObject.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Routes the back, agree and confirm clicks; payment popups are opened elsewhere, not from
     * here.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.back:
                finish();
                break;
            case R.id.btn_agree:
                // Toggles isAgree between 0 and 1 and swaps the checkbox and confirm-button
                // drawables so the button looks enabled only while agreed.
                if (isAgree == 0) {
                    isAgree = 1;
                    btn_agree.setBackground(getResources().getDrawable(R.drawable.selected));
                    btn_confirm.setBackground(getResources().getDrawable(R.drawable.button_bg_circle));
                } else if (isAgree == 1) {
                    isAgree = 0;
                    btn_agree.setBackground(getResources().getDrawable(R.drawable.select));
                    btn_confirm.setBackground(getResources().getDrawable(R.drawable.grey_btn));
                }
                break;
            case R.id.btn_confirm:
                // An empty or whitespace-only phone shows a dialog whose button does nothing, and
                // no request is sent.
                if (et_phone.getText().toString().trim().equals("")) {
                    new AlertDialog(this).builder().setTitle("提示")
                            .setMsg("请输入商家手机号")
                            .setPositiveButton("知道了", new OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            }).show();
                } else {
                    // With the agreement unticked, the tap does nothing and no message is shown.
                    if (isAgree == 1) {
                        RequestClass.AgentHeHuoRenApplyTakeDelivery(mInterface, uidStr, et_phone.getText().toString().trim(), et_number.getText().toString().trim(), this);
                    }
                }
                break;
        }
    }

    /**
     * Payment-method popup. payMethod starts at the sentinel 6, meaning nothing has been chosen,
     * and is a one-element array so the anonymous listeners can change it. Each radio button also
     * sets the payType field read later by the response handler.
     */
    private void showPopupWindow(final View v) {
        final int[] payMethod = {6};//0-余额支付  1-支付宝支付   2-微信支付
        LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.popwindow_partner_pay, null);
        final ImageView img_cancle = (ImageView) view.findViewById(R.id.img_cancle);
        TextView txt_price = (TextView) view.findViewById(R.id.txt_price);
        Button btn_pay = (Button) view.findViewById(R.id.btn_pay);
        final RadioButton rb_zhifubao = (RadioButton) view.findViewById(R.id.rb_zhifubao_partner);
        final RadioButton rb_yue = (RadioButton) view.findViewById(R.id.rb_yue_partner);
        final RadioButton rb_weixin = (RadioButton) view.findViewById(R.id.rb_weixin_partner);

        txt_price.setText(PayFee + "元");

        // Focusable popup, so it takes touches and can be dismissed from outside; the dismiss
        // listener restores window alpha to 1 after callers dim it.
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1f;
                getWindow().setAttributes(params);
            }
        });
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // The popup is positioned with showAtLocation and then showAsDropDown is also called on
        // the same instance.
        popupWindow.showAtLocation(v, Gravity.START | Gravity.BOTTOM, 0, 0);
        popupWindow.showAsDropDown(v);

        img_cancle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        rb_zhifubao.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                rb_zhifubao.setChecked(true);
                rb_yue.setChecked(false);
                rb_weixin.setChecked(false);
                payMethod[0] = 1;
                payType = 1;//0-余额支付；1-支付宝；2-微信
            }
        });
        rb_yue.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                rb_zhifubao.setChecked(false);
                rb_yue.setChecked(true);
                rb_weixin.setChecked(false);
                payMethod[0] = 0;
                payType = 0;//0-余额支付；1-支付宝；2-微信
            }
        });
        rb_weixin.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                rb_zhifubao.setChecked(false);
                rb_yue.setChecked(false);
                rb_weixin.setChecked(true);
                payMethod[0] = 2;
                payType = 2;//0-余额支付；1-支付宝；2-微信
            }
        });
        btn_pay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View vv) {
                popupWindow.dismiss();
                // Only a choice of 0, 1 or 2 proceeds; the untouched sentinel 6 shows a "choose a
                // payment method" dialog instead.
                if (payMethod[0] == 0 || payMethod[0] == 1 || payMethod[0] == 2) {
                    UIHelper2.showDialogForLoading(XinDaiActivity.this, "订单正在处理中，请不要进行其他操作...", false);
                    // Alipay needs no local checks, so the order is created at once and the
                    // loading dialog stays until the pay flow finishes.
                    if (payType == 1) {
                        RequestClass.CreatePartnerOrder(mInterface, uidStr, et_phone.getText().toString().trim(), XinDaiActivity.this);
                    } else if (payType == 0) {
                        // Balance payment first compares funds. Then flag "0" asks the user to set
                        // a password, and flag "1" dims the window and opens the password popup,
                        // whose check reply creates the order.
                        if (myRMB < payRMB) {
                            ToastUtils.showToast(XinDaiActivity.this, "您的可用现金余额不足,请选择其他支付方式");
                            UIHelper2.hideDialogForLoading();
                        } else {
                            if (IsTradePassWord.equals("0")) {
                                UIHelper2.hideDialogForLoading();
                                ToastUtils.showToast(XinDaiActivity.this, "请前往个人信息设置支付密码");
                            } else if (IsTradePassWord.equals("1")) {
                                UIHelper2.hideDialogForLoading();
                                WindowManager.LayoutParams params = getWindow().getAttributes();
                                params.alpha = 0.4f;
                                getWindow().setAttributes(params);
                                showPopupWindow3(v);
                            }
                        }
                    } else if (payType == 2) {
                        // WeChat is offered only if the app was installed when initViews ran;
                        // otherwise the loading dialog is hidden and the user is told to install
                        // it.
                        if (haveInstallWX) {
                            RequestClass.CreatePartnerOrder(mInterface, uidStr, et_phone.getText().toString().trim(), XinDaiActivity.this);
                        } else {
                            UIHelper2.hideDialogForLoading();
                            ToastUtils.showToast(XinDaiActivity.this, "请前去安装微信");
                        }
                    }
                } else {
                    new AlertDialog(XinDaiActivity.this).builder().setTitle("提示")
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

    /**
     * 弹出Popupwindow --输密码
     */
    private void showPopupWindow3(final View v) {
        // Cancelling dismisses the popup, which restores window alpha. Finishing input dismisses
        // it too and sends the entered password to checkMyTradePassword, whose reply either
        // creates the order or reopens this popup.
        LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.popwindow_password, null);
        final PasswordView mPasswordInputView = (PasswordView) view.findViewById(R.id.pwd_view);
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1f;
                getWindow().setAttributes(params);
            }
        });
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        popupWindow.showAsDropDown(v);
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
                views = v;
                String payPwd = mPasswordInputView.getStrPassword();
                RequestClass.checkMyTradePassword(mInterface, uidStr, payPwd, XinDaiActivity.this);
            }
        });
    }


    /**
     * Starts UnionPay payment with the transaction number and mode; no merchant info is passed in
     * the two null arguments.
     */
    public void doStartUnionPayPlugin(Activity activity, String tn, String mode) {
        UPPayAssistEx.startPayByJAR(activity, PayActivity.class, null, null, tn, mode);//银联
    }

    /**
     * Builds "name=value&" for each pair in list order, then appends "key=" and the key field, and
     * returns the uppercase MD5 hex of it. Example: pairs a=1, b=2 and key k give the input
     * "a=1&b=2&key=k". The signed string is also appended to the sb debug buffer.
     */
    private String genAppSign(List<NameValuePair> params) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < params.size(); i++) {
            sb.append(params.get(i).getName());
            sb.append('=');
            sb.append(params.get(i).getValue());
            sb.append('&');
        }
        sb.append("key=");
        sb.append(this.key);

        this.sb.append("sign str\n" + sb.toString() + "\n\n");
        String appSign = MD5.getMessageDigest(sb.toString().getBytes()).toUpperCase();
        Log.e("orion", appSign);
        return appSign;
    }

    /**
     * call alipay sdk pay. 调用支付宝支付
     */
    public void pay() {

        Log.i("===", product_title_str + "=b==" + product_des_str + "===" + product_price);

        // The order string is RSA-signed with RSA_PRIVATE, so the PayPartnerOrder response must
        // have set that key and the order fields first.
        String orderInfo = getOrderInfo(product_title_str, product_des_str, product_price);

        String sign = sign(orderInfo);
        try {
            // The Base64 signature can contain '+', '/' and '=', which are URL-encoded before
            // being embedded in the pay string; UTF-8 is always supported by the JVM, so the catch
            // does not normally run.
            sign = URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Final form: orderInfo&sign="<encoded>"&sign_type="RSA".
        final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + getSignType();
        // PayTask.pay blocks until the user finishes in the Alipay UI, so it runs on a new thread
        // and hands its result string to mHandler as SDK_PAY_FLAG.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(XinDaiActivity.this);
                String result = alipay.pay(payInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Joins key="value" pairs with '&', quoting every value. Example: pid P, seller S and order 42
     * begin partner="P"&seller_id="S"&out_trade_no="42", followed by subject, body, total_fee,
     * notify_url and the fixed service, payment type, charset, 30-minute timeout and return URL
     * entries.
     */
    public String getOrderInfo(String subject, String body, String price) {
        String orderInfo = "partner=" + "\"" + aliPayPid + "\"";
        orderInfo += "&seller_id=" + "\"" + aliPayAccount + "\"";
        orderInfo += "&out_trade_no=" + "\"" + order_num_str + "\""; // 订单ID（由商家家自己制定）
        orderInfo += "&subject=" + "\"" + subject + "\""; // 商品标题
        orderInfo += "&body=" + "\"" + body + "\""; // 商品描述

        orderInfo += "&total_fee=" + "\"" + price + "\""; // 商品价格
        orderInfo += "&notify_url=" + "\"" + notify_url_str + "\""; // 回调URL
        orderInfo += "&service=\"mobile.securitypay.pay\"";
        orderInfo += "&payment_type=\"1\"";
        orderInfo += "&_input_charset=\"utf-8\"";
        orderInfo += "&it_b_pay=\"30m\"";
        orderInfo += "&return_url=\"m.alipay.com\"";

        return orderInfo;
    }

    /**
     * Concatenates a 10-character MMddHHmmss timestamp with a random int and keeps the first 15
     * characters. Example: "0312094530" plus "-123456789" gives "0312094530-1234"; a negative int
     * contributes a leading '-'.
     */
    private String getOutTradeNo() {
        SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss", Locale.getDefault());
        Date date = new Date();
        String key = format.format(date);

        java.util.Random r = new java.util.Random();
        key += r.nextInt();
        key = key.substring(0, 15);
        return key;
    }

    /**
     * Delegates RSA signing to SignUtils with the private key currently held in the static field.
     */
    private String sign(String content) {
        return SignUtils.sign(content, RSA_PRIVATE);
    }

    /**
     * Sign-type entry appended after the signature in pay(); it must name the same algorithm that
     * sign() uses.
     */
    private String getSignType() {
        return "sign_type=\"RSA\"";
    }


}
