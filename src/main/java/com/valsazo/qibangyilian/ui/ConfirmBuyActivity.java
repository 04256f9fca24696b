/*
 * An Android screen that confirms the purchase of one item, creates the order on the server and
 * then collects payment for it. onCreate reads the item and delivery details from the launching
 * Intent, fills the summary views, and asks the server for the account balance and trade-password
 * status. For courier delivery it also asks for the default address. The buy button sends an order
 * request whose kind depends on the delivery type; the shared RequestInterface callback parses
 * each reply by its flag, stores the amounts in fields and opens a payment popup. Balance payment
 * goes through a password popup and a server check, while Alipay and WeChat replies are passed to
 * the Handler, which starts the payment SDKs and handles their results.
 */
package com.valsazo.qibangyilian.ui;

import android.app.Activity;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.blankj.utilcode.util.LogUtils;
import com.bumptech.glide.Glide;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.api.SystemBar;
import com.valsazo.qibangyilian.tool.MessageEvent;
import com.valsazo.qibangyilian.tool.MyApplication;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener so the back arrow, the buy button, the call icon and the coupon row
 * are all handled by the single onClick switch below.
 */
public class ConfirmBuyActivity extends Activity implements OnClickListener{


	//初始化数据的变量
	private String uidStr;
	private String UserType;
	/**
	 * Read from the "settings" preferences. When it is "1" and IsArea is not "1", initView hides
	 * the coupon row and the buy button asks whether to pay with the discount card.
	 */
	private String IsCanUseLiquidationDiscountCard;
	/**
	 * Taken from the Intent. A blank or null value is replaced by "0" in onClick before any order
	 * request carries it.
	 */
	private String IsArea;
	private String IsDiscountArea;
	private StringBuffer sb;
	private String goodName;
	/**
	 * Defaults to 1 when the Intent carries no buyNum extra.
	 */
	private int buyNum;
	/**
	 * Unit price in M. It feeds both the displayed total (buyNum * price) and the OrderInfo string
	 * sent to the server.
	 */
	private float price;
	private String companyName;
	private String GID;
	private String BID;
	private String imageUrl;
	private String salesImg;
	private SharedPreferences settings,setting;
	//配送方式0快递送货，1兑换点兑换
	int tag;
	//快递时显示frame，兑换点兑换时显示地址、电话、时间
	private FrameLayout frame;
	private RelativeLayout rl_address,rl_phone,rl_time;
	private TextView tv_duihuan_adress,tv_duihuan_phone,tv_duihuan_time,peisong;
	private TextView tv_heji;
	//商品的规格大小
	private String model;
	private String backMaRate;
	//1余额，2支付宝，3微信
	private String payType = "";
	//兑换点名称，地址，电话，时间，代理电话
	private String businessName,address,phone,time,AgentPhone;
	//店家，商品名，颜色尺码，商品数量，商品小计
	private TextView tv_dianpu_name,tv_buy_name,tv_color_size,tv_buy_num,tv_xiaoji;
	//百度地图经度x，纬度y
	float baiduX,baiduY;
	//地址信息
	private RelativeLayout rl_bottom,rl_yuohuiquan;
	private TextView tv_address_info,tv_youhuiquan;
	private String IsPurchaseing;
	private String PurchaseingUserId;
	//可选优惠券ID
	private String DiscountId = "0";
	//弹出框中的变量
	private String myRMB,CouponEdu;
	//查看有无交易密码
	private String isTradePassWord = "";
	/**
	 * Filled by the default-address reply. Memo is appended to address_str both on screen and in
	 * the GenerateOrder request.
	 */
	private String phone_num_str,Memo,buy_liuyan;
	//付款上面的组件
	private ImageView img_phone,iv_image,iv_dianpu_logo,back;
	private String fahuoType;
	/**
	 * Shipping fee returned by the order reply. It is separate from the youfei Intent extra, which
	 * is only shown in the summary line.
	 */
	private String Youfei;
	//用户名，用户电话，用户地址，订单编号
	private TextView et_message;
	/**
	 * order_num_str is the server order number from either order reply. Every PayOrder1 call and
	 * the Alipay out_trade_no use it, so it has to be set before any payment request.
	 */
	private String name_str,address_str,order_num_str;
	//支付宝参数
	private String product_title_str,product_des_str,product_price,notify_url_str;
	private String PurchaseingUserHaveMa,PurchaseingUserBackMaRate;
	//微信参数
	private String appId;
	private String partnerId;
	private String prepayId;
	private String packageValue;
	private String nonceStr;
	private String timeStamp;
	private String sign;
	private String key;
	/**
	 * The view that was clicked to buy. Popups opened later from network callbacks have no view of
	 * their own, so they anchor to this one.
	 */
	private View views;
	/**
	 * Two-decimal format for every amount in the popups, e.g. 1.5f becomes "1.50" and 30f becomes
	 * "30.00".
	 */
	DecimalFormat df = new DecimalFormat("0.00");
	/**
	 * Checked once in initView; the WeChat branch refuses to pay while this is false.
	 */
	private boolean haveInstallWX = false;
	private IWXAPI msgApi;
	//银联支付环境模式
	private String mMode = "00";
	// 商户私钥，由服务端下发
	public static String RSA_PRIVATE = "";
	// 支付宝公钥
	public static final String RSA_PUBLIC = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCnxj/9qwVfgoUh/y2W89L6BkRAFljhNhgPdyPuBV64bfQNN1PjbCzkIM6qRdKBoLPXmKKMiFYnkd6rAoprih3/PrQEB/VsW8OoM8fxn67UDYuyBTqA23MML9q1+ilIZwBC2AQ2UBVOrFXfFl75p6/B5KsiNG9zpgmLCUYuLkxpLQIDAQAB";
	// 商户PID
	public static String aliPayPid = "";
	// 商户收款账号
	public static String aliPayAccount = "";
	//返回数据结果
	private static final int SDK_PAY_FLAG = 1;
	/**
	 * Message code that makes mHandler call pay() once the Alipay parameters have been stored.
	 */
	private static final int ALI_PAY = 3;
	private static final int GetMyAccountInfo = 66;
	private static final int MY_MA = 888;
	private String prepayIdStr;
	private String tn_str;
	private String timeStampStr;
	private String nonce_str;
	private String signStr;
	/**
	 * Amounts from the order reply. useNeedAllPayRMB is the total cash due: zero selects
	 * showPopupWindow2, anything else selects showPopupWindow. isallPay is set to "1" on balance
	 * payment and to "" otherwise.
	 */
	private String useNeedPayMa,useNeedBuxianRMB,useNeedPayMaFee,useNeedAllPayRMB,isallPay;//isallPay =1表示余额支付

	/**
	 * Order matters here: the extras are read first because initView and initView2 display them,
	 * and initView loads uidStr before getMyAccountInfo sends it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_confirm_buy);
		//输入法
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		MyApplication.getinstance().addActivity2(this);
		Intent intent = getIntent();
		fahuoType = intent.getStringExtra("fahuoType");
		IsArea = intent.getStringExtra("IsArea");
		goodName = intent.getStringExtra("name");
		buyNum = intent.getIntExtra("buyNum",1);
		// A missing or non-numeric price extra throws here, and the screen does not open.
		price = Float.parseFloat(intent.getStringExtra("price"));
		companyName = intent.getStringExtra("companyName");
		GID = intent.getStringExtra("GID");
		BID = intent.getStringExtra("BID");
		imageUrl = intent.getStringExtra("imageUrl");
		salesImg = intent.getStringExtra("salesImg");
		youfei = intent.getStringExtra("youfei");
		tag = intent.getIntExtra("DeliveryType",100);
		model = intent.getStringExtra("Model");
		backMaRate = intent.getStringExtra("backMaRate");
		IsDiscountArea = intent.getStringExtra("IsDiscountArea");
		
		// Exchange-point pickup: the courier frame is hidden, and the pickup address, phone and
		// time rows are shown and filled from extras.
		if(tag == 1){
			rl_address = (RelativeLayout) findViewById(R.id.rl_address);
			rl_phone = (RelativeLayout) findViewById(R.id.rl_phone);
			rl_time = (RelativeLayout) findViewById(R.id.rl_time);
			frame = (FrameLayout) findViewById(R.id.frame);
			frame.setVisibility(View.GONE);
			rl_address.setVisibility(View.VISIBLE);
			rl_phone.setVisibility(View.VISIBLE);
			rl_time.setVisibility(View.VISIBLE);
			
			businessName = intent.getStringExtra("BusinessName");
			address = intent.getStringExtra("Address");
			phone = intent.getStringExtra("Phone");
			AgentPhone = intent.getStringExtra("AgentPhone");
			time = intent.getStringExtra("Time");
			// Runs only after time, phone and address have been read, because it writes them into
			// the views.
			initView2();
		}else{
			frame = (FrameLayout) findViewById(R.id.frame);
			rl_address = (RelativeLayout) findViewById(R.id.rl_address);
			rl_phone = (RelativeLayout) findViewById(R.id.rl_phone);
			rl_time = (RelativeLayout) findViewById(R.id.rl_time);
			frame.setVisibility(View.VISIBLE);
			rl_address.setVisibility(View.GONE);
			rl_phone.setVisibility(View.GONE);
			rl_time.setVisibility(View.GONE);
		}
		// Must run before the account request below, since it reads uidStr from the preferences.
		initView();
		// This loading dialog is hidden by the GetMyAccountInfo reply, or by onStop or onDestroy
		// if the reply never comes.
		UIHelper2.showDialogForLoading(this, "加载中...", false);
		//获取用户信息
		RequestClass.getMyAccountInfo(mInterface, uidStr,"",this);
		//注册EventBus
		EventBus.getDefault().register(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		UIHelper2.hideDialogForLoading();
	}
	
	//EventBus的回调
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(MessageEvent messageEvent) {
		// Any posted MessageEvent whose text equals "微信支付" closes this screen; all other messages
		// are ignored.
		if(messageEvent.getMessage().equals("微信支付")){
			finish();
		}
	}
	
	private void initView2() {
		tv_duihuan_adress = (TextView) findViewById(R.id.tv_adress_content);
		tv_duihuan_phone = (TextView) findViewById(R.id.tv_phone_content);
		tv_duihuan_time = (TextView) findViewById(R.id.tv_time_content);
		img_phone = (ImageView) findViewById(R.id.iv_callPhone);
		
		// The leading space separates the value from the label in the layout; the phone number is
		// set without one.
		tv_duihuan_time.setText(" "+time);
		tv_duihuan_phone.setText(phone);
		tv_duihuan_adress.setText(" "+address);
		
		img_phone.setOnClickListener(this);
		
	}
	

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result for request code 0 closes this screen, whatever the result code is.
		if (requestCode == 0) {
			finish();
		}

		// The coupon picker is started with request code 1. Only result code 1 with data replaces
		// DiscountId, so backing out of the picker keeps the earlier choice.
		if(requestCode == 1&&resultCode == 1){
			if (data!=null) {
				DiscountId = data.getStringExtra("id");
				tv_youhuiquan.setText("使用易易红包（已选用）");
			}
		}
	}
	
	private void initView() {
		SystemBar.initSystemBar(this);
		setting = getSharedPreferences("settings",MODE_PRIVATE);
		// An empty uid is sent as-is if the user id was never stored.
		uidStr = setting.getString("uid","");
		UserType = setting.getString("UserType", "");
		IsCanUseLiquidationDiscountCard = setting.getString("IsCanUseLiquidationDiscountCard", "");
		// Stored map coordinates, 0 when absent. Every order request sends them.
		baiduX = setting.getFloat("X",0);
		baiduY = setting.getFloat("Y",0);
		// Kept as a field so that onClick can write payFreePay before each order request.
		editor = setting.edit();
		msgApi = WXAPIFactory.createWXAPI(ConfirmBuyActivity.this, null);
		msgApi.registerApp("YOUR_WX_APP_ID");
		// Checked once at start-up, so installing WeChat while this screen is open does not change
		// the result.
		haveInstallWX = msgApi.isWXAppInstalled();
		tv_address_info = (TextView) findViewById(R.id.tv_address_info);
		back = (ImageView) findViewById(R.id.back);
		bt_buy = (Button) findViewById(R.id.bt_buy);
		tv_dianpu_name = (TextView) findViewById(R.id.tv_dianpu_name);
		tv_buy_name = (TextView) findViewById(R.id.tv_buy_name);
		tv_color_size = (TextView) findViewById(R.id.tv_color_size);
		tv_buy_num = (TextView) findViewById(R.id.tv_buy_num);
		tv_xiaoji = (TextView) findViewById(R.id.tv_xiaoji);
		peisong = (TextView) findViewById(R.id.peisong);
		tv_heji = (TextView) findViewById(R.id.tv_heji);
		
		iv_dianpu_logo = (ImageView) findViewById(R.id.iv_dianpu_logo);
		iv_image = (ImageView) findViewById(R.id.iv_image);
		et_message = (TextView)findViewById(R.id.et_message);
		bt_buy.setOnClickListener(this);
		back.setOnClickListener(this);
		
		rl_yuohuiquan = (RelativeLayout) findViewById(R.id.rl_yuohuiquan);
		// Same test as the discount-card prompt in onClick: such users do not see the coupon row.
		if (TextUtils.equals("1", IsCanUseLiquidationDiscountCard) && !TextUtils.equals("1", IsArea)) {
			rl_yuohuiquan.setVisibility(View.GONE);
		}else {
			rl_yuohuiquan.setVisibility(View.VISIBLE);
		}
		ll_help = (LinearLayout) findViewById(R.id.ll_help);
		rl_yuohuiquan.setOnClickListener(this);
		rl_bottom = (RelativeLayout) findViewById(R.id.rl_bottom);
		tv_youhuiquan = (TextView) findViewById(R.id.tv_youhuiquan);
		//店家，颜色尺码，商品数量，商品小计
		tv_dianpu_name.setText(companyName);
		tv_buy_name.setText(goodName);
		tv_buy_num.setText("数量:"+buyNum);
		tv_color_size.setText(model);
		DecimalFormat format = new DecimalFormat("0.00");
		// Courier delivery fetches the default address. For buyNum 2, price 12.5 and an empty fee
		// the line reads "数量:2,合计:25.00M+快递费:¥0".
		if(tag == 0){
			peisong.setText("快递送货");
			RequestClass.getMyDefaultAddress(mInterface,uidStr,this);
			if(youfei.equals("")){
				youfei = "0";
			}
			tv_heji.setText("数量:"+buyNum + ",合计:" +format.format(buyNum * price) + "M+快递费:¥"+youfei);
		}else{
			peisong.setText("兑换点兑换");
			tv_heji.setText("数量:"+buyNum + ",合计:"+format.format(buyNum * price)+"M");
		}
		
		// The raw float is printed, so 12.5 shows as "单价:12.5M", not with two decimals like the
		// total.
		tv_xiaoji.setText("单价:"+price+"M");

		// The two images are loaded through the Handler's 2184 case rather than inline.
		mHandler.sendEmptyMessage(2184);
		// beforeTextChanged and onTextChanged hide the bottom bar and afterTextChanged shows it
		// again, so after each edit finishes the bar is visible.
		et_message.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				rl_bottom.setVisibility(View.GONE);
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				rl_bottom.setVisibility(View.GONE);
			}

			@Override
			public void afterTextChanged(Editable s) {
				rl_bottom.setVisibility(View.VISIBLE);
			}
		});
	}

	private Button bt_buy;
	private LinearLayout ll_help;
	/**
	 * Shipping fee from the Intent, used only in the summary line. An empty value is shown as "0"
	 * for courier orders.
	 */
	private String youfei;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.bt_buy:
				// Written as "0" to the shared preferences on every buy press, before any order
				// request is made.
				editor.putString("payFreePay", "0");
				editor.apply();
				// Saved so the payment popups opened from the order reply can anchor to the buy
				// button.
				views = v;
				//用户输入留言
				buy_liuyan = et_message.getText().toString().trim();
				//根据配送方式调用不同的生成订单的接口
				if(tag == 0){
					//快递配送
					if(!(tv_address_info.getText().toString().trim()).equals("点击这里，请添加地址！")&&!tv_address_info.getText().toString().trim().equals("请添加地址")){
						// 商家+类型+商品ID*数量*规格*单价，快递是0，上门自提是1
						String OrderInfo = BID+"+"+tag+"+"+GID+"*"+buyNum+"*"+model+"*"+price;
						// equals on the literal does not throw for null, and the second test then
						// catches the null case.
						if("".equals(IsArea) || IsArea == null){
							IsArea = "0";
						}
						if("".equals(IsDiscountArea) || IsDiscountArea == null){
							IsDiscountArea = "0";
						}
						// Discount-card users choose in a dialog. Confirming sends "1" as the last
						// argument and cancelling sends "0", but both still place the order.
						// Closing the dialog any other way places none.
						if (TextUtils.equals("1", IsCanUseLiquidationDiscountCard) && !TextUtils.equals("1", IsArea)) {
							CustomDialog.Builder builder = new CustomDialog.Builder(this);
							builder.setTitle("折扣卡支付");
							builder.setMessage("您已购买折扣卡, 是否选用折扣卡进行支付?");
							builder.setPositiveButton("确定",new android.content.DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									UIHelper2.showDialogForLoading(ConfirmBuyActivity.this);
									RequestClass.GenerateOrder(mInterface, uidStr,buy_liuyan,name_str,phone_num_str,address_str+Memo,DiscountId,0.00f,baiduX,baiduY, IsArea,OrderInfo,IsDiscountArea,"1",ConfirmBuyActivity.this);
									dialog.dismiss();
								}
							});

							builder.setNegativeButton("取消",new android.content.DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									UIHelper2.showDialogForLoading(ConfirmBuyActivity.this);
									RequestClass.GenerateOrder(mInterface, uidStr,buy_liuyan,name_str,phone_num_str,address_str+Memo,DiscountId,0.00f,baiduX,baiduY, IsArea,OrderInfo,IsDiscountArea,"0",ConfirmBuyActivity.this);
									dialog.dismiss();
								}
							});
							builder.create().show();
						}else {
							UIHelper2.showDialogForLoading(ConfirmBuyActivity.this);
							RequestClass.GenerateOrder(mInterface, uidStr,buy_liuyan,name_str,phone_num_str,address_str+Memo,DiscountId,0.00f,baiduX,baiduY, IsArea,OrderInfo,IsDiscountArea,"0",ConfirmBuyActivity.this);
						}
					}else{
						Toast.makeText(ConfirmBuyActivity.this, "请先添加地址！", Toast.LENGTH_SHORT).show();
					}
				}else{
					// The exchange-point order uses the same OrderInfo format, but its request
					// carries no contact name, phone or address.
					String OrderInfo = BID+"+"+tag+"+"+GID+"*"+buyNum+"*"+model+"*"+price;
					if("".equals(IsArea) || IsArea == null){
						IsArea = "0";
					}
					if("".equals(IsDiscountArea) || IsDiscountArea == null){
						IsDiscountArea = "0";
					}
					if (TextUtils.equals("1", IsCanUseLiquidationDiscountCard) && !TextUtils.equals("1", IsArea)) {
						CustomDialog.Builder builder = new CustomDialog.Builder(this);
						builder.setTitle("折扣卡支付");
						builder.setMessage("您已购买折扣卡, 是否选用折扣卡进行支付?");
						builder.setPositiveButton("确定",new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								UIHelper2.showDialogForLoading(ConfirmBuyActivity.this);
								RequestClass.getDuiHuanGenerateOrder1(mInterface, uidStr,buy_liuyan,DiscountId,"0","0",0.00f,baiduX,baiduY, IsArea,OrderInfo,IsDiscountArea,"1",ConfirmBuyActivity.this);
								dialog.dismiss();
							}
						});

						builder.setNegativeButton("取消",new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								UIHelper2.showDialogForLoading(ConfirmBuyActivity.this);
								RequestClass.getDuiHuanGenerateOrder1(mInterface, uidStr,buy_liuyan,DiscountId,"0","0",0.00f,baiduX,baiduY, IsArea,OrderInfo,IsDiscountArea,"0",ConfirmBuyActivity.this);
								dialog.dismiss();
							}
						});
						builder.create().show();
					}else {
						UIHelper2.showDialogForLoading(ConfirmBuyActivity.this);
						RequestClass.getDuiHuanGenerateOrder1(mInterface, uidStr,buy_liuyan,DiscountId,"0","0",0.00f,baiduX,baiduY, IsArea,OrderInfo,IsDiscountArea,"0",ConfirmBuyActivity.this);
					}
				}
				break;
			case R.id.iv_callPhone:
				//打电话
				dialog();
				break;
			case R.id.rl_yuohuiquan:
				// Started for a result with request code 1, which onActivityResult matches to take
				// the chosen coupon id.
				Intent mIntent = new Intent(this, YouHuiQuanNewActivity.class);
				mIntent.putExtra("uid", uidStr);
				mIntent.putExtra("bid", BID);
				mIntent.putExtra("flag", "pay");
				startActivityForResult(mIntent, 1);
				break;
		}
	}

	private void dialog() {
		// A non-empty agent phone other than "()" replaces the pickup phone. Because the field
		// itself is overwritten, later dialogs also show the agent number.
		if(!TextUtils.isEmpty(AgentPhone)&&!TextUtils.equals("()",AgentPhone)){
			phone = AgentPhone;
		}
		new AlertDialog(this).builder().setTitle("提示").setMsg(phone)
				.setPositiveButton("拨打", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// ACTION_CALL dials without asking the user and needs the CALL_PHONE
						// permission. If the activity cannot start, the exception is printed and
						// no call is made.
						Intent intent = new Intent(Intent.ACTION_CALL,
								Uri.parse("tel:" + phone));
						try {
							startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
							return;
						}
					}
				}).setNegativeButton("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		}).show();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Hides any loading dialog left open when the screen stops, for example while a payment
		// app is in front.
		UIHelper2.hideDialogForLoading();
	}
	private SharedPreferences.Editor editor;

	//无需现金支付时的支付弹出框
	private void showPopupWindow2(View view) {
		// 利用layoutInflater获得View
		LayoutInflater inflater = (LayoutInflater) getSystemService(Service.LAYOUT_INFLATER_SERVICE);
		View layout = LayoutInflater.from(this).inflate(R.layout.popwindow_pay, null);
		ImageView img_cancle = (ImageView) layout.findViewById(R.id.img_cancle);
		
		TextView txt_price = (TextView)layout.findViewById(R.id.txt_price);
		
		Button btn_pay = (Button) layout.findViewById(R.id.btn_pay);
		
		RadioButton rb_zhifubao = (RadioButton)layout.findViewById(R.id.rb_zhifubao_partner);
		View rl_zhifubao = layout.findViewById(R.id.rl_zhifubao);
		rl_zhifubao.setVisibility(View.GONE);
		RadioButton rb_yue = (RadioButton)layout.findViewById(R.id.rb_yue_partner);
		RadioButton rb_weixin = (RadioButton)layout.findViewById(R.id.rb_weixin_partner);
		View rl_weixin = layout.findViewById(R.id.rl_weixin);
		rl_weixin.setVisibility(View.GONE);
		
		// The detail line has four forms, chosen by whether CouponEdu and useNeedPayMa are zero,
		// and postage is appended when Youfei is not zero. With useNeedPayMa "30", CouponEdu "0",
		// top-up "0", fee "1.5" and no postage it reads "支付详情：30.00M+0.00元(补现)+1.50元（M管理费）".
		if (NumTypeExchange.StringToFload(Youfei) == 0) {
			if (NumTypeExchange.StringToFload(CouponEdu) == 0
					&& NumTypeExchange.StringToFload(useNeedPayMa) == 0) {
				txt_price.setText("支付详情："+df.format(NumTypeExchange.StringToFload(useNeedBuxianRMB))+"元(补现)+"+df.format(NumTypeExchange.StringToFload(useNeedPayMaFee))+"元（M管理费）");
			} else if (NumTypeExchange.StringToFload(CouponEdu) == 0
					&& NumTypeExchange.StringToFload(useNeedPayMa) != 0) {
				txt_price.setText("支付详情："+df.format(NumTypeExchange.StringToFload(useNeedPayMa))+"M+"+df.format(NumTypeExchange.StringToFload(useNeedBuxianRMB))+"元(补现)+"+df.format(NumTypeExchange.StringToFload(useNeedPayMaFee))+"元（M管理费）");
			}else if (NumTypeExchange.StringToFload(CouponEdu) != 0
					&& NumTypeExchange.StringToFload(useNeedPayMa) == 0) {
				txt_price.setText("支付详情："+df.format(NumTypeExchange.StringToFload(CouponEdu))+"M(易易红包抵扣)+"+df.format(NumTypeExchange.StringToFload(useNeedBuxianRMB))+"元(补现)+"+df.format(NumTypeExchange.StringToFload(useNeedPayMaFee))+"元（M管理费）");
			}else if (NumTypeExchange.StringToFload(CouponEdu) != 0
					&& NumTypeExchange.StringToFload(useNeedPayMa) != 0) {
				txt_price.setText("支付详情："+df.format(NumTypeExchange.StringToFload(useNeedPayMa))+"M+"+df.format(NumTypeExchange.StringToFload(CouponEdu))+"M(易易红包抵扣)+"+df.format(NumTypeExchange.StringToFload(useNeedBuxianRMB))+"元(补现)+"+df.format(NumTypeExchange.StringToFload(useNeedPayMaFee))+"元（M管理费）");
			}
		}else {
			if (NumTypeExchange.StringToFload(CouponEdu) == 0
					&& NumTypeExchange.StringToFload(useNeedPayMa) == 0) {
				txt_price.setText("支付详情："+df.format(NumTypeExchange.StringToFload(useNeedBuxianRMB))+"元(补现)+"+df.format(NumTypeExchange.StringToFload(useNeedPayMaFee))+"元（M管理费）+"+df.format(NumTypeExchange.StringToFload(Youfei))+"元（邮费）");
			} else if (NumTypeExchange.StringToFload(CouponEdu) == 0
					&& NumTypeExchange.StringToFload(useNeedPayMa) != 0) {
				txt_price.setText("支付详情："+df.format(NumTypeExchange.StringToFload(useNeedPayMa))+"M+"+df.format(NumTypeExchange.StringToFload(useNeedBuxianRMB))+"元(补现)+"+df.format(NumTypeExchange.StringToFload(useNeedPayMaFee))+"元（M管理费）+"+df.format(NumTypeExchange.StringToFload(Youfei))+"元（邮费）");
			}else if (NumTypeExchange.StringToFload(CouponEdu) != 0
					&& NumTypeExchange.StringToFload(useNeedPayMa) == 0) {
				txt_price.setText("支付详情："+df.format(NumTypeExchange.StringToFload(CouponEdu))+"M(易易红包抵扣)+"+df.format(NumTypeExchange.StringToFload(useNeedBuxianRMB))+"元(补现)+"+df.format(NumTypeExchange.StringToFload(useNeedPayMaFee))+"元（M管理费）+"+df.format(NumTypeExchange.StringToFload(Youfei))+"元（邮费）");
			}else if (NumTypeExchange.StringToFload(CouponEdu) != 0
					&& NumTypeExchange.StringToFload(useNeedPayMa) != 0) {
				txt_price.setText("支付详情："+df.format(NumTypeExchange.StringToFload(useNeedPayMa))+"M+"+df.format(NumTypeExchange.StringToFload(CouponEdu))+"M(易易红包抵扣)+"+df.format(NumTypeExchange.StringToFload(useNeedBuxianRMB))+"元(补现)+"+df.format(NumTypeExchange.StringToFload(useNeedPayMaFee))+"元（M管理费）+"+df.format(NumTypeExchange.StringToFload(Youfei))+"元（邮费）");
			}
		}
		
		// This layout has no separate total field, so the detail text is placed in txt_price and
		// enlarged.
		txt_price.setTextSize(16);
		
		// The caller dims the window to 0.4 before opening this popup. The dismiss listener
		// restores alpha 1, however the popup is closed.
		final PopupWindow popWindow = new PopupWindow(layout,
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);

		popWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});
		
		popWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(true);

		popWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.LEFT, 0, 0);// 设置layout在PopupWindow中显示的位置
		popWindow.showAsDropDown(view);
		img_cancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popWindow.dismiss();
			}
		});

		rb_yue.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				rb_zhifubao.setChecked(false);
				rb_yue.setChecked(true);
				rb_weixin.setChecked(false);
				payType = "1";
			}
		});

		btn_pay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Any payType other than "1", "2" or "3" only shows a reminder, and nothing is
				// sent.
				if (!payType.equals("1") && !payType.equals("2") && !payType.equals("3")) {
					new AlertDialog(ConfirmBuyActivity.this).builder().setTitle("提示")
							.setMsg("请选择一种支付方式！")
							.setPositiveButton("知道了", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
								}
							}).show();
				} else {
					// The loading dialog is shown before the branches. Every branch that stops
					// without sending a request hides it again.
					UIHelper2.showDialogForLoading(ConfirmBuyActivity.this,"订单正在处理中，请不要进行其他操作...",false);

					if (payType.equals("2")) {//走支付宝支付流程
						popWindow.dismiss();
						isallPay = "";
						RequestClass.PayOrder1(mInterface, order_num_str, "1",ConfirmBuyActivity.this);
					}else if (payType.equals("1")) {//余额支付
						isallPay = "1";
						// Balance must cover the whole cash amount. For example, myRMB "20.00"
						// against useNeedAllPayRMB "25.50" is refused with a toast.
						if (NumTypeExchange.StringToFload(myRMB) < NumTypeExchange.StringToFload(useNeedAllPayRMB)) {
							ToastUtils.showToast(ConfirmBuyActivity.this,"您的可用现金余额不足,请选择其他支付方式");
							UIHelper2.hideDialogForLoading();

							return;
						}
						// "0" asks the user to set a trade password first. "1" closes this popup,
						// dims the window and opens the password popup, and payment continues from
						// CheckMyTradePassword.
						if (isTradePassWord.equals("0")) {//没设置支付密码
							UIHelper2.hideDialogForLoading();
							ToastUtils.showToast(ConfirmBuyActivity.this,"请前往个人信息设置支付密码");
						}else if (isTradePassWord.equals("1")) {
							popWindow.dismiss();
							UIHelper2.hideDialogForLoading();
							WindowManager.LayoutParams lp = getWindow().getAttributes();
							lp.alpha = 0.4f;
							getWindow().setAttributes(lp);
							showPopupWindow3(view);
						}
					} else if (payType.equals("3")) {
						isallPay = "";

						// The payment-type codes sent to PayOrder1 are: "1" for Alipay, "2" for
						// WeChat, and "0" for balance, which is sent only after the password
						// check.
						if (haveInstallWX == true) {
							popWindow.dismiss();
							RequestClass.PayOrder1(mInterface, order_num_str, "2",ConfirmBuyActivity.this);
						} else {
							UIHelper2.hideDialogForLoading();
							ToastUtils.showToast(ConfirmBuyActivity.this,"请前去安装微信");
						}
					}
				}
			}
		});

	}



	@Override
	protected void onPause() {
		super.onPause();
	}

	//需现金支付时的支付弹出框
	private void showPopupWindow(View view) {
		// 利用layoutInflater获得View
		LayoutInflater inflater = (LayoutInflater) getSystemService(Service.LAYOUT_INFLATER_SERVICE);
		View layout = LayoutInflater.from(this).inflate(R.layout.popwindow_tjgoods_pay, null);
		ImageView img_cancle = (ImageView) layout.findViewById(R.id.img_cancle);
		
		TextView txt_price = (TextView)layout.findViewById(R.id.txt_price);
		
		TextView txt_paydetail = (TextView)layout.findViewById(R.id.txt_paydetail);
		Button btn_pay = (Button) layout.findViewById(R.id.btn_pay);

		RadioButton rb_zhifubao = (RadioButton)layout.findViewById(R.id.rb_zhifubao_partner);
		RadioButton rb_yue = (RadioButton)layout.findViewById(R.id.rb_yue_partner);
		RadioButton rb_weixin = (RadioButton)layout.findViewById(R.id.rb_weixin_partner);

		

		if (NumTypeExchange.StringToFload(Youfei) == 0) {
			if (NumTypeExchange.StringToFload(CouponEdu) == 0
					&& NumTypeExchange.StringToFload(useNeedPayMa) == 0) {
				txt_paydetail.setText("支付详情："+df.format(NumTypeExchange.StringToFload(useNeedBuxianRMB))+"元(补现)+"+df.format(NumTypeExchange.StringToFload(useNeedPayMaFee))+"元（M管理费）");
			} else if (NumTypeExchange.StringToFload(CouponEdu) == 0
					&& NumTypeExchange.StringToFload(useNeedPayMa) != 0) {
				txt_paydetail.setText("支付详情："+df.format(NumTypeExchange.StringToFload(useNeedPayMa))+"M+"+df.format(NumTypeExchange.StringToFload(useNeedBuxianRMB))+"元(补现)+"+df.format(NumTypeExchange.StringToFload(useNeedPayMaFee))+"元（M管理费）");
			}else if (NumTypeExchange.StringToFload(CouponEdu) != 0
					&& NumTypeExchange.StringToFload(useNeedPayMa) == 0) {
				txt_paydetail.setText("支付详情："+df.format(NumTypeExchange.StringToFload(CouponEdu))+"M(易易红包抵扣)+"+df.format(NumTypeExchange.StringToFload(useNeedBuxianRMB))+"元(补现)+"+df.format(NumTypeExchange.StringToFload(useNeedPayMaFee))+"元（M管理费）");
			}else if (NumTypeExchange.StringToFload(CouponEdu) != 0
					&& NumTypeExchange.StringToFload(useNeedPayMa) != 0) {
				txt_paydetail.setText("支付详情："+df.format(NumTypeExchange.StringToFload(useNeedPayMa))+"M+"+df.format(NumTypeExchange.StringToFload(CouponEdu))+"M(易易红包抵扣)+"+df.format(NumTypeExchange.StringToFload(useNeedBuxianRMB))+"元(补现)+"+df.format(NumTypeExchange.StringToFload(useNeedPayMaFee))+"元（M管理费）");
			}
		}else {
			if (NumTypeExchange.StringToFload(CouponEdu) == 0
					&& NumTypeExchange.StringToFload(useNeedPayMa) == 0) {
				txt_paydetail.setText("支付详情："+df.format(NumTypeExchange.StringToFload(useNeedBuxianRMB))+"元(补现)+"+df.format(NumTypeExchange.StringToFload(useNeedPayMaFee))+"元（M管理费）+"+df.format(NumTypeExchange.StringToFload(Youfei))+"元（邮费）");
			} else if (NumTypeExchange.StringToFload(CouponEdu) == 0
					&& NumTypeExchange.StringToFload(useNeedPayMa) != 0) {
				txt_paydetail.setText("支付详情："+df.format(NumTypeExchange.StringToFload(useNeedPayMa))+"M+"+df.format(NumTypeExchange.StringToFload(useNeedBuxianRMB))+"元(补现)+"+df.format(NumTypeExchange.StringToFload(useNeedPayMaFee))+"元（M管理费）+"+df.format(NumTypeExchange.StringToFload(Youfei))+"元（邮费）");
			}else if (NumTypeExchange.StringToFload(CouponEdu) != 0
					&& NumTypeExchange.StringToFload(useNeedPayMa) == 0) {
				txt_paydetail.setText("支付详情："+df.format(NumTypeExchange.StringToFload(CouponEdu))+"M(易易红包抵扣)+"+df.format(NumTypeExchange.StringToFload(useNeedBuxianRMB))+"元(补现)+"+df.format(NumTypeExchange.StringToFload(useNeedPayMaFee))+"元（M管理费）+"+df.format(NumTypeExchange.StringToFload(Youfei))+"元（邮费）");
			}else if (NumTypeExchange.StringToFload(CouponEdu) != 0
					&& NumTypeExchange.StringToFload(useNeedPayMa) != 0) {
				txt_paydetail.setText("支付详情："+df.format(NumTypeExchange.StringToFload(useNeedPayMa))+"M+"+df.format(NumTypeExchange.StringToFload(CouponEdu))+"M(易易红包抵扣)+"+df.format(NumTypeExchange.StringToFload(useNeedBuxianRMB))+"元(补现)+"+df.format(NumTypeExchange.StringToFload(useNeedPayMaFee))+"元（M管理费）+"+df.format(NumTypeExchange.StringToFload(Youfei))+"元（邮费）");
			}
		}
		// The total cash is shown as money, e.g. "25.5" becomes "25.50元".
		txt_price.setText(df.format(NumTypeExchange.StringToFload(useNeedAllPayRMB))+"元");
		
		final PopupWindow popWindow = new PopupWindow(layout,
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);

		popWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});
		
		popWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(true);

		popWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.LEFT, 0, 0);// 设置layout在PopupWindow中显示的位置
		popWindow.showAsDropDown(view);
		img_cancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popWindow.dismiss();
			}
		});

		final RadioButton rb_zhifubao1 = rb_zhifubao,
				rb_yue1 = rb_yue;
		rb_zhifubao.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				rb_zhifubao1.setChecked(true);
				rb_yue1.setChecked(false);
				rb_weixin.setChecked(false);
				payType = "2";
			}
		});

		rb_yue.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				rb_zhifubao.setChecked(false);
				rb_yue.setChecked(true);
				rb_weixin.setChecked(false);
				payType = "1";
			}
		});

		rb_weixin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				rb_zhifubao.setChecked(false);
				rb_yue.setChecked(false);
				rb_weixin.setChecked(true);
				payType = "3";
			}
		});

		// Same pay logic as in showPopupWindow2, with the Alipay and WeChat branches reachable
		// here because their radio buttons are visible.
		btn_pay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!payType.equals("1") && !payType.equals("2") && !payType.equals("3")) {
					new AlertDialog(ConfirmBuyActivity.this).builder().setTitle("提示")
							.setMsg("请选择一种支付方式！")
							.setPositiveButton("知道了", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
								}
							}).show();
				} else {
					UIHelper2.showDialogForLoading(ConfirmBuyActivity.this,"订单正在处理中，请不要进行其他操作...",false);

					if (payType.equals("2")) {//走支付宝支付流程
						popWindow.dismiss();
						isallPay = "";
						RequestClass.PayOrder1(mInterface, order_num_str, "1",ConfirmBuyActivity.this);
					}else if (payType.equals("1")) {//余额支付
						isallPay = "1";
						    if (NumTypeExchange.StringToFload(myRMB) < NumTypeExchange.StringToFload(useNeedAllPayRMB)) {
								ToastUtils.showToast(ConfirmBuyActivity.this,"您的可用现金余额不足,请选择其他支付方式");
								UIHelper2.hideDialogForLoading();

								return;
							}
							if (isTradePassWord.equals("0")) {//没设置支付密码
								UIHelper2.hideDialogForLoading();
								ToastUtils.showToast(ConfirmBuyActivity.this,"请前往个人信息设置支付密码");
							}else if (isTradePassWord.equals("1")) {
								popWindow.dismiss();
								UIHelper2.hideDialogForLoading();
								WindowManager.LayoutParams lp = getWindow().getAttributes();
								lp.alpha = 0.4f;
								getWindow().setAttributes(lp);
								showPopupWindow3(view);
							}
					} else if (payType.equals("3")) {
						isallPay = "";

						if (haveInstallWX == true) {
							popWindow.dismiss();
							RequestClass.PayOrder1(mInterface, order_num_str, "2",ConfirmBuyActivity.this);
						} else {
							UIHelper2.hideDialogForLoading();
							ToastUtils.showToast(ConfirmBuyActivity.this,"请前去安装微信");
						}
					}
				}
			}
		});

	}
	//支付密码框
	private void showPopupWindow3(final View view) {
		// 利用layoutInflater获得View
		LayoutInflater inflater = (LayoutInflater) getSystemService(Service.LAYOUT_INFLATER_SERVICE);
		View layout = LayoutInflater.from(this).inflate(R.layout.popwindow_password, null);
		final PasswordView mPasswordInputView = (PasswordView) layout.findViewById(R.id.pwd_view);
		final PopupWindow popWindow = new PopupWindow(layout,
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,
				true);

		popWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});

		popWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(true);

		// The popup is anchored to the bottom of the window, unlike the payment popups, which also
		// add LEFT.
		popWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);// 设置layout在PopupWindow中显示的位置
		popWindow.showAsDropDown(view);
		mPasswordInputView.setOnCancleInput(new OnPasswordInputCancle() {

			@Override
			public void inputCancle() {
				popWindow.dismiss();
			}
		});

		mPasswordInputView.setOnFinishInput(new OnPasswordInputFinish() {

			@Override
			public void inputFinish() {
				popWindow.dismiss();
				// Stored again so that a rejected password can reopen this popup at the same
				// anchor.
				views = view;
				String payPwd = mPasswordInputView.getStrPassword();

				RequestClass.checkMyTradePassword(mInterface,uidStr,payPwd,ConfirmBuyActivity.this);
			}
		});
	}

	/**
	 * One callback serves every request, and the flag string selects the branch. Each branch
	 * treats ResultFlag "1" as success and otherwise toasts ResultMsg. JSON errors are only
	 * printed.
	 */
	RequestInterface mInterface = new RequestInterface() {

		@Override
		public void onRequestSuccess(String content, String flag) {
			// 响应内容可能含支付密钥，只记录请求标识
			LogUtils.d("请求数据",flag);
			// Reply to the exchange-point order. The amounts are stored first, because the popups
			// read them from fields. A positive cash top-up requires the user to confirm before
			// any popup opens.
			if (flag.equals("DuiHuanGenerateOrder1")) {
				UIHelper2.hideDialogForLoading();
				try {
					JSONObject jo = new JSONObject(content);
					if (jo.getString("ResultFlag").equals("1")) {
						JSONObject resultData = jo.getJSONObject("ResultData");
						order_num_str = resultData.getString("OrderNumber");
						useNeedPayMa = resultData.getString("useNeedPayMa");
						useNeedBuxianRMB = resultData.getString("useNeedBuxianRMB");
						useNeedPayMaFee = resultData.getString("useNeedPayMaFee");
						Youfei = resultData.getString("Youfei");
						useNeedAllPayRMB = resultData.getString("useNeedAllPayRMB");
						CouponEdu = resultData.getString("CouponEdu");
						if(NumTypeExchange.StringToFload(useNeedBuxianRMB) > 0){
							new AlertDialog(ConfirmBuyActivity.this).builder().setTitle("提示").setMsg("您购买该产品需要补现, 是否继续购买?").setNegativeButton("取消", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
								}
							}).setPositiveButton("继续", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									WindowManager.LayoutParams lp = getWindow().getAttributes();
									lp.alpha = 0.4f;
									getWindow().setAttributes(lp);
									// Parsed again as a double to pick the popup: "0.00" opens the
									// no-cash popup, and "25.5" opens the cash popup.
									if (Double.valueOf(useNeedAllPayRMB) == 0) {
										showPopupWindow2(views);
									}else {
										showPopupWindow(views);
									}
								}
							}).show();
						}else {
							WindowManager.LayoutParams lp = getWindow().getAttributes();
							lp.alpha = 0.4f;
							getWindow().setAttributes(lp);
							if (Double.valueOf(useNeedAllPayRMB) == 0) {
								showPopupWindow2(views);
							}else {
								showPopupWindow(views);
							}
						}
					}else {
						Toast.makeText(ConfirmBuyActivity.this, jo.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else if(flag.equals("GenerateOrder")){
				UIHelper2.hideDialogForLoading();
				try {
					JSONObject jo = new JSONObject(content);
					if (jo.getString("ResultFlag").equals("1")) {
						JSONObject resultData = jo.getJSONObject("ResultData");
						order_num_str = resultData.getString("OrderNumber");
						useNeedPayMa = resultData.getString("useNeedPayMa");
						useNeedBuxianRMB = resultData.getString("useNeedBuxianRMB");
						useNeedPayMaFee = resultData.getString("useNeedPayMaFee");
						Youfei = resultData.getString("Youfei");
						useNeedAllPayRMB = resultData.getString("useNeedAllPayRMB");
						CouponEdu = resultData.getString("CouponEdu");
						if (NumTypeExchange.StringToInt(useNeedPayMa) == 0
								&& NumTypeExchange.StringToFload(useNeedBuxianRMB) > 0) {
							new AlertDialog(ConfirmBuyActivity.this).builder().setTitle("提示").setMsg("您购买该产品需支付全现金交易, 是否继续?").setNegativeButton("取消", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
								}
							}).setPositiveButton("继续", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									WindowManager.LayoutParams lp = getWindow().getAttributes();
									lp.alpha = 0.4f;
									getWindow().setAttributes(lp);
									if (Double.valueOf(useNeedAllPayRMB) == 0) {
										showPopupWindow2(views);
									}else {
										showPopupWindow(views);
									}
								}
							}).show();
						}else {
							WindowManager.LayoutParams lp = getWindow().getAttributes();
							lp.alpha = 0.4f;
							getWindow().setAttributes(lp);
							if (Double.valueOf(useNeedAllPayRMB) == 0) {
								showPopupWindow2(views);
							}else {
								showPopupWindow(views);
							}
						}
					}else {
						Toast.makeText(ConfirmBuyActivity.this, jo.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else if(flag.equals("GetMyDefaultAddress")){
				try {
					JSONObject jo = new JSONObject(content);
					if(jo.getString("ResultFlag").equals("1")){
						JSONObject resultData = jo.getJSONObject("ResultData");
						name_str = resultData.getString("UserName");
						phone_num_str = resultData.getString("tel");
						Memo = resultData.getString("Memo");
						address_str = resultData.getString("Address");
						address_str = address_str.replace("%23"," ");
						// The view is updated through the Handler instead of directly.
						mHandler.sendEmptyMessage(272);
					}else{
						Toast.makeText(ConfirmBuyActivity.this, jo.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
						// The failure case posts 276, which writes the placeholder text that
						// onClick treats as no address.
						mHandler.sendEmptyMessage(276);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else if(flag.equals("GetMyAccountInfo")){
				UIHelper2.hideDialogForLoading();
				try {
					JSONObject jo = new JSONObject(content);
					if (jo.getString("ResultFlag").equals("1")) {
						JSONObject resultData = jo.getJSONObject("ResultData");
						myRMB = resultData.getString("MyRMB");//用户余额
						isTradePassWord = resultData.getString("IsTradePassWord");
									
					}else {
						Toast.makeText(ConfirmBuyActivity.this, jo.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}  else if(flag.equals("CheckMyTradePassword")){
				try {
					JSONObject jo = new JSONObject(content);
					if (jo.getString("ResultFlag").equals("1")) {
						Toast.makeText(ConfirmBuyActivity.this, jo.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
						RequestClass.PayOrder1(mInterface, order_num_str, "0",ConfirmBuyActivity.this);
					} else {
						Toast.makeText(ConfirmBuyActivity.this, jo.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
						WindowManager.LayoutParams lp = getWindow().getAttributes();
						lp.alpha = 0.4f;
						getWindow().setAttributes(lp);
						showPopupWindow3(views);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else if(flag.equals("PayOrder1")){
				try {
					JSONObject jo = new JSONObject(content);
					if (jo.getString("ResultFlag").equals("1")) {
						if (payType.equals("1")) {
							Intent intent = new Intent(ConfirmBuyActivity.this,DuiHuanOrderListActivity.class);
							intent.putExtra("type", "1");
							startActivity(intent);
							finish();
						}else if(payType.equals("2")){
							
							JSONObject resultData = jo.getJSONObject("ResultData");
							product_title_str = resultData.getString("aliTitle");
							product_des_str = resultData.getString("aliContant");
							product_price = resultData.getString("aliTotalMoney");
							notify_url_str = resultData.getString("notify_url");
							aliPayPid = resultData.getString("aliPayPid");
							aliPayAccount = resultData.getString("aliPayAccount");
							RSA_PRIVATE = resultData.getString("aliPaykey");
							mHandler.sendEmptyMessage(ALI_PAY);
						}else if(payType.equals("3")){
							JSONObject resultData = jo.getJSONObject("ResultData");
							appId = resultData.getString("appid");
							partnerId = resultData.getString("mch_id");
							prepayId = resultData.getString("prepay_id");
							packageValue = resultData.getString("package");
							nonceStr = resultData.getString("nonce_str");
							timeStamp = resultData.getString("timestamp");
							sign = resultData.getString("sign");
							key = resultData.getString("key");
							mHandler.sendEmptyMessage(0);
						}
					} else {
						UIHelper2.hideDialogForLoading();
						Toast.makeText(ConfirmBuyActivity.this, jo.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
					}
				}catch (JSONException e) {
					e.printStackTrace();
				}
			}else if(flag.equals("WXPaymentRequest")){
				try {
					JSONObject jo = new JSONObject(content);
					if (jo.getString("ResultFlag").equals("1")) {
						JSONObject resultData = jo.getJSONObject("ResultData");
						appId = resultData.getString("appid");
						partnerId = resultData.getString("mch_id");
						prepayId = resultData.getString("prepay_id");
						packageValue = resultData.getString("package");
						nonceStr = resultData.getString("nonce_str");
						timeStamp = resultData.getString("timestamp");
						sign = resultData.getString("sign");
						key = resultData.getString("key");
						mHandler.sendEmptyMessage(0);
					} else{
						UIHelper2.hideDialogForLoading();
						Toast.makeText(ConfirmBuyActivity.this, jo.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
					}
				}catch (JSONException e) {
					e.printStackTrace();
				}
			}else if(flag.equals("AliPayRequest")){
				LogUtils.d("支付结果",flag);
				try {
					JSONObject jo = new JSONObject(content);
					if (jo.getString("ResultFlag").equals("1")) {
						JSONObject resultData = jo.getJSONObject("ResultData");
						product_title_str = resultData.getString("aliTitle");
						product_des_str = resultData.getString("aliContant");
						product_price = resultData.getString("aliTotalMoney");
						notify_url_str = resultData.getString("notify_url");
						aliPayPid = resultData.getString("aliPayPid");
						aliPayAccount = resultData.getString("aliPayAccount");
						RSA_PRIVATE = resultData.getString("aliPaykey");
						mHandler.sendEmptyMessage(ALI_PAY);
					} else{
						UIHelper2.hideDialogForLoading();
						Toast.makeText(ConfirmBuyActivity.this, jo.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
					}
				}catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};
	
	/**
	 * Created as a field of the activity, so it runs on the main thread. Messages come from the
	 * request callback and from the Alipay worker thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 288:
				//银联支付
				if (tn_str.equals("")) {
					ToastUtils.showToast(ConfirmBuyActivity.this,"网络数据出错，请重新加载！");
				} else {
					doStartUnionPayPlugin(ConfirmBuyActivity.this, tn_str, mMode);
				}
				break;
			// Shows the loaded address. Tapping it opens address management and closes this
			// screen, so the purchase must be started again.
			case 272:
				address_str = address_str.replaceAll("#", "");
				tv_address_info.setText("姓名："+name_str+"    号码："+phone_num_str+"\n"+"地址："+address_str+Memo+"\n温馨提示：点击更换地址");
				tv_address_info.setEnabled(true);
				tv_address_info.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(ConfirmBuyActivity.this, ManageAddrActivity.class);
						startActivity(intent);
						finish();
					}
				});
				break;
			// Shows the no-address placeholder. Tapping it opens the add-address screen and
			// likewise closes this screen.
			case 276:
				tv_address_info.setText("点击这里，请添加地址！");
				tv_address_info.setEnabled(true);
				tv_address_info.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(ConfirmBuyActivity.this, AddGoodsAddrActivity.class);
						startActivity(intent);
						finish();
					}
				});
				break;
				// Loads the shop logo and product image, first showing a thumbnail at half size.
				case 2184:
					//店家logo，商品图
					Glide.with(ConfirmBuyActivity.this)
							.load(salesImg)
							.thumbnail(0.5f)
							.into(iv_dianpu_logo);
					Glide.with(ConfirmBuyActivity.this)
							.load(imageUrl)
							.thumbnail(0.5f)
							.into(iv_image);
					break;
				// Builds the WeChat request from the stored fields and hands it to the WeChat app.
				// Nothing here waits for the outcome; the screen closes only when the "微信支付" event
				// arrives.
				case 0:
					PayReq req = new PayReq();
					req.appId			= appId;
					req.partnerId		= partnerId;
					req.prepayId		= prepayId;
					req.packageValue	= packageValue;
					req.nonceStr		= nonceStr;
					req.timeStamp		= timeStamp;
					req.sign			= sign;

					msgApi.sendReq(req);
				break;
				// Result string posted by pay()'s worker thread. Despite the variable names,
				// result holds getResultStatus(), which the tests below compare.
				case SDK_PAY_FLAG:
					String resultInfo = (String) msg.obj;
					PayResult payResult = new PayResult(resultInfo);
					// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
					String resultStatus = payResult.getResult();
					String result = payResult.getResultStatus();

					// 判断resultStatus 为9000则代表支付成功
					if (TextUtils.equals(result, "9000")) {
						// 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
						UIHelper2.hideDialogForLoading();
						Intent intent = new Intent(ConfirmBuyActivity.this, DuiHuanOrderListActivity.class);
						intent.putExtra("type", "1");
						startActivity(intent);
						finish();
					} else if (TextUtils.equals(result, "8000")) {
						ToastUtils.showToast(ConfirmBuyActivity.this,"支付结果确认中");
						UIHelper2.hideDialogForLoading();
					} else {
						//失败或取消
						UIHelper2.hideDialogForLoading();
					}
					break;
				case ALI_PAY:
					pay();
					break;
				default:
					break;
			}
		};
	};

	/**
	 * 调用银联支付
	 */
	public void doStartUnionPayPlugin(Activity activity, String tn,String mode) {
		// Hands the transaction number and mode straight to the UnionPay plugin, with the plugin's
		// PayActivity as the screen to open.
		UPPayAssistEx.startPayByJAR(activity, PayActivity.class, null, null, tn,mode);
	}
	/**
	 * 支付宝支付
	 */
	public void pay() {
		// 订单信息
		String orderInfo = getOrderInfo(product_title_str, product_des_str, product_price);
		// 对订单做RSA 签名
		String sign = sign(orderInfo);
		try {
			// 仅需对sign 做URL编码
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
				PayTask alipay = new PayTask(ConfirmBuyActivity.this);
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
		// Started without being joined. Its only output is the message posted to mHandler.
		payThread.start();
	}
	
	/**
	 * create the order info. 创建订单信息
	 *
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
	 * sign the order info. 对订单信息进行签名
	 *
	 * @param content
	 *            待签名订单信息
	 */
	private String sign(String content) {
		// Signs with the static RSA_PRIVATE, so pay() must only run after a reply has set it.
		return SignUtils.sign(content, RSA_PRIVATE);
	}

	/**
	 * get the sign type we use. 获取签名方式
	 *
	 */
	private String getSignType() {
		// Already in key="value" form, so pay() can append it right after "&".
		return "sign_type=\"RSA\"";
	}
}
