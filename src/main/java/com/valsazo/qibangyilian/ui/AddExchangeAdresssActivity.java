/*
 * Form for adding or editing one exchange address. Province, city and area come only from
 * SecondActivity (request 1001, result 1002) and are kept in fields. The address, phone and time
 * are read from the edit texts at save time. In update mode the user's whole exchange list is
 * fetched, and the entry whose Id matches the id extra fills the form. All three requests share
 * mInterface, which branches on the tag. A successful add or update returns result code 11 and
 * finishes.
 */
package com.valsazo.qibangyilian.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ab.util.AbToastUtil;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.api.SystemBar;
import com.valsazo.qibangyilian.tool.RequestClass;
import com.valsazo.qibangyilian.tool.RequestInterface;
import com.valsazo.qibangyilian.tool.ToastUtils;
import com.valsazo.qibangyilian.tool.UIHelper2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加（extra type "add"）或修改（type "update"，extra id）兑换地址：省市区由 SecondActivity 选，
 * 另填详细地址、电话和兑换时间。保存成功后以结果码 11 回到 SelectExchangeAdresssActivity。
 */
public class AddExchangeAdresssActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText et_pro_city, et_address, et_phone, et_time;
    private String uid_str, type, id;
    /**
     * Empty until a region is picked or loaded. Save checks only province as proof that a region
     * was chosen.
     */
    private String province = "", city = "", area = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_exchange_adresss);
        Intent intent = getIntent();
        // type selects the title, the prefill and the save request; any value other than "update",
        // including null, is handled as add.
        type = intent.getStringExtra("type");
        id = intent.getStringExtra("id");
        initView();
        // Must run after initView, which reads uid_str from settings; before that call uid_str is
        // still null.
        if ("update".equals(type)) {
            UIHelper2.showDialogForLoading(this, "加载中...", false);
            RequestClass.GetExchangeList(mInterface, uid_str, this);
        }
    }

    private void initView() {
        SystemBar.initSystemBar(this);
        // Logged-in user id, or an empty string if none is saved.
        SharedPreferences setting = getSharedPreferences("settings", Context.MODE_PRIVATE);
        uid_str = setting.getString("uid", "");
        ImageView back = (ImageView) findViewById(R.id.back);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        et_pro_city = (EditText) findViewById(R.id.et_pro_city);
        et_address = (EditText) findViewById(R.id.et_address);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_time = (EditText) findViewById(R.id.et_time);
        TextView tv_save = (TextView) findViewById(R.id.tv_save);
        // 省市区只能从选择器来
        et_pro_city.setKeyListener(null);
        tv_title.setText("update".equals(type) ? "修改兑换地址" : "添加兑换地址");
        back.setOnClickListener(this);
        et_pro_city.setOnClickListener(this);
        tv_save.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.et_pro_city:
                // The current selection is passed so the picker can start from it; request code
                // 1001.
                startActivityForResult(new Intent(this, SecondActivity.class)
                        .putExtra("province", province).putExtra("city", city).putExtra("area", area), 1001);
                break;
            case R.id.tv_save:
                String address = et_address.getText().toString().trim();
                String phone = et_phone.getText().toString().trim();
                String time = et_time.getText().toString().trim();
                // Checks run in order and stop at the first empty field. For example, with both
                // address and phone empty, only the address message appears.
                if (province.equals("")) {
                    ToastUtils.showToast(this, "请选择省市区");
                } else if (address.equals("")) {
                    ToastUtils.showToast(this, "地址不能为空！");
                } else if (phone.equals("")) {
                    ToastUtils.showToast(this, "号码不能为空！");
                } else if (time.equals("")) {
                    ToastUtils.showToast(this, "兑换时间不能为空！");
                } else {
                    UIHelper2.showDialogForLoading(this, "加载中...", false);
                    // Update sends the id of the entry being edited; add sends none.
                    if ("update".equals(type)) {
                        RequestClass.UpdateExchangeInfo(mInterface, uid_str, id, province, city, area, address, phone, time, this);
                    } else {
                        RequestClass.AddExchangeInfo(mInterface, uid_str, province, city, area, address, phone, time, this);
                    }
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1002 updates the region. Other results, such as a back press, leave the
        // previous selection unchanged.
        if (resultCode == 1002) {
            province = data.getStringExtra("province");
            city = data.getStringExtra("city");
            area = data.getStringExtra("area");
            et_pro_city.setText(province + " " + city + " " + area);
        }
    }

    RequestInterface mInterface = new RequestInterface() {
        @Override
        public void onRequestSuccess(String result, String tag) {
            // Hidden first, so every tag and every outcome clears the dialog.
            UIHelper2.hideDialogForLoading();
            if (result.equals("")) {
                AbToastUtil.showToast(AddExchangeAdresssActivity.this, "暂无数据");
                return;
            }
            try {
                JSONObject json = new JSONObject(result);
                if (tag.equals("GetExchangeList")) {
                    // 修改时按 id 找到这一条，填进表单
                    if (json.getString("ResultFlag").equals("1")) {
                        JSONArray array = json.getJSONArray("ResultData");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jsob = array.getJSONObject(i);
                            // The loop does not stop at a match. If several entries shared the id,
                            // the last one would fill the form.
                            if (jsob.getString("Id").equals(id)) {
                                // The "%23" marker text is stripped from stored region values; for
                                // example "%23X" becomes "X".
                                province = jsob.getString("Province").replace("%23", "");
                                // This key is lowercase "city", unlike Province and Area. JSON
                                // keys are case-sensitive, so the spelling must match the server.
                                city = jsob.getString("city").replace("%23", "");
                                area = jsob.getString("Area").replace("%23", "");
                                et_pro_city.setText(province + " " + city + " " + area);
                                et_address.setText(jsob.getString("supplyAddress"));
                                et_phone.setText(jsob.getString("Phone"));
                                et_time.setText(jsob.getString("WeekDay"));
                            }
                        }
                    }
                } else if (tag.equals("AddExchangeInfo") || tag.equals("UpdateExchangeInfo")) {
                    // The server message is shown whether the save succeeded or failed.
                    Toast.makeText(AddExchangeAdresssActivity.this, json.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                    if (json.getString("ResultFlag").equals("1")) {
                        // Result code 11 with an empty intent tells the starting activity that a
                        // change was saved. On failure the form stays open for another try.
                        setResult(11, new Intent());
                        finish();
                    }
                }
            } catch (JSONException e) {
                // Parse errors are only logged; the dialog was already hidden above.
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides the dialog if the activity closes while a request is still pending.
        UIHelper2.hideDialogForLoading();
    }
}
