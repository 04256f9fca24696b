/*
 * Reads the order number and type from the launching intent and the user id from settings, then
 * shows the product. On commit it sends the chosen grade, the three star scores and the typed text
 * in one request. The reply handler hides the loading dialog and always toasts the server message.
 * It posts the refresh event and closes only on success, so a failure leaves the form open for
 * another try.
 */
package com.valsazo.qibangyilian.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.api.SystemBar;
import com.valsazo.qibangyilian.tool.MessageEvent;
import com.valsazo.qibangyilian.tool.RequestClass;
import com.valsazo.qibangyilian.tool.RequestInterface;
import com.valsazo.qibangyilian.tool.UIHelper2;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评价一笔已完成的订单。订单列表以 "imgurl"、"productname"、"productprice"、"orderNumber" 和
 * "OrderType"（"0" 商品订单，"1" 自由支付订单）打开它。好评/中评/差评按评价列表的筛选码记作 "1"/"2"/"3"，
 * 价格、服务、质量各 1 到 5 星，经 EvaluationGoods 提交；成功后发 "交易结束评价" 让订单列表刷新。
 */
public class RatingActivity extends AppCompatActivity implements View.OnClickListener {
    private RadioGroup rg_evaluation;
    private RatingBar rb_price, rb_service, rb_quality;
    private EditText et_describe;
    /**
     * Set once in onCreate and sent unchanged with every commit.
     */
    private String uid, orderNumber, orderType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rating);
        SystemBar.initSystemBar(this);
        SharedPreferences setting = getSharedPreferences("settings", MODE_PRIVATE);
        uid = setting.getString("uid", "");
        orderNumber = getIntent().getStringExtra("orderNumber");
        orderType = getIntent().getStringExtra("OrderType");

        ImageView back = (ImageView) findViewById(R.id.back);
        ImageView iv_goods = (ImageView) findViewById(R.id.iv_goods);
        TextView tv_goods_name = (TextView) findViewById(R.id.tv_goods_name);
        TextView tv_goods_price = (TextView) findViewById(R.id.tv_goods_price);
        TextView tv_commit = (TextView) findViewById(R.id.tv_commit);
        rg_evaluation = (RadioGroup) findViewById(R.id.rg_evaluation);
        rb_price = (RatingBar) findViewById(R.id.rb_price);
        rb_service = (RatingBar) findViewById(R.id.rb_service);
        rb_quality = (RatingBar) findViewById(R.id.rb_quality);
        et_describe = (EditText) findViewById(R.id.et_describe);

        // Image, name and price come straight from the extras and are only displayed, never sent.
        Glide.with(this).load(getIntent().getStringExtra("imgurl")).into(iv_goods);
        tv_goods_name.setText(getIntent().getStringExtra("productname"));
        tv_goods_price.setText("价格：" + getIntent().getStringExtra("productprice"));

        back.setOnClickListener(this);
        tv_commit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tv_commit:
                // Starts as good, so an unchecked group, or any button other than middle or bad,
                // counts as "1".
                String evaluation = "1";
                if (rg_evaluation.getCheckedRadioButtonId() == R.id.rb_middle) {
                    evaluation = "2";
                } else if (rg_evaluation.getCheckedRadioButtonId() == R.id.rb_bad) {
                    evaluation = "3";
                }
                // The dialog is not cancellable; it stays until the reply arrives or the screen is
                // destroyed.
                UIHelper2.showDialogForLoading(this, "加载中...", false);
                // Star ratings are truncated to whole numbers, so 3.5 stars is sent as 3.
                RequestClass.EvaluationGoods(mInterface, uid, orderNumber, evaluation,
                        (int) rb_price.getRating(), (int) rb_service.getRating(), (int) rb_quality.getRating(),
                        et_describe.getText().toString().trim(), "", orderType, this);
                break;
        }
    }

    RequestInterface mInterface = new RequestInterface() {
        @Override
        public void onRequestSuccess(String result, String tag) {
            if (tag.equals("EvaluationGoods")) {
                UIHelper2.hideDialogForLoading();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Shown before the flag check, so the user sees the server's text on success
                    // and on failure alike.
                    Toast.makeText(RatingActivity.this, jsonObject.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                    if (jsonObject.getString("ResultFlag").equals("1")) {
                        // Posted before finishing; any subscriber on the default bus receives it.
                        EventBus.getDefault().post(new MessageEvent("交易结束评价"));
                        finish();
                    }
                } catch (JSONException e) {
                    // A malformed reply is only logged. The dialog is already hidden and the
                    // screen stays open.
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides the dialog if the screen closes while a commit is still pending.
        UIHelper2.hideDialogForLoading();
    }
}
