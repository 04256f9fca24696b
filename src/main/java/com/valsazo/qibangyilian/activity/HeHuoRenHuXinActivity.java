/*
 * Shows the partner information screen: it checks for a stored login uid, binds its buttons once
 * one exists, and fetches agreement type "6" behind a loading dialog. The agreement response fills
 * PartnerAgreementContent and title, which the agreement button later forwards to
 * HeHuoRenShenQingActivity. The apply button opens HeHuoRenShenHeActivity with fixed extras. A
 * null iv_back marks the views as not yet bound, so onResume can finish the setup after the user
 * returns from login. EventBus registration in onCreate is paired with unregistration in
 * onDestroy.
 */
package com.valsazo.qibangyilian.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.api.SystemBar;
import com.valsazo.qibangyilian.tool.MessageEvent;
import com.valsazo.qibangyilian.tool.RequestClass;
import com.valsazo.qibangyilian.tool.RequestInterface;
import com.valsazo.qibangyilian.tool.UIHelper2;
import com.valsazo.qibangyilian.ui.HeHuoRenShenHeActivity;
import com.valsazo.qibangyilian.ui.HeHuoRenShenQingActivity;
import com.valsazo.qibangyilian.ui.LoginActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class HeHuoRenHuXinActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView tv_maiquan, tv_quan, tv_shenqing;
    private ImageView iv_back;
    /**
     * PartnerAgreementContent and title stay null until an agreement response arrives with
     * ResultFlag "1".
     */
    private String uidStr, PartnerAgreementContent, title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hehurenhuxin);
        SharedPreferences sp = getSharedPreferences("settings", Context.MODE_PRIVATE);
        uidStr = sp.getString("uid", "");
        // With no stored uid the login screen opens and the views are bound only once a uid is
        // stored and the screen resumes. The loading dialog and agreement request below run in both cases.
        if (uidStr.equals("")){
            startActivity(new Intent(HeHuoRenHuXinActivity.this, LoginActivity.class));
        }else {
            initView();
        }
        UIHelper2.showDialogForLoading(this, "加载中...",false);
        RequestClass.GetAgreement(mInterface,"6",this);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // iv_back is null only while initView has not run. onResume also runs right after
        // onCreate, so this check keeps a logged-in start from binding the views twice. After
        // login, the uid is read again from the same "settings" store.
        if (iv_back == null) {
            uidStr = getSharedPreferences("settings", Context.MODE_PRIVATE).getString("uid", "");
            if (!uidStr.equals("")) {
                initView();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageEvent event) {
        // Any MessageEvent with other text is ignored here; only this exact text closes the
        // loading dialog.
        if (event.getMessage().equals("删除订单成功")) {
            UIHelper2.hideDialogForLoading();
        }
    }

    private void initView() {
        SystemBar.initSystemBar(this);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_maiquan = (TextView) findViewById(R.id.tv_maiquan);
        tv_quan = (TextView) findViewById(R.id.tv_quan);
        tv_shenqing = (TextView) findViewById(R.id.tv_shenqing);
        iv_back.setOnClickListener(this);
        tv_maiquan.setOnClickListener(this);
        tv_quan.setOnClickListener(this);
        tv_shenqing.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        Intent intent = null;
        switch (view.getId()) {
            //返回
            case R.id.iv_back:
                finish();
                break;
            //合伙人权益
            case R.id.tv_quan:
                break;
            //合伙人协议
            case R.id.tv_maiquan:
                // If this is pressed before the agreement request has succeeded, both extras are
                // sent as null.
                intent = new Intent(HeHuoRenHuXinActivity.this, HeHuoRenShenQingActivity.class);
                intent.putExtra("PartnerAgreementContent",PartnerAgreementContent);
                intent.putExtra("title",title);
                intent.putExtra("type","0");
                startActivity(intent);
                break;
            //申请合伙人
            case R.id.tv_shenqing:
                intent = new Intent(HeHuoRenHuXinActivity.this, HeHuoRenShenHeActivity.class);
                intent.putExtra("dingdan_model", "互信申请审核");
                intent.putExtra("type", "0");
                intent.putExtra("OrderType", "1");
                startActivity(intent);
                break;
        }
    }

    RequestInterface mInterface=new RequestInterface() {
        @Override
        public void onRequestSuccess(String result, String requestName) {
            try {
                // The dialog is hidden before parsing, so it closes even when the JSON is
                // malformed or a field is missing. getString throws JSONException for a missing
                // key, which the catch only logs, leaving the earlier field values in place.
                UIHelper2.hideDialogForLoading();
                JSONObject object=new JSONObject(result);
                if (object.getString("ResultFlag").equals("1")){
                    JSONObject jsonObject=object.getJSONObject("ResultData");
                    PartnerAgreementContent=jsonObject.getString("Content");
                    title=jsonObject.getString("title");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
}
