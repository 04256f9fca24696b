/*
 * Lets a bulk customer apply for an advance of 易码 and, once the application is approved, pay its
 * fee by account balance, Alipay or WeChat. On create it reads the user's settings, asks the
 * server for the latest application, and then fetches account info. The Handler then redraws the
 * screen for one of four states. The single mInterface callback receives every server reply and
 * branches on its TAG, and the fields it fills carry data from one step to the next:
 * order_num_str, PayFee, myRMB and payTypes. Balance payment goes through a trade-password popup
 * and a password check before the fee request, Alipay signs and runs PayTask on a worker thread,
 * and WeChat sends a PayReq built from server fields. An EventBus "微信支付" message closes the
 * screen.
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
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
import com.valsazo.qibangyilian.tool.MessageEvent;
import com.valsazo.qibangyilian.tool.NumTypeExchange;
import com.valsazo.qibangyilian.tool.OnPasswordInputCancle;
import com.valsazo.qibangyilian.tool.OnPasswordInputFinish;
import com.valsazo.qibangyilian.tool.PayResult;
import com.valsazo.qibangyilian.tool.RequestClass;
import com.valsazo.qibangyilian.tool.RequestInterface;
import com.valsazo.qibangyilian.tool.SignUtils;
import com.valsazo.qibangyilian.tool.ToastUtils;
import com.valsazo.qibangyilian.tool.UIHelper2;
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
import java.util.Locale;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 大宗客户申请易码预支
 */
public class BigCustomerApplyMaActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Message code posted once account info has loaded; the handler then redraws the screen from
     * state.
     */
    public static final int UPDATE = 90;
    /**
     * Message code whose obj carries the raw Alipay PayTask result string back to the main thread.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int RATE = 666;
    private static final int GetMyAccountInfo = 0x42;
    private static final int MY_MA = 0x378;
    /**
     * Message code that makes the handler call pay(), posted after the server returns the Alipay
     * order fields.
     */
    private static final int ALI_PAY = 3;
    private StringBuffer sb;
    /**
     * Transaction number handed to the UnionPay plugin by handler message 288.
     */
    private String tn_str;
    private String mMode = "00"; // 生产环境
    /**
     * Read from settings; after the balance check, "0" asks the user to set a password, "1" opens
     * the password popup, and any other value does nothing.
     */
    private String IsTradePassWord;
    /**
     * Read from settings; an application only proceeds when this is "1".
     */
    private String IsShiMing;
    /**
     * Created and registered in initView; used for the install check and to send the WeChat
     * PayReq.
     */
    private IWXAPI msgApi;
    private String uid;

    /**
     * Captured once in initView, so installing WeChat while this screen is open is not seen until
     * it is recreated.
     */
    private boolean haveInstallWX = false;
    private ImageView img_applyma_state;
    private EditText et_applyma;
    private Button bt_apply;
    private ImageView back;
    private TextView txt_tittle;
    private TextView txt_state1;
    /**
     * Set from the list reply when Status is "1"; used as out_trade_no, in the fee request and
     * saved to settings for WeChat.
     */
    private String order_num_str;//订单号
    /**
     * Fee of the approved application as returned by the server; shown in the pay popup and
     * compared with myRMB for balance payment.
     */
    private String PayFee;
    /**
     * This field and the three below are filled from the Alipay branch of the fee reply and passed
     * into getOrderInfo.
     */
    private String product_title_str;
    private String product_des_str;
    private String product_price;
    private String notify_url_str;
    /**
     * Static, so the value from the latest Alipay reply is kept across instances; used as the
     * partner field.
     */
    public static String aliPayPid = "";
    public static String aliPayAccount = "";
    private String payTypes;
    /**
     * Static and empty until an Alipay fee reply stores the server's aliPaykey here; sign() uses
     * whatever it holds.
     */
    public static String RSA_PRIVATE = "";
    public static final String RSA_PUBLIC = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCnxj/9qwVfgoUh/y2W89L6BkRAFljhNhgPdyPuBV64bfQNN1PjbCzkIM6qRdKBoLPXmKKMiFYnkd6rAoprih3/PrQEB/VsW8OoM8fxn67UDYuyBTqA23MML9q1+ilIZwBC2AQ2UBVOrFXfFl75p6/B5KsiNG9zpgmLCUYuLkxpLQIDAQAB";
    float qianbaom;
    float shangxianma;
    float mfee;
    /**
     * Balance string from GetMyAccountInfo; stays null until that reply arrives and is parsed for
     * the balance check.
     */
    private String myRMB;
    private String ubgMaFee;
    private String ubgRMBFee;
    /**
     * 微信支付
     */
    private String appId;
    /**
     * These WeChat fields are copied from the fee reply and then into the PayReq by handler
     * message 0.
     */
    private String partnerId;
    private String prepayId;
    private String packageValue;
    private String nonceStr;
    private String timeStamp;
    private String sign;
    private String nonce_str;
    private String prepayIdStr;
    private String signStr;
    private String timeStampStr;

    /**
     * Both this and BorrowMa are read only when the list reply has at least one entry, and are
     * formatted in UPDATE.
     */
    private String ApprovalBorrowMa;//ApprovalBorrowMa  申请通过的易码
    private String BorrowMa;//BorrowMa  申请易码


    /**
     * 申请状态
     * 0：可申请
     * 1：审核中, 请等待
     * 2：审核通过，待支付
     * 3：可再次申请
     */
    private String state = "";

    /**
     * Two-decimal format for every amount shown, e.g. 1234.5 becomes "1234.50".
     */
    DecimalFormat df = new DecimalFormat("0.00");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_big_customer_apply_ma);
        // initView must run first because it loads uid, which the list request needs.
        initView();
        // The dialog stays up until the account-info reply or a failed list reply hides it.
        UIHelper2.showDialogForLoading(this, "加载中...", false);
        RequestClass.BigCustomerApplyMaList(mInterface,uid, this);
        // Registered here and unregistered in onDestroy.
        EventBus.getDefault().register(this);
    }

    /**
     * Runs on the main thread; only the "微信支付" message closes the screen, and other messages are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageEvent event) {
        if (event.getMessage().equals("微信支付")) {
           finish();
        }
    }

    /**
     * Loads uid, the password and real-name flags from the "settings" preferences, keeps an editor
     * for the WeChat branch, sets up the WeChat API and binds the two click targets.
     */
    private void initView() {
        SystemBar.initSystemBar(this);
        SharedPreferences sp = getSharedPreferences("settings", Activity.MODE_PRIVATE); // 获得相关资源
        uid = sp.getString("uid", "");
        editor = sp.edit();
        IsTradePassWord = sp.getString("IsTradePassWord", "");
        IsShiMing = sp.getString("IsShiMing", "");
        // The app id is registered before isWXAppInstalled and any sendReq call.
        msgApi = WXAPIFactory.createWXAPI(this, null);
        msgApi.registerApp("YOUR_WECHAT_APP_ID");
        haveInstallWX = msgApi.isWXAppInstalled();
        back = (ImageView) findViewById(R.id.back);
        txt_tittle = findViewById(R.id.txt_tittle);
        txt_state1 = findViewById(R.id.txt_state1);

        img_applyma_state = (ImageView) findViewById(R.id.img_applyma_state);
        et_applyma = (EditText) findViewById(R.id.et_applyma);
        bt_apply = (Button) findViewById(R.id.bt_apply);
        bt_apply.setOnClickListener(this);
        back.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; only the back arrow and the apply button are bound
        // to this listener.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.bt_apply:
                // state is "" until the list reply is parsed, so clicks before then match no
                // branch and do nothing.
                if (state.equals("0") || state.equals("3") ) {
                    if (TextUtils.isEmpty(et_applyma.getText().toString())) {
                        Toast.makeText(BigCustomerApplyMaActivity.this, "申请易码额度不能为空", Toast.LENGTH_SHORT).show();
                    }else {
                        // When real-name status is "1", the screen closes and ProtocolActivity
                        // opens; the amount is trimmed in the query string but passed untrimmed as
                        // the "Ma" extra.
                        if (TextUtils.equals("1", IsShiMing)) {
                            finish();
                            Intent intent = new Intent(BigCustomerApplyMaActivity.this, ProtocolActivity.class);
                            intent.putExtra("weburl", "http://app.example/webview/BusinessBorrowMaVoucher.aspx?UID=" + uid+"&BorrowMa="+et_applyma.getText().toString().trim());
                            intent.putExtra("type", "1");
                            intent.putExtra("title", "易码预支");
                            intent.putExtra("Ma", et_applyma.getText().toString());
                            startActivity(intent);
                        } else {
                            ToastUtils.showToast(this, "请先填写真实姓名和身份证");
                        }
                    }
                } else if(state.equals("2")){
                    // Dims the window to 0.4 alpha; the popup's dismiss listener restores it to 1.
                    // The balance argument is empty, so the detail text is blank.
                    WindowManager.LayoutParams params = getWindow().getAttributes();
                    params.alpha = 0.4f;
                    getWindow().setAttributes(params);
                    showPopupWindow(v, PayFee, "");
                }
                break;
        }
    }

    /**
     * One callback for every request, split by TAG; JSON parse errors are only printed and end
     * that branch.
     */
    RequestInterface mInterface = new RequestInterface() {

        @Override
        public void onRequestSuccess(String data, String TAG) {
            // On success this locks the amount field, hides the button and shows the "under
            // review" image.
            if (TAG.equals("BigCustomerApplyMa")) {
                try {
                    JSONObject object = new JSONObject(data);
                    if (object.getString("ResultFlag").equals("1")) {
                        et_applyma.setEnabled(false);
                        bt_apply.setVisibility(View.GONE);
                        img_applyma_state.setImageDrawable(getResources().getDrawable(R.drawable.apply_ma_state2));
                        Toast.makeText(BigCustomerApplyMaActivity.this, object.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(BigCustomerApplyMaActivity.this, object.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (TAG.equals("BigCustomerApplyMaList")) {
                try {
                    JSONObject object = new JSONObject(data);
                    if (object.getString("ResultFlag").equals("1")) {
                        JSONArray jsonArray = object.getJSONArray("ResultData");
                        // An empty ResultData means no application exists, so state "0" (can
                        // apply).
                        if (jsonArray.length() <= 0) {
                            state = "0";
                        } else {
                            // Only the first entry is read. Status "0" maps to state "1", "1" to
                            // "2", and "2" or "3" to "3"; any other Status leaves state unchanged.
                            JSONObject jsonObject = jsonArray.getJSONObject(0);
                            if (jsonObject.getString("Status").equals("0")) {
                                state = "1";
                            } else if (jsonObject.getString("Status").equals("1")) {
                                PayFee = jsonObject.getString("PayFee");//审核通过的支付费用
                                order_num_str = jsonObject.getString("OrderNumber");
                                state = "2";
                            } else if (jsonObject.getString("Status").equals("2")) {
                                state = "3";
                            } else if (jsonObject.getString("Status").equals("3")) {
                                state = "3";
                            }
                            // If either key is missing, getString throws and the account request
                            // below is not sent.
                            ApprovalBorrowMa = jsonObject.getString("ApprovalBorrowMa");
                            BorrowMa = jsonObject.getString("BorrowMa");
                        }
                        // Account info is requested only after the list is parsed, so the UPDATE
                        // redraw sees both results.
                        RequestClass.getMyAccountInfo(mInterface, uid, "", BigCustomerApplyMaActivity.this);
                    } else {
                        UIHelper2.hideDialogForLoading();
                        Toast.makeText(BigCustomerApplyMaActivity.this, object.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (TAG.equals("GetMyAccountInfo")) {
                // Hides the dialog opened in onCreate.
                UIHelper2.hideDialogForLoading();
                try {
                    JSONObject object = new JSONObject(data);
                    if (object.getString("ResultFlag").equals("1")) {
                        JSONObject jsonObject = object.getJSONObject("ResultData");
                        myRMB = jsonObject.getString("MyRMB");
                        // The redraw is routed through the handler's UPDATE case instead of being
                        // done here.
                        Message message = new Message();
                        message.what = UPDATE;
                        handler.sendMessage(message);
                    } else {
                        UIHelper2.hideDialogForLoading();
                        Toast.makeText(BigCustomerApplyMaActivity.this, object.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (TAG.equals("CheckMyTradePassword")) {
                try {
                    JSONObject object = new JSONObject(data);
                    if (object.getString("ResultFlag").equals("1")) {
                        Toast.makeText(BigCustomerApplyMaActivity.this, object.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                        UIHelper2.showDialogForLoading(BigCustomerApplyMaActivity.this, "加载中...", false);
                        // order_num_str comes from the list reply and payTypes from the pay
                        // button, both set before this point.
                        RequestClass.BigCustomerApplyMaFeePay(mInterface,order_num_str, payTypes, BigCustomerApplyMaActivity.this);

                    } else {
                        WindowManager.LayoutParams params = getWindow().getAttributes();
                        params.alpha = 0.4f;
                        getWindow().setAttributes(params);
                        showPopupWindow3(back);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (TAG.equals("BigCustomerApplyMaFeePay")) {
                try {
                    JSONObject object = new JSONObject(data);
                    if (object.getString("ResultFlag").equals("1")) {
                        // For balance payment ("1"), the server settles the fee itself, so success
                        // goes straight to the finish screen.
                        if (payTypes.equals("1")) {//余额
                            UIHelper2.hideDialogForLoading();
                            Intent it = new Intent(BigCustomerApplyMaActivity.this, PayFinishDetailActivity.class);
                            startActivity(it);
                            finish();
                        } else if (payTypes.equals("2")) {//支付宝
                            // For Alipay ("2"), the server supplies title, body, amount, notify
                            // url, partner, seller account and signing key; ALI_PAY then starts
                            // pay().
                            JSONObject ResultData = object.getJSONObject("ResultData");
                            product_title_str = ResultData.getString("aliTitle");
                            product_des_str = ResultData.getString("aliContant");
                            product_price = ResultData.getString("aliTotalMoney");
                            notify_url_str = ResultData.getString("notify_url");
                            aliPayPid = ResultData.getString("aliPayPid");
                            aliPayAccount= ResultData.getString("aliPayAccount");
                            RSA_PRIVATE= ResultData.getString("aliPaykey");
                            Message message1 = new Message();
                            message1.what = ALI_PAY;
                            handler.sendMessage(message1);
                        } else if (payTypes.equals("3")) {//微信

                            // For WeChat ("3"), the signed request fields are stored, and the
                            // order number, orderType "7" and weixinHelpBuyType "0" are committed
                            // to settings synchronously before message 0 sends the request.
                            JSONObject jsonObject = object.getJSONObject("ResultData");
                            appId = jsonObject.getString("appid");
                            partnerId = jsonObject.getString("mch_id");
                            prepayId = jsonObject.getString("prepay_id");
                            packageValue = jsonObject.getString("package");
                            nonceStr = jsonObject.getString("nonce_str");
                            timeStamp = jsonObject.getString("timestamp");
                            sign = jsonObject.getString("sign");
                            key = jsonObject.getString("key");
                            editor.putString("OrderNumber", order_num_str);
                            editor.putString("orderType", "7");
                            editor.putString("weixinHelpBuyType", "0");
                            editor.commit();
                            handler.sendEmptyMessage(0);
                        }

                    } else {
                        UIHelper2.hideDialogForLoading();
                        Toast.makeText(BigCustomerApplyMaActivity.this, object.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };
    private String key;

    private SharedPreferences.Editor editor;

    /**
     * Builds the payment-method sheet; fee is formatted into the price text, e.g. "12.5" shows as
     * "12.50元", and balance fills the detail text.
     */
    public void showPopupWindow(View v, String fee ,String  balance) {
        LayoutInflater mLayoutInflater = (LayoutInflater) this.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View mPopView = LayoutInflater.from(this).inflate(R.layout.popwindow_tjgoods_pay, null);
        ImageView cancle = (ImageView) mPopView.findViewById(R.id.img_cancle);
        final TextView txt_price = (TextView) mPopView.findViewById(R.id.txt_price);
        TextView txt_detail = (TextView) mPopView.findViewById(R.id.txt_paydetail);
        Button btn_pay = (Button) mPopView.findViewById(R.id.btn_pay);
        final RadioButton rb_zhifubao = (RadioButton) mPopView.findViewById(R.id.rb_zhifubao_partner);
        final RadioButton rb_yue = (RadioButton) mPopView.findViewById(R.id.rb_yue_partner);
        final RadioButton rb_weixin = (RadioButton) mPopView.findViewById(R.id.rb_weixin_partner);

        txt_price.setText(df.format(NumTypeExchange.StringToFload(fee)) + "元");
        txt_detail.setText(balance);
        // 创建PopupWindow实例
        final PopupWindow popWindow = new PopupWindow(mPopView,
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);

        // Restores full window alpha whenever the sheet closes, by any path.
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1f;
                getWindow().setAttributes(params);
            }
        });
        popWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        popWindow.setFocusable(true);
        popWindow.setOutsideTouchable(true);
        // 显示Popupwindow
        popWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.START, 0, 0);
        popWindow.showAsDropDown(v);

        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow.dismiss();
            }
        });

        // Each radio click unchecks the other two and sets payType: "2" Alipay, "1" balance, "3"
        // WeChat.
        rb_zhifubao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rb_zhifubao.setChecked(true);
                rb_yue.setChecked(false);
                rb_weixin.setChecked(false);
                payType = "2";
            }
        });
        rb_yue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rb_zhifubao.setChecked(false);
                rb_yue.setChecked(true);
                rb_weixin.setChecked(false);
                payType = "1";
            }
        });
        rb_weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rb_zhifubao.setChecked(false);
                rb_yue.setChecked(false);
                rb_weixin.setChecked(true);
                payType = "3";
            }
        });

        btn_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no method picked, payType is "" and only a toast is shown.
                if (payType.equals("1") || payType.equals("2") || payType.equals("3")) {
                    // Copied to payTypes because the reply handler reads that field to choose its
                    // branch.
                    payTypes = payType;
                    UIHelper2.showDialogForLoading(BigCustomerApplyMaActivity.this, "订单正在处理中，请不要进行其他操作...", false);
                    // Alipay needs no password; the sheet closes and the fee request goes out at
                    // once.
                    if (payType.equals("2")) {
                        popWindow.dismiss();
                        RequestClass.BigCustomerApplyMaFeePay(mInterface,order_num_str, payTypes, BigCustomerApplyMaActivity.this);
                    } else if (payType.equals("1")) {
                        // Balance check, e.g. myRMB "50.00" and PayFee "80.00" gives 50 < 80, so a
                        // toast is shown and the dialog is hidden.
                        if (NumTypeExchange.StringToFload(myRMB) < NumTypeExchange.StringToFload(PayFee)) {
                            UIHelper2.hideDialogForLoading();
                            Toast.makeText(BigCustomerApplyMaActivity.this, "余额不足请选择其他支付方式！", Toast.LENGTH_SHORT).show();
                        } else {
                            if (IsTradePassWord.equals("0")) {
                                UIHelper2.hideDialogForLoading();
                                ToastUtils.showToast(BigCustomerApplyMaActivity.this, "请前往个人信息设置支付密码");
                            } else if (IsTradePassWord.equals("1")) {
                                UIHelper2.hideDialogForLoading();
                                // The pay sheet closes before the password sheet opens; the window
                                // is dimmed again because the dismiss listener just restored it.
                                popWindow.dismiss();
                                WindowManager.LayoutParams params = getWindow().getAttributes();
                                params.alpha = 0.4f;
                                getWindow().setAttributes(params);
                                showPopupWindow3(back);
                            }
                        }
                    } else if (payType.equals("3")) {
                        if (haveInstallWX) {
                            popWindow.dismiss();
                            // StringToInt("3") - 1 sends 2 as the pay type in this request.
                            RequestClass.PayCourseOrder1(mInterface,order_num_str, NumTypeExchange.StringToInt(payType) - 1, BigCustomerApplyMaActivity.this);
                        } else {
                            UIHelper2.hideDialogForLoading();
                            ToastUtils.showToast(BigCustomerApplyMaActivity.this, "请前去安装微信");
                        }
                    }
                } else {
                    ToastUtils.showToast(BigCustomerApplyMaActivity.this, "请选择支付方式");
                }
            }
        });


    }

    /**
     * Stays "" until a radio is clicked, and as a field it keeps its value across popups.
     */
    private String payType = "";

    /**
     * Shows the six-digit password sheet; cancelling only closes it, and finishing sends the
     * entered password for the CheckMyTradePassword branch to handle.
     */
    private void showPopupWindow3(View v) {
        LayoutInflater mLayoutInflater = (LayoutInflater) this.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View mPopView = LayoutInflater.from(this).inflate(R.layout.popwindow_password, null);
        final PasswordView mPasswordInputView = (PasswordView) mPopView.findViewById(R.id.pwd_view);
        PopupWindow popWindow3 = new PopupWindow(mPopView,
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        popWindow3.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1f;
                getWindow().setAttributes(params);
            }
        });
        popWindow3.setAnimationStyle(R.style.mypopwindow_anim_style);
        popWindow3.setFocusable(true);
        popWindow3.setOutsideTouchable(true);
        popWindow3.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        popWindow3.showAsDropDown(v);
        // Final alias so the anonymous listeners below can dismiss the popup.
        final PopupWindow finalPopWindow = popWindow3;
        mPasswordInputView.setOnCancleInput(new OnPasswordInputCancle() {
            @Override
            public void inputCancle() {
                finalPopWindow.dismiss();
            }
        });
        mPasswordInputView.setOnFinishInput(new OnPasswordInputFinish() {
            @Override
            public void inputFinish() {
                finalPopWindow.dismiss();
                String pwd = mPasswordInputView.getStrPassword();
                RequestClass.checkMyTradePassword(mInterface , uid , pwd ,BigCustomerApplyMaActivity.this );
            }
        });

    }

    /**
     * Created with the no-argument constructor during construction, so it runs on the main
     * thread's looper and may touch views.
     */
    public Handler handler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    String result = (String) msg.obj;
                    PayResult payResult = new PayResult(result);
                    // 支付宝返回此次支付结果及加签
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // "9000" shows success and opens the finish screen; "8000" only shows a toast
                    // and leaves the dialog up; any other status just hides the dialog.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastUtils.showToast(BigCustomerApplyMaActivity.this, "支付成功");
                        Intent it = new Intent(BigCustomerApplyMaActivity.this, PayFinishDetailActivity.class);
                        startActivity(it);
                        finish();
                    } else {
                        if (TextUtils.equals(resultStatus, "8000")) {
                            ToastUtils.showToast(BigCustomerApplyMaActivity.this, "支付结果确认中");
                        } else {
                            UIHelper2.hideDialogForLoading();
                        }
                    }
                    break;
                }
                case ALI_PAY: {
                    pay();
                    break;
                }
                // Redraws for state "0" to "3"; an unmatched state such as "" changes nothing.
                case UPDATE: {
                    // 根据申请状态刷新界面
                    if (state.equals("0")) {
                        img_applyma_state.setImageDrawable(getResources().getDrawable(R.drawable.apply_ma_state1));
                        txt_state1.setText("可申请(请输入易码预支额度)\n");
                        txt_tittle.setText("请输入易码预支额度 \n");
                    } else if (state.equals("1")) {
                        txt_tittle.setText("易码预支额度(审核中, 请等待)\n");
                        et_applyma.setEnabled(false);

                        // e.g. BorrowMa "500" is shown as "500.00M".
                        et_applyma.setText(df.format(NumTypeExchange.StringToFload(BorrowMa)) + "M");
                        bt_apply.setVisibility(View.GONE);
                        img_applyma_state.setImageDrawable(getResources().getDrawable(R.drawable.apply_ma_state2));
                    } else if (state.equals("2")) {
                        txt_tittle.setText("易码预支费用(审核通过" + df.format(NumTypeExchange.StringToFload(ApprovalBorrowMa)) + "易码)");
                        et_applyma.setEnabled(false);
                        // e.g. PayFee "30" and ApprovalBorrowMa "500" give
                        // "30.00元(审核通过并可预支500.00易码)"; the button becomes the pay button.
                        et_applyma.setText(df.format(NumTypeExchange.StringToFload(PayFee)) + "元" + "(审核通过并可预支" + df.format(NumTypeExchange.StringToFload(ApprovalBorrowMa)) + "易码)");
                        bt_apply.setText("支付");
                        img_applyma_state.setImageDrawable(getResources().getDrawable(R.drawable.apply_ma_state3));
                    } else if (state.equals("3")) {
                        txt_tittle.setText("点击再次申请进行大宗易易码预支");
                        txt_state1.setText("可申请(请填写再次预支易码额度)\n");
                        img_applyma_state.setImageDrawable(getResources().getDrawable(R.drawable.apply_ma_state4));
                    }

                    break;
                }
                // Sends the WeChat pay request built from the fee reply; the outcome comes back
                // through the "微信支付" event.
                case 0: {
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
                }


                // Starts the UnionPay plugin with tn_str and mMode when tn_str is non-empty;
                // otherwise shows a toast.
                case 288: {
                    if (tn_str.equals("")) {
                        ToastUtils.showToast(BigCustomerApplyMaActivity.this, "网络数据出错，请重新加载！");
                    } else {
                        doStartUnionPayPlugin(BigCustomerApplyMaActivity.this, tn_str, mMode);
                    }
                    break;
                }
            }
        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides any loading dialog still showing, e.g. during a pending payment, and unregisters
        // from EventBus.
        UIHelper2.hideDialogForLoading();
        EventBus.getDefault().unregister(this);
    }


    public void doStartUnionPayPlugin(Activity activity, String tn,
                                      String mode) {
        // Hands the transaction number and mode to the UnionPay plugin, which opens its own
        // payment activity.
        UPPayAssistEx.startPayByJAR(activity, PayActivity.class, null, null,
                tn, mode);
    }


    @Override
    protected void onPause() {
        super.onPause();
    }


    /**
     * call alipay sdk pay. 调用SDK支付
     */
    public void pay() {
        // Builds the order string, RSA-signs it, URL-encodes the signature and appends it with the
        // sign type, giving orderInfo&sign="…"&sign_type="RSA".
        String orderInfo = this.getOrderInfo(product_title_str, product_des_str, product_price);
        String sign = this.sign(orderInfo);
        try {
            sign = URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        final String payInfo = orderInfo + "&sign=\"" + sign + "\"&"
                + this.getSignType();
        // PayTask.pay blocks until the user finishes, so it runs on a new thread and posts its
        // result to the handler as SDK_PAY_FLAG.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(BigCustomerApplyMaActivity.this);
                String result = alipay.pay(payInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * create the order info. 组装支付信息
     */
    public String getOrderInfo(String subject, String body, String price) {
        // 签约合作者身份ID
        String orderInfo = "partner=" + "\"" + aliPayPid + "\"";
        // 签约卖家支付宝账号
        orderInfo += "&seller_id=" + "\"" + aliPayAccount + "\"";
        // 商户网站唯一订单号
        orderInfo += "&out_trade_no=" + "\"" + order_num_str
                + "\"";

        // 商品名称
        orderInfo += "&subject=" + "\"" + subject + "\"";

        // 商品详情
        orderInfo += "&body=" + "\"" + body + "\"";

        // 商品金额
        orderInfo += "&total_fee=" + "\"" + price + "\"";

        // 服务器异步通知页面路径
        orderInfo += "&notify_url=" + "\"" + notify_url_str + "\"";
        // Fixed fields of the mobile security pay request follow the order-specific ones.
        orderInfo += "&service=" + "\"mobile.securitypay.pay\"";
        orderInfo += "&payment_type=" + "\"1\"";
        orderInfo += "&_input_charset=" + "\"utf-8\"";

        // 设置未付款交易的超时时间
        orderInfo += "&it_b_pay=\"30m\"";

        // 支付宝处理完请求后，当前页面跳转到商户指定页面的路径
        orderInfo += "&return_url=\"m.alipay.com\"";

        // Each value is wrapped in double quotes as-is, e.g. subject "A" yields &subject="A".
        return orderInfo;
    }

    /**
     * get the out_trade_no for an order. 生成商户订单号
     */
    private String getOutTradeNo() {
        // Ten digits of month, day and time plus a random int, cut to 15 characters, e.g.
        // "0312094501" + "123456789" gives "031209450112345".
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
        // Uses RSA_PRIVATE, which holds the aliPaykey from the latest Alipay fee reply.
        return SignUtils.sign(content, RSA_PRIVATE);
    }

    /**
     * get the sign type we use. 获取签名方式
     */
    private String getSignType() {
        // Must name the RSA algorithm that sign() uses, since it is sent next to the signature.
        return "sign_type=" + "\"RSA\"";
    }

}
