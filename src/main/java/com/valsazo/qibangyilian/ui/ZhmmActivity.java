/*
 * Resets a forgotten password in two requests: a verification code sent to the entered phone
 * number, then the code plus the new password. The "get code" button starts a 60-second countdown
 * on a Handler and locks the phone field and button until it ends. Both requests share one
 * callback, which tells them apart by tag and closes the screen only when the reset reports
 * success. onDestroy removes the countdown so it cannot touch views after the screen is gone.
 */
package com.valsazo.qibangyilian.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.util.AbToastUtil;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.api.SystemBar;
import com.valsazo.qibangyilian.tool.RequestClass;
import com.valsazo.qibangyilian.tool.RequestInterface;
import com.valsazo.qibangyilian.tool.ToastUtils;
import com.valsazo.qibangyilian.tool.UIHelper2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码：手机号收验证码（CreateVerificationCode），再用验证码设新密码（FindMyPwd）。
 * 由登录页和实名认证页的“忘记密码”打开，成功后关闭，回到登录。
 */
public class ZhmmActivity extends Activity implements View.OnClickListener {

    private EditText et_phoneNum, et_vadcode, et_newpwd, et_confpwd;
    private TextView tv_huoqu;
    /**
     * Overwritten by both the code request and the submit, so it holds whichever number was read
     * last.
     */
    private String phoneNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhmm);
        initView();
    }

    private void initView() {
        SystemBar.initSystemBar(this);
        ImageView back = (ImageView) findViewById(R.id.back);
        et_phoneNum = (EditText) findViewById(R.id.et_phoneNum);
        et_vadcode = (EditText) findViewById(R.id.et_vadcode);
        et_newpwd = (EditText) findViewById(R.id.et_newpwd);
        et_confpwd = (EditText) findViewById(R.id.et_confpwd);
        tv_huoqu = (TextView) findViewById(R.id.tv_huoqu);
        Button bt_confim = (Button) findViewById(R.id.bt_confim);
        back.setOnClickListener(this);
        tv_huoqu.setOnClickListener(this);
        bt_confim.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tv_huoqu:// 获取验证码
                getvadCode();
                break;
            case R.id.bt_confim:
                // Inputs are trimmed, so surrounding spaces never count toward the six-character
                // password minimum.
                phoneNum = et_phoneNum.getText().toString().trim();
                String vcode = et_vadcode.getText().toString().trim();
                String newPwd = et_newpwd.getText().toString().trim();
                String confPwd = et_confpwd.getText().toString().trim();
                // Checks run in order and only the first failure is shown. Submit only requires a
                // non-empty phone, while the code request also checks its format.
                if (phoneNum.equals("")) {
                    ToastUtils.showToast(this, "请输入手机号");
                } else if (vcode.equals("")) {
                    ToastUtils.showToast(this, "请输入验证码");
                } else if (newPwd.equals("") || RegActivity.isContainChinese(newPwd) || newPwd.length() < 6) {
                    ToastUtils.showToast(this, "密码格式错误");
                } else if (!newPwd.equals(confPwd)) {
                    ToastUtils.showToast(this, "两次密码不一致");
                } else {
                    // The loading dialog is closed in the callback, which runs for every reply.
                    UIHelper2.showDialogForLoading(this, "加载中......", false);
                    RequestClass.FindMyPwd(mInterface, phoneNum, vcode, newPwd, this);
                }
                break;
        }
    }

    /**
     * Seconds left on the countdown. It is reset to 60 only when the countdown reaches zero.
     */
    int time = 60;
    Handler mhandler = new Handler();

    private void getvadCode() {
        phoneNum = et_phoneNum.getText().toString().trim();
        if ("".equals(phoneNum)) {
            ToastUtils.showToast(this, "请输入手机号");
        } else if (phoneNum.length() == 11 && phoneNum.startsWith("1")) {
            // 倒计时期间锁住按钮和手机号，收到码的号码就是提交的号码
            tv_huoqu.setClickable(false);
            et_phoneNum.setEnabled(false);
            tv_huoqu.setBackgroundResource(R.drawable.bg_yzm_1);
            // The first run happens at once and shows 59. Runs follow each second, and the one at
            // about 60 seconds finds zero and unlocks the button.
            mhandler.postDelayed(timeRunnable, 0);
            RequestClass.CreateVerificationCode(mInterface, phoneNum, "2", this);
        } else {
            ToastUtils.showToast(this, "请输入正确的手机号");
        }
    }

    Runnable timeRunnable = new Runnable() {
        @Override
        public void run() {
            // Tracing: 60 becomes 59 on the first run, and the run after the one that shows 0
            // takes this branch, so the lock lasts about 60 seconds.
            if (time == 0) {
                time = 60;
                et_phoneNum.setEnabled(true);
                tv_huoqu.setClickable(true);
                tv_huoqu.setBackgroundResource(R.drawable.bg_yzm_2);
                tv_huoqu.setText("重新获取");
                mhandler.removeCallbacks(timeRunnable);
            } else {
                // Each run reposts itself one second later, so exactly one pending copy exists
                // while counting.
                time--;
                tv_huoqu.setText("重新获取（" + time + "秒）");
                mhandler.postDelayed(timeRunnable, 1000);
            }
        }
    };

    RequestInterface mInterface = new RequestInterface() {
        @Override
        public void onRequestSuccess(String result, String tag) {
            // Runs for both request tags, including the code request that never showed the dialog.
            UIHelper2.hideDialogForLoading();
            // An empty reply stops here, before JSON parsing.
            if (result.equals("")) {
                AbToastUtil.showToast(ZhmmActivity.this, "暂无数据");
                return;
            }
            try {
                JSONObject json = new JSONObject(result);
                // A code request reply only shows the server's ResultMsg; the countdown keeps
                // running whatever it says.
                if (tag.equals("CreateVerificationCode")) {
                    Toast.makeText(ZhmmActivity.this, json.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                } else if (tag.equals("FindMyPwd")) {
                    Toast.makeText(ZhmmActivity.this, json.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                    // Only ResultFlag "1" closes the screen; any other flag leaves the inputs for
                    // another try.
                    if (json.getString("ResultFlag").equals("1")) {
                        finish();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Also reached when ResultMsg or ResultFlag is missing, since getString throws for
                // an absent key.
                AbToastUtil.showToast(ZhmmActivity.this, "数据异常，请重试");
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this the pending runnable would keep firing and updating views of a destroyed
        // activity.
        mhandler.removeCallbacks(timeRunnable);
    }
}
