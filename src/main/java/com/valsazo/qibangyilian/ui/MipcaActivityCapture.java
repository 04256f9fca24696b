/*
 * Takes a scanned code text, checks that it carries the exchange prefix, and asks the server for
 * the matching order using the stored user id and the course flag. The reply arrives in
 * mInterface. On success its fields are copied into extras for the confirmation screen and this
 * screen closes; otherwise the server's message is toasted. The loading dialog opened before the
 * request is hidden when the reply arrives, and again in onDestroy.
 */
package com.valsazo.qibangyilian.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.api.SystemBar;
import com.valsazo.qibangyilian.tool.RequestClass;
import com.valsazo.qibangyilian.tool.RequestInterface;
import com.valsazo.qibangyilian.tool.UIHelper2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 扫码核销兑换订单和线下课程订单。兑换码二维码的内容是 "exchange&amp;" 加兑换码（见 DuiHuanOrderInfoActivity、
 * CourseOrderDetailActivity）；扫到后以 GetExchangeOrderDetail 查询，打开 DuiHuanOrderConfirmDetailActivity
 * 核销。"IsCourse" 为 "1"（讲师的课程订单页打开时）按线下课程查询和核销，否则按兑换订单。
 * <p>
 * 摄像头是设备，这里不接：扫描结果由 Intent 附加项 {@link #EXTRA_SCAN_RESULT}（二维码的文字内容）给出，
 * 画面一打开就按它处理，如同相机刚解出这段文字；没有这一项时画面只显示扫描提示。
 */
public class MipcaActivityCapture extends AppCompatActivity {
    /** 代替相机的扫描结果：二维码的文字内容。 */
    public static final String EXTRA_SCAN_RESULT = "scan_result";

    /**
     * Both are set once in onCreate, before any decode runs. isCourse is always "1" or "0"; it is
     * sent with the query and passed on to the confirmation screen.
     */
    private String uidStr, isCourse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        SystemBar.initSystemBar(this);
        SharedPreferences setting = getSharedPreferences("settings", MODE_PRIVATE);
        uidStr = setting.getString("uid", "");
        // Any value other than exactly "1", including a missing extra, becomes "0", so the request
        // never receives null here.
        isCourse = "1".equals(getIntent().getStringExtra("IsCourse")) ? "1" : "0";
        ImageView back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Decoding only after uidStr and isCourse are set matters, because the request built in
        // handleDecode reads both.
        String result = getIntent().getStringExtra(EXTRA_SCAN_RESULT);
        if (result != null) {
            handleDecode(result);
        }
    }

    /**
     * 处理解出的二维码内容。
     */
    public void handleDecode(String result) {
        if (result.startsWith("exchange&")) {
            // Strips only the prefix, so for "exchange&ABC123" the number sent is "ABC123". A bare
            // "exchange&" still passes the check and sends an empty number.
            String consumerNumber = result.substring("exchange&".length());
            // The dialog is not cancellable, so it stays until the reply handler or onDestroy
            // hides it.
            UIHelper2.showDialogForLoading(this, "加载中...", false);
            RequestClass.GetExchangeOrderDetail(mInterface, consumerNumber, uidStr, isCourse, this);
        } else {
            Toast.makeText(this, "无法识别该二维码", Toast.LENGTH_SHORT).show();
        }
    }

    RequestInterface mInterface = new RequestInterface() {
        @Override
        public void onRequestSuccess(String result, String name) {
            // Replies are told apart by request name; a reply with any other name is ignored and
            // leaves the dialog alone.
            if (name.equals("GetExchangeOrderDetail")) {
                UIHelper2.hideDialogForLoading();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("ResultFlag").equals("1")) {
                        JSONObject json = jsonObject.getJSONObject("ResultData");
                        Intent intent = new Intent(MipcaActivityCapture.this, DuiHuanOrderConfirmDetailActivity.class);
                        intent.putExtra("CreateTime", json.getString("CreateTime"));
                        intent.putExtra("GoodsImage", json.getString("GoodsImage"));
                        intent.putExtra("ConsumerNumber", json.getString("ConsumerNumber"));
                        intent.putExtra("GoodsName", json.getString("GoodsName"));
                        intent.putExtra("GoodsPrice", json.getString("GoodsPrice"));
                        intent.putExtra("OrderNumber", json.getString("OrderNumber"));
                        intent.putExtra("UserName", json.getString("UserName"));
                        intent.putExtra("buyAllMa", json.getString("buyAllMa"));
                        intent.putExtra("Buynum", json.getString("Buynum"));
                        intent.putExtra("IsCourse", isCourse);
                        startActivity(intent);
                        // Closing after starting the confirmation screen keeps Back from returning
                        // to a scanner whose result has already been used.
                        finish();
                    } else {
                        Toast.makeText(MipcaActivityCapture.this, jsonObject.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the loading dialog if the screen closes before a reply has hidden it.
        UIHelper2.hideDialogForLoading();
    }
}
