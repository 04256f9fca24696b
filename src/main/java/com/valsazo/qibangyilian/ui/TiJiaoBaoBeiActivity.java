/*
 * Collects a phone number, a report period choice and an agreement checkbox, and submits a report
 * request; it also runs a partner-order payment by balance, Alipay or WeChat through bottom
 * popups. Every server call goes through RequestClass with mInterface as the callback, and
 * mInterface branches on the method tag, so one reply triggers the next call: a password check
 * leads to CreatePartnerOrder, and that leads to PayPartnerOrder. The PayPartnerOrder reply fills
 * the payment fields, and mHandler then starts the matching payment SDK on the main thread. The
 * fields payType, order_num_str and the Alipay and WeChat fields are written in the callbacks and
 * read later in pay(), getOrderInfo() and the handler, so the order must exist before either SDK
 * is launched.
 */
package com.valsazo.qibangyilian.ui;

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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import java.util.Random;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交报备
 */
public class TiJiaoBaoBeiActivity extends AppCompatActivity implements View.OnClickListener {
    //微信支付
    private String appId, partnerId, prepayId, packageValue, nonceStr, timeStamp, sign;
    private String prepayIdStr, signStr, timeStampStr;
    /**
     * WeChat API handle, created and registered in initViews; handler message 0 sends the filled
     * PayReq through it.
     */
    private IWXAPI msgApi;
    /**
     * Created in initViews; genAppSign appends each string it signs here.
     */
    private StringBuffer sb;

    //支付宝支付
    private String product_price, product_des_str, product_title_str, notify_url_str;
    // 商户PID
    public static String aliPayPid = "";
    // 商户收款账号
    public static String aliPayAccount = "";
    // 商户私钥
    public static String RSA_PRIVATE = "";
    // 支付宝公钥
    public static final String RSA_PUBLIC = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCnxj/9qwVfgoUh/y2W89L6BkRAFljhNhgPdyPuBV64bfQNN1PjbCzkIM6qRdKBoLPXmKKMiFYnkd6rAoprih3/PrQEB/VsW8OoM8fxn67UDYuyBTqA23MML9q1+ilIZwBC2AQ2UBVOrFXfFl75p6/B5KsiNG9zpgmLCUYuLkxpLQIDAQAB";
    /**
     * Message code for the Alipay result string that the background pay thread posts back to
     * mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Message code that makes mHandler call pay() on the main thread once the PayPartnerOrder
     * reply has filled the Alipay fields.
     */
    private static final int ALI_PAY = 3;
    private static final int RATE = 666;
    /**
     * Handler code that requests account info for uidStr, with the reply routed to mInterface.
     */
    private static final int MY_MA = 888;
    private static final int GetMyAccountInfo = 66;

    private RadioGroup rg_xuanze;
    private RadioButton rb_you, rb_wu;
    private EditText et_phone;
    private Button btn_confirm;

    private TextView tv_name;
    private String uidStr;
    private SharedPreferences setting;
    /**
     * IsTradePassWord comes from settings; the balance path handles only "0" (prompt to set one)
     * and "1" (show the password popup). order_num_str is the server order number set by a
     * successful CreatePartnerOrder reply and then used as out_trade_no and saved for WeChat.
     */
    private String IsTradePassWord, nonce_str, order_num_str;

    /**
     * 0 or 1, toggled by btn_agree; confirm sends the report only when it is 1.
     */
    private int isAgree = 0;
    private ImageView btn_agree;

    /**
     * BaoBeiType becomes "1" when rb_you is checked and "2" when rb_wu is checked, at the moment
     * confirm is pressed.
     */
    private String BaoBeiType, IsBigCustomer;
    private String UserType;
    private String IsPartnerEnterIsDefaultPhone, PartnerEnterDefaultPhone;
    private String bID;

    private String ubgMaFee, ubgRMBFee;
    float mfee;
    float qianbaom, shangxianma;

    /**
     * 是否是合伙人
     */
    private String IsPartner;
    /**
     * Read from the intent extra; "1" shows the period radio group, and the value is sent as-is
     * with the report request.
     */
    private String UType;
    private String IsBorrowMa;

    // 合伙人协议
    private String PartnerAgreementContent;
    private String PartnerAgreementTitle;

    private String userType;

    /**
     * 支付方式：0代表余额，1代表支付宝，2代表微信
     */
    private int payType;
    /**
     * Compared in the balance path; if myRMB is below payRMB (e.g. 50 < 80), balance payment is
     * refused with a toast.
     */
    private float payRMB, myRMB;
    /**
     * Shown in the payment popup followed by the currency suffix.
     */
    private String PayFee;
    /**
     * Editor for the "settings" preferences; the WeChat branch commits the order details through
     * it before launching WeChat.
     */
    private SharedPreferences.Editor editor;
    /**
     * Transaction number handed to the UnionPay plugin when message 288 arrives.
     */
    private String tn_str;
    /**
     * Passed unchanged as the mode argument of UPPayAssistEx.startPayByJAR.
     */
    private String mMode = "00";
    /**
     * view is the rl_top bar, used as the anchor when a rejected password reopens the password
     * popup; views keeps the anchor of the last finished password entry.
     */
    View view, views;// 显示popwindow

    /**
     * Checked once in initViews, so a WeChat install made while this screen is open is not seen;
     * the WeChat path refuses to create an order when it is false.
     */
    private boolean haveInstallWX = false; // 判断用户手机是否安装微信
    /**
     * Built with the no-argument constructor during field initialization, so it is bound to the
     * main thread's looper; this lets the Alipay thread post results here and have UI work done
     * safely.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // The seven request fields must already be filled by the PayPartnerOrder WeChat
                // branch, which sends this message only after setting them.
                case 0:// 微信支付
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
                case MY_MA: // 获取账户信息
                    RequestClass.getMyAccountInfo(mInterface, uidStr, "", TiJiaoBaoBeiActivity.this);
                    break;
                case SDK_PAY_FLAG:  // 支付宝支付
                    // msg.obj is the raw string returned by PayTask.pay in the pay thread;
                    // PayResult splits it into status and result.
                    String strRet = (String) msg.obj;
                    PayResult payResult = new PayResult(strRet);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // On success the activity goes to PayFinishDetailActivity and finishes, so
                        // the loading dialog is not hidden here; onStop hides it.
                        ToastUtils.showToast(TiJiaoBaoBeiActivity.this, "支付成功");
                        Intent intent = new Intent(TiJiaoBaoBeiActivity.this, PayFinishDetailActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        // 支付宝支付结果确认中
                        if (TextUtils.equals(resultStatus, "8000")) {
                            ToastUtils.showToast(TiJiaoBaoBeiActivity.this, "支付结果确认中");

                        } else {
                            // Any status other than 9000 or 8000 only removes the loading dialog
                            // and leaves the user on this screen.
                            UIHelper2.hideDialogForLoading();
                        }
                    }
                    break;
                case ALI_PAY://支付宝
                    pay();
                    break;
                case 288:
                    // Starts the UnionPay plugin with tn_str and mMode unless tn_str is empty, in
                    // which case only a toast is shown.
                    if (tn_str.equals("")) {
                        ToastUtils.showToast(TiJiaoBaoBeiActivity.this, "网络数据出错，请重新加载！");
                    } else {
                        doStartUnionPayPlugin(TiJiaoBaoBeiActivity.this, tn_str, mMode);
                    }
                    break;
            }
        }
    };

    /**
     * Single callback for every RequestClass call made here; methodTag selects the branch, and a
     * JSONException is only printed, so that reply has no visible effect.
     */
    RequestInterface mInterface = new RequestInterface() {
        @Override
        public void onRequestSuccess(String result, String methodTag) {
            LogUtils.d("报备申请", result);
            // Report reply: ResultFlag "1" closes the screen; anything else shows the server's
            // ResultMsg and keeps the form.
            if (methodTag.equals("AgentOrHeHuoRenBaoBei")) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("ResultFlag").equals("1")) {
                        finish();
                    } else {
                        Toast.makeText(TiJiaoBaoBeiActivity.this, jsonObject.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (methodTag.equals("CheckMyTradePassword")) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Password accepted: the loading dialog is shown again and an order is created
                    // for the trimmed phone number, and its reply continues in the
                    // CreatePartnerOrder branch.
                    if (jsonObject.getString("ResultFlag").equals("1")) {
                        UIHelper2.showDialogForLoading(TiJiaoBaoBeiActivity.this, "订单正在处理中，请不要进行其他操作...", false);
                        RequestClass.CreatePartnerOrder(mInterface, uidStr, et_phone.getText().toString().trim(), TiJiaoBaoBeiActivity.this);
                    } else {
                        Toast.makeText(TiJiaoBaoBeiActivity.this, jsonObject.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                        // Password rejected: the window is dimmed to 0.4 alpha and the password
                        // popup is reopened on the top bar; that popup's dismiss listener restores
                        // alpha 1.
                        WindowManager.LayoutParams lp = getWindow().getAttributes();
                        lp.alpha = 0.4f;
                        getWindow().setAttributes(lp);
                        showPopupWindow3(view);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (methodTag.equals("CreatePartnerOrder")) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("ResultFlag").equals("1")) {
                        // ResultData holds the new order number, which is stored before
                        // PayPartnerOrder is requested with the payType chosen in the payment
                        // popup.
                        order_num_str = jsonObject.getString("ResultData");
                        RequestClass.PayPartnerOrder(mInterface, order_num_str, payType, TiJiaoBaoBeiActivity.this);
                    } else {
                        UIHelper2.hideDialogForLoading();
                        Toast.makeText(TiJiaoBaoBeiActivity.this, jsonObject.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (methodTag.equals("PayPartnerOrder")) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("ResultFlag").equals("1")) {
                        // For balance payment the server reply itself means the payment succeeded,
                        // so only a confirmation dialog is shown before moving to
                        // PayFinishDetailActivity.
                        if (payType == 0) {
                            UIHelper2.hideDialogForLoading();
                            new AlertDialog(TiJiaoBaoBeiActivity.this).builder().setTitle("提示").setMsg("支付成功")
                                    .setPositiveButton("我知道了", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(TiJiaoBaoBeiActivity.this, PayFinishDetailActivity.class);
                                            startActivity(intent);
                                            finish();
                                        }
                                    }).show();
                        } else if (payType == 1) {// 支付宝支付
                            // Alipay values are copied into fields and statics that pay(),
                            // getOrderInfo() and sign() read; the signing key comes from this
                            // reply, so pay() must not run before it.
                            JSONObject object = jsonObject.getJSONObject("ResultData");
                            product_title_str = object.getString("aliTitle");
                            product_des_str = object.getString("aliContant");
                            product_price = object.getString("aliTotalMoney");
                            notify_url_str = object.getString("notify_url");
                            aliPayPid = object.getString("aliPayPid");
                            aliPayAccount = object.getString("aliPayAccount");
                            RSA_PRIVATE = object.getString("aliPaykey");
                            mHandler.sendEmptyMessage(ALI_PAY);
                        } else if (payType == 2) {//微信支付
                            // WeChat values fill the PayReq fields, and key feeds genAppSign.
                            JSONObject jsonObject2 = jsonObject.getJSONObject("ResultData");
                            appId = jsonObject2.getString("appid");
                            partnerId = jsonObject2.getString("mch_id");
                            prepayId = jsonObject2.getString("prepay_id");
                            packageValue = jsonObject2.getString("package");
                            nonceStr = jsonObject2.getString("nonce_str");
                            timeStamp = jsonObject2.getString("timestamp");
                            sign = jsonObject2.getString("sign");
                            key = jsonObject2.getString("key");
                            // Order number, type "6" and help-buy type "0" are committed to
                            // settings before WeChat opens, because leaving this screen triggers
                            // onStop, which finishes the activity.
                            editor.putString("OrderNumber", order_num_str);
                            editor.putString("orderType", "6");
                            editor.putString("weixinHelpBuyType", "0");
                            editor.commit();
                            mHandler.sendEmptyMessage(0);
                        }
                    } else {
                        UIHelper2.hideDialogForLoading();
                        Toast.makeText(TiJiaoBaoBeiActivity.this, jsonObject.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * WeChat signing key taken from the PayPartnerOrder reply; genAppSign appends it as the final
     * "key=" pair.
     */
    private String key;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_partner_apply);
        // Keeps the soft keyboard hidden when the screen opens, even though et_phone can take
        // focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        initViews();
    }

    private void initViews() {
        SystemBar.initSystemBar(this);//沉浸式状态栏
        sb = new StringBuffer();
        // The API is created without an app id and registered separately; isWXAppInstalled is read
        // right after registration.
        msgApi = WXAPIFactory.createWXAPI(TiJiaoBaoBeiActivity.this, null);
        msgApi.registerApp("YOUR_WECHAT_APP_ID");
        haveInstallWX = msgApi.isWXAppInstalled();
        // Shared "settings" preferences provide uid, UserType, IsTradePassWord and the
        // default-phone values; the same file receives the WeChat order details.
        setting = getSharedPreferences("settings", MODE_PRIVATE);
        editor = setting.edit();
        uidStr = setting.getString("uid", "");
        UserType = setting.getString("UserType", "");
        IsTradePassWord = setting.getString("IsTradePassWord", "");

        // Intent extras may be absent and then stay null; UType is compared with "1".equals so a
        // missing extra hides the radio group instead of throwing.
        IsPartner = getIntent().getStringExtra("IsPartner");
        UType = getIntent().getStringExtra("UType");
        IsBorrowMa = getIntent().getStringExtra("IsBorrowMa");
        IsBigCustomer = getIntent().getStringExtra("IsBigCustomer");
        PartnerAgreementContent = getIntent().getStringExtra("PartnerAgreementContent");
        PartnerAgreementTitle = getIntent().getStringExtra("PartnerAgreementTitle");
        ImageView back = (ImageView) findViewById(R.id.back);
        rg_xuanze = (RadioGroup) findViewById(R.id.rg_xuanze);
        rb_you = (RadioButton) findViewById(R.id.rb_you);
        rb_wu = (RadioButton) findViewById(R.id.rb_wu);
        et_phone = (EditText) findViewById(R.id.et_phone);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        btn_agree = (ImageView) findViewById(R.id.btn_agree);
        view = findViewById(R.id.rl_top);

        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_name.setText("报备申请");

        TextView tv_title = (TextView) findViewById(R.id.txt_tittle);
        TextView tv_content = (TextView) findViewById(R.id.txtContent);
        tv_title.setText("提交报备");
        // The agreement text comes from the PartnerAgreementContent extra, not from a resource.
        tv_content.setText(PartnerAgreementContent);

        IsPartnerEnterIsDefaultPhone = setting.getString("IsPartnerEnterIsDefaultPhone", "");
        PartnerEnterDefaultPhone = setting.getString("PartnerEnterDefaultPhone", "");

        et_phone.setHint("请输入报备手机号");
        et_phone.setEnabled(true);

        back.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);
        btn_agree.setOnClickListener(this);

        // The period choice (rb_you / rb_wu) is offered only when UType is "1".
        if ("1".equals(UType)) {
            rg_xuanze.setVisibility(View.VISIBLE);
        } else {
            rg_xuanze.setVisibility(View.GONE);
        }
    }

    /**
     * Hides any loading dialog and finishes whenever the screen stops, including when an external
     * payment app comes to the front, so this activity never resumes after a payment app.
     */
    @Override
    protected void onStop() {
        super.onStop();
        UIHelper2.hideDialogForLoading();
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btn_confirm:
                // A blank or whitespace-only phone number shows an alert and sends nothing.
                if (et_phone.getText().toString().trim().equals("")) {
                    new AlertDialog(this).builder().setTitle("提示").setMsg("请输入商家手机号")
                            .setPositiveButton("知道了", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            }).show();
                } else {
                    // Without the agreement toggled on, confirm does nothing and shows no message.
                    if (isAgree == 1) {
                        if (rb_you.isChecked()) {
                            BaoBeiType = "1";
                        }
                        if (rb_wu.isChecked()) {
                            BaoBeiType = "2";
                        }
                        LogUtils.d("有限期", BaoBeiType);
                        // Flips the cached UserType: "2" becomes "1", and any other value,
                        // including an empty one, becomes "2".
                        if ("2".equals(UserType)) {
                            UserType = "1";
                        } else {
                            UserType = "2";
                        }
                        // Sends uid, trimmed phone, UType and BaoBeiType; the reply is handled by
                        // the AgentOrHeHuoRenBaoBei branch of mInterface.
                        RequestClass.AgentOrHeHuoRenBaoBei(mInterface, uidStr, et_phone.getText().toString().trim(), UType, BaoBeiType, TiJiaoBaoBeiActivity.this);
                    }
                }
                break;
            case R.id.btn_agree:
                // Toggles agreement and swaps both drawables, so the confirm button looks enabled
                // only while isAgree is 1.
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
        }
    }

    /**
     * 显示PopupWindow
     */
    private void showPopupWindow(View itemView) {
        // One-element array so the anonymous listeners below can write it; it starts at 6 and
        // mirrors payType once a method is tapped.
        final int[] WhichPayMethod = new int[]{6};
        LayoutInflater inflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popView = LayoutInflater.from(this).inflate(R.layout.popwindow_partner_pay, null);
        final ImageView iv_cannel = (ImageView) popView.findViewById(R.id.img_cancle);
        TextView tv_price = (TextView) popView.findViewById(R.id.txt_price);
        Button btn_pay = (Button) popView.findViewById(R.id.btn_pay);
        final RadioButton rb_zhifubao = (RadioButton) popView.findViewById(R.id.rb_zhifubao_partner);
        final RadioButton rb_yue = (RadioButton) popView.findViewById(R.id.rb_yue_partner);
        final RadioButton rb_weixin = (RadioButton) popView.findViewById(R.id.rb_weixin_partner);

        // The popup is focusable and fills the width; its dismiss listener resets window alpha to
        // 1, whichever way it is closed.
        final PopupWindow popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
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
        popupWindow.showAtLocation(itemView, Gravity.START | Gravity.BOTTOM, 0, 0);
        popupWindow.showAsDropDown(itemView);

        iv_cannel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 销毁弹出框
                popupWindow.dismiss();
            }
        });
        // PayFee is shown as text with the currency suffix; it is not parsed or checked here.
        tv_price.setText(PayFee + "元");
        rb_zhifubao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each method button checks itself and clears the other two by hand, and sets
                // payType: Alipay 1, balance 0, WeChat 2.
                rb_zhifubao.setChecked(true);
                rb_yue.setChecked(false);
                rb_weixin.setChecked(false);
                WhichPayMethod[0] = 1;
                payType = 1;
            }
        });
        rb_yue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rb_zhifubao.setChecked(false);
                rb_yue.setChecked(true);
                rb_weixin.setChecked(false);
                WhichPayMethod[0] = 0;
                payType = 0;
            }
        });
        rb_weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rb_zhifubao.setChecked(false);
                rb_yue.setChecked(false);
                rb_weixin.setChecked(true);
                WhichPayMethod[0] = 2;
                payType = 2;
            }
        });
        btn_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is dismissed first, so every outcome below, including errors, happens
                // with the selection popup closed.
                popupWindow.dismiss();
                if (payType == 0 || payType == 1 || payType == 2) {
                    UIHelper2.showDialogForLoading(TiJiaoBaoBeiActivity.this, "订单正在处理中，请不要进行其他操作...", false);
                    // Alipay needs no local check, so the order is created at once and the chain
                    // continues in mInterface.
                    if (payType == 1) {
                        RequestClass.CreatePartnerOrder(mInterface, uidStr, et_phone.getText().toString().trim(), TiJiaoBaoBeiActivity.this);
                    } else {
                        if (payType == 0) {
                            // Balance payment checks local funds first, then whether a trade
                            // password is set; only IsTradePassWord "1" reaches the password
                            // popup, after the loading dialog is hidden.
                            if (myRMB < payRMB) {
                                ToastUtils.showToast(TiJiaoBaoBeiActivity.this, "您的可用现金余额不足,请选择其他支付方式");
                                UIHelper2.hideDialogForLoading();
                            } else {
                                if (IsTradePassWord.equals("0")) {
                                    UIHelper2.hideDialogForLoading();
                                    ToastUtils.showToast(TiJiaoBaoBeiActivity.this, "请前往个人信息设置支付密码");
                                } else {
                                    if (IsTradePassWord.equals("1")) {
                                        UIHelper2.hideDialogForLoading();
                                        WindowManager.LayoutParams lp = getWindow().getAttributes();
                                        lp.alpha = 0.4f;
                                        getWindow().setAttributes(lp);
                                        showPopupWindow3(itemView);
                                    }
                                }
                            }
                        } else if (payType == 2) {// 微信支付
                            // WeChat payment creates an order only if WeChat was found installed
                            // when the screen opened.
                            if (haveInstallWX) {
                                RequestClass.CreatePartnerOrder(mInterface, uidStr, et_phone.getText().toString().trim(), TiJiaoBaoBeiActivity.this);
                            } else {
                                UIHelper2.hideDialogForLoading();
                                ToastUtils.showToast(TiJiaoBaoBeiActivity.this, "请前去安装微信");
                            }
                        }
                    }
                } else {
                    new AlertDialog(TiJiaoBaoBeiActivity.this).builder().setTitle("提示").setMsg("请选择一种支付方式！")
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
     * 输入支付密码
     */
    private void showPopupWindow3(View mY) {
        // Shows a bottom password popup; cancel just dismisses it, and a completed entry sends the
        // password to the server, whose CheckMyTradePassword reply either creates the order or
        // reopens this popup.
        LayoutInflater inflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popView = LayoutInflater.from(this).inflate(R.layout.popwindow_password, null);
        final PasswordView mPasswordInputView = (PasswordView) popView.findViewById(R.id.pwd_view);

        final PopupWindow popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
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
        popupWindow.showAtLocation(mY, Gravity.BOTTOM, 0, 0);
        popupWindow.showAsDropDown(mY);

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

                // The anchor is saved before the request so the flow keeps a reference to where
                // the password popup was shown.
                views = mY;
                // 交由服务端校验支付密码
                String password = mPasswordInputView.getStrPassword();
                RequestClass.checkMyTradePassword(mInterface, uidStr, password, TiJiaoBaoBeiActivity.this);
            }
        });
    }


    /**
     * 银联支付
     */
    public void doStartUnionPayPlugin(Activity activity, String tn, String mode) {
        // Hands the transaction number and mode to the UnionPay plugin with this activity as the
        // host; the two null arguments are passed as given.
        UPPayAssistEx.startPayByJAR(activity, PayActivity.class, null, null, tn, mode);
    }

//-----------------------------------微信支付-----------------------------------------

    /**
     * 生成签名
     */

    private String genAppSign(List<NameValuePair> params) {
        // Joins each pair as name=value& in list order, then appends key=<key>, and returns the
        // upper-cased MD5 digest; e.g. pairs (a,1),(b,2) give "a=1&b=2&key=K", so the caller must
        // supply the pairs in the required order.
        StringBuilder sb2 = new StringBuilder();
        for (int i = 0; i < params.size(); i++) {
            sb2.append(params.get(i).getName());
            sb2.append('=');
            sb2.append(params.get(i).getValue());
            sb2.append('&');
        }
        sb2.append("key=");
        sb2.append(key);
        // Records the exact signed string in sb alongside the digest log.
        this.sb.append("sign str\n" + sb2.toString() + "\n\n");
        String appSign = MD5.getMessageDigest(sb2.toString().getBytes()).toUpperCase();
        Log.e("orion", appSign);
        return appSign;
    }


//-----------------------------------支付宝支付-----------------------------------------

    public void pay() {
        // Builds the quoted order string, RSA-signs it with the key received from the server,
        // URL-encodes only the signature, and appends sign and sign_type; PayTask.pay blocks, so
        // it runs on a new thread and its result returns through mHandler as SDK_PAY_FLAG.
        Log.i("===", product_title_str + "=b==" + product_des_str + "===" + product_price);
        // 订单
        String orderInfo = getOrderInfo(product_title_str, product_des_str, product_price);
        // 对订单做RSA 签名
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
                PayTask alipay = new PayTask(TiJiaoBaoBeiActivity.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // 异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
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
        orderInfo += "&out_trade_no=" + "\"" + order_num_str + "\"";// 这里订单号就是从服务器来的
        // 商品名称
        orderInfo += "&subject=" + "\"" + subject + "\"";
        // 商品详情
        orderInfo += "&body=" + "\"" + body + "\"";
        // 商品金额
        orderInfo += "&total_fee=" + "\"" + price + "\"";
        // 服务器异步通知页面路径
        orderInfo += "&notify_url=" + "\"" + notify_url_str + "\"";
        // 接口名称， 固定值
        orderInfo += "&service=\"mobile.securitypay.pay\"";
        // 支付类型， 固定值
        orderInfo += "&payment_type=\"1\"";
        // 参数编码， 固定值
        orderInfo += "&_input_charset=\"utf-8\"";
        // 设置未付款交易的超时时间
        orderInfo += "&it_b_pay=\"30m\"";
        // 支付宝处理完请求后，当前页面跳转到商户指定页面的路径
        orderInfo += "&return_url=\"m.alipay.com\"";
        return orderInfo;
    }

    /**
     * get the out_trade_no for an order. 获取外部订单号
     */
    private String getOutTradeNo() {
        // Ten digits of month, day and time, followed by the decimal text of Random.nextInt(),
        // which may start with a minus sign, then cut to the first 15 characters: the ten time
        // digits plus the first five characters of the random part.
        SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss",
                Locale.getDefault());
        Date date = new Date();
        String key = format.format(date);
        Random r = new Random();
        key = key + r.nextInt();
        key = key.substring(0, 15);
        return key;
    }

    /**
     * sign the order info. 对订单信息进行签名
     *
     * @param content 待签名订单信息
     */
    private String sign(String content) {
        // Uses RSA_PRIVATE, which is set from the aliPaykey value in the PayPartnerOrder reply
        // just before pay() runs.
        return SignUtils.sign(content, RSA_PRIVATE);
    }

    /**
     * get the sign type we use. 获取签名方式
     */
    private String getSignType() {
        // Appended after the signature in payInfo, so it is not part of the signed content.
        return "sign_type=\"RSA\"";
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
