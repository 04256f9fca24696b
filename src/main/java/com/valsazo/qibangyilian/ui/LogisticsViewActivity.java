/*
 * Shows a shipment's status, carrier, waypoint list and product image, all taken from the Intent
 * that opens the screen. initView reads the extras and fills the views at once. The adapter passed
 * to LogisticsView reads dataList whenever it is asked for data. mInterface can parse new status,
 * carrier, phone and number values from a reply and post a message to handler. handler then
 * applies the same status labels and text lines as initView.
 */
package com.valsazo.qibangyilian.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.adapter.LogisticsAdapter;
import com.valsazo.qibangyilian.model.LogisticsData;
import com.valsazo.qibangyilian.tool.RequestInterface;
import com.valsazo.qibangyilian.tool.UIHelper2;
import com.valsazo.qibangyilian.view.LogisticsView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LogisticsViewActivity extends AppCompatActivity {
    private LogisticsView logisticsView;
    private TextView txt_deliverystatus, txt_wuliugongsi, txt_wuliudanhao, txt_wuliuphone;
    /**
     * Replaced in initView by the "listobj" extra before the adapter is attached, so the adapter
     * reads that list, not this empty one.
     */
    public List<LogisticsData> dataList = new ArrayList<LogisticsData>();
    private String deliverystatus, expName, expPhone, number;

    /**
     * Ignores msg.what and refreshes the header views from the four string fields, whatever
     * mInterface last stored in them.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // Status codes "1" to "4" map to labels; any other value leaves the status text as it
            // was.
            if (deliverystatus.equals("1")) {
                txt_deliverystatus.setText("在途中");
            } else if (deliverystatus.equals("2")) {
                txt_deliverystatus.setText("正在派件");
            } else if (deliverystatus.equals("3")) {
                txt_deliverystatus.setText("已签收");
            } else if (deliverystatus.equals("4")) {
                txt_deliverystatus.setText("派送失败");
            }
            txt_wuliugongsi.setText("承运来源：    " + expName);
            txt_wuliudanhao.setText("运单编号：    " + number);
            txt_wuliuphone.setText("官方电话：    " + expPhone);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logistics_view);
        initView();
        // The anonymous adapter reads dataList on each call rather than holding a copy, so it
        // always reflects the field's current list.
        logisticsView.setlogisticsAdapter(new LogisticsAdapter() {
            @Override
            public int getCount() {
                return dataList.size();
            }

            @Override
            public List<LogisticsData> getData() {
                return dataList;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides any loading dialog still showing when the screen closes.
        UIHelper2.hideDialogForLoading();
    }

    private void initView() {
        String h_img = getIntent().getStringExtra("GoodsImg");
        // The cast is unchecked; the sender must put a serializable List of LogisticsData under
        // "listobj".
        dataList = (List<LogisticsData>) getIntent().getSerializableExtra("listobj");
        deliverystatus = getIntent().getStringExtra("deliverystatus");
        expName = getIntent().getStringExtra("expName");
        expPhone = getIntent().getStringExtra("expPhone");
        number = getIntent().getStringExtra("number");
        ImageView button = (ImageView) findViewById(R.id.back);
        ImageView img_product = (ImageView) findViewById(R.id.img_product);
        logisticsView = (LogisticsView) findViewById(R.id.logisticsView);
        txt_deliverystatus = (TextView) findViewById(R.id.txt_deliverystatus);
        txt_wuliugongsi = (TextView) findViewById(R.id.txt_wuliugongsi);
        txt_wuliudanhao = (TextView) findViewById(R.id.txt_wuliudanhao);
        txt_wuliuphone = (TextView) findViewById(R.id.txt_wuliuphone);

        Glide.with(this).load("http://images.shop.example" + h_img).thumbnail(0.5f).into(img_product);
        // Same mapping as the handler; it is repeated here so the header is filled from the extras
        // at once, without waiting for a message.
        if (deliverystatus.equals("1")) {
            txt_deliverystatus.setText("在途中");
        } else if (deliverystatus.equals("2")) {
            txt_deliverystatus.setText("正在派件");
        } else if (deliverystatus.equals("3")) {
            txt_deliverystatus.setText("已签收");
        } else if (deliverystatus.equals("4")) {
            txt_deliverystatus.setText("派送失败");
        }
        txt_wuliugongsi.setText("承运来源：    " + expName);
        txt_wuliudanhao.setText("运单编号：    " + number);
        txt_wuliuphone.setText("官方电话：    " + expPhone);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    RequestInterface mInterface = new RequestInterface() {
        @Override
        public void onRequestSuccess(String result, String requestName) {
            // The dialog is hidden first, so it closes even when the flag is not "1". A JSON error
            // is only printed, leaving the current values on screen.
            try {
                UIHelper2.hideDialogForLoading();
                JSONObject obj = new JSONObject(result);
                if (obj.getString("ResultFlag").equals("1")) {
                    JSONObject mresultData = obj.getJSONObject("ResultData");
                    JSONObject list = mresultData.getJSONObject("result");
                    deliverystatus = list.getString("deliverystatus");//货物配送状态
                    expName = list.getString("expName");//快递公司名称
                    expPhone = list.getString("expPhone");//快递公司电话
                    number = list.getString("number");//物流单号
                    // Only the code reaches the handler, through sendEmptyMessage; the handler
                    // reads the updated fields directly.
                    Message message = new Message();
                    message.what = 1;
                    handler.sendEmptyMessage(message.what);
                } else {
                    Toast.makeText(LogisticsViewActivity.this, obj.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
}
