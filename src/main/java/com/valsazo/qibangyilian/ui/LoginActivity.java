/*
 * Signs a user in with a trimmed name and password, then stores the profile in the "settings"
 * preferences and registers push tags for that user. A tap on the login button sends
 * OrdinaryUserLogin. On success mInterface saves the basic fields and chains GetUserInfoByIDs.
 * That second reply fills the flag fields, saves the extended profile, calls setTag and closes the
 * screen. setTag posts a message to mHandler, which hands the tag set to JPush. The tag callback
 * re-posts the same set after 60 seconds when the call times out while the device is online.
 */
package com.valsazo.qibangyilian.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.ab.util.AbToastUtil;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.api.SystemBar;
import com.valsazo.qibangyilian.jpush.ExampleUtil;
import com.valsazo.qibangyilian.tool.RequestClass;
import com.valsazo.qibangyilian.tool.RequestInterface;
import com.valsazo.qibangyilian.tool.ToastUtils;
import com.valsazo.qibangyilian.tool.UIHelper2;
import com.valsazo.section.base.BaseInitActivity;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseInitActivity implements View.OnClickListener {
    private EditText login_user, login_pwd;
    private SharedPreferences.Editor editor;
    /**
     * uid and userType come from the login reply, and IsPartner, IsBorrowMa and isTeacher from the
     * user-info reply. setTag reads all five, so it only works once both replies have been parsed
     * in that order.
     */
    private String DeviceIdNum, uid,userType,IsPartner,IsBorrowMa,isTeacher;
    /**
     * Coordinates read from preferences keys "X" and "Y", 0 when never stored; they are sent
     * unchanged with each login request.
     */
    float baiduX, baiduY;

    /**
     * Message codes that tell mHandler whether msg.obj holds an alias String or a tag Set.
     */
    private static final int MSG_SET_ALIAS = 1001;
    private static final int MSG_SET_TAGS = 1002;

    /**
     * Every JPush call goes through this handler, both the first one from setTag and the delayed
     * retries from the two callbacks.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Only the alias is passed and tags stay null, so this path leaves the tags as
                // they are.
                case MSG_SET_ALIAS:
                    // 调用 JPush 接口来设置别名。
                    JPushInterface.setAliasAndTags(getApplicationContext(),
                            (String) msg.obj,
                            null,
                            mAliasCallback);
                    break;
                // Only the tag set is passed and the alias stays null; the unchecked cast relies
                // on setTag and mTagsCallback always posting a Set<String> with this code.
                case MSG_SET_TAGS:
                    // 调用 JPush 接口来设置标签。
                    JPushInterface.setAliasAndTags(getApplicationContext(),
                            null,
                            (Set<String>) msg.obj,
                            mTagsCallback);
                    break;
                default:
            }
        }
    };

    /**
     * Chooses the branch by requestName, so each request's reply can arrive here in turn:
     * OrdinaryUserLogin first, then GetUserInfoByIDs, which it starts itself.
     */
    RequestInterface mInterface = new RequestInterface() {
        @Override
        public void onRequestSuccess(String result, String requestName) {
            if (requestName.equals("OrdinaryUserLogin")) {
                // The loading dialog is hidden before parsing, so it closes on success, on a
                // rejected login and on a JSON error alike.
                UIHelper2.hideDialogForLoading();
                try {
                    JSONObject obj = new JSONObject(result);
                    // Only ResultFlag "1" continues the chain; any other value shows the server's
                    // ResultMsg and leaves the screen open for another try.
                    if (obj.getString("ResultFlag").equals("1")) {
                        JSONObject o = obj.getJSONObject("ResultData");
                        String userName = o.getString("UserName");
                        uid = o.getString("Id");
                        userType = o.getString("UserType");
                        String systemAccount = o.getString("SystemAccount");
                        String ubgMaFee = o.getString("UBGMaFee");
                        String isTradeingArea = o.getString("isTradeingArea");
                        // The keys are scanned first because org.json getString throws on a
                        // missing key; without the scan an account lacking IsTeacher would fall
                        // into the catch and fail the whole login. When absent, an empty string is
                        // stored instead.
                        boolean hasIsTeacher = false;
                        Iterator<String> keys = o.keys();
                        while (keys.hasNext()) {
                            boolean equals = keys.next().equals("IsTeacher");
                            if (equals) {
                                hasIsTeacher = true;
                            }
                        }
                        if (!hasIsTeacher) {
                            editor.putString("isTeacher", "");
                        } else if (hasIsTeacher) {
                            String isTeacher = o.getString("IsTeacher");
                            editor.putString("isTeacher", isTeacher);
                        }
                        JPushInterface.resumePush(getApplicationContext());
                        ToastUtils.showToast(LoginActivity.this, "登录成功");
                        editor.putString("isTradeingArea", isTradeingArea);
                        editor.putString("userName", userName);
                        editor.putString("loginStatus", "1");
                        editor.putString("uid", uid);
                        editor.putString("UserType", userType);
                        editor.putString("SystemAccount", systemAccount);
                        editor.putString("UBGMaFee", ubgMaFee);
                        // commit writes synchronously, so loginStatus "1" and uid are saved before
                        // the second request starts.
                        editor.commit();
                        // Uses the uid just parsed and the random DeviceIdNum made in onCreate;
                        // the reply comes back to this same listener under "GetUserInfoByIDs".
                        RequestClass.GetUserInfoByIDs(mInterface, uid, DeviceIdNum, LoginActivity.this);
                    } else {
                        Toast.makeText(LoginActivity.this, obj.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showToast(LoginActivity.this, "登录失败");
                }
            } else if (requestName.equals("GetUserInfoByIDs")) {
                try {
                    // An empty body stops here with a toast: nothing is saved, no tags are set and
                    // the screen stays open.
                    if (result.equals("")) {
                        AbToastUtil.showToast(LoginActivity.this, "暂无数据");
                    } else {
                        JSONObject obj = new JSONObject(result);
                        JSONObject o = obj.getJSONObject("ResultData");
                        String isTradePassWord = o.getString("IsTradePassWord");
                        // These three flags go only into fields, not preferences, and setTag needs
                        // them. This reply uses the lowercase key "isTeacher", while the login
                        // reply uses "IsTeacher".
                        IsBorrowMa = o.getString("IsBorrowMa");
                        IsPartner = o.getString("IsPartner");
                        isTeacher = o.getString("isTeacher");
                        String BusinessIsFinishEnter = o.getString("BusinessIsFinishEnter");
                        String IsBigCustomer = o.getString("IsBigCustomer");
                        String isHalfPower = o.getString("IsHalfPower");
                        editor.putString("IsTradePassWord", isTradePassWord);
                        editor.putString("IsBigCustomer", IsBigCustomer);
                        editor.putString("BusinessIsFinishEnter", BusinessIsFinishEnter);
                        editor.putString("IsHalfPower", isHalfPower);
                        editor.putString("IsPartnerEnterIsDefaultPhone", o.getString("IsPartnerEnterIsDefaultPhone"));//【合伙人】入店是否随机分配推广二维码
                        editor.putString("PartnerEnterDefaultPhone", o.getString("PartnerEnterDefaultPhone"));//【合伙人】入店默认推广二维码手机号
                        editor.putString("IsBusinessEnterIsDefaultPhone", o.getString("IsBusinessEnterIsDefaultPhone"));//【网点】入店是否随机分配推广二维码
                        editor.putString("BusinessEnterDefaultPhone", o.getString("BusinessEnterDefaultPhone"));//【网点】入店默认推广二维码手机号
                        editor.putString("IsCanInstalments", o.getString("IsCanInstalments"));//网点是否可以刷一清分
                        editor.putString("TrueName", o.getString("TrueName"));
                        editor.putString("IsCanUseLiquidationDiscountCard", o.getString("IsCanUseLiquidationDiscountCard"));//是否可以管理清算专用码
                        editor.putString("MinBusinessApplyMaLiquidation", o.getString("MinBusinessApplyMaLiquidation"));//最小数量
                        editor.putString("IsShiMing", o.getString("IsShiMing"));//是否实名认证
                        editor.putString("IsHaveApplyMaLiquidation", o.getString("IsHaveApplyMaLiquidation"));//是否发放过清算通道码
                        editor.putString("IsHeHuoRenOriginator",o.getString("IsHeHuoRenOriginator"));//是否是合伙人发起人
                        editor.putString("IsBaoBei",o.getString("IsBaoBei"));//是否是豹呗合作伙伴
                        editor.putString("IsAgentBigAreaManager",o.getString("IsAgentBigAreaManager"));//是否代理商大区经理
                        editor.putString("IsOpenAgentHeHuoRenCircle",o.getString("IsOpenAgentHeHuoRenCircle"));//是否开启合伙人圈子
                        editor.putString("HuanXinUserId",o.getString("HuanXinUserId"));//环信UserId
                        editor.putString("HuanXinUserPwd",o.getString("HuanXinUserPwd"));//密码
                        editor.putString("HuanXinBusinessName",o.getString("HuanXinBusinessName"));//环信用户名称
                        editor.putString("HuanXinBusinessHeaderImg",o.getString("HuanXinBusinessHeaderImg"));//环信用户头像
                        // The order matters: the profile is committed, then the tags are built
                        // from the fields now set, then the screen closes. setTag only posts a
                        // message, so finish does not wait for JPush.
                        editor.commit();
                        setTag();
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showToast(LoginActivity.this, "获取用户信息失败");
                }
            }
        }
    } ;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One editor on the "settings" file serves both reply branches; each branch commits its
        // own batch.
        SharedPreferences msp = getSharedPreferences("settings", MODE_PRIVATE);
        baiduX = msp.getFloat("X", 0);
        baiduY = msp.getFloat("Y", 0);
        editor = msp.edit();
        // A new random identifier is made each time the activity is created, so it is not stable
        // across launches.
        DeviceIdNum = UUID.randomUUID().toString();
        initView();
    }

    private void initView() {
        SystemBar.initSystemBar(this);
        ImageView iv = (ImageView) findViewById(R.id.iv_back);
        login_user = (EditText) findViewById(R.id.login_user);
        login_pwd = (EditText) findViewById(R.id.login_pwd);
        TextView tv_reg = (TextView) findViewById(R.id.tv_login_register);
        TextView tv_findZhmm = (TextView) findViewById(R.id.tv_findpwd);
        Button bt_login = (Button) findViewById(R.id.bt_login);
        iv.setOnClickListener(this);
        tv_reg.setOnClickListener(this);
        tv_findZhmm.setOnClickListener(this);
        bt_login.setOnClickListener(this);
        login_user.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps the user name to 11 characters, for example 13 pasted digits become the
                // first 11. The setText call runs this method again, but the length is then 11 and
                // the branch is skipped. setSelection moves the cursor to the end after the
                // replacement.
                if (s.length() > 11) {
                    s = s.toString().subSequence(0, 11);
                    login_user.setText(s);
                    login_user.setSelection(s.length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_login_register://转到注册页面
                // UserType "2" is passed to registration. Request code 6 pairs with the check in
                // onActivityResult.
                Intent intent = new Intent(this, RegActivity.class);
                intent.putExtra("UserType", "2");
                startActivityForResult(intent, 6);
                break;
            case R.id.tv_findpwd://转到忘记密码页面
                Intent intent2 = new Intent(this, ZhmmActivity.class);
                startActivity(intent2);
                break;
            case R.id.bt_login:
                String sbUserName = login_user.getText().toString().trim();
                String sbUserPwd = login_pwd.getText().toString().trim();
                // Empty checks run on trimmed text, name before password, so only the first
                // missing field is reported and no request is sent.
                if (sbUserName.equals("")) {
                    ToastUtils.showToast(this, "用户名不能为空");
                } else if (sbUserPwd.equals("")) {
                    ToastUtils.showToast(this, "密码不能为空");
                } else {
                    UIHelper2.showDialogForLoading(this, "加载中......", false);
                    RequestClass.OrdinaryUserLogin(mInterface, sbUserName, sbUserPwd, baiduX, baiduY, this);
                }
                break;
        }
    }

    /**
     * Builds a comma-joined string, then splits it into an ordered set. Example: uid "42",
     * userType "1", IsBorrowMa "0", IsPartner "1", isTeacher "0" give "42,businessls,partner,",
     * which becomes the tags [42, businessls, partner].
     */
    private void setTag(){
        String tagString="";
        tagString+=uid+",";
        // A userType outside "0" to "4" adds no role tag, so only the uid and the partner/teacher
        // tags are sent.
        if(userType.equals("2")){
            //用户
            tagString+="customer,";
        }else if(userType.equals("1")){
            //商户
            if(IsBorrowMa.equals("1")){
                tagString+="businesszs,";
            }else{
                tagString+="businessls,";
            }
        }else if(userType.equals("0")){
            //代理商
            tagString+="agentall,agentxian,";
        }else if(userType.equals("3")){
            //市级代理商
            tagString+="agentall,agentshi,";
        }else if(userType.equals("4")){
            //省级代理商
            tagString+="agentall,agentsheng,";
        }
        if(IsPartner.equals("1")){
            //合伙人
            tagString+="partner,";
        }
        if(isTeacher.equals("1")){
            //老师
            tagString+="teacher,";
        }
        // String.split drops trailing empty strings, so the final comma does not produce an empty
        // tag.
        String[] split = tagString.split(",");
        // LinkedHashSet keeps the order of insertion and silently merges duplicates.
        final Set<String> tagSet = new LinkedHashSet<String>();
        for(String sTagItme:split) {
            tagSet.add(sTagItme);
        }
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_TAGS, tagSet));
    }

    /**
     * 设置别名和标签的回调监听
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            // Every result code is turned into a text and shown as a toast. Only 6002, the
            // timeout, schedules a retry.
            String logs;
            switch (code) {
                case 0:
                    logs = "Set tag and alias success";
                    break;

                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    if (ExampleUtil.isConnected(getApplicationContext())) {
                        // The retry is posted 60,000 ms later, and only when ExampleUtil reports a
                        // connection; offline timeouts are dropped.
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
                    }
                    break;

                default:
                    logs = "Failed with errorCode = " + code;
            }
            ExampleUtil.showToast(logs, getApplicationContext());
        }

    };

    /**
     * Quiet counterpart to mAliasCallback. Success and unknown codes do nothing. A 6002 timeout
     * re-posts the same tags set after 60,000 ms, but only while connected, so retries can repeat
     * as long as timeouts continue.
     */
    private final TagAliasCallback mTagsCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            switch (code) {
                case 0:

                    break;

                case 6002:
                    if (ExampleUtil.isConnected(getApplicationContext())) {
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_TAGS, tags), 1000 * 60);
                    }
                    break;

                default:
                    break;
            }
        }

    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 66 from the registration screen opened with request code 6 closes login as
        // well; any other result leaves it open.
        if (requestCode == 6 && resultCode == 66) {
            Log.e("finish", "finsh");
            finish();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }
}
