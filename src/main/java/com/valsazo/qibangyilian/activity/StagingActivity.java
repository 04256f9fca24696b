/*
 * Shows an instalment order. Order number, payment detail, shop name, remark and price are taken
 * from the intent and displayed at once. The uid and order number are then sent to
 * GetInstalmentsOrderInComeList, and the response fills in the first payment, the number of
 * periods, the periods already received, the total and the remainder.
 */
package com.valsazo.qibangyilian.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.tool.RequestClass;
import com.valsazo.qibangyilian.tool.RequestInterface;
import com.valsazo.qibangyilian.tool.UIHelper2;

import org.json.JSONException;
import org.json.JSONObject;

public class StagingActivity extends Activity implements View.OnClickListener {

    private ImageView back;
    private TextView tv_first, tv_amount, txt_paymoney, tv_periods, tv_amortized, tv_residue, pay_type, txt_dianpu_name, txt_ordernumber, txt_beizhu;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staging);
        // initView must run first, because initData writes into the views it looks up.
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        back.setOnClickListener(StagingActivity.this);
    }

    private void initData() {
        // 获取订单号、支付详情、商家名称、备注、金额
        String OrderNumber = getIntent().getStringExtra("OrderNumber");
        String Paydetail = getIntent().getStringExtra("Paydetail");
        String Name = getIntent().getStringExtra("Name");
        String Remark = getIntent().getStringExtra("Remark");
        String GoodsPrice = getIntent().getStringExtra("GoodsPrice");

        // 赋值
        pay_type.setText(Paydetail);
        txt_dianpu_name.setText(Name);
        txt_ordernumber.setText(OrderNumber);
        txt_beizhu.setText(Remark);
        txt_paymoney.setText(GoodsPrice);

        // 获取分期订单列表
        UIHelper2.showDialogForLoading(this, "加载中...", false);
        String uid_str = getSharedPreferences("settings", MODE_PRIVATE).getString("uid", "");
        RequestClass.GetInstalmentsOrderInComeList(mInterface, uid_str, OrderNumber, StagingActivity.this);
    }

    RequestInterface mInterface = new RequestInterface() {

        // If ResultFlag is not "1", the instalment fields are left untouched and no message is
        // shown; a JSONException is only printed.
        @Override
        public void onRequestSuccess(String result, String uri) {
            if (uri.equals("GetInstalmentsOrderInComeList")) {
                UIHelper2.hideDialogForLoading();
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(result);
                    String isSuccess = jsonObject.getString("ResultFlag");
                    if (isSuccess.equals("1")) {
                        JSONObject object1 = jsonObject.getJSONObject("ResultData");
                        String FirstComeMa = object1.getString("FirstComeMa");
                        String InstalmentsNumber= object1.getString("InstalmentsNumber");
                        String YiDaoInstalmentsNumber = object1.getString("YiDaoInstalmentsNumber");
                        String AllMa = object1.getString("AllMa");
                        String ShengyuMa = object1.getString("ShengyuMa");
                        // 赋值
                        tv_first.setText(FirstComeMa + "M");
                        tv_periods.setText(InstalmentsNumber + "期");
                        tv_amortized.setText(YiDaoInstalmentsNumber + "期");
                        tv_amount.setText(AllMa + "M");
                        tv_residue.setText(ShengyuMa + "M");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    private void initView() {
        back = (ImageView) findViewById(R.id.back);
        pay_type = (TextView) findViewById(R.id.pay_type);
        tv_first = (TextView) findViewById(R.id.tv_first);
        txt_paymoney = (TextView) findViewById(R.id.txt_paymoney);
        tv_periods = (TextView) findViewById(R.id.tv_periods);
        txt_dianpu_name = (TextView) findViewById(R.id.txt_dianpu_name);
        txt_ordernumber = (TextView) findViewById(R.id.txt_ordernumber);
        tv_amortized = (TextView) findViewById(R.id.tv_amortized);
        tv_amount = (TextView) findViewById(R.id.tv_amount);
        txt_beizhu = (TextView) findViewById(R.id.txt_beizhu);
        tv_residue = (TextView) findViewById(R.id.tv_residue);
    }

    @Override
    public void onClick(View v) {
        // The back button is the only view registered with this listener.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }
}
