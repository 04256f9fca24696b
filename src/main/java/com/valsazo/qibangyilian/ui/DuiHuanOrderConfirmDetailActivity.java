/*
 * Shows a redeemable order received through Intent extras and, on confirmation, asks the server to
 * settle it. onCreate copies every extra into fields before initView, which fills the text views
 * and the Glide image from them and reads the uid from the "settings" preferences. IsCourse picks
 * the request: "0" settles an exchange code, "1" settles an offline course with the uid, and any
 * other value makes the button do nothing. Both replies come back to mInterface, which shows the
 * server message and closes the screen.
 */
package com.valsazo.qibangyilian.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.tool.RequestClass;
import com.valsazo.qibangyilian.tool.RequestInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class DuiHuanOrderConfirmDetailActivity extends AppCompatActivity {

    /**
     * All but uid come from the Intent extras; uid is read from preferences in initView.
     */
    private String CreateTime, GoodsImage, ConsumerNumber, GoodsName, OrderNumber, UserName,
            buyAllMa, Buynum, GoodsPrice, IsCourse, uid;
    ImageView mImageView;
    Button mButton;
    ImageView mBackImageView;

    RequestInterface mInterface = new RequestInterface() {
        @Override
        public void onRequestSuccess(String result, String name) {
            // Success is judged by comparing ResultMsg with the server's success text, not by
            // ResultFlag; both outcomes show that message and close the screen.
            if (name.equals("FinishedExchangeOrder")) {//兑换码支付
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String ResultMsg = jsonObject.getString("ResultMsg");
                    if (ResultMsg.equals("支付成功")) {
                        Toast.makeText(DuiHuanOrderConfirmDetailActivity.this, jsonObject.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(DuiHuanOrderConfirmDetailActivity.this, jsonObject.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                        finish();
                    }
                } catch (JSONException e) {
                    // A reply that is not JSON or lacks ResultMsg is only logged, and the screen
                    // stays open.
                    e.printStackTrace();
                }
            } else if (name.equals("FinishedOfflineCourse")) {//线下课程支付
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String ResultMsg = jsonObject.getString("ResultMsg");
                    if (ResultMsg.equals("支付成功")) {
                        Toast.makeText(DuiHuanOrderConfirmDetailActivity.this, jsonObject.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(DuiHuanOrderConfirmDetailActivity.this, jsonObject.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dui_huan_order_confirm_detail);
        Intent intent = getIntent();
        CreateTime = intent.getStringExtra("CreateTime");
        GoodsImage = intent.getStringExtra("GoodsImage");
        ConsumerNumber = intent.getStringExtra("ConsumerNumber");
        GoodsName = intent.getStringExtra("GoodsName");
        OrderNumber = intent.getStringExtra("OrderNumber");
        UserName = intent.getStringExtra("UserName");
        buyAllMa = intent.getStringExtra("buyAllMa");
        Buynum = intent.getStringExtra("Buynum");
        GoodsPrice = intent.getStringExtra("GoodsPrice");
        IsCourse = intent.getStringExtra("IsCourse");

        initView();
    }

    private void initView() {
        SharedPreferences settingsPreferences = getSharedPreferences("settings",
                Context.MODE_PRIVATE);
        // A missing uid reads as an empty string; it is only sent with course payments.
        uid = settingsPreferences.getString("uid", "");
        mBackImageView = (ImageView) findViewById(R.id.back);
        TextView tv_name = (TextView) findViewById(R.id.tv_name);
        TextView tv_price = (TextView) findViewById(R.id.tv_price);
        TextView tv_duihuanma = (TextView) findViewById(R.id.tv_duihuanma);
        TextView tv_duihuanren = (TextView) findViewById(R.id.tv_duihuanren);
        TextView tv_ordernumber = (TextView) findViewById(R.id.tv_ordernumber);
        TextView tv_shijian = (TextView) findViewById(R.id.tv_shijian);
        TextView tv_yingshou = (TextView) findViewById(R.id.tv_yingshou);
        TextView tv_number = (TextView) findViewById(R.id.tv_number);
        mImageView = (ImageView) findViewById(R.id.lv_image);
        mButton = (Button) findViewById(R.id.bt_confirm);

        tv_name.setText(GoodsName);
        // The price gets an M suffix, so a GoodsPrice of 20 reads "20M".
        tv_price.setText(GoodsPrice + "M");
        tv_duihuanma.setText("兑换码     " + ConsumerNumber);
        tv_duihuanren.setText("兑换人     " + UserName);
        tv_ordernumber.setText("订单号     " + OrderNumber);
        // The server's timestamp separates date and time with T; swapping it for a space makes the
        // two parts read apart.
        tv_shijian.setText("时间     " + CreateTime.replace("T", " "));
        tv_yingshou.setText("应收     " + buyAllMa);
        tv_number.setText("数量     " + Buynum);

        // GoodsImage is loaded as given, unlike the merchant header on the previous screen, which
        // gets a host prepended.
        Glide.with(DuiHuanOrderConfirmDetailActivity.this).load(GoodsImage).into(mImageView);
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // FinishedExchangeOrder sends only the code, while the course request also sends
                // the uid; DuiHuanOrderConfirmActivity passes "0", which leads here.
                if (IsCourse.equals("0")) {
                    RequestClass.FinishedExchangeOrder(
                            mInterface,
                            ConsumerNumber, DuiHuanOrderConfirmDetailActivity.this);
                } else if (IsCourse.equals("1")) {
                    RequestClass.FinishedOfflineCourse(
                            mInterface,
                            uid, ConsumerNumber, DuiHuanOrderConfirmDetailActivity.this);
                }
            }
        });
        mBackImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
