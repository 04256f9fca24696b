/*
 * Creates or edits a merchant salesperson account, depending on the intent extra "oprate". In
 * "create" mode an SMS verification code is required. In "update" mode the fields are filled from
 * intent extras, the phone field is locked and the code row is hidden. A text watcher and a focus
 * listener let the get-code button work only for 11-character input, and tapping it starts a
 * 60-second countdown on mhandler while a code is requested. Confirm validates the input and calls
 * RequestClass with mInterface, which branches on the tag string; a successful save posts an
 * EventBus refresh event and closes the screen.
 */
package com.valsazo.qibangyilian.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.util.AbToastUtil;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.api.SystemBar;
import com.valsazo.qibangyilian.tool.MessageEvent;
import com.valsazo.qibangyilian.tool.RequestClass;
import com.valsazo.qibangyilian.tool.RequestInterface;
import com.valsazo.qibangyilian.tool.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商家业务员设置
 */

public class BusinessSalerSetActivity extends Activity implements View.OnClickListener,
        View.OnFocusChangeListener {
    ImageView iv_back;
    EditText et_name, et_newpwd, et_phoneNum, et_vadcode;
    TextView tv_huoqu;
    Button bt_confirm;
    LinearLayout ll_vadcode;
    View line;
    String code, phone, newpwd, userId;
    /**
     * Message code that makes hander call finish(); it is sent only after a successful save.
     */
    public static final int TIAOZHUAN = 0;
    // 修改业务员使用的数据
    String Id, TrueName, UserName, UserPwd;
    /**
     * Filled from the "oprate" extra in initView and compared with "create" and "update" through
     * equals, so the launching intent has to supply that extra.
     */
    String opreate;
    private Handler hander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == TIAOZHUAN) {
                finish();
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_saler_set);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so timeRunnable no longer reposts itself or updates the views of a
        // destroyed activity.
        mhandler.removeCallbacks(timeRunnable);
    }

    private void initView() {
        SystemBar.initSystemBar(this);
        opreate = getIntent().getStringExtra("oprate");
        SharedPreferences sp = getSharedPreferences("settings", Context.MODE_PRIVATE);
        // Read from the "settings" preferences, falling back to an empty string; it is passed as
        // the first id argument of both save requests.
        userId = sp.getString("uid", "");
        et_phoneNum = (EditText) findViewById(R.id.et_phoneNum);
        et_vadcode = (EditText) findViewById(R.id.et_vadcode);
        et_newpwd = (EditText) findViewById(R.id.et_newpwd);
        tv_huoqu = (TextView) findViewById(R.id.tv_huoqu);
        bt_confirm = (Button) findViewById(R.id.bt_confirm);
        et_name = (EditText) findViewById(R.id.et_name);
        line = findViewById(R.id.line);
        ll_vadcode = (LinearLayout) findViewById(R.id.ll_vadcode);
        iv_back = (ImageView) findViewById(R.id.back);
        // Usually empty at this point; getvadCode reads the field again before it uses the number.
        phone = et_phoneNum.getText().toString().trim();
        iv_back.setOnClickListener(this);
        tv_huoqu.setOnClickListener(this);
        bt_confirm.setOnClickListener(this);
        et_phoneNum.setOnFocusChangeListener(this);
        et_phoneNum.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the length is checked here: 10 characters leaves the button unclickable
                // with the bg_yzm_1 background, and 11 enables it. getvadCode also checks for a
                // leading "1".
                if (s.toString().length() == 11) {
                    tv_huoqu.setClickable(true);
                    tv_huoqu.setBackgroundResource(R.drawable.bg_yzm_2);
                } else {
                    tv_huoqu.setClickable(false);
                    tv_huoqu.setBackgroundResource(R.drawable.bg_yzm_1);
                }
            }
        });

        // 如果是修改条用到的，把显示的数据弄好
        if (opreate.equals("update")) {
            // In update mode the phone number, taken from UserName, cannot change and needs no
            // code, so the field is disabled and the code row and divider are hidden. The password
            // field is prefilled with UserPwd.
            Id = getIntent().getStringExtra("Id");
            TrueName = getIntent().getStringExtra("TrueName");
            UserName = getIntent().getStringExtra("UserName");
            UserPwd = getIntent().getStringExtra("UserPwd");
            et_phoneNum.setText(UserName);
            et_phoneNum.setEnabled(false);
            et_name.setText(TrueName);
            et_newpwd.setText(UserPwd);
            ll_vadcode.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tv_huoqu:
                getvadCode();
                break;
            case R.id.bt_confirm:
                code = et_vadcode.getText().toString().trim();
                // A code is required only when creating; in any other mode an empty code passes,
                // and the update request does not send it.
                if (code.equals("") && opreate.equals("create")) {
                    ToastUtils.showToast(this, "验证码不能为空");
                    return;
                }
                newpwd = et_newpwd.getText().toString().trim();
                if (newpwd.equals("")) {
                    ToastUtils.showToast(this, "密码不能为空");
                    return;
                }
                // Create sends the code, while every other mode takes the update call and sends
                // the Id extra instead; mInterface handles both replies under the matching tag
                // names.
                if (opreate.equals("create")) {
                    RequestClass.BusinessSalerSet(mInterface, userId, et_name.getText().toString().trim(), et_phoneNum.getText().toString().trim(),
                            newpwd, code, this);
                } else {
                    RequestClass.BusinessUpdateSalerInfo(mInterface, userId, et_name.getText().toString().trim(), et_phoneNum.getText().toString().trim(),
                            newpwd, Id, this);
                }
                break;
        }
    }

    /**
     * 获取验证码
     */
    private void getvadCode() {
        phone = et_phoneNum.getText().toString();
        if ("".equals(phone)) {
            ToastUtils.showToast(this, "请输入手机号");
        } else if (phone.length() != 11 || !phone.startsWith("1")) {
            ToastUtils.showToast(this, "请输入正确的手机号");
        } else {
            // The button and the phone field stay locked during the countdown so the number cannot
            // change. A zero delay runs the first tick at once, which shows 59.
            tv_huoqu.setClickable(false);
            et_phoneNum.setEnabled(false);
            tv_huoqu.setBackgroundResource(R.drawable.bg_yzm_1);
            mhandler.postDelayed(timeRunnable, 0);
            RequestClass.CreateVerificationCode(mInterface, phone, "2", this);
        }
    }

    /**
     * Countdown seconds, shared with timeRunnable and reset to 60 at the end so the next tap
     * starts a full count.
     */
    int time = 60;
    Handler mhandler = new Handler();
    /**
     * Trace: the first run turns 60 into 59, and each later run comes 1 s after the previous one.
     * The run that reads 1 shows 0 and reposts itself. The next run finds 0, resets the counter
     * and unlocks the field and button, about 60 seconds after the tap.
     */
    Runnable timeRunnable = new Runnable() {
        public void run() {
            if (time == 0) {
                time = 60;

                et_phoneNum.setEnabled(true);
                tv_huoqu.setClickable(true);
                tv_huoqu.setBackgroundResource(R.drawable.bg_yzm_2);
                tv_huoqu.setText("重新获取");
                mhandler.removeCallbacks(timeRunnable);
            } else {
                --time;
                tv_huoqu.setText("重新获取（" + time + "秒）");
                mhandler.postDelayed(timeRunnable, 1000);
            }
        }
    };

    RequestInterface mInterface = new RequestInterface() {
        @Override
        public void onRequestSuccess(String result, String tag) {
            // For the code request, ResultMsg is shown whether or not ResultFlag is "1", and the
            // countdown keeps running either way.
            if (tag.equals("CreateVerificationCode")) {
                try {
                    // An empty body is treated as no data. The save branch below has no such
                    // check; there a body that fails to parse shows an error message.
                    if (result.equals("")) {
                        AbToastUtil.showToast(BusinessSalerSetActivity.this, "暂无数据");
                    } else {
                        JSONObject jsonObject;
                        jsonObject = new JSONObject(result);
                        if (jsonObject.getString("ResultFlag").equals("1")) {
                            Toast.makeText(BusinessSalerSetActivity.this, jsonObject.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(BusinessSalerSetActivity.this, jsonObject.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (tag.equals("BusinessSalerSet") || tag.equals("BusinessUpdateSalerInfo")) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("ResultFlag").equals("1")) {
                        Toast.makeText(BusinessSalerSetActivity.this, jsonObject.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                        // A MessageEvent with a fixed text is posted to the default EventBus so
                        // that subscribers elsewhere can react to the saved salesperson.
                        EventBus.getDefault().post(new MessageEvent("刷新商家业务员列表"));
                        finish();
                        // Runs only on success, so the screen stays open when ResultFlag is not
                        // "1".
                        hander.sendEmptyMessage(TIAOZHUAN);
                    } else {
                        Toast.makeText(BusinessSalerSetActivity.this, jsonObject.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // getString also throws JSONException when ResultFlag or ResultMsg is missing,
                    // so a reply that lacks those keys also ends up here with the retry message.
                    e.printStackTrace();
                    Toast.makeText(BusinessSalerSetActivity.this, "数据异常，请重试", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };


    /**
     * 判断手机号是否符合要求
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Acts only when the phone field loses focus and only ever disables the button; the text
        // watcher turns it back on once 11 characters are entered.
        if (!hasFocus) {
            // 失去焦点时检查手机号
            if ("".equals(et_phoneNum.getText().toString())) {
                ToastUtils.showToast(this, "请输入手机号");
                tv_huoqu.setClickable(false);
                tv_huoqu.setBackgroundResource(R.drawable.bg_yzm_1);
            } else if (et_phoneNum.getText().toString().length() != 11) {
                ToastUtils.showToast(this, "请输入正确的手机号");
                tv_huoqu.setClickable(false);
                tv_huoqu.setBackgroundResource(R.drawable.bg_yzm_1);
            }
        }
    }
}
