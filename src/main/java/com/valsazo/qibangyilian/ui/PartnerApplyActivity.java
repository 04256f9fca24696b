/*
 * Runs the partner application screen, from accepting the agreement through paying the annual fee
 * by cash balance, Alipay or WeChat Pay. A confirm click sends an ApplyPartner request, and the
 * reply's fee opens a payment popup that sets payType. The chosen method leads through
 * CreatePartnerOrder and PayPartnerOrder requests, whose replies arrive in mInterface and are told
 * apart by request name. Replies for the SDK payments fill fields, and then mHandler either signs
 * and launches an Alipay order on a worker thread or sends a WeChat PayReq. The order number,
 * payType and the server-supplied payment parameters are shared state that each step writes and
 * the next one reads.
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
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.api.SystemBar;
import com.valsazo.qibangyilian.tool.MD5;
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
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 名 称：申请成为合伙人页面
 */

public class PartnerApplyActivity extends AppCompatActivity implements View.OnClickListener{

    // 商户PID
    public static String aliPayPid = "";
    // 商户收款账号
    public static String aliPayAccount = "";
    // 商户私钥，pkcs8格式
    public static String RSA_PRIVATE = "";
    // 支付宝公钥
    public static final String RSA_PUBLIC = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCnxj/9qwVfgoUh/y2W89L6BkRAFljhNhgPdyPuBV64bfQNN1PjbCzkIM6qRdKBoLPXmKKMiFYnkd6rAoprih3/PrQEB/VsW8OoM8fxn67UDYuyBTqA23MML9q1+ilIZwBC2AQ2UBVOrFXfFl75p6/B5KsiNG9zpgmLCUYuLkxpLQIDAQAB";

    private EditText et_phone;
    private Button btn_confirm;
    private ImageView btn_agree;
    /**
     * Agreement checkbox state, toggled between 0 and 1 by btn_agree; the confirm button sends
     * nothing while it is 0.
     */
    private int isAgree = 0;
    /**
     * The "settings" preferences supply uid, the trade-password flag and the default-phone
     * options, and the editor later stores the WeChat order details.
     */
    private SharedPreferences setting;
    private SharedPreferences.Editor editor;
    private String IsPartner;
    private String IsBorrowMa;
    private String IsBigCustomer;
    private String RMB;
    /**
     * Wallet balance parsed from the RMB extra, compared against payRMB before a balance payment
     * is allowed.
     */
    private float myRMB;
    private String uidStr;
    private String IsPartnerEnterIsDefaultPhone;
    private String PartnerEnterDefaultPhone;
    private String IsTradePassWord;
    /**
     * Payment method chosen in the popup: 0 for cash balance, 1 for Alipay, 2 for WeChat, and -1
     * until a choice is made. It stays set after the popup closes because the PayPartnerOrder
     * reply is parsed according to it.
     */
    private int payType;
    private String PartnerAgreementContent;
    private String PartnerAgreementTitle;

    /*************微信支付功能*************/
    private IWXAPI msgApi;

    /**
     * Debug buffer that genAppSign appends each signature string to; it is never cleared.
     */
    private StringBuffer sb;
    private String appId;
    private String partnerId;
    private String prepayId;
    private String packageValue;
    private String nonceStr;
    private String timeStamp;
    /**
     * Server order number from the CreatePartnerOrder reply, used for the PayPartnerOrder request,
     * as out_trade_no in the Alipay order and saved as OrderNumber before a WeChat payment.
     */
    private String order_num_str;
    private String sign;
    /**
     * WeChat key from the PayPartnerOrder reply; genAppSign reads it as the final key= pair.
     */
    private String key;

    private String prepayIdStr;
    private String signStr;
    private String timeStampStr;
    private String nonce_str;
    /**
     * Checked once in initViews; a WeChat payment is refused with a toast when it is false.
     */
    private boolean haveInstallWX = false;

    private String mMode = "00";
    private String tn_str;
    /**
     * Handler message codes: MY_MA, SDK_PAY_FLAG and ALI_PAY are dispatched in mHandler, along
     * with the literals 288 and 0.
     */
    private static final int MY_MA = 888;
    private static final int RATE = 666;
    private static final int SDK_PAY_FLAG = 1;
    private static final int GetMyAccountInfo = 0X42;
    private static final int ALI_PAY = 3;
    /**
     * Annual fee text from the ApplyPartner reply, shown in the payment popup followed by the yuan
     * sign.
     */
    private String PayFee;
    float mfee;
    private String userType;
    private String ubgRMBFee;
    private String ubgMaFee;
    float shangxianma;
    float qianbaom;
    /**
     * Numeric form of PayFee; an empty fee string gives 0.
     */
    private float payRMB;

    /********支付宝支付功能********/
    private String product_title_str;
    private String product_des_str;
    private String product_price;
    private String notify_url_str;

    /**
     * view is the top bar that anchors both popups; views holds the anchor at the moment a
     * password is submitted.
     */
    View view,views;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MY_MA:
                    // Reloads the account info for the stored uid, with the reply going to
                    // mInterface.
                    RequestClass.getMyAccountInfo(mInterface, uidStr, "", PartnerApplyActivity.this);//获取个人信息
                    break;
                case SDK_PAY_FLAG:
                    // The Alipay SDK's raw result string, posted by pay()'s worker thread.
                    String resultInfo = (String) msg.obj;
                    PayResult payResult = new PayResult(resultInfo);
                    payResult.getResult();
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastUtils.showToast(PartnerApplyActivity.this,"支付成功");
                        Intent intent = new Intent(PartnerApplyActivity.this,PayFinishDetailActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        // "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            ToastUtils.showToast(PartnerApplyActivity.this,"支付结果确认中");
                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            UIHelper2.hideDialogForLoading();
                        }
                    }
                    break;
                case ALI_PAY:
                    pay();
                    break;
                case 288://银联支付
                    // An empty transaction number shows a toast instead of starting the UnionPay
                    // plugin.
                    if (tn_str.equals("")) {
                        ToastUtils.showToast(PartnerApplyActivity.this,"网络数据出错，请重新加载！");
                    } else {
                        doStartUnionPayPlugin(PartnerApplyActivity.this, tn_str, mMode);
                    }
                    break;
                case 0:
                    // Builds the WeChat request from fields filled in by the PayPartnerOrder
                    // reply, using the server's sign value as given instead of one computed by
                    // genAppSign.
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
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_partner_apply);
        // Only affects the initial keyboard state; the phone field can still open the keyboard
        // when tapped.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);// 获取焦点时键盘隐藏
        initViews();
    }

    private void initViews() {
        // Wires views and reads every input the later payment steps depend on. Data comes from
        // intent extras, the settings preferences and the WeChat API.
        SystemBar.initSystemBar(PartnerApplyActivity.this);
        ImageView back;
        TextView txt_tittle;
        TextView txtContent;
        sb = new StringBuffer();
        // The WeChat API is created and registered once here, and its installed check is cached in
        // haveInstallWX for the payment popup.
        msgApi = WXAPIFactory.createWXAPI(this, null);
        msgApi.registerApp("YOUR_WECHAT_APP_ID");
        haveInstallWX = msgApi.isWXAppInstalled();

        setting = getSharedPreferences("settings", MODE_PRIVATE);
        editor = setting.edit();
        // An empty uid default is passed along unchanged to every later request.
        uidStr = setting.getString("uid", "");
        IsTradePassWord = setting.getString("IsTradePassWord", "");

        Intent it = getIntent();
        IsPartner = it.getStringExtra("IsPartner");//是否已经申请过合伙人
        IsBorrowMa = it.getStringExtra("IsBorrowMa");//是否是接盘者
        IsBigCustomer = it.getStringExtra("IsBigCustomer");//是否是大客户
        RMB = it.getStringExtra("RMB");//我的钱包余额
        PartnerAgreementContent = it.getStringExtra("PartnerAgreementContent");
        PartnerAgreementTitle = it.getStringExtra("PartnerAgreementTitle");
        // An empty balance string counts as 0, so a balance payment then fails the myRMB < payRMB
        // check for any positive fee.
        if (RMB.equals("")){
            myRMB = 0.0f;
        }else {
            myRMB = NumTypeExchange.StringToFload(RMB);
        }

        back = (ImageView) findViewById(R.id.back);
        et_phone = (EditText) findViewById(R.id.et_phone);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        btn_agree = (ImageView) findViewById(R.id.btn_agree);
        view = findViewById(R.id.rl_top);
        txt_tittle = (TextView) findViewById(R.id.txt_tittle);
        txtContent = (TextView) findViewById(R.id.txtContent);
        txt_tittle.setText(PartnerAgreementTitle);
        txtContent.setText(PartnerAgreementContent);

        IsPartnerEnterIsDefaultPhone = setting.getString("IsPartnerEnterIsDefaultPhone", "");//0为不启用默认账号
        PartnerEnterDefaultPhone = setting.getString("PartnerEnterDefaultPhone", "");//默认账号信息
        // Only the exact value "0" leaves the phone editable; any other value, including the empty
        // default, locks the field to the stored default phone.
        if ("0".equals(IsPartnerEnterIsDefaultPhone)) {//0禁用
            et_phone.setEnabled(true);
        } else {//启用默认账号
            et_phone.setEnabled(false);
            et_phone.setText(PartnerEnterDefaultPhone);
        }

        back.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);
        btn_agree.setOnClickListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Hides the loading dialog and finishes whenever the screen is no longer visible, so this
        // activity is never resumed later and a payment has to start over.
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
                // A blank phone gets a warning dialog; a filled phone goes on only when the
                // agreement is checked, and otherwise nothing happens.
                if (et_phone.getText().toString().trim().equals("")) {
                    new AlertDialog(this).builder().setTitle("提示").setMsg("请输入运营中心手机号")
                            .setPositiveButton("知道了", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }).show();
                } else {
                    if (isAgree == 1) {
                        // Sends both the typed phone and the default-phone flag and value, and the
                        // reply comes back to mInterface as "ApplyPartner".
                        RequestClass.ApplyPartner(mInterface, uidStr, et_phone.getText().toString().trim(),
                                IsPartnerEnterIsDefaultPhone, PartnerEnterDefaultPhone, PartnerApplyActivity.this);//申请成为合伙人
                    }
                }
                break;
            case R.id.btn_agree:
                // Each click flips isAgree and swaps the checkbox and confirm-button drawables, so
                // the grey button matches the state where confirm is ignored.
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


    //弹出框
    private void showPopupWindow(final View v) {

        // A one-element array lets the listeners below write to it, but the branch logic reads
        // payType, which is reset to -1 so that paying without a choice shows the "choose a
        // method" alert.
        final int[] payMethod = {6};//支付方式
        payType = -1;
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = LayoutInflater.from(this).inflate(R.layout.popwindow_partner_pay, null);

        ImageView img_cancle = (ImageView) contentView.findViewById(R.id.img_cancle);
        TextView txt_price = (TextView) contentView.findViewById(R.id.txt_price);
        final RadioButton rb_zhifubao = (RadioButton) contentView.findViewById(R.id.rb_zhifubao_partner);
        final RadioButton rb_yue = (RadioButton) contentView.findViewById(R.id.rb_yue_partner);
        final RadioButton rb_weixin = (RadioButton) contentView.findViewById(R.id.rb_weixin_partner);
        Button btn_pay = (Button) contentView.findViewById(R.id.btn_pay);


        // PayFee has already been set by the ApplyPartner reply before this popup is opened.
        txt_price.setText(PayFee + "元");

        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Undoes the 0.4 window dimming applied by the caller before showing the popup, whether it
        // is closed by the cancel icon, a touch outside or the pay button.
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

        popupWindow.showAtLocation(v, Gravity.START | Gravity.BOTTOM, 0,0);
        popupWindow.showAsDropDown(v);
        //关闭按钮
        img_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        //支付宝支付
        rb_zhifubao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each radio button unchecks the other two by hand because the listeners, not a
                // group, keep exactly one option checked.
                rb_zhifubao.setChecked(true);
                rb_yue.setChecked(false);
                rb_weixin.setChecked(false);
                payMethod[0] = 1;
                payType = 1;
            }
        });
        rb_yue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rb_zhifubao.setChecked(false);
                rb_yue.setChecked(true);
                rb_weixin.setChecked(false);
                payMethod[0] = 0;
                payType = 0;
            }
        });
        rb_weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rb_zhifubao.setChecked(false);
                rb_yue.setChecked(false);
                rb_weixin.setChecked(true);
                payMethod[0] = 2;
                payType = 2;
            }
        });

        //确认支付
        btn_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                // Dismissing first restores the window alpha through onDismiss; the balance path
                // then dims again before opening the password popup.
                popupWindow.dismiss();
                if (payType == 0 || payType == 1 || payType == 2) {
                    // The loading dialog shown here is hidden on every local failure branch below,
                    // and otherwise stays up until a server reply or the SDK result is handled.
                    UIHelper2.showDialogForLoading(PartnerApplyActivity.this, "订单正在处理中，请不要进行其他操作...", false);
                    if (payType == 1) {
                        RequestClass.CreatePartnerOrder(mInterface, uidStr, et_phone.getText().toString().trim(),
                                PartnerApplyActivity.this);//支付宝支付
                    } else if (payType == 0) {//现金余额支付
                        //判断现金账户是否足额
                        if (myRMB < payRMB) {
                            ToastUtils.showToast(PartnerApplyActivity.this,"您的可用现金余额不足,请选择其他支付方式");
                            UIHelper2.hideDialogForLoading();
                            return;
                        } else {
                            // "0" sends the user to set a trade password; "1" opens the password
                            // popup, passing the popup's anchor so the password step and any retry
                            // reuse it.
                            if (IsTradePassWord.equals("0")) {//未设置支付密码
                                UIHelper2.hideDialogForLoading();
                                ToastUtils.showToast(PartnerApplyActivity.this,"请前往个人信息设置支付密码");
                            } else if (IsTradePassWord.equals("1")) {
                                UIHelper2.hideDialogForLoading();
                                WindowManager.LayoutParams lp = getWindow().getAttributes();
                                lp.alpha = 0.4f;
                                getWindow().setAttributes(lp);
                                showPopupWindow3(v);
                            }
                        }
                    } else if (payType == 2) {//微信支付
                        // WeChat payment creates an order only when WeChat was found installed in
                        // initViews.
                        if (haveInstallWX){
                            RequestClass.CreatePartnerOrder(mInterface, uidStr, et_phone.getText().toString().trim(),
                                    PartnerApplyActivity.this);//微信支付
                        }else {
                            UIHelper2.hideDialogForLoading();
                            ToastUtils.showToast(PartnerApplyActivity.this,"请前去安装微信");
                        }

                    }
                } else {
                    new AlertDialog(PartnerApplyActivity.this).builder().setTitle("提示").setMsg("请选择一种支付方式！")
                            .setPositiveButton("知道了", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }).show();
                }
            }
        });
    }

    //支付密码弹出框
    private void showPopupWindow3(final View v) {

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = LayoutInflater.from(this).inflate(R.layout.popwindow_password, null);

        final PasswordView mPasswordInputView = (PasswordView) contentView.findViewById(R.id.pwd_view);

        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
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
        popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        popupWindow.showAsDropDown(v);

        //密码输入框监听回调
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
                // Keeps the anchor before the asynchronous check; a retry after a wrong password
                // is anchored on view instead.
                views = v;
                String passwordStr = mPasswordInputView.getStrPassword();
                RequestClass.checkMyTradePassword(mInterface, uidStr, passwordStr, PartnerApplyActivity.this);
            }
        });

    }

    //后台交互
    RequestInterface mInterface = new RequestInterface() {
        public void onRequestSuccess(String json, String request) {
            //判断是哪一个调用返回的值
            if (request.equals("ApplyPartner")) {//申请成为合伙人
                try {
                    JSONObject object = new JSONObject(json);
                    if (object.getString("ResultFlag").equals("1")) {
                        JSONObject dataobj = object.getJSONObject("ResultData");
                        // The fee is read from ResultData before the payment popup is shown, and
                        // that popup displays it.
                        PayFee = dataobj.getString("PartnerYearFee");//年费
                        if (PayFee == null || PayFee.equals("")) {
                            payRMB = 0;
                        } else {
                            payRMB = NumTypeExchange.StringToFload(PayFee);//年费金额
                        }

                        //付款popwindow
                        WindowManager.LayoutParams lp = getWindow().getAttributes();
                        lp.alpha = 0.4f;
                        getWindow().setAttributes(lp);
                        showPopupWindow(view);
                    } else {
                        Toast.makeText(PartnerApplyActivity.this, object.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (request.equals("CheckMyTradePassword")) {//判断交易密码是否正确
                try {
                    JSONObject object = new JSONObject(json);
                    // A correct password starts the same order-creation request the SDK methods
                    // use, with payType still 0.
                    if (object.getString("ResultFlag").equals("1")) {
                        UIHelper2.showDialogForLoading(PartnerApplyActivity.this, "订单正在处理中，请不要进行其他操作...", false);
                        RequestClass.CreatePartnerOrder(mInterface, uidStr, et_phone.getText().toString().trim(),
                                PartnerApplyActivity.this);//余额支付
                    } else {
                        Toast.makeText(PartnerApplyActivity.this, object.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                        // A rejected password dims the window again and reopens the password popup
                        // for another attempt.
                        WindowManager.LayoutParams lp = getWindow().getAttributes();
                        lp.alpha = 0.4f;
                        getWindow().setAttributes(lp);
                        showPopupWindow3(view);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (request.equals("CreatePartnerOrder")) {//创建合伙人订单
                try {
                    JSONObject object = new JSONObject(json);
                    if (object.getString("ResultFlag").equals("1")) {
                        // ResultData is the order number itself; it must be stored before
                        // PayPartnerOrder, because the Alipay order and the WeChat preferences
                        // read it afterwards.
                        order_num_str = object.getString("ResultData");
                        // The current payType goes to the server, and the reply branch below
                        // expects ResultData shaped for that same method.
                        RequestClass.PayPartnerOrder(mInterface, order_num_str, payType, PartnerApplyActivity.this);//支付合伙人订单

                    } else {
                        UIHelper2.hideDialogForLoading();
                        Toast.makeText(PartnerApplyActivity.this, object.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (request.equals("PayPartnerOrder")) {//支付合伙人订单
                try {
                    JSONObject object = new JSONObject(json);
                    if (object.getString("ResultFlag").equals("1")) {
                        // A balance payment is complete once the server accepts it, so success is
                        // shown directly and confirming it opens the finish screen.
                        if (payType == 0) {//余额支付
                            UIHelper2.hideDialogForLoading();
                            new AlertDialog(PartnerApplyActivity.this).builder().setTitle("提示").setMsg("支付成功")
                                    .setPositiveButton("我知道了", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(PartnerApplyActivity.this,PayFinishDetailActivity.class);
                                            startActivity(intent);
                                            finish();
                                        }
                                    }).show();
                        } else if (payType == 1) {//支付宝支付
                            // The Alipay parameters, including the signing key and account,
                            // overwrite the static fields that getOrderInfo and sign read when
                            // pay() runs.
                            JSONObject dataobj = object.getJSONObject("ResultData");//调用支付宝支付的具体参数
                            product_title_str = dataobj.getString("aliTitle");
                            product_des_str = dataobj.getString("aliContant");
                            product_price = dataobj.getString("aliTotalMoney");
                            notify_url_str = dataobj.getString("notify_url");
                            aliPayPid = dataobj.getString("aliPayPid");
                            aliPayAccount = dataobj.getString("aliPayAccount");
                            RSA_PRIVATE = dataobj.getString("aliPaykey");
                            mHandler.sendEmptyMessage(ALI_PAY);
                        } else if (payType == 2) {//微信支付
                            JSONObject dataobj = object.getJSONObject("ResultData");//调用微信支付的具体参数
                            appId = dataobj.getString("appid");
                            partnerId = dataobj.getString("mch_id");
                            prepayId = dataobj.getString("prepay_id");
                            packageValue = dataobj.getString("package");
                            nonceStr = dataobj.getString("nonce_str");
                            timeStamp = dataobj.getString("timestamp");
                            sign = dataobj.getString("sign");
                            key = dataobj.getString("key");

                            // Order number, order type and buy type are committed synchronously to
                            // settings before the WeChat request is sent, so they persist after
                            // this activity finishes.
                            editor.putString("OrderNumber",order_num_str);
                            editor.putString("orderType","6");
                            editor.putString("weixinHelpBuyType","0");
                            editor.commit();

                            // Sends the request through mHandler as message 0, which builds and
                            // sends the PayReq.
                            mHandler.sendEmptyMessage(0);
                        }


                    } else {
                        UIHelper2.hideDialogForLoading();
                        Toast.makeText(PartnerApplyActivity.this, object.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }


    };

    /**
     * 调用银联SDK
     *
     * @param activity activity
     * @param tn       tn
     * @param mode     mode
     */
    public void doStartUnionPayPlugin(Activity activity, String tn, String mode) {
        // Starts the UnionPay plugin with the transaction number and mode string as given;
        // mHandler calls it with tn_str and mMode.
        UPPayAssistEx.startPayByJAR(activity, PayActivity.class, null, null, tn, mode);
    }


    /**
     * 微信支付生成sign
     *
     * @param params params
     * @return sign
     */
    private String genAppSign(List<NameValuePair> params) {
        // Joins each pair as name=value& in list order and then appends key=, so pairs (a,1),(b,2)
        // with key K give "a=1&b=2&key=K". The MD5 digest of those bytes is returned in uppercase.
        // The local sb shadows the debug field, which is written through this.sb.
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < params.size(); i++) {
            sb.append(params.get(i).getName());
            sb.append('=');
            sb.append(params.get(i).getValue());
            sb.append('&');
        }
        sb.append("key=");
        sb.append(key);

        this.sb.append("sign str\n" + sb.toString() + "\n\n");
        String appSign = MD5.getMessageDigest(sb.toString().getBytes()).toUpperCase();
        Log.e("orion", appSign);
        return appSign;
    }


    /*****
     * 支付宝
     *******/
    public void pay() {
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
                PayTask alipay = new PayTask(PartnerApplyActivity.this);
                // PayTask.pay blocks until the Alipay flow ends, which is why it runs off the main
                // thread; true is passed as its second argument.
                String result = alipay.pay(payInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // The result string is handed back through mHandler so that the toast and screen
                // change run on the UI thread.
                mHandler.sendMessage(msg);
            }
        };
        // 必须异步调用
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
        // 设置未付款交易的超时时间为30分钟
        orderInfo += "&it_b_pay=\"30m\"";
        // 支付宝处理完请求后，当前页面跳转到商户指定页面的路径
        orderInfo += "&return_url=\"m.alipay.com\"";
        return orderInfo;
    }

    /**
     * get the out_trade_no for an order. 生成商户订单号
     */
    private String getOutTradeNo() {
        // Ten characters of month, day, hour, minute and second are followed by the text of a
        // random int, and the result is cut to 15 characters. The id therefore keeps only the
        // first five characters of that number, which may include a minus sign.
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
        // Signs with the key received in the PayPartnerOrder reply, stored in RSA_PRIVATE.
        return SignUtils.sign(content, RSA_PRIVATE);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * get the sign type we use. 获取签名方式
     */
    private String getSignType() {
        // Must match the RSA signature that sign() produces, since it is appended after the
        // signature in pay().
        return "sign_type=\"RSA\"";
    }


}
