/*
 * Shows a merchant's liquidation figures, or sends the user straight to the application screen
 * when the saved setting IsHaveApplyMaLiquidation is not "1". onCreate styles the system bars,
 * sets the layout, then runs initView, initData and initListener in that order, because initData
 * touches views that initView looks up. When the setting is "1", one GetBusinessLiquidationInfo
 * request is sent for the UID from the intent, and its reply either fills the text views with unit
 * suffixes or shows the server's message.
 */
package com.valsazo.qibangyilian.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.tool.RequestClass;
import com.valsazo.qibangyilian.tool.RequestInterface;
import com.valsazo.qibangyilian.tool.UIHelper2;

import org.json.JSONException;
import org.json.JSONObject;

public class RealizationActivity extends AppCompatActivity implements View.OnClickListener{
    private ImageView iv_back;
    private TextView tv_apply_for, tv_gross, tv_value, tv_discount, tv_ticket, tv_number,
            tv_number2, tv_number3, tv_realization_limit, tv_value1, tv_value2, tv_value3;
    /**
     * UID from the launching intent, null if the extra is absent, forwarded unchanged to the
     * liquidation request and to the apply screen.
     */
    private String uid;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From API 21 the status bar is painted with the title color and only the navigation bar
        // is translucent; on API 19 and 20, where setStatusBarColor does not exist, both bars are
        // made translucent instead, and older versions keep the default window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //21
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.setStatusBarColor(getResources().getColor(R.color.realization_title));
        } else if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            //19
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        // Has to come before initView, because findViewById returns null until the layout is set.
        setContentView(R.layout.activity_realization);
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        iv_back.setOnClickListener(this);
        tv_apply_for.setOnClickListener(this);
    }

    private void initData() {
        SharedPreferences sp = getSharedPreferences("settings", MODE_PRIVATE);
        String IsHaveApplyMaLiquidation = sp.getString("IsHaveApplyMaLiquidation", "");
        final Intent intent = getIntent();
        uid = intent.getStringExtra("UID");
        // An empty or missing setting counts as not "1". finish() does not end this method: the
        // apply screen is still started, and onCreate still attaches the listeners before the
        // activity closes.
        if (!TextUtils.equals("1", IsHaveApplyMaLiquidation)) {
            finish();
            Intent intent2 = new Intent(RealizationActivity.this, RealizationApplyForActivity.class);
            intent2.putExtra("UID", uid);
            startActivity(intent2);
        } else {
            // The apply button is hidden in the only branch that keeps this screen open.
            tv_apply_for.setVisibility(View.GONE);
            // This dialog is closed in the reply handler once the response arrives.
            UIHelper2.showDialogForLoading(RealizationActivity.this);
            RequestClass.GetBusinessLiquidationInfo(mInterface, uid, RealizationActivity.this);
        }
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_apply_for = (TextView) findViewById(R.id.tv_apply_for);// 申请变现
        tv_gross = (TextView) findViewById(R.id.tv_gross);// xxxM
        tv_value = (TextView) findViewById(R.id.tv_value);// xxx元
        tv_discount = (TextView) findViewById(R.id.tv_discount);// x.xx
        tv_ticket = (TextView) findViewById(R.id.tv_ticket);// xxxM
        tv_number = (TextView) findViewById(R.id.tv_number);// xxx张
        tv_number2 = (TextView) findViewById(R.id.tv_number2);// xxx张
        tv_number3 = (TextView) findViewById(R.id.tv_number3);// xxx张
        tv_realization_limit = (TextView) findViewById(R.id.tv_realization_limit);// xxxM
        tv_value1 = (TextView) findViewById(R.id.tv_value1);// xxx元
        tv_value2 = (TextView) findViewById(R.id.tv_value2);// xxx元
        tv_value3 = (TextView) findViewById(R.id.tv_value3);// xxx元
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_apply_for:
                // Forwards the same UID that initData read from the launching intent.
                Intent intent = new Intent(RealizationActivity.this, RealizationApplyForActivity.class);
                intent.putExtra("UID", uid);
                startActivity(intent);
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }

    // 商家变现
    RequestInterface mInterface = new RequestInterface() {
        @Override
        public void onRequestSuccess(String result, String tag) {
            // Only replies tagged GetBusinessLiquidationInfo are handled, and other tags pass
            // through without closing the dialog.
            if (tag.equals("GetBusinessLiquidationInfo")) {
                UIHelper2.hideDialogForLoading();
                try {
                    JSONObject json = new JSONObject(result);
                    // On ResultFlag "1" each value is shown as the server sent it with a suffix
                    // added; for example, a LiquidationZongLiang of "120" becomes "120M" and a
                    // CardNum of "3" becomes "3张". A missing key throws JSONException, which is
                    // only logged, so views set before it keep their new text.
                    if (json.getString("ResultFlag").equals("1")) {
                        JSONObject json2 = json.getJSONObject("ResultData");
                        tv_gross.setText(json2.getString("LiquidationZongLiang") + "M");// 可变现总量
                        tv_value.setText(json2.getString("CardEdu") + "元");// 赠送现金券额度

                        tv_discount.setText(json2.getString("Discount"));// 可变现折让额度
                        tv_ticket.setText(json2.getString("EnoupEdu") + "M");//电子券额度
                        tv_number.setText(json2.getString("CardNum") + "张");
                        tv_number2.setText(json2.getString("OfflineTicketNum") + "张");
                        tv_number3.setText(json2.getString("ElectronicTicketNum") + "张");
                        tv_realization_limit.setText(json2.getString("AlreadyLiquidationMa") + "M");

                        tv_value1.setText(json2.getString("SaleCardRMB") + "元");// 出售赠送现金券总额
                        tv_value2.setText(json2.getString("TransactionRMB") + "元");// 消费积分
                        tv_value3.setText(json2.getString("TotalRMB") + "元");// 合计
                    } else {
                        // Any flag other than "1" shows the server's ResultMsg as a short toast
                        // and leaves the views as the layout defines them.
                        Toast.makeText(RealizationActivity.this, json.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };
}
