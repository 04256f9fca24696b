/*
 * Runs a merchant payment screen: it loads the merchant's name and logo, the user's balance and
 * whether installments are allowed, then creates an order from the entered amount and pays it by
 * balance, Alipay or WeChat. Each server call goes through RequestClass with mInterface as the
 * callback, and the branch taken depends on the funName it reports. Startup runs as a chain:
 * GetSJAccount, then GetMyAccountInfo, then GetUserInfoByIDs, with mHandler updating the UI.
 * Payment runs as a chain too: payFreePay, then a method popup, then a trade-password popup, then
 * CheckMyTradePassword, then payWithPaytype, then the SDK call; the steps share their state
 * through fields.
 */
package com.valsazo.qibangyilian.ui;

import android.annotation.SuppressLint;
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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ab.util.AbToastUtil;
import com.alipay.sdk.app.PayTask;
import com.blankj.utilcode.util.LogUtils;
import com.bumptech.glide.Glide;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.api.SystemBar;
import com.valsazo.qibangyilian.tool.MD5;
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
import com.valsazo.qibangyilian.view.AlertDialog;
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
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick handles every clickable view that initView wires up and picks its action by view id;
 * the NumberPicker, dialog and popup listeners are separate anonymous classes.
 */
public class FreePayNewActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * The `what` codes for mHandler: ALI_PAY makes the handler call pay(), SDK_PAY_FLAG carries
     * the Alipay result string from the pay thread, and UPDATE draws the merchant name and logo.
     */
    private static final int ALI_PAY = 3;
    private static final int SDK_PAY_FLAG = 1;
    public static final int UPDATE = 100;
    // 子商家id
    private String sJID;
    /**
     * Set from the payFreePay1 response and reused as the order id in the balance, Alipay and
     * WeChat requests and as out_trade_no in getOrderInfo, so it has to be set before any payment
     * method runs.
     */
    private String order_num_str;//订单编号
    // 产品描述
    private String product_des_str;
    // 商品名称
    private String product_title_str;
    // 产品价格（商品金额）
    private String product_price;
    // 应用ID
    private String appId;
    // 商家向财付通申请的商家id
    private String partnerId;
    // 预支付订单
    private String prepayId;
    // 随机串
    private String nonceStr;
    // 时间戳
    private String timeStamp;
    // 商家根据财付通文档填写的数据和签名
    private String packageValue;
    // 商家根据微信开放平台文档对数据做的签名
    private String sign;
    // 支付宝公钥
    public static final String RSA_PUBLIC = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCnxj/9qwVfgoUh/y2W89L6BkRAFljhNhgPdyPuBV64bfQNN1PjbCzkIM6qRdKBoLPXmKKMiFYnkd6rAoprih3/PrQEB/VsW8OoM8fxn67UDYuyBTqA23MML9q1+ilIZwBC2AQ2UBVOrFXfFl75p6/B5KsiNG9zpgmLCUYuLkxpLQIDAQAB";
    // 支付宝账户
    public static String aliPayAccount = "";
    // 支付宝merid
    public static String aliPayPid = "";
    // 微信要的
    private StringBuffer sb;
    /**
     * Only created in initView, which runs only when a uid is stored, and used in mHandler case 0
     * to send the WeChat PayReq.
     */
    private IWXAPI msgApi;

    /**
     * Holds the payment-method popup built by showPopupWindow so that payWithPaytype can dismiss
     * it; showPopupWindow3 uses a local popup of the same name and never touches this field.
     */
    private PopupWindow popupWindow;
    /**
     * Built in the payFreePay1 branch from the three amounts the server returns, and shown in the
     * method popup.
     */
    private String userPayDetail;
    // 支付宝商户私钥
    public static String RSA_PRIVATE = "";

    /**
     * Read from settings and parsed with Double.parseDouble in showPopupWindow, so it must hold a
     * parseable number by the time that popup opens.
     */
    private String AllSetMealMa;
    // notify_url;
    private String notify_url_str;
    /**
     * Comes from the WeChat response and is appended last, as "key=...", in genAppSign.
     */
    private String key;
    // 用户的余额
    private String myYue;
    private String uidStr;
    /**
     * A new random UUID on each onCreate, sent with GetUserInfoByIDs.
     */
    private String DeviceIdNum;
    private TextView txt_dianpu_name;
    private ImageView img_dianpu_logo;
    /**
     * The method popup acts only on "0" (asks the user to set a password) or "1" (opens the
     * password popup); onActivityResult can switch it to "1".
     */
    private String IsTradePassWord;
    /**
     * Stays "" until a radio button in the method popup is tapped; payWithPaytype sends "1" to the
     * balance request, "2" to the Alipay request and "3" to the WeChat request.
     */
    private String payType = "";
    /**
     * Found once in initView; in payWithPaytype it decides whether the WeChat request is sent at
     * all.
     */
    private boolean haveInstallWX = false;
    /**
     * The pay button that was clicked; it anchors the popups opened later from network callbacks,
     * which have no view of their own.
     */
    private View views;
    private EditText et_beizhu;
    private String BusinessAllName;
    private String BusinessHeaderImage;
    private String IsCanInstalments;
    private LinearLayout ll_staging;
    private ImageView btn_agree;
    private ImageView btn_delayed;
    private EditText et_payMoney;
    private TextView tv_youhuiquan;
    private TextView tv_periods;
    private EditText et_first;
    private SharedPreferences.Editor editor;
    /**
     * The last value the periods NumberPicker was scrolled to.
     */
    private int mSeletedIndex;
    /**
     * The total from payFreePay1, formatted with df and shown as the price in the method popup.
     */
    private String payRMB;
    /**
     * Starts from the value saved in settings, is refreshed from GetUserInfoByIDs and saved back,
     * and is sent unchanged in both payFreePay calls.
     */
    private String IsCanUseLiquidationDiscountCard;
    private RelativeLayout rl_yuohuiquan;
    // 银联支付流水号
    private String tn_str;
    /**
     * The mode string passed to the UnionPay plugin.
     */
    private String mMode = "00";

    /**
     * The uid, trade-password flag, quota and discount-card flag are read before the branch
     * because later requests need them. With no uid the login screen is started but this activity
     * stays open. EventBus is registered in both cases, so the unregister in onDestroy always has
     * a match.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_pay_new);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        SharedPreferences userSettings = getSharedPreferences("settings",
                Context.MODE_PRIVATE);
        uidStr = userSettings.getString("uid", "");
        IsTradePassWord = userSettings.getString("IsTradePassWord", "");
        AllSetMealMa = userSettings.getString("AllSetMealMa", "");
        editor = userSettings.edit();
        DeviceIdNum = UUID.randomUUID().toString();
        IsCanUseLiquidationDiscountCard = userSettings.getString("IsCanUseLiquidationDiscountCard", "");

        Intent intent = getIntent();
        // The merchant id from the "result" extra; it goes to GetSJAccount, GetMyAccountInfo,
        // payFreePay and the coupon screen.
        sJID = intent.getStringExtra("result");
        //判断uid是否存在，不存在就返回登陆页面
        if (uidStr != null && !uidStr.equals("")) {
            initView();
            // This dialog stays up until GetMyAccountInfo answers or GetSJAccount reports failure.
            UIHelper2.showDialogForLoading(FreePayNewActivity.this, "加载中...", false);
            RequestClass.getSJAccount(mInterface, sJID, this);
        } else {
            Intent loginIntent = new Intent(FreePayNewActivity.this, LoginActivity.class);
            startActivity(loginIntent);
        }
        EventBus.getDefault().register(this);
    }

    /**
     * Runs on the main thread because of ThreadMode.MAIN; a posted message equal to the
     * WeChat-payment text closes the screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageEvent messageEvent) {
        String msg = messageEvent.getMessage();
        if (msg.equals("微信支付")) {
            finish();
        }
    }

    /**
     * registerApp comes before isWXAppInstalled and before any sendReq. Every view wired to this
     * gets routed to onClick.
     */
    private void initView() {
        SystemBar.initSystemBar(this);
        sb = new StringBuffer();
        msgApi = WXAPIFactory.createWXAPI(this, null);
        // 将该app注册到微信
        msgApi.registerApp("YOUR_WECHAT_APP_ID");
        haveInstallWX = msgApi.isWXAppInstalled();
        img_dianpu_logo = (ImageView) findViewById(R.id.img_dianpu_logo);
        ImageView back_btn = (ImageView) findViewById(R.id.back);
        txt_dianpu_name = (TextView) findViewById(R.id.txt_dianpu_name);
        et_beizhu = (EditText) findViewById(R.id.et_beizhu);
        ll_staging = (LinearLayout) findViewById(R.id.ll_staging);
        btn_agree = (ImageView) findViewById(R.id.btn_agree);
        btn_delayed = (ImageView) findViewById(R.id.btn_delayed);
        et_first = (EditText) findViewById(R.id.et_first);
        tv_periods = (TextView) findViewById(R.id.tv_periods);
        tv_youhuiquan = (TextView) findViewById(R.id.tv_youhuiquan);
        Button bt_pay = (Button) findViewById(R.id.bt_pay);
        et_payMoney = (EditText) findViewById(R.id.et_payMoney);
        rl_yuohuiquan = (RelativeLayout) findViewById(R.id.rl_yuohuiquan);
        rl_yuohuiquan.setOnClickListener(this);

        back_btn.setOnClickListener(this);
        bt_pay.setOnClickListener(this);
        btn_delayed.setOnClickListener(this);
        btn_agree.setOnClickListener(this);
        tv_periods.setOnClickListener(this);
    }


    /**
     * The loading dialog is hidden here so that it does not outlive the activity when a request is
     * still pending; the unregister matches the register in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        UIHelper2.hideDialogForLoading();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.bt_pay:
                //支付订单
                String Total = et_payMoney.getText().toString().trim();//总价
                String bili = et_first.getText().toString().trim();//比例
                if (TextUtils.isEmpty(Total)) {
                    Total = "0";
                }
                if (TextUtils.isEmpty(bili)) {
                    bili = "0";
                }
                // The order is created only when the total is strictly greater than the
                // first-payment field. Total "100" with first "20" goes ahead; total "50" with
                // first "50" gets the error toast.
                if (TextUtils.isEmpty(et_payMoney.getText().toString().trim())
                        || Double.valueOf(Total) <= Double.valueOf(bili)
                ) {
                    Toast.makeText(FreePayNewActivity.this, "请输入正确的商品价值", Toast.LENGTH_SHORT).show();
                } else {
                    // The button is saved as the popup anchor for the payFreePay1 callback.
                    views = v;
                        LogUtils.d("是否延时", IsDelayedFinishOrder);
                        // With installments on, the first payment and the shown period count are
                        // sent. With installments off, both are sent as "0", whatever the disabled
                        // fields hold.
                        if (isAgree == 1) {
                            RequestClass.payFreePay(mInterface, uidStr, sJID, et_payMoney.getText().toString().trim(),
                                    et_beizhu.getText().toString().trim(), DiscountId, String.valueOf(isAgree), et_first.getText().toString().trim(),
                                    tv_periods.getText().toString().trim(), IsCanUseLiquidationDiscountCard, IsDelayedFinishOrder, this);
                        } else {
                            RequestClass.payFreePay(mInterface, uidStr, sJID, et_payMoney.getText().toString().trim(),
                                    et_beizhu.getText().toString().trim(), DiscountId, String.valueOf(isAgree), "0", "0",
                                    IsCanUseLiquidationDiscountCard, IsDelayedFinishOrder, this);
                        }
                }
                break;
            // Turns installments on or off. When on, the first-payment and period fields are
            // enabled and the coupon row is hidden, so a coupon and installments can't be picked
            // together.
            case R.id.btn_agree:
                if (isAgree == 0) {
                    isAgree = 1;
                    btn_agree.setBackground(getResources().getDrawable(R.drawable.selected));
                    et_first.setEnabled(true);
                    tv_periods.setEnabled(true);
                    rl_yuohuiquan.setVisibility(View.GONE);
                } else {
                    isAgree = 0;
                    btn_agree.setBackground(getResources().getDrawable(R.drawable.select));
                    et_first.setEnabled(false);
                    tv_periods.setEnabled(false);
                    rl_yuohuiquan.setVisibility(View.VISIBLE);
                }
                break;
            // IsDelayedFinishOrder ("1"/"0") is kept in step with isDelayed and is sent as is in
            // payFreePay.
            case R.id.btn_delayed:
                if (!isDelayed) {
                    IsDelayedFinishOrder="1";
                    isDelayed = true;
                    btn_delayed.setBackground(getResources().getDrawable(R.drawable.selected));
                } else {
                    IsDelayedFinishOrder="0";
                    isDelayed = false;
                    btn_delayed.setBackground(getResources().getDrawable(R.drawable.select));
                }
                break;
            // Request code 1 sends the chosen coupon back to onActivityResult.
            case R.id.rl_yuohuiquan:
                Intent intent = new Intent(FreePayNewActivity.this, YouHuiQuanNewActivity.class);
                intent.putExtra("uid", uidStr);
                intent.putExtra("bid", sJID);
                intent.putExtra("flag", "pay");
                startActivityForResult(intent, 1);
                break;
            // The picker offers 3 to 12 and wraps, starting at 3. `periods` changes only when the
            // wheel is scrolled, so pressing OK without scrolling writes the field's current
            // value, "3" at first; scrolling to 6 and pressing OK shows "6".
            case R.id.tv_periods:
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
                builder.setTitle("分期期数");
                View view = LayoutInflater.from(this).inflate(R.layout.periods_dialog, null);
                NumberPicker numberPicker = view.findViewById(R.id.np_periods);
                numberPicker.setMinValue(3);
                numberPicker.setMaxValue(12);
                numberPicker.setValue(3);
                numberPicker.setWrapSelectorWheel(true);
                numberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker numberPicker, int i, int i1) {
                        mSeletedIndex = i1;//选中项
                        periods = String.valueOf(mSeletedIndex);
                    }
                });
                builder.setView(view);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        tv_periods.setText(periods);
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                });
                builder.create();
                builder.show();
                break;
            default:
                break;
        }
    }
    /**
     * Shows the trade-password popup. On completion it dismisses itself and sends the entered
     * password to CheckMyTradePassword, and that response decides whether payment goes on. Callers
     * dim the window to 0.4 before calling.
     */
    private void showPopupWindow3(View v) {
        // 利用layoutInflater获得View
        LayoutInflater layoutInflater = (LayoutInflater) this
                .getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = LayoutInflater.from(this).inflate(R.layout.popwindow_password, null);
        PasswordView mPasswordInputView = (PasswordView) view.findViewById(R.id.pwd_view);
        final PopupWindow popupWindow = new PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow
                .setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // Sets the window alpha back to full, undoing the dimming the caller
                        // applied before showing the popup.
                        WindowManager.LayoutParams lp = getWindow().getAttributes();
                        lp.alpha = 1f;
                        getWindow().setAttributes(lp);
                    }
                });
        // 设置动画效果
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        // 这个是为了点击“返回Back”也能使其消失
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow
                .showAtLocation(v, Gravity.BOTTOM, 0, 0);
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
                // Keeps the anchor current so that a failed password check can reopen this popup
                // in the same place.
                views = v;
                String pwd = mPasswordInputView.getStrPassword();
                RequestClass.checkMyTradePassword(mInterface, uidStr, pwd, FreePayNewActivity.this);
            }
        });
    }
    /**
     * Shows the payment-method popup with the order total, the payment breakdown and either the
     * fee-free quota or the balance. The radio buttons set payType, and the pay button goes on to
     * the password popup.
     */
    private void showPopupWindow(View v) {
        // 利用layoutInflater获得View
        LayoutInflater layoutInflater = (LayoutInflater) this
                .getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = LayoutInflater.from(this).inflate(R.layout.popwindow_tjgoods_pay, null);
        ImageView img_cancle = (ImageView) view.findViewById(R.id.img_cancle);
        TextView txt_price = (TextView) view.findViewById(R.id.txt_price);
        TextView tv_num = (TextView) view.findViewById(R.id.tv_num);
        Button btn_pay = (Button) view.findViewById(R.id.btn_pay);
        final RadioButton rb_zhifubao = view.findViewById(R.id.rb_zhifubao_partner);
        final RadioButton rb_yue = view.findViewById(R.id.rb_yue_partner);
        final RadioButton rb_weixin = view.findViewById(R.id.rb_weixin_partner);
        TextView txt_paydetail = view.findViewById(R.id.txt_paydetail);
        txt_paydetail.setText(userPayDetail);
        // df keeps two decimals, so a total that converts to 12.5 shows as "12.50元".
        String pay=df.format(NumTypeExchange.StringToFload(payRMB));
        txt_price.setText(pay + "元");
        LogUtils.d("手续费额度",AllSetMealMa);
        // A positive quota is shown in place of the balance, for example "余额(免手续费额度：30)";
        // otherwise the label shows myYue.
        if (Double.parseDouble(AllSetMealMa) > 0) {
            tv_num.setText("余额(免手续费额度：" + AllSetMealMa + ")");
        } else {
            tv_num.setText("余额(" + myYue + ")");
        }

        // 设置PopupWindow的宽高
        popupWindow = new PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow
                .setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        WindowManager.LayoutParams lp = getWindow().getAttributes();
                        lp.alpha = 1f;
                        getWindow().setAttributes(lp);
                    }
                });
        // 设置动画效果
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        // 这个是为了点击“返回Back”也能使其消失
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow
                .showAtLocation(v, Gravity.START | Gravity.BOTTOM, 0, 0);
        popupWindow.showAsDropDown(v);

        img_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // Each button unchecks the other two by hand and sets payType, so only one method is
        // checked at a time.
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

        // A method must be picked first. IsTradePassWord "0" only asks the user to set a password,
        // while "1" dims the window and opens the password popup anchored at the pay button.
        btn_pay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (payType.equals("1") || payType.equals("2") || payType.equals("3")) {
                    UIHelper2.showDialogForLoading(FreePayNewActivity.this, "订单正在处理中，请不要进行其他操作...", false);
                    if (IsTradePassWord.equals("0")) {
                        UIHelper2.hideDialogForLoading();
                        ToastUtils.showToast(FreePayNewActivity.this, "请前往个人信息设置支付密码");
                    } else if (IsTradePassWord.equals("1")) {
                        UIHelper2.hideDialogForLoading();
                        android.view.WindowManager.LayoutParams lp = getWindow().getAttributes();
                        lp.alpha = 0.4f;
                        getWindow().setAttributes(lp);
                        showPopupWindow3(views);
                    }
                } else {
                    AlertDialog alertDialog = new AlertDialog(FreePayNewActivity.this).builder()
                            .setTitle("提示")
                            .setMsg("请选择一种支付方式！")
                            .setPositiveButton("知道了", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            });
                    alertDialog.show();
                }
            }
        });
    }

    /**
     * Called only after the password check succeeds, and branches on the payType field. For
     * balance it sends the balance request directly. For Alipay it dismisses the method popup and
     * asks the server for order parameters. For WeChat it does the same, but only when the app was
     * found installed.
     */
    private void payWithPaytype(String payType2) {
        if (payType.equals("1")) {
            RequestClass.FreePayYuePayRequest(mInterface, order_num_str, uidStr, this);
        } else if (payType.equals("2")) {
            UIHelper2.hideDialogForLoading();
            android.view.WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.alpha = 0.4f;
            getWindow().setAttributes(lp);
            showPopupWindow3(views);
            popupWindow.dismiss();
            RequestClass.GetFreePayAlipayRequest(mInterface, order_num_str, uidStr, this);
        } else if (payType.equals("3")) {
            UIHelper2.hideDialogForLoading();
            android.view.WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.alpha = 0.4f;
            getWindow().setAttributes(lp);
            showPopupWindow3(views);
            if (haveInstallWX) {
                popupWindow.dismiss();
                RequestClass.FreePayWeixinPayRequest(mInterface, order_num_str, uidStr, this);
            } else {
                UIHelper2.hideDialogForLoading();
                ToastUtils.showToast(FreePayNewActivity.this, "请前去安装微信");
            }

        }
    }

    /**
     * Handles every RequestClass response. It parses the string as JSON and usually treats
     * ResultFlag "1" as success; on failure it shows ResultMsg. A JSONException is only printed.
     */
    RequestInterface mInterface = new RequestInterface() {

        @Override
        public void onRequestSuccess(String jsonStr, String funName) {
            // Hides the startup dialog, then shows it again before GetUserInfoByIDs, whose branch
            // hides it.
            if (funName.equals("GetMyAccountInfo")) {
                UIHelper2.hideDialogForLoading();
                try {
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    String ResultFlag = jsonObject.getString("ResultFlag");
                    if (ResultFlag.equals("1")) {
                        UIHelper2.showDialogForLoading(FreePayNewActivity.this, "加载中...", false);
                        RequestClass.GetUserInfoByIDs(mInterface, uidStr, DeviceIdNum, FreePayNewActivity.this);
                        JSONObject object = jsonObject.getJSONObject("ResultData");
                        myYue = object.getString("MyRMB");
                    } else {
                        String ResultMsg = jsonObject.getString("ResultMsg");
                        Toast.makeText(FreePayNewActivity.this, ResultMsg, Toast.LENGTH_SHORT)
                                .show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (funName.equals("payFreePay1")) {
                try {
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    String resultFlag = jsonObject.getString("ResultFlag");
                    if (resultFlag.equals("1")) {
                        JSONObject obj = jsonObject.getJSONObject("ResultData");
                        order_num_str = obj.getString("ordernumber");
                        order_num_str = obj.getString("ordernumber");
                        payRMB = obj.getString("userNeedAllRMB");
							userPayDetail = "支付详情：" + df.format(NumTypeExchange.StringToFload(obj.getString("userNeedPayMa"))) + "M+" +
                                df.format(NumTypeExchange.StringToFload(obj.getString("userNeedBuxian"))) + "元(补现)+" +
                                df.format(NumTypeExchange.StringToFload(obj.getString("userNeedPayMaFee"))) + "元（M管理费）";

                        // commit writes these flags to settings synchronously, before any payment
                        // UI opens.
                        editor.putString("OrderNumber",order_num_str);
                        editor.putString("payFreePay","1");
                        editor.putString("weixinHelpBuyType","0");
                        editor.commit();


                        // When a cash top-up is needed, the user must confirm before the method
                        // popup opens; Cancel only closes the dialog.
                        if (obj.getDouble("userNeedBuxian") > 0) {
                            AlertDialog alertDialog = new AlertDialog(FreePayNewActivity.this).builder()
                                    .setTitle("提示")
                                    .setMsg("您购买该产品需要补现, 是否继续购买?")
                                    .setNegativeButton("取消", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                        }
                                    })
                                    .setPositiveButton("继续", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            android.view.WindowManager.LayoutParams lp = getWindow().getAttributes();
                                            lp.alpha = 0.4f;
                                            getWindow().setAttributes(lp);
                                            showPopupWindow(views);
                                        }
                                    });
                            alertDialog.show();
                        } else {
                            android.view.WindowManager.LayoutParams lp = getWindow().getAttributes();
                            lp.alpha = 0.4f;
                            getWindow().setAttributes(lp);
                            showPopupWindow(views);
                        }

                    } else {
                        String msg = jsonObject.getString("ResultMsg");
                        Toast.makeText(FreePayNewActivity.this, msg, Toast.LENGTH_SHORT)
                                .show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (funName.equals("FreePayYuePayRequest")) {
                try {
                    // An empty body shows a toast and stops before parsing, which would otherwise
                    // throw.
                    if (jsonStr.equals("")) {
                        AbToastUtil.showToast(FreePayNewActivity.this, "暂无数据");
                        return;
                    }
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    String ResultFlag = jsonObject.getString("ResultFlag");
                    // Only "0" counts as failure (insufficient balance). Any other flag counts as
                    // success, opens the order list with type "0" and closes this screen.
                    if (ResultFlag.equals("0")) {
                        Toast.makeText(FreePayNewActivity.this, "支付失败,你的余额不足", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(FreePayNewActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        Intent intent=new Intent(FreePayNewActivity.this,FreePayOrderActivity.class);
                        intent.putExtra("type","0");
                        startActivity(intent);
                        finish();
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    ToastUtils.showToast(FreePayNewActivity.this, "网络数据出错，请重新加载！");
                }
            } else if (funName.equals("GetFreePayAlipayRequest")) {
                try {
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    String resultFlag = jsonObject.getString("ResultFlag");
                    // Stores the order text, amount, notify URL, account, partner id and signing
                    // key in fields, some of them static, then makes mHandler call pay(), which
                    // reads them.
                    if (resultFlag.equals("1")) {
                        JSONObject obj = jsonObject.getJSONObject("ResultData");
                        product_title_str = obj.getString("aliTitle");
                        product_des_str = obj.getString("aliContant");
                        product_price = obj.getString("aliTotalMoney");
                        notify_url_str = obj.getString("notify_url");
                        aliPayAccount = obj.getString("aliPayAccount");
                        aliPayPid = obj.getString("aliPayPid");
                        RSA_PRIVATE = obj.getString("aliPaykey");
                        mHandler.sendEmptyMessage(ALI_PAY);
                    } else {
                        UIHelper2.hideDialogForLoading();
                        String msg = jsonObject.getString("ResultMsg");
                        Toast.makeText(FreePayNewActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (funName.equals("GetSJAccount")) {
                try {
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    String resultFlag = jsonObject.getString("ResultFlag");
                    // Saves the merchant name and logo for the UPDATE case, then requests the
                    // user's account info as the next startup step.
                    if (resultFlag.equals("1")) {
                        JSONObject obj = jsonObject.getJSONObject("ResultData");
                        BusinessAllName = obj.getString("BusinessAllName");
                        BusinessHeaderImage = obj.getString("BusinessHeaderImage");
                        Message message = new Message();
                        message.what = UPDATE;
                        mHandler.sendMessage(message);
                        RequestClass.getMyAccountInfo(mInterface, uidStr, sJID, FreePayNewActivity.this);
                    } else {
                        String msg = jsonObject.getString("ResultMsg");
                        Toast.makeText(FreePayNewActivity.this, msg, Toast.LENGTH_SHORT).show();
                        UIHelper2.hideDialogForLoading();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (funName.equals("FreePayWeixinPayRequest")) {
                try {
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    String resultFlag = jsonObject.getString("ResultFlag");
                    // Stores the prepay fields and the signing key; handler case 0 builds and
                    // signs the request from them.
                    if (resultFlag.equals("1")) {
                        JSONObject obj = jsonObject.getJSONObject("ResultData");
                        appId = obj.getString("appid");
                        partnerId = obj.getString("mch_id");
                        prepayId = obj.getString("prepay_id");
                        packageValue = obj.getString("package");
                        nonceStr = obj.getString("nonce_str");
                        timeStamp = obj.getString("timestamp");
                        sign = obj.getString("sign");
                        key = obj.getString("key");
                        mHandler.sendEmptyMessage(0);
                    } else {
                        UIHelper2.hideDialogForLoading();
                        String msg = jsonObject.getString("ResultMsg");
                        Toast.makeText(FreePayNewActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (funName.equals("CheckMyTradePassword")) {
                try {
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    String ResultFlag = jsonObject.getString("ResultFlag");
                    // Success goes on to the chosen method. On failure the error is shown and the
                    // window is dimmed again, because the popup's dismiss listener has already
                    // reset the alpha, before the password popup reopens.
                    if (ResultFlag.equals("1")) {
                        payWithPaytype(payType);
                    } else {
                        String ResultMsg = jsonObject.getString("ResultMsg");
                        Toast.makeText(FreePayNewActivity.this, ResultMsg, Toast.LENGTH_SHORT)
                                .show();
                        android.view.WindowManager.LayoutParams lp = getWindow()
                                .getAttributes();
                        lp.alpha = 0.4f;
                        getWindow().setAttributes(lp);
                        showPopupWindow3(views);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (funName.equals("GetUserInfoByIDs")) {
                UIHelper2.hideDialogForLoading();
                try {
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    JSONObject data = jsonObject.getJSONObject("ResultData");
                    IsCanInstalments = data.getString("IsCanInstalments");

                    IsCanUseLiquidationDiscountCard = data.getString("IsCanUseLiquidationDiscountCard");
                    editor.putString("IsCanUseLiquidationDiscountCard",IsCanUseLiquidationDiscountCard);
                    editor.apply();

                    Message message = new Message();
                    message.what = 2;
                    mHandler.sendMessage(message);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Created on the main thread during construction, so handleMessage runs on the UI thread even
     * for messages posted from the Alipay pay thread.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // The six pairs are added in key order (appid, noncestr, package, partnerid,
                // prepayid, timestamp), and genAppSign joins them in that order, so the order of
                // the adds decides the signature.
                case 0:
                    PayReq req = new PayReq();
                    // 在支付之前，如果应用没有注册到微信，应该先调用IWXAPI的registerApp方法，将应用注册到微信
                    req.appId = appId;
                    req.partnerId = partnerId;
                    // 预支付订单
                    req.prepayId = prepayId;
                    req.packageValue = packageValue;
                    // 随机串
                    req.nonceStr = nonceStr;
                    // 时间戳
                    req.timeStamp = timeStamp;
                    List<NameValuePair> signParams = new LinkedList<>();
                    signParams.add(new BasicNameValuePair("appid", req.appId));
                    signParams.add(new BasicNameValuePair("noncestr",
                            req.nonceStr));
                    signParams.add(new BasicNameValuePair("package",
                            req.packageValue));
                    signParams.add(new BasicNameValuePair("partnerid",
                            req.partnerId));
                    signParams.add(new BasicNameValuePair("prepayid",
                            req.prepayId));
                    signParams.add(new BasicNameValuePair("timestamp",
                            req.timeStamp));
                    req.sign = genAppSign(signParams);
                    msgApi.sendReq(req);
                    break;
                // "9000" counts as success and opens the order list, "8000" shows a toast that the
                // result is still being confirmed, and any other status only hides the loading
                // dialog.
                case SDK_PAY_FLAG: {
                    String resultInfo = (String) msg.obj;
                    PayResult payResult = new PayResult(resultInfo);
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        ToastUtils.showToast(FreePayNewActivity.this, "支付成功");
                        Intent intent=new Intent(FreePayNewActivity.this,FreePayOrderActivity.class);
                        intent.putExtra("type","0");
                        startActivity(intent);
                        finish();
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        ToastUtils.showToast(FreePayNewActivity.this, "支付结果确认中");
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        UIHelper2.hideDialogForLoading();
                    }
                    break;
                }
                case ALI_PAY: {
                    pay();
                    break;
                }
                // An empty image path or name is skipped, so the layout defaults stay in place.
                case UPDATE:
                    if (!BusinessHeaderImage.equals("")) {
                        Glide.with(FreePayNewActivity.this).load("http://images.example" + BusinessHeaderImage).thumbnail(0.5f).into(img_dianpu_logo);
                    }
                    if (!BusinessAllName.equals("")) {
                        txt_dianpu_name.setText(BusinessAllName);
                    }
                    break;
                case 288:
                    // 进行银联支付
                    if (tn_str.equals("")) {
                        ToastUtils.showToast(FreePayNewActivity.this, "网络数据出错，请重新加载！");
                    } else {
                        doStartUnionPayPlugin(FreePayNewActivity.this, tn_str, mMode);
                    }
                    break;
                // Only the exact string "1" shows the installment section, and "1".equals also
                // handles a null value.
                case 2:
                    if ("1".equals(IsCanInstalments)) {
                        ll_staging.setVisibility(View.VISIBLE);
                    } else {
                        ll_staging.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Builds the order string, signs it with RSA_PRIVATE, URL-encodes only the signature and
     * appends it with the sign type. PayTask.pay blocks while the Alipay UI runs, so it runs on a
     * new thread, and its result string comes back to mHandler as SDK_PAY_FLAG.
     */
    public void pay() {
        // 订单
        Log.e("payali", "===" + product_title_str + "=b==" + product_des_str + "===" + product_price);
        Log.i("===", product_title_str + "=b==" + product_des_str + "===" + product_price);
        String orderInfo = getOrderInfo(product_title_str, product_des_str,
                product_price);
        Log.i("===", orderInfo.toString());
        // 对订单做RSA 签名
        String sign = sign(orderInfo);
        Log.i("===sign", sign.toString());
        try {
            // 仅需对sign 做URL编码
            sign = URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // 完整的符合支付宝参数规范的订单信息
        final String payInfo = orderInfo + "&sign=\"" + sign + "\"&"
                + getSignType();
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(FreePayNewActivity.this);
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
        orderInfo += "&out_trade_no=" + "\"" + order_num_str + "\"";

        // 商品名称
        orderInfo += "&subject=" + "\"" + subject + "\"";

        // 商品详情
        orderInfo += "&body=" + "\"" + body + "\"";

        // 商品金额
        orderInfo += "&total_fee=" + "\"" + price + "\"";

        // 服务器异步通知页面路径
        orderInfo += "&notify_url=" + "\"" + notify_url_str
                + "\"";

        // 服务接口名称， 固定值
        orderInfo += "&service=\"mobile.securitypay.pay\"";

        // 支付类型， 固定值
        orderInfo += "&payment_type=\"1\"";

        // 参数编码， 固定值
        orderInfo += "&_input_charset=\"utf-8\"";

        // 设置未付款交易的超时时间
        orderInfo += "&it_b_pay=\"30m\"";

        // return_url is appended last, after the fixed service, payment_type, charset and
        // 30-minute timeout pairs.
        return orderInfo +  "&return_url=\"m.alipay.com\"";

    }

    // 银联支付
    public void doStartUnionPayPlugin(Activity activity, String tn, String mode) {
        UPPayAssistEx.startPayByJAR(activity, PayActivity.class, null, null,
                tn, mode);


    }

    // 获取支付宝签名
    private String sign(String content) {
        return SignUtils.sign(content, RSA_PRIVATE);
    }

    private String getSignType() {
        return "sign_type=\"RSA\"";
    }

    /**
     * Joins each pair as name=value&, appends key=<key>, takes the MD5 digest and upper-cases it.
     * For example, appid=A and noncestr=N with key K give the MD5 of "appid=A&noncestr=N&key=K".
     * The local sb hides the field, so the text is also added to the field through this.sb.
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
        String appSign = MD5.getMessageDigest(sb.toString().getBytes());
        this.sb.append("sign str\n" + sb.toString() + "\n\n");
        return appSign.toUpperCase();
    }

    @SuppressLint("SimpleDateFormat")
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

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * "0" means no coupon; it is set from the coupon screen in onActivityResult.
     */
    private String DiscountId = "0";//优惠券id
    /**
     * Sent as a string in payFreePay; isDelayed mirrors it so the toggle knows which way to
     * switch.
     */
    private String IsDelayedFinishOrder = "0";//是否延时
    private boolean isDelayed = false;
    /**
     * 0 or 1, sent as String.valueOf(isAgree); 1 also makes payFreePay send the first payment and
     * periods.
     */
    private int isAgree = 0;//是否同意
    /**
     * Starts at "3" to match the picker's minimum.
     */
    private String periods = "3";//期数
    
    /**
     * Two fixed decimals, so 7 shows as "7.00" and 3.456 as "3.46".
     */
    DecimalFormat df = new DecimalFormat("0.00");
    
    /**
     * Request code 0 closes the screen whatever the result. A result with requestCode 6 and
     * resultCode 669 sets IsTradePassWord to "1", so the method popup will open the password
     * popup. A coupon result stores its id and forces installments off, and it also disables the
     * installment toggle so the two stay exclusive.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 6 && resultCode == 669) {
            IsTradePassWord = "1";
        }

        if (requestCode == 0) {
            finish();
        }
        if (requestCode == 1 && resultCode == 1 && data != null) {
            DiscountId = data.getStringExtra("id");
            tv_youhuiquan.setText("使用易易红包（已选用）");
            isAgree = 0;
            btn_agree.setBackground(getResources().getDrawable(R.drawable.select));
            et_first.setEnabled(false);
            tv_periods.setEnabled(false);
            btn_agree.setEnabled(false);
        }
    }
}
