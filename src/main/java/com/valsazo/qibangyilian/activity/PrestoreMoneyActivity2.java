/*
 * Lets a merchant user look up recharge options for a phone number, pick one of up to five of
 * them, create an order and pay it from account balance (behind a trade password), Alipay or
 * WeChat. onCreate runs initView, initData and initListener in turn. initData, the text watcher
 * and the buttons send RequestClass calls whose replies all come back through mInterface, which
 * branches on the request name string and fills views and fields. Later steps read fields that
 * earlier replies wrote: the option rows, GiftMaId, order_num_str, myRMB, isTradePassWord, payType
 * and the Alipay and WeChat parameters. The stored BusinessTypes setting picks one of two endpoint
 * families for creating and paying orders, and that test is repeated at each such call, while
 * payment SDK work goes through mHandler so that results from the Alipay worker thread are handled
 * on the handler's thread.
 */
package com.valsazo.qibangyilian.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.alipay.sdk.app.PayTask;
import com.blankj.utilcode.util.LogUtils;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.tool.NumTypeExchange;
import com.valsazo.qibangyilian.tool.OnPasswordInputCancle;
import com.valsazo.qibangyilian.tool.OnPasswordInputFinish;
import com.valsazo.qibangyilian.tool.PayResult;
import com.valsazo.qibangyilian.tool.RequestClass;
import com.valsazo.qibangyilian.tool.RequestInterface;
import com.valsazo.qibangyilian.tool.SignUtils;
import com.valsazo.qibangyilian.tool.ToastUtils;
import com.valsazo.qibangyilian.tool.UIHelper2;
import com.valsazo.qibangyilian.ui.PayFinishDetailActivity;
import com.valsazo.qibangyilian.view.AlertDialog;
import com.valsazo.qibangyilian.view.PasswordView;
import com.mob.MobSDK;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both listener interfaces itself: one onClick switch routes every registered button by
 * view id, and the TextWatcher methods watch et_number so that an entry of 11 characters triggers
 * an option lookup.
 */
public class PrestoreMoneyActivity2 extends AppCompatActivity implements View.OnClickListener, TextWatcher {
    /**
     * Last view that was clicked or that opened the password popup; the order and password replies
     * use it as the anchor when they open a popup, so it must be set before those replies arrive.
     */
    private View views;
    /**
     * Private "settings" preferences; BusinessTypes is re-read from here and parsed with
     * Integer.parseInt when ordering, paying and after a password check, so the stored value must
     * be an integer string at those points.
     */
    private SharedPreferences setting;
    private ImageView back;
    /**
     * Views filled from the selected row of list; tv_libao to tv_libao5 act as selector buttons
     * for rows 0 to 4, and btn_dan1 is the button that creates the order.
     */
    private TextView tv_libao_name, tv_zs, tv_gm, tv_goumai, tv_eduyue, tv_num00, tv_num, tv_sxf, tv_sxf1, tv_edu0, tv_edu, tv_edu2, tv_edu3, tv_libao, tv_libao2, tv_libao3, tv_libao4, tv_libao5, btn_dan1;
    private LinearLayout ll_libao_shang, ll_libao_shangxia, ll_libao_xiaxia, ll_libao;
    private LinearLayout topBanner;
    private ListView list_view;
    /**
     * Wraps mDataList1 by reference, so rows added to that list show once the ListView re-reads
     * the adapter.
     */
    private ListAdapter adapter;
    /**
     * Rows built from the GetRechargeSetMealMaInfo reply, each holding the "SupplyGiveMaEdu" ratio
     * text and the "GiveMaStartTime" range text that ListAdapter reads.
     */
    private List<Map<String, String>> mDataList1;
    private TextView tv_num1, tv_num2, tv_num3, tv_time1, tv_time2;
    private TextView btn_chaxun;
    private TextView et_number;
    private ImageView iv_libao_xiazong;
    /**
     * uidStr is the "uid" from settings and is sent with every lookup, order and password request;
     * if nothing is stored it is the empty string.
     */
    private String uidStr, useNeedPayMa;
    private String product_des_str;
    private String product_price;
    private String product_title_str;
    private String notify_url_str;
    /**
     * Order number from a Generate*Order reply; it is sent with every pay request and used as
     * out_trade_no in getOrderInfo, so it must be set before the payment popup is used.
     */
    private String order_num_str;
    private String orderNumber;
    private String tn_str;
    public static final String RSA_PUBLIC = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCnxj/9qwVfgoUh/y2W89L6BkRAFljhNhgPdyPuBV64bfQNN1PjbCzkIM6qRdKBoLPXmKKMiFYnkd6rAoprih3/PrQEB/VsW8OoM8fxn67UDYuyBTqA23MML9q1+ilIZwBC2AQ2UBVOrFXfFl75p6/B5KsiNG9zpgmLCUYuLkxpLQIDAQAB";
    /**
     * Static, and replaced with the aliPaykey field of each Alipay pay reply just before ALI_PAY
     * is posted; sign() reads it, so pay() depends on such a reply having arrived first.
     */
    public static String RSA_PRIVATE = "";
    /**
     * Written from the same Alipay reply as RSA_PRIVATE and used as the partner value in
     * getOrderInfo, with aliPayAccount below as seller_id.
     */
    public static String aliPayPid = "";
    public static String aliPayAccount = "";
    /**
     * Message code for the string result that the Alipay worker thread posts back to mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Balance string from the GetMyAccountInfo reply; compared with useNeedAllPayRMB before
     * balance payment is allowed.
     */
    private String myRMB;
    /**
     * Sale price of the currently selected row, set when options load and on each selector click;
     * shown in the payment popup and checked against myRMB.
     */
    private String useNeedAllPayRMB;
    private String useNeedBuxianRMB;
    private String useNeedPayMaFee;
    /**
     * Starts empty and is set by GetMyAccountInfo; the balance path treats "0" as no password set
     * and "1" as ready for the password popup, and takes no further step for any other value.
     */
    private String isTradePassWord = "";
    private ArrayList<String> moneylist, ComeMaFeelist;
    private String BusinessEnterDefaultPhone, IsBusinessEnterIsDefaultPhone;
    private String SignImg;
    //商家类型
    private String BusinessTypes;
    /**
     * Day count shown in the status line for business types "2" and "3".
     */
    private String BusinessvalidityDay;
    private static final int GetMyAccountInfo = 0x42;
    private String CouponEdu;
    private String Youfei;
    /**
     * Id of the selected row, sent with the order request; set to row 0 on each non-empty load and
     * to the clicked row on each selector click.
     */
    private String GiftMaId;
    /**
     * Style for the active selector; btnDrawable2 below is the style given to the inactive ones.
     */
    private Drawable btnDrawable;
    private Drawable btnDrawable2;
    //微信支付传递的参数
    private String partnerId;
    /**
     * These fields, together with appId, partnerId and sign, are copied from a WeChat pay reply
     * and read into a PayReq when mHandler receives message 0.
     */
    private String prepayId;
    private String packageValue;
    private String nonceStr;
    private String timeStamp;
    private String sign;
    /**
     * Created and registered in initView before the installed check is made.
     */
    private IWXAPI msgApi;
    /**
     * Pay method chosen in the payment popup; pay replies also branch on it, and since it is only
     * set by the radio listeners and never reset, a later popup starts with the earlier choice
     * still in effect.
     */
    private String payType = "";
    private String appId;
    private Resources resources;
    /**
     * Read once in initView; if WeChat was not installed at that time, choosing WeChat only shows
     * a toast.
     */
    private boolean haveInstallWX = false;
    private static final int MY_MA = 888;
    /**
     * Message code that makes mHandler call pay() after an Alipay pay reply has filled the Alipay
     * fields.
     */
    private static final int ALI_PAY = 0x3;

    /**
     * The three steps run in this order because initData writes to views that initView looks up,
     * and because initListener attaches the TextWatcher after initData has put a default phone
     * into et_number, so that setText does not fire a second option lookup through
     * afterTextChanged.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prestore_money2);
        initView();
        initData();
        initListener();
    }

    /**
     * Sets up the WeChat API, finds views, sizes two header views from the screen width, attaches
     * the validity-list adapter and marks the first selector as active before any data arrives.
     */
    protected void initView() {
        msgApi = WXAPIFactory.createWXAPI(this, null);
        // Registration happens before isWXAppInstalled is read and before any PayReq is sent from
        // mHandler.
        msgApi.registerApp("wx_app_id_placeholder");
        haveInstallWX = msgApi.isWXAppInstalled();
        tv_zs = (TextView) findViewById(R.id.tv_zs);
        tv_sxf1 = (TextView) findViewById(R.id.tv_sxf1);
        tv_gm = (TextView) findViewById(R.id.tv_gm);
        ll_libao = (LinearLayout) findViewById(R.id.ll_libao);
        tv_num00 = (TextView) findViewById(R.id.tv_num00);
        list_view = (ListView) findViewById(R.id.list_view);
        tv_num1 = (TextView) findViewById(R.id.tv_num1);
        tv_num2 = (TextView) findViewById(R.id.tv_num2);
        tv_num3 = (TextView) findViewById(R.id.tv_num3);
        tv_time1 = (TextView) findViewById(R.id.tv_time1);
        tv_num = (TextView) findViewById(R.id.tv_num);
        topBanner = (LinearLayout) this.findViewById(R.id.topBanner);
        ll_libao_shang = (LinearLayout) findViewById(R.id.ll_libao_shang);
        ll_libao_shangxia = (LinearLayout) findViewById(R.id.ll_libao_shangxia);
        iv_libao_xiazong = (ImageView) findViewById(R.id.iv_libao_xiazong);
        ll_libao_xiaxia = (LinearLayout) findViewById(R.id.ll_libao_xiaxia);
        btn_dan1 = (TextView) findViewById(R.id.btn_dan1);
        back = (ImageView) findViewById(R.id.back);
        et_number = (TextView) findViewById(R.id.et_number);
        btn_chaxun = (TextView) findViewById(R.id.btn_chaxun);
        tv_edu = (TextView) findViewById(R.id.tv_edu);
        tv_edu2 = (TextView) findViewById(R.id.tv_edu2);
        tv_edu3 = (TextView) findViewById(R.id.tv_edu3);
        tv_libao = (TextView) findViewById(R.id.tv_libao);
        tv_libao2 = (TextView) findViewById(R.id.tv_libao2);
        tv_libao3 = (TextView) findViewById(R.id.tv_libao3);
        tv_libao4 = (TextView) findViewById(R.id.tv_libao4);
        tv_libao5 = (TextView) findViewById(R.id.tv_libao5);
        tv_libao_name = (TextView) findViewById(R.id.tv_libao_name);
        tv_eduyue = (TextView) findViewById(R.id.tv_eduyue);
        tv_edu0 = (TextView) findViewById(R.id.tv_edu0);
        tv_sxf = (TextView) findViewById(R.id.tv_sxf);
        tv_goumai = (TextView) findViewById(R.id.tv_goumai);

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();//获取屏幕分辨率宽度
        LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) ll_libao_shang.getLayoutParams();
        // The multiply comes before the integer divide so precision is kept; for a 1080-pixel
        // width, 1080 * 234 = 252720 and 252720 / 704 truncates to 358 pixels, whereas dividing
        // first would give 1 * 234.
        p.height = width * 234 / 704;//按704:234的比例设置高度
        ll_libao_shang.setLayoutParams(p);
        LinearLayout.LayoutParams p2 = (LinearLayout.LayoutParams) iv_libao_xiazong.getLayoutParams();
        // Same ratio method: 1080 * 92 = 99360, and 99360 / 702 gives 141 pixels after truncation.
        p2.height = width * 92 / 702;//按702:92的比例设置高度
        iv_libao_xiazong.setLayoutParams(p2);

        mDataList1 = new ArrayList<>();
        // The adapter holds mDataList1 itself, not a copy, which is what lets the
        // GetRechargeSetMealMaInfo reply fill the list later.
        adapter = new ListAdapter(this, mDataList1);
        list_view.setAdapter(adapter);
        resources = MobSDK.getContext().getResources();
        btnDrawable = resources.getDrawable(R.drawable.textview_style);
        btnDrawable2 = resources.getDrawable(R.drawable.textview_styleqq);
        // The first selector starts highlighted because each successful option load selects row 0
        // by default.
        tv_libao.setTextColor(Color.parseColor("#12b7f5"));
        tv_libao.setBackground(btnDrawable);
        setting = getSharedPreferences("settings", MODE_PRIVATE);
    }

    //接受参数
    protected void initData() {
        // SignImg from the launching intent is not read here, only forwarded unchanged in both
        // order-creation requests.
        SignImg = getIntent().getStringExtra("SignImg");
        uidStr = getSharedPreferences("settings", MODE_PRIVATE).getString("uid", "");
        BusinessTypes = getSharedPreferences("settings", MODE_PRIVATE).getString("BusinessTypes", "");
        LogUtils.d("类型", BusinessTypes);
        BusinessvalidityDay = getSharedPreferences("settings", MODE_PRIVATE).getString("BusinessvalidityDay", "");
        // Types "1" and "2" also reveal topBanner; any value outside "0" to "4", an empty one
        // included, leaves tv_num as laid out.
        if (BusinessTypes.equals("1")) {
            tv_num.setText("正式商户:" + "永久期限");
            topBanner.setVisibility(View.VISIBLE);
        } else if (BusinessTypes.equals("2")) {
            tv_num.setText("年费商户," + "有效期:" + BusinessvalidityDay + "天");
            topBanner.setVisibility(View.VISIBLE);
        } else if (BusinessTypes.equals("3")) {
            tv_num.setText("体验商户," + "有效期:" + BusinessvalidityDay + "天");
        } else if (BusinessTypes.equals("0")) {
            tv_num.setText("请输入运营人员手机号");
        } else if (BusinessTypes.equals("4")) {
            tv_num.setText("已缴费:" + "等待审核");
        }
        // Sent whatever the business type is; its reply fills tv_num1 and the validity list.
        RequestClass.GetRechargeSetMealMaInfo(mInterface, uidStr, this);
        IsBusinessEnterIsDefaultPhone = getSharedPreferences("settings", MODE_PRIVATE).getString("IsBusinessEnterIsDefaultPhone", "");
        BusinessEnterDefaultPhone = getSharedPreferences("settings", MODE_PRIVATE).getString("BusinessEnterDefaultPhone", "");
        // Only "0" lets the user type a number; any other stored value, an empty one included,
        // locks the field to the default phone.
        if ("0".equals(IsBusinessEnterIsDefaultPhone)) {
            et_number.setEnabled(true);
        } else {
            // This loading dialog is hidden by the GetBuLuoMaRechargeSetMeal reply, which then
            // opens another one for the account info request.
            UIHelper2.showDialogForLoading(PrestoreMoneyActivity2.this, "加载中", false);
            et_number.setText(BusinessEnterDefaultPhone);
            // The lookup uses the text just set, trimmed, which is the same value the order
            // request later reads from this field.
            RequestClass.GetBuLuoMaRechargeSetMeal(mInterface, uidStr, et_number.getText().toString().trim(), this);
            // Disabling after the lookup keeps the default phone fixed for the order that follows.
            et_number.setEnabled(false);
        }
    }

    /**
     * Option rows from the last GetBuLuoMaRechargeSetMeal reply; row index i backs selector i + 1,
     * and the list is cleared at the start of each successful reload.
     */
    List<Map<String, String>> list = new ArrayList<>();
    /**
     * One callback for every request: each branch parses the reply as JSON, treats ResultFlag "1"
     * as success and otherwise toasts ResultMsg, while a JSONException only prints its stack trace
     * and leaves views and fields as they were.
     */
    RequestInterface mInterface = new RequestInterface() {
        @Override
        public void onRequestSuccess(String result, String requestNumber) {
            if (requestNumber.equals("GenerateBuLuoMaRechargeSetMealOrder")) {
                UIHelper2.hideDialogForLoading();
                LogUtils.d("支付", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String resultflag = jsonObject.getString("ResultFlag");
                    // On success ResultData is the order number itself, read as a plain string
                    // rather than an object.
                    if (resultflag.equals("1")) {
                        order_num_str = jsonObject.getString("ResultData");
                        // The window is dimmed to 40% alpha while the payment popup is open; the
                        // popup's dismiss listener sets it back to 1.
                        WindowManager.LayoutParams lp = getWindow().getAttributes();
                        lp.alpha = 0.4f;
                        getWindow().setAttributes(lp);
                        showPopupWindow(views);
                    } else {
                        String ResultMsg = jsonObject.getString("ResultMsg");
                        Toast.makeText(PrestoreMoneyActivity2.this, ResultMsg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (requestNumber.equals("GetMyAccountInfo")) {
                // Requested from the option-list branch, so the balance and password state arrive
                // after the options; the balance path in the payment popup needs both.
                UIHelper2.hideDialogForLoading();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String resultflag = jsonObject.getString("ResultFlag");
                    if (resultflag.equals("1")) {
                        JSONObject jsonData = jsonObject.getJSONObject("ResultData");
                        myRMB = jsonData.getString("MyRMB");  //现金余额

                        isTradePassWord = jsonData.getString("IsTradePassWord");
                    } else {
                        String ResultMsg = jsonObject.getString("ResultMsg");
                        Toast.makeText(PrestoreMoneyActivity2.this, ResultMsg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (requestNumber.equals("CheckMyTradePassword")) {
                // Reply to the password check sent when password entry finishes; no loading dialog
                // is shown while that request runs.
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String resultflag = jsonObject.getString("ResultFlag");
                    if (resultflag.equals("1")) {
                        String ResultMsg = jsonObject.getString("ResultMsg");
                        Toast.makeText(PrestoreMoneyActivity2.this, ResultMsg, Toast.LENGTH_SHORT).show();
                        // A new loading dialog covers the balance payment request; the pay reply
                        // branch hides it.
                        UIHelper2.showDialogForLoading(PrestoreMoneyActivity2.this, "加载中", false);
                        // Pay-channel codes sent here and from the payment popup differ from
                        // payType: balance sends "0", Alipay "1" and WeChat "2", while payType
                        // uses "1", "2" and "3". Types 1 and 2 use the BuLuoMa endpoint and all
                        // others the gift-order endpoint, matching how the order was created.
                        int businessType = Integer.parseInt(setting.getString("BusinessTypes", ""));
                        if (businessType == 1 || businessType == 2) {
                            RequestClass.PayBuLuoMaRechargeSetMealOrder(mInterface, order_num_str, "0", PrestoreMoneyActivity2.this);
                        } else {
                            RequestClass.BusinessPayEnterGiftOrder(mInterface, "0", order_num_str, PrestoreMoneyActivity2.this);
                        }
                    } else {
                        String ResultMsg = jsonObject.getString("ResultMsg");
                        Toast.makeText(PrestoreMoneyActivity2.this, ResultMsg, Toast.LENGTH_SHORT).show();

                        // A wrong password reopens the password popup on the same anchor so the
                        // user can try again on the order already created.
                        WindowManager.LayoutParams lp = getWindow().getAttributes();
                        lp.alpha = 0.4f;
                        getWindow().setAttributes(lp);
                        showPopupWindow3(views);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (requestNumber.equals("PayBuLuoMaRechargeSetMealOrder")) {
                // Outcome of a payment for types 1 and 2; the next step depends on payType as it
                // stands when the reply arrives.
                UIHelper2.hideDialogForLoading();
                LogUtils.d("支付类型", payType);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String resultflag = jsonObject.getString("ResultFlag");
                    if (resultflag.equals("1")) {
                        // A successful balance reply needs no SDK step, so the page opens the
                        // result screen and closes itself.
                        if (payType.equals("1")) {
                            Intent se = new Intent(PrestoreMoneyActivity2.this, PayFinishDetailActivity.class);
                            se.putExtra("return", "MainActivity");
                            startActivity(se);
                            finish();
                        } else if (payType.equals("2")) {
                            // For Alipay the reply carries the order title, description, amount,
                            // notify URL, partner, seller account and signing key, which pay(),
                            // getOrderInfo and sign() read from these fields.
                            JSONObject alidata = jsonObject.getJSONObject("ResultData");
                            product_title_str = alidata.getString("aliTitle");
                            product_des_str = alidata.getString("aliContant");
                            product_price = alidata.getString("aliTotalMoney");
                            notify_url_str = alidata.getString("notify_url");
                            aliPayPid = alidata.getString("aliPayPid");
                            aliPayAccount = alidata.getString("aliPayAccount");
                            RSA_PRIVATE = alidata.getString("aliPaykey");

                            // Posting the message makes pay() run from mHandler after this
                            // callback has returned.
                            mHandler.sendEmptyMessage(ALI_PAY);

                        } else if (payType.equals("3")) {
                            // For WeChat the reply carries the fields of a PayReq; message 0 makes
                            // mHandler build and send it.
                            JSONObject wxdata = jsonObject.getJSONObject("ResultData");
                            appId = wxdata.getString("appid");
                            partnerId = wxdata.getString("mch_id");
                            prepayId = wxdata.getString("prepay_id");
                            packageValue = wxdata.getString("package");
                            nonceStr = wxdata.getString("nonce_str");
                            timeStamp = wxdata.getString("timestamp");
                            sign = wxdata.getString("sign");
                            mHandler.sendEmptyMessage(0);
                        }
                    } else {
                        String ResultMsg = jsonObject.getString("ResultMsg");
                        Toast.makeText(PrestoreMoneyActivity2.this, ResultMsg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (requestNumber.equals("WXPaymentRequest")) {
                // Same WeChat field copy as in the pay replies, except that failure here also
                // hides the loading dialog.
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String resultflag = jsonObject.getString("ResultFlag");
                    if (resultflag.equals("1")) {
                        JSONObject wxdata = jsonObject.getJSONObject("ResultData");
                        appId = wxdata.getString("appid");
                        partnerId = wxdata.getString("mch_id");
                        prepayId = wxdata.getString("prepay_id");
                        packageValue = wxdata.getString("package");
                        nonceStr = wxdata.getString("nonce_str");
                        timeStamp = wxdata.getString("timestamp");
                        sign = wxdata.getString("sign");
                        mHandler.sendEmptyMessage(0);
                    } else {
                        UIHelper2.hideDialogForLoading();
                        String ResultMsg = jsonObject.getString("ResultMsg");
                        Toast.makeText(PrestoreMoneyActivity2.this, ResultMsg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (requestNumber.equals("AliPayRequest")) {
                // Same Alipay field copy as in the pay replies, with the loading dialog hidden on
                // failure.
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String resultflag = jsonObject.getString("ResultFlag");
                    if (resultflag.equals("1")) {
                        JSONObject alidata = jsonObject.getJSONObject("ResultData");
                        product_title_str = alidata.getString("aliTitle");
                        product_des_str = alidata.getString("aliContant");
                        product_price = alidata.getString("aliTotalMoney");
                        notify_url_str = alidata.getString("notify_url");
                        aliPayPid = alidata.getString("aliPayPid");
                        aliPayAccount = alidata.getString("aliPayAccount");
                        RSA_PRIVATE = alidata.getString("aliPaykey");
                        mHandler.sendEmptyMessage(ALI_PAY);
                    } else {
                        UIHelper2.hideDialogForLoading();
                        String ResultMsg = jsonObject.getString("ResultMsg");
                        Toast.makeText(PrestoreMoneyActivity2.this, ResultMsg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (requestNumber.equals("GetBuLuoMaRechargeSetMeal")) {
                //赋值金额列表
                UIHelper2.hideDialogForLoading();
                LogUtils.d("充值金额0", result);
                // The account info request goes out before the reply is parsed, so it is sent even
                // when ResultFlag is not "1" or the JSON fails to parse; the GetMyAccountInfo
                // branch hides this second dialog.
                UIHelper2.showDialogForLoading(PrestoreMoneyActivity2.this, "加载中...", false);
                RequestClass.getMyAccountInfo(mInterface, uidStr, "", PrestoreMoneyActivity2.this);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String resultflag = jsonObject.getString("ResultFlag");
                    if (resultflag.equals("1")) {
                        JSONArray jsonData = jsonObject.getJSONArray("ResultData");
                        LogUtils.d("大小", jsonData.length());
                        // Clearing first makes a lookup for another phone replace the earlier rows
                        // instead of adding to them.
                        list.clear();
                        for (int i = 0; i < jsonData.length(); i++) {
                            Map<String, String> map = new HashMap<>();
                            JSONObject jsonObject1 = jsonData.getJSONObject(i);
                            map.put("GiftMaName", jsonObject1.getString("GiftMaName"));
                            map.put("GiftGiveMaEdu", jsonObject1.getString("GiftGiveMaEdu"));
                            map.put("GiftConsumeMaEdu", jsonObject1.getString("GiftConsumeMaEdu"));
                            map.put("GiftSaleMoney", jsonObject1.getString("GiftSaleMoney"));
                            map.put("GiftGiveMaEduValidityDay", jsonObject1.getString("GiftGiveMaEduValidityDay"));
                            map.put("GiftMaId", jsonObject1.getString("GiftMaId"));
                            map.put("GiftDescribeTitle", jsonObject1.getString("GiftDescribeTitle"));
                            map.put("GiftDescribeContent", jsonObject1.getString("GiftDescribeContent"));
                            tv_libao.setText(jsonObject1.getString("GiftMaName"));
                            list.add(map);
                        }
                        // An empty ResultData stops here, before GiftMaId and useNeedAllPayRMB are
                        // touched, so those keep any values from an earlier load.
                        if (list.isEmpty()) {
                            return;
                        }
                        // Row 0 becomes the default selection, which matches the highlight that
                        // initView, afterTextChanged and the query button give tv_libao.
                        useNeedAllPayRMB = list.get(0).get("GiftSaleMoney");
                        GiftMaId = list.get(0).get("GiftMaId");
                        // The detail views show row 0, read again from the JSON array rather than
                        // from list.
                        tv_libao_name.setText(jsonData.getJSONObject(0).getString("GiftMaName"));
                        tv_edu.setText("M" + jsonData.getJSONObject(0).getString("GiftGiveMaEdu"));
                        tv_edu2.setText("M" + jsonData.getJSONObject(0).getString("GiftConsumeMaEdu"));
                        tv_edu3.setText("¥" + jsonData.getJSONObject(0).getString("GiftSaleMoney"));
                        tv_num00.setText(jsonData.getJSONObject(0).getString("GiftGiveMaEduValidityDay"));
                        // The pipe is escaped because split takes a regular expression; the title
                        // must hold at least three parts, so "A|B|C" gives tv_zs "A", tv_sxf1 "B"
                        // and tv_gm "C", and the content string below is split and used the same
                        // way.
                        String[] strings = jsonData.getJSONObject(0).getString("GiftDescribeTitle").split("\\|").clone();
                        LogUtils.d("礼包时间", strings[0]);
                        tv_zs.setText(strings[0]);
                        tv_sxf1.setText(strings[1]);
                        tv_gm.setText(strings[2]);
                        String[] strings1 = jsonData.getJSONObject(0).getString("GiftDescribeContent").split("\\|").clone();
                        tv_edu0.setText(strings1[0]);
                        tv_sxf.setText(strings1[1]);
                        tv_goumai.setText(strings1[2]);
                        // Shows one selector per row and hides the rest; for example three rows
                        // leave tv_libao to tv_libao3 visible and tv_libao4 and tv_libao5 gone,
                        // while a length above five matches no case and leaves visibility as it
                        // was.
                        switch (jsonData.length()) {
                            case 1:
                                tv_libao.setText(list.get(0).get("GiftMaName"));
                                tv_libao.setVisibility(View.VISIBLE);
                                tv_libao2.setVisibility(View.GONE);
                                tv_libao3.setVisibility(View.GONE);
                                tv_libao4.setVisibility(View.GONE);
                                tv_libao5.setVisibility(View.GONE);
                                break;
                            case 2:
                                tv_libao.setText(list.get(0).get("GiftMaName"));
                                tv_libao2.setText(list.get(1).get("GiftMaName"));
                                tv_libao.setVisibility(View.VISIBLE);
                                tv_libao2.setVisibility(View.VISIBLE);
                                tv_libao3.setVisibility(View.GONE);
                                tv_libao4.setVisibility(View.GONE);
                                tv_libao5.setVisibility(View.GONE);
                                break;
                            case 3:
                                tv_libao.setText(list.get(0).get("GiftMaName"));
                                tv_libao2.setText(list.get(1).get("GiftMaName"));
                                tv_libao3.setText(list.get(2).get("GiftMaName"));
                                tv_libao.setVisibility(View.VISIBLE);
                                tv_libao2.setVisibility(View.VISIBLE);
                                tv_libao3.setVisibility(View.VISIBLE);
                                tv_libao4.setVisibility(View.GONE);
                                tv_libao5.setVisibility(View.GONE);
                                break;
                            case 4:
                                tv_libao.setText(list.get(0).get("GiftMaName"));
                                tv_libao2.setText(list.get(1).get("GiftMaName"));
                                tv_libao3.setText(list.get(2).get("GiftMaName"));
                                tv_libao4.setText(list.get(3).get("GiftMaName"));
                                tv_libao.setVisibility(View.VISIBLE);
                                tv_libao2.setVisibility(View.VISIBLE);
                                tv_libao3.setVisibility(View.VISIBLE);
                                tv_libao4.setVisibility(View.VISIBLE);
                                tv_libao5.setVisibility(View.GONE);
                                break;
                            case 5:
                                tv_libao.setText(list.get(0).get("GiftMaName"));
                                tv_libao2.setText(list.get(1).get("GiftMaName"));
                                tv_libao3.setText(list.get(2).get("GiftMaName"));
                                tv_libao4.setText(list.get(3).get("GiftMaName"));
                                tv_libao5.setText(list.get(4).get("GiftMaName"));
                                tv_libao.setVisibility(View.VISIBLE);
                                tv_libao2.setVisibility(View.VISIBLE);
                                tv_libao3.setVisibility(View.VISIBLE);
                                tv_libao4.setVisibility(View.VISIBLE);
                                tv_libao5.setVisibility(View.VISIBLE);
                                break;
                        }
                    } else {
                        UIHelper2.hideDialogForLoading();
                        String ResultMsg = jsonObject.getString("ResultMsg");
                        Toast.makeText(PrestoreMoneyActivity2.this, ResultMsg, Toast.LENGTH_SHORT).show();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (requestNumber.equals("GetRechargeSetMealMaInfo")) {
                //显示赠送信息
                try {
                    // Fills tv_num1 and appends one list row per ValidityInfo entry; mDataList1 is
                    // not cleared here, so a repeated reply would add to the rows already shown.
                    LogUtils.d("数据", result);
                    JSONObject jsonObject = new JSONObject(result);
                    String resultflag = jsonObject.getString("ResultFlag");
                    if (resultflag.equals("1")) {
                        JSONObject jsonObject1 = jsonObject.getJSONObject("ResultData");
                        tv_num1.setText(jsonObject1.getString("SetMealMa"));
                        for (int i = 0; i < jsonObject1.getJSONArray("ValidityInfo").length(); i++) {
                            Map<String, String> map = new HashMap<>();
                            JSONObject jsonObject2 = jsonObject1.getJSONArray("ValidityInfo").getJSONObject(i);
                            // Builds used-over-total text: GiveMaEdu "100" with SupplyGiveMaEdu
                            // "30" gives 100.0 - 30.0 = 70.0, so the text reads "70.0/100" because
                            // the double keeps its ".0" when concatenated.
                            map.put("SupplyGiveMaEdu", Double.parseDouble(jsonObject2.getString("GiveMaEdu")) - Double.parseDouble(jsonObject2.getString("SupplyGiveMaEdu")) + "/" + jsonObject2.getString("GiveMaEdu"));
                            map.put("GiveMaStartTime", jsonObject2.getString("GiveMaStartTime") + "-" + jsonObject2.getString("GiveMaEndTime"));
                            mDataList1.add(map);
                            LogUtils.d("打印数据", jsonObject2.getString("SupplyGiveMaEdu") + "/" + jsonObject2.getString("GiveMaEdu"));
                        }
                        // Setting the same adapter again makes the ListView read the new row
                        // count.
                        list_view.setAdapter(adapter);
                    } else {
                        UIHelper2.hideDialogForLoading();
                        String ResultMsg = jsonObject.getString("ResultMsg");
                        Toast.makeText(PrestoreMoneyActivity2.this, ResultMsg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else if (requestNumber.equals("BusinessPayEnterGiftOrder")) {
                // Counterpart of the BuLuoMa pay reply for all other business types, with the same
                // three payType branches.
                UIHelper2.hideDialogForLoading();
                LogUtils.d("支付类型", payType);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String resultflag = jsonObject.getString("ResultFlag");
                    if (resultflag.equals("1")) {
                        if (payType.equals("1")) {
                            Intent se = new Intent(PrestoreMoneyActivity2.this, PayFinishDetailActivity.class);
                            se.putExtra("return", "MainActivity");
                            startActivity(se);
                            finish();
                        } else if (payType.equals("2")) {
                            JSONObject alidata = jsonObject.getJSONObject("ResultData");
                            product_title_str = alidata.getString("aliTitle");
                            product_des_str = alidata.getString("aliContant");
                            product_price = alidata.getString("aliTotalMoney");
                            notify_url_str = alidata.getString("notify_url");
                            aliPayPid = alidata.getString("aliPayPid");
                            aliPayAccount = alidata.getString("aliPayAccount");
                            RSA_PRIVATE = alidata.getString("aliPaykey");
                            mHandler.sendEmptyMessage(ALI_PAY);
                        } else if (payType.equals("3")) {
                            JSONObject wxdata = jsonObject.getJSONObject("ResultData");
                            appId = wxdata.getString("appid");
                            partnerId = wxdata.getString("mch_id");
                            prepayId = wxdata.getString("prepay_id");
                            packageValue = wxdata.getString("package");
                            nonceStr = wxdata.getString("nonce_str");
                            timeStamp = wxdata.getString("timestamp");
                            sign = wxdata.getString("sign");
                            mHandler.sendEmptyMessage(0);
                        }
                    } else {
                        String ResultMsg = jsonObject.getString("ResultMsg");
                        Toast.makeText(PrestoreMoneyActivity2.this, ResultMsg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (requestNumber.equals("GenerateBusinessEnterGiftOrder")) {
                // Counterpart of the BuLuoMa order reply for the other business types: it stores
                // the order number and opens the payment popup.
                UIHelper2.hideDialogForLoading();
                LogUtils.d("支付", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String resultflag = jsonObject.getString("ResultFlag");
                    if (resultflag.equals("1")) {
                        order_num_str = jsonObject.getString("ResultData");
                        WindowManager.LayoutParams lp = getWindow().getAttributes();
                        lp.alpha = 0.4f;
                        getWindow().setAttributes(lp);
                        showPopupWindow(views);
                    } else {
                        String ResultMsg = jsonObject.getString("ResultMsg");
                        Toast.makeText(PrestoreMoneyActivity2.this, ResultMsg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
    };

    //监听器
    protected void initListener() {
        // The TextWatcher is attached here, after initData, so filling the default phone there
        // does not trigger a lookup.
        et_number.addTextChangedListener(this);
        back.setOnClickListener(this);
        btn_chaxun.setOnClickListener(this);
        tv_libao.setOnClickListener(this);
        tv_libao2.setOnClickListener(this);
        tv_libao3.setOnClickListener(this);
        tv_libao4.setOnClickListener(this);
        tv_libao5.setOnClickListener(this);
        btn_dan1.setOnClickListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * In this watcher only an exact length of 11 starts a lookup, and every edit that leaves the
     * text at 11 characters sends one request; the highlight goes back to tv_libao because the
     * reply selects row 0.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (et_number.getText().length() == 11) {
            tv_libao.setTextColor(Color.parseColor("#12b7f5"));
            tv_libao.setBackground(btnDrawable);
            tv_libao2.setTextColor(Color.parseColor("#fff9f9f9"));
            tv_libao2.setBackground(btnDrawable2);
            tv_libao3.setTextColor(Color.parseColor("#fff9f9f9"));
            tv_libao3.setBackground(btnDrawable2);
            tv_libao4.setTextColor(Color.parseColor("#fff9f9f9"));
            tv_libao4.setBackground(btnDrawable2);
            tv_libao5.setTextColor(Color.parseColor("#fff9f9f9"));
            tv_libao5.setBackground(btnDrawable2);
            UIHelper2.showDialogForLoading(PrestoreMoneyActivity2.this, "加载中", false);
            RequestClass.GetBuLuoMaRechargeSetMeal(mInterface, uidStr, et_number.getText().toString().trim(), PrestoreMoneyActivity2.this);

        }
    }

    //监听实现
    @Override
    public void onClick(View v) {
        // Remembers the clicked view as the popup anchor, then dispatches by id; a selector click
        // highlights itself, greys the other four and copies its row into the detail views,
        // useNeedAllPayRMB and GiftMaId.
        this.views = v;
        switch (v.getId()) {
            case R.id.tv_libao:
                //套餐一
                tv_libao.setTextColor(Color.parseColor("#12b7f5"));
                tv_libao.setBackground(btnDrawable);
                tv_libao2.setTextColor(Color.parseColor("#fff9f9f9"));
                tv_libao2.setBackground(btnDrawable2);
                tv_libao3.setTextColor(Color.parseColor("#fff9f9f9"));
                tv_libao3.setBackground(btnDrawable2);
                tv_libao4.setTextColor(Color.parseColor("#fff9f9f9"));
                tv_libao4.setBackground(btnDrawable2);
                tv_libao5.setTextColor(Color.parseColor("#fff9f9f9"));
                tv_libao5.setBackground(btnDrawable2);
                // Only this case checks for an empty list; the other selectors are visible only
                // when the last reply had enough rows for their index.
                if (list.isEmpty()) {
                    break;
                }
                tv_libao_name.setText(list.get(0).get("GiftMaName"));
                tv_num00.setText(list.get(0).get("GiftGiveMaEduValidityDay"));
                tv_edu.setText("M" + list.get(0).get("GiftGiveMaEdu"));
                tv_edu2.setText("M" + list.get(0).get("GiftConsumeMaEdu"));
                tv_edu3.setText("¥" + list.get(0).get("GiftSaleMoney"));
                useNeedAllPayRMB = list.get(0).get("GiftSaleMoney");
                GiftMaId = list.get(0).get("GiftMaId");
                // Title and content must each hold at least three pipe-separated parts, as in the
                // reply branch.
                String[] strings = list.get(0).get("GiftDescribeTitle").split("\\|").clone();
                tv_zs.setText(strings[0]);
                tv_sxf1.setText(strings[1]);
                tv_gm.setText(strings[2]);
                String[] strings1 = list.get(0).get("GiftDescribeContent").split("\\|").clone();
                tv_edu0.setText(strings1[0]);
                tv_sxf.setText(strings1[1]);
                tv_goumai.setText(strings1[2]);
                break;
            case R.id.tv_libao2:
                //套餐二
                tv_libao2.setTextColor(Color.parseColor("#12b7f5"));
                tv_libao2.setBackground(btnDrawable);
                tv_libao.setTextColor(Color.parseColor("#fff9f9f9"));
                tv_libao.setBackground(btnDrawable2);
                tv_libao3.setTextColor(Color.parseColor("#fff9f9f9"));
                tv_libao3.setBackground(btnDrawable2);
                tv_libao4.setTextColor(Color.parseColor("#fff9f9f9"));
                tv_libao4.setBackground(btnDrawable2);
                tv_libao5.setTextColor(Color.parseColor("#fff9f9f9"));
                tv_libao5.setBackground(btnDrawable2);
                tv_libao_name.setText(list.get(1).get("GiftMaName"));
                tv_num00.setText(list.get(1).get("GiftGiveMaEduValidityDay"));
                tv_edu.setText("M" + list.get(1).get("GiftGiveMaEdu"));
                tv_edu2.setText("M" + list.get(1).get("GiftConsumeMaEdu"));
                tv_edu3.setText("¥" + list.get(1).get("GiftSaleMoney"));
                useNeedAllPayRMB = list.get(1).get("GiftSaleMoney");
                GiftMaId = list.get(1).get("GiftMaId");
                // strings and strings1 were declared in the first case; Java gives such locals the
                // whole switch block as scope, so each later case assigns them before reading
                // them.
                strings = list.get(1).get("GiftDescribeTitle").split("\\|").clone();
                tv_zs.setText(strings[0]);
                tv_sxf1.setText(strings[1]);
                tv_gm.setText(strings[2]);
                strings1 = list.get(1).get("GiftDescribeContent").split("\\|").clone();
                tv_edu0.setText(strings1[0]);
                tv_sxf.setText(strings1[1]);
                tv_goumai.setText(strings1[2]);
                break;
            case R.id.tv_libao3:
                //套餐三
                tv_libao3.setTextColor(Color.parseColor("#12b7f5"));
                tv_libao3.setBackground(btnDrawable);
                tv_libao2.setTextColor(Color.parseColor("#fff9f9f9"));
                tv_libao2.setBackground(btnDrawable2);
                tv_libao.setTextColor(Color.parseColor("#fff9f9f9"));
                tv_libao.setBackground(btnDrawable2);
                tv_libao4.setTextColor(Color.parseColor("#fff9f9f9"));
                tv_libao4.setBackground(btnDrawable2);
                tv_libao5.setTextColor(Color.parseColor("#fff9f9f9"));
                tv_libao5.setBackground(btnDrawable2);
                tv_libao_name.setText(list.get(2).get("GiftMaName"));
                useNeedAllPayRMB = list.get(2).get("GiftSaleMoney");
                tv_num00.setText(list.get(2).get("GiftGiveMaEduValidityDay"));
                tv_edu.setText("M" + list.get(2).get("GiftGiveMaEdu"));
                tv_edu2.setText("M" + list.get(2).get("GiftConsumeMaEdu"));
                tv_edu3.setText("¥" + list.get(2).get("GiftSaleMoney"));
                GiftMaId = list.get(2).get("GiftMaId");
                strings = list.get(2).get("GiftDescribeTitle").split("\\|").clone();
                tv_zs.setText(strings[0]);
                tv_sxf1.setText(strings[1]);
                tv_gm.setText(strings[2]);
                strings1 = list.get(2).get("GiftDescribeContent").split("\\|").clone();
                tv_edu0.setText(strings1[0]);
                tv_sxf.setText(strings1[1]);
                tv_goumai.setText(strings1[2]);
                break;
            case R.id.tv_libao4:
                //套餐四
                tv_libao4.setTextColor(Color.parseColor("#12b7f5"));
                tv_libao4.setBackground(btnDrawable);
                tv_libao2.setTextColor(Color.parseColor("#fff9f9f9"));
                tv_libao2.setBackground(btnDrawable2);
                tv_libao3.setTextColor(Color.parseColor("#fff9f9f9"));
                tv_libao3.setBackground(btnDrawable2);
                tv_libao.setTextColor(Color.parseColor("#fff9f9f9"));
                tv_libao.setBackground(btnDrawable2);
                tv_libao5.setTextColor(Color.parseColor("#fff9f9f9"));
                tv_libao5.setBackground(btnDrawable2);
                tv_libao_name.setText(list.get(3).get("GiftMaName"));
                tv_num00.setText(list.get(3).get("GiftGiveMaEduValidityDay"));
                tv_edu.setText("M" + list.get(3).get("GiftGiveMaEdu"));
                tv_edu2.setText("M" + list.get(3).get("GiftConsumeMaEdu"));
                GiftMaId = list.get(3).get("GiftMaId");
                useNeedAllPayRMB = list.get(3).get("GiftSaleMoney");
                tv_edu3.setText("¥" + list.get(3).get("GiftSaleMoney"));
                strings = list.get(3).get("GiftDescribeTitle").split("\\|").clone();
                tv_zs.setText(strings[0]);
                tv_sxf1.setText(strings[1]);
                tv_gm.setText(strings[2]);
                strings1 = list.get(3).get("GiftDescribeContent").split("\\|").clone();
                tv_edu0.setText(strings1[0]);
                tv_sxf.setText(strings1[1]);
                tv_goumai.setText(strings1[2]);
                break;
            case R.id.tv_libao5:
                //套餐五
                tv_libao5.setTextColor(Color.parseColor("#12b7f5"));
                tv_libao5.setBackground(btnDrawable);
                tv_libao2.setTextColor(Color.parseColor("#fff9f9f9"));
                tv_libao2.setBackground(btnDrawable2);
                tv_libao3.setTextColor(Color.parseColor("#fff9f9f9"));
                tv_libao3.setBackground(btnDrawable2);
                tv_libao4.setTextColor(Color.parseColor("#fff9f9f9"));
                tv_libao4.setBackground(btnDrawable2);
                tv_libao.setTextColor(Color.parseColor("#fff9f9f9"));
                tv_libao.setBackground(btnDrawable2);
                tv_libao_name.setText(list.get(4).get("GiftMaName"));
                tv_num00.setText(list.get(4).get("GiftGiveMaEduValidityDay"));
                tv_edu.setText("M" + list.get(4).get("GiftGiveMaEdu"));
                useNeedAllPayRMB = list.get(4).get("GiftSaleMoney");
                tv_edu2.setText("M" + list.get(4).get("GiftConsumeMaEdu"));
                tv_edu3.setText("¥" + list.get(4).get("GiftSaleMoney"));
                GiftMaId = list.get(4).get("GiftMaId");
                strings = list.get(4).get("GiftDescribeTitle").split("\\|").clone();
                tv_zs.setText(strings[0]);
                tv_sxf1.setText(strings[1]);
                tv_gm.setText(strings[2]);
                strings1 = list.get(4).get("GiftDescribeContent").split("\\|").clone();
                tv_edu0.setText(strings1[0]);
                tv_sxf.setText(strings1[1]);
                tv_goumai.setText(strings1[2]);
                break;
            // Queries the number in the field whatever its length, unlike the 11-character trigger
            // in afterTextChanged, and resets the highlight to row 0 for the same reason.
            case R.id.btn_chaxun:
                tv_libao.setTextColor(Color.parseColor("#12b7f5"));
                tv_libao.setBackground(btnDrawable);
                tv_libao2.setTextColor(Color.parseColor("#fff9f9f9"));
                tv_libao2.setBackground(btnDrawable2);
                tv_libao3.setTextColor(Color.parseColor("#fff9f9f9"));
                tv_libao3.setBackground(btnDrawable2);
                tv_libao4.setTextColor(Color.parseColor("#fff9f9f9"));
                tv_libao4.setBackground(btnDrawable2);
                tv_libao5.setTextColor(Color.parseColor("#fff9f9f9"));
                tv_libao5.setBackground(btnDrawable2);
                UIHelper2.showDialogForLoading(PrestoreMoneyActivity2.this, "加载中", false);
                RequestClass.GetBuLuoMaRechargeSetMeal(mInterface, uidStr, et_number.getText().toString().trim(), PrestoreMoneyActivity2.this);
                break;
            case R.id.btn_dan1:
                //生成订单
                UIHelper2.showDialogForLoading(PrestoreMoneyActivity2.this, "加载中", false);
                LogUtils.d("打印", GiftMaId + (et_number.getText().toString().trim()) + uidStr);
                // Types 1 and 2 create a BuLuoMa order and every other type a gift order; the
                // payment steps repeat the same test so the pay call goes to the matching family,
                // and the order reply hides the loading dialog.
                int i = Integer.parseInt(setting.getString("BusinessTypes", ""));
                Log.i("ssss", "onClick: " + i);
                if (i == 1 || i == 2) {
                    RequestClass.GenerateBuLuoMaRechargeSetMealOrder(mInterface, uidStr, GiftMaId, (et_number.getText().toString().trim()), SignImg, this);
                } else {
                    RequestClass.GenerateBusinessEnterGiftOrder(mInterface, uidStr, GiftMaId, (et_number.getText().toString().trim()), SignImg, this);
                }
                break;
            case R.id.back:
                finish();
                break;
        }
    }

    /**
     * Adapter for the validity list; each row shows the "SupplyGiveMaEdu" and "GiveMaStartTime"
     * strings from the shared map list.
     */
    public static class ListAdapter extends BaseAdapter {
        private List<Map<String, String>> dataList;
        private Context mContext;

        ListAdapter(Context mContext, List<Map<String, String>> dataList) {
            this.mContext = mContext;
            this.dataList = dataList;
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses a recycled row and its ViewHolder when the ListView passes one in, and inflates a
         * new row only when convertView is null.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.item_number, null);
                holder = new ViewHolder();
                holder.tv_num2 = (TextView) convertView.findViewById(R.id.tv_num2);
                holder.tv_time1 = (TextView) convertView.findViewById(R.id.tv_time1);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            LogUtils.d("打印数据", dataList.get(position).get("SupplyGiveMaEdu"));
            holder.tv_num2.setText(dataList.get(position).get("SupplyGiveMaEdu"));
            holder.tv_time1.setText(dataList.get(position).get("GiveMaStartTime"));
            return convertView;
        }

        /**
         * Caches the two row TextViews in the row's tag so recycled rows skip findViewById.
         */
        static class ViewHolder {
            private TextView tv_num2, tv_time1;
        }
    }

    //选择支付方式
    private void showPopupWindow(final View parent) {
        // Opens the pay-method popup for order_num_str with useNeedAllPayRMB as the price. The
        // radio buttons are checked and unchecked by hand in their click listeners, each recording
        // payType, and the pay button routes the chosen method to a pay request or the password
        // step for the current business type.
        LayoutInflater inflater = (LayoutInflater) this
                .getSystemService(LAYOUT_INFLATER_SERVICE);
        View payPopwindow = LayoutInflater.from(this).inflate(R.layout.popwindow_tjgoods_pay, null);
        ImageView cancle = (ImageView) payPopwindow.findViewById(R.id.img_cancle);
        TextView tv_price = (TextView) payPopwindow.findViewById(R.id.txt_price);
        // The price text is the selected row's GiftSaleMoney, so "68" shows as "68元".
        tv_price.setText(useNeedAllPayRMB + "元");
        Button button = (Button) payPopwindow.findViewById(R.id.btn_pay);
        final RadioButton rb_zhifubao = (RadioButton) payPopwindow.findViewById(R.id.rb_zhifubao_partner);
        final RadioButton rb_yue = (RadioButton) payPopwindow.findViewById(R.id.rb_yue_partner);
        final RadioButton rb_weixin = (RadioButton) payPopwindow.findViewById(R.id.rb_weixin_partner);

        final PopupWindow popupWindow = new PopupWindow(payPopwindow, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                true);
        // Undoes the 40% dim that the caller applied before opening the popup.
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
        popupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
        popupWindow.showAsDropDown(parent);
        //窗口点击事件
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        //支付宝支付
        rb_zhifubao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each of the three listeners checks its own button, unchecks the other two and
                // records its method code in payType.
                rb_zhifubao.setChecked(true);
                rb_yue.setChecked(false);
                rb_weixin.setChecked(false);
                payType = "2";
            }
        });
        //余额支付
        rb_yue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rb_zhifubao.setChecked(false);
                rb_yue.setChecked(true);
                rb_weixin.setChecked(false);
                payType = "1";
            }
        });
        //微信支付
        rb_weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rb_zhifubao.setChecked(false);
                rb_yue.setChecked(false);
                rb_weixin.setChecked(true);
                payType = "3";
            }
        });
        //立即支付
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a chosen method only an alert is shown and no loading dialog is opened.
                if (payType.equals("1") || payType.equals("2") || payType.equals("3")) {
                    LogUtils.d("付款方式", payType);
                    // Each branch below that stops without sending a request hides this dialog
                    // itself; those that send a request leave that to the reply.
                    UIHelper2.showDialogForLoading(PrestoreMoneyActivity2.this, "订单正在处理中，请不要进行其他操作...", false);
                    // 支付方式 1:余额 2：支付宝 3：微信
                    String IsBusinessType = setting.getString("BusinessTypes", "");
                    int lll = Integer.parseInt(IsBusinessType);
                    Log.i("businessTypes", "onClick: " + IsBusinessType);
                    // Types 1 and 2 pay through the BuLuoMa endpoint and all others through the
                    // gift-order endpoint; apart from that the two halves match.
                    if (lll == 1 || lll == 2) {
                        //商家类型为1或2
                        Log.i("dwdwdwdwdwdwdwwddw", "onClick: wddwwddwdw");
                        if (payType.equals("2")) {
                            popupWindow.dismiss();
                            // Channel code "1" asks the server for Alipay data; the reply then
                            // runs pay() through mHandler.
                            RequestClass.PayBuLuoMaRechargeSetMealOrder(mInterface, order_num_str, "1", PrestoreMoneyActivity2.this);
                        } else if (payType.equals("1")) {
                            // Compares the values NumTypeExchange.StringToFload returns: a balance
                            // of 50 against a price of 68 stops here with a toast, while 80
                            // against 68 goes on to the password check.
                            if (NumTypeExchange.StringToFload(myRMB) < NumTypeExchange.StringToFload(useNeedAllPayRMB)) {
                                ToastUtils.showToast(PrestoreMoneyActivity2.this, "您的可用现金余额不足,请选择其他支付方式");
                                UIHelper2.hideDialogForLoading();
                            } else {
                                // A "0" flag means no trade password is set, so balance payment
                                // cannot go on.
                                if (isTradePassWord.equals("0")) {
                                    UIHelper2.hideDialogForLoading();
                                    ToastUtils.showToast(PrestoreMoneyActivity2.this, "请前往个人信息设置支付密码");
                                } else {
                                    if (isTradePassWord.equals("1")) {
                                        // The payment popup is closed and the window dimmed again
                                        // for the password popup, whose check reply then sends the
                                        // balance payment.
                                        popupWindow.dismiss();
                                        UIHelper2.hideDialogForLoading();
                                        //弹出密码框
                                        WindowManager.LayoutParams lp = getWindow().getAttributes();
                                        lp.alpha = 0.4f;
                                        getWindow().setAttributes(lp);
                                        showPopupWindow3(parent);

                                    }
                                }
                            }

                        } else if (payType.equals("3")) {
                            // Uses the install state captured in initView; channel code "2" asks
                            // the server for WeChat data.
                            if (haveInstallWX) {
                                popupWindow.dismiss();
                                RequestClass.PayBuLuoMaRechargeSetMealOrder(mInterface, order_num_str, "2", PrestoreMoneyActivity2.this);
                            } else {
                                UIHelper2.hideDialogForLoading();
                                ToastUtils.showToast(PrestoreMoneyActivity2.this, "请前去安装微信");
                            }

                        }


                    } else {
                        Log.i("taotaotao", "onClick: asdsadsadasdsa");
                        // Gift-order counterparts of the same three methods, with the same checks
                        // and channel codes.
                        if (payType.equals("2")) {
                            popupWindow.dismiss();
                            RequestClass.BusinessPayEnterGiftOrder(mInterface, "1", order_num_str, PrestoreMoneyActivity2.this);

                        } else if (payType.equals("1")) {
                            if (NumTypeExchange.StringToFload(myRMB) < NumTypeExchange.StringToFload(useNeedAllPayRMB)) {
                                ToastUtils.showToast(PrestoreMoneyActivity2.this, "您的可用现金余额不足,请选择其他支付方式");
                                UIHelper2.hideDialogForLoading();
                            } else {
                                if (isTradePassWord.equals("0")) {
                                    UIHelper2.hideDialogForLoading();
                                    ToastUtils.showToast(PrestoreMoneyActivity2.this, "请前往个人信息设置支付密码");
                                } else {
                                    if (isTradePassWord.equals("1")) {
                                        popupWindow.dismiss();
                                        UIHelper2.hideDialogForLoading();
                                        //弹出密码框
                                        WindowManager.LayoutParams lp = getWindow().getAttributes();
                                        lp.alpha = 0.4f;
                                        getWindow().setAttributes(lp);
                                        showPopupWindow3(parent);
                                    }
                                }
                            }

                        } else if (payType.equals("3")) {
                            if (haveInstallWX) {
                                popupWindow.dismiss();
                                RequestClass.BusinessPayEnterGiftOrder(mInterface, "2", order_num_str, PrestoreMoneyActivity2.this);
                            } else {
                                UIHelper2.hideDialogForLoading();
                                ToastUtils.showToast(PrestoreMoneyActivity2.this, "请前去安装微信");
                            }

                        }
                    }
                } else {
                    // The alert's button only closes it; the payment popup stays open for another
                    // choice.
                    new AlertDialog(PrestoreMoneyActivity2.this).builder().setTitle("提示").setMsg("请选择一种支付方式！")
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
     * Starts the UnionPay plugin for transaction number tn in the given mode; mHandler passes
     * mMode.
     */
    public void doStartUnionPayPlugin(Activity activity, String tn, String mode) {
        UPPayAssistEx.startPayByJAR(activity, PayActivity.class, null, null, tn, mode);
    }

    /**
     * Created on the thread that constructs the activity, so messages run there: SDK_PAY_FLAG
     * handles the Alipay result, ALI_PAY calls pay(), 0 sends a WeChat PayReq and 288 starts
     * UnionPay.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    String result = (String) msg.obj;
                    // PayResult wraps the raw string that PayTask returned on the worker thread,
                    // and only its status code is used here.
                    PayResult payResult = new PayResult(result);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // Success opens the result screen with the same "return" extra as balance
                        // payment and closes this page.
                        UIHelper2.hideDialogForLoading();
                        Intent intent = new Intent(PrestoreMoneyActivity2.this, PayFinishDetailActivity.class);
                        intent.putExtra("return", "MainActivity");
                        startActivity(intent);
                        finish();
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        // Status "8000" keeps the user here with a toast that the result is being
                        // confirmed; any other status only hides the loading dialog.
                        ToastUtils.showToast(PrestoreMoneyActivity2.this, "支付结果确认中");
                        UIHelper2.hideDialogForLoading();
                    } else {
                        UIHelper2.hideDialogForLoading();
                    }
                    break;
                }
                case ALI_PAY:
                    pay();
                    break;
                case 0:
                    // Copies the fields a WeChat pay reply stored and hands the request to the
                    // WeChat app through msgApi; this handler receives no WeChat result.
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
                // An empty tn_str shows a data-error toast instead of starting the plugin.
                case 288:
                    if (tn_str.equals("")) {
                        ToastUtils.showToast(PrestoreMoneyActivity2.this, "网络数据出错，请重新加载！");
                    } else {
                        //调起银联支付
                        doStartUnionPayPlugin(PrestoreMoneyActivity2.this, tn_str, mMode);
                    }
                    break;
                default:
                    break;
            }
        }

    };
    /**
     * Mode string passed to doStartUnionPayPlugin from message 288.
     */
    private String mMode = "00";

    /**
     * Builds the Alipay order string from fields set by the last Alipay reply, signs it, and runs
     * PayTask on a new thread; the result comes back to mHandler as SDK_PAY_FLAG.
     */
    public void pay() {
        Log.i("===", product_title_str + "=b==" + product_des_str + "===" + product_price);
        String orderInfo = getOrderInfo(product_title_str, product_des_str, product_price);
        // The signature covers orderInfo exactly as built, before sign and sign_type are appended,
        // so any change to getOrderInfo changes what is signed.
        String sign = sign(orderInfo);
        try {
            // 仅需对sign 做URL编码
            sign = URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // 完整的符合支付宝参数规范的订单信息
        final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + getSignType();
        // PayTask is created and called inside this runnable so the payment call runs off the
        // thread that called pay().
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(PrestoreMoneyActivity2.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo, true);

                // The result is posted rather than handled here because mHandler's work opens
                // activities and touches views, which Android requires on the main thread.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                PrestoreMoneyActivity2.this.mHandler.sendMessage(msg);
            }
        };

        // 异步调用
        Thread payThread = new Thread(payRunnable);
        // The thread is not kept or joined, so pay() returns at once.
        payThread.start();
    }

    /**
     * Joins key="value" pairs with "&", wrapping each value in double quotes; subject, body and
     * price come from the arguments, and partner, seller, order number and notify URL from fields.
     * For subject "A" and price "0.01" the string contains &subject="A" and &total_fee="0.01".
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
     * Appended after the signature; it names RSA, matching the key that sign() passes to
     * SignUtils.
     */
    private String getSignType() {
        return "sign_type=\"RSA\"";
    }

    /**
     * Signs with whatever RSA_PRIVATE holds at the moment of the call.
     */
    private String sign(String content) {
        return SignUtils.sign(content, RSA_PRIVATE);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /*支付密码输入*/
    private void showPopupWindow3(final View parent) {
        // Opens the trade-password popup over the dimmed window; cancelling only closes it, while
        // finishing input closes it and sends the password for checking, and that reply either
        // pays or reopens this popup.
        LayoutInflater inflater = (LayoutInflater) this
                .getSystemService(LAYOUT_INFLATER_SERVICE);
        View contentView = LayoutInflater.from(PrestoreMoneyActivity2.this).inflate(R.layout.popwindow_password, null);
        final PasswordView mPasswordInputView = (PasswordView) contentView.findViewById(R.id.pwd_view);
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                true);
        // Restores full opacity, undoing the dim set before the popup opened.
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
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        popupWindow.showAsDropDown(parent);

        //取消键盘
        mPasswordInputView.setOnCancleInput(new OnPasswordInputCancle() {
            // Cancelling closes the popup without sending any request.
            @Override
            public void inputCancle() {
                popupWindow.dismiss();
            }
        });
        //支付键盘输入完毕回调函数，支付操作
        mPasswordInputView.setOnFinishInput(new OnPasswordInputFinish() {
            // views is set to the same anchor so the CheckMyTradePassword branch can reopen this
            // popup there after a wrong password.
            @Override
            public void inputFinish() {
                popupWindow.dismiss();
                views = parent;
                //查询输入的密码是否正确
                String s = mPasswordInputView.getStrPassword();
                Log.i("qqwqqqwqw", "inputFinish");
                // The check runs without a loading dialog; its reply either opens one and sends
                // the balance payment or reopens this popup.
                RequestClass.checkMyTradePassword(mInterface, uidStr, s, PrestoreMoneyActivity2.this);
            }
        });
    }
}
