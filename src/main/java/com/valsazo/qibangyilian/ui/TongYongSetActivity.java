/*
 * A settings screen that loads account flags from the server, shows them as labels, and sends each
 * tap to password change, cache clearing, account switching, binding flows or a chain of
 * pay-password popups. onCreate registers with EventBus, shows a loading dialog and calls
 * CheckAccountRelevantInfo. The replies to every request made here reach mInterface, which
 * branches on the method name and stores the flags in fields. mInterface then posts message 1 to
 * handler, which updates the labels. The pay-password popups are chained through showPopupWindow3
 * with type 1 (old password), 2 (new password) and 3 (confirmation), and they share the password,
 * newPassword and views fields across calls.
 */
package com.valsazo.qibangyilian.ui;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.LogUtils;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.api.SystemBar;
import com.valsazo.qibangyilian.tool.DataCleanManager;
import com.valsazo.qibangyilian.tool.MessageEvent;
import com.valsazo.qibangyilian.tool.OnPasswordInputCancle;
import com.valsazo.qibangyilian.tool.OnPasswordInputFinish;
import com.valsazo.qibangyilian.tool.RequestClass;
import com.valsazo.qibangyilian.tool.RequestInterface;
import com.valsazo.qibangyilian.tool.ToastUtils;
import com.valsazo.qibangyilian.tool.UIHelper2;
import com.valsazo.qibangyilian.view.PasswordView;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 通用设置
 */

public class TongYongSetActivity extends Activity implements View.OnClickListener {

    private RelativeLayout rl_upPwd;//修改登录密码
    private RelativeLayout rl_clean;
    private RelativeLayout rl_set_pay_password;
    private RelativeLayout rl_set_weixin;
    private RelativeLayout rl_set_zhifubao;
    private RelativeLayout rl_switch_account;//切换账号
    /**
     * Read in initView from the "settings" preferences under "uid", defaulting to an empty string,
     * and sent with every request made here.
     */
    private String uid_str;
    /**
     * The flag fields (isWeixin, isZhifubao, isTradePassWord) hold "1" or "0" strings copied from
     * a successful CheckAccountRelevantInfo reply and stay null until that reply arrives.
     */
    private String isWeixin;

    private String isZhifubao;
    private SharedPreferences setting;
    /**
     * Created once in initView and used only to store the "IsTradePassWord" flag after the pay
     * password is set.
     */
    private SharedPreferences.Editor editor;
    TextView tv_setpassword;
    TextView tv_bindWeixinState;
    TextView tv_bindZhiFuBaoState;
    private String isTradePassWord;
    private String weixin;
    private String zhifubao;
    TextView tv_hc;
    private ImageView back;

    /**
     * Created and registered in initView. haveInstallWX is read only once there, so the install
     * state is not checked again while this instance lives.
     */
    private IWXAPI msgApi;
    private boolean haveInstallWX = false;
    /**
     * Anchor view saved by the popup callbacks so that popups reopened from the network reply in
     * CheckMyTradePassword have a view to attach to.
     */
    private View views;
    /**
     * Holds the old password entered in popup type 1, or the confirmed new one from type 3; popup
     * type 2 compares against it to reject a new password equal to the old one.
     */
    private String password;
    private Switch st_lahei;
    /**
     * First entry of the new password, stored by getJsonNewPassword and compared with the
     * confirmation entered in popup type 3.
     */
    private String newPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tongyong_set);
        initView();
        // Registration happens here and unregistration in onDestroy, so "返回我的" events are received
        // only while this screen exists.
        EventBus.getDefault().register(this);
        // This dialog is hidden when the CheckAccountRelevantInfo reply reaches mInterface,
        // whatever its ResultFlag, or else in onDestroy.
        UIHelper2.showDialogForLoading(this, "加载中...", false);
        RequestClass.CheckAccountRelevantInfo(mInterface, uid_str, this);
    }

    private void initView() {
        SystemBar.initSystemBar(this);
        // The preferences must be opened before uid_str and editor are read from them below.
        setting = getSharedPreferences("settings", Context.MODE_PRIVATE);

        msgApi = WXAPIFactory.createWXAPI(this, null);
        msgApi.registerApp("YOUR_WECHAT_APP_ID");
        haveInstallWX = msgApi.isWXAppInstalled();

        uid_str = setting.getString("uid", "");
        editor = setting.edit();
        rl_upPwd = (RelativeLayout) findViewById(R.id.rl_upPwd);
        rl_clean = (RelativeLayout) findViewById(R.id.rl_clean);
        tv_bindWeixinState = (TextView) findViewById(R.id.tv_bindWeixinState);//微信显示
        st_lahei = (Switch) findViewById(R.id.st_lahei);//拉黑开关
        tv_bindZhiFuBaoState = (TextView) findViewById(R.id.tv_bindZhiFuBaoState);//支付宝状态

        rl_set_weixin = (RelativeLayout) findViewById(R.id.rl_set_weixin);//绑定微信
        rl_set_zhifubao = (RelativeLayout) findViewById(R.id.rl_set_zhifubao);//绑定支付宝

        rl_switch_account = (RelativeLayout) findViewById(R.id.rl_switch_account); //切换账号

        tv_hc = (TextView) findViewById(R.id.tv_huancun);
        back = (ImageView) findViewById(R.id.back);
        tv_setpassword = (TextView) findViewById(R.id.tv_setpassword);//设置支付密码
        rl_set_pay_password = (RelativeLayout) findViewById(R.id.rl_set_pay_password);
        // If reading the cache size throws, the label keeps its layout text.
        try {
            tv_hc.setText(DataCleanManager.getTotalCacheSize(getApplicationContext()));//获取缓存大小
        } catch (Exception e) {
            e.printStackTrace();
        }
        rl_upPwd.setOnClickListener(this);
        rl_clean.setOnClickListener(this);
        rl_set_weixin.setOnClickListener(this);
        rl_set_zhifubao.setOnClickListener(this);
        rl_switch_account.setOnClickListener(this);
        back.setOnClickListener(this);
        rl_set_pay_password.setOnClickListener(this);
        // Sends "1" or "0" with SystemCommonSetting on each change. CompoundButton calls this
        // listener whenever setChecked changes the state, so the setChecked calls in the
        // CheckAccountRelevantInfo branch also send the loaded value back. mInterface has no
        // branch for SystemCommonSetting, so its reply is ignored.
        st_lahei.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                LogUtils.d("选择", isChecked);

                if (isChecked) {
                    RequestClass.SystemCommonSetting(mInterface, "1", uid_str, TongYongSetActivity.this);

                } else {
                    RequestClass.SystemCommonSetting(mInterface, "0", uid_str, TongYongSetActivity.this);

                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        UIHelper2.hideDialogForLoading();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_upPwd://修改密码
                Intent intent = new Intent(this, UpDatePwdActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_clean://清除缓存
                dialog();
                break;
            case R.id.rl_switch_account://切换账号
                Intent intent2 = new Intent(this, SwitchAccountActivity.class);
                startActivity(intent2);
                break;

            case R.id.back://返回
                finish();
                break;
            case R.id.rl_set_pay_password://设置支付密码
                // isTradePassWord is assigned by a successful CheckAccountRelevantInfo or
                // SetMyTradPassWord response. "0" goes straight to entering a new password, "1"
                // first asks for the old one, and other values do nothing.
                if ("0".equals(isTradePassWord)) {
                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    lp.alpha = 0.4f;
                    getWindow().setAttributes(lp);
                    showPopupWindow3(view, "请输入密码", 2);
                } else if ("1".equals(isTradePassWord)) {
                    //输入原密码
                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    lp.alpha = 0.4f;
                    getWindow().setAttributes(lp);
                    showPopupWindow3(view, "请输入原密码", 1);
                }
                break;
            case R.id.rl_set_weixin://绑定微信
                ToastUtils.showToast(this, "请主人耐心等待哦！");
                // The request state is the current time in milliseconds. finish() closes this
                // screen as soon as the request is sent.
                if (haveInstallWX) {
                    // send oauth request
                    final SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = String.valueOf(System.currentTimeMillis());
                    msgApi.sendReq(req);
                    finish();
                } else {
                    ToastUtils.showToast(this, "请前去安装微信");

                }
                break;
            case R.id.rl_set_zhifubao://绑定支付宝
                // Binding zhifubao requires a pay password. With one, type "4" passes the bound
                // account for editing when isZhifubao is "1", and type "2" starts a new binding.
                // Any other isTradePassWord value does nothing.
                if ("0".equals(isTradePassWord)) {
                    ToastUtils.showToast(this, "请前往个人信息设置支付密码");
                } else if ("1".equals(isTradePassWord)) {
                    Intent intent1 = new Intent(this, BindZhangHaoActivity.class);
                    if (isZhifubao.equals("1")) {

                        intent1.putExtra("type", "4");
                        intent1.putExtra("zhifubao", zhifubao);
                        startActivity(intent1);
                    } else {
                        intent1.putExtra("type", "2");
                        startActivity(intent1);
                    }

                }

                break;
        }
    }

    /**
     * Runs on the main thread. Only the message "返回我的" closes the screen; any other message is
     * only logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageEvent event) {
        String s = event.getMessage();
        Log.d("返回我的", s);
        if (s.equals("返回我的")) {

            finish();
        }
    }

    /**
     * Dispatches on the method name given with each reply. A JSON parse failure is printed and the
     * reply is dropped, leaving fields and labels as they were.
     */
    RequestInterface mInterface = new RequestInterface() {
        @Override
        public void onRequestSuccess(String result, String method) {

            if (method.equals("CheckAccountRelevantInfo")) {
                LogUtils.d("状态", result);
                UIHelper2.hideDialogForLoading();
                try {
                    JSONObject jObj = new JSONObject(result);
                    // When ResultFlag is not "1", no field is set, so the flags stay null and the
                    // labels keep their layout text.
                    if (jObj.getString("ResultFlag").equals("1")) {
                        JSONObject data = jObj.getJSONObject("ResultData");
                        isWeixin = data.getString("isweixin");
                        isZhifubao = data.getString("iszhifubao");
                        weixin = data.getString("weixin");
                        zhifubao = data.getString("zhifubao");//支付宝账号
                        if ("1".equals(data.getString("SearchBusinessIsShowLaHeiBusiness"))) {

                            st_lahei.setChecked(true);
                        } else {
                            st_lahei.setChecked(false);
                        }
                        isTradePassWord = data.getString("IsTradePassWord");
                        // The labels are updated through the handler rather than in place; the
                        // flag fields set just above are read when handler processes message 1.
                        Message message = new Message();
                        message.what = 1;
                        handler.sendEmptyMessage(message.what);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else if (method.equals("SetMyTradPassWord")) {
                try {
                    JSONObject jObj = new JSONObject(result);
                    if (jObj.getString("ResultFlag").equals("1")) {
                        Toast.makeText(TongYongSetActivity.this, jObj.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                        // The stored preference, the isTradePassWord field and the label all
                        // record that a pay password now exists.
                        editor.putString("IsTradePassWord", "1");
                        editor.commit();
                        isTradePassWord = "1";
                        tv_setpassword.setText("修改支付密码");
                    } else {
                        Toast.makeText(TongYongSetActivity.this, jObj.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (method.equals("CheckMyTradePassword")) {

                try {
                    JSONObject jObj = new JSONObject(result);
                    if (jObj.getString("ResultFlag").equals("1")) {
                        Toast.makeText(TongYongSetActivity.this, jObj.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                        WindowManager.LayoutParams lp = getWindow().getAttributes();
                        lp.alpha = 0.4f;
                        getWindow().setAttributes(lp);
                        showPopupWindow3(views, "请输入新密码", 2);

                    } else {
                        WindowManager.LayoutParams lp = getWindow().getAttributes();
                        lp.alpha = 0.4f;
                        getWindow().setAttributes(lp);
                        showPopupWindow3(views, "请输入原密码", 1);
                        Toast.makeText(TongYongSetActivity.this, jObj.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    };

    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            // Only message 1 is handled. The weixin and zhifubao labels change only when their
            // flag is "1"; otherwise they keep the text from the layout.
            if (msg.what == 1) {
                if (isWeixin.equals("1")) {

                    tv_bindWeixinState.setText("修改微信帐号");
                }
                if (isZhifubao.equals("1")) {

                    tv_bindZhiFuBaoState.setText("修改支付宝帐号");
                }
                // A flag other than "1" or "0" leaves the pay-password label unchanged.
                if (isTradePassWord.equals("1")) {

                    tv_setpassword.setText("修改支付密码");
                } else if (isTradePassWord.equals("0")) {

                    tv_setpassword.setText("设置支付密码");
                }

            }
        }
    };

    /**
     * 清除缓存确认对话框
     */
    private void dialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("确认清除？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // Clears only when the size string is non-empty, then reads the size again so
                    // the label shows the result. The dialog is dismissed even if either call
                    // throws.
                    if (DataCleanManager.getTotalCacheSize(getApplicationContext()).length() != 0) {
                        DataCleanManager.clearAllCache(getApplicationContext());
                    }
                    tv_hc.setText(DataCleanManager.getTotalCacheSize(getApplicationContext()));//获取缓存大小

                } catch (Exception e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    //底部弹出框
    private void showPopupWindow3(View v, String tittle, final int type) {
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LayoutInflater factory = LayoutInflater.from(this);
        View view = factory.inflate(R.layout.popwindow_password, null);
        final PasswordView mPasswordInputView = (PasswordView) view.findViewById(R.id.pwd_view);
        mPasswordInputView.setTittle(tittle);//设置标题
        // The final true makes the popup focusable, so it takes input focus from the activity.
        final PopupWindow popupWindow = new PopupWindow(view, ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
            }
        });


        // 设置popWindow动画
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        // 设置popupWindow可以获取焦点
        popupWindow.setFocusable(true);

        // 点击外部区域可关闭
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);//底部显示
        popupWindow.showAsDropDown(v);

        //取消输入与输入完密码后的事件回调
        mPasswordInputView.setOnCancleInput(new OnPasswordInputCancle() {

            @Override
            public void inputCancle() {
                popupWindow.dismiss();
            }
        });
        mPasswordInputView.setOnFinishInput(new OnPasswordInputFinish() {
            @Override
            public void inputFinish() {

                // Saves the anchor and the entered password, then sends checkMyTradePassword. The
                // reply is handled in the CheckMyTradePassword branch of mInterface, which opens
                // the next popup.
                if (type == 1) {//请输入原密码
                    popupWindow.dismiss();
                    views = v;
                    password = mPasswordInputView.getStrPassword();
                    RequestClass.checkMyTradePassword(mInterface, uid_str, password, TongYongSetActivity.this);
                } else if (type == 2) {//请输入新密码
                    popupWindow.dismiss();
                    // Example: old password "123456" and new entry "123456" show the toast and
                    // reopen this step. When no pay password exists, password is still null,
                    // TextUtils.equals returns false, and any entry goes on to confirmation.
                    if (TextUtils.equals(password, mPasswordInputView.getStrPassword())) {
                        ToastUtils.showToast(TongYongSetActivity.this, "输入密码与原密码相同!");
                        showPopupWindow3(views, "请输入新密码", 2);
                    } else {
                        getJsonNewPassword(v, mPasswordInputView.getStrPassword());
                    }

                } else if (type == 3) {//请确认密码
                    // Example: newPassword "654321" with confirmation "654321" sends
                    // SetMyTradPassWord, whose reply updates the flag and label. Confirmation
                    // "654320" shows a toast and reopens the confirm popup.
                    if (newPassword.equals(mPasswordInputView.getStrPassword())) {
                        popupWindow.dismiss();

                        views = v;
                        password = mPasswordInputView.getStrPassword();
                        RequestClass.SetMyTradPassWord(mInterface, uid_str, password, TongYongSetActivity.this);

                    } else {
                        popupWindow.dismiss();
                        Toast.makeText(TongYongSetActivity.this, "与新密码不匹配，请重输", Toast.LENGTH_SHORT).show();
                        WindowManager.LayoutParams lp = getWindow().getAttributes();
                        lp.alpha = 0.4f;
                        getWindow().setAttributes(lp);
                        showPopupWindow3(v, "请确认密码", 3);
                    }
                }
            }
        });
    }

    /**
     * Stores the first new-password entry in the field, dims the window and opens the type 3
     * popup, where the entry is compared with the confirmation.
     */
    private void getJsonNewPassword(View v, String password) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.4f;
        getWindow().setAttributes(lp);
        this.newPassword = password;
        showPopupWindow3(v, "请确认密码", 3);
    }
}
