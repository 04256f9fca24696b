/*
 * Lets a merchant buy a chosen quota of "ma" units, or pay a partner's management fee, with
 * account balance, Alipay or WeChat Pay. onCreate reads cached account values from the "settings"
 * preferences and fires two account requests. Every server reply comes back through mInterface,
 * which fills fields and posts numbered messages to mHandler so that buttons and payment SDK calls
 * run on the handler's thread. Paying is a chain: CreateBigCustomerOrder returns an order number.
 * For balance payment a trade-password check comes next, then BigCustomerPay returns the data for
 * the chosen channel. Message 0 launches WeChat and ALI_PAY launches Alipay.
 */
package com.valsazo.qibangyilian.ui;

import android.app.Activity;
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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alipay.sdk.app.PayTask;
import com.blankj.utilcode.util.LogUtils;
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
import com.valsazo.qibangyilian.view.CircleImageView;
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

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: ChongZhiBigActivity 
 * @Description: 大商家充值页面，按照码数进行充值，支持余额、支付宝和微信支付
 */
public class ChongZhiBigActivity extends AppCompatActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{

	/**
	 * What value posted to mHandler once Alipay order data has been stored, so that pay() runs
	 * from handleMessage.
	 */
	private static final int ALI_PAY=3;
	// 商户PID
	public static  String aliPayPid = "";
	// 商户收款账号
	public static  String aliPayAccount = "";
	// 商户私钥
	public static  String RSA_PRIVATE = "";
	// 支付宝公钥
	public static final String RSA_PUBLIC = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCnxj/9qwVfgoUh/y2W89L6BkRAFljhNhgPdyPuBV64bfQNN1PjbCzkIM6qRdKBoLPXmKKMiFYnkd6rAoprih3/PrQEB/VsW8OoM8fxn67UDYuyBTqA23MML9q1+ilIZwBC2AQ2UBVOrFXfFl75p6/B5KsiNG9zpgmLCUYuLkxpLQIDAQAB";
	/**
	 * What value pay()'s worker thread uses to post the raw Alipay result string back to mHandler.
	 */
	private static final int SDK_PAY_FLAG = 1;
	/**
	 * Preferences file "settings"; onCreate reads uid and merchant data from it, and message 100
	 * reads the default partner phone from it.
	 */
	private SharedPreferences setting;	
	ImageView mBackImageView;//返回按钮
	private EditText et_comemaEdu,et_partner_phone;//输入的支付码数，合作商手机号
	private TextView tv_apply_for,tv_state,tv_guanlifei,tv_borrowMaxMa;//代理申请，商户类型及有效期，管理费，最大码数
	private CheckBox cb_apply_for;//代理申请 复选框
	private CircleImageView btn_yue,btn_zhifubao,btn_weixin;//余额、支付宝、微信 按钮
	private Button btn1,btn2,btn3,btn4,btn5,btn6;
	Button bt_toPay;//支付按钮
	private String  BusinessEnterDefaultPhone;//默认手机号
	private String IsFinishedBorrowdMa,IsBigCustomer,IsPartner,IsTradePassWord;
	private String product_title_str;//支付宝订单标题
	private String	product_des_str;  //支付宝订单详情
	private String notify_url_str; //alipay notify
	private String product_price;  	//支付宝金额
	private String  IsBorrowMa;
	private String IsBusinessEnterIsDefaultPhone;//是否设置默认手机号(0未设置，1已设置)
	/**
	 * uid comes from preferences and is sent with every request; orderNumber is set only when
	 * CreateBigCustomerOrder succeeds and is reused by BigCustomerPay and the Alipay out_trade_no.
	 */
	String uid,orderNumber;//用户id、订单号
	private String BusinessTypes,BusinessIsFinishEnter,BusinessvalidityDay;//商家类型(1永久，2年费,3体验),有效期
	private String myRMB,bigCustomerPayRmb;//账户余额，合作商管理费
	String maFee,maGuanLiFei; //码数费率，管理费
	/**
	 * Quota picked by the btn1–btn5 presses; 0 until one is pressed.
	 */
	float maNumber = 0;//选中的码量
	private String	gradeMaxBorrowMa,nowGradeBorrowMa;//最大码量/当前已有码量
	private Handler mHandler;
	/**
	 * Sent with CreateBigCustomerOrder: "1" when the agent-application checkbox is checked, "2"
	 * otherwise, starting at "2" to match the unchecked box.
	 */
	private String MyMa,SignImg,IsNeedBorrowMa="2";

	/**
	 * Lets a press find and restyle the previously selected quota button by index (who_btn_press).
	 */
	private Button[] mButtonList = new Button[6];

	DecimalFormat df = new DecimalFormat("0.00");
	RadioButton rb_weixin,rb_zhifubao,rb_yue;
	RadioButton rb_type1,rb_type2,rb_type3,rb_type4,rb_type5;
	/**
	 * 0 = balance, 1 = Alipay, 2 = WeChat; starts at 2 to match the WeChat border highlighted in
	 * initView.
	 */
	int payType=2;
	/**
	 * Set to "1" on the balance path and "" on the Alipay and WeChat paths, before BigCustomerPay
	 * is sent.
	 */
	private String isallPay;
	/**
	 * Index into mButtonList of the highlighted quota button; 10 is outside 0–5 and means none is
	 * selected yet.
	 */
	int who_btn_press = 10;
	private String BigCustomerIsPay = "";
	/**
	 * Read once in initView; the WeChat path only requests payment data when this is true.
	 */
	private boolean haveInstallWX = false;

	/**
	 * Reads uid, password flag, merchant type and validity from preferences before initView,
	 * because initView's status text switches on BusinessTypes. The account-info request goes out
	 * before the views exist; its reply only sets fields.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chong_zhi_big);

		// The same preferences file backs the editor used later to store the order number for the
		// payment-result screens.
		setting = getSharedPreferences("settings", MODE_PRIVATE);
		uid=setting.getString("uid", "");
		IsTradePassWord=setting.getString("IsTradePassWord", "");
		BusinessvalidityDay=setting.getString("BusinessvalidityDay", "");
		BusinessTypes=setting.getString("BusinessTypes", "");
		editor = setting.edit();
		// This loading dialog is hidden when the GetSJAccount reply arrives.
		UIHelper2.showDialogForLoading(this,"加载中...",false);
		RequestClass.getMyAccountInfo(mInterface,uid,"",this);
		initView();
		RequestClass.getSJAccount(mInterface,uid,this);
		// All quota buttons start disabled. Message 100 enables only those whose size fits in the
		// remaining quota reported by GetSJAccount.
		btn1.setEnabled(false);
		btn2.setEnabled(false);
		btn3.setEnabled(false);
		btn4.setEnabled(false);
		btn5.setEnabled(false);
		btn6.setEnabled(false);

		initListener();
		/**
		 * 输入监听设置
		 * */
		et_partner_phone.addTextChangedListener(new TextWatcher() {

			// Sends a fee query only when the whole text is an 11-digit mobile number matching the
			// prefix pattern. Partial input and other text send nothing.
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				String context = s.toString();
				// Example: "13812345678" matches (prefix 13 + 8 digits), while "12812345678" does
				// not, because 12 is not an allowed prefix.
				if(context.matches("^(13[0-9]|14[579]|15[0-3,5-9]|16[6]|17[0135678]|18[0-9]|19[89])\\d{8}$")) {//判断手机号是否符合要求
					UIHelper2.showDialogForLoading(ChongZhiBigActivity.this);
					RequestClass.GetBusinessEnterMoney(mInterface,s.toString(),ChongZhiBigActivity.this);//请求该手机号对应的管理费
				}

			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int before, int count) {

			}
			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * @Description:设置事件监听
	 * */
	private void initListener(){
		//复选框监听
		cb_apply_for.setOnCheckedChangeListener(this);
	}

	/**
	 * Hides any loading dialog still shown, so it does not outlive the activity.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		UIHelper2.hideDialogForLoading();

	}

	/**
	 * 初始化数据
	 * */
	private void initView(){
		//初始化系统状态栏
		SystemBar.initSystemBar(this);
		// Image path passed in by the caller; it is forwarded unchanged as the last argument of
		// CreateBigCustomerOrder.
		SignImg = getIntent().getStringExtra("SignImg");
		LogUtils.d("图片地址",SignImg);
		sb=new StringBuffer();
		// The WeChat API object is created and registered here and reused by message 0 to send the
		// PayReq.
		msgApi = WXAPIFactory.createWXAPI(this, null);
		msgApi.registerApp("YOUR_WECHAT_APP_ID");	//注册到微信
		haveInstallWX = msgApi.isWXAppInstalled();
		/**
		 * 界面按钮初始化
		 * */
		mBackImageView=(ImageView)findViewById(R.id.back);
		et_comemaEdu = (EditText) findViewById(R.id.et_comemaEdu);
		et_partner_phone = (EditText) findViewById(R.id.et_partner_phone);
		tv_state = (TextView) findViewById(R.id.tv_state);
		// BusinessTypes "1", "2" and "3" choose the permanent, annual or trial label; any other
		// value leaves tv_state unchanged.
		switch (BusinessTypes) {
			case "1":
				tv_state.setText("永久商户,有效期:"+BusinessvalidityDay);
				break;
			case "2":
				tv_state.setText("年费商户,有效期:"+BusinessvalidityDay);
				break;
			case "3":
				tv_state.setText("体验商户,有效期:"+BusinessvalidityDay);
				break;
			default:
				break;
		}
		cb_apply_for = (CheckBox) findViewById(R.id.cb_apply_for);//代理申请 复选框
		tv_apply_for = (TextView) findViewById(R.id.tv_apply_for);
		btn1 = (Button) findViewById(R.id.btn1);
		btn2 = (Button) findViewById(R.id.btn2);
		btn3 = (Button) findViewById(R.id.btn3);
		btn4 = (Button) findViewById(R.id.btn4);
		btn5 = (Button) findViewById(R.id.btn5);
		btn6 = (Button) findViewById(R.id.btn6);
		btn_yue = (CircleImageView) findViewById(R.id.pay_yue);
		btn_zhifubao = (CircleImageView) findViewById(R.id.pay_zhifubao);
		btn_weixin = (CircleImageView) findViewById(R.id.pay_weixin);
		tv_guanlifei = (TextView) findViewById(R.id.tv_guanlifei);
		tv_borrowMaxMa = (TextView) findViewById(R.id.tv_borrowMaxMa);
		// Same order as btn1..btn6, so who_btn_press 0 refers to btn1.
		mButtonList[0] = btn1;
		mButtonList[1] = btn2;
		mButtonList[2] = btn3;
		mButtonList[3] = btn4;
		mButtonList[4] = btn5;
		mButtonList[5] = btn6;
		bt_toPay = (Button) findViewById(R.id.bt_toPay);
		/**
		 * 界面按钮事件监听
		 * */
		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);
		btn3.setOnClickListener(this);
		btn4.setOnClickListener(this);
		btn5.setOnClickListener(this);
		btn6.setOnClickListener(this);
		btn_yue.setOnClickListener(this);
		btn_zhifubao.setOnClickListener(this);
		btn_weixin.setOnClickListener(this);
		bt_toPay.setOnClickListener(this);

		//默认选中微信支付
		btn_yue.setBorderColor(getResources().getColor(R.color.white));
		// Highlights WeChat to match the default payType of 2.
		btn_weixin.setBorderColor(getResources().getColor(R.color.theme_color));
		btn_zhifubao.setBorderColor(getResources().getColor(R.color.white));
		mBackImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	/**
	 * Also finishes the activity, so leaving the screen (for example while an external pay app is
	 * in front) closes it. Results then come through the handlers already posted or the next
	 * screen.
	 */
	protected void onStop() {
		super.onStop();
		UIHelper2.hideDialogForLoading();
		finish();

	}
	/**
	 * Payment icons only change payType and the highlight. Quota buttons set maNumber and
	 * recompute the fee shown. The pay button starts the order chain.
	 */
	public void onClick(View v) {
		DecimalFormat df = new DecimalFormat("0.00");
		switch (v.getId()) {
			case R.id.pay_yue:
				btn_yue.setBorderColor(getResources().getColor(R.color.theme_color));
				btn_weixin.setBorderColor(getResources().getColor(R.color.white));
				btn_zhifubao.setBorderColor(getResources().getColor(R.color.white));

				// Balance payment; it takes effect only when the CreateBigCustomerOrder reply
				// arrives.
				payType = 0;
				break;
			case R.id.pay_zhifubao:
				btn_yue.setBorderColor(getResources().getColor(R.color.white));
				btn_weixin.setBorderColor(getResources().getColor(R.color.white));
				btn_zhifubao.setBorderColor(getResources().getColor(R.color.theme_color));

				payType = 1;
				break;
			case R.id.pay_weixin:
				btn_yue.setBorderColor(getResources().getColor(R.color.white));
				btn_weixin.setBorderColor(getResources().getColor(R.color.theme_color));
				btn_zhifubao.setBorderColor(getResources().getColor(R.color.white));

				payType = 2;
				break;
			case R.id.btn1:
				// Restores the previous selection's normal style before highlighting this one;
				// skipped when who_btn_press is still 10.
				if(who_btn_press >= 0 && who_btn_press <= 5){
					mButtonList[who_btn_press].setBackground(getResources()
							.getDrawable(R.drawable.chongzhienable));
					mButtonList[who_btn_press].setTextColor(getResources().getColor(R.color.white));
				}
				who_btn_press = 0;
				btn1.setBackground(getResources().getDrawable(R.drawable.chongzhienabled));
				btn1.setTextColor(getResources().getColor(R.color.theme_color));
				// Fee = rate × quota / 100, formatted to two decimals. Example: maFee "2" and 5000
				// give 2×5000/100 = 100.00.
				maNumber = 5000;
				// maFee comes from GetSJAccount, and these buttons are enabled only after that
				// reply, so the rate is in place when they are pressed.
				maGuanLiFei = df.format((NumTypeExchange
						.StringToFload(maFee) * (maNumber) / 100 * 1));
				Log.e("mafee2", maGuanLiFei);
				tv_guanlifei.setText("管理费：         " + maGuanLiFei + "元");
				break;
			case R.id.btn2:
				if(who_btn_press >= 0 && who_btn_press <= 5){
					mButtonList[who_btn_press].setBackground(getResources()
							.getDrawable(R.drawable.chongzhienable));
					mButtonList[who_btn_press].setTextColor(getResources().getColor(R.color.white));
				}
				who_btn_press = 1;
				btn2.setBackground(getResources().getDrawable(R.drawable.chongzhienabled));
				btn2.setTextColor(getResources().getColor(R.color.theme_color));
				maNumber = 10000;
				maGuanLiFei = df.format((NumTypeExchange
						.StringToFload(maFee) * (maNumber) / 100 * 1));
				tv_guanlifei.setText("管理费：         " + maGuanLiFei);
				break;
			case R.id.btn3:
				if(who_btn_press >= 0 && who_btn_press <= 5){
					mButtonList[who_btn_press].setBackground(getResources()
							.getDrawable(R.drawable.chongzhienable));
					mButtonList[who_btn_press].setTextColor(getResources().getColor(R.color.white));
				}
				btn3.setBackground(getResources().getDrawable(R.drawable.chongzhienabled));
				btn3.setTextColor(getResources().getColor(R.color.theme_color));
				who_btn_press = 2;
				maNumber = 15000;
				maGuanLiFei = df.format((NumTypeExchange
						.StringToFload(maFee) * (maNumber) / 100 * 1));
				tv_guanlifei.setText("管理费：         " + maGuanLiFei);
				break;
			case R.id.btn4:
				if(who_btn_press >= 0 && who_btn_press <= 5){
					mButtonList[who_btn_press].setBackground(getResources()
							.getDrawable(R.drawable.chongzhienable));
					mButtonList[who_btn_press].setTextColor(getResources().getColor(R.color.white));
				}
				btn4.setBackground(getResources().getDrawable(R.drawable.chongzhienabled));
				btn4.setTextColor(getResources().getColor(R.color.theme_color));
				who_btn_press = 3;
				maNumber = 30000;
				maGuanLiFei = df.format((NumTypeExchange
						.StringToFload(maFee) * (maNumber) / 100 * 1));
				tv_guanlifei.setText("管理费：         " + maGuanLiFei);
				break;
			case R.id.btn5:
				if(who_btn_press >= 0 && who_btn_press <= 5){
					mButtonList[who_btn_press].setBackground(getResources()
							.getDrawable(R.drawable.chongzhienable));
					mButtonList[who_btn_press].setTextColor(getResources().getColor(R.color.white));
				}
				btn5.setBackground(getResources().getDrawable(R.drawable.chongzhienabled));
				btn5.setTextColor(getResources().getColor(R.color.theme_color));
				who_btn_press = 4;
				maNumber = 50000;
				maGuanLiFei = df.format((NumTypeExchange
						.StringToFload(maFee) * (maNumber) / 100 * 1));
				tv_guanlifei.setText("管理费：         " + maGuanLiFei);
				break;
			case R.id.bt_toPay:
				// Acts only when the partner-phone field has been laid out with a height;
				// otherwise a press does nothing.
				if(et_partner_phone.getHeight()>0) {
					if (!et_partner_phone.getText().toString().trim().equals("")) {

						LogUtils.d("图片地址6666",SignImg);
						// Sends the fee last computed, either from a quota button or from
						// GetBusinessEnterMoney, whichever wrote maGuanLiFei most recently. It
						// also sends the agent flag, the default-phone data and the image path.
						RequestClass.CreateBigCustomerOrder(mInterface, uid, "0", NumTypeExchange.StringToFload(maGuanLiFei), et_partner_phone.getText().toString().trim(),
								IsNeedBorrowMa,IsBusinessEnterIsDefaultPhone,BusinessEnterDefaultPhone,SignImg, this);
					} else {
						ToastUtils.showToast(this, "手机号不能为空！");
					}
				}
				break;
		}
	}
	/**
	 * 启动银联JAR包进行支付
	 */
	public void doStartUnionPayPlugin(Activity activity, String tn, String mode){
		// Hands the transaction number tn and mode straight to the UnionPay plugin activity.
		UPPayAssistEx.startPayByJAR(activity, PayActivity.class, null, null,tn, mode);
	}
	/**
	 * 支付宝支付
	 */

	public void pay() {
		// Alipay path: build the order string from fields set by BigCustomerPay, sign it with
		// RSA_PRIVATE, then run the SDK off the UI thread.
		Log.i("===", product_title_str + "=b==" + product_des_str + "==="
				+ product_price);
		// orderNumber from CreateBigCustomerOrder becomes out_trade_no inside this string.
		String orderInfo = getOrderInfo(product_title_str, product_des_str, product_price);
		/**
		 * 特别注意，这里的签名逻辑需要放在服务端，切记私钥不能放在客户端，
		 * 否则可能被黑客截取，带来不必要的资金损失。建议签名逻辑放在服务端。
		 */
		String sign = sign(orderInfo);
		// Only the signature is URL-encoded; the order fields are joined as they are.
		try {
			/**
			 * 仅需对sign做URL编码
			 */
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		/**
		 * 完整的符合支付宝参数规范的订单信息
		 * */
		final String payInfo = orderInfo + "&sign=\"" + sign + "\"&"
				+ getSignType();

		// PayTask.pay blocks until the Alipay UI returns, so it runs on a new thread. The result
		// is handed to mHandler because the UI may only be touched from its thread.
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(ChongZhiBigActivity.this);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(payInfo,true);				
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;				
				// Delivered to handleMessage case SDK_PAY_FLAG.
				mHandler.sendMessage(msg);
			}
		};

		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		// The thread is started and not kept; nothing joins it or cancels it.
		payThread.start();
	}

	/**
	 * create the order info. 创建订单信息
	 *
	 */
	public String getOrderInfo(String subject, String body, String price) {
		// Builds key="value" pairs joined by '&', e.g. partner="…"&seller_id="…"&out_trade_no="…".
		// The values come straight from the fields, with no escaping.
		String orderInfo = "partner=" + "\"" + aliPayPid + "\"";
		orderInfo += "&seller_id=" + "\"" + aliPayAccount + "\"";
		orderInfo += "&out_trade_no=" + "\"" + orderNumber + "\"";
		orderInfo += "&subject=" + "\"" + subject + "\"";
		orderInfo += "&body=" + "\"" + body + "\"";
		orderInfo += "&total_fee=" + "\"" + price + "\"";
		// 服务器异步通知页面路径
		orderInfo += "&notify_url=" + "\"" + notify_url_str + "\"";
		// 接口名称， 固定值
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
	 *
	 */
	private String getOutTradeNo() {
		// Builds 15 characters: 10 date digits such as "0315142530", followed by the first five
		// characters of a random int's decimal text, which may begin with '-'.
		SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss",
				Locale.getDefault());
		Date date = new Date();
		String key = format.format(date);

		Random r = new Random();
		// The int is appended as text, so its digits (and sign) only lengthen the key before it is
		// cut.
		key = key + r.nextInt();
		// Cuts to 15 characters; this relies on the random int's text having at least five
		// characters.
		key = key.substring(0, 15);
		return key;
	}

	/**
	 * sign the order info. 对订单信息进行签名
	 *
	 * @param content  待签名订单信息
	 */
	private String sign(String content) {
		// Uses the key from the last BigCustomerPay reply, so it must run after that reply is
		// stored.
		return SignUtils.sign(content, RSA_PRIVATE);
	}

	/**
	 * get the sign type we use. 获取签名方式
	 *
	 */
	private String getSignType() {
		// Appended after the signature; it names the signing method as RSA.
		return "sign_type=\"RSA\"";
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	/**
	 * @Description:微信支付
	 * */
	private IWXAPI msgApi;
	/**
	 * Collects the sign strings built by genAppSign; nothing in this class reads it back.
	 */
	private StringBuffer sb;
	/**
	 * Created in onCreate and used to store the order number, order type "4" and WeChat type "0"
	 * once an order is created.
	 */
	private SharedPreferences.Editor editor;
	/**
	 * Filled from the BigCustomerPay (or BorrowMaWeixinPay) reply before message 0 builds the
	 * PayReq; key is used only for the signature.
	 */
	private String appId, partnerId, prepayId,nonceStr,timeStamp,packageValue,sign,key,nonce_str,prepayIdStr,signStr,timeStampStr;

	/**
	 * Joins pairs in list order as name=value&, appends key=<key>, then takes the uppercase MD5.
	 * Example: appid=a and noncestr=n give "appid=a&noncestr=n&key=K". Changing the list order
	 * changes the signature.
	 */
	private String genAppSign(List<NameValuePair> params) {
		StringBuilder sb = new StringBuilder();

		for (int i = 0; i < params.size(); i++) {
			sb.append(params.get(i).getName());
			sb.append('=');
			sb.append(params.get(i).getValue());
			sb.append('&');
		}
		// The key from the server reply is added after all the pairs; it is not itself a pair.
		sb.append("key=");
		sb.append(key);


		// This is the StringBuffer field, not the local StringBuilder above.
		this.sb.append("sign str\n" + sb.toString() + "\n\n");
		// Uses the platform's default charset for getBytes.
		String appSign = MD5.getMessageDigest(sb.toString().getBytes())
				.toUpperCase();

		return appSign;
	}

	/******************账户余额支付密码输入框***************************/
	private void showPopupWindow3(View view) {
		// Bottom password sheet for balance payment; the caller dims the window to 0.4 first, and
		// dismissal restores it.
		LayoutInflater layoutInflater = (LayoutInflater) this
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		// 一个自定义的布局，作为显示的内容
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.popwindow_password, null);
		final PasswordView mPasswordInputView = (PasswordView) contentView.findViewById(R.id.pwd_view);
		// The last argument makes the popup focusable, so the password view can take input.
		final PopupWindow popupWindow = new PopupWindow(contentView,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		//设置popupwindow关闭监听，当popwindow关闭后，恢复状态
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			// Undoes the 0.4 dimming set before the popup was shown, on every dismissal, whether
			// cancelled or completed.
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});

		// 设置动画
		popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);

		// 设置此参数获得焦点，否则无法点击
		popupWindow.setFocusable(true);
		// A touch outside dismisses the sheet, which also runs the alpha restore above.
		popupWindow.setOutsideTouchable(true);

		// Anchored at the bottom of the window that holds view, which is bt_toPay when called from
		// the order reply.
		popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);

		popupWindow.showAsDropDown(view);
		// Cancelling only closes the sheet; the order created stays unpaid and nothing else is
		// sent.
		mPasswordInputView.setOnCancleInput(new OnPasswordInputCancle() {
			@Override
			public void inputCancle() {
				popupWindow.dismiss();
			}
		});
		// When the password is complete, the sheet closes and the anchor view is saved so a failed
		// check can reopen the sheet at the same place.
		mPasswordInputView.setOnFinishInput(new OnPasswordInputFinish() {
			@Override
			public void inputFinish() {
				popupWindow.dismiss();
				// Saved for the CheckMyTradePassword failure branch, which calls
				// showPopupWindow3(views).
				views = view;
				String password = mPasswordInputView.getStrPassword();
				RequestClass.checkMyTradePassword(mInterface, uid, password, ChongZhiBigActivity.this);
			}
		});

	}

	/**
	 * Anchor of the last password sheet; null until a password has been entered once.
	 */
	private View views;//checkmytradepassword

	/**
	 * Only the agent-application checkbox is registered (initListener), so only its id changes
	 * IsNeedBorrowMa.
	 */
	@Override
	//复选框监听
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		// Other ids fall to default and change nothing.
		switch (buttonView.getId()) {
			case R.id.cb_apply_for://申请代理

				if (isChecked)
				{
					//选中为1
					IsNeedBorrowMa = "1";
				}
				else
				{
					//未选中为2
					IsNeedBorrowMa = "2";
				}
				break;
			default:
				break;
		}

	}


	/**
	 * 网络请求监听
	 * */
	RequestInterface mInterface = new RequestInterface() {

		// Dispatches on requestName. Each branch expects a JSON object with ResultFlag, where "1"
		// is success, and shows ResultMsg otherwise. JSON errors are only printed, so on a
		// malformed reply the screen keeps its current state.
		@Override
		public void onRequestSuccess(String result, String requestName) {
			// Quota data: stores rate, current and maximum quota and customer flags, then posts
			// message 100 to enable buttons.
			if (requestName.equals("GetSJAccount")) {

				UIHelper2.hideDialogForLoading();
				JSONObject jb;
				try {
					Log.e("getSJAccount", result);
					jb = new JSONObject(result);
					String resultFlag = jb.getString("ResultFlag");

					// On failure the loading dialog is already hidden and the quota buttons stay
					// disabled.
					if (resultFlag.equals("1")) {
						JSONObject jsonObject = jb.getJSONObject("ResultData");

						maFee = jsonObject.getString("BorrowMaFee");
						nowGradeBorrowMa = jsonObject.getString("nowGradeBorrowMa");
						gradeMaxBorrowMa = jsonObject.getString("GradeMaxBorrowMa");
						IsBigCustomer = jsonObject.getString("IsBigCustomer");
						IsPartner = jsonObject.getString("IsPartner");
						Log.d("商家1",IsPartner);
						Log.e("nowGradeBorrowMa",nowGradeBorrowMa);
						Log.e("gradeMaxBorrowMa",gradeMaxBorrowMa);
						Log.e("mafee1",maFee);

						// Only msg.what is used; an empty message with value 100 is what gets
						// posted.
						Message  msg = new Message();
						msg.what = 100;
						mHandler.sendEmptyMessage(msg.what);

					} else {
						ToastUtils.showToast(ChongZhiBigActivity.this, jb
								.getString("ResultMsg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else if (requestName.equals("CreateBigCustomerOrder")) {
				//payType：0余额支付；1支付宝；2微信
				try {
					// An empty body shows "no data" and skips JSON parsing.
					if(result.equals("")){
						ToastUtils.showToast(ChongZhiBigActivity.this,"暂无数据");
					}else {
						JSONObject jb = new JSONObject(result);
						String resultFlag = jb.getString("ResultFlag");
						if (resultFlag.equals("1")) {
							// The order number is stored both here and in preferences. Later
							// requests and the Alipay out_trade_no use this field.
							orderNumber = jb.getString("ResultData");
							editor.putString("OrderNumber",orderNumber);
							editor.putString("orderType","4");
							editor.putString("weixinHelpBuyType","0");
							editor.commit();
							// payType is always 0, 1 or 2 through onClick, so the else branch is
							// reached only if payType is set to another value.
							if(payType==0||payType==1||payType==2) {
								UIHelper2.showDialogForLoading(ChongZhiBigActivity.this, "订单正在处理中，请不要进行其他操作...", false);
								if (payType == 1) {
									isallPay = "";
									RequestClass.BigCustomerPay(mInterface, orderNumber, String.valueOf(payType), ChongZhiBigActivity.this);
								} else if (payType == 0) {
									// Only the integer part of the balance is kept, and it is used
									// just for the log line below.
									String managefeeOne = myRMB.split("\\.")[0];
									// The balance check runs only when a fee has been computed.
									// Example: balance "80.00" and fee "100.00" give 80 < 100, so
									// the user is told to pay another way and the flow stops.
									if(null != maGuanLiFei && !maGuanLiFei.equals("")){
										Log.e("现金",managefeeOne);
										//余额与管理费比较
										if(NumTypeExchange.StringToFload(myRMB) < NumTypeExchange.StringToFload(maGuanLiFei)){

											ToastUtils.showToast(ChongZhiBigActivity.this,"您的可用余额不足,请用微信或支付宝支付");
											UIHelper2.hideDialogForLoading();
											return;
										}
									}
									// The balance path sets isallPay before the password step; the
									// success reply of CheckMyTradePassword sets it again.
									isallPay = "1";

									// IsTradePassWord "0" stops with a prompt to set a password.
									// "1" opens the password sheet. Any other value does nothing
									// beyond leaving the loading dialog open.
									if (IsTradePassWord.equals("0")){
										ToastUtils.showToast(ChongZhiBigActivity.this,"请前往个人资料里设置支付密码");
										UIHelper2.hideDialogForLoading();
									}else if(IsTradePassWord.equals("1")){
										 UIHelper2.hideDialogForLoading();
										// Dims the window to 40%; the popup's dismiss listener
										// restores it to 1.
										WindowManager.LayoutParams lp = getWindow().getAttributes();
										lp.alpha = 0.4f;
										getWindow().setAttributes(lp);
										// The pay button's view is looked up from the decor view
										// so the sheet has an anchor window.
										View  view = getWindow()
												.getDecorView()
												.findViewById(R.id.bt_toPay);//inputpassword
										showPopupWindow3(view);

									}

								} else if (payType == 2) {
									//微信支付
									isallPay = "";

									// Without WeChat installed, no pay request is sent and the
									// order stays unpaid.
									if (haveInstallWX) {
										RequestClass.BigCustomerPay(mInterface, orderNumber, String.valueOf(payType), ChongZhiBigActivity.this);
									} else {
										UIHelper2.hideDialogForLoading();
										ToastUtils.showToast(ChongZhiBigActivity.this, "请前去安装微信");
									}
								}

							}else{
								ToastUtils.showToast(ChongZhiBigActivity.this,"请选择支付方式");

							}
						} else {
							ToastUtils.showToast(ChongZhiBigActivity.this,jb.getString("ResultMsg"));

						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else if (requestName.equals("BorrowMaAliPay")) {
				// Stores Alipay order data and the signing key, then posts ALI_PAY; the same
				// fields are also filled by the BigCustomerPay branch.
				try {

					JSONObject jb = new JSONObject(result);
					String resultFlag = jb.getString("ResultFlag");
					if (resultFlag.equals("1")) {
						JSONObject jsonObject = jb.getJSONObject("ResultData");
						product_title_str = jsonObject.getString("aliTitle");
						product_des_str = jsonObject.getString("aliContant");
						product_price = jsonObject.getString("aliTotalMoney");
						notify_url_str = jsonObject.getString("notify_url");
						aliPayPid = jsonObject.getString("aliPayPid");
						aliPayAccount = jsonObject.getString("aliPayAccount");
						RSA_PRIVATE = jsonObject.getString("aliPaykey");
						// pay() reads every field set above, so it must run after they are stored.
						mHandler.sendEmptyMessage(ALI_PAY);
					} else {
						UIHelper2.hideDialogForLoading();
						ToastUtils.showToast(ChongZhiBigActivity.this, jb.getString("ResultMsg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else if (requestName.equals("BorrowMaYuePay")) {//余额支付
				// Balance-payment result: on success it goes to the finish screen and closes this
				// one.
				try {
					JSONObject jb = new JSONObject(result);
					String resultFlag = jb.getString("ResultFlag");

					if (resultFlag.equals("1")) {
						ToastUtils.showToast(ChongZhiBigActivity.this, jb.getString("ResultMsg"));
						// Same destination as the other success paths.
						Intent intent = new Intent(ChongZhiBigActivity.this, PayFinishDetailActivity.class);
						startActivity(intent);
						finish();

					} else {
						ToastUtils.showToast(ChongZhiBigActivity.this, jb
								.getString("ResultMsg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}


			} else if (requestName.equals("BorrowMaWeixinPay")) { //微信支付
				// Stores WeChat prepay data, then posts message 0 to build and sign the request.
				try {
					JSONObject jsonResult = new JSONObject(result);
					String resultFlag = jsonResult.getString("ResultFlag");

					if (resultFlag.equals("1")) {

						JSONObject jb = jsonResult.getJSONObject("ResultData");
						nonce_str = jb.getString("nonce_str");
						prepayIdStr = jb.getString("prepay_id");
						appId = jb.getString("appid");
						partnerId = jb.getString("mch_id");
						prepayId = jb.getString("prepay_id");
						packageValue = jb.getString("package");
						nonceStr = jb.getString("nonce_str");
						timeStamp = jb.getString("timestamp");
						sign = jb.getString("sign");
						key = jb.getString("key");

						// Message 0 reads these fields, so they are all set before the post.
						mHandler.sendEmptyMessage(0);
					} else {
						UIHelper2.hideDialogForLoading();
						ToastUtils.showToast(ChongZhiBigActivity.this, jsonResult.getString("ResultMsg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (requestName.equals("GetMyAccountInfo")) {
				// Stores the balance (myRMB) that the balance-payment check compares with the fee.
				try {
					JSONObject jb = new JSONObject(result);
					Log.e("GetMyAccountInfo",result);
					String resultFlag = jb.getString("ResultFlag");

					if (resultFlag.equals("1")) {
						JSONObject jsonObject = jb.getJSONObject("ResultData");
						// A reply that fails or never arrives leaves myRMB null for the balance
						// check.
						MyMa = jsonObject.getString("MyMa");
						myRMB = jsonObject.getString("MyRMB");
						IsBorrowMa = jsonObject.getString("IsBorrowMa");
						BusinessIsFinishEnter = jsonObject.getString("BusinessIsFinishEnter");

					} else {
						ToastUtils.showToast(ChongZhiBigActivity.this, jb
								.getString("ResultMsg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			else if (requestName.equals("CheckMyTradePassword")) {
				// Checks the trade password entered in the sheet.
				try {
					JSONObject jb = new JSONObject(result);
					String resultFlag = jb.getString("ResultFlag");

					if (resultFlag.equals("1")) {
						ToastUtils.showToast(ChongZhiBigActivity.this, jb.getString("ResultMsg"));
						// A correct password sends BigCustomerPay with payType 0, whose reply
						// shows the success dialog.
						isallPay = "1";
						RequestClass.BigCustomerPay(mInterface, orderNumber, String.valueOf(payType),ChongZhiBigActivity.this);
					} else {
						ToastUtils.showToast(ChongZhiBigActivity.this, jb.getString("ResultMsg"));
						// A wrong password dims the window again and reopens the sheet at the
						// saved anchor, so the user can retry without creating a new order.
						WindowManager.LayoutParams lp = getWindow().getAttributes();
						lp.alpha = 0.4f;
						getWindow().setAttributes(lp);
						showPopupWindow3(views);

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
					}
			else if (requestName.equals("BigCustomerPay")) {//提交支付方式
				// Second step of payment; the branch is chosen by payType as it stands when the
				// reply arrives, not as it was when the order was created.
				try {
					JSONObject jb = new JSONObject(result);
					String resultFlag = jb.getString("ResultFlag");

					if (resultFlag.equals("1")) {
						// Balance: the debit is done on the server, so the app only confirms and
						// moves on.
						if(payType==0) {
							new AlertDialog(ChongZhiBigActivity.this)
									.builder()
									.setTitle("提示").setMsg("支付成功")
									.setPositiveButton("我知道了", new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											Intent intent = new Intent(ChongZhiBigActivity.this, PayFinishDetailActivity.class);
											startActivity(intent);
											finish();
										}
									}).show();
						}else if(payType==1){//支付宝

							// Alipay: order text, amount, notify URL, partner id, seller account
							// and signing key all come from ResultData.
							product_title_str = jb.getJSONObject("ResultData").getString("aliTitle");
							product_des_str = jb.getJSONObject("ResultData").getString("aliContant");
							product_price = jb.getJSONObject("ResultData").getString("aliTotalMoney");
							notify_url_str = jb.getJSONObject("ResultData").getString("notify_url");
							aliPayPid = jb.getJSONObject("ResultData").getString("aliPayPid");
							aliPayAccount = jb.getJSONObject("ResultData").getString("aliPayAccount");
							RSA_PRIVATE = jb.getJSONObject("ResultData").getString("aliPaykey");
							// Starts pay() through the handler, which builds and signs the order
							// from the fields above.
							mHandler.sendEmptyMessage(ALI_PAY);



						}else if(payType == 2) {//微信支付

							// WeChat: prepay fields plus the key used by genAppSign.
							appId = jb.getJSONObject("ResultData").getString("appid");
							partnerId = jb.getJSONObject("ResultData").getString("mch_id");
							prepayId = jb.getJSONObject("ResultData").getString("prepay_id");
							packageValue = jb.getJSONObject("ResultData").getString("package");
							nonceStr = jb.getJSONObject("ResultData").getString("nonce_str");
							timeStamp = jb.getJSONObject("ResultData").getString("timestamp");
							sign = jb.getJSONObject("ResultData").getString("sign");
							key = jb.getJSONObject("ResultData").getString("key");

							// Message 0 builds the PayReq from these fields.
							mHandler.sendEmptyMessage(0);
						}
					} else {
						ToastUtils.showToast(ChongZhiBigActivity.this, jb.getString("ResultMsg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			else if(requestName.equals("GetBusinessEnterMoney")) {//合作商手机号格式正确后，请求管理费
				// Partner fee reply for a valid phone number. It replaces maGuanLiFei, so the fee
				// shown and sent is the partner fee until a quota button is pressed again.
				UIHelper2.hideDialogForLoading();
				JSONObject jb;
				try {
					jb = new JSONObject(result);
					String resultFlag = jb.getString("ResultFlag");
					if (resultFlag.equals("1")){
					JSONObject jsonObject = jb.getJSONObject("ResultData");

					bigCustomerPayRmb = jsonObject.getString("BusinessEnterFee");
					// Formats to two decimals, e.g. "300" becomes "300.00".
					maGuanLiFei = df.format(NumTypeExchange.StringToFload(bigCustomerPayRmb));
					tv_guanlifei.setText("管理费：         " + maGuanLiFei + "元");
					}else{
						ToastUtils.showToast(ChongZhiBigActivity.this,jb.getString("ResultMsg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * @Description:mhandler handler处理
	 * */
	{
		// Created in an instance initializer, while the activity is being constructed and before
		// onCreate. The no-argument Handler takes the constructing thread's Looper, so messages
		// from pay()'s worker thread are handled on that thread.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					// WeChat: copies prepay fields into a PayReq, signs them locally with
					// genAppSign, and sends the request.
					case 0:
						PayReq req = new PayReq();
						req.appId = appId;
						req.partnerId = partnerId;
						req.prepayId = prepayId;
						req.packageValue = packageValue;
						req.nonceStr = nonceStr;
						req.timeStamp = timeStamp;

						// Names are added in alphabetical order (appid, noncestr, package,
						// partnerid, prepayid, timestamp), which is the order genAppSign joins
						// them in.
						List<NameValuePair> signParams = new LinkedList<NameValuePair>();
						signParams.add(new BasicNameValuePair("appid", req.appId));
						signParams
								.add(new BasicNameValuePair("noncestr", req.nonceStr));
						signParams.add(new BasicNameValuePair("package",
								req.packageValue));
						signParams.add(new BasicNameValuePair("partnerid",
								req.partnerId));
						signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
						signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));

						// This local signature replaces the sign value received from the server;
						// the sign field is not used.
						req.sign = genAppSign(signParams);

						// Hands the request to the WeChat app; the outcome is not delivered to
						// this handler.
						msgApi.sendReq(req);
						break;
					case SDK_PAY_FLAG:
						// 支付宝返回此次支付结果及加签
						String result = (String) msg.obj;
						// Parses the raw Alipay result string so resultStatus can be read.
						PayResult payResult = new PayResult(result);
						/**
						 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
						 */
						payResult.getResult();
						String resultStatus = payResult.getResultStatus();
						// 判断resultStatus 为“9000”则代表支付成功
						if (TextUtils.equals(resultStatus, "9000")) {
							ToastUtils.showToast(ChongZhiBigActivity.this, "支付成功");
							Intent intent = new Intent(ChongZhiBigActivity.this,PayFinishDetailActivity.class);
							startActivity(intent);
							finish();

						} else {
							// “8000”代表支付结果还在等待确认，最终交易是否成功以服务端异步通知为准
							if (TextUtils.equals(resultStatus, "8000")) {
								// The activity stays open with the dialog still shown; no further
								// handling of this payment happens here.
								ToastUtils.showToast(ChongZhiBigActivity.this, "支付结果确认中");
							} else {
								// 其他值判断为支付失败，包括用户主动取消支付，或者系统返回的错误
								UIHelper2.hideDialogForLoading();
							}
						}
						break;
					// Runs pay() after the Alipay fields were stored by a reply.
					case ALI_PAY:

						pay();
						break;
					case 100:
						// Remaining quota = maximum − current, and each button whose size fits is
						// enabled. Example: 60000 − 20000 = 40000 enables btn1–btn4 (5000, 10000,
						// 15000, 30000) but not btn5 (50000).
						float maShengYu = 0;
						// Both strings come from the GetSJAccount reply that posted this message.
						maShengYu=NumTypeExchange.StringToFload(gradeMaxBorrowMa)-NumTypeExchange.StringToFload(nowGradeBorrowMa);
						// The thresholds match the quotas set in onClick for btn1–btn5.
						if (maShengYu >= 5000) {
							btn1.setEnabled(true);
							btn1.setBackground(getResources().getDrawable(R.drawable.chongzhienable));
						}
						if (maShengYu >= 10000) {
							btn2.setEnabled(true);
							btn2.setBackground(getResources().getDrawable(R.drawable.chongzhienable));
						}
						if (maShengYu >= 15000) {
							btn3.setEnabled(true);
							btn3.setBackground(getResources().getDrawable(R.drawable.chongzhienable));
						}
						if (maShengYu >= 30000) {
							btn4.setEnabled(true);
							btn4.setBackground(getResources().getDrawable(R.drawable.chongzhienable));
						}
						if (maShengYu >= 50000) {
							btn5.setEnabled(true);
							btn5.setBackground(getResources().getDrawable(R.drawable.chongzhienable));
						}
						// Read here rather than in onCreate; "0" means no default partner phone is
						// set.
						IsBusinessEnterIsDefaultPhone = setting.getString("IsBusinessEnterIsDefaultPhone", "");//是否设置默认手机号(0未设置，1已设置)
						BusinessEnterDefaultPhone = setting.getString("BusinessEnterDefaultPhone", "");
						// No default: the user types a number and the TextWatcher fetches its fee.
						// Otherwise the default is filled in and locked; setText fires the
						// TextWatcher, so a valid stored number also triggers the fee query.
						if("0".equals(IsBusinessEnterIsDefaultPhone)) {
							et_partner_phone.setEnabled(true);
						}else{
							et_partner_phone.setText(BusinessEnterDefaultPhone);
							et_partner_phone.setEnabled(false);
						}
						break;
					default:
						break;
				}
			}

		};
	}

}
