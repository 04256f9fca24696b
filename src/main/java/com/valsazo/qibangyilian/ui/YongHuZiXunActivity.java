/*
 * Shows a business's consult name, phone numbers and QQ number and lets the user dial one of the
 * phones. onCreate takes the business and user ids from the launching Intent and asks
 * GetBusinessProduce for the data. The reply lands in mInterface, which stores the strings in
 * fields and posts to handler, which writes them into the views. The QQ icon stays disabled until
 * that happens. dialog later reads the same phone fields to confirm and place a call.
 */
package com.valsazo.qibangyilian.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.api.SystemBar;
import com.valsazo.qibangyilian.tool.RequestClass;
import com.valsazo.qibangyilian.tool.RequestInterface;
import com.valsazo.qibangyilian.tool.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class YongHuZiXunActivity extends Activity implements View.OnClickListener {

	private TextView tv_zx_phone, tv_kefu_phone, tv_zx_name,tv_qq;
	private ImageView iv_qq;
	private String telphone;
	private String zxphone, AgentPhone, keFuphone, businessName,qqNum;
	/**
	 * Created on the main thread, so it puts the loaded strings into the views on the UI thread;
	 * it ignores msg.what.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// QQ clicks read qqNum, which is filled only just before this message, so the icon
			// stays disabled until the data exists.
			iv_qq.setEnabled(true);
			tv_zx_name.setText(businessName);
			tv_zx_phone.setText(zxphone);
			tv_kefu_phone.setText(keFuphone);
			tv_qq.setText(qqNum);
		}
	};
	RequestInterface mInterface = new RequestInterface() {
		@Override
		public void onRequestSuccess(String result, String method) {
			try {
				JSONObject job = new JSONObject(result);
				// The fields are filled only when ResultFlag is "1"; any other flag shows
				// ResultMsg, and the views keep their layout text.
				if (job.getString("ResultFlag").equals("1")) {
					JSONObject jsonObject = job.getJSONObject("ResultData");
					zxphone = jsonObject.getString("Phone");
					// AgentPhone is never shown, but when it is non-empty it replaces whichever
					// number the user confirms in dialog.
					AgentPhone = jsonObject.getString("AgentPhone");
					keFuphone = jsonObject.getString("KeFuPhone");
					businessName = jsonObject.getString("BusinessName");
					qqNum=jsonObject.getString("QQ");
					Message message = new Message();
					message.what = 1;
					handler.sendEmptyMessage(message.what);
				} else {
					Toast.makeText(YongHuZiXunActivity.this,
							job.getString("ResultMsg"), Toast.LENGTH_SHORT)
							.show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yonghu_zixun);
		Intent intent = getIntent();
		String buId = intent.getStringExtra("bID");
		String uID = intent.getStringExtra("uid");
		initView();
		RequestClass.GetBusinessProduce(mInterface, buId, uID, this);
	}


	private void initView() {
		//设置系统栏颜色
		SystemBar.initSystemBar(this);
		ImageView iv_zx_phone = (ImageView) findViewById(R.id.iv_zx_phone);
		ImageView iv_kefu_phone = (ImageView) findViewById(R.id.iv_kefu_phone);
		ImageView back = (ImageView) findViewById(R.id.back);
		tv_zx_phone = (TextView) findViewById(R.id.tv_zx_phone);
		tv_kefu_phone = (TextView) findViewById(R.id.tv_kefu_phone);
		tv_zx_name = (TextView) findViewById(R.id.tv_zx_name);
		tv_qq=(TextView) findViewById(R.id.tv_qq);
		iv_qq=(ImageView)findViewById(R.id.iv_qq);
		// Re-enabled by handler once the response has been parsed.
		iv_qq.setEnabled(false);
		back.setOnClickListener(this);
		iv_zx_phone.setOnClickListener(this);
		iv_kefu_phone.setOnClickListener(this);
		iv_qq.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.iv_qq:
			// An empty QQ value from the server only shows a toast telling the user to try another
			// contact method.
			if(qqNum.equals("")){
				ToastUtils.showToast(this,"商家未留qq,请尝试其他联系方式");
				return;
			}
			break;
		case R.id.iv_zx_phone:
			dialog(0);
			break;
		case R.id.iv_kefu_phone:
			dialog(1);
			break;
		}
	}

	/**
	 * index 0 picks the consult phone and 1 the customer-service phone. Any other value keeps the
	 * telphone from the last call, because the field lives on after the dialog closes.
	 */
	private void dialog(int index) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		if (index == 0)
			telphone = zxphone;
		else if (index == 1)
			telphone = keFuphone;
		builder.setMessage(telphone);
		builder.setPositiveButton("拨打", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent intent;
				// The dialog shows telphone, but a non-empty AgentPhone is what gets dialled. For
				// example, with zxphone "A" and AgentPhone "B", the user sees "A" and the call
				// goes to "B".
				if (TextUtils.isEmpty(AgentPhone)) {
					intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
							+ telphone));
				} else {
					intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
							+ AgentPhone));
				}
				// ACTION_CALL dials at once rather than opening the dialer, and a start failure is
				// caught and printed so the screen stays open.
				try {
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

}
