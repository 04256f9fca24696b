/*
 * Shows the mutual-trust menu screen. It reads the stored uid from the "settings" preferences,
 * then either opens login or points six views at the shared onClick. Meanwhile it requests
 * agreement type "4" and keeps its Content and title for the invite screen. onResume re-reads the
 * uid while it is still empty, so the views are wired at most once, whether the uid was there at
 * start or is saved later by login. Each click starts another activity with extras, and the
 * event-bus subscription (registered in onCreate, removed in onDestroy) only closes the loading
 * dialog.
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
import com.valsazo.qibangyilian.adapter.ListFragmentPagerAdapter;
import com.valsazo.qibangyilian.api.SystemBar;
import com.valsazo.qibangyilian.tool.MessageEvent;
import com.valsazo.qibangyilian.tool.RequestClass;
import com.valsazo.qibangyilian.tool.RequestInterface;
import com.valsazo.qibangyilian.tool.UIHelper2;
import com.valsazo.qibangyilian.ui.ApplyForMutualTrustActivity;
import com.valsazo.qibangyilian.ui.ErWeiMaActivity2;
import com.valsazo.qibangyilian.ui.HuXinShenQingActivity;
import com.valsazo.qibangyilian.ui.LoginActivity;
import com.valsazo.qibangyilian.ui.MutualTrustListActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class MutualTrustActivity extends AppCompatActivity implements View.OnClickListener{

    ImageView mBackImageView;
    private ListFragmentPagerAdapter mPagerAdapter;
    private String uidStr;
    private String PartnerAgreementContent;
    private String title;


    /**
     * Handles the agreement reply. The loading dialog is closed before any parsing, so it closes
     * even when the reply is not valid JSON. The two fields are filled only when ResultFlag is
     * "1"; otherwise they stay as they were, null at first, and the invite screen then gets null
     * for those extras.
     */
    RequestInterface mInterface = new RequestInterface() {
        @Override
        public void onRequestSuccess(String result, String requestCode) {
            try {

                UIHelper2.hideDialogForLoading();
                JSONObject jsonObject = new JSONObject(result);
                String ResultFlag = jsonObject.getString("ResultFlag");
                if (ResultFlag.equals("1")){
                    JSONObject detail = jsonObject.getJSONObject("ResultData");
                    PartnerAgreementContent = detail.getString("Content");
                    title = detail.getString("title");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mutual_trust);

        SharedPreferences sp = getSharedPreferences("settings", Context.MODE_PRIVATE);
        uidStr = sp.getString("uid", "");

        // Without a uid, the login screen is started and no click listeners are set until a uid is
        // found on resume. This activity stays open, and the agreement request below still runs.
        if (uidStr.equals("")) {
            Intent intent = new Intent(MutualTrustActivity.this, LoginActivity.class);
            startActivity(intent);
        } else{
            initView();
        }

        // The request is sent whether or not a uid exists, so the agreement text can already be
        // held by the time login returns and initView wires the invite entry.
        UIHelper2.showDialogForLoading(MutualTrustActivity.this, "加载中...", false);
        RequestClass.GetAgreement(mInterface, "4", MutualTrustActivity.this);

        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Picks up a uid saved while this screen was in the background. The preference is re-read only
     * while uidStr is still empty, and a non-empty result wires the views. Nothing here clears
     * uidStr again, so later resumes do nothing.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (uidStr.equals("")) {
            uidStr = getSharedPreferences("settings", Context.MODE_PRIVATE).getString("uid", "");
            if (!uidStr.equals("")) {
                initView();
            }
        }
    }
    //主线程
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageEvent event) {
        // Runs on the main thread because it touches the dialog. Only the message "删除订单成功" is
        // acted on, by closing the loading dialog; any other message is ignored.
        String message = event.getMessage();
        if (message.equals("删除订单成功")){
            UIHelper2.hideDialogForLoading();
        }
    }

    /**
     * Sets up the system bar and makes this activity the click handler for the back arrow and five
     * text entries. It is only called once a uid is known, so none of these entries respond before
     * then.
     */
    private void initView(){
        SystemBar.initSystemBar(MutualTrustActivity.this);
        ImageView ivBack = findViewById(R.id.iv_back);
        TextView tvWDHuxin = findViewById(R.id.tv_wdhuxin);
        TextView tvInvite = findViewById(R.id.tv_invite);
        TextView tvMaiquan = findViewById(R.id.tv_maiquan);
        TextView tvQuan = findViewById(R.id.tv_quan);
        TextView tvShenqing = findViewById(R.id.tv_shenqing);

        tvInvite.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        tvMaiquan.setOnClickListener(this);
        tvQuan.setOnClickListener(this);
        tvShenqing.setOnClickListener(this);
        tvWDHuxin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Routes by view id. The invite entry forwards the agreement text and title loaded in
        // onCreate, with type "0". tv_wdhuxin passes this user's uid as uidShangJia. The list and
        // application screens each get a dingdan_model label.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_invite:
                Intent intent = new Intent(MutualTrustActivity.this, ApplyForMutualTrustActivity.class);
                intent.putExtra("PartnerAgreementContent",PartnerAgreementContent);
                intent.putExtra("title",title);
                intent.putExtra("type","0");
                startActivity(intent);
                break;
            case R.id.tv_maiquan:
                Intent intent1 = new Intent(MutualTrustActivity.this, MutualTrustListActivity.class);
                intent1.putExtra("dingdan_model","我的买圈");
                startActivity(intent1);
                break;
            case R.id.tv_quan:
                break;
            case R.id.tv_shenqing:
                Intent intent3 = new Intent(MutualTrustActivity.this, HuXinShenQingActivity.class);
                intent3.putExtra("dingdan_model","互信申请审核");
                intent3.putExtra("type","0");
                intent3.putExtra("OrderType","1");
                startActivity(intent3);
                break;
            case R.id.tv_wdhuxin:
                Intent intent2 = new Intent(MutualTrustActivity.this, ErWeiMaActivity2.class);
                intent2.putExtra("uidShangJia",uidStr);
                startActivity(intent2);
                break;
        }
    }
}
