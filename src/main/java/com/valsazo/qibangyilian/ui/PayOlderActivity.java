/*
 * Lets a user pay an order by splitting its total between an "M" amount typed into a field and a
 * cash remainder paid from the account balance, by Alipay or by WeChat Pay. On creation it reads
 * the order and user flags from intent extras and the "settings" preferences. It then chains
 * server calls through one RequestInterface and a main-thread Handler: merchant account, then the
 * user's account, then fee rates, each reply posting the message that starts the next step. A text
 * watcher checks every edit of the amount and recomputes the fees and the cash remainder into
 * shared fields that the pay button and later payment replies read. Replies to the payment calls
 * then finish a balance payment, run Alipay's PayTask on a background thread, or send a WeChat
 * PayReq.
 */
package com.valsazo.qibangyilian.ui;

import android.app.Activity;
import android.content.DialogInterface;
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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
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
import com.valsazo.qibangyilian.view.UIHelper;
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
 * 支付订单
 * 
 */
public class PayOlderActivity extends Activity implements View.OnClickListener {
	/**
	 * Message code for the Alipay result, posted from the payment thread back to mHandler.
	 */
	private static final int SDK_PAY_FLAG = 1;
	/**
	 * Message code that makes mHandler call pay() once the AliPayRequest reply has filled in the
	 * order and signing fields.
	 */
	private static final int ALI_PAY = 3;
	/**
	 * Message code posted after the fee rates arrive; it may prefill the amount field.
	 */
	private static final int RATE = 666;

	RadioButton rb_zhifubao;
	RadioButton rb_yue;
	RadioButton rb_weixin;
	Button bt_topay;
	private TextView pay_num;
	private ImageView back;
	/**
	 * Merchant id from the "bId" extra, sent with the merchant and account requests.
	 */
	private String bID;
	/**
	 * Text from the account reply; for trading-business users it caps the typed M amount, and
	 * getInitData turns an empty value into "0".
	 */
	private String CanUseMa;
	/**
	 * Merchant rebate quota from the merchant reply; the pay button divides it by backMaRate to
	 * find how much of a cash remainder it can still cover.
	 */
	private float SJZHaocaiguiCanUseMa;
	private String backMaRate;
	private String userType;
	private String IsTradePassWord;
	private String isTradeingArea;

	/**
	 * Stays 0 until a radio button is tapped; the radios set 1 for balance, 2 for Alipay and 3 for
	 * WeChat, and the PayOrder reply branches on it.
	 */
	int payMethod;
	private static final int GetMyAccountInfo = 66;
	/**
	 * Order total read from the "totalPrice" or "orderMoney" extra; it is the upper bound for the
	 * typed M amount and the base for the cash remainder.
	 */
	float totalPay;
	Editable str;
	private TextView pay_payM_poundage;
	private TextView pay_money_num;
	/**
	 * M_poundage is the fee on the M part and RMB_poundage the fee on the cash part; both are
	 * recomputed by getData and getInitData.
	 */
	float M_poundage;
	float RMB_poundage;

	private String myRMB;
	private String myMa;
	private String uidStr;
	private EditText pay_yima_num;
	/**
	 * payRMB is totalPay minus payM, the part that must be paid in cash.
	 */
	float payRMB;
	float payM;
	float mfee;
	float qianbaom;
	/**
	 * Portion of the balance applied to the order: payRMB when the balance covers it, otherwise 0.
	 */
	float payAccountRMB;
	private String ubgMaFee;
	private String ubgRMBFee;
	/**
	 * Order type from the intent; "0" shows the shipping-fee row and adds that fee to the balance
	 * check.
	 */
	private String ordertype;
	/**
	 * Spendable M, which is MyMa or TradeingZhaocaigui minus FrozenMa; the amount watcher rejects
	 * any entry above it.
	 */
	private float myma;
	private TextView tv_myM;
	private TextView tv_myMRB;
	private String IsTradingBusiness;
	float shangxianma;
	private View view;
	private View views;
	/**
	 * Formats to two decimals, so 12.5 becomes "12.50".
	 */
	DecimalFormat df = new DecimalFormat("0.00");

	private String product_price;
	private String notify_url_str;
	private String product_title_str;
	private String product_des_str;
	
	public static final String RSA_PUBLIC = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCnxj/9qwVfgoUh/y2W89L6BkRAFljhNhgPdyPuBV64bfQNN1PjbCzkIM6qRdKBoLPXmKKMiFYnkd6rAoprih3/PrQEB/VsW8OoM8fxn67UDYuyBTqA23MML9q1+ilIZwBC2AQ2UBVOrFXfFl75p6/B5KsiNG9zpgmLCUYuLkxpLQIDAQAB";
	/**
	 * These three are static, so each AliPayRequest reply overwrites them for every instance of
	 * this activity.
	 */
	public static String aliPayPid=""; // 商户PID
	public static String aliPayAccount=""; // 商户收款账号
	public static String RSA_PRIVATE = "";

	private TextView tv_pay_youfei;
	private String youfei;
	private RelativeLayout rl_pay_youfei;
	private static final int MY_MA = 888;
	private TextView pay_RMB_poundage;
	private  RelativeLayout rl_youhuiquan;
	private  TextView txt_youhuiquan;
	/**
	 * Sent as IsAllPay: "1" for a balance payment, "" for Alipay and WeChat.
	 */
	private String isallPay;
	private String userType1;
	private String IsBorrowMa;
	private String isTeacher;
	private CustomDialog.Builder builder;
	private SharedPreferences settings;
	private SharedPreferences.Editor editor;
	/**
	 * Percentage cap on the M share of the total for some user types, read from the account reply.
	 */
	private String MaxPayMaRate;
	/**
	 * Mode string passed unchanged to the UnionPay plugin.
	 */
	private String mMode = "00";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_older);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// All user flags below come from the private "settings" preferences and default to "" when
		// a key is missing.
		settings = getSharedPreferences("settings", MODE_PRIVATE);
		youfei = settings.getString("youfei", "");
		uidStr = settings.getString("uid", "");
        userType = settings.getString("UserType", "");
        IsTradePassWord = settings.getString("IsTradePassWord", "");
        isTradeingArea = settings.getString("isTradeingArea", "");
        userType1 = settings.getString("UserType", "");
        isTeacher = settings.getString("isTeacher", "");
        editor = settings.edit();
		Intent intent = getIntent();
		bID = intent.getStringExtra("bId");
		ordertype = intent.getStringExtra("ordertype");
		backMaRate = intent.getStringExtra("backMaRate");
	
		// Two extra layouts can carry the order; if both are present, the "orderMoney" values win
		// because they are read second.
		if (intent.getStringExtra("totalPrice") != null) {
			order_num_str = intent.getStringExtra("OrderNumber");
			totalPay = NumTypeExchange.StringToFload(intent.getStringExtra("totalPrice"));
		}
		Intent intent1 = getIntent();
		if (intent1.getStringExtra("orderMoney") != null) {
			order_num_str = intent1.getStringExtra("orderNumber");
			totalPay = NumTypeExchange.StringToFload(intent1.getStringExtra("orderMoney"));
		}
		// Persists the order number and type flags to the shared settings with a synchronous
		// commit.
		editor.putString("OrderNumber", order_num_str);
		editor.putString("orderType", "1");
		editor.putString("weixinHelpBuyType", "0");
		editor.commit();
		initView();
		// Starts the load chain: the reply tagged GetSJAccount posts MY_MA, which requests the
		// user's account, whose reply posts 100, which requests the fees.
		RequestClass.getSJAccount(mInterface,bID, PayOlderActivity.this);
	}
    
	/**
	 * Checked once in initView; a WeChat payment stops with a prompt when this is false.
	 */
	private boolean haveInstallWX = false;

	@Override
	protected void onStop() {
		super.onStop();
		// Hides the blocking loading overlay whenever the activity stops, so it is gone when the
		// screen returns.
		UIHelper2.hideDialogForLoading();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only request code 0 closes this screen; the coupon picker is started with code 1, so
		// returning from it keeps the payment open.
		if (requestCode == 0) {
			finish();
		}
	}
	private void initView() {
		SystemBar.initSystemBar(this);
		// Buffer that genAppSign appends its signing text to.
		sb = new StringBuffer();
		msgApi = WXAPIFactory.createWXAPI(this, null);
		msgApi.registerApp("YOUR_WX_APP_ID");
		// WeChat installation is sampled here only, not rechecked at pay time.
		haveInstallWX = msgApi.isWXAppInstalled();
		
		rb_zhifubao = (RadioButton) this.findViewById(R.id.rb_zhifubao);
		rb_yue = (RadioButton) this.findViewById(R.id.rb_yue);
		rb_weixin = (RadioButton) this.findViewById(R.id.rb_weixin);
		bt_topay = (Button) this.findViewById(R.id.bt_toPay);
		pay_num = (TextView) this.findViewById(R.id.pay_num);
		pay_payM_poundage = (TextView) this.findViewById(R.id.tv_payM_poundage);
		pay_money_num = (TextView) this.findViewById(R.id.pay_money_num);
		pay_yima_num = (EditText) this.findViewById(R.id.pay_yima_num);
		back = (ImageView) this.findViewById(R.id.back);
		tv_myM = (TextView) this.findViewById(R.id.tv_my_M);
		tv_myMRB = (TextView) this.findViewById(R.id.tv_my_rmb);
		tv_pay_youfei = (TextView) this.findViewById(R.id.tv_pay_youfei);
		rl_pay_youfei = (RelativeLayout) this
				.findViewById(R.id.rl_pay_youfei);
		rl_youhuiquan = (RelativeLayout) this.findViewById(R.id.rl_youhuiquan);
		txt_youhuiquan = (TextView) this.findViewById(R.id.txt_youhuiquan);
		view = this.findViewById(R.id.rl_top);
		// The "ordertype" extra must be present, since equals is called on it directly.
		if (ordertype.equals("0")) {
			rl_pay_youfei.setVisibility(View.VISIBLE);
			// An empty or "0" shipping fee is normalised to "0" so the label reads "0元".
			if (youfei.equals("") || youfei.equals("0")) {
				youfei = "0";
			}
			tv_pay_youfei.setText(youfei + "元");
		}
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(pay_num.getWindowToken(), 0);
		DecimalFormat df = new DecimalFormat("0.00");
		// Shows the total with two decimals and an "M" suffix, so 120 becomes "120.00M".
		pay_num.setText(df.format(totalPay) + "M");
		rb_zhifubao.setOnClickListener(this);
		rb_weixin.setOnClickListener(this);
		rb_yue.setOnClickListener(this);
		bt_topay.setOnClickListener(this);
		back.setOnClickListener(this);
		rl_youhuiquan.setOnClickListener(this);;
		// Every setText made inside this watcher runs these callbacks again with the new text; an
		// emptied field then passes the checks because each one needs a non-empty string.
		pay_yima_num.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Keeps at most two digits after the point: "12.345" is cut to "12.34" and the
				// cursor moves to the end.
				if (s.toString().contains(".")) {
					if (s.length() - 1 - s.toString().indexOf(".") > 2) {
						s = s.toString().subSequence(0,
								s.toString().indexOf(".") + 3);
						pay_yima_num.setText(s);
						pay_yima_num.setSelection(s.length());
					}
				}
				// A second point is removed by dropping the last character, so "1.2." becomes
				// "1.2".
				if (pay_yima_num.getText().toString().indexOf(".") >= 0) {
					Log.e("h3", "o");
					if (pay_yima_num.getText()
							.toString()
							.indexOf(
									".",
									pay_yima_num.getText().toString()
											.indexOf(".") + 1) > 0) {
						Log.e("h2", "o");
						pay_yima_num.setText(pay_yima_num.getText().toString()
								.substring(0,
										pay_yima_num.getText().toString().length() - 1));
						pay_yima_num.setSelection(pay_yima_num.getText()
								.toString().length());
					} else {
						// Entries above the order total or above the spendable myma are cleared
						// with a toast; text that begins with a point is skipped here.
						if (s.length() > 0 && s.charAt(0) != '.') {
							;
							if (NumTypeExchange.StringToFload(s.toString()) > totalPay) {
								ToastUtils.showToast(PayOlderActivity.this,
										"您支付的码数已超过商品总价值");
								pay_yima_num.setText("");
							}
                        if(s.length() > 0 && s.charAt(0) != '.'){
                        	if(NumTypeExchange.StringToFload(s.toString())>myma){
								ToastUtils.showToast(PayOlderActivity.this,
										"您可使用的码数不足");
								pay_yima_num.setText("");
                        	}
                        }
                       }
				}
			} else {
	         // Same two caps for text without a decimal point.
	         if (s.length()>0 && s.charAt(0) != '.' && (NumTypeExchange.StringToFload(s.toString()) > totalPay)) {
					ToastUtils.showToast(PayOlderActivity.this,
							"您支付的码数已超过商品总价值");
					pay_yima_num.setText("");
				}
                        if(s.length() > 0 && s.charAt(0) != '.'){
                        	if(NumTypeExchange.StringToFload(s.toString())>myma){
								ToastUtils.showToast(PayOlderActivity.this,
										"您可使用的码数不足");
								pay_yima_num.setText("");
                        	}
                        }
            } 
			// Text that begins with "." is cleared outright.
			if(s.length()>0&&s.toString().substring(0,1).equals(".")&&s.toString()!=null){
				pay_yima_num.setText(null);
			}
			// For these user types the amount may not exceed MaxPayMaRate percent of the total;
			// with a rate of 30 and a total of 200 the cap is 60, so typing 61 shows the dialog
			// and clears the field. IsBorrowMa, MaxPayMaRate and IsTradingBusiness used here are
			// set by the account and merchant replies.
			if (userType1.equals("2") || (userType1.equals("1") && IsBorrowMa.equals("0")) || (isTeacher.equals("0") && userType.equals("0")) || (userType.equals("1") && IsTradingBusiness.equals("0")&&isTradeingArea.equals("1"))) {
				if(!MaxPayMaRate.equals("")){
					float percent = NumTypeExchange.StringToFload(MaxPayMaRate);
					float s2 = percent * totalPay / 100;
					if (!s.toString().equals("")&&NumTypeExchange.StringToFload(s.toString()) > s2) {
						builder = new CustomDialog.Builder(PayOlderActivity.this);
						builder.setTitle("提示");
						builder.setMessage("此商品支付的额度不能超过"
								+ df.format(NumTypeExchange.StringToFload(MaxPayMaRate) * totalPay / 100)
								+ "M");
						builder.setPositiveButton("我知道了",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										
									}
								});
						builder.create().show();
						pay_yima_num.setText("");
					}
				}
			}

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Keeps the latest Editable in a field.
				str = s;
				// A usable amount recomputes fees and remainder; empty text or a leading point
				// resets both labels to ￥0.
				if (s.length() > 0 && s.charAt(0) != '.') {
					getData();
				} else {
					pay_payM_poundage.setText("￥0");
					pay_money_num.setText("￥0");
				}
				if(!s.equals("")){
					// Trading-business users, and non-trading users outside the trading area, are
					// also capped by CanUseMa; accepting the dialog clears the field.
					if(userType.equals("1")){
						if(IsTradingBusiness.equals("1")){
							if(!pay_yima_num.getText().toString().trim().equals("")){
								if(NumTypeExchange.StringToFload(pay_yima_num.getText().toString().trim())>NumTypeExchange.StringToFload(CanUseMa)){
									new AlertDialog(PayOlderActivity.this)
									.builder()
									.setTitle("提示")
									.setMsg("由于您的库存量不足, 此次购买商品您最多可支付易码"+CanUseMa+"M, 或补足库存后尝试最大额度易码支付")
									.setPositiveButton("我知道", new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											pay_yima_num.setText("");
										}
									}).show();
								}
							}
						}else if(IsTradingBusiness.equals("0")){
							if (!isTradeingArea.equals("1")) {
								if(!pay_yima_num.getText().toString().trim().equals("")){
									if(NumTypeExchange.StringToFload(pay_yima_num.getText().toString().trim())>NumTypeExchange.StringToFload(CanUseMa)){
										new AlertDialog(PayOlderActivity.this)
										.builder()
										.setTitle("提示")
										.setMsg("由于您的库存量不足, 此次购买商品您最多可支付易码"+CanUseMa+"M, 或补足库存后尝试最大额度易码支付")
										.setPositiveButton("我知道", new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												pay_yima_num.setText("");
											}
										}).show();
									}
								}
							}
						}
					}
				}
			}
		});

	}

	/**
	 * Recomputes the split from the typed amount. Fee rates are percentages: with UBGMaFee "2",
	 * UBGRMBFee "1", a total of 120 and 50 typed, the M fee is 50 × 0.02 = 1.00, the cash
	 * remainder is 70.00 and the cash fee is 0.70. It needs the fee strings from the
	 * GetCustomerFee reply.
	 */
	private void getData() {
		DecimalFormat df = new DecimalFormat("0.00");
		DecimalFormat df2 = new DecimalFormat("0.0");
		float fl = NumTypeExchange.StringToFload(ubgMaFee) / 100;
		float flf = NumTypeExchange.StringToFload(ubgRMBFee) / 100;
		if (!pay_yima_num.getText().toString().trim().equals("")) {
			payM = NumTypeExchange.StringToFload(pay_yima_num.getText().toString().trim());
			M_poundage = payM * fl * 1;
			pay_payM_poundage.setText(df.format(M_poundage) + "元");
			payRMB = ((totalPay - payM) * 1);
			pay_money_num.setText(df.format(payRMB) + "元");
			RMB_poundage = (payRMB * flf);
		}
	}
	
	/**
	 * Like getData, but first clamps the amount to CanUseMa: with a total of 120 and CanUseMa
	 * "80", payM becomes 80 and the field shows "80.00", which also runs the watcher again.
	 */
	private void getInitData() {
		DecimalFormat df = new DecimalFormat("0.00");
		DecimalFormat df2 = new DecimalFormat("0.0");
		float fl = NumTypeExchange.StringToFload(ubgMaFee) / 100;
		float flf = NumTypeExchange.StringToFload(ubgRMBFee) / 100;
		if (!pay_yima_num.getText().toString().trim().equals("")) {
			if(CanUseMa.equals("")){
				CanUseMa="0";
			}
			if(totalPay>NumTypeExchange.StringToFload(CanUseMa)){
				payM = NumTypeExchange.StringToFload(df.format(NumTypeExchange.StringToFload(CanUseMa)));
				pay_yima_num.setText(df.format(payM));
			}else{
				payM = NumTypeExchange.StringToFload(pay_yima_num.getText().toString().trim());
			}
			M_poundage = payM * fl * 1;
			pay_payM_poundage.setText(df.format(M_poundage) + "元");
			payRMB = ((totalPay - payM) * 1);
			pay_money_num.setText(df.format(payRMB) + "元");
			RMB_poundage = (payRMB * flf);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opens the coupon picker with request code 1.
		case R.id.rl_youhuiquan:
			Intent intent2 = new Intent(this, YouHuiQuanNewActivity.class);
			intent2.putExtra("uid", uidStr);
			intent2.putExtra("flag", "pay");
			startActivityForResult(intent2,1);
			break;
		case R.id.rb_weixin:
			// The three radios are kept mutually exclusive by hand, and each one records its
			// payMethod code.
			rb_zhifubao.setChecked(false);
			rb_yue.setChecked(false);
			rb_weixin.setChecked(true);
			payMethod = 3;
			break;
		case R.id.rb_zhifubao:
			rb_zhifubao.setChecked(true);
			rb_yue.setChecked(false);
			rb_weixin.setChecked(false);
			payMethod = 2;
			break;
		case R.id.rb_yue:
			
			rb_zhifubao.setChecked(false);
			rb_yue.setChecked(true);
			rb_weixin.setChecked(false);
			payMethod = 1;
			break;
		case R.id.bt_toPay:
			// An empty amount only shows a toast and leaves the switch.
			if (pay_yima_num.getText().toString().trim().equals("")) {
				ToastUtils.showToast(PayOlderActivity.this, "支付码数不能为空");
				break;
			}
			// Amounts below 0.1, and the exact text "0.1", are refused with a dialog.
			if(NumTypeExchange.StringToFload(pay_yima_num.getText().toString().trim())<0.1||pay_yima_num.getText().toString().trim().equals("0.1")){
				new AlertDialog(PayOlderActivity.this)
				.builder()
				.setTitle("提示")
				.setMsg("支付不能低于0.1M")
				.setPositiveButton("知道了", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				}).show();
				return;
			}
			// Largest amount the merchant's remaining rebate quota can still cover
			float MaxMaFee = SJZHaocaiguiCanUseMa/(NumTypeExchange.StringToFload(backMaRate)/100);
			// With a quota of 5 and a backMaRate of "10", the quota covers 5 / 0.1 = 50 of cash;
			// for a total of 120 with 50 M typed, 70 is above 50, so the dialog quotes an expected
			// rebate of 7.00M against 5.00M. Confirming runs toPay and cancelling stops. A zero
			// rate makes the float quotient infinite, so this test never fires.
			if(MaxMaFee<totalPay-NumTypeExchange.StringToFload(pay_yima_num.getText().toString().trim())){
				DecimalFormat df = new DecimalFormat("0.00");
				builder = new CustomDialog.Builder(PayOlderActivity.this);
				builder.setTitle("提示");
				builder.setMessage("由于此商家促销返码额度不足,购买此商品您原返码应为"+df.format(((totalPay-NumTypeExchange.StringToFload(pay_yima_num.getText().toString().trim()))*(NumTypeExchange.StringToFload(backMaRate)/100))) + "M现可得返码"+df.format(SJZHaocaiguiCanUseMa)+"M，是否继续进行购买");
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								toPay();
							}
						});
				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.create().show();
				return;
			}
			// The loading overlay goes up before method-specific checks; each early exit below
			// hides it again.
			if (payMethod == 1 || payMethod == 2 || payMethod == 3
					|| payMethod == 4) {
				UIHelper2
						.showDialogForLoading(PayOlderActivity.this,
								"订单正在处理中，请不要进行其他操作...", false);
				if (payMethod == 2) {
					isallPay = "";
				} else if (payMethod == 1) {
					String string = myRMB;
					float balance = NumTypeExchange.StringToFload(string);
					Log.e("a1", balance + "");
					Log.e("a2", (payRMB + M_poundage) + "");
					if (ordertype.equals("0")) {
						// Balance and amount due are compared in whole cents: a balance of 70.004
						// rounds to 7000, while 70 plus a 1.00 fee needs 7100, so the payment is
						// refused. Type "0" orders also include the shipping fee.
						if (Math.round(balance * 100) < Math.round((payRMB + M_poundage+ NumTypeExchange.StringToFload(youfei)) * 100)) {
							ToastUtils.showToast(PayOlderActivity.this, "您的可用现金余额不足,请选择其他支付方式");
							UIHelper2.hideDialogForLoading();
							return;
						}
					} else {
						if (Math.round(balance * 100) < Math.round((payRMB + M_poundage) * 100)) {
							ToastUtils.showToast(PayOlderActivity.this, "您的可用现金余额不足,请选择其他支付方式");
							UIHelper2.hideDialogForLoading();
							return;
						}
					}
					isallPay = "1";
					if (myRMB != null && !myRMB.equals("")) {
						payAccountRMB = NumTypeExchange.StringToFload(myRMB);
					} else {
						payAccountRMB = 0;
					}
					// Applies the balance only when it covers the whole cash remainder; otherwise
					// nothing is taken from it.
					if (payRMB <= payAccountRMB) {
						payAccountRMB = payRMB;
					} else {
						payAccountRMB = 0;
					}
					// IsTradePassWord "0" means no payment password is set; "1" dims the window
					// and asks for it in the popup anchored at the pressed button.
					if (IsTradePassWord.equals("0")) {
						UIHelper2.hideDialogForLoading();
						ToastUtils.showToast(PayOlderActivity.this, "请前往个人信息设置支付密码");
						return;
					} else if (IsTradePassWord.equals("1")) {
						UIHelper2.hideDialogForLoading();
						WindowManager.LayoutParams lp = getWindow().getAttributes();
						lp.alpha = 0.4f;
						getWindow().setAttributes(lp);
						showPopupWindow3(v);
					}
				} else if (payMethod == 3) {
					isallPay = "";
					// WeChat payment needs the WeChat app, detected once in initView.
					if (!haveInstallWX) {
						UIHelper2.hideDialogForLoading();
						ToastUtils.showToast(PayOlderActivity.this, "请前去安装微信");
						return;
					}

				}
			} else {
				ToastUtils.showToast(PayOlderActivity.this, "请选择支付方式");
			}
			break;
		case R.id.back:
			finish();
			break;
		}
	}
	
	/**
	 * Built on the main thread, so every reply and the Alipay thread reach the UI only through
	 * these messages.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// Hand the prepared order to WeChat Pay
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
				// Alipay's result string is parsed; "9000" is handled as success and opens the
				// finish screen, "8000" only shows a pending toast, and any other status just
				// hides the overlay.
				PayResult payResult = new PayResult((String) msg.obj);
				payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				if (TextUtils.equals(resultStatus, "9000")) {
					ToastUtils.showToast(PayOlderActivity.this, "支付成功");
					Intent intent = new Intent(PayOlderActivity.this, PayFinishDetailActivity.class);
					startActivity(intent);
					finish();
				} else if (TextUtils.equals(resultStatus, "8000")) {
					ToastUtils.showToast(PayOlderActivity.this, "支付结果确认中");
				} else {
					UIHelper2.hideDialogForLoading();
				}
				break;
			case ALI_PAY:
				pay();
				break;
			// The account has loaded: show the balances, enable the amount field and fetch the fee
			// rates.
			case 100:
				tv_myMRB.setText(myRMB);
				tv_myM.setText("" + myma);
				pay_yima_num.setEnabled(true);
				RequestClass.GetCustomerFee(mInterface, PayOlderActivity.this);
				break;
			// Starts the UnionPay plugin with tn_str, or shows a load error when it is empty.
			case 288:
				if (tn_str.equals("")) {
					ToastUtils.showToast(PayOlderActivity.this, "网络数据出错，请重新加载！");
				} else {
					doStartUnionPayPlugin(PayOlderActivity.this, tn_str, mMode);
				}
				break;
			// Fee rates are ready; a "customerMoney" extra of "banggou" prefills the full total
			// and clamps it through getInitData.
			case RATE:
				Intent intent = getIntent();
				if (intent.getStringExtra("customerMoney") != null
						&& intent.getStringExtra("customerMoney").equals("banggou")) {
					pay_yima_num.setText(df.format(totalPay));
					getInitData();
				}
				break;
			// Merchant data is in; request the user's account for this merchant.
			case MY_MA:
				RequestClass.getMyAccountInfo(mInterface, uidStr, bID, PayOlderActivity.this);
				break;
			}
		}
	};

	/**
	 * A single callback for every server request, which tells replies apart by their tag string;
	 * each reply with ResultFlag "1" moves the flow on, and JSON errors are only printed.
	 */
	RequestInterface mInterface=new RequestInterface() {
		@Override
		public void onRequestSuccess(String result, String tag) {
			 // Merchant reply: each numeric field that is empty becomes 0, otherwise it is parsed
			 // as a float.
			 if(tag.equals("GetSJAccount")){
				 JSONObject object;
					try {
						object = new JSONObject(result);
					if (object.getString("ResultFlag").equals("1")) {
						JSONObject jsonobject = object
								.getJSONObject("ResultData");
						Log.i("===json", jsonobject.toString());
						IsTradingBusiness = jsonobject.getString("IsTradingBusiness");
						if (jsonobject.getString("BusinessShangXian").equals("")) {
							shangxianma = 0;
						} else {
							shangxianma = (float) jsonobject
									.getDouble("BusinessShangXian");
						}
						if (jsonobject.getString("MaFee").equals("")) {
							mfee = 0;
						} else {
							mfee = (float) jsonobject.getDouble("MaFee");
						}
						if (jsonobject.getString("BusinessQianbaoMa").equals("")) {
							qianbaom = 0;
						} else {
							qianbaom = (float) jsonobject
									.getDouble("BusinessQianbaoMa");
						}
						
						if (jsonobject.getString("SJZHaocaiguiCanUseMa").equals("")) {
							SJZHaocaiguiCanUseMa = 0;
						} else {
							SJZHaocaiguiCanUseMa = NumTypeExchange.StringToFload(jsonobject
									.getString("SJZHaocaiguiCanUseMa"));
						}
						String sjzcg = jsonobject.getString("zhaocaigui");
						if (sjzcg.equals("")) {
							sjZhaoCaiGui = 0;
						} else {
							sjZhaoCaiGui = NumTypeExchange.StringToFload(sjzcg);
						}
						// Continues the chain on the main thread.
						mHandler.sendEmptyMessage(MY_MA);
					}
					
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
			 }else if(tag.equals("PayOrder")){
				 JSONObject object;
					try {
						object = new JSONObject(result);
						if(object.getString("ResultFlag").equals("1")){
							if (payMethod == 1) {
								Intent intent = new Intent(PayOlderActivity.this, PayFinishDetailActivity.class);
								startActivity(intent);
								finish();

							} else if (payMethod == 2) {
								RequestClass.AliPayRequest(mInterface, uidStr, order_num_str, PayOlderActivity.this);
									
							} else if (payMethod == 3) {
								RequestClass.WXPaymentRequest(mInterface, uidStr, order_num_str, PayOlderActivity.this);
							}
						}else{
							UIHelper2.hideDialogForLoading();
							Toast.makeText(PayOlderActivity.this, object.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
			 }else if(tag.equals("WXPaymentRequest")){
				 JSONObject object;
					try {
						object = new JSONObject(result);
						if(object.getString("ResultFlag").equals("1")){
							JSONObject json=object.getJSONObject("ResultData");
							appId = json.getString("appid");
							partnerId =json.getString("mch_id");
							prepayId = json.getString("prepay_id");
							packageValue = json.getString("package");
							nonceStr = json.getString("nonce_str");
							timeStamp = json.getString("timestamp");
							sign = json.getString("sign");
							// Signing key later used by genAppSign.
							key=json.getString("key");
							mHandler.sendEmptyMessage(0);
						}else{
							UIHelper2.hideDialogForLoading();
							Toast.makeText(PayOlderActivity.this, object.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
			 }else if(tag.equals("GetMyAccountInfo")){
				 JSONObject objectus;
					try {
						objectus = new JSONObject(result);
						if (objectus.getString("ResultFlag").equals("1")) {
							JSONObject jsonobjectus = objectus
									.getJSONObject("ResultData");
							myRMB = jsonobjectus.getString("MyRMB");
						    String frozenMa = jsonobjectus.getString("FrozenMa");
							CanUseMa = jsonobjectus.getString("CanUseMa");
							MaxPayMaRate = jsonobjectus.getString("MaxPayMaRate");
							// MaxPayMaRate is also saved to settings.
							editor.putString("MaxPayMaRate", MaxPayMaRate);
							editor.commit();
							Log.e("isTradeingArea", isTradeingArea);
							float frozenMas = 0;
							if (frozenMa.equals("")) {
								frozenMas = 0;
							} else {
								frozenMas = NumTypeExchange.StringToFload(frozenMa);
							}
							if (IsTradingBusiness.equals("1")) {
								myMa = jsonobjectus.getString("TradeingZhaocaigui");
							} else {
								myMa = jsonobjectus.getString("MyMa");
							}
							if (myMa.equals("")) {
								myma = 0;
							} else {
								myma = NumTypeExchange.StringToFload(myMa) - frozenMas;
							}
							IsBorrowMa = jsonobjectus.getString("IsBorrowMa");
							Message msg = new Message();
							msg.what = 100;
							mHandler.sendEmptyMessage(msg.what);
						} else {
							Toast.makeText(PayOlderActivity.this, objectus.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e2) {
						e2.printStackTrace();
					}
			 }else if(tag.equals("AliPayRequest")){
				 JSONObject object;
				 try {
						object = new JSONObject(result);
						if(object.getString("ResultFlag").equals("1")){
							JSONObject jsonObject = object.getJSONObject("ResultData");
							product_title_str = jsonObject.getString("aliTitle");
							product_des_str = jsonObject.getString("aliContant");
							product_price = jsonObject.getString("aliTotalMoney");
							notify_url_str = jsonObject.getString("notify_url");
							aliPayPid = jsonObject.getString("aliPayPid");
							aliPayAccount = jsonObject.getString("aliPayAccount");
							RSA_PRIVATE = jsonObject.getString("aliPaykey");
							mHandler.sendEmptyMessage(ALI_PAY);
						}else{
							UIHelper2.hideDialogForLoading();
							Toast.makeText(PayOlderActivity.this, object.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
			 }else if(tag.equals("GetCustomerFee")){
				 JSONObject object;
					try {
						object = new JSONObject(result);
						if (object.getString("ResultFlag").equals("1")) {
							JSONObject json = object.getJSONObject("ResultData");
							ubgMaFee = json.getString("UBGMaFee");
							ubgRMBFee = json.getString("UBGRMBFee");
							mHandler.sendEmptyMessage(RATE);
						}else{
							Toast.makeText(PayOlderActivity.this, object.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
			 }else if(tag.equals("CheckMyTradePassword")){
				 JSONObject objectus;
					try {
						objectus = new JSONObject(result);
						if (objectus.getString("ResultFlag").equals("1")) {
							Toast.makeText(PayOlderActivity.this, objectus.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
							isallPay = "1";
						}else{
							Toast.makeText(PayOlderActivity.this, objectus.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
							WindowManager.LayoutParams lp = getWindow()
									.getAttributes();
							lp.alpha = 0.4f;
							getWindow().setAttributes(lp);
							showPopupWindow3(views);
						}
					} catch (JSONException e2) {
						e2.printStackTrace();
					}
			 }
		}
	};
	
	/**
	 * Same per-method checks as the pay button, run after the rebate dialog is confirmed; the
	 * password popup is anchored at the top bar instead of the button.
	 */
	private void toPay() {
		if (payMethod == 1 || payMethod == 2 || payMethod == 3
				|| payMethod == 4) {
			UIHelper2
					.showDialogForLoading(PayOlderActivity.this,
							"订单正在处理中，请不要进行其他操作...", false);
			if (payMethod == 2) {
				isallPay = "";
			} else if (payMethod == 1) {
				String string = myRMB;
				float balance = NumTypeExchange.StringToFload(string);
				Log.e("a1", balance + "");
				Log.e("a2", (payRMB + M_poundage) + "");
				if (ordertype.equals("0")) {
					if (Math.round(balance * 100) < Math.round((payRMB + M_poundage+ NumTypeExchange.StringToFload(youfei)) * 100)) {
						ToastUtils.showToast(PayOlderActivity.this, "您的可用现金余额不足,请选择其他支付方式");
						UIHelper2.hideDialogForLoading();
						return;
					}
				} else {
					if (Math.round(balance * 100) < Math.round((payRMB + M_poundage) * 100)) {
						ToastUtils.showToast(PayOlderActivity.this, "您的可用现金余额不足,请选择其他支付方式");
						UIHelper2.hideDialogForLoading();
						return;
					}
				}
				isallPay = "1";
				if (myRMB != null && !myRMB.equals("")) {
					payAccountRMB = NumTypeExchange.StringToFload(myRMB);
				} else {
					payAccountRMB = 0;
				}
				if (payRMB <= payAccountRMB) {
					payAccountRMB = payRMB;
				} else {
					payAccountRMB = 0;
				}
				if (IsTradePassWord.equals("0")) {
					UIHelper2.hideDialogForLoading();
					ToastUtils.showToast(PayOlderActivity.this, "请前往个人信息设置支付密码");
					return;
				} else if (IsTradePassWord.equals("1")) {
					UIHelper2.hideDialogForLoading();
					WindowManager.LayoutParams lp = getWindow()
							.getAttributes();
					lp.alpha = 0.4f;
					getWindow().setAttributes(lp);
					showPopupWindow3(view);
				}
			} else if (payMethod == 3) {
				isallPay = "";
				if (!haveInstallWX) {
					UIHelper2.hideDialogForLoading();
					ToastUtils.showToast(PayOlderActivity.this, "请前去安装微信");
					return;
				}

			}
		} else {
			ToastUtils.showToast(PayOlderActivity.this, "请选择支付方式");
		}
	}

	/**
	 * Posts a GetSJAccount request carrying the merchant id in the query, with a loading dialog
	 * shown from onStart to onFinish.
	 */
	private void getJsonGetSJAccount() {
		String Url = "http://www.barter-server.example/WebService/BarterWS.aspx?method=GetSJAccount&SJID="+bID;
		
		Log.i("==url", Url);
		AbRequestParams params = new AbRequestParams();
		AbHttpUtil.getInstance(this).post(Url, params,
				new AbStringHttpResponseListener() {
					@Override
					public void onStart() {
						UIHelper.showDialogForLoading(PayOlderActivity.this,
								"加载中...", true);
					}

					@Override
					public void onFinish() {
						UIHelper.hideDialogForLoading();
					}

					@Override
					public void onSuccess(int statusCode, String content) {
					
					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {

					}
				});
	}

	private float sjZhaoCaiGui;

	// 调用银联支付
	public void doStartUnionPayPlugin(Activity activity, String tn, String mode) {
		UPPayAssistEx.startPayByJAR(activity, PayActivity.class, null, null,
				tn, mode);
	}

	private String tn_str;
	private String order_num_str;
	private String timeStampStr;
	private String signStr;
	private String prepayIdStr;

	/**
	 * Builds PayOrder from the computed split; float fields are appended with Java's default float
	 * text, so 50 appears as "50.0".
	 */
	private void getJsonGetOrderInfo() {
		String Url = "http://www.barter-server.example/WebService/BarterWS.aspx?&method=PayOrder&OrderNumber="
				+ order_num_str
				+ "&PayMa="
				+ payM
				+ "&PayMaCounterFee="
				+ M_poundage
				+ "&PayRMB="
				+ payRMB
				+ "&PayAccountRMB="
				+ payAccountRMB
				+ "&PayRMBCounterFee="
				+ RMB_poundage
				+ "&IsAllPay="
				+ isallPay;
		Log.i("=zhifu====", Url);
		AbRequestParams params = new AbRequestParams();
		AbHttpUtil.getInstance(this).post(Url, params,
				new AbStringHttpResponseListener() {
					@Override
					public void onStart() {
					}

					@Override
					public void onFinish() {
					}

					@Override
					public void onSuccess(int statusCode, String content) {

					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {

					}
				});
	}

	private StringBuffer sb;

	private String key;

	/**
	 * Posts WXPaymentRequest for this user and order number, with a loading dialog around the
	 * call.
	 */
	private void getJsonWeiXinAddPayOrder() {
		String Url = "http://www.barter-server.example/WebService/BarterWS.aspx?&method=WXPaymentRequest&UID="
				+ uidStr + "&OrderNumber=" + order_num_str;
		Log.i("=weiUrl=====", Url);
		AbRequestParams params = new AbRequestParams();
		AbHttpUtil.getInstance(this).post(Url, params,
				new AbStringHttpResponseListener() {
					@Override
					public void onStart() {
						UIHelper.showDialogForLoading(PayOlderActivity.this,
								"加载中...", true);
					}

					@Override
					public void onFinish() {
						UIHelper.hideDialogForLoading();
					}

					@Override
					public void onSuccess(int statusCode, String content) {

					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {

					}
				});
	}

	private IWXAPI msgApi;

	private String prepayId;
	private String packageValue;
	private String nonceStr;
	private String timeStamp;
	private String sign;

	private String appId;
	private String partnerId;

	private String nonce_str;

	/**
	 * Posts GetMyAccountInfo for the stored user id.
	 */
	private void getJsonMIne() {
		String Url = "http://www.barter-server.example/WebService/BarterWS.aspx?method=GetMyAccountInfo&UID="
				+ uidStr;
		AbRequestParams params = new AbRequestParams();

		AbHttpUtil.getInstance(this).post(Url, params,
				new AbStringHttpResponseListener() {
					@Override
					public void onStart() {
					}

					@Override
					public void onFinish() {
					}

					@Override
					public void onSuccess(int statusCode, String content) {

					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {

					}

				});
	}


	/**
	 * Joins the pairs in list order as name=value&, appends key= and the stored key, and returns
	 * the upper-case MD5 hex of that text; [appid=a, noncestr=b] with key K signs
	 * "appid=a&noncestr=b&key=K". The signed text is also appended to sb.
	 */
	private String genAppSign(List<NameValuePair> params) {
		StringBuilder sb1 = new StringBuilder();
		for (int i = 0; i < params.size(); i++) {
			sb1.append(params.get(i).getName());
			sb1.append('=');
			sb1.append(params.get(i).getValue());
			sb1.append('&');
		}
		sb1.append("key=");
		sb1.append(this.key);
		this.sb.append("sign str\n" +sb1.toString() + "\n\n");
		String appSign = MD5.getMessageDigest(sb1.toString().getBytes()).toUpperCase();
		Log.e("orion", appSign);
		return appSign;
	}

	/**
	 * Posts AliPayRequest for this user and order number.
	 */
	private void getJsonalipayRequest() {
		String Url = "http://www.barter-server.example/WebService/BarterWS.aspx?&method=AliPayRequest&UID="
				+ uidStr + "&OrderNumber=" + order_num_str;
		AbRequestParams params = new AbRequestParams();
		AbHttpUtil.getInstance(this).post(Url, params,
				new AbStringHttpResponseListener() {
					@Override
					public void onStart() {
					}

					@Override
					public void onFinish() {
					}

					@Override
					public void onSuccess(int statusCode, String content) {

					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {

					}
				});
	}

	/**
	 * Needs the AliPayRequest reply first, since the order fields and RSA_PRIVATE come from it.
	 * The signature is URL-encoded before it is appended after the order text, together with
	 * sign_type.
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
		final String payInfo = orderInfo + "&sign=\"" + sign + "\"&"
				+ getSignType();

		// PayTask.pay blocks until Alipay returns, so it runs on a new thread and hands its result
		// to mHandler as SDK_PAY_FLAG.
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				PayTask alipay = new PayTask(PayOlderActivity.this);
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
	 * Each parameter is written as name="value" joined by &, in the order Alipay's signature is
	 * computed over.
	 */
	public String getOrderInfo(String subject, String body, String price) {
		String orderInfo = "partner=" + "\"" + aliPayPid + "\"";
		orderInfo += "&seller_id=" + "\"" + aliPayAccount + "\"";
		orderInfo += "&out_trade_no=" + "\"" + order_num_str + "\"";
		orderInfo += "&subject=" + "\"" + subject + "\"";
		orderInfo += "&body=" + "\"" + body + "\"";
		orderInfo += "&total_fee=" + "\"" + price + "\"";
		orderInfo += "&notify_url=" + "\"" + notify_url_str + "\"";
		orderInfo += "&service=\"mobile.securitypay.pay\"";
		orderInfo += "&payment_type=\"1\"";
		orderInfo += "&_input_charset=\"utf-8\"";
		orderInfo += "&it_b_pay=\"30m\"";
		orderInfo += "&return_url=\"m.alipay.com\"";
		return orderInfo;
	}

	/**
	 * A ten-digit month-to-second stamp followed by a random int, cut to 15 characters, so five
	 * characters of the random part remain; a negative int adds a '-'.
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
	 * RSA-signs the order text with the key from the last AliPayRequest reply.
	 */
	private String sign(String content) {
		return SignUtils.sign(content, RSA_PRIVATE);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Posts GetCustomerFee, which returns the fee percentages.
	 */
	private void getJsonpercent() {
		String Url = "http://www.barter-server.example/WebService/BarterWS.aspx?&method=GetCustomerFee";
		AbRequestParams params = new AbRequestParams();
		AbHttpUtil.getInstance(this).post(Url, params,
				new AbStringHttpResponseListener() {
					@Override
					public void onStart() {
					}

					@Override
					public void onFinish() {
					}

					@Override
					public void onSuccess(int statusCode, String content) {

					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {

					}
				});
	}

	private String getSignType() {
		return "sign_type=\"RSA\"";
	}

    /**
     * Password popup using the paypassword layout; submit dismisses it, remembers the pressed
     * button in views and sends the password for checking.
     */
    private void showPopupWindow(View view) {

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupView = LayoutInflater.from(this).inflate(R.layout.paypassword, null);
        final TextView tv_tishi = (TextView) popupView
                .findViewById(R.id.tv_tishi);
        final Button tishi_position_submit = (Button) popupView
                .findViewById(R.id.bt_commit);
        final Button tishi_position_cancle = (Button) popupView
                .findViewById(R.id.bt_cancle);
        final PasswordInputView mPasswordInputView = (PasswordInputView) popupView
                .findViewById(R.id.passwordInputView);
        tv_tishi.setText("请输入支付密码");
        final PopupWindow popupWindow = new PopupWindow(popupView,
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Undoes the 0.4 window dim that callers set before opening the popup.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow()
                        .getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);

            }
        });
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        popupWindow.setFocusable(true);

        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        popupWindow.showAsDropDown(view);
        tishi_position_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        tishi_position_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                views = v;
                String password = mPasswordInputView.getText().toString();
                RequestClass.checkMyTradePassword(mInterface, uidStr, password, PayOlderActivity.this);
            }

        });

    }
	/**
	 * Bottom-anchored password popup used by the balance payment; closing it in any way restores
	 * full window opacity.
	 */
	@SuppressWarnings("deprecation")
	private void showPopupWindow3(final View view){
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupView = LayoutInflater.from(this).inflate(R.layout.popwindow_password, null);
		final PasswordView mPasswordInputView = (PasswordView) popupView
				.findViewById(R.id.pwd_view);
        final PopupWindow popupWindow = new PopupWindow(popupView,
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow()
                        .getAttributes();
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

		// When the password is complete, the popup closes and the password is checked; the anchor
		// is saved so a wrong password can reopen the popup at the same place.
		mPasswordInputView.setOnFinishInput(new OnPasswordInputFinish() {
			@Override
			public void inputFinish() {
				popupWindow.dismiss();
				views = view;
				String password = mPasswordInputView.getStrPassword();
				RequestClass.checkMyTradePassword(mInterface, uidStr, password, PayOlderActivity.this);
			}
		});

    }
}
