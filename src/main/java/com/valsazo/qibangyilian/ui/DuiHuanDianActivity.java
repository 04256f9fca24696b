/*
 * Shows the details of one exchange point passed in through Intent extras and lets the user phone
 * it. onCreate copies the extras into fields before initView, because initView writes them
 * straight into the text views; an absent extra stays null. Tapping the call icon opens a
 * confirmation dialog, while tapping either the rl container or the view element closes the
 * screen.
 */
package com.valsazo.qibangyilian.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.api.SystemBar;

public class DuiHuanDianActivity extends Activity implements View.OnClickListener {
	TextView tv_name, tv_address, tv_phone, tv_time;
	ImageView iv_call;
	RelativeLayout rl;
	View view;
	/**
	 * AgentPhone takes precedence over phone whenever it holds a real number; see dialog.
	 */
	String name, address, phone, AgentPhone, time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dhd_message);
		Intent intent = getIntent();
		name = intent.getStringExtra("BusinessName");
		address = intent.getStringExtra("Address");
		phone = intent.getStringExtra("Phone");
		AgentPhone = intent.getStringExtra("AgentPhone");
		time = intent.getStringExtra("Time");

		initView();
	}

	private void initView() {
		SystemBar.initSystemBar(this);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_time = (TextView) findViewById(R.id.tv_time);
		iv_call = (ImageView) findViewById(R.id.iv_callPhone);
		rl = (RelativeLayout) findViewById(R.id.rl);
		view = findViewById(R.id.view);

		tv_name.setText(name);
		tv_address.setText("兑换地址:" + address);
		tv_phone.setText("兑换点电话:" + phone);
		tv_time.setText(time);
		iv_call.setOnClickListener(this);
		rl.setOnClickListener(this);
		view.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_callPhone:
				dialog();
				break;
			case R.id.rl:
				finish();
				break;
			case R.id.view:
				finish();
				break;
		}
	}

	private void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// An agent number that is empty or the literal "()" counts as absent, so the dialog falls
		// back to the point's own phone; the positive button repeats the same test so the shown
		// and dialed numbers always match.
		if (TextUtils.isEmpty(AgentPhone) || TextUtils.equals("()", AgentPhone)) {
			builder.setMessage(phone);
		} else {
			builder.setMessage(AgentPhone);
		}
		builder.setPositiveButton("拨打", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent intent = null;
				if (TextUtils.isEmpty(AgentPhone) || TextUtils.equals("()", AgentPhone)) {
					// ACTION_CALL dials at once rather than opening the dialer and needs the call
					// permission; if starting it throws, the exception is only logged and the
					// dialog has already closed.
					intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
				} else {
					intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + AgentPhone));
				}
				try {
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog ad = builder.create();
		ad.show();
	}

}
