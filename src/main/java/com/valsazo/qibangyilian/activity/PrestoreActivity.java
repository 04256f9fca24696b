/*
 * Shows a user's cash and prestore balances on two buttons and sends taps on them to detail or
 * top-up screens. Loading is a two-step chain: initData, or an EventBus refresh message, asks for
 * user info, and that reply fires the account-info request, whose reply fills the buttons. The
 * intent extra IsHaveZhuanMaZHuanYong picks the mode: when it equals "1", the buttons show two
 * code balances and open detail screens; otherwise they show yuan amounts and open their screens
 * for a result.
 */
package com.valsazo.qibangyilian.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.base.BaseActivity;
import com.valsazo.qibangyilian.tool.MessageEvent;
import com.valsazo.qibangyilian.tool.NumTypeExchange;
import com.valsazo.qibangyilian.tool.RequestClass;
import com.valsazo.qibangyilian.tool.RequestInterface;
import com.valsazo.qibangyilian.tool.UIHelper2;
import com.valsazo.qibangyilian.ui.MyMDetailActivity;

import java.text.DecimalFormat;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class PrestoreActivity extends BaseActivity implements View.OnClickListener {

    /**
     * One-decimal pattern for yuan amounts, so a converted balance of 12.34 is shown as "12.3".
     */
    DecimalFormat df = new DecimalFormat("0.0");

    private Button btn_cash;
    private Button btn_prestore;
    private String uidStr;
    /**
     * Last MyRMB string from the account reply, passed as the "money" extra on a cash tap; it
     * stays null until that reply arrives and is assigned only when the mode flag is not "1".
     */
    private String myRMB;
    private String IsHaveZhuanMaZHuanYong;
    /**
     * Random UUID made once per activity instance and sent with every user-info request, so each
     * reload of this screen reuses the same value.
     */
    private String DeviceIdNum;


    @Override
    protected void initView() {
        setBackBtn();
        SharedPreferences sp = getSharedPreferences("settings", MODE_PRIVATE);
        // Mode flag compared with "1" through TextUtils.equals everywhere; a missing extra is null
        // and so selects the non-"1" branches.
        IsHaveZhuanMaZHuanYong = getIntent().getStringExtra("IsHaveZhuanMaZHuanYong");
        uidStr = sp.getString("uid", "");
        DeviceIdNum = UUID.randomUUID().toString();
        btn_cash = (Button) findViewById(R.id.btn_cash);
        btn_prestore = (Button) findViewById(R.id.btn_prestore);
        // Paired with the unregister in onDestroy, so refresh messages reach this screen only
        // while it exists.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageEvent event) {
        // Only this exact message text triggers a reload, and any other MessageEvent is ignored;
        // the reload restarts the same two-step chain as initData.
        if (event.getMessage().equals("刷新PrestoreActivity")) {
            UIHelper2.showDialogForLoading(this, "加载中...", false);
            RequestClass.GetUserInfoByIDs(mInterface, uidStr, DeviceIdNum, this);
        }
    }

    @Override
    protected void initData() {
        UIHelper2.showDialogForLoading(PrestoreActivity.this, "加载中...", false);
        RequestClass.GetUserInfoByIDs(mInterface, uidStr, DeviceIdNum, this);
    }

    @Override
    protected void initListener() {
        btn_cash.setOnClickListener(this);
        btn_prestore.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //现金
            case R.id.btn_cash:
                if (TextUtils.equals("1", IsHaveZhuanMaZHuanYong)) {
                    Intent intent = new Intent(PrestoreActivity.this, MyMDetailActivity.class);
                    intent.putExtra("Type", "1");
                    intent.putExtra("tag", "0");
                    intent.putExtra("money", myRMB);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(PrestoreActivity.this, MyMDetailActivity.class);
                    intent.putExtra("Type", "3");
                    intent.putExtra("tag", "1");
                    intent.putExtra("money", myRMB);
                    // In the non-"1" mode both buttons start their target with request code 996
                    // instead of a plain start.
                    startActivityForResult(intent, 996);
                }
                break;
            //预存
            case R.id.btn_prestore:
                if (TextUtils.equals("1", IsHaveZhuanMaZHuanYong)) {
                    Intent intent = new Intent(PrestoreActivity.this, MyMDetailActivity.class);
                    intent.putExtra("Type", "5");
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(PrestoreActivity.this, PrestoreMoneyActivity.class);
                    intent.putExtra("Type", "4");
                    startActivityForResult(intent, 996);
                }
                break;
        }
    }

    //获取余额接口成功
    RequestInterface mInterface = new RequestInterface() {
        @Override
        public void onRequestSuccess(String result, String type) {
            // Both replies arrive on this one callback and are told apart by the type string
            // passed back with the result.
            if (type.equals("GetMyAccountInfo")) {
                try {
                    UIHelper2.hideDialogForLoading();
                    JSONObject json = new JSONObject(result);
                    // Texts change only when ResultFlag is "1"; any other flag leaves the earlier
                    // texts and myRMB as they were, although the loading dialog is already hidden.
                    if (json.getString("ResultFlag").equals("1")) {
                        JSONObject json2 = json.getJSONObject("ResultData");
                        if (TextUtils.equals("1", IsHaveZhuanMaZHuanYong)) {
                            btn_cash.setText("招财柜:" + json2.getString("MyMa"));
                            btn_prestore.setText("专码专用:" + json2.getString("ZhuanMaZhuanYongMa"));
                        } else {
                            myRMB = json2.getString("MyRMB");
                            btn_cash.setText("现金金额:" + df.format(NumTypeExchange.StringToFload(myRMB)) + "元");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (type.equals("GetUserInfoByIDs")) {
                UIHelper2.hideDialogForLoading();
                try {
                    UIHelper2.showDialogForLoading(PrestoreActivity.this, "加载中...", false);
                    // The account request is sent before this reply is parsed, so a JSONException
                    // below still lets the second step run, and its reply hides the dialog just
                    // shown.
                    RequestClass.getMyAccountInfo(mInterface, uidStr, "", PrestoreActivity.this);
                    JSONObject json = new JSONObject(result);
                    JSONObject json2 = json.getJSONObject("ResultData");
                    // Unlike the account reply, this one is read without a ResultFlag check; in
                    // "1" mode PrestoreCash is not read and the prestore button gets its text from
                    // the account reply instead.
                    if (!TextUtils.equals("1", IsHaveZhuanMaZHuanYong)) {
                        btn_prestore.setText("预存余额:" + df.format(NumTypeExchange.StringToFload(json2.getString("PrestoreCash"))) + "元");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    public int intiLayout() {
        return R.layout.activity_prestore;
    }
}
