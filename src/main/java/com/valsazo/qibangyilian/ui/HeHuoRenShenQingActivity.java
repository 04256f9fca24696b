/*
 * Shows a partner agreement with a merchant phone field and, on confirm, sends one of two partner
 * requests chosen by the "type" extra. It also holds a partner-order payment flow. A pop-up sets
 * payType; then CreatePartnerOrder and PayPartnerOrder run in turn and hand off to account
 * balance, the Alipay SDK or the WeChat SDK. Every server reply comes back through the single
 * mInterface callback, keyed by request name. Each reply step stores its fields for the next step,
 * so the order of calls matters. SDK hand-offs and the Alipay result are routed through mHandler
 * on the UI thread.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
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
 * Acts as the click listener for the back, agree and confirm views registered in initViews,
 * dispatching on view id.
 */
public class HeHuoRenShenQingActivity extends AppCompatActivity implements OnClickListener {

    private ImageView back;
    private String uidStr;
    private String IsTradePassWord;
    /**
     * Balance the user can spend; the balance branch of the pay pop-up compares it with payRMB and
     * refuses when it is smaller.
     */
    private float myRMB;
    private String PayFee;
    float mfee;
    float qianbaom;
    float shangxianma;
    private String OperaterPhone;
    private String IsBorrowMa;
    private String IsBigCustomer;
    private EditText et_phone;
    private Button btn_confirm;
    private String title;
    private TextView tv_name;
    private ImageView btn_agree;
    /**
     * Agreement toggle, 0 or 1; the confirm button only sends a request while it is 1.
     */
    private int isAgree = 0;

    private SharedPreferences setting;
    private SharedPreferences.Editor editor;

    /**
     * Order number taken from the CreatePartnerOrder reply; PayPartnerOrder, the Alipay
     * out_trade_no and the WeChat preferences all read it, so it must be set before any of them
     * run.
     */
    private String order_num_str;
    private String product_title_str;
    private String product_des_str;
    private String product_price;
    private String notify_url_str;

    /**
     * Chosen pay method: 0 is account balance, 1 is Alipay, 2 is WeChat. As an int field it starts
     * at 0, the balance choice, until a radio button changes it.
     */
    private int payType;
    /**
     * These three static strings are filled from the PayPartnerOrder reply before pay() runs.
     * Being static, they are shared by every instance of this activity.
     */
    public static String aliPayPid = "";
    public static String aliPayAccount = "";
    public static String RSA_PRIVATE = "";
    /**
     * Message codes handled by mHandler; ALI_PAY starts pay() and SDK_PAY_FLAG carries the Alipay
     * result string back.
     */
    private static final int ALI_PAY = 3;

    private static final int SDK_PAY_FLAG = 1;
    private static final int RATE = 666;
    private static final int MY_MA = 888;

    private static final int GetMyAccountInfo = 66;
    private String IsPartner;

    private float payRMB;
    private String PartnerAgreementContent;
    private String PartnerAgreementTitle;
    private String IsPartnerEnterIsDefaultPhone;
    private String PartnerEnterDefaultPhone;
    View view;
    View views;
    private String type;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_partner_apply);
        // Keeps the soft keyboard closed when the screen opens, even though the phone field is
        // editable.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        initViews();
    }

    /**
     * Reads the logged-in state from the "settings" preferences and the launch extras, then binds
     * views and click handlers; must run after setContentView so findViewById finds the layout.
     */
    private void initViews() {
        SystemBar.initSystemBar(this);
        // Debug buffer that genAppSign appends the plain signing text to.
        sb = new StringBuffer();
        msgApi = WXAPIFactory.createWXAPI(this, null);
        msgApi.registerApp("YOUR_WX_APP_ID");
        // Cached once here; the WeChat branch of the pay pop-up checks it before creating an
        // order.
        haveInstallWX = msgApi.isWXAppInstalled();

        setting = getSharedPreferences("settings", Context.MODE_PRIVATE);
        editor = setting.edit();
        // uid defaults to an empty string when no user is stored; IsTradePassWord is expected to
        // be "0" or "1" and decides how a balance payment proceeds.
        uidStr = setting.getString("uid", "");
        IsTradePassWord = setting.getString("IsTradePassWord", "");

        // Extras are read without defaults, so any missing one stays null; type is compared
        // null-safely in onClick.
        IsPartner = getIntent().getStringExtra("IsPartner");
        OperaterPhone = getIntent().getStringExtra("Phone");
        IsBorrowMa = getIntent().getStringExtra("IsBorrowMa");
        IsBigCustomer = getIntent().getStringExtra("IsBigCustomer");
        title = getIntent().getStringExtra("title");
        PartnerAgreementContent = getIntent().getStringExtra("PartnerAgreementContent");
        PartnerAgreementTitle = getIntent().getStringExtra("PartnerAgreementTitle");
        type = getIntent().getStringExtra("type");

        back = (ImageView) findViewById(R.id.back);
        et_phone = (EditText) findViewById(R.id.et_phone);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        btn_agree = (ImageView) findViewById(R.id.btn_agree);
        view = findViewById(R.id.rl_top);

        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_name.setText("协议");

        TextView txt_content = (TextView) findViewById(R.id.txt_tittle);
        TextView txtContent = (TextView) findViewById(R.id.txtContent);

        txt_content.setText(title);
        txtContent.setText(PartnerAgreementContent);

        IsPartnerEnterIsDefaultPhone = setting.getString("IsPartnerEnterIsDefaultPhone", "");
        PartnerEnterDefaultPhone = setting.getString("PartnerEnterDefaultPhone", "");

        et_phone.setHint("请输入商家手机号");
        et_phone.setEnabled(true);
        // Prefills the field with the "Phone" extra; the user can still edit it, and the trimmed
        // text is what every request sends.
        et_phone.setText(OperaterPhone);

        back.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);
        btn_agree.setOnClickListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        UIHelper2.hideDialogForLoading();
        finish();
    }

    /**
     * Single callback for every RequestClass call made here, dispatched on whatName. Each branch
     * parses the JSON and treats ResultFlag "1" as success. On failure it shows ResultMsg as a
     * toast.
     */
    RequestInterface mInterface = new RequestInterface() {

        @Override
        public void onRequestSuccess(String result, String whatName) {
            LogUtils.d("互信申请",result);
            try {
                // A successful mutual-trust request shows the server message and closes the
                // screen; a failure leaves it open for another try.
                if (whatName.equals("AgentHeHuoRenSendMutualTrust")) {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("ResultFlag").equals("1")) {
                        Toast.makeText(HeHuoRenShenQingActivity.this,jsonObject.getString("ResultMsg"),Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(HeHuoRenShenQingActivity.this,jsonObject.getString("ResultMsg"),Toast.LENGTH_SHORT).show();
                    }
                }else if (whatName.equals("CheckMyTradePassword")){
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("ResultFlag").equals("1")) {
                        // 进度框
                        UIHelper2.showDialogForLoading(
                                HeHuoRenShenQingActivity.this,
                                "订单正在处理中，请不要进行其他操作...", false);

                        RequestClass.CreatePartnerOrder(mInterface, uidStr,
                                et_phone.getText().toString().trim(),
                                HeHuoRenShenQingActivity.this);

                    } else {
                        Toast.makeText(HeHuoRenShenQingActivity.this,jsonObject.getString("ResultMsg"),Toast.LENGTH_SHORT).show();
                        WindowManager.LayoutParams lp = getWindow().getAttributes();
                        lp.alpha = 0.4f;
                        getWindow().setAttributes(lp);
                        showPopupWindow3(view);
                    }
                } else if (whatName.equals("CreatePartnerOrder")) {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("ResultFlag").equals("1")) {
                        order_num_str = jsonObject.getString("ResultData");

                        RequestClass.PayPartnerOrder(mInterface, order_num_str,
                                payType, HeHuoRenShenQingActivity.this);
                    } else {
                        UIHelper2.hideDialogForLoading();
                        Toast.makeText(HeHuoRenShenQingActivity.this, jsonObject.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                    }
                } else if (whatName.equals("PayPartnerOrder")) {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("ResultFlag").equals("1")) {
                        // For balance payment the success reply alone completes the flow: the
                        // dialog's button opens PayFinishDetailActivity and finishes this screen.
                        if (payType == 0) {
                            UIHelper2.hideDialogForLoading();

                            new AlertDialog(HeHuoRenShenQingActivity.this)
                                    .builder()
                                    .setTitle("提示")
                                    .setMsg("支付成功")
                                    .setPositiveButton("我知道了",
                                            new OnClickListener() {

                                                @Override
                                                public void onClick(View v) {
                                                    Intent intent = new Intent(HeHuoRenShenQingActivity.this,
                                                            PayFinishDetailActivity.class);
                                                    startActivity(intent);
                                                    finish();
                                                }
                                            }).show();
                        } else if (payType == 1) {
                            JSONObject resultData = jsonObject.getJSONObject("ResultData");
                            product_title_str = resultData.getString("aliTitle");
                            product_des_str = resultData.getString("aliContant");
                            product_price = resultData.getString("aliTotalMoney");
                            notify_url_str = resultData.getString("notify_url");
                            aliPayPid = resultData.getString("aliPayPid");
                            aliPayAccount = resultData.getString("aliPayAccount");
                            RSA_PRIVATE = resultData.getString("aliPaykey");
                            mHandler.sendEmptyMessage(ALI_PAY);
                        } else if (payType == 2) {
                            JSONObject forwxdata = jsonObject.getJSONObject("ResultData");
                            appId = forwxdata.getString("appid");
                            partnerId = forwxdata.getString("mch_id");
                            prepayId = forwxdata.getString("prepay_id");
                            packageValue = forwxdata.getString("package");
                            nonceStr = forwxdata.getString("nonce_str");
                            timeStamp = forwxdata.getString("timestamp");
                            sign = forwxdata.getString("sign");
                            key = forwxdata.getString("key");
                            editor.putString("OrderNumber", order_num_str);
                            editor.putString("orderType", "6");
                            editor.putString("weixinHelpBuyType", "0");
                            editor.commit();
                            mHandler.sendEmptyMessage(0);
                        }
                    } else {
                        UIHelper2.hideDialogForLoading();
                        Toast.makeText(HeHuoRenShenQingActivity.this,jsonObject.getString("ResultMsg"),Toast.LENGTH_SHORT).show();
                    }
                }else if (whatName.equals("AgentHeHuoRenOpenExperienceBusiness")) {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("ResultFlag").equals("1")) {
                        finish();
                    } else {
                        Toast.makeText(HeHuoRenShenQingActivity.this, jsonObject.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                UIHelper2.hideDialogForLoading();
                ToastUtils.showToast(HeHuoRenShenQingActivity.this, "网络数据出错，请重新加载！");
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            // Flips isAgree between 0 and 1 and swaps both backgrounds, so the confirm button
            // looks active only while agreed.
            case R.id.btn_agree:
                if (isAgree == 0) {
                    isAgree = 1;
                    btn_agree.setBackground(getResources().getDrawable(
                            R.drawable.selected));
                    btn_confirm.setBackground(getResources().getDrawable(
                            R.drawable.button_bg_circle));
                } else if (isAgree == 1) {
                    isAgree = 0;
                    btn_agree.setBackground(getResources().getDrawable(
                            R.drawable.select));
                    btn_confirm.setBackground(getResources().getDrawable(
                            R.drawable.grey_btn));
                }

                break;
            // An empty phone shows an alert. With a phone but isAgree 0, nothing happens and no
            // message is shown.
            case R.id.btn_confirm:
                if (et_phone.getText().toString().trim().equals("")) {
                    new AlertDialog(this).builder()
                            .setTitle("提示").setMsg("请输入商家手机号")
                            .setPositiveButton("知道了", new OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            }).show();
                } else if (isAgree == 1) {
                    // "0".equals handles a null type. Only the exact string "0" sends the
                    // mutual-trust request; any other value, including null, opens the experience
                    // business.
                    if ("0".equals(type)) {
                        RequestClass.AgentHeHuoRenSendMutualTrust(mInterface,uidStr,et_phone.getText().toString().trim(),HeHuoRenShenQingActivity.this);
                    } else {
                        RequestClass.AgentHeHuoRenOpenExperienceBusiness(mInterface,uidStr,et_phone.getText().toString().trim(),HeHuoRenShenQingActivity.this);

                    }
                }
                break;
        }
    }

    /**
     * Builds the pay-method pop-up showing PayFee as the price. The radio buttons set payType, and
     * the pay button starts the matching branch.
     */
    private void showPopupWindow(View view) {
        int[] payMethod = new int[]{6};

        final LayoutInflater inflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 引入窗口配置文件
        View details = LayoutInflater.from(this).inflate(
                R.layout.popwindow_partner_pay, null);
        ImageView img_cancle = (ImageView) details
                .findViewById(R.id.img_cancle);
        TextView txt_price = (TextView) details.findViewById(R.id.txt_price);
        Button btn_go_pay = (Button) details.findViewById(R.id.btn_pay);

        final RadioButton rb_zhifubao = (RadioButton) details
                .findViewById(R.id.rb_zhifubao_partner);
        final RadioButton rb_yue = (RadioButton) details
                .findViewById(R.id.rb_yue_partner);
        final RadioButton rb_weixin = (RadioButton) details
                .findViewById(R.id.rb_weixin_partner);
        txt_price.setText(PayFee + "元");

        // 创建PopupWindow对象，指定宽度和高度
        final PopupWindow window = new PopupWindow(details, LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT, true);
        // 窗口消失时恢复背景透明度
        window.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = HeHuoRenShenQingActivity.this
                        .getWindow().getAttributes();
                lp.alpha = 1f;
                HeHuoRenShenQingActivity.this.getWindow().setAttributes(lp);
            }
        });
        // 动画效果
        window.setAnimationStyle(R.style.mypopwindow_anim_style);

        // 获取刷新焦点
        window.setFocusable(true);

        window.setOutsideTouchable(true);
        // 更新窗口状态
        window.showAtLocation(view, Gravity.START | Gravity.BOTTOM, 0, 0);
        window.showAsDropDown(view);

        img_cancle.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                window.dismiss();
            }
        });
        // 支付宝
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
        // 账户余额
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
        // 微信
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
        // The pop-up is dismissed before validating, so the alert or password pop-up that follows
        // is shown over the plain activity.
        btn_go_pay.setOnClickListener(new OnClickListener() {


            @Override
            public void onClick(View v) {
                window.dismiss();
                if (payType != 0 && payType != 1 && payType != 2) {
                    new AlertDialog(HeHuoRenShenQingActivity.this)
                            .builder()
                            .setTitle("提示")
                            .setMsg("请选择一种支付方式！")
                            .setPositiveButton("知道了",
                                    new OnClickListener() {

                                        @Override
                                        public void onClick(View v) {

                                        }
                                    }).show();
                } else {
                    // The loading dialog is shown for every valid choice; branches that stop
                    // without a request hide it again themselves.
                    UIHelper2.showDialogForLoading(HeHuoRenShenQingActivity.this,
                            "订单正在处理中，请不要进行其他操作...", false);

                    // Alipay needs no local checks, so the order is created at once and the rest
                    // continues in the CreatePartnerOrder reply.
                    if (payType == 1) {
                        RequestClass.CreatePartnerOrder(mInterface, uidStr,
                                et_phone.getText().toString().trim(),
                                HeHuoRenShenQingActivity.this);

                    } else if (payType == 0) {
                        // Balance check, for example myRMB 50 and payRMB 99.9: 50 < 99.9, so a
                        // toast asks for another method and no order is created.
                        if (myRMB < payRMB) {
                            ToastUtils.showToast(HeHuoRenShenQingActivity.this,
                                    "您的可用现金余额不足,请选择其他支付方式");
                            UIHelper2.hideDialogForLoading();
                            return;
                        } else {

                            // With enough balance, "0" means no trade password is set and the user
                            // is told to set one. "1" dims the window and asks for the password.
                            if (IsTradePassWord.equals("0")) {
                                UIHelper2.hideDialogForLoading();
                                ToastUtils.showToast(
                                        HeHuoRenShenQingActivity.this,
                                        "请前往个人信息设置支付密码");

                            } else if (IsTradePassWord.equals("1")) {
                                UIHelper2.hideDialogForLoading();
                                WindowManager.LayoutParams lp = HeHuoRenShenQingActivity.this.getWindow().getAttributes();
                                lp.alpha = 0.4f;
                                HeHuoRenShenQingActivity.this.getWindow().setAttributes(lp);
                                showPopupWindow3(view);
                            }
                        }
                    } else if (payType == 2) {
                        // WeChat is only attempted when its app was found installed in initViews;
                        // otherwise the user is told to install it.
                        if (haveInstallWX) {
                            RequestClass.CreatePartnerOrder(mInterface, uidStr,
                                    et_phone.getText().toString().trim(),
                                    HeHuoRenShenQingActivity.this);
                        } else {
                            UIHelper2.hideDialogForLoading();
                            ToastUtils.showToast(HeHuoRenShenQingActivity.this,
                                    "请前去安装微信");
                        }
                    }
                }
            }
        });
    }

    /**
     * Shows the trade-password pop-up. When input finishes, the password is sent to
     * CheckMyTradePassword, and that reply either continues to order creation or reopens this
     * pop-up.
     */
    private void showPopupWindow3(View view) {

        final LayoutInflater inflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 引入窗口配置文件
        View details = LayoutInflater.from(this).inflate(
                R.layout.popwindow_password, null);
        final PasswordView mPasswordInputView = (PasswordView) details
                .findViewById(R.id.pwd_view);

        // 创建PopupWindow对象，指定宽度和高度
        final PopupWindow window = new PopupWindow(details,
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
        // 窗口消失时恢复背景透明度
        window.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = HeHuoRenShenQingActivity.this
                        .getWindow().getAttributes();
                lp.alpha = 1f;
                HeHuoRenShenQingActivity.this.getWindow().setAttributes(lp);
            }
        });
        // 动画效果
        window.setAnimationStyle(R.style.mypopwindow_anim_style);

        // 获取刷新焦点
        window.setFocusable(true);

        window.setOutsideTouchable(true);
        // 更新窗口状态
        window.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        window.showAsDropDown(view);

        mPasswordInputView.setOnCancleInput(new OnPasswordInputCancle() {

            @Override
            public void inputCancle() {
                window.dismiss();
            }
        });

        mPasswordInputView.setOnFinishInput(new OnPasswordInputFinish() {

            @Override
            public void inputFinish() {
                // Dismisses first so the dim is cleared before the check request. The anchor is
                // kept in views, and the typed password is passed to the server as is.
                window.dismiss();
                views = view;
                String pw = mPasswordInputView.getStrPassword();
                RequestClass.checkMyTradePassword(mInterface, uidStr, pw,
                        HeHuoRenShenQingActivity.this);
            }
        });
    }

    /***************************** 加载支付控件 *******************************/
    public void doStartUnionPayPlugin(Activity activity, String tn, String mode) {
        // Hands the transaction number tn and the mode string (mMode, "00" here) to the UnionPay
        // plugin, which opens its own payment activity.
        UPPayAssistEx.startPayByJAR(activity, PayActivity.class, null, null, tn,
                mode);
    }

    public static final String RSA_PUBLIC = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCnxj"
            + "/9qwVfgoUh/y2W89L6BkRAFljhNhgPdyPuBV64bfQNN1PjbCzkIM6qRdKBoLPXmKKMiFYnkd6rAoprih3"
            + "/PrQEB/VsW8OoM8fxn67UDYuyBTqA23MML9q1+ilIZwBC2AQ2UBVOrFXfFl75p6/B5KsiNG9zpgmLCUYuLkxpL"
            + "QIDAQAB";

    /**
     * The WeChat fields below are filled from the PayPartnerOrder reply and read by mHandler case
     * 0; key is also used by genAppSign.
     */
    private String signStr;
    private String timeStampStr;
    private String prepayIdStr;
    private StringBuffer sb;
    private String ubgMaFee;
    private String ubgRMBFee;
    /**
     * Mode string given to the UnionPay plugin by the GetMyAccountInfo2 case.
     */
    private String mMode = "00";
    private String nonce_str;
    private String bID;
    private String userType;

    private IWXAPI msgApi;
    private String appId;
    private String partnerId;
    private String prepayId;
    private String packageValue;
    private String nonceStr;
    private String timeStamp;
    private String sign;
    private boolean haveInstallWX = false;
    private String key;
    private static final int GetMyAccountInfo2 = 288;

    /**
     * Created with no Looper argument, so it runs on the thread that builds the activity, the UI
     * thread. That lets the Alipay worker thread post its result back for UI updates.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Copies the stored prepay fields into a PayReq and sends it through the
                    // WeChat API registered in initViews.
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
                case GetMyAccountInfo:
                    break;
                // Starts the UnionPay plugin only when a transaction number is present; an empty
                // tn_str shows a data error instead.
                case GetMyAccountInfo2:
                    if (tn_str.equals("")) {
                        ToastUtils
                                .showToast(HeHuoRenShenQingActivity.this, "网络数据出错，请重新加载！");
                    } else {
                        doStartUnionPayPlugin(HeHuoRenShenQingActivity.this, tn_str, mMode);
                    }
                    break;
                // Requests account info with an empty third argument; the reply arrives through
                // mInterface.
                case MY_MA:
                    RequestClass.getMyAccountInfo(mInterface, uidStr, "", HeHuoRenShenQingActivity.this);
                    break;
                case ALI_PAY:
                    pay();
                    break;
                // Parses the string the Alipay SDK returned. Status "8000" only reports that the
                // result is being confirmed and leaves the loading dialog open. Any status other
                // than "9000" or "8000" closes the dialog and stays on this screen.
                case SDK_PAY_FLAG:
                    String resultInfo = (String) msg.obj;
                    // 判断resultStatus 为“9000”则代表支付成功
                    PayResult payResult = new PayResult(resultInfo);
                    String resultInfo2 = payResult.getResult();// 同步返回需要验证的信息

                    String resultStatus = payResult.getResultStatus();
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastUtils.showToast(HeHuoRenShenQingActivity.this, "支付成功");
                        Intent intent = new Intent(HeHuoRenShenQingActivity.this, PayFinishDetailActivity.class);
                        startActivity(intent);
                        finish();
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        ToastUtils.showToast(HeHuoRenShenQingActivity.this,
                                "支付结果确认中");
                    } else {
                        UIHelper2.hideDialogForLoading();
                    }
                    break;
                default:
                    break;
            }

        }

        ;
    };

    private String tn_str;


    // 生成签名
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

        // Records the exact text that was signed into the debug buffer before hashing.
        this.sb.append("sign str\n" + sb.toString() + "\n\n");
        String appSign = MD5.getMessageDigest(sb.toString().getBytes())
                .toUpperCase();
        Log.e("orion", appSign);
        return appSign;
    }

    /**
     * call alipay sdk pay. 调用SDK支付
     */
    public void pay() {
        Log.i("===", product_title_str + "=b==" + product_des_str + "==="
                + product_price);
        String orderInfo = getOrderInfo(product_title_str, product_des_str,
                product_price);
        String sign = sign(orderInfo);
        try {
            sign = URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Final shape is orderInfo&sign="<encoded>"&sign_type="RSA", which is the string the
        // Alipay SDK receives.
        final String payInfo = orderInfo + "&sign=\"" + sign + "\"&"
                + getSignType();
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(HeHuoRenShenQingActivity.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // The raw result string goes back as SDK_PAY_FLAG so PayResult parsing and the UI
                // changes happen on the handler's thread.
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

        // 设置未付款交易的超时时间：30分钟
        orderInfo += "&it_b_pay=\"30m\"";

        // 支付宝处理完请求后，当前页面跳转到商户指定页面的路径
        orderInfo += "&return_url=\"m.alipay.com\"";

        return orderInfo;
    }

    /**
     * get the out_trade_no for an order. 生成商户订单号
     */
    private String getOutTradeNo() {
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
        return SignUtils.sign(content, RSA_PRIVATE);
    }

    /**
     * get the sign type we use. 获取签名方式
     */
    private String getSignType() {
        return "sign_type=\"RSA\"";
    }

    /**
     * Adds nothing beyond the superclass call.
     */
    protected void onPause() {
        super.onPause();
    }
}
