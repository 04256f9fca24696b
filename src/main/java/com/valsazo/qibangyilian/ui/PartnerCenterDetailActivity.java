/*
 * Shows the maker's income, remaining days and number of helped people, and which management
 * entries the user may open. onCreate sends GetMyPartnerInfo. Its response issues GetUserInfoByIDs
 * and fills the partner fields, which a Handler then writes to the views. The second response
 * saves the shop and agent flags into the "settings" preferences and reads them back to show or
 * hide the partner and experience-center entries. The click handler uses those same preference
 * values and the fields from the first response to pick and fill the screens it opens.
 */
package com.valsazo.qibangyilian.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.api.SystemBar;
import com.valsazo.qibangyilian.tool.NumTypeExchange;
import com.valsazo.qibangyilian.tool.RequestClass;
import com.valsazo.qibangyilian.tool.RequestInterface;
import com.valsazo.qibangyilian.tool.UIHelper2;

import java.text.DecimalFormat;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创客中心
 */

public class PartnerCenterDetailActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView txt_partner_apply, txt_shouyi, txt_time, txt_partner_bs, tv_partner, tv_experience_center;

    /**
     * These are filled from GetMyPartnerInfo's ResultData and stay null until a response with
     * ResultFlag "1" arrives.
     */
    private String IsPartner;
    private String TimeLong;
    private String PayFee;
    private String HaveCash;
    private String peopleCount;
    private String IsBorrowMa;
    private String IsBigCustomer;
    private String OperaterPhone;
    private String PartnerAgreementContent;
    private String PartnerAgreementTitle;


    private String uidStr;

    private TextView tv_name2;
    private SharedPreferences setting;
    private String DeviceIdNum;
    private SharedPreferences.Editor editor;

    /**
     * Holds the parsed income, and an empty Profit string gives 0. df always prints two decimals,
     * e.g. 3.5 becomes "3.50" and 0 becomes "0.00".
     */
    float Profit;
    DecimalFormat df = new DecimalFormat("0.00");

    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, which
     * is the main thread, so message 0 updates the views there. It reads the fields when the
     * message is delivered, after the callback has assigned them.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                txt_shouyi.setText(df.format(Profit));
                txt_time.setText("创客剩余时长：" + TimeLong + "天");
                txt_partner_apply.setEnabled(true);
                // Only the label changes for an existing maker; the button still opens
                // PartnerApplyActivity, with IsPartner passed along.
                if (IsPartner.equals("1")) {
                    txt_partner_apply.setText("创客续费");
                }
                txt_partner_bs.setText("已帮助" + peopleCount + "人");
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_partner_center_detail);
        initViews();
        UIHelper2.showDialogForLoading(this, "加载中...", false);
        RequestClass.GetMyPartnerInfo(mInterface, uidStr, this);

    }


    //初始化控件
    private void initViews() {
        SystemBar.initSystemBar(this);
        setting = getSharedPreferences("settings", MODE_PRIVATE);
        // A new random id is made for each instance of the screen and sent only with
        // GetUserInfoByIDs.
        DeviceIdNum = UUID.randomUUID().toString();
        editor = setting.edit();
        // An empty uid is not checked here and goes to both requests as it is.
        uidStr = setting.getString("uid", "");

        ImageView back = (ImageView) findViewById(R.id.back);

        TextView txt_partner_manage = (TextView) findViewById(R.id.txt_partner_manage);
        txt_partner_apply = (TextView) findViewById(R.id.txt_partner_apply);
        txt_shouyi = (TextView) findViewById(R.id.txt_shouyi);
        txt_time = (TextView) findViewById(R.id.txt_time);
        txt_partner_bs = (TextView) findViewById(R.id.txt_partner_bs);
        tv_partner = (TextView) findViewById(R.id.tv_partner);
        tv_experience_center = (TextView) findViewById(R.id.tv_experience_center);

        txt_partner_manage.setOnClickListener(this);
        txt_partner_apply.setOnClickListener(this);
        tv_partner.setOnClickListener(this);
        tv_experience_center.setOnClickListener(this);
        back.setOnClickListener(this);


    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.txt_partner_manage:
                Intent intent = new Intent(this, PartnerManageActivity.class);
                intent.putExtra("UType", "1");
                intent.putExtra("bsOfId", uidStr);
                startActivity(intent);
                break;
            case R.id.txt_partner_apply:
                // Before GetMyPartnerInfo succeeds, every extra below is null.
                Intent intent1 = new Intent(this, PartnerApplyActivity.class);
                intent1.putExtra("IsPartner", IsPartner);
                intent1.putExtra("OperaterPhone", OperaterPhone);
                intent1.putExtra("PayFee", PayFee);
                intent1.putExtra("RMB", HaveCash);
                intent1.putExtra("PartnerAgreementContent", PartnerAgreementContent);
                intent1.putExtra("PartnerAgreementTitle", PartnerAgreementTitle);
                intent1.putExtra("IsBorrowMa", IsBorrowMa);
                intent1.putExtra("IsBigCustomer", IsBigCustomer);
                startActivity(intent1);
                break;
            case R.id.tv_partner:
                // UserShopType "0" takes precedence, as for the label, so one screen opens. Until
                // GetUserInfoByIDs returns, these read whatever was saved before, or "" and
                // nothing opens.
                if ("0".equals(setting.getString("UserShopType", ""))) {
                    Intent intent2 = new Intent(this, PartnerActivity.class);
                    intent2.putExtra("HeHuoRenId", uidStr);
                    intent2.putExtra("uid", uidStr);
                    startActivity(intent2);
                } else if ("1".equals(setting.getString("IsAgentHeHuoRen", ""))) {
                    Intent intent2 = new Intent(this, ApplyForActivity.class);
                    intent2.putExtra("HeHuoRenId", uidStr);
                    startActivity(intent2);
                }
                break;

            case R.id.tv_experience_center:
                Intent intent3 = new Intent(this, SmallExperienceCenterActivity.class);
                intent3.putExtra("UType", "1");
                intent3.putExtra("bsOfId", uidStr);
                startActivity(intent3);
                break;

        }

    }

    RequestInterface mInterface = new RequestInterface() {

        @Override
        public void onRequestSuccess(String result, String flag) {
            // The two responses are told apart only by flag; any other flag is ignored.
            if (flag.equals("GetMyPartnerInfo")) {
                UIHelper2.hideDialogForLoading();
                // The second request is issued before the first body is parsed, so it goes out
                // even when ResultFlag is not "1" or parsing throws. The dialog is reopened to
                // cover it and is closed in the GetUserInfoByIDs branch.
                UIHelper2.showDialogForLoading(PartnerCenterDetailActivity.this, "加载中...", false);
                RequestClass.GetUserInfoByIDs(mInterface, uidStr, DeviceIdNum, PartnerCenterDetailActivity.this);
                try {
                    JSONObject object = new JSONObject(result);
                    String ResultFlag = object.getString("ResultFlag");
                    // Any value other than "1" shows ResultMsg and leaves the fields and views as
                    // they were.
                    if (ResultFlag.equals("1")) {
                        JSONObject jsonObject = object.getJSONObject("ResultData");
                        IsPartner = jsonObject.getString("IsPartner");
                        OperaterPhone = jsonObject.getString("OperaterPhone");
                        TimeLong = jsonObject.getString("TimeLong");
                        PartnerAgreementContent = jsonObject.getString("PartnerAgreementContent");
                        PartnerAgreementTitle = jsonObject.getString("PartnerAgreementTitle");
                        if (jsonObject.getString("Profit").equals("")) {
                            Profit = 0;
                        } else {
                            Profit = NumTypeExchange.StringToFload(jsonObject.getString("Profit"));
                        }
                        PayFee = jsonObject.getString("PayFee");
                        HaveCash = jsonObject.getString("HaveCash");
                        peopleCount = jsonObject.getString("peopleCount");
                        IsBorrowMa = jsonObject.getString("IsBorrowMa");
                        IsBigCustomer = jsonObject.getString("IsBigCustomer");
                        // Posting message 0 defers the view update until every field above is set.
                        // A missing key throws before this line, so the views are not updated
                        // then.
                        handler.sendEmptyMessage(0);
                    } else {
                        Toast.makeText(PartnerCenterDetailActivity.this, object.getString("ResultMsg"), Toast.LENGTH_SHORT).show();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (flag.equals("GetUserInfoByIDs")) {
                UIHelper2.hideDialogForLoading();
                try {
                    JSONObject object = new JSONObject(result);
                    JSONObject jsonObject = object
                            .getJSONObject("ResultData");
                    // Each key is copied from ResultData into the editor. A missing key throws
                    // JSONException before commit, so that response saves nothing.
                    editor.putString("IsPartnerEnterIsDefaultPhone",
                            jsonObject.getString("IsPartnerEnterIsDefaultPhone"));
                    editor.putString("PartnerEnterDefaultPhone",
                            jsonObject.getString("PartnerEnterDefaultPhone"));
                    editor.putString("IsBusinessEnterIsDefaultPhone",
                            jsonObject.getString("IsBusinessEnterIsDefaultPhone"));
                    editor.putString("BusinessEnterDefaultPhone",
                            jsonObject.getString("BusinessEnterDefaultPhone"));
                    editor.putString("UserShopType",
                            jsonObject.getString("UserShopType"));
                    //是否代理合伙人 1：是  0：不是
                    editor.putString("IsAgentHeHuoRen",
                            jsonObject.getString("IsAgentHeHuoRen"));
                    //商户所归属的代理商id
                    editor.putString("AgentId",
                            jsonObject.getString("AgentId"));
                    //是否可以使用清算折扣卡
                    editor.putString("IsCanUseLiquidationDiscountCard",
                            jsonObject.getString("IsCanUseLiquidationDiscountCard"));
                    // commit writes synchronously, so the reads just below, the tv_partner click
                    // and PartnerActivity's later read of AgentId all see these values.
                    editor.commit();
                    // Example: UserShopType "0" together with IsAgentHeHuoRen "1" shows only the
                    // partner entry, labelled 合伙人管理. IsAgentHeHuoRen "1" with any other shop type
                    // shows both entries with the 申请管理 label. Any other combination hides both.
                    if ("0".equals(setting.getString("UserShopType", ""))) {
                        tv_partner.setVisibility(View.VISIBLE);
                        tv_experience_center.setVisibility(View.GONE);
                        tv_partner.setText("合伙人管理");
                    } else if ("1".equals(setting.getString("IsAgentHeHuoRen", ""))) {
                        tv_partner.setVisibility(View.VISIBLE);
                        tv_experience_center.setVisibility(View.VISIBLE);
                        tv_partner.setText("申请管理");
                    } else {
                        tv_partner.setVisibility(View.GONE);
                        tv_experience_center.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    protected void onStop() {

        super.onStop();
        // Hides any loading dialog still open from an unanswered request once the screen stops.
        UIHelper2.hideDialogForLoading();
    }

}
