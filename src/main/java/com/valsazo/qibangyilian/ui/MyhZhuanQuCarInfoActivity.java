/*
 * Shows one member package chosen by the AreaId extra and lets the user buy it. On start,
 * GetBuluoAreaMemberInfo fills the order number, plate or ID number, duration and price, and then
 * enables the buy button. Buying asks for binding data (a plate for area "2", a name and ID number
 * for "1" and "4", nothing for "3") and sends CreateBuluoAreaOrder. Every order and payment reply
 * arrives in mInterface3, which either pays at once with an activation code or opens a payment
 * popup for balance, Alipay or WeChat. The shared fields payType, MemberCard, OrderNumber and
 * order_num_str carry the user's choice from one async callback to the next, and mHandler moves
 * payment steps back onto the main thread.
 */
package com.valsazo.qibangyilian.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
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
import android.view.WindowManager;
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
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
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
import com.valsazo.qibangyilian.view.CustomDialog;
import com.valsazo.qibangyilian.view.PasswordView;
import com.valsazo.qibangyilian.view.etCustomDialog;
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
 * Handles clicks for the back arrow, the buy text and the activation-code text, which initListener
 * registers against this activity.
 */
public class MyhZhuanQuCarInfoActivity extends Activity implements View.OnClickListener {
    private ImageView backImageView; //返回
    private TextView timeTextView; //洗车卡号
    private TextView numberTextView; //车牌号
    private TextView dayTextView; //有效时间
    private TextView moneyTextView; //金额
    private TextView codeTextView; //激活码

    /**
     * Created in initViews; genAppSign appends each string it signs here as a running log.
     */
    private StringBuffer sb;
    private String nonce_str;
    private SharedPreferences setting;
    /**
     * Editor for the "settings" preferences; the WeChat branch uses it to commit the order number
     * and order type before the payment request is sent.
     */
    private SharedPreferences.Editor editor;
    /**
     * Empty means no logged-in user; the buy path and both dialogs send the user to LoginActivity
     * instead of creating an order.
     */
    private String uidStr;

    private int isAgree = 0;

    private String message;
    private String message2;
    private String message22;
    private String etInput1;
    private String etInput2;

    /**
     * Picks the purchase flow: "2" binds a plate number, "1" and "4" bind a name and ID number,
     * and "3" creates the order with no binding data.
     */
    private String AreaId; //专区ID
    private String AreaPrice; //金额
    private String BuyOrderNum; //洗车卡号
    private String CarNumber; //车牌号
    private String TimeLong; //有效时长
    /**
     * Filled from the member info reply, then overwritten by showSDCustomEditDialog2 with the
     * typed activation code.
     */
    private String IdCard; //身份证号
    private String IsBigCustomer;

    private String IsPartner;
    private String OperaterPhone;
    private String IsBorrowMa;
    private String PayFee;
    private String RMB;
    private String PartnerAgreementContent;
    private String PartnerAgreementTitle;
    private String ubgRMBFee;
    private String HaveCash;

    /**
     * "0" starts the set-password prompt and "1" opens the password popup on balance payment. It
     * is read from preferences in initViews and refreshed by the GetMyAccountInfo reply.
     */
    private String isTradePassWord;
    private String userType;
    /**
     * Balance parsed from MyRMB; an empty string is stored as 0 rather than parsed.
     */
    private float myRMB;
    private String ubgMaFee;

    private String peopleCount;
    private float payRMB;
    /**
     * Activation code for the current purchase. Each buy tap resets it to "", so only a purchase
     * started from the code dialog pays by card.
     */
    private String MemberCard;
    /**
     * Payment method of the pending order: 0 balance, 1 Alipay, 2 WeChat, 3 activation code. The
     * radio buttons or the code dialog set it, and mInterface3 reads it when the pay reply comes
     * back, so it must not change between the request and the reply.
     */
    private int payType;
    private String input_name;
    private String input_num;

    /**
     * Anchor view (rl_top) for the payment popup; it is set in initViews.
     */
    View view;
    /**
     * Message code that makes mHandler reload account info.
     */
    private static final int MY_MA = 888;
    private static final int GetMyAccountInfo = 66;
    private static final int RATE = 666;
    /**
     * Message code that makes mHandler run pay() after the Alipay fields are filled.
     */
    private static final int ALI_PAY = 3;

    /**
     * These three are static and are filled from the BuluoAreaOrderPay reply just before pay()
     * builds and signs the order string.
     */
    public static String aliPayPid = "";
    public static String aliPayAccount = "";
    public static String RSA_PRIVATE = "";


    public static final String RSA_PUBLIC = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCnxj/9qwVfgoUh/y2W89L6BkRAFljhNhgPdyPuBV64bfQNN1PjbCzkIM6qRdKBoLPXmKKMiFYnkd6rAoprih3/PrQEB/VsW8OoM8fxn67UDYuyBTqA23MML9q1+ilIZwBC2AQ2UBVOrFXfFl75p6/B5KsiNG9zpgmLCUYuLkxpLQIDAQAB";
    /**
     * Alipay result message code; it differs from 0, which mHandler uses for the WeChat request.
     */
    private static final int SDK_PAY_FLAG = 1;

    private IWXAPI msgApi;

    /**
     * Mode string handed to the UnionPay plugin together with the transaction number.
     */
    private String mMode = "00";
    /**
     * Checked once in initViews; WeChat payment is refused with a toast while this is false.
     */
    private boolean haveInstallWX = false;
    float qianbaom;

    float shangxianma;
    float mfee;
    float Profit;

    // App Indexing 客户端
    private GoogleApiClient mClient;

    /**
     * Main-thread dispatcher. Case 0 sends the WeChat request, SDK_PAY_FLAG handles the Alipay
     * result posted from the pay thread, MY_MA loads account info, ALI_PAY starts pay(), and 288
     * starts UnionPay with tn_str.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // The request fields come from the WeChat branch of the BuluoAreaOrderPay
                    // reply, which sets them all before it posts message 0.
                    PayReq request = new PayReq();
                    request.appId = appId;
                    request.partnerId = partnerId;
                    request.prepayId = prepayId;
                    request.packageValue = packageValue;
                    request.nonceStr = nonceStr;
                    request.timeStamp = timeStamp;
                    request.sign = sign;
                    Log.e("weiNUM", request.toString());
                    Log.e("微信支付", "checkArgs=" + request.checkArgs());
                    msgApi.sendReq(request);
                    break;
                case SDK_PAY_FLAG:
                    // Raw result string that the Alipay thread in pay() posts as msg.obj.
                    String rawResult = (String) msg.obj;
                    PayResult payResult = new PayResult(rawResult);
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // "9000" opens PayFinishDetailActivity and closes this screen; "8000" only
                    // shows a pending toast and stays here.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastUtils.showToast(MyhZhuanQuCarInfoActivity.this, "支付成功");
                        Intent intent4 = new Intent(MyhZhuanQuCarInfoActivity.this, PayFinishDetailActivity.class);
                        MyhZhuanQuCarInfoActivity.this.startActivity(intent4);
                        finish();
                    } else if (TextUtils.equals(resultStatus, "8000")) {

                        ToastUtils.showToast(MyhZhuanQuCarInfoActivity.this, "支付结果确认中");
                    } else {
                        // Any other status only hides the loading dialog shown when Pay was
                        // tapped, so the user can try again.
                        UIHelper2.hideDialogForLoading();

                    }
                    break;


                case MY_MA:
                    // Its reply, under the name GetMyAccountInfo, refreshes myRMB and
                    // isTradePassWord in mInterface3.
                    RequestClass.getMyAccountInfo(mInterface3, uidStr, "", MyhZhuanQuCarInfoActivity.this);
                    break;
                case ALI_PAY:
                    pay();
                    break;
                case 288:
                    // An empty transaction number gives the plugin nothing to pay, so an error
                    // toast is shown instead.
                    if (tn_str.equals("")) {
                        ToastUtils.showToast(MyhZhuanQuCarInfoActivity.this, "网络数据出错，请重新加载！");
                    } else {
                        doStartUnionPayPlugin(MyhZhuanQuCarInfoActivity.this, tn_str, mMode);
                    }
                    break;
            }
        }
    };
    private String product_title_str;
    private String product_des_str;
    private String product_price;
    private String key;
    private String appId;
    private String partnerId;
    private String prepayId;
    private String packageValue;
    private String nonceStr;
    private String timeStamp;
    private String sign;
    /**
     * Copy of OrderNumber used for every pay request, as the Alipay out_trade_no, and as the order
     * number saved for WeChat.
     */
    private String order_num_str;

    //银联支付
    private String tn_str;
    /**
     * ResultData of CreateBuluoAreaOrder. "0" means no order was created; the password check path
     * pays this number.
     */
    private String OrderNumber;

    private String signStr;
    private String timeStampStr;

    private String prepayIdStr;

    private String yunyingId;


    private String bID;

    DecimalFormat df = new DecimalFormat("0.00");


    /**
     * Handles only the BuluoAreaMemberInfo reply; it ignores other request names.
     */
    RequestInterface mInterface = new RequestInterface() {
        @Override
        public void onRequestSuccess(String jsonData, String requestName) {
            if (requestName.equals("BuluoAreaMemberInfo")) {
                // Hides the loading dialog shown in onCreate before parsing, so it closes whether
                // the reply succeeds or fails.
                UIHelper2.hideDialogForLoading();
                System.out.print("洗车专区" + jsonData);
                try {
                    JSONObject js = new JSONObject(jsonData);
                    if (js.getString("ResultFlag").equals("1")) {
                        JSONObject jsObj = js.getJSONObject("ResultData");

                        AreaPrice = jsObj.getString("AreaPrice");
                        BuyOrderNum = jsObj.getString("BuyOrderNum");
                        CarNumber = jsObj.getString("CarNumber");
                        TimeLong = jsObj.getString("TimeLong");
                        IdCard = jsObj.getString("IdCard");
                        // Fields are stored here and the views are updated through the handler's
                        // message 0.
                        handler.sendEmptyMessage(0);

                    } else {
                        Toast.makeText(MyhZhuanQuCarInfoActivity.this, js.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Fills the info views from the member-info fields. The plate number takes priority over the
     * ID number; if both are empty, the number view keeps its layout text.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                timeTextView.setText(BuyOrderNum);
                if (!"".equals(CarNumber)) {
                    numberTextView.setText("车牌号:" + CarNumber);
                } else if (!"".equals(IdCard)) {
                    numberTextView.setText("身份证:" + IdCard);
                }
                // The buy text is enabled only after AreaPrice is known, so the payment popup
                // never shows a price that has not loaded.
                moneyTextView.setEnabled(true);
                dayTextView.setText(TimeLong);
            }
        }
    };

    /**
     * Routes four request names: order creation, order payment, account info and trade-password
     * check. Some of them chain into each other, for example the password check leads to
     * BuluoAreaOrderPay.
     */
    RequestInterface mInterface3 = new RequestInterface() {
        @Override
        public void onRequestSuccess(String jsonData, String requestName) {
            if (requestName.equals("CreateBuluoAreaOrder")) {
                try {
                    JSONObject js = new JSONObject(jsonData);
                    if (js.getString("ResultFlag").equals("1")) {
                        OrderNumber = js.getString("ResultData");
                        // "0" instead of an order number means the server refused the order; its
                        // message is shown and the flow stops.
                        if (OrderNumber.equals("0")) {
                            new com.valsazo.qibangyilian.view.AlertDialog(MyhZhuanQuCarInfoActivity.this).builder().setTitle("提示")
                                    .setMsg(js.getString("ResultMsg")).setPositiveButton("知道了", new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }).show();
                        } else {
                            // Activation-code purchase: payType 3 with a non-empty MemberCard pays
                            // the new order at once with channel "4" and the code, skipping the
                            // method popup.
                            if (payType == 3 && !"".equals(MemberCard)) { //卡号验活
                                order_num_str = OrderNumber;
                                RequestClass.BuluoAreaOrderPay(mInterface3, order_num_str, "4", uidStr, MemberCard, MyhZhuanQuCarInfoActivity.this);
                            } else { //继续处理支付
                                order_num_str = OrderNumber;
                                // Dims the window to 0.4 alpha behind the popup; the popup's
                                // dismiss listener sets it back to 1.0.
                                WindowManager.LayoutParams params = getWindow().getAttributes();
                                params.alpha = 0.4f;
                                getWindow().setAttributes(params);
                                showPopupWindow(view);
                            }

                        }
                    } else {
                        Toast.makeText(MyhZhuanQuCarInfoActivity.this, js.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            } else if (requestName.equals("BuluoAreaOrderPay")) {
                try {
                    JSONObject js = new JSONObject(jsonData);
                    if (js.getString("ResultFlag").equals("1")) {
                        // Balance and activation-code payments are finished once ResultFlag is
                        // "1", so only a success dialog is shown and it leads to
                        // PayFinishDetailActivity.
                        if (payType == 0 || payType == 3) {
                            UIHelper2.hideDialogForLoading();
                            new com.valsazo.qibangyilian.view.AlertDialog(MyhZhuanQuCarInfoActivity.this).builder().setTitle("提示")
                                    .setMsg("支付成功").setPositiveButton("我知道了", new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(MyhZhuanQuCarInfoActivity.this, PayFinishDetailActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                            }).show();

                        } else if (payType == 1) {
                            // Alipay: the reply carries the title, description, amount, notify URL
                            // and merchant keys. They are stored in fields that getOrderInfo and
                            // sign read once ALI_PAY runs pay().
                            JSONObject jsObj = js.getJSONObject("ResultData");
                            product_title_str = jsObj.getString("aliTitle");
                            product_des_str = jsObj.getString("aliContant");
                            product_price = jsObj.getString("aliTotalMoney");
                            notify_url_str = jsObj.getString("notify_url");

                            aliPayPid = jsObj.getString("aliPayPid");
                            aliPayAccount = jsObj.getString("aliPayAccount");
                            RSA_PRIVATE = jsObj.getString("aliPaykey");
                            mHandler.sendEmptyMessage(ALI_PAY);
                        } else if (payType == 2) {
                            // WeChat: every PayReq field comes from this reply; the key field is
                            // the one genAppSign appends when it builds a signature.
                            JSONObject jsObj2 = js.getJSONObject("ResultData");
                            appId = jsObj2.getString("appid");
                            partnerId = jsObj2.getString("mch_id");
                            prepayId = jsObj2.getString("prepay_id");
                            packageValue = jsObj2.getString("package");
                            nonceStr = jsObj2.getString("nonce_str");
                            timeStamp = jsObj2.getString("timestamp");
                            sign = jsObj2.getString("sign");
                            key = jsObj2.getString("key");
                            // Order number, orderType "6" and weixinHelpBuyType "0" are committed
                            // to preferences before message 0 sends the request.
                            editor.putString("OrderNumber", order_num_str);
                            editor.putString("orderType", "6");
                            editor.putString("weixinHelpBuyType", "0");
                            editor.commit();
                            mHandler.sendEmptyMessage(0);
                        }
                    } else {
                        // A failed pay reply hides the loading dialog shown by the Pay button.
                        UIHelper2.hideDialogForLoading();
                        Toast.makeText(MyhZhuanQuCarInfoActivity.this, js.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            } else if (requestName.equals("GetMyAccountInfo")) {
                UIHelper2.hideDialogForLoading();
                try {
                    JSONObject js = new JSONObject(jsonData);
                    if (js.getString("ResultFlag").equals("1")) {
                        JSONObject jsObj2 = js.getJSONObject("ResultData");
                        // An empty MyRMB is stored as 0, so the float conversion only ever gets a
                        // non-empty string.
                        if (jsObj2.getString("MyRMB").equals("")) {
                            myRMB = 0;
                        } else {
                            myRMB = NumTypeExchange.StringToFload(jsObj2.getString("MyRMB"));
                        }
                        // Refreshes the flag that the balance path of the payment popup checks.
                        isTradePassWord = jsObj2.getString("IsTradePassWord");
                    } else {
                        Toast.makeText(MyhZhuanQuCarInfoActivity.this, js.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }


            } else if (requestName.equals("CheckMyTradePassword")) {
                try {
                    JSONObject js = new JSONObject(jsonData);
                    // Correct password: the stored OrderNumber is paid from the balance with
                    // channel "0", and the reply comes back into this same interface.
                    if (js.getString("ResultFlag").equals("1")) {
                        Toast.makeText(MyhZhuanQuCarInfoActivity.this, js.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                        RequestClass.BuluoAreaOrderPay(mInterface3, OrderNumber, "0", uidStr, "", MyhZhuanQuCarInfoActivity.this);
                    } else {
                        Toast.makeText(MyhZhuanQuCarInfoActivity.this, js.getString("ResultMsg"), Toast.LENGTH_SHORT).show();


                        // Wrong password: the window is dimmed again and the password popup
                        // reopens on views, the anchor saved when input finished.
                        WindowManager.LayoutParams params = getWindow().getAttributes();
                        params.alpha = 0.4f;
                        getWindow().setAttributes(params);
                        showPopupWindow3(views);
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        }
    };


    /**
     * Order matters: initView sets AreaId and uidStr, which the info request at the end uses, and
     * initViews prepares WeChat, preferences, intent extras and the popup anchor before any click
     * can need them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myh_zhuan_qu_car);
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        initView();
        initViews();
        initListener();
        UIHelper2.showDialogForLoading(MyhZhuanQuCarInfoActivity.this, "加载中...", false);
        RequestClass.GetBuluoAreaMemberInfo(mInterface, AreaId, uidStr, this);

        mClient = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen, for example to the Alipay or WeChat app, hides any loading dialog,
        // so it is gone when the user comes back.
        UIHelper2.hideDialogForLoading();
    }


    /**
     * Sets up the WeChat API, re-reads the uid and the trade-password flag from preferences, and
     * copies the partner extras from the launching intent.
     */
    private void initViews() {

        sb = new StringBuffer();
        msgApi = WXAPIFactory.createWXAPI(this, null);
        // 将该app注册到微信
        msgApi.registerApp("wx_app_id_placeholder");
        // Read only here, so installing WeChat later has no effect until the activity is created
        // again.
        haveInstallWX = msgApi.isWXAppInstalled();

        setting = getSharedPreferences("settings", MODE_PRIVATE);
        editor = setting.edit();
        uidStr = setting.getString("uid", "");
        isTradePassWord = setting.getString("IsTradePassWord", "");
        IsPartner = getIntent().getStringExtra("IsPartner");
        OperaterPhone = getIntent().getStringExtra("OperaterPhone");
        IsBorrowMa = getIntent().getStringExtra("IsBorrowMa");
        IsBigCustomer = getIntent().getStringExtra("IsBigCustomer");


        PayFee = getIntent().getStringExtra("PayFee");
        RMB = getIntent().getStringExtra("RMB");

        PartnerAgreementContent = getIntent().getStringExtra("PartnerAgreementContent");
        PartnerAgreementTitle = getIntent().getStringExtra("PartnerAgreementTitle");
        view = findViewById(R.id.rl_top);
    }

    /**
     * Reads the uid and user type, builds the dialog texts for the area, binds the info views and
     * shows the area name.
     */
    private void initView() {


        SystemBar.initSystemBar(MyhZhuanQuCarInfoActivity.this);
        setting = getSharedPreferences("settings", MODE_PRIVATE);
        uidStr = setting.getString("uid", "");
        userType = setting.getString("UserType", "");

        Intent intent = getIntent();
        String AreaName = intent.getStringExtra("AreaName");
        AreaId = intent.getStringExtra("AreaId");
        // Area "3" gets no texts here because its purchase skips the binding dialog.
        if ("2".equals(AreaId)) {
            message = "请输入车牌号";
            message2 = "车牌号:";
            etInput1 = "请输入车牌号";
        } else if ("1".equals(AreaId) || "4".equals(AreaId)) {
            message = "请完善绑定信息";
            message2 = "姓名:";
            message22 = "身份证号:";
            etInput1 = "请输入真实姓名";
            etInput2 = "请输入身份证号";
        }

        backImageView = (ImageView) findViewById(R.id.iv_car_back);
        timeTextView = (TextView) findViewById(R.id.tv_car_time);
        numberTextView = (TextView) findViewById(R.id.tv_car_number);
        dayTextView = (TextView) findViewById(R.id.tv_car_day);
        moneyTextView = (TextView) findViewById(R.id.tv_car_money);
        codeTextView = (TextView) findViewById(R.id.tv_car_code);
        TextView tv_name = (TextView) findViewById(R.id.tv_name);
        tv_name.setText(AreaName);
    }

    /**
     * Only these three views take clicks; the buy text stays disabled until member info has
     * loaded.
     */
    private void initListener() {
        backImageView.setOnClickListener(this);
        moneyTextView.setOnClickListener(this);
        codeTextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_car_back: //返回
                finish();
                break;

            case R.id.tv_car_money: //立即购买
                // Cleared so that an earlier activation-code attempt cannot make this order pay by
                // card when it is created.
                MemberCard = "";
                // Area "3" creates the order at once with empty name, ID and plate; every other
                // area collects binding data first.
                if ("3".equals(AreaId)) {
                    if ("".equals(uidStr)) {
                        Intent intent = new Intent(this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        RequestClass.CreateBuluoAreaOrder(mInterface3, AreaId, uidStr, "", "", "", this);
                    }
                } else {
                    showSDCustomEditDialog(message, etInput1, etInput2, "");
                }
                break;

            case R.id.tv_car_code: //激活码验活
                showSDCustomEditDialog2();
                break;
        }
    }

    //支付方式
    private void showPopupWindow(View view1) {
        // One-element array so the listener classes below can change it. 6 means no method tapped
        // yet; Pay then only shows a choose-a-method alert.
        final int[] payMethod = {6};

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupWindow_view = LayoutInflater.from(this).inflate(R.layout.popwindow_partner_pay, null,
                false);
        // 宽度MATCH_PARENT，高度WRAP_CONTENT
        final PopupWindow popupWindow = new PopupWindow(popupWindow_view, -1, -2, true);
        ImageView cancel = (ImageView) popupWindow_view.findViewById(R.id.img_cancle);
        TextView txt_price = (TextView) popupWindow_view.findViewById(R.id.txt_price);
        txt_price.setText(AreaPrice + "元");
        Button btn_pay = (Button) popupWindow_view.findViewById(R.id.btn_pay);
        final RadioButton rb_zhifubao = (RadioButton) popupWindow_view.findViewById(R.id.rb_zhifubao_partner);
        // The three radio buttons are checked and unchecked by hand in their click listeners, and
        // each listener sets both payMethod and payType to the same code.
        final RadioButton rb_yue = (RadioButton) popupWindow_view.findViewById(R.id.rb_yue_partner);
        final RadioButton rb_weixin = (RadioButton) popupWindow_view.findViewById(R.id.rb_weixin_partner);
        RelativeLayout rl_huiyuan = (RelativeLayout) popupWindow_view.findViewById(R.id.rl_huiyuan_partner);
        RadioGroup rgp = (RadioGroup) popupWindow_view.findViewById(R.id.rgp);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1.0f;
                getWindow().setAttributes(params);
            }
        });
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(view1, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
        popupWindow.showAsDropDown(view1);

        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        rb_zhifubao.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                rb_zhifubao.setChecked(true);
                rb_yue.setChecked(false);
                rb_weixin.setChecked(false);
                payMethod[0] = 1;
                payType = 1;

                Log.e("ee", "zhifub");
            }
        });
        rb_yue.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                rb_zhifubao.setChecked(false);
                rb_yue.setChecked(true);
                rb_weixin.setChecked(false);
                payMethod[0] = 0;
                payType = 0;
            }
        });
        rb_weixin.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                rb_zhifubao.setChecked(false);
                rb_yue.setChecked(false);
                rb_weixin.setChecked(true);
                payMethod[0] = 2;
                payType = 2;
            }
        });

        btn_pay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                // Codes 0, 1 and 2 are the only ones the radio listeners set; anything else means
                // nothing was chosen.
                if (payMethod[0] == 0 || payMethod[0] == 1 || payMethod[0] == 2) {
                    UIHelper2.showDialogForLoading(MyhZhuanQuCarInfoActivity.this, "订单正在处理中，请不要进行其他操作...", false);
                    if (payType == 1) {
                        // Alipay: channel "1"; the reply fills the Alipay fields and triggers
                        // pay().
                        RequestClass.BuluoAreaOrderPay(mInterface3, order_num_str, "1", uidStr, "", MyhZhuanQuCarInfoActivity.this);
                    } else if (payType == 0) {
                        // Balance: "0" means no trade password is set, so the user is offered
                        // TongYongSetActivity (request code 6). "1" means one is set, so the
                        // password popup opens.
                        if (isTradePassWord.equals("0")) {
                            UIHelper2.hideDialogForLoading();
                            new com.valsazo.qibangyilian.view.AlertDialog(MyhZhuanQuCarInfoActivity.this).builder().setTitle("提示")
                                    .setMsg("您目前还没有设置支付密码，是否去设置？")
                                    .setPositiveButton("去设置", new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(MyhZhuanQuCarInfoActivity.this, TongYongSetActivity.class);
                                            startActivityForResult(intent, 6);
                                        }
                                    })
                                    .setNegativeButton("否", new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                        }
                                    }).show();
                        } else if (isTradePassWord.equals("1")) {
                            UIHelper2.hideDialogForLoading();

                            WindowManager.LayoutParams params = getWindow().getAttributes();
                            params.alpha = 0.4f;
                            getWindow().setAttributes(params);
                            showPopupWindow3(view1);
                        }
                    } else if (payType == 2) {
                        // WeChat: channel "2" is requested only when the app was found installed
                        // at creation.
                        if (haveInstallWX) {
                            RequestClass.BuluoAreaOrderPay(mInterface3, order_num_str, "2", uidStr, "", MyhZhuanQuCarInfoActivity.this);
                        } else {
                            UIHelper2.hideDialogForLoading();
                            ToastUtils.showToast(MyhZhuanQuCarInfoActivity.this, "请前去安装微信");
                        }
                    }

                } else {
                    new com.valsazo.qibangyilian.view.AlertDialog(MyhZhuanQuCarInfoActivity.this).builder().setTitle("提示")
                            .setMsg("请选择一种支付方式！").setPositiveButton("知道了", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
                }
            }
        });
    }


//交易密码

    private void showPopupWindow3(View view1) {

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupWindow_view = LayoutInflater.from(this).inflate(R.layout.popwindow_password, null,
                false);
        // 宽度MATCH_PARENT，高度WRAP_CONTENT
        final PopupWindow popupWindow = new PopupWindow(popupWindow_view, -1, -2, true);
        final PasswordView mPasswordInputView = (PasswordView) popupWindow_view.findViewById(R.id.pwd_view);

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
        popupWindow.showAtLocation(view1, Gravity.BOTTOM, 0, 0);
        popupWindow.showAsDropDown(view1);

        mPasswordInputView.setOnCancleInput(new OnPasswordInputCancle() {
            @Override
            public void inputCancle() { //输入密码时点击取消
                popupWindow.dismiss();

            }
        });

        mPasswordInputView.setOnFinishInput(new OnPasswordInputFinish() {
            @Override
            public void inputFinish() {
                //密码输入完成，校验交易密码
                popupWindow.dismiss();
                // Saves the anchor so a wrong-password reply can reopen the popup on the same
                // view.
                views = view1;
                String password = mPasswordInputView.getStrPassword();
                RequestClass.checkMyTradePassword(mInterface3, uidStr, password, MyhZhuanQuCarInfoActivity.this);
            }
        });
    }

    /**
     * Anchor view kept from the last password entry.
     */
    View views;

    /**
     * Starts the UnionPay plugin with the server's transaction number and the mode, for example
     * "00" from mMode.
     */
    public void doStartUnionPayPlugin(Activity activity, String tn, String mode) {
        UPPayAssistEx.startPayByJAR(activity, PayActivity.class, null, null, tn, mode);
    }

    /**
     * Joins each pair as name=value& in list order, then appends key= and the key field. Pairs
     * (a,1),(b,2) with key K give "a=1&b=2&key=K". The result of MD5.getMessageDigest on those
     * bytes is upper-cased and returned.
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

        // Logs the signed string into the activity's StringBuffer, not the local builder.
        this.sb.append("sign str\n" + sb.toString() + "\n\n");
        String appSign = MD5.getMessageDigest(sb.toString().getBytes()).toUpperCase();
        Log.e("orion", appSign);
        return appSign;
    }


    //支付宝支付
    public void pay() {
        // 订单
        String orderInfo = getOrderInfo(product_title_str, product_des_str, product_price);

        // 对订单做RSA 签名
        String sign = sign(orderInfo);
        // URL-encoding keeps any '&', '=' or '+' in the signature from being read as separators.
        // If encoding fails, the unencoded signature is used.
        try {
            // 对sign 做URL编码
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
                PayTask alipay = new PayTask(MyhZhuanQuCarInfoActivity.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 在子线程中调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 用私钥对信息生成署名
     */
    private String sign(String content) {
        return SignUtils.sign(content, RSA_PRIVATE);
    }

    /**
     * 获取署名类型
     */
    private String getSignType() {
        // Must match the RSA signing used by sign().
        return "sign_type=\"RSA\"";
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Joins quoted key="value" pairs with '&' in a fixed order, for example
     * partner="P"&seller_id="S"&out_trade_no="N"&... Values are inserted unescaped. aliPayPid,
     * aliPayAccount, order_num_str and notify_url_str must be set from the pay reply before this
     * is called.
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

        // 未付款交易的超时时间：30分钟
        orderInfo += "&it_b_pay=\"30m\"";

        // 支付宝处理完请求后，当前页面跳转到商户指定页面的路径
        orderInfo += "&return_url=\"m.alipay.com\"";

        return orderInfo;
    }

    private String notify_url_str;

    /**
     * Takes ten digits of MMddHHmmss, adds a random int that may be negative, and keeps the first
     * 15 characters. For example "0612143005" + "-123456789" gives "0612143005-1234".
     */
    private String getOutTradeNo() {
        SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss", Locale.getDefault());
        Date date = new Date();
        String key = format.format(date);
        Random r = new Random();
        key = key + r.nextInt();
        key = key.substring(0, 15);
        return key;
    }


    /**
     * 绑定信息输入框
     */
    private void showSDCustomEditDialog(final String messageStr, String input_messageStr, String edtContentHintStr, final String idCard) {
        final etCustomDialog customDialog = new etCustomDialog(this, R.layout.dialog_sd_custom, new int[]{R.id.btn_cancel, R.id.btn_sure, R.id.edt_content, R.id.edt_sub_content, R.id.message}, 0, false, false, Gravity.CENTER);
        customDialog.show();
        // The code reads the views by position, in the same order as the id array passed to the
        // constructor.
        List<View> views = customDialog.getViews();
        Button btnSure = (Button) views.get(1);
        final EditText edtContent = (EditText) views.get(2);
        final EditText edtSubContent = (EditText) views.get(3);
        TextView message = (TextView) views.get(4);
        message.setText(messageStr);
        edtContent.setHint(input_messageStr);
        // Area "2" needs only the plate, so the second field is removed from the layout.
        if ("2".equals(AreaId)) {
            edtSubContent.setVisibility(View.GONE);
        } else {
            edtSubContent.setHint(edtContentHintStr);
        }

        customDialog.setOnDialogItemClickListener(new etCustomDialog.OnCustomDialogItemClickListener() {
            @Override
            public void OnCustomDialogItemClick(etCustomDialog mDialog, View v) {

                switch (v.getId()) {
                    case R.id.btn_cancel:
                        mDialog.dismiss();
                        break;
                    case R.id.btn_sure:
                        if ("".equals(uidStr)) {
                            Intent intent2 = new Intent(MyhZhuanQuCarInfoActivity.this, LoginActivity.class);
                            startActivity(intent2);
                            finish();
                        } else {
                            input_name = edtContent.getText().toString();
                            input_num = edtSubContent.getText().toString();

                            CustomDialog.Builder builder = new CustomDialog.Builder(
                                    MyhZhuanQuCarInfoActivity.this);
                            builder.setTitle("核验信息");
                            // Summary text per area; "4" and every area other than "2" show name
                            // and ID number, with wording that differs only for "4".
                            switch (AreaId) {
                                case "2":
                                    builder.setMessage("您将绑定:\n" +
                                            "车牌号:" + input_name + "\n" +
                                            "为您的洗车预留信息, 仅支持该车进行洗车服务, 请仔细核对无误后点击确认继续!");
                                    break;
                                case "4":
                                    builder.setMessage("您将绑定:\n" +
                                            "姓名:" + input_name + "\n" +
                                            "身份证号:" + input_num + "\n" +
                                            "为您的餐饮消费预留信息, 仅支持本人餐饮消费, 请仔细核对无误后再点击确认继续!");
                                    break;
                                default:
                                    builder.setMessage("您将绑定:\n" +
                                            "姓名:" + input_name + "\n" +
                                            "身份证号:" + input_num + "\n" +
                                            "为您的入驻酒店预留信息, 仅支持本人入驻酒店, 请仔细核对无误后再点击确认继续!");
                                    break;
                            }
                            builder.setPositiveButton("确定",
                                    new android.content.DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                            // Area "2" sends the typed text as the plate, in the
                                            // last slot; other areas send it as the name, with the
                                            // second field as the ID number.
                                            if ("2".equals(AreaId)) {
                                                RequestClass.CreateBuluoAreaOrder(mInterface3, AreaId, uidStr, "", "", input_name, MyhZhuanQuCarInfoActivity.this);
                                            } else {
                                                RequestClass.CreateBuluoAreaOrder(mInterface3, AreaId, uidStr, input_name, input_num, "", MyhZhuanQuCarInfoActivity.this);
                                            }
                                            dialog.dismiss();
                                        }
                                    });
                            builder.setNegativeButton("取消",
                                    new android.content.DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            dialog.dismiss();
                                        }
                                    });
                            builder.create().show();
                            // The input dialog closes at once, and the summary dialog decides
                            // whether an order is created.
                            mDialog.dismiss();
                        }
                        break;
                }
            }
        });
    }

    /**
     * 激活码输入框
     */
    private void showSDCustomEditDialog2() {
        final etCustomDialog customDialog = new etCustomDialog(this, R.layout.dialog_sd_custom, new int[]{R.id.btn_cancel, R.id.btn_sure, R.id.edt_content, R.id.edt_sub_content, R.id.message}, 0, false, false, Gravity.CENTER);
        customDialog.show();
        List<View> views = customDialog.getViews();
        Button btnSure = (Button) views.get(1);
        final EditText edtContent = (EditText) views.get(2);
        final EditText edtSubContent = (EditText) views.get(3);
        TextView message = (TextView) views.get(4);
        message.setText("请输入激活码");
        edtContent.setHint("请输入激活码");

        edtSubContent.setVisibility(View.GONE);

        customDialog.setOnDialogItemClickListener(new etCustomDialog.OnCustomDialogItemClickListener() {
            @Override
            public void OnCustomDialogItemClick(etCustomDialog mDialog, View v) {

                switch (v.getId()) {
                    case R.id.btn_cancel:
                        mDialog.dismiss();
                        break;
                    case R.id.btn_sure:
                        if ("".equals(uidStr)) {
                            Intent intent2 = new Intent(MyhZhuanQuCarInfoActivity.this, LoginActivity.class);
                            startActivity(intent2);
                            finish();
                        } else {
                            // Trimmed, so a code of only spaces counts as empty and only gets a
                            // toast.
                            IdCard = edtContent.getText().toString().trim();
                            //激活码验活

                            if (!"".equals(IdCard)) {

                                payType = 3;
                                MemberCard = IdCard;
                                if ("3".equals(AreaId)) {
                                    RequestClass.CreateBuluoAreaOrder(mInterface3, AreaId, uidStr, "", "", "", MyhZhuanQuCarInfoActivity.this);
                                } else {
                                    showSDCustomEditDialog(MyhZhuanQuCarInfoActivity.this.message, etInput1, etInput2, IdCard);
                                }
                            } else {
                                ToastUtils.showToast(MyhZhuanQuCarInfoActivity.this, "请输入激活码");
                            }
                        }
                        // Closes the dialog after every confirm, including an empty code and the
                        // redirect to login.
                        mDialog.dismiss();
                        break;
                }
            }
        });
    }

}
