/*
 * Switches between saved accounts or logs in and saves a new one. Accounts are kept as one
 * delimited string in the "PREF_USERINFO" preferences and loaded into parallel lists that feed a
 * pull-to-refresh list. Tapping a row logs in with that row's stored credentials, while the "添加"
 * button opens a dialog whose credentials go through the same login request. A successful login
 * writes session values to the "settings" preferences, then chains a profile request whose reply
 * stores more flags, registers push tags and updates which saved account is selected. A switch
 * then finishes the screen and posts an event, and an add rebuilds the list and logs out of the
 * chat account.
 */
package com.valsazo.qibangyilian.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.ab.util.AbToastUtil;
import com.blankj.utilcode.util.LogUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hyphenate.EMCallBack;
import com.valsazo.DemoHelper;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.adapter.AccountNumberAdapter;
import com.valsazo.qibangyilian.api.SystemBar;
import com.valsazo.qibangyilian.bean.UserInfo;
import com.valsazo.qibangyilian.jpush.ExampleUtil;
import com.valsazo.qibangyilian.tool.MessageEvent;
import com.valsazo.qibangyilian.tool.RequestClass;
import com.valsazo.qibangyilian.tool.RequestInterface;
import com.valsazo.qibangyilian.tool.ToastUtils;
import com.valsazo.qibangyilian.tool.UIHelper2;
import com.valsazo.qibangyilian.view.etCustomDialog;
import com.mob.MobSDK;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 切换账号
 *
 */
public class SwitchAccountActivity extends Activity implements View.OnClickListener {
    /**
     * Filled from the launching intent's "tag", "Type" and "money" extras in onCreate.
     */
    String my_total_money;
    String tag;
    String Type;
    /**
     * Coordinates read from the "settings" preferences (default 0) and sent with every login
     * request.
     */
    float baiduX;
    float baiduY;
    List<Map<String, String>> list;
    int pageNo = 1;
    private AccountNumberAdapter adapter;
    private PullToRefreshListView listView;
    /**
     * Credentials of the login in flight; the profile branch reads input_userStr again to find
     * which saved account to mark as selected.
     */
    private String input_userStr,input_pwStr;                                                         //登录相关
    private EditText edtContent,edtSubContent;
    private etCustomDialog customDialog;
    /**
     * uid and userType start from preferences but are overwritten by the login reply before setTag
     * uses them; IsBorrowMa, IsPartner and isTeacher are set only by the profile reply.
     */
    private String uid,userType,UserHeaderImg,DeviceIdNum,IsBorrowMa,IsPartner,isTeacher;
    /**
     * Editor on the "settings" preferences, shared by both response branches so each can write its
     * values and commit.
     */
    private SharedPreferences.Editor editor;
    /**
     * IsLogin is true when switching to a stored row and false when adding from the dialog;
     * Position is that row's index into the parallel lists.
     */
    private boolean IsLogin;
    private int Position;
    private static final int MSG_SET_ALIAS = 1001;
    private static final int MSG_SET_TAGS = 1002;
    /**
     * Parallel lists where index i in each describes the same account, which holds because
     * getUserInfo appends to all five together.
     */
    private List<UserInfo> userInfoList = new ArrayList<>();
    private List<String> usernames = new ArrayList<>();
    private List<String> password = new ArrayList<>();
    private List<String> head_portrait = new ArrayList<>();
    private List<String> CheckedList = new ArrayList<>();
    String flag
            ;
    @SuppressLint("HandlerLeak")
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MSG_SET_ALIAS:
                    // 调用 JPush 接口来设置别名。
                    JPushInterface.setAliasAndTags(getApplicationContext(), (String)msg.obj, null, mAliasCallback);
                    break;
                case MSG_SET_TAGS:
                    // 调用 JPush 接口来设置标签。
                    JPushInterface.setAliasAndTags(getApplicationContext(), null, (Set<String>) msg.obj, mTagsCallback);
                    break;
            }
        }
    };

    /**
     * Shows a toast with the outcome; on code 6002 (timeout) it re-posts the alias after 1000 * 60
     * = 60000 ms, but only while connected.
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs ;
            switch (code) {
                case 0:
                    logs = "Set tag and alias success";
                    break;

                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    if (ExampleUtil.isConnected(getApplicationContext())) {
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
     * Silent except for code 6002, which re-posts the same tag set after 60 seconds if the device
     * is connected.
     */
    private final TagAliasCallback mTagsCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            switch (code) {
                case 6002:
                    // 超时则在联网时 60 秒后重试
                    if (ExampleUtil.isConnected(getApplicationContext())) {
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_TAGS, tags), 1000 * 60);
                    }
                    break;
            }

        }

    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_m_detail);
        getUserInfo();//2、拿到本地已有的账户集合
        Intent intent = getIntent();
        tag = intent.getStringExtra("tag");
        Type = intent.getStringExtra("Type");
        my_total_money = intent.getStringExtra("money");
        SharedPreferences sharedPref = getSharedPreferences("settings",
                Context.MODE_PRIVATE);
        baiduX = sharedPref.getFloat("X", 0);
        baiduY = sharedPref.getFloat("Y", 0);
        uid = sharedPref.getString("uid", "");
        userType = sharedPref.getString("UserType", "");
        editor = sharedPref.edit();
        // A fresh random id is made each time the screen is created and is sent with the profile
        // request.
        DeviceIdNum = UUID.randomUUID().toString();//唯一表示
        initView();
    }



    private void initView() {
        SystemBar.initSystemBar(this);
        list = new ArrayList<>();

        ImageView back = (ImageView) findViewById(R.id.back);
        TextView tv_name = (TextView) findViewById(R.id.tv_name);
        Button btn_tixian = (Button) findViewById(R.id.btn_tixian);
        btn_tixian.setVisibility(View.VISIBLE);
        btn_tixian.setText("添加");
        back.setOnClickListener(this);
        btn_tixian.setOnClickListener(this);
        tv_name.setText("切换账号");
        listView = (PullToRefreshListView) findViewById(R.id.pull_refresh_listview);
        //3、创建适配器，并传递数据进去
        String[] xList=usernames.toArray(new String[usernames.size()]);
        String[] yList=head_portrait.toArray(new String[head_portrait.size()]);
        adapter = new AccountNumberAdapter(this, xList,yList,CheckedList.toArray(new String[CheckedList.size()]));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                IsLogin=true;
                // The click position is offset by one, so position 1 maps to index 0 of usernames
                // and password.
                Position=position-1;
                input_userStr= usernames.get(Position);
                input_pwStr=password.get(Position);
                ToastUtils.showToast(SwitchAccountActivity.this,"点击了我");
                UIHelper2.showDialogForLoading(SwitchAccountActivity.this, "加载中......", false);
                // The reply comes back to mInterface with msgCode "OrdinaryUserLogin".
                RequestClass.OrdinaryUserLogin(mInterface, input_userStr, input_pwStr , baiduX, baiduY,SwitchAccountActivity.this);

            }
        });
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btn_tixian:
                showSDCustomEditDialog2();
                break;
            default:
                break;
        }
    }

    //动态弹框
    private void  showSDCustomEditDialog2() {
        // The id array fixes the order of getViews(), so indices 2, 3 and 4 below are the account
        // field, the password field and the title.
        customDialog = new etCustomDialog(SwitchAccountActivity.this,
                R.layout.dialog_sd_custom,
                //control view id list，left to right,top to bottom
                new int[] { R.id.btn_cancel, R.id.btn_sure,R.id.edt_content,R.id.edt_sub_content,R.id.message},
                0, false, false, Gravity.CENTER);

        customDialog.show();
        List<View> dialogViews = customDialog.getViews();
        edtContent = (EditText)dialogViews.get(2);
        edtContent.setInputType(InputType.TYPE_CLASS_PHONE);
        edtSubContent = (EditText)dialogViews.get(3);
        TextView  title = (TextView) dialogViews.get(4);
        title.setText("添加账号");
        edtContent.setHint("请输入账号");
        edtSubContent.setHint("请输入密码");
        customDialog.setOnDialogItemClickListener(new etCustomDialog.OnCustomDialogItemClickListener() {
            @Override
            public void OnCustomDialogItemClick(etCustomDialog dialog, View view) {
                switch (view.getId()) {
                    case R.id.btn_cancel:
                        customDialog.dismiss();
                        break;
                    case R.id.btn_sure:
                        input_userStr= edtContent.getText().toString();
                        input_pwStr=edtSubContent.getText().toString();
                        // Only a truly empty field is rejected; whitespace passes through to the
                        // login request.
                        if (input_userStr.equals("")) {
                            ToastUtils.showToast(SwitchAccountActivity.this,"用户名不能为空");
                        } else if (input_pwStr.equals("")) {
                            ToastUtils.showToast(SwitchAccountActivity.this,"密码不能为空");
                        } else {
                            // Marks this as an add, so the profile branch merges the account with
                            // checkUser instead of using Position.
                            IsLogin=false;
                            UIHelper2.showDialogForLoading(SwitchAccountActivity.this, "加载中......", false);
                            RequestClass.OrdinaryUserLogin(mInterface, input_userStr, input_pwStr , baiduX, baiduY ,SwitchAccountActivity.this);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }
    /**
     * Rebuilds the lists from the stored string of userName///password///headPortrait///selected
     * records joined by commas, and returns the empty list when nothing is stored.
     */
    private List<UserInfo> getUserInfo() {
        String spUsername = getSharedPreferences("PREF_USERINFO", MODE_PRIVATE).getString("PREF_USERINFO", "");
        if (!TextUtils.isEmpty(spUsername)) {
            if (spUsername.contains(",")){
                String pending = "";
                for (String u : spUsername.split(",")) {
                    // Pieces are rejoined until a record has four fields; "a///p,1///img///1"
                    // first gives "a///p" (two fields, kept), then "a///p,1///img///1" splits into
                    // four.
                    pending = pending.isEmpty() ? u : pending + "," + u;
                    String[] split = pending.split("///");
                    if (split.length < 4) {
                        continue;
                    }
                    // Resetting here lets the next comma piece start a new record.
                    pending = "";
                    UserInfo info = new UserInfo();
                    info.setName(split[0]);
                    info.setPassword(split[1]);//保存密码
                    info.setHeadPortrait(split[2]);//保存头像
                    info.setChecked(split[3]);//保存是否被选中
                    usernames.add(split[0]);
                    password.add(split[1]);
                    head_portrait.add(split[2]);
                    CheckedList.add(split[3]);
                    userInfoList.add(info);
                }
            }else {
                // With no comma the whole string is treated as one record.
                UserInfo info = new UserInfo();
                String[] split=spUsername.split("///");
                info.setName(split[0]);
                info.setPassword(split[1]);
                info.setHeadPortrait(split[2]);
                info.setChecked(split[3]);
                usernames.add(split[0]);
                password.add(split[1]);
                head_portrait.add(split[2]);
                CheckedList.add(split[3]);
                userInfoList.add(info);
            }
        } else {
            return new ArrayList<>();
        }
        return userInfoList;
    }
    //保存账人信息
    private void saveUserInfo() {
        SharedPreferences preferences = getSharedPreferences("PREF_USERINFO", MODE_PRIVATE);
        String userStr = "";
        for (UserInfo info : userInfoList) {
            //每条数据为：userName///password///headPortrait///selected
            String u = info.getName() + "///" + info.getPassword() + "///" + info.getHeadPortrait() + "///" + info.getChecked();
            if (TextUtils.isEmpty(userStr)) {
                userStr = u;
            } else {
                userStr += "," + u;
            }
        }
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("PREF_USERINFO", userStr);
        editor.apply();
    }


    //请求接口
    RequestInterface mInterface = new RequestInterface() {
        @Override
        public void onRequestSuccess(String requestStr, String msgCode) {
            if (msgCode.equals("OrdinaryUserLogin")) {
                LogUtils.d("信息666",requestStr);//登录
                //隐藏加载条
                UIHelper2.hideDialogForLoading();
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(requestStr);
                    // A ResultFlag of "1" means success; any other value shows the server's
                    // ResultMsg and stops the chain.
                    if (jsonObject.getString("ResultFlag").equals("1")) {
                        //登录成功
                        JSONObject ResultData = jsonObject.getJSONObject("ResultData");
                        String str_username = ResultData.getString("UserName");
                        UserHeaderImg = ResultData.getString("UserHeaderImg");
                        uid = ResultData.getString("Id");
                        userType = ResultData.getString("UserType");
                        String SystemAccount = ResultData.getString("SystemAccount");
                        String UBGMaFee = ResultData.getString("UBGMaFee");
                        editor.putString("isTradeingArea", ResultData.getString("isTradeingArea"));
                        editor.putString("userName", str_username);
                        editor.putString("loginStatus", "1");//登录状态  0，未登录；1登录过
                        editor.putString("uid", uid);
                        editor.putString("UserType", userType);
                        editor.putString("SystemAccount", SystemAccount);
                        editor.putString("UBGMaFee", UBGMaFee);
                        // commit writes at once, so the new uid and type are stored before the
                        // profile request starts.
                        editor.commit();
                        UIHelper2.showDialogForLoading(SwitchAccountActivity.this);
                        // Chains the profile request; its reply comes back under
                        // "GetUserInfoByIDs".
                        RequestClass.GetUserInfoByIDs(mInterface, uid, DeviceIdNum ,SwitchAccountActivity.this);
                    }else {
                        //登录失败
                        Toast.makeText(SwitchAccountActivity.this, jsonObject.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else if (msgCode.equals("GetUserInfoByIDs")){
                LogUtils.d("信息666666666", "GetUserInfoByIDs response received");
                //隐藏加载条
                UIHelper2.hideDialogForLoading();
                JSONObject jsonObject;
                try {
                    // An empty reply only shows a toast, with no preference, tag or account
                    // change.
                    if (requestStr.equals("")) {
                        AbToastUtil.showToast(SwitchAccountActivity.this, "暂无数据");
                    }
                    else {
                        jsonObject = new JSONObject(requestStr);
                        JSONObject ResultData = jsonObject.getJSONObject("ResultData");
                        String IsTradePassWord = ResultData.getString("IsTradePassWord");//支付  0未设置
                        IsBorrowMa = ResultData.getString("IsBorrowMa");//0使用零售码  1使用赞助码
                        IsPartner = ResultData.getString("IsPartner");//是否是合伙人 0否 1是
                        isTeacher = ResultData.getString("isTeacher");//0=不是讲师   1=是讲师
                        String BusinessIsFinishEnter = ResultData.getString("BusinessIsFinishEnter");//0未入驻  1已入驻
                        String IsBigCustomer = ResultData.getString("IsBigCustomer");//0未开通接口充值权限  1已开通
                        String IsHalfPower = ResultData.getString("IsHalfPower");//0无授权    1有线下授权
                        editor.putString("IsTradePassWord", IsTradePassWord);
                        editor.putString("IsBigCustomer", IsBigCustomer);
                        editor.putString("BusinessIsFinishEnter", BusinessIsFinishEnter);
                        editor.putString("IsHalfPower", IsHalfPower);
                        editor.putString("IsPartnerEnterIsDefaultPhone", ResultData.getString("IsPartnerEnterIsDefaultPhone"));
                        editor.putString("PartnerEnterDefaultPhone", ResultData.getString("PartnerEnterDefaultPhone"));
                        editor.putString("IsBusinessEnterIsDefaultPhone", ResultData.getString("IsBusinessEnterIsDefaultPhone"));
                        editor.putString("BusinessEnterDefaultPhone", ResultData.getString("BusinessEnterDefaultPhone"));
                        editor.putString("IsCanInstalments", ResultData.getString("IsCanInstalments"));
                        editor.putString("TrueName", ResultData.getString("TrueName"));
                        editor.putString("IsCanUseLiquidationDiscountCard", ResultData.getString("IsCanUseLiquidationDiscountCard"));
                        editor.putString("IsShiMing", ResultData.getString("IsShiMing"));
                        editor.putString("IsHaveApplyMaLiquidation", ResultData.getString("IsHaveApplyMaLiquidation"));
                        editor.putString("IsHeHuoRenOriginator", ResultData.getString("IsHeHuoRenOriginator"));
                        editor.putString("IsBaoBei", ResultData.getString("IsBaoBei"));
                        editor.putString("IsAgentBigAreaManager", ResultData.getString("IsAgentBigAreaManager"));
                        editor.putString("IsOpenAgentHeHuoRenCircle", ResultData.getString("IsOpenAgentHeHuoRenCircle"));
                        //环信登录需要
                        editor.putString("HuanXinUserId", ResultData.getString("HuanXinUserId"));
                        editor.putString("HuanXinUserPwd", ResultData.getString("HuanXinUserPwd"));
                        editor.putString("HuanXinBusinessName", ResultData.getString("HuanXinBusinessName"));
                        editor.putString("HuanXinBusinessHeaderImg", ResultData.getString("HuanXinBusinessHeaderImg"));
                        editor.commit();
                        // Tags are sent after the profile fields are read, because setTag needs
                        // IsBorrowMa, IsPartner and isTeacher.
                        setTag();
                        if(IsLogin){
                            // When switching, only the tapped index gets "1" and every other
                            // account gets "0", so one account stays selected.
                            for (int i=0;i<userInfoList.size();i++){//标记当前选中的账户
                                if (i==Position){
                                    userInfoList.get(i).setChecked("1");
                                }else {
                                    userInfoList.get(i).setChecked("0");
                                }
                            }
                            saveUserInfo();
                        }else {
                            // When adding, the account is merged first, so the marking loop can
                            // find it by name and select it alone.
                            checkUser();
                            for (UserInfo info : userInfoList) {//标记新添加的账户为选中
                                info.setChecked(input_userStr.equals(info.getName()) ? "1" : "0");
                            }
                            saveUserInfo();
                        }
                        if (IsLogin){
                            // A switch closes this screen and posts "返回我的" on the default EventBus
                            // for any subscribed screen.
                            finish();
                            EventBus.getDefault().post(new MessageEvent("返回我的"));
                         }else {
                            ToastUtils.showToast(SwitchAccountActivity.this,"添加成功");
                            customDialog.dismiss();
                            // All five lists are cleared before reloading, because getUserInfo
                            // only appends and would otherwise duplicate every row.
                            userInfoList.clear();
                            usernames.clear();
                            password.clear();
                            head_portrait.clear();
                            CheckedList.clear();
                            getUserInfo();//2、拿到本地已有的账户集合
                            //刷新listview
                            //3、创建适配器，并传递数据进去
                            String[] xList=usernames.toArray(new String[usernames.size()]);
                            String[] yList=head_portrait.toArray(new String[head_portrait.size()]);
                            adapter = new AccountNumberAdapter(SwitchAccountActivity.this, xList,yList,CheckedList.toArray(new String[CheckedList.size()]));
                            listView.setAdapter(adapter);//adapter
                             // After an add, the chat account is logged out, showing a progress
                             // dialog until the callback returns.
                             logout();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * Builds a comma string and splits it into tags, for example uid "12", type "1", IsBorrowMa
     * "1", IsPartner "1", isTeacher "0" gives "12,businesszs,partner,", which splits to three tags
     * because split drops the trailing empty string.
     */
    private void setTag (){
        Set<String> set = new LinkedHashSet<>();
        String str = uid + ",";
        // An unmatched userType adds no role tag, so only the uid and any partner or teacher tag
        // remain.
        if (userType.equals("2")) {
            str += "customer,";
        } else if (userType.equals("1")) {
            if (IsBorrowMa.equals("1")) {
                str += "businesszs,";
            } else {
                str += "businessls,";
            }
        } else if (userType.equals("0")) {
            str += "agentall,agentxian,";
        } else if (userType.equals("3")) {
            str += "agentall,agentshi,";
        } else if (userType.equals("4")) {
            str += "agentall,agentsheng,";
        }
        if (IsPartner.equals("1")) {
            str += "partner,";
        }
        if (isTeacher.equals("1")) {
            str += "teacher,";
        }
        // Runs its body once over the single string; the LinkedHashSet keeps tag order and drops
        // repeats.
        Here:for (String values : new String[]{str}) {
            String[] split = values.split(",");
            for (String val : split) {
                set.add(val);
            }
            break Here;
        }
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_TAGS, set));
    }
    /**
     * Replaces an entry with the same name in place, keeping its position, or else appends; the
     * new entry takes the head image from the login reply and is left unselected here.
     */
    private void checkUser() {
        java.util.List<UserInfo> infos = userInfoList;
        UserInfo info = new UserInfo();
        info.setName(input_userStr);
        info.setPassword(input_pwStr);
        info.setHeadPortrait(UserHeaderImg);
        boolean userExists = false;
        int index = 0;
        if (infos.size() > 0) {
            for (int i = 0; i < infos.size(); i++) {
                String userName = infos.get(i).getName();
                if (userName.equals(input_userStr)) {
                    index = i;
                    userExists = true;
                    break;
                }
            }
        }
        if (userExists) {//用户已存在，则删除，以最新的为准
            infos.remove(index);
            infos.add(index, info);
        } else {
            infos.add(info);
        }

    }
    //退出当前聊天账户
    void logout() {
        // Shows a blocking progress message that stays until the chat logout reports success or
        // failure.
        ProgressDialog pd = new ProgressDialog(SwitchAccountActivity.this);
        String st = getResources().getString(R.string.Are_logged_out);
        pd.setMessage(st);
        pd.setCanceledOnTouchOutside(false);
        pd.show();
        DemoHelper.getInstance().logout(true,new EMCallBack() {

            @Override
            public void onSuccess() {
                // The callbacks may arrive off the main thread, so dismissing the dialog and
                // showing the toast are posted with runOnUiThread.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        pd.dismiss();

                    }
                });

            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, String message) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        pd.dismiss();
                        Toast.makeText(MobSDK.getContext(), "unbind devicetokens failed", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }
}
