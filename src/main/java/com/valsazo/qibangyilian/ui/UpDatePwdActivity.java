/*
 * Lets the stored user change their password. initView reads the uid from the "settings"
 * preferences and wires the clear icons, the back icon and the confirm button. Confirm checks the
 * three trimmed entries in a fixed order and, if all pass, starts RequestClass.UpUserPwdByUID with
 * mInterface, which toasts success on ResultFlag "1" or the server's ResultMsg otherwise.
 * getJsonModifyPw builds the same UID, old and new password parameters for a direct AbHttpUtil
 * POST.
 */
package com.valsazo.qibangyilian.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.api.SystemBar;
import com.valsazo.qibangyilian.tool.RequestClass;
import com.valsazo.qibangyilian.tool.RequestInterface;
import com.valsazo.qibangyilian.tool.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UpDatePwdActivity extends Activity implements View.OnClickListener {

	private ImageView back, image_modify_nowpw, image_modify_newPwd, image_confim_nowpw;
	private EditText et_now_pwd, et_new_pwd, et_confim_newpwd;
	private Button bt_confim;
	/**
	 * Filled on each confirm click; getJsonModifyPw reads nowPwStr and newPwStr from here, so it
	 * relies on a click having set them.
	 */
	private String nowPwStr, newPwStr, comfirmPwStr;
	private SharedPreferences setting;
	private String uid_str;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_pwd);
		initView();
	}

	// 各种控件的申明及初始化操作，以及按钮的点击事件添加
	private void initView() {
		SystemBar.initSystemBar(this);
		setting = getSharedPreferences("settings", Context.MODE_PRIVATE);
		// An empty string is used when no uid was ever stored, and it is sent as is.
		uid_str = setting.getString("uid", "");
		back = (ImageView) findViewById(R.id.back);
		et_now_pwd = (EditText) findViewById(R.id.et_now_pwd);
		et_new_pwd = (EditText) findViewById(R.id.et_new_pwd);
		et_confim_newpwd = (EditText) findViewById(R.id.et_confim_newpwd);
		image_modify_nowpw = (ImageView) findViewById(R.id.image_modify_nowpw);
		image_modify_newPwd = (ImageView) findViewById(R.id.image_modify_newPwd);
		image_confim_nowpw = (ImageView) findViewById(R.id.image_confim_nowpw);
		bt_confim = (Button) findViewById(R.id.bt_confim);
		// Each clear icon empties only its own field; the back icon closes the screen.
		image_modify_nowpw.setOnClickListener(this);
		image_modify_newPwd.setOnClickListener(this);
		image_confim_nowpw.setOnClickListener(this);
		bt_confim.setOnClickListener(this);
		back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.image_modify_nowpw:
			et_now_pwd.setText("");
			break;
		case R.id.image_modify_newPwd:
			et_new_pwd.setText("");
			break;
		case R.id.image_confim_nowpw:
			et_confim_newpwd.setText("");
			break;
		case R.id.et_confim_newpwd:
			et_confim_newpwd.setText("");
			break;
		case R.id.bt_confim:
			// Trimming means an entry of only spaces counts as empty in the checks below.
			nowPwStr = et_now_pwd.getText().toString().trim();
			newPwStr = et_new_pwd.getText().toString().trim();
			comfirmPwStr = et_confim_newpwd.getText().toString().trim();
			
			// 先判断当前密码、新密码，新密码与重复输入新密码是否有空
			if (nowPwStr.equals("")) {
				ToastUtils.showToast(this, "当前密码不能为空");
			} else if (newPwStr.equals("")) {
				ToastUtils.showToast(this, "新密码不能为空");
			} else if (comfirmPwStr.equals("")) {
				ToastUtils.showToast(this, "请再次输入新密码");
			}

			// 判断旧密码与新密码是否一样
			else if (nowPwStr.equals(newPwStr)) {
				ToastUtils.showToast(this, "新密码不能和旧密码一样");
			}

			// 判断两次输入的新密码是否一样
			else if (!newPwStr.equals(comfirmPwStr)) {
				ToastUtils.showToast(this, "两次输入的新密码不一致");
			//发送密码修改的请求
			} else {
				// The request is started and the screen closes at once, without waiting for the
				// reply that mInterface handles.
				RequestClass.UpUserPwdByUID(mInterface, uid_str, nowPwStr, newPwStr, UpDatePwdActivity.this);
				finish();
			}
			break;
		default:
			break;
		}
	}
    RequestInterface mInterface=new RequestInterface() {
		
		@Override
		public void onRequestSuccess(String result, String method) {
			
			try {
				JSONObject mJsonObject=new JSONObject(result);
				// A missing ResultFlag or ResultMsg throws JSONException, which is caught below
				// and shows no message.
				if(mJsonObject.getString("ResultFlag").equals("1")){
					ToastUtils.showToast(UpDatePwdActivity.this, "修改密码成功");
				}else {
					Toast.makeText(UpDatePwdActivity.this, mJsonObject.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
	};
	// 修改用户密码
	private void getJsonModifyPw() {
		// 参数1：UID 参数2：YuanPWd 参数3：NewPWd
		String url = "http://www.app-host.example/WebService/BarterWS.aspx?method=UpUserPwdByUID";
		// The parameter names UID, YuanPWd and NewPWd follow the order given in the comment above.
		AbRequestParams params = new AbRequestParams();
		params.put("UID", uid_str);
		params.put("YuanPWd", nowPwStr);
		params.put("NewPWd", newPwStr);
		AbHttpUtil mAbHttpUtil = AbHttpUtil.getInstance(this);
		// Every listener callback is empty, so the POST's reply and any failure are ignored.
		mAbHttpUtil.post(url, params, new AbStringHttpResponseListener() {

					@Override
					public void onStart() {

					}

					@Override
					public void onSuccess(int statusCode, String content) {
					}

					@Override
					public void onFinish() {

					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {

					}

				});
	}
}
