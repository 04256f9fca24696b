/*
 * Shows a merchant onboarding checklist of seven rows, each opening the screen for one step.
 * initView reads the business type, user id, real-name status and user name from the "settings"
 * preferences, and finds the rows and their status labels. Every onResume shows a loading dialog
 * and requests the progress for the stored uid. The response hides the dialog and shows a row's
 * label only when the server reports that step as "0", so coming back from a step refreshes the
 * list.
 */
package com.valsazo.qibangyilian.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.base.BaseActivity;
import com.valsazo.qibangyilian.tool.RequestClass;
import com.valsazo.qibangyilian.tool.RequestInterface;
import com.valsazo.qibangyilian.tool.UIHelper2;
import com.valsazo.qibangyilian.ui.BusinessSetDataActivity;
import com.valsazo.qibangyilian.ui.ProtocolActivity;
import com.valsazo.qibangyilian.ui.RenzhengActivity;
import com.valsazo.qibangyilian.ui.UpdatePictureActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class MerchantsInOptionsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read once in initView. It decides whether the first row opens the entry notice or the
     * prestore-money screen.
     */
    private String BusinessTypes;
    /**
     * Passed unchanged to the real-name screen, and not reread on resume.
     */
    private String IsShiMing;
    /**
     * Sent to the picture upload screen as "phone".
     */
    private String UserName;
    /**
     * User id for the progress request; it is empty when nothing is saved.
     */
    private String uidStr;
    private LinearLayout ll_item;
    private LinearLayout ll_item2;
    private LinearLayout ll_item3;
    private LinearLayout ll_item4;
    private LinearLayout ll_item5;
    private LinearLayout ll_item6;
    private LinearLayout ll_item7;
    /**
     * Status labels, one per row and in the same order. Each is visible while its server flag is
     * "0".
     */
    private TextView tv_type;
    private TextView tv_type2;
    private TextView tv_type3;
    private TextView tv_type4;
    private TextView tv_type5;
    private TextView tv_type6;
    private TextView tv_type7;


    @Override
    protected void onResume() {
        super.onResume();
        // Shown on every resume, so returning from any step reloads the progress. The response
        // handler hides it.
        UIHelper2.showDialogForLoading(MerchantsInOptionsActivity.this, "加载中...", false);
        // Uses uidStr, so initView must have run before the first resume.
        RequestClass.GetBusinessEnterZiLiaoProgressSpeed(mInterface, uidStr, MerchantsInOptionsActivity.this);
    }

    @Override
    protected void initView() {
        // All four values come from the same "settings" file, default to empty strings, and are
        // read only here.
        BusinessTypes = getSharedPreferences("settings", MODE_PRIVATE).getString("BusinessTypes", "");
        uidStr = getSharedPreferences("settings", MODE_PRIVATE).getString("uid", "");
        IsShiMing = getSharedPreferences("settings", MODE_PRIVATE).getString("IsShiMing", "");
        UserName = getSharedPreferences("settings", MODE_PRIVATE).getString("UserName", "");

        setTitle("商户入驻");
        setBackBtn();

        ll_item = (LinearLayout) findViewById(R.id.ll_item);
        ll_item2 = (LinearLayout) findViewById(R.id.ll_item2);
        ll_item3 = (LinearLayout) findViewById(R.id.ll_item3);
        ll_item4 = (LinearLayout) findViewById(R.id.ll_item4);
        ll_item5 = (LinearLayout) findViewById(R.id.ll_item5);
        ll_item6 = (LinearLayout) findViewById(R.id.ll_item6);
        ll_item7 = (LinearLayout) findViewById(R.id.ll_item7);

        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_type2 = (TextView) findViewById(R.id.tv_type2);
        tv_type3 = (TextView) findViewById(R.id.tv_type3);
        tv_type4 = (TextView) findViewById(R.id.tv_type4);
        tv_type5 = (TextView) findViewById(R.id.tv_type5);
        tv_type6 = (TextView) findViewById(R.id.tv_type6);
        tv_type7 = (TextView) findViewById(R.id.tv_type7);
    }

    @Override
    protected void initListener() {
        // All seven rows share this activity's onClick, which tells them apart by view id.
        ll_item.setOnClickListener(this);
        ll_item2.setOnClickListener(this);
        ll_item3.setOnClickListener(this);
        ll_item4.setOnClickListener(this);
        ll_item5.setOnClickListener(this);
        ll_item6.setOnClickListener(this);
        ll_item7.setOnClickListener(this);
    }

    @Override
    public int intiLayout() {
        return R.layout.activity_merchants_in_options;
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_item:
                // Types "1", "2" and "4" go straight to prestoring money. Any other value,
                // including the empty default, first shows the entry notice page; for example, "3"
                // opens the notice.
                if (!BusinessTypes.equals("1") && !BusinessTypes.equals("2") && !BusinessTypes.equals("4")) {
                    Intent intent5 = new Intent(MerchantsInOptionsActivity.this, ProtocolActivity.class);
                    intent5.putExtra("weburl", "http://www.merchant-portal.example/webview/BusinessEnterNotice.aspx");
                    intent5.putExtra("type", "1");
                    intent5.putExtra("title", "商家入驻");
                    startActivity(intent5);
                } else {
                    startActivity(new Intent(MerchantsInOptionsActivity.this, PrestoreMoneyActivity2.class));
                }

                break;
            case R.id.ll_item2:
                Intent intent3 = new Intent(MerchantsInOptionsActivity.this, RenzhengActivity.class);
                intent3.putExtra("IsShiMing", IsShiMing);
                startActivity(intent3);
                break;
            case R.id.ll_item3:
                startActivity(new Intent(MerchantsInOptionsActivity.this, BusinessSetDataActivity.class));
                break;
            case R.id.ll_item4:
                // Rows 4, 5 and 6 open the same upload screen and differ only in the tag ("1", "2"
                // or "22"). Each of them passes 8 as "number".
                Intent intent1 = new Intent(MerchantsInOptionsActivity.this, UpdatePictureActivity.class);
                intent1.putExtra("tag", "1");
                intent1.putExtra("number", 8);
                startActivity(intent1);
                break;
            case R.id.ll_item5:
                Intent intent2 = new Intent(MerchantsInOptionsActivity.this, UpdatePictureActivity.class);
                intent2.putExtra("tag", "2");
                intent2.putExtra("number", 8);
                startActivity(intent2);
                break;
            case R.id.ll_item6:
                Intent intent = new Intent(MerchantsInOptionsActivity.this, UpdatePictureActivity.class);
                intent.putExtra("tag", "22");
                intent.putExtra("number", 8);
                // Only this row also hands the stored user name to the upload screen.
                LogUtils.d("手机号", UserName);
                intent.putExtra("phone", UserName);
                startActivity(intent);
                break;
            case R.id.ll_item7:
                Intent intent4 = new Intent(MerchantsInOptionsActivity.this, BusinessCustomGoodsTypeActivity.class);
                intent4.putExtra("Type", "0");
                startActivity(intent4);
                break;
        }
    }

    private RequestInterface mInterface = new RequestInterface() {
        @Override
        public void onRequestSuccess(String result, String action) {
            LogUtils.d("入驻状态", result);
            // Only the progress action is handled; responses for any other action are ignored and
            // leave the dialog open.
            if (action.equals("GetBusinessEnterZiLiaoProgressSpeed")) {
                try {
                    // Hidden before parsing, so a malformed response still closes the dialog.
                    UIHelper2.hideDialogForLoading();
                    JSONObject jsonObject = new JSONObject(result);
                    String flag = jsonObject.getString("ResultFlag");
                    // Any flag other than "1" leaves every label as it was.
                    if (flag.equals("1")) {
                        JSONObject jsonObject2 = jsonObject.getJSONObject("ResultData");

                        // Each flag maps to one label in row order, from IsEnter for tv_type
                        // through IsLoadGoods for tv_type7. "0" shows the label and any other
                        // value, such as "1", hides it. A missing key throws, so the labels after
                        // it keep their previous state.
                        if (TextUtils.equals(jsonObject2.getString("IsEnter"), "0")) {
                            tv_type.setVisibility(View.VISIBLE);
                        } else {
                            tv_type.setVisibility(View.GONE);
                        }

                        if (TextUtils.equals(jsonObject2.getString("IsShiming"), "0")) {
                            tv_type2.setVisibility(View.VISIBLE);
                        } else {
                            tv_type2.setVisibility(View.GONE);
                        }

                        if (TextUtils.equals(jsonObject2.getString("IsBusinessDataSet"), "0")) {
                            tv_type3.setVisibility(View.VISIBLE);
                        } else {
                            tv_type3.setVisibility(View.GONE);
                        }

                        if (TextUtils.equals(jsonObject2.getString("IsBusinesslicense"), "0")) {
                            tv_type4.setVisibility(View.VISIBLE);
                        } else {
                            tv_type4.setVisibility(View.GONE);
                        }

                        if (TextUtils.equals(jsonObject2.getString("IsShopStore"), "0")) {
                            tv_type5.setVisibility(View.VISIBLE);
                        } else {
                            tv_type5.setVisibility(View.GONE);
                        }

                        if (TextUtils.equals(jsonObject2.getString("IsBusinessDevelopersWitness"), "0")) {
                            tv_type6.setVisibility(View.VISIBLE);
                        } else {
                            tv_type6.setVisibility(View.GONE);
                        }

                        if (TextUtils.equals(jsonObject2.getString("IsLoadGoods"), "0")) {
                            tv_type7.setVisibility(View.VISIBLE);
                        } else {
                            tv_type7.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };
}
