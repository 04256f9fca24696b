/*
 * Takes an order total passed in the intent and lets the user pay part of it with the in-app M
 * balance and the rest in cash, through the account balance, Alipay or WeChat Pay. On creation it
 * starts three requests (merchant account, fee rates, own account); each response comes back
 * through mInterface, which stores values in fields and posts a code to mHandler, which then
 * updates the screen or starts the next payment step. Typing in the M amount field runs the text
 * watcher, and getData splits the total into the M part and the cash part and sets payMethod.
 * onClick checks the input and dispatches on payMethod: a balance payment first asks for the trade
 * password in a popup, while Alipay and WeChat go straight to PayAttractInvestment, whose reply
 * carries the data each payment SDK needs. Nearly all state is kept in fields written by these
 * callbacks, so getData depends on the fee rates and balances having already arrived.
 */
package com.valsazo.qibangyilian.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One screen that chains network callbacks, a main-thread Handler and a password popup. Any step
 * can change the shared fields that a later step reads, so the order of callbacks matters when
 * editing.
 */
public class PayInviteMerchantActivity extends Activity implements View.OnClickListener {
    Button bt_topay;
    private TextView pay_num;
    private TextView pay_payM_poundage;
    private EditText pay_yima_num;
    private TextView pay_money_num;
    private ImageView back;

    /**
     * Set from the GetSJAccount response, and each is 0 when the server sends an empty string for
     * its field.
     */
    float mfee;
    float shangxianma;
    float qianbaom;
    String product_title_str, product_des_str, product_price, order_num_str,
            tn_str;
    /**
     * Mode string passed with tn_str to the UnionPay plugin when mHandler gets code 288.
     */
    private String mMode = "00";
    private RadioButton rb_zhifubao, rb_yue, rb_weixin;
    private CustomDialog.Builder builder;
    private SharedPreferences setting;
    private SharedPreferences.Editor editor;
    private static final int GetMyAccountInfo = 66;
    /**
     * Handler code that makes mHandler call pay() with the Alipay fields already filled in.
     */
    private static final int ALI_PAY = 3;
    /**
     * Handler code sent once the fee rates have arrived, and it sets the M input enabled.
     */
    private static final int UPDATE = 62;
    private String uidStr;
    private String bID;
    private StringBuffer sb;
    private String IsTradePassWord;
    private TextView pay_RMB_poundage;
    private String IsTradingBusiness;
    /**
     * Fee on the M part and on the cash part. getData computes both from the percentage rates.
     */
    float M_poundage;
    float RMB_poundage;
    /**
     * The M amount typed by the user and the cash remainder (totalPay minus payM), both set in
     * getData and sent with every PayAttractInvestment call.
     */
    float payM;
    float payRMB;
    Editable str;
    private String isallPay;
    private TextView tv_myM;
    private TextView tv_myMRB;
    /**
     * Raw CanUseMa string from the account info. afterTextChanged shows a dialog when the typed
     * amount is above it.
     */
    private String CanUseMa;
    /**
     * Usable M balance, equal to the chosen M field minus FrozenMa. The text watcher clears the
     * input when the typed amount is above it.
     */
    private float myma;
    private String myMa;
    private String myRMB;
    /**
     * Order total from the intent's totalPrice extra. It stays 0 when that extra is missing.
     */
    float totalPay;
    public final static String RSA_PUBLIC = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCnxj/9qwVfgoUh/y2W89L6"
            + "BkRAFljhNhgPdyPuBV64bfQNN1PjbCzkIM6qRdKBoLPXmKKMiFYnkd6rAoprih3/PrQEB/VsW8OoM"
            + "8fxn67UDYuyBTqA23MML9q1+ilIZwBC2AQ2UBVOrFXfFl75p6/B5KsiNG9zpgmLCUYuLkxpLQIDAQAB";
    /**
     * These are static, so their values are shared by every instance of this activity. Each Alipay
     * response overwrites them before pay() signs an order.
     */
    public static String RSA_PRIVATE = "";
    public static String aliPayPid = "";
    public static String aliPayAccount = "";
    private String notify_url_str, ubgMaFee, ubgRMBFee;

    /**
     * Handler code carrying the Alipay SDK result string from the payment thread back to the main
     * thread.
     */
    private static final int SDK_PAY_FLAG = 1;

    float sjZhaoCaiGui;
    /**
     * Cash to take from the account balance: payRMB when the balance covers it, otherwise 0.
     */
    private float payAccountRMB;
    private RadioGroup rgp;
    private RelativeLayout rl_pay_youfei;
    private String youfei;
    private TextView tv_pay_youfei;

    private String UserType;

    private IWXAPI msgApi;
    // 微信支付
    String appId;
    String partnerId;
    String prepayId;
    String packageValue;
    String nonceStr;
    String timeStamp;
    String timeStampStr;
    String sign;
    String signStr;
    String prepayIdStr;
    String nonce_str;
    /**
     * Server-supplied key that genAppSign appends as the final key=... part of the string it
     * signs.
     */
    private String key;
    private boolean haveInstallWX = false;

    /**
     * Handler code posted after the merchant account is parsed, and it requests the user's own
     * account info again.
     */
    private static final int MY_MA = 888;

    // 优惠券
    private RelativeLayout rl_youhuiquan;
    private TextView txt_youhuiquan;
    private String backMaRate, maxPayMaRate, isTradeingArea, ordertype;
    /**
     * Anchor view from the last password entry, kept so that a failed password check can reopen
     * the popup over the same view.
     */
    private View views;

    /**
     * Reads the cached user settings, starts the three startup requests and saves the order number
     * before building the views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_invite_merchant);

        // Keeps the soft keyboard closed when the screen opens, even though the page has an
        // EditText.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setting = getSharedPreferences("settings", Context.MODE_PRIVATE);
        youfei = setting.getString("youfei", "");
        uidStr = setting.getString("uid", "");
        IsTradePassWord = setting.getString("IsTradePassWord", "");
        isTradeingArea = setting.getString("isTradeingArea", "");

        UserType = setting.getString("UserType", "");
        editor = setting.edit();
        Intent intent = getIntent();
        bID = intent.getStringExtra("bId");

        // The three requests run at the same time and can answer in any order. The account info is
        // loaded again after GetSJAccount succeeds, through MY_MA.
        RequestClass.getSJAccount(mInterface, bID, this);
        RequestClass.GetCustomerFee(mInterface, this);
        RequestClass.getMyAccountInfo(mInterface, uidStr, "", this);
        // The order number and total are read only when totalPrice is present. Otherwise
        // order_num_str stays null and totalPay stays 0.
        if (intent.getStringExtra("totalPrice") != null) {
            order_num_str = intent.getStringExtra("OrderNumber");
            totalPay = NumTypeExchange.StringToFload(intent
                    .getStringExtra("totalPrice"));
        }
        // Stores the order number and two type flags in the shared settings so that they outlive
        // this activity. Putting a null string removes the key, and commit writes the values
        // synchronously.
        editor.putString("OrderNumber", order_num_str);
        editor.putString("orderType", "1");
        editor.putString("weixinHelpBuyType", "3");
        editor.commit();
        initView();

    }

    /**
     * Request code 0 closes this screen. The coupon screen is started with code 1, so coming back
     * from it keeps the screen open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0) {
            finish();
        }
    }

    /**
     * Hides the loading dialog whenever the screen stops, for example when a payment app comes to
     * the front.
     */
    @Override
    protected void onStop() {
        super.onStop();
        UIHelper2.hideDialogForLoading();
    }

    /**
     * Binds the views, registers with WeChat and attaches the click listeners and the input
     * watcher that drives the fee calculation.
     */
    private void initView() {
        SystemBar.initSystemBar(this);
        sb = new StringBuffer();
        // 微信支付
        msgApi = WXAPIFactory.createWXAPI(this, null);
        // The app id must be registered with the WeChat client before isWXAppInstalled and the
        // later sendReq are used.
        msgApi.registerApp("WX_APP_ID_PLACEHOLDER");
        // WeChat installation is checked only once, here. The WeChat branch in onClick uses this
        // cached flag.
        haveInstallWX = msgApi.isWXAppInstalled();
        // 初始化view
        rb_zhifubao = (RadioButton) findViewById(R.id.rb_zhifubao);
        rb_yue = (RadioButton) findViewById(R.id.rb_yue);
        rb_weixin = (RadioButton) findViewById(R.id.rb_weixin);

        bt_topay = (Button) findViewById(R.id.bt_toPay);
        pay_num = (TextView) findViewById(R.id.pay_num);
        pay_payM_poundage = (TextView) findViewById(R.id.tv_payM_poundage);
        pay_money_num = (TextView) findViewById(R.id.pay_money_num);
        pay_yima_num = (EditText) findViewById(R.id.pay_yima_num);
        back = (ImageView) findViewById(R.id.back);
        tv_myM = (TextView) findViewById(R.id.tv_my_M);
        tv_myMRB = (TextView) findViewById(R.id.tv_my_rmb);
        tv_pay_youfei = (TextView) findViewById(R.id.tv_pay_youfei);
        rl_pay_youfei = (RelativeLayout) findViewById(R.id.rl_pay_youfei);
        // 优惠券
        rl_youhuiquan = (RelativeLayout) findViewById(R.id.rl_youhuiquan);
        txt_youhuiquan = (TextView) findViewById(R.id.txt_youhuiquan);
        rgp = (RadioGroup) findViewById(R.id.rgp);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(pay_num.getWindowToken(), 0);
        // Two-decimal display of the total; for example 12.5 is shown as "12.50M".
        DecimalFormat df = new DecimalFormat("0.00");
        pay_num.setText(df.format(totalPay) + "M");

        rb_zhifubao.setOnClickListener(this);
        rb_weixin.setOnClickListener(this);
        rb_yue.setOnClickListener(this);
        bt_topay.setOnClickListener(this);
        back.setOnClickListener(this);
        rl_youhuiquan.setOnClickListener(this);//优惠券
        // Cleans the M amount as it is typed: at most two decimals, one dot, no leading dot, and
        // no value above the order total or the usable M balance. Each setText inside it fires the
        // watcher again.
        pay_yima_num.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before,
                                      int count) {
                // Cuts extra decimals: for "3.456" the dot is at index 1 and 5-1-1 = 3 > 2, so the
                // text is cut to index 1+3 and becomes "3.45".
                if (sequence.toString().contains(".")) {
                    if (sequence.length() - 1 - sequence.toString().indexOf(".") > 2) {
                        sequence = sequence.toString().subSequence(0,
                                sequence.toString().indexOf(".") + 3);
                        pay_yima_num.setText(sequence);
                        pay_yima_num.setSelection(sequence.length());
                    }
                }
                // Searches for a second dot after the first one. For "1.2." one is found, so the
                // last character is dropped and the text becomes "1.2".
                if (pay_yima_num.getText().toString().indexOf(".") >= 0) {
                    if (pay_yima_num
                            .getText()
                            .toString()
                            .indexOf(
                                    ".",
                                    pay_yima_num.getText().toString()
                                            .indexOf(".") + 1) > 0) {
                        pay_yima_num.setText(pay_yima_num
                                .getText()
                                .toString()
                                .substring(
                                        0,
                                        pay_yima_num.getText().toString()
                                                .length() - 1));
                        pay_yima_num.setSelection(pay_yima_num.getText()
                                .toString().length());
                    } else {
                        // Amounts that start with a digit are checked against totalPay and then
                        // against myma. When either is exceeded, a toast is shown and the field is
                        // cleared.
                        if (sequence.length() > 0 && sequence.charAt(0) != '.'
                                && NumTypeExchange.StringToFload(sequence.toString()) > totalPay) {
                            ToastUtils.showToast(PayInviteMerchantActivity.this,
                                    "您支付的码数已超过商品总价值");
                            pay_yima_num.setText("");
                        }
                        if (sequence.length() > 0 && sequence.charAt(0) != '.'
                                && NumTypeExchange.StringToFload(sequence.toString()) > myma) {
                            ToastUtils.showToast(PayInviteMerchantActivity.this,
                                    "您可使用的码数不足");
                            pay_yima_num.setText("");

                        }
                    }
                } else {
                    // Same two limit checks for whole numbers that have no dot.
                    if (sequence.length() > 0 && sequence.charAt(0) != '.'
                            && NumTypeExchange.StringToFload(sequence.toString()) > totalPay) {
                        ToastUtils.showToast(PayInviteMerchantActivity.this,
                                "您支付的码数已超过商品总价值");
                        pay_yima_num.setText("");
                    }
                    if (sequence.length() > 0 && sequence.charAt(0) != '.'
                            && NumTypeExchange.StringToFload(sequence.toString()) > myma) {
                        ToastUtils.showToast(PayInviteMerchantActivity.this,
                                "您可使用的码数不足");
                        pay_yima_num.setText("");

                    }
                }
                // A leading dot is never kept, and the field is cleared.
                if (sequence.length() > 0
                        && sequence.toString().substring(0, 1).equals(".")
                        && sequence.toString() != null) {
                    pay_yima_num.setText(null);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                str = s;
                if (s.length() > 0 && s.charAt(0) != '.') {
                    getData();

                } else {
                    pay_payM_poundage.setText("￥0");
                    pay_money_num.setText("￥0");
                }
                if (!s.equals("")
                        && !pay_yima_num.getText().toString().trim().equals("")) {
                    // Compares the typed amount with the server's CanUseMa. When it is higher, a
                    // dialog states the maximum, and its button clears the field.
                    if (NumTypeExchange.StringToFload(pay_yima_num.getText().toString()
                            .trim()) > NumTypeExchange.StringToFload(CanUseMa)) {// 输入的对冲码大于可用对冲码
                        new AlertDialog(PayInviteMerchantActivity.this)
                                .builder()
                                .setTitle("提示")
                                .setMsg("由于您的库存量不足, 此次购买商品您最多可支付易码" + CanUseMa
                                        + "M, 或补足库存后尝试最大额度易码支付")
                                .setPositiveButton("知道了", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        pay_yima_num.setText("");
                                    }
                                }).show();
                    }
                }
            }

        });

    }

    /**
     * Derives payM, the fees and payRMB from the input and sets payMethod. It relies on ubgMaFee
     * and ubgRMBFee from GetCustomerFee.
     */
    private void getData() {
        DecimalFormat df = new DecimalFormat("0.00");
        DecimalFormat df1 = new DecimalFormat("0.0");
        // Rates arrive as percentages, so "0.5" becomes 0.005.
        float mRate = NumTypeExchange.StringToFload(ubgMaFee) / 100;
        float rmbRate = NumTypeExchange.StringToFload(ubgRMBFee) / 100;
        if (!pay_yima_num.getText().toString().trim().equals("")) {
            payM = NumTypeExchange.StringToFload(pay_yima_num.getText().toString()
                    .trim());
            // With a total of 100, an input of 30 and a 1% M rate, M_poundage is 0.30 and payRMB
            // is 70.00.
            M_poundage = payM * mRate * 1;
            pay_payM_poundage.setText(df.format(M_poundage) + "元");
            payRMB = (totalPay - payM) * 1;
            pay_money_num.setText(df.format(payRMB) + "元");
            // When M covers the whole total, no cash method is needed, so payMethod is forced to 0
            // and the method choice is hidden.
            if (payRMB == 0) {
                payMethod = 0;
                rgp.setVisibility(View.GONE);
            } else {
                // Alipay maps to 1, balance to 0 and WeChat to 2. With nothing checked the result
                // is 666, which onClick rejects.
                payMethod = rb_zhifubao.isChecked() ? 1 : rb_yue.isChecked() ? 0
                        : rb_weixin.isChecked() ? 2 : 666;
                rgp.setVisibility(View.VISIBLE);
            }
            // The cash fee is computed here but not shown on screen.
            RMB_poundage = payRMB * rmbRate;
        }
    }

    /**
     * Handles back, the pay button, the three payment method buttons and the coupon row.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

            case R.id.bt_toPay:

                DecimalFormat df = new DecimalFormat("0.00");
                // Empty input and amounts below 0.1 M are rejected before any request is made.
                if (pay_yima_num.getText().toString().trim().equals("")) {
                    ToastUtils.showToast(PayInviteMerchantActivity.this, "支付码数不能为空");
                    return;
                }

                if (NumTypeExchange.StringToFload(pay_yima_num.getText().toString()) < 0.1) {
                    ToastUtils.showToast(PayInviteMerchantActivity.this, "支付的码数不能低于0.1M");
                    return;
                }
                // Only codes 0, 1, 2 and 4 get past this check. The value 666 (nothing chosen) is
                // stopped here.
                if (payMethod != 0 && payMethod != 1 && payMethod != 2
                        && payMethod != 4) {
                    ToastUtils.showToast(PayInviteMerchantActivity.this, "请选择支付方式");
                    return;
                }
                // The loading dialog is shown before dispatch. Every early return below hides it
                // again.
                UIHelper2.showDialogForLoading(PayInviteMerchantActivity.this,
                        "订单正在处理中，请不要进行其他操作...", false);
                // Alipay goes straight to PayAttractInvestment, and the Alipay order data comes
                // back in its response.
                if (payMethod == 1) {
                    RequestClass.PayAttractInvestment(mInterface, order_num_str,
                            payMethod, payM, payRMB,
                            PayInviteMerchantActivity.this);
                } else if (payMethod == 0) {// 现金
                    String dd = myRMB.split("\\.")[0];
                    Log.e("a1", Integer.parseInt(dd) + "");
                    Log.e("a2", payRMB + M_poundage + "");
                    // Compares in cents to avoid float rounding. A balance of "70.00" gives 7000
                    // and payRMB 70.0 gives 7000, so the payment is allowed. Only payRMB is
                    // compared, not payRMB plus the fee.
                    if (Math.round(NumTypeExchange.StringToFload(myRMB) * 100) < Math.round(payRMB * 100)) {
                        ToastUtils.showToast(PayInviteMerchantActivity.this,
                                "您的可用现金余额不足,请选择其他支付方式");
                        UIHelper2.hideDialogForLoading();
                        return;
                    }
                    isallPay = "0";
                    float a = 0;
                    if (myRMB != null && !myRMB.equals("")) {
                        a = NumTypeExchange.StringToFload(myRMB);
                    }
                    // The whole cash part comes from the balance when it fits, otherwise none of
                    // it does.
                    if (payRMB <= a) {
                        payAccountRMB = payRMB;
                    } else {
                        payAccountRMB = 0;
                    }
                    // "0" means no trade password is set yet. "1" dims the window to 0.4 and opens
                    // the password popup. Any other value leaves the loading dialog showing and
                    // does nothing more.
                    if (IsTradePassWord.equals("0")) {
                        UIHelper2.hideDialogForLoading();
                        ToastUtils.showToast(PayInviteMerchantActivity.this,
                                "请前往个人信息设置支付密码");
                    } else if (IsTradePassWord.equals("1")) {
                        UIHelper2.hideDialogForLoading();
                        WindowManager.LayoutParams wl = getWindow()
                                .getAttributes();
                        wl.alpha = (float) 0.4;
                        getWindow().setAttributes(wl);
                        showPopupWindow3(v);
                    }

                } else if (payMethod == 2) {

                    // WeChat payment is requested only when the client was found installed at
                    // startup.
                    isallPay = "2";
                    if (haveInstallWX) {
                        RequestClass.PayAttractInvestment(mInterface,
                                order_num_str, payMethod, payM, payRMB,
                                PayInviteMerchantActivity.this);

                    } else {
                        UIHelper2.hideDialogForLoading();
                        ToastUtils.showToast(PayInviteMerchantActivity.this,
                                "请前去安装微信");
                    }
                }
                break;
            // Each method button unchecks the other two and sets payMethod. The next getData call
            // can still override this with 0 when the cash part is zero.
            case R.id.rb_zhifubao:
                rb_zhifubao.setChecked(true);
                rb_yue.setChecked(false);
                rb_weixin.setChecked(false);
                payMethod = 1;
                break;
            case R.id.rb_yue:
                rb_zhifubao.setChecked(false);
                rb_yue.setChecked(true);
                rb_weixin.setChecked(false);
                payMethod = 0;
                break;
            case R.id.rb_weixin:
                rb_zhifubao.setChecked(false);
                rb_yue.setChecked(false);
                rb_weixin.setChecked(true);
                payMethod = 2;
                break;
            // Opens the coupon list with request code 1, so returning from it does not close this
            // screen.
            case R.id.rl_youhuiquan:
                // 跳转优惠券
                Intent m = new Intent(this,
                        YouHuiQuanNewActivity.class);
                m.putExtra("uid", uidStr);
                m.putExtra("flag", "pay");
                startActivityForResult(m, 1);
                break;
            default:
                break;
        }
    }

    /**
     * Hands the transaction number and mode to the UnionPay plugin activity. mHandler calls this
     * for code 288.
     */
    public void doStartUnionPayPlugin(Activity activity, String tn, String mode) {
        UPPayAssistEx.startPayByJAR(activity, PayActivity.class, null, null,
                tn, mode);
    }

    // 生成微信支付签名
    private String genAppSign(List<NameValuePair> params) {
        // Builds "name=value&" for each parameter in list order, then adds "key=" and the server
        // key. For a=1, b=2 and key K the string is "a=1&b=2&key=K". The result is the upper-case
        // MD5 of that string.
        StringBuilder signBuilder = new StringBuilder();
        for (int i = 0; i < params.size(); i++) {
            signBuilder.append(params.get(i).getName());
            signBuilder.append('=');
            signBuilder.append(params.get(i).getValue());
            signBuilder.append('&');
        }
        signBuilder.append("key=");
        signBuilder.append(key);
        // Only adds the signed string to the sb buffer. The returned signature does not depend on
        // it.
        sb.append("sign str\n" + signBuilder.toString() + "\n\n");
        String appSign = MD5.getMessageDigest(signBuilder.toString().getBytes())
                .toUpperCase();
        Log.e("orion", appSign);
        return appSign;
    }

    /**
     * Handles the responses of the requests made by this page.
     */
    RequestInterface mInterface = new RequestInterface() {

        String resultCode, resultMsg;

        org.json.JSONObject jsonObj;

        @Override
        public void onRequestSuccess(String result, String Function) {
            // Reads the merchant values, turning empty strings into 0. On success it asks the
            // handler to reload the user's account.
            if (Function.equals("GetSJAccount")) {
                try {
                    jsonObj = new JSONObject(result);
                    resultCode = jsonObj.getString("ResultFlag");
                    if (resultCode.equals("1")) {
                        org.json.JSONObject jsonObject = jsonObj
                                .getJSONObject("ResultData");
                        Log.i("===json", jsonObject.toString());
                        IsTradingBusiness = jsonObject
                                .getString("IsTradingBusiness");
                        if (jsonObject.getString("BusinessShangXian").equals("")) {
                            shangxianma = 0;
                        } else {
                            shangxianma = (float) jsonObject
                                    .getDouble("BusinessShangXian");
                        }
                        if (jsonObject.getString("MaFee").equals("")) {
                            mfee = 0;
                        } else {
                            mfee = (float) jsonObject.getDouble("MaFee");
                        }
                        if (jsonObject.getString("BusinessQianbaoMa").equals("")) {
                            qianbaom = 0;
                        } else {
                            qianbaom = (float) jsonObject
                                    .getDouble("BusinessQianbaoMa");
                        }
                        String zhaoCaiGui = jsonObject.getString("zhaocaigui");
                        if (zhaoCaiGui.equals("")) {
                            sjZhaoCaiGui = 0;
                        } else {
                            sjZhaoCaiGui = NumTypeExchange
                                    .StringToFload(zhaoCaiGui);
                        }
                        mHandler.sendEmptyMessage(MY_MA);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (Function.equals("PayOrder")) {
                try {
                    jsonObj = new JSONObject(result);
                    resultCode = jsonObj.getString("ResultFlag");
                    if (resultCode.equals("1")) {
                        if (payMethod == 1) {
                            Intent i = new Intent(PayInviteMerchantActivity.this,
                                    PayFinishDetailActivity.class);
                            startActivity(i);
                            finish();
                        } else if (payMethod == 2) {
                            RequestClass.AliPayRequest(mInterface, uidStr,
                                    order_num_str, PayInviteMerchantActivity.this);
                        } else if (payMethod == 3) {
                            RequestClass.WXPaymentRequest(mInterface, uidStr,
                                    order_num_str, PayInviteMerchantActivity.this);

                        }

                    } else {
                        resultMsg = jsonObj.getString("ResultMsg");
                        Toast.makeText(PayInviteMerchantActivity.this, resultMsg,
                                Toast.LENGTH_SHORT).show();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (Function.equals("WXPaymentRequest")) {
                try {
                    jsonObj = new JSONObject(result);
                    resultCode = jsonObj.getString("ResultFlag");
                    if (resultCode.equals("1")) {
                        org.json.JSONObject jsonObject = jsonObj
                                .getJSONObject("ResultData");
                        appId = jsonObject.getString("appid");
                        partnerId = jsonObject.getString("mch_id");
                        prepayId = jsonObject.getString("prepay_id");
                        packageValue = jsonObject.getString("package");
                        nonceStr = jsonObject.getString("nonce_str");
                        timeStamp = jsonObject.getString("timestamp");
                        sign = jsonObject.getString("sign");
                        key = jsonObject.getString("key");
                        mHandler.sendEmptyMessage(0);

                    } else {
                        resultMsg = jsonObj.getString("ResultMsg");
                        Toast.makeText(PayInviteMerchantActivity.this, resultMsg,
                                Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (Function.equals("GetMyAccountInfo")) {
                try {
                    jsonObj = new JSONObject(result);
                    resultCode = jsonObj.getString("ResultFlag");
                    if (resultCode.equals("1")) {
                        org.json.JSONObject jsonObject = jsonObj
                                .getJSONObject("ResultData");
                        myRMB = jsonObject.getString("MyRMB");
                        String frozenMaStr = jsonObject.getString("FrozenMa");
                        Log.e("isTradeingArea", isTradeingArea);
                        CanUseMa = jsonObject.getString("CanUseMa");
                        float FrozenMa = 0;
                        if (frozenMaStr.equals("")) {
                            FrozenMa = 0;
                        } else {
                            FrozenMa = NumTypeExchange
                                    .StringToFload(frozenMaStr);
                        }
                        if (isTradeingArea.equals("1")) {
                            myMa = jsonObject.getString("TradeingZhaocaigui");
                        } else {
                            myMa = jsonObject.getString("MyMa");
                        }
                        if (myMa.equals("")) {
                            myma = 0;
                        } else {

                            // The usable M balance excludes frozen M, so MyMa "50" with FrozenMa
                            // "5" gives myma 45.
                            myma = NumTypeExchange
                                    .StringToFload(myMa) - FrozenMa;
                        }
                        // Only the what code 100 is posted. The Message object itself is not sent.
                        Message message = new Message();
                        message.what = 100;
                        mHandler.sendEmptyMessage(message.what);

                    } else {
                        resultMsg = jsonObj.getString("ResultMsg");
                        Toast.makeText(PayInviteMerchantActivity.this, resultMsg,
                                Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (Function.equals("AliPayRequest")) {
                try {
                    jsonObj = new JSONObject(result);
                    resultCode = jsonObj.getString("ResultFlag");
                    if (resultCode.equals("1")) {
                        org.json.JSONObject jsonObjData = jsonObj
                                .getJSONObject("ResultData");
                        product_title_str = jsonObjData.getString("aliTitle");
                        product_des_str = jsonObjData.getString("aliContant");
                        product_price = jsonObjData.getString("aliTotalMoney");
                        notify_url_str = jsonObjData.getString("notify_url");
                        aliPayPid = jsonObjData.getString("aliPayPid");
                        aliPayAccount = jsonObjData.getString("aliPayAccount");
                        RSA_PRIVATE = jsonObjData.getString("aliPaykey");
                        mHandler.sendEmptyMessage(ALI_PAY);
                    } else {
                        Toast.makeText(PayInviteMerchantActivity.this,
                                jsonObj.getString("ResultMsg"), Toast.LENGTH_SHORT)
                                .show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (Function.equals("GetCustomerFee")) {

                try {
                    jsonObj = new JSONObject(result);
                    resultCode = jsonObj.getString("ResultFlag");
                    if (resultCode.equals("1")) {
                        org.json.JSONObject object = jsonObj
                                .getJSONObject("ResultData");
                        ubgMaFee = object.getString("UBGMaFee");
                        ubgRMBFee = object.getString("UBGRMBFee");
                        mHandler.sendEmptyMessage(UPDATE);
                    } else {
                        Toast.makeText(PayInviteMerchantActivity.this,
                                jsonObj.getString("ResultMsg"), Toast.LENGTH_SHORT)
                                .show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (Function.equals("CheckMyTradePassword")) {
                try {
                    jsonObj = new JSONObject(result);
                    resultCode = jsonObj.getString("ResultFlag");
                    if (resultCode.equals("1")) {
                        Toast.makeText(PayInviteMerchantActivity.this,
                                jsonObj.getString("ResultMsg"), Toast.LENGTH_SHORT)
                                .show();
                        isallPay = "1";
                        RequestClass.PayAttractInvestment(mInterface,
                                order_num_str, payMethod, payM, payRMB,
                                PayInviteMerchantActivity.this);
                    } else {
                        Toast.makeText(PayInviteMerchantActivity.this,
                                jsonObj.getString("ResultMsg"), Toast.LENGTH_SHORT)
                                .show();
                        WindowManager.LayoutParams wl = getWindow()
                                .getAttributes();
                        wl.alpha = (float) 0.4;
                        getWindow().setAttributes(wl);
                        showPopupWindow3(views);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (Function.equals("PayAttractInvestment")) {
                try {
                    jsonObj = new JSONObject(result);
                    resultCode = jsonObj.getString("ResultFlag");
                    if (resultCode.equals("1")) {
                        if (payMethod == 0) {
                            new AlertDialog(PayInviteMerchantActivity.this)
                                    .builder().setTitle("提示")
                                    .setMsg("支付成功")
                                    .setPositiveButton("我知道了", new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            finish();
                                        }
                                    }).show();
                        } else if (payMethod == 1) {
                            org.json.JSONObject jsonObjData = jsonObj
                                    .getJSONObject("ResultData");
                            product_title_str = jsonObjData.getString("aliTitle");
                            product_des_str = jsonObjData.getString("aliContant");
                            product_price = jsonObjData.getString("aliTotalMoney");
                            notify_url_str = jsonObjData.getString("notify_url");
                            aliPayPid = jsonObjData.getString("aliPayPid");
                            aliPayAccount = jsonObjData
                                    .getString("aliPayAccount");
                            RSA_PRIVATE = jsonObjData.getString("aliPaykey");
                            mHandler.sendEmptyMessage(ALI_PAY);
                        } else if (payMethod == 2) {
                            org.json.JSONObject jsonObject = jsonObj
                                    .getJSONObject("ResultData");
                            appId = jsonObject.getString("appid");
                            partnerId = jsonObject.getString("mch_id");
                            prepayId = jsonObject.getString("prepay_id");
                            packageValue = jsonObject.getString("package");
                            nonceStr = jsonObject.getString("nonce_str");
                            timeStamp = jsonObject.getString("timestamp");
                            sign = jsonObject.getString("sign");
                            key = jsonObject.getString("key");
                            mHandler.sendEmptyMessage(0);
                        }
                    } else {
                        // A failed payment hides the loading dialog, because no SDK screen will
                        // follow.
                        UIHelper2.hideDialogForLoading();
                        Toast.makeText(PayInviteMerchantActivity.this,
                                jsonObj.getString("ResultMsg"), Toast.LENGTH_SHORT)
                                .show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

    };

    /**
     * Selected payment method: 0 balance, 1 Alipay, 2 WeChat, and 666 for none chosen yet.
     */
    int payMethod = 666;

    /**
     * Builds the quoted order string, signs it with RSA_PRIVATE and URL-encodes the signature. It
     * then runs the Alipay PayTask on a new thread, because that call blocks until the user
     * finishes, and posts the result back to mHandler as SDK_PAY_FLAG.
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
        // The final string is the order info, then sign="...", then sign_type="RSA", and every
        // value is wrapped in quotes.
        final String payInfo = orderInfo + "&sign=" + "\"" + sign + "\"" + "&"
                + getSignType();
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask aliPay = new PayTask(PayInviteMerchantActivity.this);
                String result = aliPay.pay(payInfo, true);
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
        // 订单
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
        // Fixed Alipay parameters follow the per-order ones. it_b_pay "30m" limits payment to
        // thirty minutes.
        orderInfo += "&service=\"mobile.securitypay.pay\"";
        orderInfo += "&payment_type=\"1\"";
        orderInfo += "&_input_charset=\"utf-8\"";
        orderInfo += "&it_b_pay=\"30m\"";
        orderInfo += "&return_url=\"m.alipay.com\"";
        return orderInfo;
    }

    /**
     * get the out_trade_no for an order. 生成商户订单号，该值在商户端应保持唯一（可自定义格式规范）
     */
    private String getOutTradeNo() {
        // Ten timestamp digits plus the text of a random int, cut to 15 characters. For example
        // "0315142530" plus "-123456789" gives "0315142530-1234", so a minus sign can appear.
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
        // Uses the key from the latest Alipay response. pay() needs that response handled first.
        return SignUtils.sign(content, RSA_PRIVATE);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Runs the UI updates and payment launches that the network callbacks post. It is created on
     * the main thread, so these steps run there.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {

                // Shows the cash balance and the usable M balance once account info arrives.
                case 100:

                    tv_myMRB.setText(myRMB);
                    tv_myM.setText(myma + "");
                    break;
                // Sends the WeChat payment request with the sign from the server, not with
                // genAppSign.
                case 0:
                    // 发起微信支付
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
                // "9000" means paid and closes the screen. "8000" means still being confirmed, and
                // the screen stays open. Any other status, including a user cancel, only hides the
                // loading dialog.
                case SDK_PAY_FLAG:

                    PayResult payResult = new PayResult((String) msg.obj);
                    /***
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     ***/
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastUtils.showToast(PayInviteMerchantActivity.this, "支付成功");
                        finish();
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        ToastUtils.showToast(PayInviteMerchantActivity.this, "支付结果确认中");
                    } else {
                        // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                        UIHelper2.hideDialogForLoading();
                    }
                    break;
                case ALI_PAY:
                    pay();
                    break;

                case UPDATE:
                    pay_yima_num.setEnabled(true);
                    break;
                // Reloads the user's account, posted after the merchant account has been parsed.
                case MY_MA:
                    RequestClass.getMyAccountInfo(mInterface, uidStr, "",
                            PayInviteMerchantActivity.this);
                    break;
                // Empty tn_str shows a reload message and returns. Otherwise it starts the
                // UnionPay plugin.
                case 288:
                    if (tn_str.equals("")) {
                        ToastUtils.showToast(PayInviteMerchantActivity.this, "网络数据出错，请重新加载！");
                        return;
                    }
                    doStartUnionPayPlugin(PayInviteMerchantActivity.this, tn_str,
                            mMode);
                    break;
                default:
                    break;
            }
        }

        ;
    };

    /**
     * Shows the trade password pad as a focusable popup anchored on v. Dismissing it restores full
     * window opacity, and finishing the input sends the password for checking.
     */
    private void showPopupWindow3(View v) {
        // 获取自定义布局文件popwindow_password.xml的视图
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View popup = LayoutInflater.from(this).inflate(
                R.layout.popwindow_password, null);
        PasswordView mPasswordInputView = (PasswordView) popup
                .findViewById(R.id.pwd_view);
        // 创建PopupWindow实例,宽度MATCH_PARENT,高度WRAP_CONTENT
        final PopupWindow popupWindow = new PopupWindow(popup,
                android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // The caller dims the window before showing the popup, so every dismissal, whether
        // cancelled or finished, must reset alpha to 1.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        // 设置动画效果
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
                // Saves v in views before checking, so that the CheckMyTradePassword failure
                // branch can reopen the popup on it.
                popupWindow.dismiss();
                views = v;
                final String pwd = mPasswordInputView.getStrPassword();
                RequestClass.checkMyTradePassword(mInterface, uidStr, pwd,
                        PayInviteMerchantActivity.this);
            }
        });
    }

    /**
     * get the sign type we use. 获取签名方式
     */
    private String getSignType() {
        // Appended after the signature in pay(), and it names RSA as the signing method.
        return "sign_type=\"RSA\"";
    }

}
