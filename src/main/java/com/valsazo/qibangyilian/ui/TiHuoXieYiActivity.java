/*
 * Shows an agreement whose title and text arrive through the launching Intent, and lets the user
 * tick an agree toggle and enter a phone number and a second number; confirming sends a
 * take-delivery application. It also holds a payment flow: a popup picks balance, Alipay or
 * WeChat, the balance path first checks a trade password, then CreatePartnerOrder returns an order
 * number that PayPartnerOrder uses. Every server reply comes back through mInterface, keyed by its
 * datatag string. Replies fill shared fields such as payType, order_num_str and the Alipay/WeChat
 * parameters, and mHandler later reads those fields. The order matters: the payment fields must be
 * filled before the matching handler message is sent.
 */
package com.valsazo.qibangyilian.ui;

import android.annotation.SuppressLint;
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
import android.view.ViewGroup;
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
 * 合伙人申请
 */
public class TiHuoXieYiActivity extends AppCompatActivity implements OnClickListener {

	/**
	 * Clickable image for the agree toggle; its background switches between the selected and
	 * unselected drawables.
	 */
	private ImageView btn_agree;
	private TextView tv_name;
	private EditText et_phone;
	private EditText et_number;
	private Button btn_confirm;

	private IWXAPI msgApi;
	/**
	 * 0 means not agreed and 1 means agreed. The confirm button only sends a request while this is
	 * 1.
	 */
	private int isAgree = 0;
	/**
	 * Collects each string that genAppSign signs, for logging.
	 */
	private StringBuffer sb;
	/**
	 * Mode string handed unchanged to the UnionPay plugin together with the trade number.
	 */
	private String mMode = "00";

	/**
	 * 0 is balance, 1 is Alipay, 2 is WeChat. The popup radio buttons set it and the
	 * PayPartnerOrder reply reads it. It starts at 0, so before any radio button is clicked the
	 * balance branch is taken.
	 */
	private int payType;
	private String uidStr;

	private SharedPreferences.Editor editor;
	private SharedPreferences setting;

	/**
	 * Read once in initViews. It decides whether the WeChat branch creates an order or asks the
	 * user to install WeChat.
	 */
	private boolean haveInstallWX = false;
	private String IsPartner;
	private String type;
	private String IsBorrowMa;
	private String PartnerEnterDefaultPhone;
	private String IsPartnerEnterIsDefaultPhone;
	private String IsTradePassWord;
	private String IsBigCustomer;
	private String PartnerAgreementContent;
	private String PartnerAgreementTitle;
	private String title;
	private String userType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_partner_apply);
		// 此行代码，实现程序一启动时，键盘不会处于顶起状态
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		initViews();
	}

	private void initViews(){
		SystemBar.initSystemBar(this);

		sb = new StringBuffer();
		// The WeChat API object must be registered before isWXAppInstalled and sendReq are used on
		// it.
		msgApi = WXAPIFactory.createWXAPI(this, null);
		//将appid注册到微信
		msgApi.registerApp("YOUR_WECHAT_APP_ID");
		haveInstallWX = msgApi.isWXAppInstalled();

		// Private "settings" preferences provide the uid and trade-password flag. The editor later
		// stores order details before a WeChat payment starts.
		setting = getSharedPreferences("settings", Context.MODE_PRIVATE);
		editor = setting.edit();

		uidStr = setting.getString("uid",  "");
		// Expected to be "0" (no trade password set) or "1" (set). Any other value, including the
		// "" default, matches neither branch in the balance flow, and nothing further happens.
		IsTradePassWord = setting.getString( "IsTradePassWord",  "");//判断用户密码
		// These extras are null when the caller does not supply them. title and
		// PartnerAgreementContent go straight into the text views.
		IsPartner = getIntent().getStringExtra("IsPartner");
		IsBorrowMa = getIntent().getStringExtra("IsBorrowMa");
		IsBigCustomer = getIntent().getStringExtra("IsBigCustomer");
		title = getIntent().getStringExtra("title");
		PartnerAgreementContent = getIntent().getStringExtra("PartnerAgreementContent");
		PartnerAgreementTitle = getIntent().getStringExtra("PartnerAgreementTitle");

		type = getIntent().getStringExtra("type");

		ImageView back = (ImageView)findViewById(R.id.back);
		et_phone = (EditText)findViewById(R.id.et_phone);
		et_number = (EditText)findViewById(R.id.et_number);
		et_number.setVisibility(View.VISIBLE);
		btn_confirm = (Button)findViewById(R.id.btn_confirm);
		btn_agree = (ImageView)findViewById(R.id.btn_agree);
		// The rl_top view is kept as the anchor for reopening the password popup after a wrong
		// password.
		view = findViewById(R.id.rl_top);

		tv_name = (TextView)findViewById(R.id.tv_name);
		tv_name.setText("协议");

		TextView txt_tittle = (TextView)findViewById(R.id.txt_tittle);
		TextView txtContent = (TextView)findViewById(R.id.txtContent);
		txt_tittle.setText(title);
		txtContent.setText(PartnerAgreementContent);
		IsPartnerEnterIsDefaultPhone = setting.getString( "IsPartnerEnterIsDefaultPhone",  "");
		PartnerEnterDefaultPhone = setting.getString( "PartnerEnterDefaultPhone",  "");
		et_phone.setHint("请输入手机号");
		et_phone.setEnabled(true);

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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.btn_agree:
				// Flips between the two states. The confirm button turns grey when not agreed and
				// round-styled when agreed, but only isAgree actually gates the request.
				if (isAgree == 0) {
					isAgree = 1;
					btn_agree.setBackground(getResources().getDrawable(R.drawable.selected));
					btn_confirm.setBackground(getResources().getDrawable(R.drawable.button_bg_circle));
				}else if (isAgree == 1) {
					isAgree = 0;
					btn_agree.setBackground(getResources().getDrawable(R.drawable.select));
					btn_confirm.setBackground(getResources().getDrawable(R.drawable.grey_btn));
				}

				break;
			case R.id.btn_confirm:
				// An empty phone field opens an info dialog. The second number field is not
				// checked, and when isAgree is 0 a filled phone does nothing.
				if (et_phone.getText().toString().trim().equals("")) {
					final AlertDialog dia = new AlertDialog(TiHuoXieYiActivity.this).builder();
					dia.setTitle("提示")
							.setMsg("请输入商家手机号")
							.setPositiveButton("知道了",new View.OnClickListener() {
								@Override
								public void onClick(View v) {
								}
							})
							.show();
				}else {
					if (isAgree == 1) {
						// Sends the trimmed phone and number. The reply arrives in mInterface
						// under the "AgentHeHuoRenApplyTakeDelivery" datatag.
						RequestClass.AgentHeHuoRenApplyTakeDelivery(mInterface, uidStr, et_phone.getText().toString().trim(), et_number.getText().toString().trim(), this);
					}
				}

				break;
			default:
				break;
		}
	}

	/**
	 * view is the rl_top anchor. views records the parent passed to the password popup when input
	 * finishes.
	 */
	View view;
	View views;
	private void showPopupWindow(final View parent) {
		// A one-element final array lets the anonymous listeners write the chosen method. It
		// starts at 6 and is set to 1, 0 or 2 alongside payType.
		final int method[] = {6};
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = LayoutInflater.from(this).inflate(R.layout.popwindow_partner_pay, null);
		ImageView img_cancle = (ImageView)layout.findViewById(R.id.img_cancle);
		TextView txt_price = (TextView)layout.findViewById(R.id.txt_price);
		Button btn_pay = (Button)layout.findViewById(R.id.btn_pay);
		final RadioButton rb_zhifubao = (RadioButton)layout.findViewById(R.id.rb_zhifubao_partner);
		final RadioButton rb_yue = (RadioButton)layout.findViewById(R.id.rb_yue_partner);
		final RadioButton rb_weixin = (RadioButton)layout.findViewById(R.id.rb_weixin_partner);

		// PayFee is printed as-is with a yuan suffix, so a null value shows as "null元".
		txt_price.setText(PayFee + "元");

		final PopupWindow popup = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				true);
		// Dismissing the popup restores full window opacity. Callers dim the window to 0.4 before
		// showing the password popup.
		popup.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});
		popup.setAnimationStyle(R.style.mypopwindow_anim_style);
		popup.setFocusable(true);
		// 设置允许在外点击消失
		popup.setOutsideTouchable(true);
		popup.showAtLocation(parent, Gravity.BOTTOM | Gravity.START, 0, 0);
		popup.showAsDropDown(parent);


		img_cancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popup.dismiss();
			}
		});
		// The three radio buttons are kept mutually exclusive by hand: each click checks its own
		// button and unchecks the other two.
		rb_zhifubao.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				rb_zhifubao.setChecked(true);
				rb_yue.setChecked(false);
				rb_weixin.setChecked(false);
				method[0] = 1;
				payType = 1;
			}
		});

		rb_yue.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				rb_zhifubao.setChecked(false);
				rb_yue.setChecked(true);
				rb_weixin.setChecked(false);
				method[0] = 0;
				payType = 0;
			}
		});

		//微信
		rb_weixin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				rb_zhifubao.setChecked(false);
				rb_yue.setChecked(false);
				rb_weixin.setChecked(true);
				method[0] = 2;
				payType = 2;
			}
		});

		btn_pay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The chooser is closed before branching, so every outcome below runs without it
				// on screen.
				popup.dismiss();
				if (payType != 0 && payType != 1 && payType != 2) {
					final AlertDialog dia = new AlertDialog(TiHuoXieYiActivity.this).builder();
					dia.setTitle("提示")
							.setMsg("请选择一种支付方式！")
							.setPositiveButton("知道了",new View.OnClickListener() {
								@Override
								public void onClick(View v) {
								}
							})
							.show();
				}else {
					// The loading dialog opens before branching. Each branch that does not start a
					// request hides it again.
					UIHelper2.showDialogForLoading(TiHuoXieYiActivity.this, "订单正在处理中，请不要进行其他操作...", false);
					if (payType == 1) {
						RequestClass.CreatePartnerOrder(mInterface,uidStr,et_phone.getText().toString().trim(),TiHuoXieYiActivity.this);
					}else if (payType == 0) {
						// For example, myRMB 50 and payRMB 80 show the insufficient-balance toast.
						// Equal values, such as 80 and 80, continue to the password check.
						if (myRMB < payRMB) {
							ToastUtils.showToast(TiHuoXieYiActivity.this, "您的可用现金余额不足,请选择其他支付方式");
							UIHelper2.hideDialogForLoading();
						}else {
							if (IsTradePassWord.equals("0")) {
								UIHelper2.hideDialogForLoading();
								ToastUtils.showToast(TiHuoXieYiActivity.this, "请前往个人信息设置支付密码");
							}else if (IsTradePassWord.equals("1")) {
								UIHelper2.hideDialogForLoading();
								// The window is dimmed to 0.4 first. The password popup's dismiss
								// listener sets it back to 1.
								WindowManager.LayoutParams lp = getWindow().getAttributes();
								lp.alpha = 0.4f;
								getWindow().setAttributes(lp);
								showPopupWindow3(parent);
							}
						}
					}else if (payType == 2) {
						if (haveInstallWX) {
							RequestClass.CreatePartnerOrder(mInterface, uidStr,et_phone.getText().toString().trim(), TiHuoXieYiActivity.this);
						}else {
							UIHelper2.hideDialogForLoading();
							ToastUtils.showToast(TiHuoXieYiActivity.this, "请前去安装微信");
						}
					}
				}

			}
		});
	}

	/**
	 * Shows the password entry popup anchored to parent. Cancelling only closes it, while
	 * finishing input sends the password for checking.
	 */
	private void showPopupWindow3(final View parent) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = LayoutInflater.from(this).inflate(R.layout.popwindow_password, null);
		final PasswordView mPasswordInputView = (PasswordView)layout.findViewById(R.id.pwd_view);

		final PopupWindow popup = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				true);
		popup.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});
		popup.setAnimationStyle(R.style.mypopwindow_anim_style);
		popup.setFocusable(true);
		// 设置允许在外点击消失
		popup.setOutsideTouchable(true);
		popup.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		popup.showAsDropDown(parent);

		mPasswordInputView.setOnCancleInput(new OnPasswordInputCancle() {
			@Override
			public void inputCancle() {
				popup.dismiss();
			}
		});

		mPasswordInputView.setOnFinishInput(new OnPasswordInputFinish() {
			@Override
			public void inputFinish() {
				popup.dismiss();
				// parent is kept in views before the request, and the reply is handled under
				// "CheckMyTradePassword".
				views = parent;
				String strPassword = mPasswordInputView.getStrPassword();
				RequestClass.checkMyTradePassword(mInterface, uidStr, strPassword, TiHuoXieYiActivity.this);
			}
		});
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 288:
					// An empty trade number shows a reload toast instead of launching the plugin.
					if (tn_str.equals("")) {
						ToastUtils.showToast(TiHuoXieYiActivity.this, "网络数据出错，请重新加载！");
					}else {
						doStartUnionPayPlugin(TiHuoXieYiActivity.this, tn_str, mMode);
					}
					break;
				case ALI_PAY:
					pay();
					break;
				case MY_MA:
					//更新个人信息
					RequestClass.getMyAccountInfo(mInterface,uidStr,"",TiHuoXieYiActivity.this);
					break;
				case SDK_PAY_FLAG:
					// msg.obj is the raw string returned by PayTask on the worker thread in pay().
					String result = (String) msg.obj;
					PayResult payResult = new PayResult(result);
					payResult.getResult();
					String resultStatus = payResult.getResultStatus();
					// 判断resultStatus 为“9000”则代表支付成功
					if (TextUtils.equals(resultStatus, "9000")) {
						ToastUtils.showToast(TiHuoXieYiActivity.this, "支付成功");
						Intent intent_alipay = new Intent(TiHuoXieYiActivity.this, PayFinishDetailActivity.class);
						startActivity(intent_alipay);
						finish();
					} else {
						// “8000”代表支付结果还在等待确认
						if (TextUtils.equals(resultStatus, "8000")) {
							ToastUtils.showToast(TiHuoXieYiActivity.this, "支付结果确认中");

						} else {
							// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
							UIHelper2.hideDialogForLoading();
						}
					}
					break;
				case 0:
					// Every field copied here is filled from the PayPartnerOrder reply just before
					// message 0 is sent. If the message arrived earlier, the request would carry
					// nulls.
					PayReq req = new PayReq();
					// 请求，需要加入到提交请求参数的包中
					req.appId = appId;
					req.partnerId = partnerId;
					req.prepayId = prepayId;
					req.packageValue = packageValue;
					req.nonceStr = nonceStr;
					req.timeStamp = timeStamp;
					req.sign = sign;
					Log.e("weiNUM",req.toString());

					msgApi.sendReq(req);

					break;
				default:
					break;
			}
		}
	};

	private String order_num_str;
	/**
	 * Handles replies by datatag. A JSON parse error is only printed, leaving the UI and any
	 * loading dialog as they were.
	 */
	RequestInterface mInterface = new RequestInterface() {

		@SuppressLint("ShowToast")
		@Override
		public void onRequestSuccess(String result, String datatag) {
			LogUtils.d("互信申请",result);
			if (datatag.equals("BusinessSendMutualTrust")) {
				try {
					JSONObject object = new JSONObject(result);
					if (object.getString("ResultFlag").equals("1")) {
						finish();
					}else {
						Toast.makeText(TiHuoXieYiActivity.this, object.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}else if (datatag.equals("CheckMyTradePassword")) {
				try {
					JSONObject object = new JSONObject(result);
					if (object.getString("ResultFlag").equals("1")) {
						// A correct password reopens the loading dialog and creates the order. A
						// wrong one shows the server message and reopens the dimmed password popup
						// on the rl_top anchor.
						UIHelper2.showDialogForLoading(TiHuoXieYiActivity.this, "订单正在处理中，请不要进行其他操作...", false);
						RequestClass.CreatePartnerOrder(mInterface,uidStr,et_phone.getText().toString().trim(),TiHuoXieYiActivity.this);
					}else {
						Toast.makeText(TiHuoXieYiActivity.this, object.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
						WindowManager.LayoutParams lp = getWindow().getAttributes();
						lp.alpha = 0.4f;
						getWindow().setAttributes(lp);
						showPopupWindow3(view);
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}else if (datatag.equals("CreatePartnerOrder")) {
				try {
					JSONObject object = new JSONObject(result);
					if (object.getString("ResultFlag").equals("1")) {
						// ResultData is the order number. It is kept for the Alipay out_trade_no
						// and the WeChat preferences, then paid with the current payType.
						order_num_str = object.getString("ResultData");
						RequestClass.PayPartnerOrder(mInterface, order_num_str, payType,TiHuoXieYiActivity.this);
					}else {
						UIHelper2.hideDialogForLoading();
						Toast.makeText(TiHuoXieYiActivity.this, object.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}else if (datatag.equals("PayPartnerOrder")) {
				try {
					JSONObject object = new JSONObject(result);
					if (object.getString("ResultFlag").equals("1")) {
						// For balance, success here means the payment is already done. The
						// dialog's button opens the finish screen and closes this one.
						if (payType == 0) {
							UIHelper2.hideDialogForLoading();
							AlertDialog dia=new AlertDialog(TiHuoXieYiActivity.this).builder();
							dia.setTitle("提示")
									.setMsg("支付成功")
									.setPositiveButton("我知道了",new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											Intent intent = new Intent(TiHuoXieYiActivity.this, PayFinishDetailActivity.class);
											startActivity(intent);
											finish();
										}
									})
									.show();
						}else if (payType == 1) {
							// Fills the Alipay order fields and the static RSA_PRIVATE from the
							// reply, then posts ALI_PAY so pay() reads them.
							JSONObject jsonObject = object.getJSONObject("ResultData");
							product_title_str = jsonObject.getString("aliTitle");
							product_des_str = jsonObject.getString("aliContant");
							product_price = jsonObject.getString("aliTotalMoney");
							notify_url_str = jsonObject.getString("notify_url");
							aliPayPid = jsonObject.getString("aliPayPid");
							aliPayAccount = jsonObject.getString("aliPayAccount");
							RSA_PRIVATE = jsonObject.getString("aliPaykey");
							mHandler.sendEmptyMessage(ALI_PAY);
						}else if (payType == 2) {
							JSONObject jsonObject = object.getJSONObject("ResultData");
							appId = jsonObject.getString("appid");
							partnerId = jsonObject.getString("mch_id");
							prepayId = jsonObject.getString("prepay_id");
							packageValue = jsonObject.getString("package");
							nonceStr = jsonObject.getString("nonce_str");
							timeStamp = jsonObject.getString("timestamp");
							sign = jsonObject.getString("sign");
							key = jsonObject.getString("key");

							// commit writes synchronously, so the order number and type are stored
							// before the PayReq is sent to WeChat.
							editor.putString("OrderNumber", order_num_str);
							editor.putString("orderType", "6");
							editor.putString("weixinHelpBuyType", "0");
							editor.commit();

							mHandler.sendEmptyMessage(0);
						}
					}else {
						UIHelper2.hideDialogForLoading();
						Toast.makeText(TiHuoXieYiActivity.this, object.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}else if (datatag.equals("AgentHeHuoRenApplyTakeDelivery")) {
				try {
					JSONObject object = new JSONObject(result);
					// A successful application closes the screen. Otherwise the server's message
					// is shown as a toast.
					if (object.getString("ResultFlag").equals("1")) {
						finish();
					}else {
						Toast.makeText(TiHuoXieYiActivity.this, object.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		}
	};

	float  mfee;
	float qianbaom;
	float shangxianma;

	/**
	 * Compared in the balance branch: payment is blocked only when myRMB is strictly below payRMB.
	 */
	private float myRMB;
	private float payRMB;
	private String PayFee;
	private String ubgMaFee;
	private String ubgRMBFee;

	/**
	 * Handler message codes. MY_MA is handled in mHandler.
	 */
	private static final int MY_MA = 888;

	private static final int RATE = 666;

	private static final int GetMyAccountInfo = 66;

	/*
	 * 支付宝支付业务示例
	 */

	public static final String RSA_PUBLIC = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCnxj/9qwVfgoUh/y2W89L6BkRAFljhNhgPdyPuBV64bfQNN1PjbCzkIM6qRdKBoLPXmKKMiFYnkd6rAoprih3/PrQEB/VsW8OoM8fxn67UDYuyBTqA23MML9q1+ilIZwBC2AQ2UBVOrFXfFl75p6/B5KsiNG9zpgmLCUYuLkxpLQIDAQAB";

	/**
	 * Static and filled from the aliPaykey reply field. sign() reads it, so an Alipay order signed
	 * before that reply uses the empty default.
	 */
	public static String RSA_PRIVATE = "";// 从服务器获得值赋给此

	private static final int ALI_PAY = 3;

	private static final int SDK_PAY_FLAG = 1;

	public static String aliPayAccount = "";

	public static String aliPayPid = "";

	private String bID;
	private String product_title_str;
	private String product_des_str;
	private String product_price;
	private String notify_url_str;

	/************************************ 微信支付 *********************************************/

	private String appId;// 数据请求成功返回的数据
	private String partnerId;
	private String prepayId;
	private String nonceStr;
	private String timeStamp;
	private String packageValue;
	private String sign;

	private String key;
	private String signStr;
	private String timeStampStr;
	private String prepayIdStr;
	private String nonce_str;

	/************************************ 微信支付 *********************************************/

	/************************************ 银联支付 *********************************************/
	private String tn_str;

	public void doStartUnionPayPlugin(Activity activity, String tn, String mode) {
		// Passes the trade number and mode straight to the UnionPay SDK, which opens its own
		// PayActivity.
		UPPayAssistEx.startPayByJAR(activity, PayActivity.class, null, null, tn, mode);
	}

	// 微信支付签名：参数按 name=value& 拼接后加上 key，再做 MD5 并转大写
	private String genAppSign(List<NameValuePair> params) {
		// Parameters are joined in list order with no sorting, so callers must supply them in the
		// required order. For example, [(appid,A),(noncestr,N)] becomes "appid=A&noncestr=N&key="
		// followed by the key.
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < params.size(); i++) {
			builder.append(params.get(i).getName());
			builder.append('=');
			builder.append(params.get(i).getValue());
			builder.append('&');
		}
		builder.append("key=");
		builder.append(key);

		sb.append("sign str\n" + builder.toString() + "\n\n");
		String appSign = MD5.getMessageDigest(builder.toString().getBytes()).toUpperCase();
		Log.e("orion", appSign);
		return appSign;
	}

	// 支付宝支付业务
	public void pay() {
		// Builds the order string, signs it with RSA_PRIVATE, and appends the URL-encoded sign and
		// sign type. PayTask then runs on a new thread, and its result returns through mHandler.
		Log.i("===", product_title_str+"=b=="+product_des_str+"==="+product_price);
		String orderInfo = getOrderInfo(product_title_str, product_des_str ,product_price); //订单的描述,订单名称,

		/**
		 * 对订单信息进行签名
		 */
		String sign = sign(orderInfo);

		// Only the signature is URL-encoded. If UTF-8 is unsupported the error is printed and the
		// raw signature is used.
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
		final String payInfo = orderInfo + "&sign=\"" + sign + "\"" + "&"
				+ getSignType();
		/**
		 * 在子线程中调用支付接口
		 */
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(TiHuoXieYiActivity.this);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(payInfo, true);

				// The result is posted to mHandler so the status check and UI changes run on the
				// main thread.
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
		orderInfo += "&notify_url=" + "\"" + notify_url_str+ "\"";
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

		// Each value is wrapped in double quotes, e.g. partner="P"&seller_id="S"&out_trade_no="O".
		// out_trade_no comes from order_num_str, so this must run after CreatePartnerOrder has
		// succeeded.
		return orderInfo;
	}

	/**
	 * get the out_trade_no for an order. 生成商户订单号
	 *
	 */
	private String getOutTradeNo() {
		// A 10-character timestamp, such as "0315143022", is followed by a random int and cut to
		// 15 characters. For example, "0315143022" plus "-123456789" gives "0315143022-1234".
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
	 * @param content
	 *            待签名订单信息
	 */
	private String sign(String content) {
		// Signs with whatever key the last PayPartnerOrder reply stored in RSA_PRIVATE.
		return SignUtils.sign(content, RSA_PRIVATE);
	}


	/**
	 * get the sign type we use. 获取签名方式
	 *
	 */
	private String getSignType() {
		// Appended after the signature in pay(), so the final string ends with sign_type="RSA".
		return "sign_type=\"RSA\"";
	}


	@Override
	protected void onPause() {
		super.onPause();
	}

}
