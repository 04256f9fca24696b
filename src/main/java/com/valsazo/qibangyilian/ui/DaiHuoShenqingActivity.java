/*
 * Collects a partner account and a credit amount and submits a loan-of-goods application; when the
 * server reports a fee is due, it lets the user pay that fee from their balance, Alipay or WeChat.
 * Every server reply arrives in mInterface, which branches on the request type string and either
 * opens the next popup or sends the next request. Instance fields such as order_num_str, payType
 * and the channel parameters carry state between these steps. The sequence is: application,
 * pay-method popup, a trade-password check for balance payments, the pay request, and then the
 * chosen channel, launched through mHandler on the main thread.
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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import java.util.Random;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 贷货申请页面：提交申请并支付
 */

public class DaiHuoShenqingActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Shared editor on the "settings" preferences, used to store the order number and type before
     * a WeChat payment starts.
     */
    private SharedPreferences.Editor editor;
    private SharedPreferences setting;
    private String RMB;
    private EditText et_phone;
    private EditText et_edu;
    private TextView tv_name;
    private ImageView btn_agree;
    private Button btn_confirm;
    private String IsPartner;
    private String IsBorrowMa;
    private String IsBigCustomer;
    private String PartnerAgreementContent;
    private String PartnerAgreementTitle;
    private String IsPartnerEnterIsDefaultPhone;
    private String PartnerEnterDefaultPhone;
    /**
     * Agreement toggle, either 0 or 1; the confirm button sends the application only while it is
     * 1.
     */
    private int isAgree = 0;
    private String uidStr;
    private String bID;
    private String IsTradePassWord;
    private String userType;
    View view;
    View views;
    /**
     * Debug buffer that genAppSign appends its signing string to; nothing in this class reads it
     * back.
     */
    private StringBuffer sb;
    private static final int RATE = 666;
    private static final int MY_MA = 888;
    /**
     * Message codes for mHandler share one switch with SDK_PAY_FLAG (1), ALI_PAY (3), 0 for WeChat
     * and 288 for UnionPay, so every code must be distinct.
     */
    private static final int GetMyAccountInfo = 66;
    /*******************支付宝支付用到的参数************************/
    public static final String RSA_PUBLIC = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCnxj/9qwVfgoUh/y2W89L6BkRAFljhNhgPdyPuBV64bfQNN1PjbCzkIM6qRdKBoLPXmKKMiFYnkd6rAoprih3/PrQEB/VsW8OoM8fxn67UDYuyBTqA23MML9q1+ilIZwBC2AQ2UBVOrFXfFl75p6/B5KsiNG9zpgmLCUYuLkxpLQIDAQAB";
    /**
     * Static and mutable: it is overwritten from the "aliPaykey" field of the pay response before
     * pay() signs the order, so its value is shared across instances and is whatever the latest
     * response set.
     */
    public static String RSA_PRIVATE = "";
    private static final int SDK_PAY_FLAG = 1;
    //商品名称
    private String product_title_str;
    //商品信息
    private String product_des_str;
    //商品的价格
    private String product_price;
    //异步接收的地址
    private String notify_url_str;
    //订单号
    private String order_num_str;

    /**
     * Filled from the pay response together with aliPayAccount; getOrderInfo reads both as the
     * partner and seller_id values.
     */
    public static String aliPayPid = "";
    public static String aliPayAccount = "";

    /**
     * Handler code that makes mHandler call pay() once the Alipay parameters have been stored.
     */
    private static final int ALI_PAY = 3;

    /*******************银联支付用到的参数************************/
    //后台获取的交易流水号
    private String tn_str;
    //银联支付的种类
    private String mMode = "00";
    /*******************支付方式*********/
    private int payType;
    /**
     * 微信所需参数
     */

    private String appId;
    private String partnerId;
    private String key;
    private String prepayId;
    private String packageValue;
    private String nonceStr;
    private String timeStamp;
    private String sign;
    private String nonce_str;
    private String prepayIdStr;
    private String signStr;
    private String timeStampStr;
    private IWXAPI msgApi;
    /**
     * Set once in initViews; the WeChat branch of the pay popup checks it before sending the pay
     * request.
     */
    private boolean haveInstallWX = false;
    float qianbaom;// 我的钱包数
    float shangxianma;  //上线码
    /**
     * Compared with payRMB before a balance payment; the balance path stops only when myRMB is
     * strictly below payRMB.
     */
    private float myRMB;  //现金余额
    private float payRMB; //实付钱款
    float mfee;
    private String ubgMaFee;// 冻结的积分
    private String ubgRMBFee;//冻结的余额
    private String PayFee;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_partner_apply);
        // Keeps the soft keyboard closed when the screen opens, even though the layout contains
        // EditTexts.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        initViews();
    }

    private void initViews() {
        SystemBar.initSystemBar(DaiHuoShenqingActivity.this);
        sb = new StringBuffer();
        // The API object is created without an app id and registered right after; the same
        // instance later sends the PayReq in handler case 0.
        msgApi = WXAPIFactory.createWXAPI(DaiHuoShenqingActivity.this, null);
        String appId = "YOUR_WECHAT_APP_ID";
        msgApi.registerApp(appId);
        // 判断是否安装微信客户端
        haveInstallWX = msgApi.isWXAppInstalled();
        // Reads the user id and the trade-password flag ("0" or "1") that the balance payment path
        // branches on.
        setting = getSharedPreferences("settings", Context.MODE_PRIVATE);
        editor = setting.edit();
        uidStr = setting.getString("uid", "");
        IsTradePassWord = setting.getString("IsTradePassWord", "");
        // These extras are returned as null when the starting Intent does not carry them; only
        // PartnerAgreementContent is shown on screen.
        IsPartner = getIntent().getStringExtra("IsPartner");
        IsBorrowMa = getIntent().getStringExtra("IsBorrowMa");
        IsBigCustomer = getIntent().getStringExtra("IsBigCustomer");
        RMB = getIntent().getStringExtra("RMB");
        PartnerAgreementContent = getIntent().getStringExtra("PartnerAgreementContent");
        PartnerAgreementTitle = getIntent().getStringExtra("PartnerAgreementTitle");
        ImageView popLayoutBack = (ImageView) findViewById(R.id.back);
        et_edu = (EditText) findViewById(R.id.et_edu);
       // The shared partner-apply layout is reused here, so the amount field is made visible and
       // the title and hint are replaced with the loan-of-goods text.
       et_edu.setVisibility(View.VISIBLE);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_name.setText("信贷借货");
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_phone.setHint("请输入合伙人账号");
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        btn_agree = (ImageView) findViewById(R.id.btn_agree);
        view = findViewById(R.id.rl_top);
        //协议的标题和内容赋值
        TextView tvTittle = (TextView) findViewById(R.id.txt_tittle);
        TextView tvContent = (TextView) findViewById(R.id.txtContent);
        tvTittle.setText("贷货申请");
        tvContent.setText(PartnerAgreementContent);
        //是否默认账号填写
        IsPartnerEnterIsDefaultPhone = setting.getString("IsPartnerEnterIsDefaultPhone", "");
        PartnerEnterDefaultPhone = setting.getString("PartnerEnterDefaultPhone", "");
        et_phone.setEnabled(true);
        popLayoutBack.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);
        btn_agree.setOnClickListener(this);
    }

    @Override
    protected void onStop() {
        // Hides any loading dialog and finishes whenever the screen stops being visible, so
        // switching to another activity or app ends this screen.
        super.onStop();
        UIHelper2.hideDialogForLoading();
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btn_confirm:
                // Both fields are trimmed first, so input made only of whitespace counts as empty
                // and triggers the alert.
                if (et_phone.getText().toString().trim().equals("") || et_edu.getText().toString().trim().equals("")) {
                    new AlertDialog(DaiHuoShenqingActivity.this).builder().setTitle("提示").setMsg("请输入手机号或额度")
                            .setPositiveButton("知道了", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                }
                            }).show();
                } else if (isAgree == 1) {
                    // Sends uid, amount and partner account in that order; while the agreement
                    // toggle is 0 the click has no effect and shows no message.
                    RequestClass.BusinessApplyloanGoods(mInterface, uidStr, et_edu.getText().toString().trim(), et_phone.getText().toString().trim(), DaiHuoShenqingActivity.this);
                }
                break;
            case R.id.btn_agree:
                // Toggles isAgree between 0 and 1 and swaps both drawables, so the confirm button
                // looks active only while the agreement is checked.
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
     * Single callback for every request in this screen; the type string picks the branch, and a
     * malformed reply only prints a JSONException stack trace without notifying the user.
     */
    RequestInterface mInterface = new RequestInterface() {
        @Override
        public void onRequestSuccess(String requestString, String type) {
            LogUtils.d("创客申请", requestString);
            if (type.equals("BusinessApplyloanGoods")) {
                try {
                    JSONObject json = new JSONObject(requestString);
                    String ResultFlag = json.getString("ResultFlag");
                    // ResultData is read before ResultFlag is checked, so a reply without that
                    // object goes to the catch block instead of the toast branch.
                    JSONObject json_ResultData = json.getJSONObject("ResultData");
                    // The pay popup opens only when ResultFlag and IsPayFee are both "1"; any
                    // other reply closes the screen and shows ResultMsg.
                    if (ResultFlag.equals("1") && "1".equals(json_ResultData.getString("IsPayFee"))) {
                        order_num_str = json_ResultData.getString("OrderNumber");
                        // Dims the window to 40% opacity behind the popup; the popup's dismiss
                        // listener restores it to full opacity.
                        WindowManager.LayoutParams lp = getWindow().getAttributes();
                        lp.alpha = 0.4f;
                        getWindow().setAttributes(lp);
                        showPopupWindow(view);
                    } else {
                        finish();
                        Toast.makeText(DaiHuoShenqingActivity.this, json.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (type.equals("CheckMyTradePassword")) {
                try {
                    JSONObject json = new JSONObject(requestString);
                    String ResultFlag = json.getString("ResultFlag");
                    // A correct password leads straight to the pay request. payType is 0 here
                    // because the password popup is opened only from the balance branch or from a
                    // failed check.
                    if (ResultFlag.equals("1")) {
                        UIHelper2.showDialogForLoading(DaiHuoShenqingActivity.this,
                                "订单正在处理中，请不要进行其他操作...", false);
                        RequestClass.BusinessApplyloanGoodsPay(mInterface, payType + "", order_num_str, DaiHuoShenqingActivity.this);
                    } else {
                        Toast.makeText(DaiHuoShenqingActivity.this, json.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                        // On a wrong password the window is dimmed again and the password popup
                        // reopens so the user can retry.
                        WindowManager.LayoutParams lp = getWindow().getAttributes();
                        lp.alpha = 0.4f;
                        getWindow().setAttributes(lp);
                        showPopupWindow3(view);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (type.equals("BusinessApplyloanGoodsPay1")) {
                try {
                    JSONObject json = new JSONObject(requestString);
                    String ResultFlag = json.getString("ResultFlag");
                    if (ResultFlag.equals("1")) {
                        // Replaces the stored order number with the one in ResultData before
                        // requesting payment of the partner order.
                        order_num_str = json.getString("ResultData");
                        RequestClass.PayPartnerOrder(mInterface, order_num_str, payType, DaiHuoShenqingActivity.this);
                    } else {
                        UIHelper2.hideDialogForLoading();
                        Toast.makeText(DaiHuoShenqingActivity.this, json.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (type.equals("BusinessApplyloanGoodsPay")) {
                try {
                    JSONObject json = new JSONObject(requestString);
                    String ResultFlag = json.getString("ResultFlag");
                    if (ResultFlag.equals("1")) {
                        // A balance payment is already settled by this reply, so only a
                        // confirmation dialog is shown; its button opens PayFinishDetailActivity
                        // and closes this screen.
                        if (payType == 0) {
                            UIHelper2.hideDialogForLoading();
                            new AlertDialog(DaiHuoShenqingActivity.this).builder().setTitle("提示").setMsg("支付成功")
                                    .setPositiveButton("我知道了", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Intent intent = new Intent(DaiHuoShenqingActivity.this, PayFinishDetailActivity.class);
                                            startActivity(intent);
                                            finish();
                                        }
                                    }).show();
                        } else if (payType == 1) {
                            // The Alipay order fields, seller ids and signing key all come from
                            // this reply; they must be stored before ALI_PAY is posted because
                            // pay() reads them from fields.
                            JSONObject json_ResultData = json.getJSONObject("ResultData");
                            product_title_str = json_ResultData.getString("aliTitle");
                            product_des_str = json_ResultData.getString("aliContant");
                            product_price = json_ResultData.getString("aliTotalMoney");
                            notify_url_str = json_ResultData.getString("notify_url");
                            aliPayPid = json_ResultData.getString("aliPayPid");
                            aliPayAccount = json_ResultData.getString("aliPayAccount");
                            RSA_PRIVATE = json_ResultData.getString("aliPaykey");
                            mHandler.sendEmptyMessage(ALI_PAY);
                        } else if (payType == 2) {
                            // The WeChat request fields are copied as they are; key is kept only
                            // for genAppSign.
                            JSONObject json_ResultData = json.getJSONObject("ResultData");
                            appId = json_ResultData.getString("appid");
                            partnerId = json_ResultData.getString("mch_id");
                            prepayId = json_ResultData.getString("prepay_id");
                            packageValue = json_ResultData.getString("package");
                            nonceStr = json_ResultData.getString("nonce_str");
                            timeStamp = json_ResultData.getString("timestamp");
                            sign = json_ResultData.getString("sign");
                            key = json_ResultData.getString("key");
                            // commit writes synchronously, so the order number, order type "6" and
                            // helper type "0" are stored before message 0 launches the WeChat
                            // client.
                            editor.putString("OrderNumber", order_num_str);
                            editor.putString("orderType", "6");
                            editor.putString("weixinHelpBuyType", "0");
                            editor.commit();
                            mHandler.sendEmptyMessage(0);
                        }
                    } else {
                        UIHelper2.hideDialogForLoading();
                        Toast.makeText(DaiHuoShenqingActivity.this, json.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    };

    /**
     * Builds the pay-method popup anchored to the view passed in, which is the top bar. The choice
     * is recorded both in the local mPay and in the payType field that the response handler reads.
     */
    private void showPopupWindow(View view) {
        // One-element array so the anonymous listeners can change it. It starts at 6, outside 0 to
        // 2, so pressing pay before choosing a method shows the "choose a payment method" alert.
        final int[] mPay = {6};
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
// 引入窗口配置文件
        View popView = LayoutInflater.from(DaiHuoShenqingActivity.this).inflate(
                R.layout.popwindow_partner_pay, null);
        ImageView close = (ImageView) popView.findViewById(R.id.img_cancle);
        TextView txt_price = (TextView) popView.findViewById(R.id.txt_price);
        txt_price.setVisibility(View.GONE);
        Button btn_pay = (Button) popView.findViewById(R.id.btn_pay);
        final RadioButton rb_zhifubao = (RadioButton) popView.findViewById(R.id.rb_zhifubao_partner);
        final RadioButton rb_yue = (RadioButton) popView.findViewById(R.id.rb_yue_partner);
        final RadioButton rb_weixin = (RadioButton) popView.findViewById(R.id.rb_weixin_partner);
       // 创建PopupWindow对象
        final PopupWindow popupWindow = new PopupWindow(popView, LinearLayout.LayoutParams.MATCH_PARENT
                , LinearLayout.LayoutParams.WRAP_CONTENT, true);
        // Undoes the 40% dimming set by the caller; it runs on every dismiss, including the one at
        // the start of the pay button handler.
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
        popupWindow.showAtLocation(view, Gravity.START | Gravity.BOTTOM, 0, 0);
        popupWindow.showAsDropDown(view);
        //退出
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();

            }
        });
        rb_zhifubao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Radio buttons are checked by hand because each one is handled separately; the
                // three listeners keep exactly one checked.
                rb_zhifubao.setChecked(true);
                rb_yue.setChecked(false);
                rb_weixin.setChecked(false);
                mPay[0] = 1;
                payType=1;
            }
        });
        rb_yue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rb_zhifubao.setChecked(false);
                rb_yue.setChecked(true);
                rb_weixin.setChecked(false);
                mPay[0] = 0;
                payType=0;
            }
        });
        rb_weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rb_zhifubao.setChecked(false);
                rb_yue.setChecked(false);
                rb_weixin.setChecked(true);
                mPay[0] = 2;
                payType=2;
            }
        });

        //确认支付
        btn_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first restores full opacity; branches that open the next popup dim
                // the window again themselves.
                popupWindow.dismiss();
                if (mPay[0]==0||mPay[0]==1||mPay[0]==2){
                    UIHelper2.showDialogForLoading(DaiHuoShenqingActivity.this,
                            "订单正在处理中，请不要进行其他操作...", false);
                    // Alipay needs its parameters from the server first, so the request goes out
                    // and the reply continues in the BusinessApplyloanGoodsPay branch.
                    if (payType==1){
                        RequestClass.BusinessApplyloanGoodsPay(mInterface, payType + "", order_num_str, DaiHuoShenqingActivity.this);
                    }else if (payType==0){
                        // An insufficient balance clears the loading dialog and returns, leaving
                        // the user on the screen to pick another method.
                        if (myRMB< payRMB){
                            ToastUtils.showToast(DaiHuoShenqingActivity.this,"您的可用现金余额不足,请选择其他支付方式");
                            UIHelper2.hideDialogForLoading();
                            return;
                        }else {
                            // A trade password must exist ("1") before a balance payment; "0"
                            // sends the user to set one up. In both cases the loading dialog is
                            // cleared, since the next step is user input.
                            if (IsTradePassWord.equals("0")) {
                                UIHelper2.hideDialogForLoading();
                                ToastUtils.showToast(DaiHuoShenqingActivity.this, "请前往个人信息设置支付密码");
                            } else if (IsTradePassWord.equals("1")) {
                                UIHelper2.hideDialogForLoading();
                                // 设置背景颜色变暗
                                WindowManager.LayoutParams lp = getWindow().getAttributes();
                                lp.alpha = 0.4f;
                                getWindow().setAttributes(lp);
                                showPopupWindow3(view);
                            }
                        }
                    }else if (payType==2){
                        // Without the WeChat client the pay request is never sent, so no order
                        // parameters are fetched for a payment that cannot launch.
                        if (haveInstallWX){
                            RequestClass.BusinessApplyloanGoodsPay(mInterface, payType + "", order_num_str, DaiHuoShenqingActivity.this);
                        }else {
                            UIHelper2.hideDialogForLoading();
                            ToastUtils.showToast(DaiHuoShenqingActivity.this,"请前去安装微信");
                        }
                    }
                }
                else {
                    new AlertDialog(DaiHuoShenqingActivity.this).builder().setTitle("提示").setMsg("请选择一种支付方式！")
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
     * Shows the trade-password popup. Cancelling only closes it; finishing input closes it and
     * sends the password for checking, and the reply lands in the CheckMyTradePassword branch.
     */
    private void showPopupWindow3(View view) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // 引入窗口配置文件
        View popView = LayoutInflater.from(DaiHuoShenqingActivity.this).inflate(
                R.layout.popwindow_password, null);
        PasswordView mPasswordInputView = (PasswordView) popView.findViewById(R.id.pwd_view);
        // 创建PopupWindow对象
        final PopupWindow popupWindow = new PopupWindow(popView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        // Same opacity restore as the pay popup, because every caller dims the window before
        // opening this one.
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
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        popupWindow.showAsDropDown(view);
        mPasswordInputView.setOnCancleInput(new OnPasswordInputCancle() {
            @Override
            public void inputCancle() {
                popupWindow.dismiss();
            }
        });
        // Called by PasswordView once the full password has been entered.
        mPasswordInputView.setOnFinishInput(new OnPasswordInputFinish() {
            @Override
            public void inputFinish() {
                popupWindow.dismiss();
                // Keeps the anchor view in the views field.
                views = view;
                // The raw password text from the view is sent to checkMyTradePassword together
                // with the user id.
                String temp = mPasswordInputView.getStrPassword();
                //再请求接口验证密码是否正确，正确再请求支付成功接口表示支付成功
                RequestClass.checkMyTradePassword(mInterface, uidStr, temp, DaiHuoShenqingActivity.this);
            }
        });
    }

    /**
     * 发起银联支付接口调用，参数：Activity当前界面对象，String从后台获取的流水号对象，Mode模式
     */
    public void doStartUnionPayPlugin(Activity activity, String tn_str, String mMode) {
        // Hands the transaction number and mode to the UnionPay plugin, which shows its own
        // PayActivity; mHandler case 288 calls this only when tn_str is not empty.
        UPPayAssistEx.startPayByJAR(activity, PayActivity.class, null, null, tn_str, mMode);
    }

    /**
     * Builds "name=value&" for each pair in list order, appends "key=" plus the stored key, and
     * returns the uppercase MD5 hex of the result. It does not sort, so the caller's list order
     * decides the digest; pairs (appid, A), (noncestr, B) with key K give
     * "appid=A&noncestr=B&key=K".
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
        sb.append(key);

        // Records the exact string that was hashed in the debug buffer.
        this.sb.append("sign str\n" + sb.toString() + "\n\n");
        String appSign = MD5.getMessageDigest(sb.toString().getBytes())
                .toUpperCase();
        Log.e("orion", appSign);
        return appSign;
    }

    /**
     * Created without an explicit Looper, so it runs on the thread that builds the activity, the
     * main thread; the Alipay worker thread posts its result here to reach the UI.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Sends the WeChat parameters stored by the pay response; the user then continues
                // in the WeChat client.
                case 0:
                    PayReq request = new PayReq();
                    request.appId = appId;
                    request.partnerId = partnerId;
                    request.prepayId = prepayId;
                    request.packageValue = packageValue;
                    request.nonceStr = nonceStr;
                    request.timeStamp = timeStamp;
                    request.sign = sign;
                    Log.e("weiNUM", request.toString());
                    msgApi.sendReq(request);
                    break;
                // UnionPay starts only when a transaction number is present; an empty one shows a
                // network data error toast instead.
                case 288:
                    if (tn_str.equals("")) {
                        ToastUtils.showToast(DaiHuoShenqingActivity.this, "网络数据出错，请重新加载！");
                    } else {
                        //再去启动银联接口
                        doStartUnionPayPlugin(DaiHuoShenqingActivity.this, tn_str, mMode);
                    }
                    break;
                // Requests account information for the current user with an empty second argument.
                case MY_MA:
                    RequestClass.getMyAccountInfo(mInterface, uidStr, "", DaiHuoShenqingActivity.this);
                    break;
                case SDK_PAY_FLAG: {
                    // The Alipay result string from the worker thread; PayResult parses it and the
                    // status code picks the outcome.
                    String resultInfo = (String) msg.obj;
                    PayResult payResult = new PayResult(resultInfo);
                    String resultStatus = payResult.getResult();// 同步返回需要验证的信息
                    resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为"9000"则代表支付成功，具体状态码代表含义可参考接口文档
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastUtils.showToast(DaiHuoShenqingActivity.this, "支付成功");
                        Intent intent = new Intent(DaiHuoShenqingActivity.this, PayFinishDetailActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        // "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            ToastUtils.showToast(DaiHuoShenqingActivity.this, "支付结果确认中");
                        } else {
                            // Any other status clears the loading dialog without a message.
                            UIHelper2.hideDialogForLoading();
                        }
                    }
                    break;
                }
                // Starts the Alipay flow once the response handler has stored the order fields.
                case ALI_PAY:
                    pay();
                    break;
            }
        }
    };

    /**
     * Builds the order string from fields set by the pay response, signs it with RSA_PRIVATE,
     * URL-encodes only the signature and runs PayTask on a new thread, because PayTask.pay blocks
     * until the user finishes in Alipay. The result comes back as SDK_PAY_FLAG.
     */
    public void pay() {
        //商品名称
        Log.i("===",product_title_str+"=b=="+product_des_str+"==="+product_price);
        // Fields must already hold the title, body and price from the pay response; a null value
        // appears in the string as the text "null".
        String orderInfo =getOrderInfo(product_title_str, product_des_str, product_price);

        /**
         * 特别注意，这里的签名逻辑需要放在服务端，切勿将私钥泄露在代码中！
         */
        String sign = sign(orderInfo);
        // UTF-8 is always supported by Java, so the catch block is not reached and sign is
        // URL-encoded.
        try {
            /**
             * 仅需对sign 做URL编码
             */
            sign = URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        /**
         * 完整的符合支付宝参数规范的订单信息
         */
        final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + getSignType();
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask aliPay = new PayTask(DaiHuoShenqingActivity.this);
                // 调用支付接口，获取支付结果
                String result = aliPay.pay(payInfo, true);
                // The raw result is handed to the main thread as a message so that the toast and
                // activity changes run on the UI thread.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        // The worker thread is not kept or joined; its only output is the message it posts.
        payThread.start();
    }
    /**
     * Joins key="value" pairs with "&" in a fixed order, placing each value inside double quotes
     * without escaping. Subject "A" and price "0.01" produce
     * ...&subject="A"...&total_fee="0.01"... It reads aliPayPid, aliPayAccount, order_num_str and
     * notify_url_str from fields, so the pay response must fill them first.
     */
    public String getOrderInfo(String subject, String body, String price) {
        // 合作者身份ID
        String orderInfo = "partner=" + "\"" + aliPayPid + "\"";
        // 卖家支付宝账号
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

        // 设置未付款交易的超时时间
        // 默认30分钟，一旦超时，该笔交易就会自动被关闭。
        // 取值范围：1m～15d。
        // m-分钟，h-小时，d-天，1c-当天（无论交易何时创建，都在0点关闭）。
        // 该参数数值不接受小数点，如1.5h，可转换为90m。
        orderInfo += "&it_b_pay=\"30m\"";

        // 支付宝处理完请求后，当前页面跳转到商户指定页面的路径，可空
        orderInfo += "&return_url=\"m.alipay.com\"";

        // This string is exactly what sign() signs, so any change to order or quoting changes the
        // signature.
        return orderInfo;
    }
    /**
     * get the out_trade_no for an order. 生成商户订单号，该值在商户端应保持唯一（可自定义格式规范）
     *
     */
    private String getOutTradeNo() {
        // Gives 10 digits of month, day, hour, minute and second in the device locale.
        SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss", Locale.getDefault());
        Date date = new Date();
        String key = format.format(date);

        // nextInt can be negative, so the appended text may start with a minus sign.
        Random r = new Random();
        key = key + r.nextInt();
        // Keeps the first 15 characters: the 10 date digits plus the first 5 characters of the
        // random number's text.
        key = key.substring(0, 15);
        return key;
    }

    /**
     * sign the order info. 对订单信息进行签名
     *
     * @param content 待签名订单信息
     */
    private String sign(String content) {
        // Signs with the static key most recently stored from a pay response.
        return SignUtils.sign(content, RSA_PRIVATE);
    }

    /**
     * get the sign type we use. 获取签名方式
     *
     */
    private String getSignType() {
        // Returned with the quotes included, so pay() can append it directly as the last
        // parameter.
        return "sign_type=\"RSA\"";
    }
    /**
     * Adds nothing beyond the default; leaving the screen is handled in onStop.
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

}
