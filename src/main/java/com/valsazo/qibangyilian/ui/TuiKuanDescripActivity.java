/*
 * Collects a refund reason for one order and submits it to the server. onCreate reads the order
 * number, user id and four amount strings from the launching Intent, and initView shows the amount
 * line and wires the clicks. The submit button trims the reason, shows a loading dialog and passes
 * mInterface to RequestClass.OrderRefund. The callback hides the dialog; on ResultFlag "1" it
 * toasts, posts a MessageEvent on the default EventBus and closes, otherwise it toasts the
 * server's ResultMsg.
 */
package com.valsazo.qibangyilian.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.api.SystemBar;
import com.valsazo.qibangyilian.tool.MessageEvent;
import com.valsazo.qibangyilian.tool.RequestClass;
import com.valsazo.qibangyilian.tool.RequestInterface;
import com.valsazo.qibangyilian.tool.ToastUtils;
import com.valsazo.qibangyilian.tool.UIHelper2;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class TuiKuanDescripActivity extends Activity implements View.OnClickListener {
	
	private ImageView back;
	private EditText et_whytuihuo;
	private Button bt_tuihuo;
	private String uidStr;
	private String tuihuo_descrip;
	/**
	 * The order number and the amount strings below come straight from Intent extras and are null
	 * when the caller did not supply them.
	 */
	private String orderNumber;
	private String mValue;
	private String rValue;
	private String freeMValue;
	private String freeRValue;
	TextView tv_jin;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tuikuan_descrip);
		Intent intent=getIntent();
		orderNumber=intent.getStringExtra("orderNumber");
		uidStr=intent.getStringExtra("UID");
		mValue = intent.getStringExtra("M");
		rValue = intent.getStringExtra("R");
		freeMValue = intent.getStringExtra("freeM");
		freeRValue = intent.getStringExtra("freeR");
		initView();
	}
	private void initView() {
		SystemBar.initSystemBar(this);
		et_whytuihuo=(EditText) findViewById(R.id.et_whytuihuo);
		bt_tuihuo=(Button) findViewById(R.id.bt_tuihuo);
		back = (ImageView) findViewById(R.id.back);
		tv_jin = (TextView) findViewById(R.id.tv_jin);
		// Builds the two-line amount text, e.g. R "10", M "5", freeM "1" gives "¥10+M5" and then
		// the fee part "¥1"; a missing extra prints as "null" through string concatenation.
		tv_jin.setText("¥" + rValue + "+M"+ mValue + "\n其中包含手续费:¥" + freeMValue);
		back.setOnClickListener(this);
		bt_tuihuo.setOnClickListener(this);

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	
	}
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.bt_tuihuo:
			// The reason is only trimmed, so an empty or all-blank entry is still submitted as an
			// empty string.
			tuihuo_descrip=et_whytuihuo.getText().toString().trim();
			// The dialog is not cancelable, so it stays up until onRequestSuccess hides it.
			UIHelper2.showDialogForLoading(TuiKuanDescripActivity.this, "加载中...", false);
			RequestClass.OrderRefund(mInterface, uidStr, orderNumber, tuihuo_descrip, TuiKuanDescripActivity.this);
			break;

		default:
			break;
		}
	}
	
	RequestInterface mInterface = new RequestInterface() {
		
		@Override
		public void onRequestSuccess(String result, String method) {
			UIHelper2.hideDialogForLoading();
			try {
				Log.d("退款", result);
				JSONObject mJsonObject = new JSONObject(result);
				// getString throws JSONException when the key is absent; by then the loading
				// dialog has already been hidden.
				if(mJsonObject.getString("ResultFlag").equals("1")){
					ToastUtils.showToast(TuiKuanDescripActivity.this, "申请退款成功");
					
					// The refund is announced to any EventBus subscribers before this screen
					// closes.
					EventBus.getDefault().post(new MessageEvent("待发货申请退款"));
					
					finish();
				}else {
					ToastUtils.showToast(TuiKuanDescripActivity.this, mJsonObject.getString("ResultMsg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		
	};
	
}
