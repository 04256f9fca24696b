/*
 * Lets a user type a merchant phone number, tick an agreement and submit either a mutual-trust
 * request or an experience-business request, chosen by the "type" intent extra. Every server reply
 * arrives in mInterface and is routed on its functionName string. A payment path also lives here:
 * a bottom sheet picks balance, Alipay or WeChat, the balance path first verifies the trade
 * password, and then CreatePartnerOrder yields an order number that PayPartnerOrder turns into
 * data for the chosen channel. Payment-app launches go through mHandler on the main looper. The
 * fields payType and order_num_str carry state between these asynchronous steps.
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

/*申请互信*/
public class ApplyForMutualTrustActivity extends AppCompatActivity implements View.OnClickListener{
    private TextView tv_name;
    private EditText et_phone;
    private Button btn_confirm;
    /**
     * Editor over the "settings" preferences; the WeChat branch of the PayPartnerOrder reply
     * writes OrderNumber, orderType and weixinHelpBuyType through it before the payment request is
     * sent.
     */
    private SharedPreferences.Editor editor;
    private SharedPreferences setting;
    float shangxianma;
    float qianbaom;
    private String uidStr;
    private ImageView btn_agree;
    /**
     * Agreement toggle: 0 is unticked and 1 is ticked; confirm sends a request only when it is 1.
     */
    private int isAgree = 0;
    /**
     * Read once from preferences in initViews; "0" stops the balance path with a toast, "1" opens
     * the password sheet, and any other value does nothing after the balance check.
     */
    private String IsTradePassWord;//是否设置支付密码
    private String OperaterPhone;//手机号
    private  String IsBorrowMa;//是否借码
    private String IsPartner;//是否可申请代理
    private String IsBigCustomer;//是否代理大客户
    private String PartnerAgreementTitle;//协议内容标题
    private String PartnerAgreementContent;//协议内容
    private String title;
    private String IsPartnerEnterIsDefaultPhone;//默认手机号开关
    private String PartnerEnterDefaultPhone;//默认手机号
    private String PayFee;
    /**
     * Mode string handed to the UnionPay plugin together with tn_str when message 288 arrives.
     */
    private String mMode = "00";
    /**
     * The balance path compares these two; when myRMB is below payRMB the balance option is
     * refused.
     */
    private float myRMB,payRMB;

    private StringBuffer sb;

    float mfee;

    /**
     * Transaction number for the UnionPay plugin; message 288 starts the plugin only when it is
     * not the empty string.
     */
    private String tn_str;
    /**
     * Compared as "0".equals(type), so a missing extra (null) takes the experience-business branch
     * instead of throwing.
     */
    private String type;//0是正式的   其他为初级
    private String ubgRMBFee;
    private String ubgMaFee;
    View view;
    View views;

    /**
     * Message code whose handler case requests the user's account information with uidStr.
     */
    private static final int MY_MA = 888;
    private static final int GetMyAccountInfo = 66;

    private IWXAPI msgApi;
    private String appId;
    private String partnerId;
    private String prepayId;
    private String nonceStr;
    private String timeStamp;
    private String packageValue;
    private String sign;
    private String signStr;
    private String prepayIdStr;
    private String timeStampStr;
    /**
     * WeChat key taken from the PayPartnerOrder reply; genAppSign appends it after the name=value
     * pairs as key=...
     */
    private String key;
    private String nonce_str;

    /**
     * Chosen channel: 0 balance, 1 Alipay, 2 WeChat. It is read again when the PayPartnerOrder
     * reply arrives to pick how to finish payment; its default of 0 selects the balance branch.
     */
    private int payType;
    private String order_num_str;
    private String product_title_str, product_des_str, product_price, notify_url_str;

    /**
     * Set once in initViews, so installing WeChat while this screen is open is not noticed until
     * the activity is created again.
     */
    private boolean haveInstallWX = false;
    /**
     * 签约合作者身份ID
     */
    public static String aliPayPid = "";
    /**
     * 签约卖家支付宝账号
     */
    public static  String aliPayAccount = "";
    /**
     * 商户私钥，由服务端下发
     */
    public static  String RSA_PRIVATE = "";
    // 支付宝公钥
    public static final String RSA_PUBLIC = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCnxj/9qwVfgoUh/y2W89L6BkRAFljhNhgPdyPuBV64bfQNN1PjbCzkIM6qRdKBoLPXmKKMiFYnkd6rAoprih3/PrQEB/VsW8OoM8fxn67UDYuyBTqA23MML9q1+ilIZwBC2AQ2UBVOrFXfFl75p6/B5KsiNG9zpgmLCUYuLkxpLQIDAQAB";
    /**
     * Handler message codes: SDK_PAY_FLAG carries the Alipay result string and ALI_PAY triggers
     * pay().
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int ALI_PAY = 3;
    private static final int RATE = 666;

    /**
     * Created with the no-argument constructor while the activity is built, so it runs on the main
     * looper; pay()'s worker thread reaches the UI only by sending messages here.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Builds the WeChat request from fields filled by the PayPartnerOrder reply, so
                // message 0 must only be sent after that reply has been parsed.
                case 0:
                    //微信支付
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
                case SDK_PAY_FLAG:
                    // msg.obj is the raw string returned by PayTask.pay in the worker thread
                    // started by pay().
                    String Data = (String) msg.obj;
                    PayResult result = new PayResult(Data);
                    result.getResult();
                    String resultStatus = result.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastUtils.showToast(ApplyForMutualTrustActivity.this,"支付成功");

                        // finish() after starting PayFinishDetailActivity keeps the back button
                        // from returning to this form.
                        Intent intent = new Intent(ApplyForMutualTrustActivity.this, PayFinishDetailActivity.class);
                        startActivity(intent);
                        finish();

                    } else {
                        // “8000”代表支付结果还在等待确认，最终交易是否成功以服务端异步通知为准
                        if (TextUtils.equals(resultStatus, "8000")) {
                            // For "8000" only a toast is shown; the loading dialog and the
                            // activity stay as they are.
                            ToastUtils.showToast(ApplyForMutualTrustActivity.this,"支付结果确认中");
                        } else {
                            //支付失败
                            UIHelper2.hideDialogForLoading();
                        }
                    }
                    break;
                case ALI_PAY:
                    pay();
                    break;
                case 288:
                    // An empty transaction number shows a reload toast instead of starting the
                    // plugin.
                    if (tn_str.equals("")) {
                        ToastUtils.showToast(ApplyForMutualTrustActivity.this, "网络数据出错，请重新加载！");
                    } else {
                        doStartUnionPayPlugin(ApplyForMutualTrustActivity.this, tn_str, mMode);
                    }
                    break;
                case MY_MA:
                    // The reply comes back through mInterface with the request's function name.
                    RequestClass.getMyAccountInfo(mInterface, uidStr, "", ApplyForMutualTrustActivity.this);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_partner_apply);
        // 进入页面时隐藏软键盘
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Reads all page state before any click can happen, so later handlers can rely on uidStr,
        // type and the trade-password flag being set.
        initViews();
    }

    @Override
    protected void onPause(){
        super.onPause();
    }

    /**
     * Reads uid and the trade-password flag from the "settings" preferences and the rest of the
     * context from intent extras, fills the agreement title and content, and prefills the phone
     * field with the Phone extra.
     */
    private void initViews(){
        SystemBar.initSystemBar(this);
        sb = new StringBuffer();
        // Registers with WeChat and checks that its app is installed; the WeChat payment branch
        // later relies on haveInstallWX.
        msgApi = WXAPIFactory.createWXAPI(this, null);
        // 将该app注册到微信
        msgApi.registerApp("YOUR_WECHAT_APP_ID");
        haveInstallWX = msgApi.isWXAppInstalled();
        setting =  getSharedPreferences("settings", MODE_PRIVATE);
        editor = setting.edit();
        uidStr = setting.getString("uid","");
        IsTradePassWord = setting.getString("IsTradePassWord","");
        // A missing extra yields null; TextView shows null as empty text, and et_phone then starts
        // empty.
        IsPartner = getIntent().getStringExtra("IsPartner");
        OperaterPhone = getIntent().getStringExtra("Phone");
        IsBorrowMa = getIntent().getStringExtra("IsBorrowMa");
        IsBigCustomer = getIntent().getStringExtra("IsBigCustomer");
        title = getIntent().getStringExtra("title");
        PartnerAgreementContent = getIntent().getStringExtra("PartnerAgreementContent");
        PartnerAgreementTitle = getIntent().getStringExtra("PartnerAgreementTitle");
        type = getIntent().getStringExtra("type");

        ImageView back = (ImageView)findViewById(R.id.back);
        et_phone = (EditText)findViewById(R.id.et_phone);
        btn_confirm = (Button)findViewById(R.id.btn_confirm);
        btn_agree = (ImageView)findViewById(R.id.btn_agree);
        view = findViewById(R.id.rl_top);
        tv_name = (TextView)findViewById(R.id.tv_name);

        tv_name.setText("协议");
        TextView txt_tittle = (TextView) findViewById(R.id.txt_tittle);
        TextView txtContent = (TextView) findViewById(R.id.txtContent);
        txt_tittle.setText(title);
        txtContent.setText(PartnerAgreementContent);

        IsPartnerEnterIsDefaultPhone = setting.getString("IsPartnerEnterIsDefaultPhone", "");
        PartnerEnterDefaultPhone= setting.getString("PartnerEnterDefaultPhone", "");

        et_phone.setHint("请输入商家手机号");
        et_phone.setEnabled(true);
        // The field stays editable, so the prefilled Phone extra can be replaced before
        // confirming.
        et_phone.setText(OperaterPhone);

        back.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);
        btn_agree.setOnClickListener(this);
    }

    /**
     * Closes the loading dialog and finishes the activity whenever it stops being visible, so
     * moving to another screen or app ends this page.
     */
    @Override
    protected void onStop(){
        super.onStop();
        UIHelper2.hideDialogForLoading();
        this.finish();
    }

    /**
     * Back closes the page; the agree image toggles consent; confirm validates the phone and sends
     * one of two requests.
     */
    @Override
    public void onClick(View v){
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.btn_agree:
                // Flips isAgree between 0 and 1 and swaps both the tick image and the confirm
                // button background, so the grey button signals that confirm will do nothing.
                if(isAgree == 0){
                    isAgree = 1;
                    btn_agree.setBackground(getResources().getDrawable(R.drawable.selected));
                    btn_confirm.setBackground(getResources().getDrawable(R.drawable.button_bg_circle));
                }else if(isAgree == 1){
                    isAgree = 0;
                    btn_agree.setBackground(getResources().getDrawable(R.drawable.select));
                    btn_confirm.setBackground(getResources().getDrawable(R.drawable.grey_btn));
                }
                break;
            case R.id.btn_confirm://确定按钮

                // An empty or whitespace-only phone shows a dialog whose button only dismisses it.
                if(et_phone.getText().toString().trim().equals("")){
                    new AlertDialog(this)
                            .builder()
                            .setTitle("提示")
                            .setMsg("请输入商家手机号")
                            .setPositiveButton("知道了", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                }
                            }).show();

                }else {
                    // With the agreement unticked the click is ignored without any message.
                    if(isAgree == 1){

                        if ("0".equals(type)) {
                            RequestClass.BusinessSendMutualTrust(mInterface,uidStr,et_phone.getText().toString().trim(),ApplyForMutualTrustActivity.this);
                        }else {
                            RequestClass.AgentHeHuoRenOpenExperienceBusiness(mInterface,uidStr,et_phone.getText().toString().trim(),ApplyForMutualTrustActivity.this);
                        }
                    }
                }
                break;
        }
    }

    /**
     * Bottom sheet for choosing a payment channel. Each radio click unchecks the other two by hand
     * and records the choice in payType. Pressing pay dismisses the sheet, shows a non-cancelable
     * loading dialog and branches on payType; every branch that stops early hides that dialog
     * again.
     */
    private void showPopupWindow(View v){
        // A one-element array lets the anonymous listeners write the choice, since Java lets them
        // capture only effectively final locals.
        final int[] type = {6};
        LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = LayoutInflater.from(this).inflate(R.layout.popwindow_partner_pay, null);
        ImageView img_cancle = (ImageView)layout.findViewById(R.id.img_cancle);
        TextView txt_price = (TextView)layout.findViewById(R.id.txt_price);
        Button btn_pay = (Button)layout.findViewById(R.id.btn_pay);
        final RadioButton rb_zhifubao = (RadioButton)layout.findViewById(R.id.rb_zhifubao_partner);
        final RadioButton rb_yue = (RadioButton)layout.findViewById(R.id.rb_yue_partner);
        final RadioButton rb_weixin = (RadioButton)layout.findViewById(R.id.rb_weixin_partner);

        txt_price.setText(PayFee + "元");

        // Focusable popup; its dismiss listener restores window alpha to 1, undoing any dimming
        // applied before it was shown.
        final PopupWindow popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                android.view.WindowManager.LayoutParams lp2 = getWindow().getAttributes();
                lp2.alpha = 1f;
                getWindow().setAttributes(lp2);
            }
        });
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(v, Gravity.START | Gravity.BOTTOM, 0, 0);
        popupWindow.showAsDropDown(v);
        img_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        rb_zhifubao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rb_zhifubao.setChecked(true);
                rb_yue.setChecked(false);
                rb_weixin.setChecked(false);
                type[0] = 1;
                payType = 1;
            }
        });

        rb_yue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rb_zhifubao.setChecked(false);
                rb_yue.setChecked(true);
                rb_weixin.setChecked(false);
                type[0] = 0;
                payType = 0;
            }
        });

        rb_weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rb_zhifubao.setChecked(false);
                rb_yue.setChecked(false);
                rb_weixin.setChecked(true);
                type[0] = 2;
                payType = 2;
            }
        });

        btn_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                // Alipay and WeChat both go straight to CreatePartnerOrder; the balance path first
                // checks funds and the trade password.
                if (payType == 0 || payType == 1 || payType == 2){
                    UIHelper2.showDialogForLoading(ApplyForMutualTrustActivity.this, "订单正在处理中，请不要进行其他操作...", false);
                    if(payType == 1){//支付宝支付
                        RequestClass.CreatePartnerOrder(mInterface,uidStr,et_phone.getText().toString().trim(),ApplyForMutualTrustActivity.this);
                    }else if (payType == 0){//余额支付
                        // 判断可用现金余额是否足够，以及是否设置了交易密码
                        if(myRMB < payRMB ){
                            // Example: with myRMB 5 and payRMB 10 the balance path ends here and
                            // the loading dialog is closed.
                            ToastUtils.showToast(ApplyForMutualTrustActivity.this, "您的可用现金余额不足,请选择其他支付方式");
                            UIHelper2.hideDialogForLoading();
                        }else {
                            if(IsTradePassWord.equals("0")){
                                UIHelper2.hideDialogForLoading();
                                ToastUtils.showToast(ApplyForMutualTrustActivity.this, "请前往个人信息设置支付密码");
                            }else if(IsTradePassWord.equals("1")){
                                UIHelper2.hideDialogForLoading();
                                // Dims the window to 0.4 before the password sheet opens; that
                                // sheet's dismiss listener sets alpha back to 1.
                                android.view.WindowManager.LayoutParams lp = getWindow().getAttributes();
                                lp.alpha = 0.4f;
                                getWindow().setAttributes(lp);
                                showPopupWindow3(v);
                            }
                        }
                    }else if (payType == 2){//微信支付
                        // Only WeChat is gated on an installed app; without it the order is not
                        // created at all.
                        if(haveInstallWX){
                            RequestClass.CreatePartnerOrder(mInterface,uidStr,et_phone.getText().toString().trim(),ApplyForMutualTrustActivity.this);
                        }else {
                            UIHelper2.hideDialogForLoading();
                            ToastUtils.showToast(ApplyForMutualTrustActivity.this,"请前去安装微信");
                        }
                    }

                }else {
                    // Reached for any payType other than 0, 1 or 2.
                    new AlertDialog(ApplyForMutualTrustActivity.this)
                            .builder()
                            .setTitle("提示")
                            .setMsg("请选择一种支付方式！")
                            .setPositiveButton("知道了", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                }
                            }).show();
                }
            }
        });
    }

    /**
     * Password sheet for balance payment. Cancel only dismisses it. Finishing input dismisses it,
     * keeps the anchor in views and sends the typed password to checkMyTradePassword; a failed
     * check makes mInterface reopen this sheet anchored on the top bar view.
     */
    private void showPopupWindow3(View v){
        LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = LayoutInflater.from(this).inflate(R.layout.popwindow_password, null);
        PasswordView mPasswordInputView = (PasswordView) layout.findViewById(R.id.pwd_view);
        final PopupWindow popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                android.view.WindowManager.LayoutParams lp2 = getWindow().getAttributes();
                lp2.alpha = 1f;
                getWindow().setAttributes(lp2);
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
                String pwd = mPasswordInputView.getStrPassword();
                RequestClass.checkMyTradePassword(mInterface, uidStr, pwd, ApplyForMutualTrustActivity.this);
            }
        });
    }

    /**
     * Starts the UnionPay payment screen with the given transaction number and mode.
     */
    public void doStartUnionPayPlugin(Activity activity, String tn, String mode) {
        UPPayAssistEx.startPayByJAR(activity, PayActivity.class, null, null,
                tn, mode);
    }

    /**
     * Joins each pair as name=value& in list order, appends key= and this.key, then upper-cases
     * the result of MD5.getMessageDigest over those bytes. Example: pairs a=1 and b=2 with key K
     * hash the text "a=1&b=2&key=K". The same pairs in a different order give a different
     * signature.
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

        // this.sb is the activity-wide StringBuffer created in initViews, distinct from the local
        // builder named sb; it collects each signed text.
        this.sb.append("sign str\n"+sb.toString()+"\n\n");
        String appSign = MD5.getMessageDigest(sb.toString().getBytes())
                .toUpperCase();
        Log.e("orion",appSign);
        return appSign;
    }

    /**
     * Needs the product, price, notify URL and Alipay identity fields that the PayPartnerOrder
     * reply fills. It builds the order string, signs it with RSA_PRIVATE, URL-encodes the
     * signature and appends it with the sign type. PayTask.pay blocks, so it runs on a new thread
     * and its result returns through mHandler as SDK_PAY_FLAG.
     */
    public void pay() {
        Log.i("===", product_title_str + "=b=="+ product_des_str + "===" + product_price);
        //orderInfo的获取必须来自服务端；
        String orderInfo = getOrderInfo(product_title_str, product_des_str, product_price);
        String encodedSign = sign(orderInfo);
        try {
            // If UTF-8 encoding throws, the unencoded signature is used as it is.
            encodedSign = URLEncoder.encode(encodedSign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        //完整的符合支付宝参数规范的订单信息
        final String payInfo = orderInfo + "&sign=\"" + encodedSign + "\"&" + getSignType();
        // The worker thread never touches views; it only posts the result message.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(ApplyForMutualTrustActivity.this);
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

        // Each value is wrapped in double quotes and joined with &, as in
        // partner="..."&seller_id="..."; the values are inserted without escaping.
        return orderInfo;
    }

    /**
     * get the out_trade_no for an order. 获取订单号
     */
    private String getOutTradeNo() {
        // Ten MMddHHmmss digits are followed by Random.nextInt() and the text is cut to 15
        // characters, so five characters of the random number remain, which may begin with a minus
        // sign.
        SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss", Locale.getDefault());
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
        // RSA_PRIVATE is the static key set from aliPaykey in the PayPartnerOrder reply, so
        // signing only works after that reply.
        return SignUtils.sign(content, RSA_PRIVATE);
    }


    /**
     * get the sign type we use. 获取签名方式
     */
    private String getSignType() {
        // Appended as the last parameter of payInfo, after the quoted signature.
        return "sign_type=\"RSA\"";
    }

    /**
     * Single callback for every RequestClass call in this activity; functionName picks the branch.
     * Each reply is JSON with ResultFlag "1" on success and ResultMsg text otherwise, and a
     * JSONException is only printed.
     */
    RequestInterface mInterface = new RequestInterface(){
        @Override
        public void onRequestSuccess(String result,String functionName){
            // 支付下单的返回中带有密钥，不写入日志
            if(!functionName.equals("PayPartnerOrder")){
                LogUtils.d("互信申请", result);
            }
            // Both outcomes toast ResultMsg; only success closes the page.
            if(functionName.equals("BusinessSendMutualTrust")){
                try {
                    JSONObject object = new JSONObject(result);
                    if(object.getString("ResultFlag").equals("1")){
                        Toast.makeText(ApplyForMutualTrustActivity.this, object.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                        finish();
                    }else {
                        Toast.makeText(ApplyForMutualTrustActivity.this, object.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else if(functionName.equals("CheckMyTradePassword")){
                try {
                    JSONObject object = new JSONObject(result);
                    // A correct password continues to CreatePartnerOrder with the loading dialog
                    // shown again; a wrong one toasts, dims the window and reopens the password
                    // sheet.
                    if(object.getString("ResultFlag").equals("1")){
                        UIHelper2.showDialogForLoading(ApplyForMutualTrustActivity.this, "订单正在处理中，请不要进行其他操作...", false);
                        RequestClass.CreatePartnerOrder(mInterface,uidStr,et_phone.getText().toString().trim(),ApplyForMutualTrustActivity.this);

                    }else {
                        Toast.makeText(ApplyForMutualTrustActivity.this, object.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                        android.view.WindowManager.LayoutParams lp = getWindow().getAttributes();
                        lp.alpha = 0.4f;
                        getWindow().setAttributes(lp);
                        showPopupWindow3(view);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else if(functionName.equals("CreatePartnerOrder")){
                try {
                    JSONObject object = new JSONObject(result);
                    // ResultData is the order number; it is kept in order_num_str and sent with
                    // payType to PayPartnerOrder, whose reply is handled below.
                    if(object.getString("ResultFlag").equals("1")){
                        order_num_str = object.getString("ResultData");
                        RequestClass.PayPartnerOrder(mInterface, order_num_str, payType, ApplyForMutualTrustActivity.this);
                    }else {
                        UIHelper2.hideDialogForLoading();
                        Toast.makeText(ApplyForMutualTrustActivity.this, object.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else if(functionName.equals("PayPartnerOrder")){
                try {
                    JSONObject object = new JSONObject(result);
                    if(object.getString("ResultFlag").equals("1")){
                        // Balance payment is complete on the server's success flag, so a dialog
                        // leads straight to PayFinishDetailActivity.
                        if (payType == 0){//余额支付

                            UIHelper2.hideDialogForLoading();
                            new AlertDialog(ApplyForMutualTrustActivity.this).builder().setTitle("提示").setMsg("支付成功").setPositiveButton("我知道了", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(ApplyForMutualTrustActivity.this, PayFinishDetailActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                            }).show();

                        }else if (payType == 1){//支付宝支付
                            // Copies the product text, price, notify URL and the Alipay partner
                            // id, account and private key into fields before sending ALI_PAY; the
                            // last three are static, so they stay set for later instances.
                            JSONObject jObject = object.getJSONObject("ResultData");
                            product_title_str = jObject.getString("aliTitle");
                            product_des_str = jObject.getString("aliContant");
                            product_price = jObject.getString("aliTotalMoney");
                            notify_url_str = jObject.getString("notify_url");
                            aliPayPid = jObject.getString("aliPayPid");
                            aliPayAccount = jObject.getString("aliPayAccount");
                            RSA_PRIVATE = jObject.getString("aliPaykey");
                            mHandler.sendEmptyMessage(ALI_PAY);
                        }else if (payType == 2){//微信支付方式
                            // Fills the fields that message 0 turns into a PayReq. commit() writes
                            // the order number, orderType "6" and weixinHelpBuyType "0"
                            // synchronously, so they are stored before the WeChat app opens.
                            JSONObject jObject = object.getJSONObject("ResultData");
                            appId = jObject.getString("appid");
                            partnerId = jObject.getString("mch_id");
                            prepayId = jObject.getString("prepay_id");
                            packageValue = jObject.getString("package");
                            nonceStr = jObject.getString("nonce_str");
                            timeStamp = jObject.getString("timestamp");
                            sign = jObject.getString("sign");
                            key = jObject.getString("key");
                            editor.putString("OrderNumber", order_num_str);
                            editor.putString("orderType", "6");
                            editor.putString("weixinHelpBuyType","0");
                            editor.commit();
                            mHandler.sendEmptyMessage(0);
                        }
                    }else {
                        UIHelper2.hideDialogForLoading();
                        Toast.makeText(ApplyForMutualTrustActivity.this, object.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else if(functionName.equals("AgentHeHuoRenOpenExperienceBusiness")){
                try {
                    JSONObject object = new JSONObject(result);
                    // Success closes the page without a message; failure shows ResultMsg and keeps
                    // the form open.
                    if(object.getString("ResultFlag").equals("1")){
                        finish();
                    }else {
                        Toast.makeText(ApplyForMutualTrustActivity.this, object.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };
}
