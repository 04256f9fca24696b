/*
 * Registration screen: the user type in the launching intent picks the heading and whether the
 * region row is shown. The user can request a verification code for an 11-character number
 * starting with "1", then submit phone, password, verification code and the request-code field
 * once the password checks pass and the agreement toggle is on. Requesting a code starts a
 * Handler-driven 60-second countdown that locks the phone field and the code button until it
 * reaches zero. Both requests answer through the one mInterface callback, keyed by method name,
 * and a successful registration returns result code 66 and closes.
 */
package com.valsazo.qibangyilian.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.util.AbToastUtil;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.api.SystemBar;
import com.valsazo.qibangyilian.tool.RequestClass;
import com.valsazo.qibangyilian.tool.RequestInterface;
import com.valsazo.qibangyilian.tool.ToastUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class RegActivity extends Activity implements View.OnClickListener, View.OnFocusChangeListener {
    private String phoneNum;
    /**
     * Read once in onCreate from the launching intent. "1" and "2" show the region row, with "1"
     * also setting its own heading, and any other value falls back to the isteacher extra.
     */
    private String UserType;// 用户类型（1为商家）

    ImageView back;
    Button bt_reg;
    TextView tv_reguser;
    TextView vhuoqu;
    EditText edphoneNum, edloginPwd, edconfPwd, edvadCode, edreqCode, et_pro_city;
    RelativeLayout rel;

    TextView txt_xieyi_neirong;
    ImageView btn_agree;
    /**
     * Agreement state: 0 blocks submission and 1 allows it. Each tap on btn_agree flips it and
     * swaps the checkbox drawable.
     */
    private int isAgree = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ragister);
        Intent intent = getIntent();
        UserType = intent.getStringExtra("UserType");
        initView();
    }

    private void initView() {
        SystemBar.initSystemBar(this);
        back = (ImageView) findViewById(R.id.back);
        bt_reg = (Button) findViewById(R.id.bt_reg);
        tv_reguser = (TextView) findViewById(R.id.tv_reguser);
        vhuoqu = (TextView) findViewById(R.id.reg_huoqu);
        edphoneNum = (EditText) findViewById(R.id.et_phoneNum);
        edloginPwd = (EditText) findViewById(R.id.et_loginpwd);
        edconfPwd = (EditText) findViewById(R.id.et_confpwd);
        edvadCode = (EditText) findViewById(R.id.et_vadcode);
        edreqCode = (EditText) findViewById(R.id.et_requestcode);
        rel = (RelativeLayout) findViewById(R.id.rl_rel);
        et_pro_city = (EditText) findViewById(R.id.et_pro_city);
        txt_xieyi_neirong = (TextView) findViewById(R.id.txt_xieyi_neirong);
        // With no key listener the region field can't be typed into. Its text is only set from the
        // picker result in onActivityResult, and the picker opens when the field is tapped.
        et_pro_city.setKeyListener(null);

        btn_agree = (ImageView) findViewById(R.id.btn_agree);
        btn_agree.setOnClickListener(this);
        txt_xieyi_neirong.setOnClickListener(this);

        // Caps the phone field at 11 characters: pasting 13 digits keeps the first 11 and puts the
        // cursor at the end. setText runs this watcher again, but the shortened text is no longer
        // over 11, so it stops there.
        edphoneNum.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 11) {
                    CharSequence text = s.toString().subSequence(0, 11);
                    edphoneNum.setText(text);
                    edphoneNum.setSelection(text.length());// 焦点最后
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // UserType must be non-null here because equals is called on it directly; the else branch
        // expects the isteacher extra in the same way.
        if (UserType.equals("1") || UserType.equals("2")) {
            if (UserType.equals("1")) {
                tv_reguser.setText("注册为商家会员");
            }
            rel.setVisibility(View.VISIBLE);
        } else {
            String isteacher = getIntent().getStringExtra("isteacher");// 0、运营中心；1、讲师
            if (isteacher.equals("0")) {
                tv_reguser.setText("注册为运营中心");
            } else if (isteacher.equals("1")) {
                tv_reguser.setText("注册为讲师会员");
            }
        }
        bt_reg.setOnClickListener(this);
        vhuoqu.setOnClickListener(this);
        back.setOnClickListener(this);
        edphoneNum.setOnFocusChangeListener(this);
        et_pro_city.setOnClickListener(this);
        // Enables the code button only while the text is exactly 11 characters and turns it off
        // again for any other length.
        edphoneNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                if (s.toString().length() == 11) {
                    vhuoqu.setClickable(true);

                    vhuoqu.setBackgroundResource(R.drawable.bg_yzm_2);
                } else {
                    vhuoqu.setClickable(false);

                    vhuoqu.setBackgroundResource(R.drawable.bg_yzm_1);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.et_pro_city:// 省市区

                // Request code 1001 opens the region picker; onActivityResult reads its extras
                // only when the result code is 1002.
                startActivityForResult(new Intent(RegActivity.this, SecondActivity.class), 1001);

                break;
            case R.id.reg_huoqu:// 获取验证码
                getvadCode();
                break;
            case R.id.txt_xieyi_neirong:
                Intent intent = new Intent(this, AboutQBYLActivity.class);
                intent.putExtra("web", "zhucexieyi");
                startActivity(intent);
                break;
            case R.id.bt_reg:
                String vcode = edvadCode.getText().toString().trim();
                String lpwd = edloginPwd.getText().toString().trim();
                String cpwd = edconfPwd.getText().toString().trim();
                String rcode = edreqCode.getText().toString().trim();
                phoneNum = edphoneNum.getText().toString();


                // Checks run in order and stop at the first failure: password non-empty, free of
                // ideographs and at least 6 characters after trimming, then confirmation
                // non-empty, then both equal, then agreement on. Example: "abc12" fails the length
                // check and shows the format error. The two codes are only trimmed, with no local
                // checks.
                if (lpwd.equals("") || isContainChinese(lpwd) || lpwd.length() < 6) {
                    ToastUtils.showToast(this, "密码格式错误");
                } else {
                    if (cpwd.equals("")) {
                        ToastUtils.showToast(this, "请再次输入密码");
                    } else {
                        if (!lpwd.equals(cpwd)) {
                            ToastUtils.showToast(this, "两次密码不一致");
                        } else {
                            if (isAgree == 0) {
                                ToastUtils.showToast(this, "请阅读以上协议并同意");
                            } else {
                                RequestClass.NewCreateUser(mInterface, phoneNum, lpwd, vcode, rcode, this);
                            }
                        }
                    }
                }
                break;
            case R.id.btn_agree:// 同意协议
                if (isAgree == 0) {
                    isAgree = 1;
                    btn_agree.setBackground(getResources().getDrawable(R.drawable.selected));
                } else if (isAgree == 1) {
                    isAgree = 0;
                    btn_agree.setBackground(getResources().getDrawable(R.drawable.select));
                }
                break;
        }
    }

    /**
     * Countdown seconds shared by getvadCode and timeRunnable; reset to 60 when a countdown ends.
     */
    int time = 60;

    /**
     * Empty input shows a prompt; otherwise the number must be 11 characters and start with "1".
     * When it passes, the field and button are locked and the countdown starts before the code
     * request is sent.
     */
    private void getvadCode() {
        phoneNum = edphoneNum.getText().toString();
        if ("".equals(phoneNum)) {
            ToastUtils.showToast(this, "请输入手机号");
        } else if ((phoneNum.length() == 11) && phoneNum.startsWith("1")) {
            vhuoqu.setClickable(false);
            edphoneNum.setEnabled(false);
            vhuoqu.setBackgroundResource(R.drawable.bg_yzm_1);
            // A zero delay runs the first tick on the next loop pass, so the label shows 59
            // seconds at once instead of after a second.
            mhandler.postDelayed(timeRunnable, 0);
            RequestClass.CreateVerificationCode(mInterface, phoneNum, "1", this);
        } else {
            // 不属于规定范围的电话号码
            ToastUtils.showToast(this, "请输入正确的手机号");
        }
    }

    Handler mhandler = new Handler();

    /**
     * Each run decrements time and reposts itself a second later, so the label counts from 59 down
     * to 0. The run that finds time at 0 resets it to 60, unlocks the phone field and button, and
     * stops reposting. One countdown therefore takes 61 runs.
     */
    Runnable timeRunnable = new Runnable() {

        @Override
        public void run() {
            if (time == 0) {
                time = 60;
                edphoneNum.setEnabled(true);
                vhuoqu.setClickable(true);
                vhuoqu.setBackgroundResource(R.drawable.bg_yzm_2);
                vhuoqu.setText("重新获取");
                mhandler.removeCallbacks(timeRunnable);
            } else {
                time--;
                vhuoqu.setText("重新获取（" + time + "秒）");
                mhandler.postDelayed(timeRunnable, 1000);
            }
        }
    };

    /**
     * find() returns true on the first code point in U+4E00 to U+9FA5 anywhere in the string, so
     * "pass中1" is rejected while "pass123" passes.
     */
    public static boolean isContainChinese(String str) {

        Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
        Matcher m = p.matcher(str);
        return m.find();
    }

    /**
     * When the phone field loses focus, an empty value or one that isn't 11 characters shows a
     * prompt and disables the code button; gaining focus does nothing. The leading "1" is checked
     * later, in getvadCode.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
        } else {
            String string = edphoneNum.getText().toString();
            if ("".equals(string)) {
                ToastUtils.showToast(this, "请输入手机号");
                vhuoqu.setClickable(false);

                vhuoqu.setBackgroundResource(R.drawable.bg_yzm_1);
            } else if (edphoneNum.getText().toString().length() != 11) {
                ToastUtils.showToast(this, "请输入正确的手机号");
                vhuoqu.setClickable(false);

                vhuoqu.setBackgroundResource(R.drawable.bg_yzm_1);
            }
        }
    }

    /**
     * An empty response shows a no-data toast. Otherwise the server's ResultMsg is shown, except
     * when NewCreateUser returns ResultFlag "1": that shows a success toast, sets result 66 and
     * closes. A missing key or malformed JSON ends in the catch, which only prints the trace.
     */
    RequestInterface mInterface = new RequestInterface() {

        @Override
        public void onRequestSuccess(String response, String method) {
            try {
                if (method.equals("CreateVerificationCode")) {
                    if (response.equals("")) {
                        AbToastUtil.showToast(RegActivity.this, "暂无数据");
                    } else {
                        JSONObject resjson = new JSONObject(response);
                        System.out.println("RegisterNextActivity--getJsonRegisterSmsCode--resjson=" + resjson);
                        String ResultFlag = resjson.getString("ResultFlag");
                        if (ResultFlag.equals("1")) {
                            Toast.makeText(RegActivity.this, resjson.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(RegActivity.this, resjson.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else if (method.equals("NewCreateUser")) {
                    if (response.equals("")) {
                        AbToastUtil.showToast(RegActivity.this, "暂无数据");
                    } else {
                        JSONObject resjson = new JSONObject(response);
                        String ResultFlag = resjson.getString("ResultFlag");
                        if (ResultFlag.equals("1")) {
                            Toast.makeText(RegActivity.this, "注册成功!", Toast.LENGTH_SHORT).show();
                            Intent rintent = new Intent();
                            setResult(66, rintent);
                            finish();
                        } else {
                            Toast.makeText(RegActivity.this, resjson.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                        }
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The three extras are joined with two spaces each, so province A, city B and area C give
        // "A  B  C".
        if (resultCode == 1002) {
            String province = data.getStringExtra("province");
            String city = data.getStringExtra("city");
            String area = data.getStringExtra("area");

            et_pro_city.setText(province + "  " + city + "  " + area);
        }
    }

    @Override
    protected void onDestroy() {
        // Removing the pending tick stops the countdown from touching views after the activity is
        // destroyed.
        mhandler.removeCallbacks(timeRunnable);
        super.onDestroy();
    }
}
