/*
 * Runs a screen where the user borrows a fixed amount of 易码 (5000 to 30000 in steps of 5000) and
 * pays its management fee from the account balance, through Alipay, or through WeChat. onCreate
 * shows a loading dialog and sends GetSJAccount. Its response stores the fee rate and credit
 * figures, then posts message 100 to mHandler, which enables only the amount buttons that fit the
 * remaining credit. onClick records the chosen amount, fee and payType, and the pay button sends
 * CreareBorrowMaOrder. The response to that request branches on payType into the Alipay,
 * trade-password-then-balance, or WeChat path. Server replies arrive in mInterface, keyed by
 * actionTag, and SDK and UI steps run through mHandler; both share the order and payment fields of
 * the activity.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.ab.util.AbToastUtil;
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
 * One onClick serves the six amount buttons, the three payment icons and the pay button. The back
 * arrow has its own listener, which only finishes the activity.
 */
public class ChongZhiActivity extends Activity implements View.OnClickListener{
    /**
     * Filled from the BorrowMaAliPay response and written into the notify_url field of the Alipay
     * order string.
     */
    private String notify_url_str;
    ImageView mBackImageView;
	private SharedPreferences setting;
	private SharedPreferences.Editor editor;
	/**
	 * uid is read from the "settings" preferences, and userType comes from the launching intent; a
	 * userType of "0" skips the partner phone step when paying.
	 */
	String uid;
	String userType;
	private Button btn1,btn2,btn3,btn4,btn5,btn6;
	private CircleImageView btn_weixin,btn_yue,btn_zhifubao;
	private TextView tv_borrowMaxMa,tv_guanlifei;
	private EditText et_partner_phone;
	/**
	 * myRMB is the balance string compared with the fee on the balance path. IsTradePassWord "0"
	 * means no payment password has been set, and "1" means the password popup is shown.
	 */
	private String myMa,myRMB,IsTradePassWord,IsBorrowMa;
	/**
	 * orderNumber is set from the CreareBorrowMaOrder response and is passed to every payment
	 * request and to the Alipay out_trade_no. maGuanLiFei holds the fee as a two-decimal string,
	 * for example "75.00".
	 */
	String orderNumber,phoneStr,maGuanLiFei;

    // 商户PID
    public static String aliPayPid = "";
    // 商户收款账号
    public static String aliPayAccount = "";

    public static String RSA_PRIVATE = "";
    public static final String RSA_PUBLIC = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCnxj/9qwVfgoUh/y2W89L6BkRAFljhNhgPdyPuBV64bfQNN1PjbCzkIM6qRdKBoLPXmKKMiFYnkd6rAoprih3/PrQEB/VsW8OoM8fxn67UDYuyBTqA23MML9q1+ilIZwBC2AQ2UBVOrFXfFl75p6/B5KsiNG9zpgmLCUYuLkxpLQIDAQAB";
    /**
     * Percentage rate from GetSJAccount. The fee is the amount times maFee divided by 100.
     */
    String maFee;
    /**
     * The remaining credit shown to the user is gradeMaxBorrowMa minus nowGradeBorrowMa; see case
     * 100 in mHandler.
     */
    private String nowGradeBorrowMa,gradeMaxBorrowMa,IsFinishedBorrowdMa;
    /**
     * isallPay is set to "1" on the balance path and to "" on the Alipay and WeChat paths.
     */
    private String IsPartner,OperaterPhone,isallPay;
    /**
     * Stays 0 until an amount button is pressed.
     */
    float maNumber=0;
	/**
	 * 1 means balance, 2 Alipay and 3 WeChat. It starts at 1, which matches the theme-colored
	 * border that initView gives the balance icon.
	 */
	int payType=1;
	/**
	 * Index into mButtonList of the highlighted amount. The start value 10 is outside 0..5, so the
	 * first press has no earlier button to reset.
	 */
	int who_btn_press=10;//记录被选中的金额按钮
	/**
	 * Set once in initView. A WeChat app installed later is not noticed until the activity is
	 * created again.
	 */
	private boolean haveInstallWX = false;
    /**
     * These are message codes for mHandler. ALI_PAY has the value 3, so the test payType ==
     * ALI_PAY in the order callback is the same test as payType == 3, the WeChat choice.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int ALI_PAY = 3;
    /**
     * Positions 0..5 hold btn1..btn6, in the same order as the values of who_btn_press.
     */
    private Button[] mButtonList=new Button[6];
    RadioButton rb_zhifubao,rb_weixin,rb_yue;
    RadioButton rb_type1,rb_type2,rb_type3,rb_type4,rb_type5;
    Button  bt_toPay ;
    private View views;
    private SweetAlertDialog mSweetAlertDialog;
    private Handler handler = new Handler();
    /**
     * Sends CheckBorrowMaEdu for the typed partner phone only if the field is not empty. The
     * answer replaces gradeMaxBorrowMa and posts message 100.
     */
    private Runnable delayRun=new Runnable(){//延时查询合伙人手机号的借码额度
        @Override
        public void run() {
            if(!et_partner_phone.getText().toString().equals("")){
                RequestClass.CheckBorrowMaEdu(mInterface,et_partner_phone.getText().toString(),ChongZhiActivity.this);
            }
        }
    };
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chong_zhi);

		//存储使用
		setting = getSharedPreferences("settings", MODE_PRIVATE);
		uid=setting.getString("uid","");
		IsTradePassWord=setting.getString("IsTradePassWord","");
		editor = setting.edit();

		//界面接收到值
		myRMB=getIntent().getStringExtra("MyRMB");
		// IsBorrowMa and userType from the intent are replaced if a GetMyAccountInfo response
		// arrives.
		IsBorrowMa=getIntent().getStringExtra("IsBorrowMa");
		userType=getIntent().getStringExtra("userType");

		//发送请求
		UIHelper2.showDialogForLoading(ChongZhiActivity.this, "加载中...", false);
		// The loading dialog opened just above is hidden in the GetSJAccount branch of mInterface.
		RequestClass.getSJAccount(mInterface,uid,ChongZhiActivity.this);
		initView();
		btn1.setEnabled(false);
		btn2.setEnabled(false);
		btn3.setEnabled(false);
		btn4.setEnabled(false);
		btn5.setEnabled(false);
		btn6.setEnabled(false);
	}
	
	/**
	 * Registers the WeChat API, looks up the views, fills mButtonList and attaches all listeners.
	 * The balance icon is marked as selected to match payType 1.
	 */
	private void initView(){
        SystemBar.initSystemBar(ChongZhiActivity.this);

        // sb collects the strings built by genAppSign, so it must exist before any WeChat payment.
        sb = new StringBuffer();
        msgApi = WXAPIFactory.createWXAPI(this, null);
        // 将该app注册到微信
        msgApi.registerApp("YOUR_WECHAT_APP_ID");
        haveInstallWX = msgApi.isWXAppInstalled();

		mBackImageView=(ImageView) findViewById(R.id.back);
		btn1=(Button) findViewById(R.id.btn1);
		btn2=(Button) findViewById(R.id.btn2);
		btn3=(Button) findViewById(R.id.btn3);
		btn4=(Button) findViewById(R.id.btn4);
		btn5=(Button) findViewById(R.id.btn5);
		btn6=(Button) findViewById(R.id.btn6);
		btn_yue=(CircleImageView) findViewById(R.id.pay_yue);
		btn_zhifubao=(CircleImageView) findViewById(R.id.pay_zhifubao);
		btn_weixin=(CircleImageView) findViewById(R.id.pay_weixin);
		tv_guanlifei = (TextView) findViewById(R.id.tv_guanlifei);
		tv_borrowMaxMa = (TextView) findViewById(R.id.tv_borrowMaxMa);
		et_partner_phone= (EditText) findViewById(R.id.et_partner_phone);
		// The field starts disabled. The TextWatcher ignores changes while it is disabled, so text
		// set in code, such as OperaterPhone in case 100, does not start a credit check.
		et_partner_phone.setEnabled(false);
		mButtonList[0]=btn1;
		mButtonList[1]=btn2;
		mButtonList[2]=btn3;
		mButtonList[3]=btn4;
		mButtonList[4]=btn5;
		mButtonList[5]=btn6;
		bt_toPay = (Button) findViewById(R.id.bt_toPay);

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
		btn_yue.setBorderColor(getResources().getColor(R.color.theme_color));
        btn_weixin.setBorderColor(getResources().getColor(R.color.white));
        btn_zhifubao.setBorderColor(getResources().getColor(R.color.white));

		mBackImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ChongZhiActivity.this.finish();
			}
		});
		et_partner_phone.addTextChangedListener(new TextWatcher(){

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				//当文本发生变化时中仍然调用handler里的delayRun，
				// 并且3秒后调用delayRun执行任务，而当输入框有新字符时
				// 会清除delayRun，从而不会执行，实现延迟效果
				if (et_partner_phone.isEnabled() && et_partner_phone.getVisibility() == View.VISIBLE)
				{
					if (null != delayRun) {
						handler.removeCallbacks(delayRun);
					}
					handler.postDelayed(delayRun, 3000);
				}

			}
		});
	}
    /**
     * Takes the date and time as MMddHHmmss (10 characters), appends a random int, and keeps the
     * first 15 characters. For example, "0315142530" plus "-123456789" gives "0315142530-1234"; a
     * negative int puts a minus sign at position 10.
     */
    private String getOutTradeNo() {
        SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss", Locale.getDefault());
        Date date = new Date();
        String key = format.format(date);

        Random r = new Random();
        key += r.nextInt();
        key = key.substring(0, 15);
        return key;

    }
    /**
     * Any stop, such as switching to another app, hides the loading dialog and closes this screen,
     * so none of the fields survive a return to it.
     */
    @Override
    protected void onStop() {
        super.onStop();
        UIHelper2.hideDialogForLoading();
        finish();
    }

    /**
     * Each amount case resets the previous button to its normal drawable with white text,
     * highlights the new one, and stores the amount and fee. For example, with maFee "1.5", btn1
     * gives 5000 * 1.5 / 100 = 75, shown as "75.00".
     */
    @Override
	public void onClick(View v) {
		//格式化金额到小数点后两位
        DecimalFormat df = new DecimalFormat("0.00");
        switch(v.getId()){
		  case R.id.btn1:
		    if(who_btn_press>=0&&who_btn_press<=5){
		      mButtonList[who_btn_press].setBackground(getResources().getDrawable(R.drawable.chongzhienable));
              mButtonList[who_btn_press].setTextColor(getResources().getColor(R.color.white));
		    }
		    who_btn_press=0;
			btn1.setBackground(getResources().getDrawable(R.drawable.chongzhienabled));
			btn1.setTextColor(getResources().getColor(R.color.theme_color));
			maNumber = 5000;
            maGuanLiFei=df.format(5000 * NumTypeExchange.StringToFload(maFee)/100*1.0f);
            Log.e("mafee2",maGuanLiFei);
            tv_guanlifei.setText("管理费：         "+maGuanLiFei+"元");
		    break;
		  case R.id.btn2:
		    if(who_btn_press>=0&&who_btn_press<=5){
			      mButtonList[who_btn_press].setBackground(getResources().getDrawable(R.drawable.chongzhienable));
                mButtonList[who_btn_press].setTextColor(getResources().getColor(R.color.white));
		    }
		    who_btn_press=1;
			btn2.setBackground(getResources().getDrawable(R.drawable.chongzhienabled));
            btn2.setTextColor(getResources().getColor(R.color.theme_color));
			maNumber = 10000;
            maGuanLiFei=df.format(10000 *NumTypeExchange.StringToFload(maFee)/100*1.0f) ;
            tv_guanlifei.setText("管理费：         "+maGuanLiFei);
		    break;
		  case R.id.btn3:
            if(who_btn_press>=0&&who_btn_press<=5){
              mButtonList[who_btn_press].setBackground(getResources().getDrawable(R.drawable.chongzhienable));
                mButtonList[who_btn_press].setTextColor(getResources().getColor(R.color.white));
            }
			  btn3.setBackground(getResources().getDrawable(R.drawable.chongzhienabled));
              btn3.setTextColor(getResources().getColor(R.color.theme_color));
			  who_btn_press=2;
			maNumber = 15000;
            maGuanLiFei=df.format(15000 *NumTypeExchange.StringToFload(maFee)/100*1.0f);
            tv_guanlifei.setText("管理费：         "+maGuanLiFei);
		    break;
		  case R.id.btn4:
              if(who_btn_press>=0&&who_btn_press<=5){
              mButtonList[who_btn_press].setBackground(getResources().getDrawable(R.drawable.chongzhienable));
                mButtonList[who_btn_press].setTextColor(getResources().getColor(R.color.white));
            }
			  btn4.setBackground(getResources().getDrawable(R.drawable.chongzhienabled));
              btn4.setTextColor(getResources().getColor(R.color.theme_color));
		    who_btn_press=3;
			maNumber = 20000;
            maGuanLiFei=df.format(20000 *NumTypeExchange.StringToFload(maFee)/100*1.0f);
            tv_guanlifei.setText("管理费：         "+maGuanLiFei);
		    break;
		  case R.id.btn5:
              if(who_btn_press>=0&&who_btn_press<=5){
              mButtonList[who_btn_press].setBackground(getResources().getDrawable(R.drawable.chongzhienable));
                mButtonList[who_btn_press].setTextColor(getResources().getColor(R.color.white));
            }
			  btn5.setBackground(getResources().getDrawable(R.drawable.chongzhienabled));
              btn5.setTextColor(getResources().getColor(R.color.theme_color));
		    who_btn_press=4;
			maNumber = 25000;
            maGuanLiFei=df.format(25000 *NumTypeExchange.StringToFload(maFee)/100*1.0f);
            tv_guanlifei.setText("管理费：         "+maGuanLiFei);
		    break;
		  case R.id.btn6:
              if(who_btn_press>=0&&who_btn_press<=6){
              mButtonList[who_btn_press].setBackground(getResources().getDrawable(R.drawable.chongzhienable));
                mButtonList[who_btn_press].setTextColor(getResources().getColor(R.color.white));
            }
			  btn6.setBackground(getResources().getDrawable(R.drawable.chongzhienabled));
              btn6.setTextColor(getResources().getColor(R.color.theme_color));
		    who_btn_press=5;
			maNumber = 30000;
            maGuanLiFei=df.format(30000 *NumTypeExchange.StringToFload(maFee)/100*1.0f);
            tv_guanlifei.setText("管理费：         "+maGuanLiFei);
		    break;
		  // The payment icons only move the highlighted border and set payType; no request is sent
		  // until the pay button is pressed.
		  case R.id.pay_weixin:
              btn_yue.setBorderColor(getResources().getColor(R.color.white));
              btn_weixin.setBorderColor(getResources().getColor(R.color.theme_color));
              btn_zhifubao.setBorderColor(getResources().getColor(R.color.white));
		    payType=3;
		    break;
		  case R.id.pay_yue:
              btn_yue.setBorderColor(getResources().getColor(R.color.theme_color));
              btn_weixin.setBorderColor(getResources().getColor(R.color.white));
              btn_zhifubao.setBorderColor(getResources().getColor(R.color.white));
              payType=1;
				break;
		  case R.id.pay_zhifubao:
              btn_yue.setBorderColor(getResources().getColor(R.color.white));
              btn_weixin.setBorderColor(getResources().getColor(R.color.white));
              btn_zhifubao.setBorderColor(getResources().getColor(R.color.theme_color));
		    payType=2;
		    break;
			  // When userType is "0", only phoneStr is cleared here. The order request goes out
			  // only from the branch below, where the partner phone field has a nonzero height and
			  // holds text.
			  case R.id.bt_toPay:
				  if("0".equals(userType)){
				  	phoneStr="";
				  }else{
					  // The laid-out height is used as the test for whether the partner phone
					  // field is shown.
					  if(et_partner_phone.getHeight()>0){
						  if(et_partner_phone.getText().toString().trim().equals("")){
							  ToastUtils.showToast(ChongZhiActivity.this,"手机号不能为空！");
							  return;
						  }else{
						  	phoneStr= et_partner_phone.getText().toString().trim();
							  // The response is handled under "CreareBorrowMaOrder" and branches
							  // on payType, so the payment method must be chosen before this
							  // press. If no amount has been picked, maGuanLiFei is still null
							  // here.
							  RequestClass.creareBorrowMaOrder(mInterface,uid,maNumber,maGuanLiFei,phoneStr,this);
						  }
					  }else{
						  phoneStr="";
					  }

				  }
				  if(maNumber==0){

				  }
				  break;
		}

	}
    
    /**
     * Receives every RequestClass response, and actionTag picks the branch; unknown tags are
     * ignored. A missing JSON key throws JSONException, which is only printed, so the screen stays
     * as it was.
     */
    RequestInterface mInterface=new RequestInterface() {
		
		@Override
		public void onRequestSuccess(String result, String actionTag) {
			// Hides the loading dialog that onCreate opened, stores the fee rate, credit figures
			// and operator phone, and posts message 100 to refresh the amount buttons.
			if(actionTag.equals("GetSJAccount")){
				UIHelper2.hideDialogForLoading();
				try {
					JSONObject payResult = new JSONObject(result);
					String resultFlag=payResult.getString("ResultFlag");
					if(resultFlag.equals("1")){
                        JSONObject resultData=payResult.getJSONObject("ResultData");
                        maFee=resultData.getString("BorrowMaFee");
						nowGradeBorrowMa=resultData.getString("nowGradeBorrowMa");
						IsFinishedBorrowdMa=resultData.getString("IsFinishedBorrowdMa");
						IsPartner=resultData.getString("IsPartner");
						OperaterPhone=resultData.getString("OperaterPhone");
						gradeMaxBorrowMa=resultData.getString("GradeMaxBorrowMa");
						Message msg=new Message();
						msg.what=100;
						// Only the code 100 is sent. The Message object above is used only to hold
						// that number.
						mHandler.sendEmptyMessage(msg.what);
					}else{
						Toast.makeText(ChongZhiActivity.this, payResult.getString("ResultMsg"),Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
                
			}else if(actionTag.equals("CreareBorrowMaOrder")){
				try {					
					// An empty reply is reported before parsing, because new JSONObject("") would
					// throw.
					if(result.equals("")){
						AbToastUtil.showToast(ChongZhiActivity.this, "暂无数据");
					}else{
						JSONObject payResult = new JSONObject(result);
						String resultFlag=payResult.getString("ResultFlag");
						if(resultFlag.equals("1")){
							orderNumber=payResult.getString("ResultData");
							// The order number and type are committed synchronously before any
							// payment request below is sent.
							editor.putString("OrderNumber", orderNumber);
							editor.putString("orderType", "3");//借码类型
							editor.putString("weixinHelpBuyType", "0");
							editor.commit();

							// payType 1, 2 and 3 all pass this test, because ALI_PAY is 3. The
							// "choose a payment method" toast shows only for other values.
							if (payType == ALI_PAY ||payType == 2||payType==1) {
								UIHelper2.showDialogForLoading(ChongZhiActivity.this, "订单正在处理中，请不要进行其他操作...", false);
								if(payType==2){
									isallPay="";
									RequestClass.borrowMaAliPay(mInterface,orderNumber,ChongZhiActivity.this);
								}else if(payType==1){
									// Balance pay needs the balance to be at least the fee. For
									// example, a myRMB of "50" against a fee of "75.00" shows the
									// toast and stops. When no fee was computed, the check is
									// skipped.
									if (maGuanLiFei!=null&&!maGuanLiFei.equals("")&&NumTypeExchange.StringToFload(myRMB)<NumTypeExchange.StringToFload(maGuanLiFei)){
										ToastUtils.showToast(ChongZhiActivity.this,"您的可用余额不足,请用微信或支付宝支付");
										UIHelper2.hideDialogForLoading();
										return;
									}else{
										isallPay="1";
										// With no password set, the user is sent to set one. With
										// a password set, the window is dimmed to alpha 0.4 and
										// the password popup opens at the pay button; the popup's
										// dismiss listener sets alpha back to 1.
										if(IsTradePassWord.equals("0")){
											ToastUtils.showToast(ChongZhiActivity.this,"请前往个人资料里设置支付密码");
											UIHelper2.hideDialogForLoading();
										}else if(IsTradePassWord.equals("1")){
											UIHelper2.hideDialogForLoading();
											WindowManager.LayoutParams lp = ChongZhiActivity.this.getWindow().getAttributes();
											lp.alpha = 0.4f;
											ChongZhiActivity.this.getWindow().setAttributes(lp);
											 View rootView = ChongZhiActivity.this.getWindow().getDecorView();
											 View pwdView=rootView.findViewById(R.id.bt_toPay);
											showPopupWindow3(pwdView);
										}
									}
								}else if (payType==3){
									isallPay="";
									// The WeChat prepay request is sent only when the app was
									// found installed in initView; otherwise the loading dialog is
									// hidden.
									if (haveInstallWX) {
										RequestClass.borrowMaWeixinPay(mInterface,orderNumber,ChongZhiActivity.this);
									} else {
										UIHelper2.hideDialogForLoading();
										ToastUtils.showToast(ChongZhiActivity.this,"请前去安装微信");
									}
								}
							}else {
								ToastUtils.showToast(ChongZhiActivity.this,"请选择支付方式");
							}
						}else{
							Toast.makeText(ChongZhiActivity.this, payResult.getString("ResultMsg"),Toast.LENGTH_SHORT).show();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else if(actionTag.equals("BorrowMaAliPay")){
				try {
					JSONObject payResult = new JSONObject(result);
					String resultFlag=payResult.getString("ResultFlag");
					
					if(resultFlag.equals("1")){
						JSONObject order=payResult.getJSONObject("ResultData");
						product_title_str=order.getString("aliTitle");
						product_des_str=order.getString("aliContant");
						product_price=order.getString("aliTotalMoney");
						notify_url_str=order.getString("notify_url");
						aliPayPid=order.getString("aliPayPid");
						aliPayAccount=order.getString("aliPayAccount");
						RSA_PRIVATE=order.getString("aliPaykey");
						mHandler.sendEmptyMessage(ALI_PAY);
					}else{
						UIHelper2.hideDialogForLoading();
						Toast.makeText(ChongZhiActivity.this, payResult.getString("ResultMsg"),Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else if(actionTag.equals("BorrowMaYuePay")){
				try {
					JSONObject jObject = new JSONObject(result);
					
					if(jObject.getString("ResultFlag").equals("1")){
						Toast.makeText(ChongZhiActivity.this, jObject.getString("ResultMsg"),Toast.LENGTH_SHORT).show();
						Intent intent=new Intent(ChongZhiActivity.this,PayFinishDetailActivity.class);
						startActivity(intent);
						finish();
					}else{
						Toast.makeText(ChongZhiActivity.this, jObject.getString("ResultMsg"),Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else if(actionTag.equals("BorrowMaWeixinPay")){
				try {
					JSONObject jObject = new JSONObject(result);
					
					if(jObject.getString("ResultFlag").equals("1")){
						JSONObject payOrder=jObject.getJSONObject("ResultData");
						nonce_str=payOrder.getString("nonce_str");
						prepayIdStr=payOrder.getString("prepay_id");
						
						appId = payOrder.getString("appid");
						partnerId = payOrder.getString("mch_id");
						prepayId = payOrder.getString("prepay_id");
						packageValue = payOrder.getString("package");
						nonceStr = payOrder.getString("nonce_str");
						timeStamp = payOrder.getString("timestamp");
						sign = payOrder.getString("sign");
						key=payOrder.getString("key");
						mHandler.sendEmptyMessage(0);
					}else{
						UIHelper2.hideDialogForLoading();
						Toast.makeText(ChongZhiActivity.this, jObject.getString("ResultMsg"),Toast.LENGTH_SHORT).show();
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else if(actionTag.equals("GetMyAccountInfo")){
				UIHelper2.hideDialogForLoading();
				try {
					JSONObject jObject = new JSONObject(result);
					String resultFlag=jObject.getString("ResultFlag");
					if(resultFlag.equals("1")){
						JSONObject resultData=jObject.getJSONObject("ResultData");
						myMa=resultData.getString("MyMa");
						myRMB=resultData.getString("MyRMB");
						IsBorrowMa=resultData.getString("IsBorrowMa");
						userType=resultData.getString("UserType");
						Message msg=new Message();
						msg.what=2;
						mHandler.sendEmptyMessage(msg.what);
					}else{
						Toast.makeText(ChongZhiActivity.this, jObject.getString("ResultMsg"),Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}


			}else if(actionTag.equals("CheckMyTradePassword")){
				try {
					JSONObject jObject = new JSONObject(result);
					String resultFlag=jObject.getString("ResultFlag");
					if(resultFlag.equals("1")){
						Toast.makeText(ChongZhiActivity.this, jObject.getString("ResultMsg"),Toast.LENGTH_SHORT).show();
						isallPay="1";
						RequestClass.borrowMaYuePay(mInterface,orderNumber,ChongZhiActivity.this);
					}else{
						Toast.makeText(ChongZhiActivity.this, jObject.getString("ResultMsg"),Toast.LENGTH_SHORT).show();
						WindowManager.LayoutParams lp = ChongZhiActivity.this.getWindow().getAttributes();
						lp.alpha = 0.4f;
						ChongZhiActivity.this.getWindow().setAttributes(lp);
						showPopupWindow3(views);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else if(actionTag.equals("CheckBorrowMaEdu")){
				try {
					JSONObject jObject = new JSONObject(result);
					String resultFlag=jObject.getString("ResultFlag");
					if(resultFlag.equals("1")){
						JSONObject jObjectRes = jObject.getJSONObject("ResultData");
						String mGrade = jObjectRes.getString("Grade");
						switch (mGrade) {
							case "V1":
								gradeMaxBorrowMa="5000";
								break;
							case "V2":
								gradeMaxBorrowMa="10000";
								break;
							case "V3":
								gradeMaxBorrowMa="15000";
								break;
							case "V4":
								gradeMaxBorrowMa="20000";
								break;
							case "V5":
								gradeMaxBorrowMa="25000";
								break;
							case "V6":
							case "V7":
							case "V8":
								gradeMaxBorrowMa="30000";
								break;
						}
						Message msg=new Message();
						msg.what=100;
						mHandler.sendEmptyMessage(msg.what);
					}else{
						Toast.makeText(ChongZhiActivity.this, jObject.getString("ResultMsg"),Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};
    
    
    /**
     * Passes the transaction number and mode to UPPayAssistEx, with PayActivity as the plugin
     * screen.
     */
    public void doStartUnionPayPlugin(Activity activity, String tn, String mode) {
        UPPayAssistEx.startPayByJAR(activity, PayActivity.class, null, null, tn, mode);
    }

    /**
     * call alipay sdk pay. 调用SDK支付
     *
     */
    public void pay() {
        Log.i("===",product_title_str+"=b=="+product_des_str+"==="+product_price);
    	// Builds the order string, signs it with RSA_PRIVATE, and appends the URL-encoded
    	// signature and the sign type. The signature covers the exact orderInfo text, so that text
    	// must not change after signing.
    	String orderInfo = getOrderInfo(product_title_str, product_des_str, product_price);
        String sign = sign(orderInfo);
        try {
            // URL-encoding keeps characters such as '+', '/' and '=' in the signature intact
            // inside the string. UTF-8 is a charset every Java runtime must support, so the catch
            // is not reached in practice.
            sign = URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The result has the form orderInfo&sign="..."&sign_type="RSA".
        final String payInfo = orderInfo + "&sign=\"" + sign + "\"&"
                + getSignType();

        // PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread. The result
        // string returns to the main thread through mHandler as SDK_PAY_FLAG.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(ChongZhiActivity.this);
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
     * create the order info. 创建订单信息
     *
     */
    public String getOrderInfo(String subject, String body, String price) {

        // 签约合作者身份ID
        String orderInfo = "partner=" + "\"" + aliPayPid + "\"";

        // 签约卖家支付宝账号
        orderInfo += "&seller_id=" + "\"" + aliPayAccount + "\"";

        // 商户网站唯一订单
        orderInfo += "&out_trade_no=" + "\"" + orderNumber + "\"";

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

        // 设置未付款交易的超时时间：30分钟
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
        // RSA_PRIVATE is the key received in the last BorrowMaAliPay response.
        return SignUtils.sign(content, RSA_PRIVATE);
    }

    /**
     * get the sign type we use. 获取签名方式
     *
     */
    private String getSignType() {
        return "sign_type=\"RSA\"";
    }

    private String phoneInfoStr="";

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Joins each name=value pair with '&' in list order, then appends key=<key> and returns the
     * uppercase MD5. For example:
     * appid=A&noncestr=N&package=P&partnerid=M&prepayid=X&timestamp=T&key=K. The pairs are not
     * sorted here, so case 0 adds them in ascending name order.
     */
    private  String genAppSign(List<NameValuePair> params) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < params.size(); i++) {
            builder.append(params.get(i).getName());
            builder.append('=');
            builder.append(params.get(i).getValue());
            builder.append('&');
        }
        builder.append("key=");
        builder.append(this.key);
        // sb only records each signed string and grows by one entry per call.
        sb.append("sign str\n" + builder.toString() + "\n\n");
        String appSign = MD5.getMessageDigest(builder.toString().getBytes()).toUpperCase();
        Log.e("orion", appSign);
        return appSign;
    }

    //弹出密码输入键盘
    private void showPopupWindow3(final View parent) {
        LayoutInflater layoutInflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View rootView = LayoutInflater.from(ChongZhiActivity.this).inflate(R.layout.popwindow_password, null);
        final com.valsazo.qibangyilian.view.PasswordView mPasswordInputView = (PasswordView) rootView.findViewById(R.id.pwd_view);
        final PopupWindow popupWindow = new PopupWindow(rootView,
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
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
        mPasswordInputView.setOnCancleInput(new OnPasswordInputCancle(){

            @Override
            public void inputCancle() {
                popupWindow.dismiss();
            }});
        mPasswordInputView.setOnFinishInput(new OnPasswordInputFinish(){
            @Override
            public void inputFinish() {
                 popupWindow.dismiss();//销毁弹出框
                // Saved so that the failure branch of CheckMyTradePassword can reopen the popup at
                // the same view.
                views=parent;
                String    password = mPasswordInputView.getStrPassword();
                RequestClass.checkMyTradePassword(mInterface, uid, password, ChongZhiActivity.this);
            }
        });

    }

	/**
	 * sb is created in initView. The prepay id, nonce and the three product fields are filled from
	 * the WeChat and Alipay responses.
	 */
	private StringBuffer sb ;
	private String prepayIdStr;
	private String nonce_str;
	private String product_title_str;
	private String product_des_str;
	private String product_price;

	private IWXAPI msgApi;
	private String appId;
	private String partnerId;
	private String prepayId;
	private String packageValue;
	private String nonceStr;
	private String timeStamp;
	/**
	 * These fields are copied from the BorrowMaWeixinPay response. key is used only by genAppSign,
	 * and pay() declares a local sign that hides this field.
	 */
	private String sign;
	private String key;
    /**
     * Handles its messages on the main thread. Code 0 sends the WeChat request, SDK_PAY_FLAG
     * handles the Alipay result, 2 does nothing, ALI_PAY calls pay(), and 100 recomputes the
     * amounts that can be borrowed.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 0:
				PayReq request = new PayReq();
				request.appId = appId;
				request.partnerId = partnerId;
				request.prepayId = prepayId;
				request.packageValue = packageValue;
				request.nonceStr = nonceStr;
				request.timeStamp = timeStamp;
				List<NameValuePair> signParams = new LinkedList<NameValuePair>();
				signParams.add(new BasicNameValuePair("appid", request.appId));
	            signParams.add(new BasicNameValuePair("noncestr", request.nonceStr));
	            signParams.add(new BasicNameValuePair("package", request.packageValue));
	            signParams.add(new BasicNameValuePair("partnerid", request.partnerId));
	            signParams.add(new BasicNameValuePair("prepayid", request.prepayId));
	            signParams.add(new BasicNameValuePair("timestamp", request.timeStamp));
				// request.sign comes from genAppSign, not from the sign value in the response.
				request.sign = genAppSign(signParams);
				msgApi.sendReq(request);
                break;
            case SDK_PAY_FLAG: {
                PayResult payResult = new PayResult((String) msg.obj);

                String resultInfo = payResult.getResult();
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                	ToastUtils.showToast(ChongZhiActivity.this,"支付成功");
                	Intent intent=new Intent(ChongZhiActivity.this,PayFinishDetailActivity.class);
                	startActivity(intent);
                	finish();
                } else if(TextUtils.equals(resultStatus, "8000")){
                	// 8000表示支付结果确认中
					ToastUtils.showToast(ChongZhiActivity.this,"支付结果确认中");
				}else {
					UIHelper2.hideDialogForLoading();
                }
                break;
            }
            case 2:
            	break;
            case ALI_PAY:
            	pay();
            	break;
            case 100:
				// The remaining credit is the ceiling minus the amount already borrowed. For
				// example, "20000" minus "8000" gives 12000, which enables btn1 and btn2 and shows
				// as "12000.0" because it is a float. This case only enables buttons and never
				// disables one enabled earlier.
				float everMaxBorrowMa=NumTypeExchange.StringToFload(gradeMaxBorrowMa)-NumTypeExchange.StringToFload(nowGradeBorrowMa);
				tv_borrowMaxMa.setText("您目前的信誉度最多可以预支"+everMaxBorrowMa+"易码");
				if(everMaxBorrowMa>=5000){
					btn1.setEnabled(true);
					btn1.setBackground(getResources().getDrawable(R.drawable.chongzhienable));

				}
				if(everMaxBorrowMa>=10000){
					btn2.setEnabled(true);
					btn2.setBackground(getResources().getDrawable(R.drawable.chongzhienable));
				}
				if(everMaxBorrowMa>=15000){
					btn3.setEnabled(true);
					btn3.setBackground(getResources().getDrawable(R.drawable.chongzhienable));
				}
				if(everMaxBorrowMa>=20000){
					btn4.setEnabled(true);
					btn4.setBackground(getResources().getDrawable(R.drawable.chongzhienable));
				}
				if(everMaxBorrowMa>=25000){
					btn5.setEnabled(true);
					btn5.setBackground(getResources().getDrawable(R.drawable.chongzhienable));

				}
				if(everMaxBorrowMa>=30000){
					btn6.setEnabled(true);
					btn6.setBackground(getResources().getDrawable(R.drawable.chongzhienable));
				}
				// Puts the operator phone in the field and keeps the field disabled, so the
				// TextWatcher does not schedule a credit check for this text.
				et_partner_phone.setText(OperaterPhone);

				et_partner_phone.setEnabled(false);
				break;
            default:
                break;
            }
        }
    };

}
