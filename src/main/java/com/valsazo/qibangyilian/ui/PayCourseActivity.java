/*
 * Runs a course checkout screen where the buyer splits the course total (totalPay, from the
 * intent) between an M amount, an optional K amount for course category "1", and a cash remainder
 * that is paid from balance, through Alipay or through WeChat. onCreate reads settings and extras,
 * builds the views in initView and asks for account info; the text watchers call getData, which
 * recomputes payM, PayKMa, payRMB, M_poundage and payMethod on each edit. Pressing the pay button
 * starts a server chain whose replies all arrive in mInterface: an optional trade-password check,
 * then GenerateCourseOrder, then PayCourseOrder. Those replies store order and SDK fields on the
 * activity and post codes to mHandler, which shows results, starts pay() for Alipay or sends a
 * PayReq to WeChat. Fields written by one callback are read by a later handler case, so the order
 * of these steps matters.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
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
import com.valsazo.qibangyilian.view.CustomDialog;
import com.valsazo.qibangyilian.view.PasswordInputView;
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
 * One onClick serves the back button, the three payment radio buttons, the pay button and the
 * coupon row, and it tells them apart by view id; the same listener type is also used for the
 * dialog buttons.
 */
public class PayCourseActivity extends AppCompatActivity implements OnClickListener {
	
	/*
	 *银联支付接口
	 */
    private String tn_str;
    /**
     * Passed unchanged as the mode argument to doStartUnionPayPlugin when handler message 288
     * runs.
     */
    private String mMode = "00";
    
    /*
     * 微信支付接口
     */
    private IWXAPI msgApi;
    /**
     * Set from the GenerateCourseOrder reply. PayCourseOrder then sends it, getOrderInfo uses it
     * as out_trade_no, and the WeChat branch saves it to preferences, so it must be filled before
     * any of these run.
     */
    private String order_num_str;// 订单号
    private String uidStr;

    private String nonce_str;
    private String notify_url_str;
    private String product_title_str;
    private String product_des_str;
    private String product_price;
    /**
     * appId through sign come from the PayCourseOrder or WXPaymentRequest reply and are copied
     * into a PayReq by handler case 0. They hold whatever the most recent reply set.
     */
    private String appId;
    private String partnerId;
    private String prepayId;
    private String packageValue;
    private String nonceStr;
    private String timeStamp;
    private String sign;
    private String prepayIdStr;
    private String timeStampStr;
    private String signStr;
    /**
     * The WeChat reply's "key" value, which genAppSign appends as the final "key=" pair before
     * hashing.
     */
    private String key;
    /**
     * M amount input. Handler message 100 enables it once account info has loaded, and its watcher
     * limits it by totalPay and myma.
     */
    private EditText pay_yima_num;//支付码数
    /**
     * K amount input, shown only for course category "1". Its watcher limits it by totalPay and
     * MyKMa.
     */
    private EditText pay_kma_num;//支付K码数
    private TextView pay_money_num;
    private TextView pay_num;//应该支付总码数
    private TextView pay_payM_poundage;//支付码数手续费
    private TextView pay_RMB_poundage;
    private TextView tv_myM,tv_myMRB;
    private TextView tv_pay_youfei;//邮费
    private RelativeLayout rl_pay_youfei;
    private RelativeLayout rl_youhuiquan;
    private RelativeLayout rl_payM_poundage;
    private SharedPreferences setting;
    private SharedPreferences settings;
    private SharedPreferences.Editor editor;
    private String myRMB;
    private String myMa;
    /**
     * Usable M, worked out in the GetMyAccountInfo branch as MyMa (or TradeingZhaocaigui) minus
     * FrozenMa. It stays 0 until that reply arrives, so any positive M entry made earlier is
     * cleared as insufficient.
     */
    private float myma;
    /**
     * For user type "1", afterTextChanged compares the M entry against this value from the account
     * reply.
     */
    private String CanUseMa;
    private String MyKMa;
    private String youfei;
    private TextView txt_youhuiquan;
    Button bt_topay;//去支付按钮
    /**
     * Holds the last Editable seen by either watcher; both watchers overwrite it.
     */
    Editable str;
    /**
     * totalPay is parsed once from the intent. payM, payRMB and M_poundage are overwritten by
     * getData and then sent with the order requests.
     */
    float totalPay,payM,payRMB,M_poundage,RMB_poundage;
    private float sjZhaoCaiGui,PayMa,PayMoney;
    float mfee;//手续费
    float qianbaom;
    float payAccountRMB;
    float shangxianma;
    private String CourseId;
    private String TeacherId;
    /**
     * K amount used in the order. getData sets it to 0 unless the course category is "1" and the K
     * field is filled.
     */
    private  float PayKMa;
    private String isTradeingArea;
    private String IsTradingBusiness;
    private String bID;
    /**
     * ubgMaFee starts from the "UBGMaFee" preference and may be replaced by a GetCustomerFee
     * reply. getData reads it as a percentage and divides it by 100.
     */
    private String ubgMaFee, ubgRMBFee;
    private RadioGroup rgp;
    private TextView tv_my_KM;
    private String userType;
    
    private CustomDialog.Builder builder;
    private StringBuffer sb;

    private String UserType;

    RadioButton rb_zhifubao, rb_weixin, rb_yue;//支付宝，微信，余额支付方式
    private boolean haveInstallWX = false;//是否安装微信
    /**
     * 0 = balance, 1 = Alipay, 2 = WeChat. getData stores RATE (666) when cash is due but no radio
     * button is checked, and onClick treats any other value as "choose a method".
     */
    int payMethod;//支付方式
    private LinearLayout ll_my_KM;
    private RelativeLayout rl_kema;

    /**
     * Message codes for mHandler. Case 0 (WeChat) and 288 (UnionPay) are used as literal numbers
     * in the switch.
     */
    private static final int SDK_PAY_FLAG = 1;

    private static final int ALI_PAY = 3;
    private static final int RATE = 666;
    private static final int GetMyAccountInfo = 66;
    private static final int MY_MA = 888;

    /**
     * Static and overwritten from the "aliPaykey" reply field just before ALI_PAY is posted;
     * sign() reads it through SignUtils.
     */
    public static String RSA_PRIVATE = "";
    public static final String RSA_PUBLIC = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCnxj/9qwVfgoUh/y2W89L6BkRAFljhNhgPdyPuBV64bfQNN1PjbCzkIM6qRdKBoLPXmKKMiFYnkd6rAoprih3/PrQEB/VsW8OoM8fxn67UDYuyBTqA23MML9q1+ilIZwBC2AQ2UBVOrFXfFl75p6/B5KsiNG9zpgmLCUYuLkxpLQIDAQAB";

    private String IsPersonCrowd;
    private String PersonCrowdId;
    private String IsTradePassWord;
    private String CourseCategory;


    private View views;

    /**
     * The Handler is built without a Looper, so it binds to the thread that creates the activity.
     * Posting here therefore moves callback results and the Alipay thread's result onto that
     * thread for UI work.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:

                    // Builds the WeChat request only from fields that the WXPaymentRequest or
                    // PayCourseOrder branch stored just before posting 0. The result of sendReq is
                    // not handled in this class.
                    PayReq req = new PayReq();
                    req.appId = appId;
                    req.partnerId = partnerId;
                    req.prepayId = prepayId;
                    req.packageValue = packageValue;
                    req.nonceStr = nonceStr;
                    req.timeStamp = timeStamp;
                    req.sign = sign;
                    msgApi.sendReq(req);

                    break;
                case SDK_PAY_FLAG: {
                    // msg.obj is the String returned by PayTask.pay on the background thread in
                    // pay().
                    String result = (String) msg.obj;
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    PayResult payResult = new PayResult(result);
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    final String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastUtils.showToast(PayCourseActivity.this, "支付成功");
                        Intent intent = new Intent(PayCourseActivity.this, PayFinishDetailActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        // "8000"代表支付结果还在等待确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                            // On the pending status only a toast appears and the loading dialog
                            // stays up; onStop later hides it.
                            ToastUtils.showToast(PayCourseActivity.this, "支付结果确认中");
                        } else {
                            // 其他值判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            UIHelper2.hideDialogForLoading();
                        }

                    }
                    break;
                }

                // Starts the UnionPay plugin only when tn_str is non-empty; otherwise the user is
                // asked to reload.
                case 288://银联支付回调判断
					/*************************************************
					 * 步骤2：通过银联工具类启动支付插件
					 ************************************************/
                    if (tn_str.equals("")) {
                        ToastUtils.showToast(PayCourseActivity.this, "网络数据出错，请重新加载！");

                    } else {
                        doStartUnionPayPlugin(PayCourseActivity.this, tn_str, mMode);
                    }

                    break;
                case ALI_PAY:
                    pay();
                    break;
                case RATE:
                    // Runs after a GetCustomerFee reply. The extra is null-checked first, and only
                    // the "banggou" value pre-fills the M field with the whole total, formatted
                    // with two decimals. That setText fires the M watcher and so getData.
                    Intent intent = getIntent();
                    if (intent.getStringExtra("customerMoney") != null && intent.getStringExtra("customerMoney").equals("banggou")){
                        pay_yima_num.setText(df.format(totalPay));
                    }
                    break;
                case 100://账户信息已加载
                    // Account info is present now, so both inputs are enabled and the balance,
                    // usable M and K values are shown.
                    pay_yima_num.setEnabled(true);
                    pay_kma_num.setEnabled(true);
                    tv_myMRB.setText(myRMB);
                    tv_myM.setText(myma+"");
                    tv_my_KM.setText(MyKMa);
                    break;
                case MY_MA:
                    // Asks for account info again; the reply goes through the GetMyAccountInfo
                    // branch and ends in message 100.
                    RequestClass.getMyAccountInfo(mInterface, uidStr, "", PayCourseActivity.this);
                    break;
            }
        }
    };
    /**
     * Two-decimal format used by the RATE case. initView and getData each declare a local df with
     * the same pattern that hides this field.
     */
    DecimalFormat df = new DecimalFormat("0.00");//设置保留位数


    /**
     * 接口回调接口
     */
    RequestInterface mInterface = new RequestInterface() {

        @Override
        public void onRequestSuccess(String result, String MethodName) {

            if (MethodName.equals("GenerateCourseOrder")) {

                try {
                    JSONObject jsonObject = new JSONObject(result);

                    // 根据服务器返回的响应码判断
                    String resultFlag = jsonObject.getString("ResultFlag");

                    if (resultFlag.equals("1")) {
                        JSONObject jsonObject2 = jsonObject.getJSONObject("ResultData");
                        order_num_str=jsonObject2.getString("OrderNumber");
                        // Second step of every online payment: the new order number, payMethod and
                        // M_poundage go to PayCourseOrder. Its reply comes back to this same
                        // mInterface.
                        RequestClass.PayCourseOrder(mInterface,order_num_str,payMethod,M_poundage,PayCourseActivity.this);
                    } else {
                        UIHelper2.hideDialogForLoading();
                        Toast.makeText(PayCourseActivity.this, jsonObject.getString("ResultMsg"), Toast.LENGTH_SHORT).show();

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else if (MethodName.equals("WXPaymentRequest")) {

                try {

                    JSONObject jsonObject = new JSONObject(result);

                    // 根据服务器返回的响应码判断
                    String resultFlag = jsonObject.getString("ResultFlag");

                    if (resultFlag.equals("1")) {

                        JSONObject jsonObject2 = jsonObject.getJSONObject("ResultData");

                        // Same field mapping as the payMethod 2 branch of PayCourseOrder, after
                        // which handler case 0 sends the request to WeChat.
                        appId = jsonObject2.getString("appid");
                        partnerId = jsonObject2.getString("mch_id");
                        prepayId = jsonObject2.getString("prepay_id");
                        packageValue = jsonObject2.getString("package");
                        nonceStr = jsonObject2.getString("nonce_str");
                        timeStamp = jsonObject2.getString("timestamp");
                        sign = jsonObject2.getString("sign");
                        key = jsonObject2.getString("key");

                        mHandler.sendEmptyMessage(0);

                    } else {
                        UIHelper2.hideDialogForLoading();
                        Toast.makeText(PayCourseActivity.this, jsonObject.getString("ResultMsg"), Toast.LENGTH_SHORT).show();

                    }

                } catch (JSONException e) {

                    e.printStackTrace();
                }

            } else if (MethodName.equals("GetMyAccountInfo")) {
                try {

                    JSONObject jsonObject = new JSONObject(result);
                    // 根据服务器返回的响应码判断
                    String resultFlag = jsonObject.getString("ResultFlag");
                    if (resultFlag.equals("1")) {

                        JSONObject jsonObject2 = jsonObject.getJSONObject("ResultData");
                        myRMB = jsonObject2.getString("MyRMB");
                        String FrozenMa = jsonObject2.getString("FrozenMa");//冻结码数
                        CanUseMa = jsonObject2.getString("CanUseMa");
                        MyKMa = jsonObject2.getString("MyKMa");

                        // Empty strings count as zero. Example: MyMa "120.5" and FrozenMa "20"
                        // give myma 100.5, while an empty MyMa gives 0 without subtracting
                        // anything frozen.
                        float frozen;
                        if (FrozenMa.equals("")) {
                            frozen = 0;
                        } else {
                            frozen = NumTypeExchange
                                    .StringToFload(FrozenMa);
                        }
                        // isTradeingArea comes from preferences with default "", so only an exact
                        // "1" reads TradeingZhaocaigui; any other value reads MyMa.
                        if(isTradeingArea.equals("1")){
                            myMa = jsonObject2.getString("TradeingZhaocaigui");
                        }else{
                            myMa = jsonObject2.getString("MyMa");
                        }

                        if (myMa.equals("")) {
                            myma = 0;
                        } else {
                            myma = NumTypeExchange
                                    .StringToFload(myMa)
                                    - frozen;
                        }
                        // The Message object only carries the code 100; sendEmptyMessage posts
                        // that code alone.
                        Message message = new Message();
                        message.what = 100;
                        mHandler.sendEmptyMessage(message.what);

                    } else {
                        Toast.makeText(PayCourseActivity.this, jsonObject.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else if (MethodName.equals("AliPayRequest")) {
                try {

                    JSONObject jsonObject = new JSONObject(result);

                    // 根据服务器返回的响应码判断
                    String resultFlag = jsonObject.getString("ResultFlag");

                    if (resultFlag.equals("1")) {

                        JSONObject jsonObject2 = jsonObject.getJSONObject("ResultData");
                        // Same field mapping as the payMethod 1 branch of PayCourseOrder,
                        // including the static aliPayPid, aliPayAccount and RSA_PRIVATE.
                        product_title_str = jsonObject2.getString("aliTitle");
                        product_des_str = jsonObject2.getString("aliContant");
                        product_price = jsonObject2.getString("aliTotalMoney");
                        notify_url_str = jsonObject2.getString("notify_url");

                        aliPayPid = jsonObject2.getString("aliPayPid");
                        aliPayAccount = jsonObject2.getString("aliPayAccount");
                        RSA_PRIVATE = jsonObject2.getString("aliPaykey");

                        mHandler.sendEmptyMessage(ALI_PAY);

                    } else {
                        UIHelper2.hideDialogForLoading();
                        Toast.makeText(PayCourseActivity.this, jsonObject.getString("ResultMsg"), Toast.LENGTH_SHORT).show();

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else if (MethodName.equals("GetCustomerFee")) {
                try {

                    JSONObject jsonObject = new JSONObject(result);
                    // 根据服务器返回的响应码判断
                    String resultFlag = jsonObject.getString("ResultFlag");
                    if (resultFlag.equals("1")) {

                        JSONObject jsonObject2 = jsonObject.getJSONObject("ResultData");
                        // Both fee rates are replaced with the server values, and then RATE may
                        // pre-fill the M field.
                        ubgMaFee = jsonObject2.getString("UBGMaFee");
                        ubgRMBFee = jsonObject2.getString("UBGRMBFee");
                        mHandler.sendEmptyMessage(RATE);

                    } else {

                        Toast.makeText(PayCourseActivity.this, jsonObject.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (MethodName.equals("CheckMyTradePassword")) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // 根据服务器返回的响应码判断
                    String resultFlag = jsonObject.getString("ResultFlag");
                    if (resultFlag.equals("1")) {
                        Toast.makeText(PayCourseActivity.this, jsonObject.getString("ResultMsg"), Toast.LENGTH_SHORT)
                                .show();
                        // Password accepted: the order is created with the amounts getData last
                        // computed.
                        RequestClass.GenerateCourseOrder(mInterface, uidStr, CourseId, TeacherId, payM, PayKMa, payRMB, IsPersonCrowd, PersonCrowdId,  PayCourseActivity.this);
                    } else {
                        Toast.makeText(PayCourseActivity.this, jsonObject.getString("ResultMsg"), Toast.LENGTH_SHORT)
                                .show();

                        // Password rejected: the window is dimmed again and the password popup
                        // reopens at views, the anchor saved when input finished. Its dismiss
                        // listener undoes the dimming.
                        WindowManager.LayoutParams lp = getWindow().getAttributes();
                        lp.alpha = 0.4f;
                        getWindow().setAttributes(lp);
                        showPopupWindow3(views);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (MethodName.equals("PayCourseOrder")) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // 根据服务器返回的响应码判断
                    String resultFlag = jsonObject.getString("ResultFlag");
                    if (resultFlag.equals("1")) {
                        // Balance payment: the server has already settled the order, so only a
                        // confirmation dialog remains, and it leads to PayFinishDetailActivity.
                        if (payMethod == 0){
                            AlertDialog alertDialog = new AlertDialog(PayCourseActivity.this).builder()
                            .setTitle("提示")
                            .setMsg("支付成功")
                                    .setPositiveButton("我知道了", new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(PayCourseActivity.this, PayFinishDetailActivity.class);
                                            startActivity(intent);
                                            finish();
                                        }
                                    });
                            alertDialog.show();
                        }else if(payMethod == 1){
                            JSONObject jsonObject2 = jsonObject.getJSONObject("ResultData");
                            product_title_str = jsonObject2.getString("aliTitle");
                            product_des_str = jsonObject2.getString("aliContant");
                            product_price = jsonObject2.getString("aliTotalMoney");
                            notify_url_str = jsonObject2.getString("notify_url");

                            aliPayPid = jsonObject2.getString("aliPayPid");
                            aliPayAccount = jsonObject2.getString("aliPayAccount");
                            RSA_PRIVATE = jsonObject2.getString("aliPaykey");

                            mHandler.sendEmptyMessage(ALI_PAY);
                        }else if(payMethod == 2){

                            JSONObject jsonObject2 = jsonObject.getJSONObject("ResultData");

                            appId = jsonObject2.getString("appid");
                            partnerId = jsonObject2.getString("mch_id");
                            prepayId = jsonObject2.getString("prepay_id");
                            packageValue = jsonObject2.getString("package");
                            nonceStr = jsonObject2.getString("nonce_str");
                            timeStamp = jsonObject2.getString("timestamp");
                            sign = jsonObject2.getString("sign");
                            key = jsonObject2.getString("key");

                            // commit writes synchronously, so the order number and the "5" and "0"
                            // type markers are in the "settings" preferences before WeChat is
                            // launched.
                            editor.putString("OrderNumber", order_num_str);
                            editor.putString("orderType", "5");
                            editor.putString("weixinHelpBuyType","0");
                            editor.commit();
                            mHandler.sendEmptyMessage(0);
                        }

                    } else {
                        UIHelper2.hideDialogForLoading();
                        Toast.makeText(PayCourseActivity.this, jsonObject.getString("ResultMsg"), Toast.LENGTH_SHORT)
                                .show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Settings and extras must be read before initView, because initView checks CourseCategory
        // and formats totalPay. The account request comes last because its reply writes into the
        // views that initView binds.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_course);

        // Keeps the keyboard hidden when the screen opens so the amount fields do not take focus
        // with it showing.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        setting = getSharedPreferences("settings", Context.MODE_PRIVATE);
        editor = setting.edit();

        youfei = setting.getString("youfei", "");
        uidStr = setting.getString("uid", "");
        userType = setting.getString("UserType", "");
        IsTradePassWord = setting.getString("IsTradePassWord", "");
        isTradeingArea = setting.getString("isTradeingArea", "");
        UserType = setting.getString("UserType", "");
        // Preference fallback for the M fee rate, used until a GetCustomerFee reply replaces it.
        ubgMaFee = setting.getString("UBGMaFee", "");

        Intent intent = getIntent();
        CourseId = intent.getStringExtra("courseId");
        TeacherId = intent.getStringExtra("TeacherId");
        // Parsed once; every later limit check and remainder calculation compares against this
        // value.
        totalPay = NumTypeExchange.StringToFload(intent.getStringExtra("totalPay"));
        IsPersonCrowd = intent.getStringExtra("IsPersonCrowd");
        PersonCrowdId = intent.getStringExtra("PersonCrowdId");
        CourseCategory = intent.getStringExtra("CourseCategory");


        initView();
        RequestClass.getMyAccountInfo(mInterface, uidStr, "", this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        UIHelper2.hideDialogForLoading();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0 closes this screen. The coupon screen is started with code 1, so its
        // result is ignored here.
        if (requestCode == 0){
            finish();
        }
    }

    /**
     * Binds the views, registers with WeChat, picks the rows shown for the course category and
     * attaches both amount watchers.
     */
    private void initView() {

        SystemBar.initSystemBar(this);

        sb = new StringBuffer();

        // The API object is created without an app id, and the id is supplied through registerApp.
        // Whether WeChat is installed is recorded once here and checked again only on the WeChat
        // pay path.
        msgApi = WXAPIFactory.createWXAPI(this, null);
        // 将该app注册到微信
        msgApi.registerApp("WECHAT_APP_ID");// 微信appid
        haveInstallWX = msgApi.isWXAppInstalled();
        rb_zhifubao = (RadioButton) findViewById(R.id.rb_zhifubao);
        rb_yue = (RadioButton) findViewById(R.id.rb_yue);
        rb_weixin = (RadioButton) findViewById(R.id.rb_weixin);
        bt_topay = (Button) findViewById(R.id.bt_toPay);

        pay_num = (TextView) findViewById(R.id.pay_num);//需要支付的总码数
        pay_payM_poundage = (TextView) findViewById(R.id.tv_payM_poundage);//支付码数的手续费
        pay_money_num = (TextView) findViewById(R.id.pay_money_num);//还要支付的现金数目
        pay_yima_num = (EditText) findViewById(R.id.pay_yima_num);//输入具体支付码数  edit
        pay_kma_num = (EditText) findViewById(R.id.pay_kma_num);//输入具体支付K码数  edit
        ImageView back = (ImageView) findViewById(R.id.back);//返回
        tv_myM = (TextView) findViewById(R.id.tv_my_M);//我的码数
        tv_myMRB = (TextView) findViewById(R.id.tv_my_rmb);//我的余额
        tv_pay_youfei = (TextView) findViewById(R.id.tv_pay_youfei);//邮费
        rl_pay_youfei = (RelativeLayout) findViewById(R.id.rl_pay_youfei);
        rl_youhuiquan = (RelativeLayout) findViewById(R.id.rl_youhuiquan);
        txt_youhuiquan = (TextView) findViewById(R.id.txt_youhuiquan);
        rgp = (RadioGroup) findViewById(R.id.rgp);
        tv_my_KM = (TextView) findViewById(R.id.tv_my_KM);
        rl_payM_poundage = (RelativeLayout) findViewById(R.id.rl_payM_poundage);
        ll_my_KM = (LinearLayout) findViewById(R.id.ll_my_KM);
        rl_kema = (RelativeLayout) findViewById(R.id.rl_kema);

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides any keyboard shown for this window, in addition to the soft input mode set in
        // onCreate.
        imm.hideSoftInputFromWindow(pay_num.getWindowToken(), 0);

        DecimalFormat df = new DecimalFormat("0.00");//设置保留位数

        // Example: totalPay 50 is shown as "50.00M".
        pay_num.setText(df.format(totalPay) + "M");

        rb_zhifubao.setOnClickListener(this);
        rb_weixin.setOnClickListener(this);
        rb_yue.setOnClickListener(this);
        bt_topay.setOnClickListener(this);
        back.setOnClickListener(this);
        rl_youhuiquan.setOnClickListener(this);

        // Category "1" shows the K balance and K input and hides the M fee row; every other
        // category does the opposite, matching getData, which charges an M fee only outside
        // category "1".
        if (CourseCategory.equals("1")){
            ll_my_KM.setVisibility(View.VISIBLE);
            rl_kema.setVisibility(View.VISIBLE);
            rl_payM_poundage.setVisibility(View.GONE);
        }else{
            ll_my_KM.setVisibility(View.GONE);
            rl_kema.setVisibility(View.GONE);
            rl_payM_poundage.setVisibility(View.VISIBLE);
        }

        // Input rules for the M field: at most two decimals, a single dot, no leading dot, and no
        // more than totalPay or myma. Every setText inside these callbacks fires the watcher
        // again.
        pay_yima_num.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String temp = s.toString();
                // Example: "12.345" gives 6 - 1 - 2 = 3, so the text is cut to "12.34". Without a
                // dot, indexOf returns -1, but the contains check below skips that case.
                int b =(temp.length() - 1 - temp.indexOf(".")); //小数点后的字符串长度
                if (temp.contains(".") && b > 2) {
                    s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                    pay_yima_num.setText(s);
                    pay_yima_num.setSelection(s.length());
                }
                //避免输入两个小数点
                if (pay_yima_num.getText().toString().indexOf(".") >= 0) {
                    // A second dot found after the first one means one too many, so the last
                    // character is dropped and the cursor goes to the end.
                    if (pay_yima_num.getText().toString().indexOf(".", pay_yima_num.getText().toString().indexOf(".") + 1) > 0) {
                        pay_yima_num.setText(pay_yima_num.getText().toString().substring(0, pay_yima_num.getText().toString().length() - 1));
                        pay_yima_num.setSelection(pay_yima_num.getText().toString().length());
                    } else {
                        // Parsing happens only when the first character is not a dot. Values above
                        // the course total or above usable M clear the field with a toast.
                        if (s.length() > 0 && s.charAt(0) != '.' && NumTypeExchange.StringToFload(s.toString()) > totalPay){
                            ToastUtils.showToast(PayCourseActivity.this, "您支付的码数已超过商品总价值");
                            pay_yima_num.setText("");
                        }
                        if (s.length() > 0 && s.charAt(0) != '.' && NumTypeExchange.StringToFload(s.toString()) > myma){
                            ToastUtils.showToast(PayCourseActivity.this, "您可使用的码数不足");
                            pay_yima_num.setText("");
                        }
                    }
                } else {
                    if (s.length() > 0 && s.charAt(0) != '.' && NumTypeExchange.StringToFload(s.toString()) > totalPay) {
                        ToastUtils.showToast(PayCourseActivity.this, "您支付的码数已超过商品总价值");
                        pay_yima_num.setText("");
                    }
                    if (s.length() > 0 && s.charAt(0) != '.' && NumTypeExchange.StringToFload(s.toString()) > myma) {
                        ToastUtils.showToast(PayCourseActivity.this, "您可使用的码数不足");
                        pay_yima_num.setText("");
                    }
                }

                //避免第一个就输入小数点
                if (s.length() > 0){
                    if (s.toString().substring(0, 1).equals(".") && s.toString() != null) {
                        pay_yima_num.setText(null);
                    }
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                // A usable value triggers getData; an empty or dot-led entry shows a cash total of
                // ￥0 instead.
                str = s;
                if (s.length() > 0 && s.charAt(0) != '.') {
                    getData();
                } else {
                    pay_money_num.setText("￥0");
                }
                // For user type "1", when isTradeingArea is "0" or "1", an M amount above CanUseMa
                // opens a dialog whose button clears the field. Other isTradeingArea values skip
                // this check.
                if (!s.equals("") && userType.equals("1")){
                    if (isTradeingArea.equals("0")){
                        if (!pay_yima_num.getText().toString().trim().equals("") && NumTypeExchange.StringToFload(pay_yima_num.getText().toString().trim()) > NumTypeExchange.StringToFload(CanUseMa)){
                            new AlertDialog(PayCourseActivity.this).builder().setTitle("提示").setMsg("由于您的库存量不足, 此次购买商品您最多可支付易码"+CanUseMa+"M, 或补足库存后尝试最大额度易码支付").setPositiveButton("我知道", new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    pay_yima_num.setText("");
                                }
                            }).show();
                        }
                    }else if (isTradeingArea.equals("1")){
                        if (!pay_yima_num.getText().toString().trim().equals("") && NumTypeExchange.StringToFload(pay_yima_num.getText().toString().trim()) > NumTypeExchange.StringToFload(CanUseMa)){
                            new AlertDialog(PayCourseActivity.this).builder().setTitle("提示").setMsg("由于您的库存量不足, 此次购买商品您最多可支付易码"+CanUseMa+"M, 或补足库存后尝试最大额度易码支付").setPositiveButton("我知道", new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    pay_yima_num.setText("");
                                }
                            }).show();
                        }
                    }
                }

            }


        });

        // Same input rules as the M field, but the balance limit here is MyKMa from the account
        // reply instead of myma.
        pay_kma_num.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String temp = s.toString();
                int b = (temp.length() - 1 - temp.indexOf(".")); //小数点后的字符串长度
                if (temp.contains(".") && b > 2) {
                    s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                    pay_kma_num.setText(s);
                    pay_kma_num.setSelection(s.length());
                }
                //避免输入两个小数点
                if (pay_kma_num.getText().toString().indexOf(".") >= 0) {
                    if (pay_kma_num.getText().toString().indexOf(".", pay_kma_num.getText().toString().indexOf(".") + 1) > 0) {
                        pay_kma_num.setText(pay_kma_num.getText().toString().substring(0, pay_kma_num.getText().toString().length() - 1));
                        pay_kma_num.setSelection(pay_kma_num.getText().toString().length());
                    } else {
                        if (s.length() > 0 && s.charAt(0) != '.' && NumTypeExchange.StringToFload(s.toString()) > totalPay){
                            ToastUtils.showToast(PayCourseActivity.this, "您支付的码数已超过商品总价值");
                            pay_kma_num.setText("");
                        }
                        if (s.length() > 0 && s.charAt(0) != '.' && NumTypeExchange.StringToFload(s.toString()) > NumTypeExchange.StringToFload(MyKMa)){
                            ToastUtils.showToast(PayCourseActivity.this, "您可使用的码数不足");
                            pay_kma_num.setText("");
                        }
                    }
                } else {
                    if (s.length() > 0 && s.charAt(0) != '.' && NumTypeExchange.StringToFload(s.toString()) > totalPay) {
                        ToastUtils.showToast(PayCourseActivity.this, "您支付的码数已超过商品总价值");
                        pay_kma_num.setText("");
                    }
                    if (s.length() > 0 && s.charAt(0) != '.' && NumTypeExchange.StringToFload(s.toString()) > NumTypeExchange.StringToFload(MyKMa)) {
                        ToastUtils.showToast(PayCourseActivity.this, "您可使用的码数不足");
                        pay_kma_num.setText("");
                    }
                }

                //避免第一个就输入小数点
                if (s.length() > 0){
                    if (s.toString().substring(0, 1).equals(".") && s.toString() != null) {
                        pay_kma_num.setText(null);
                    }
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                str = s;
                // getData does nothing while the M field is empty, so a K entry alone shows ￥0.
                if (s.length() > 0 && s.charAt(0) != '.' && !pay_yima_num.getText().toString().trim().equals("")) {
                    getData();
                } else {
                    pay_money_num.setText("￥0");
                }

            }


        });

    }

    /**
     * 对输入和选择的数据进行处理
     */
    private void getData() {
        DecimalFormat df = new DecimalFormat("0.00");//设置保留位数
        DecimalFormat df2 = new DecimalFormat("0.0");//设置保留位数
        float poundage_rate = NumTypeExchange.StringToFload(ubgMaFee) / 100;

        if (!pay_yima_num.getText().toString().trim().equals("")) {
            payM = NumTypeExchange.StringToFload(pay_yima_num.getText().toString().trim());
            if (CourseCategory.equals("1")){
                M_poundage = 0;
                if (pay_kma_num.getText().toString().trim().equals("")){
                    PayKMa = 0;
                }else {
                    PayKMa = NumTypeExchange.StringToFload(pay_kma_num.getText().toString().trim());
                }
            }else{
                M_poundage = payM * poundage_rate * 1;
                PayKMa = 0;
            }


            // An M plus K sum above the total clears both fields, which fires the watchers again,
            // and shows an alert. In that case payRMB and payMethod are left unchanged.
            if ((payM + PayKMa) > totalPay){
                pay_yima_num.setText(null);
                pay_kma_num.setText(null);
                new AlertDialog(this).builder().setTitle("提示").setMsg("支付额度超过商品总价值").setPositiveButton("知道了", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
            }else{
                // An exact cover sets 0 directly instead of relying on float subtraction, and the
                // payRMB == 0 test below depends on that 0.
                if (totalPay == (payM + PayKMa)){
                    payRMB = 0;
                }else {
                    payRMB = (totalPay - payM - PayKMa) * 1;
                }
                pay_money_num.setText(df.format(payRMB) + "元");

                if (CourseCategory.equals("1")){
                    if (payRMB == 0){
                        payMethod = 0;
                        rgp.setVisibility(View.GONE);
                    }else{
                        // With cash due, the method follows whichever radio button is checked;
                        // with none checked it becomes RATE, which onClick rejects.
                        payMethod = rb_zhifubao.isChecked() ? 1 : rb_weixin.isChecked() ? 2 : rb_yue.isChecked() ? 0 : RATE;
                        rgp.setVisibility(View.VISIBLE);
                    }
                }else{
                    // Outside category "1", the M fee alone still needs a payment method, so the
                    // radio group hides only when both the cash and the fee are zero.
                    if (payRMB + M_poundage == 0){
                        payMethod = 0;
                        rgp.setVisibility(View.GONE);
                    }else{
                        payMethod = rb_zhifubao.isChecked() ? 1 : rb_weixin.isChecked() ? 2 : rb_yue.isChecked() ? 0 : RATE;
                        rgp.setVisibility(View.VISIBLE);
                    }
                }
            }
            pay_payM_poundage.setText(df.format(M_poundage) + "元");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回
            case R.id.back:
                finish();
                break;
            case R.id.rb_zhifubao:
                // Each radio button click checks its own button and unchecks the other two by
                // hand, and sets the matching payMethod.
                rb_zhifubao.setChecked(true);
                rb_yue.setChecked(false);
                rb_weixin.setChecked(false);
                payMethod = 1;
                break;
            case R.id.rb_weixin:
                rb_zhifubao.setChecked(false);
                rb_yue.setChecked(false);
                rb_weixin.setChecked(true);
                payMethod = 2;
                break;
            case R.id.rb_yue:
                rb_zhifubao.setChecked(false);
                rb_yue.setChecked(true);
                rb_weixin.setChecked(false);
                payMethod = 0;
                break;
            case R.id.bt_toPay:
                // The M amount is required; the K amount is required unless the category is "0".
                if (pay_yima_num.getText().toString().trim().equals("")) {
                    ToastUtils.showToast(this, "支付码数不能为空");
                } else if (pay_kma_num.getText().toString().trim().equals("") && !CourseCategory.equals("0")){
                    ToastUtils.showToast(this, "支付K码数不能为空");
                } else if (payMethod == 0 || payMethod == 1 || payMethod == 2){
                    // The loading dialog shows first. Paths that do not start a request, such as
                    // low balance, a missing password or no WeChat, hide it again.
                    UIHelper2.showDialogForLoading(this, "订单正在处理中，请不要进行其他操作...", false);
                    if (payMethod == 1){
                        RequestClass.GenerateCourseOrder(mInterface, uidStr, CourseId, TeacherId, payM, PayKMa, payRMB, IsPersonCrowd, PersonCrowdId,  this);
                        return;
                    }else if(payMethod == 0) {
                        float balance = NumTypeExchange.StringToFload(myRMB);
                        Log.e("a1", balance + "" );
                        Log.e("a2", payRMB + M_poundage + "" );
                        // Amounts are compared in cents so float noise cannot fail an exact match.
                        // Example: balance 62.00 against 60.00 + 2.00 gives 6200 vs 6200, which
                        // passes.
                        if (Math.round(balance * 100) < Math.round((payRMB + M_poundage) * 100)) {
                            ToastUtils.showToast(PayCourseActivity.this, "您的可用现金余额不足,请选择其他支付方式");
                            UIHelper2.hideDialogForLoading();
                            return;
                        }
                        // Balance payment needs a trade password. With "1", the window is dimmed
                        // and the password popup opens, and the order is created only after
                        // CheckMyTradePassword succeeds.
                        if (IsTradePassWord.equals("0")) {
                            UIHelper2.hideDialogForLoading();
                            ToastUtils.showToast(this, "请前往个人信息设置支付密码");
                        } else if (IsTradePassWord.equals("1")) {
                            UIHelper2.hideDialogForLoading();
                            WindowManager.LayoutParams lp = getWindow().getAttributes();
                            lp.alpha = 0.4f;
                            getWindow().setAttributes(lp);
                            showPopupWindow3(v);
                        }
                    }else if(payMethod == 2){
                        // Uses the install check made in initView; WeChat pays through the same
                        // GenerateCourseOrder → PayCourseOrder chain as Alipay.
                        if (haveInstallWX) {
                            RequestClass.GenerateCourseOrder(mInterface, uidStr, CourseId, TeacherId, payM, PayKMa, payRMB, IsPersonCrowd, PersonCrowdId,  this);
                        } else {
                            UIHelper2.hideDialogForLoading();
                            ToastUtils.showToast(this, "请前去安装微信");

                        }
                    }
                }else {
                    ToastUtils.showToast(this, "请选择支付方式");
                }
                break;
            case R.id.rl_youhuiquan:
                // Opens the coupon list with request code 1, which onActivityResult does not act
                // on.
                Intent intent = new Intent(this, YouHuiQuanNewActivity.class);
                intent.putExtra("uid", uidStr);
                intent.putExtra("flag", "pay");
                startActivityForResult(intent, 1);
                break;

        }
    }

    // 引用银联开发包对应的方法
    public void doStartUnionPayPlugin(Activity activity, String tn, String mode) {
		/*************************************************
		 * 步骤2：通过银联工具类启动支付插件
		 ************************************************/
        UPPayAssistEx.startPayByJAR(activity, PayActivity.class, null, null, tn, mode);
    }

    /**
     * 生成签名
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

        this.sb.append("sign str\n" + sb.toString() + "\n\n");
        String appSign = MD5.getMessageDigest(sb.toString().getBytes()).toUpperCase();
        Log.e("orion", appSign);
        return appSign;
    }
    /**
     * Static values filled from the Alipay reply fields and read by getOrderInfo as partner and
     * seller_id.
     */
    public static String aliPayPid = "";
    public static String aliPayAccount = "";

    /**
     * Builds and signs the order string on the calling thread. It then runs PayTask.pay, which
     * blocks until the Alipay flow returns, on a new thread and posts the result string to
     * mHandler as SDK_PAY_FLAG.
     */
    public void pay() {
        Log.i("===", product_title_str + "=b==" + product_des_str + "===" + product_price);
        String orderInfo = getOrderInfo(product_title_str, product_des_str, product_price);

        // Signs with the static RSA_PRIVATE, so an Alipay reply must have set it first.
        String sign = sign(orderInfo);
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
                // 构造PayTask 对象
                PayTask alipay = new PayTask(PayCourseActivity.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo, true);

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

        // 设置未付款交易的超时时间
        orderInfo += "&it_b_pay=\"30m\"";

        // 支付宝处理完请求后，当前页面跳转到商户指定页面的路径
        orderInfo += "&return_url=\"m.alipay.com\"";

        return orderInfo;
    }

    /**
     * get the out_trade_no for an order. 生成商户订单号
     */
    private String getOutTradeNo() {
        // MMddHHmmss gives 10 characters, and the random int (which may be negative) is appended
        // before the cut to 15. Example: "0315142530" + "-123456789" becomes "0315142530-1234".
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
        // Delegates to SignUtils with the static RSA_PRIVATE.
        return SignUtils.sign(content, RSA_PRIVATE);
    }

    /**
     * get the sign type we use. 获取签名方式
     */
    private String getSignType() {
        // Appended as the last pair of payInfo in pay().
        return "sign_type=\"RSA\"";
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    //引导密码验证的方法
    private void showPopupWindow(View view) {
        // 一个自定义的布局，作为显示的内容
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        // Inflates the paypassword layout. Its commit button sends the entered text to
        // CheckMyTradePassword and saves the button as views for the retry popup.
        View contentView = LayoutInflater.from(this).inflate(R.layout.paypassword, null);
        TextView tv_tishi = (TextView) contentView.findViewById(R.id.tv_tishi);
        Button bt_commit = (Button) contentView.findViewById(R.id.bt_commit);
        Button bt_cancle = (Button) contentView.findViewById(R.id.bt_cancle);
        PasswordInputView mPasswordInputView = (PasswordInputView) contentView
                .findViewById(R.id.passwordInputView);
        tv_tishi.setText("请输入支付密码");

        // 设置按钮的点击事件
        final PopupWindow popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);

        // The caller dims the window to 0.4 before showing the popup, and dismissing it restores
        // full opacity.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });

        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);

        // A focusable popup that closes on outside touch; closing it that way also runs the
        // restore listener.
        popupWindow.setFocusable(true);

        popupWindow.setOutsideTouchable(true);

        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);

        popupWindow.showAsDropDown(view);

        bt_cancle.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();

            }
        });
        bt_commit.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                views = v;
                String strPassword = mPasswordInputView.getText().toString();

                // The reply goes to the CheckMyTradePassword branch, which creates the order or
                // reopens the popup.
                RequestClass.checkMyTradePassword(mInterface, uidStr, strPassword, PayCourseActivity.this);

            }
        });

    }

    //引导密码验证的方法
    private void showPopupWindow3(View view) {
        // 一个自定义的布局，作为显示的内容
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // Password popup used by balance payment, shown at the bottom and anchored on the given
        // view.
        View contentView = LayoutInflater.from(this).inflate(R.layout.popwindow_password, null);
        PasswordView mPasswordInputView = (PasswordView) contentView.findViewById(R.id.pwd_view);
        // 设置按钮的点击事件
        final PopupWindow popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
        // Undoes the 0.4 dimming applied by the caller whenever the popup closes.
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
        // Cancelling only closes the popup; no order is created and the loading dialog was already
        // hidden by onClick.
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
                // The anchor is saved so a rejected password can reopen this popup at the same
                // place.
                views = view;
                String strPassword = mPasswordInputView.getStrPassword();
                // Sends the finished password to the server; the reply goes to the
                // CheckMyTradePassword branch.
                RequestClass.checkMyTradePassword(mInterface, uidStr, strPassword, PayCourseActivity.this);
            }
        });
    }
}
