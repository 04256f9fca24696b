/*
 * Collects an address entry (name, phone, street address and a region line picked on
 * SecondActivity) and submits it for the user id stored in the "settings" preferences. Every tap
 * goes through onClick: the back icon closes the screen, the region field opens the picker, and
 * the save button checks the fields before RequestClass.getAddAddress sends them with mInterface
 * as the callback. onActivityResult fills the region field from the picker's extras. A response
 * whose ResultFlag is "1" opens ManageAddrActivity and closes this screen.
 */
package com.valsazo.qibangyilian.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.api.SystemBar;
import com.valsazo.qibangyilian.tool.RequestClass;
import com.valsazo.qibangyilian.tool.RequestInterface;
import com.valsazo.qibangyilian.tool.ToastUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class AddGoodsAddrActivity extends Activity implements View.OnClickListener {

    private EditText et_person_name, et_person_phone_number, et_person_address,et_pro_city;
    /**
     * Read once in initView from the "settings" preferences; it is "" when no uid was saved, and
     * is sent as it is.
     */
    private String uid_str;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_goodsaddress);
        initView();
    }

    private void initView() {
        SystemBar.initSystemBar(this);
        SharedPreferences preferences = getSharedPreferences("settings", MODE_PRIVATE);
        uid_str = preferences.getString("uid", "");
        et_person_name = (EditText) findViewById(R.id.et_person_name);
        et_person_phone_number = (EditText) findViewById(R.id.et_person_phone_number);
        et_person_address = (EditText) findViewById(R.id.et_person_address);
        TextView tv_address_conserve = (TextView) findViewById(R.id.tv_address_conserve);
        et_pro_city = (EditText) findViewById(R.id.et_pro_city);
        // A null key listener stops typing into the region field, so its text only comes from the
        // picker result, while taps still reach onClick.
        et_pro_city.setKeyListener(null);
        ImageView back = (ImageView) findViewById(R.id.back);

        tv_address_conserve.setOnClickListener(this);
        back.setOnClickListener(this);
        et_pro_city.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tv_address_conserve://确定保存按钮
                String person_name = et_person_name.getText().toString().trim();
                String person_phone_number = et_person_phone_number.getText().toString().trim();
                String person_address = et_person_address.getText().toString().trim();
                // Spaces between the region parts become "%23", the percent-encoded '#', so "A B
                // C" is sent as "A%23B%23C". The region text is not checked for being empty.
                String pro_city_area = et_pro_city.getText().toString().trim().replaceAll(" ","%23");
                if (person_name.equals("")) {
                    ToastUtils.showToast(AddGoodsAddrActivity.this, "姓名不能为空！");
                    return;
                }
                if (person_phone_number.equals("")) {
                    ToastUtils.showToast(AddGoodsAddrActivity.this, "号码不能为空！");
                    return;
                }
                if (person_address.equals("")) {
                    ToastUtils.showToast(AddGoodsAddrActivity.this, "地址不能为空！");
                    return;
                }
                // Runs only after name, phone and address are all non-empty, checked in that
                // order, so only the first empty field is reported.
                if (isPhoneNum(person_phone_number)){
                    RequestClass.getAddAddress(mInterface, uid_str,pro_city_area, person_name, person_phone_number, person_address, this);
                }else {
                    ToastUtils.showToast(AddGoodsAddrActivity.this, "请输入正确的手机号");
                }
                break;
            case R.id.et_pro_city:
                Intent intent = new Intent(AddGoodsAddrActivity.this, SecondActivity.class);
                startActivityForResult(intent,1001);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code 1002 is checked, not the request code 1001; any other result, such
        // as a cancelled picker, leaves the field unchanged.
        if (resultCode == 1002){
            String pro = data.getStringExtra("province");
            String city = data.getStringExtra("city");
            String reg = data.getStringExtra("area");
            et_pro_city.setText(pro + " " + city + " " + reg);
        }
    }

    /**
     * matches() needs the whole string to fit one branch: a 1 followed by ten digits (e.g.
     * 13812345678), or 7 to 8 digits with an optional prefix of +country code, area code in
     * optional parentheses and an optional dash, e.g. +86(010)-1234567 or 12345678.
     */
    private boolean isPhoneNum(String phoneNumber) {
        String string = "1([\\d]{10})|((\\+[0-9]{2,4})?\\(?[0-9]+\\)?-?)?[0-9]{7,8}";
        Pattern regex = Pattern.compile(string);
        Matcher matcher = regex.matcher(phoneNumber);
        boolean isMatched = matcher.matches();
        return isMatched;
    }

    /**
     * Assigned as a field initializer, so it exists before onCreate and before any click. The
     * request name is not checked; a missing ResultFlag or ResultMsg key throws JSONException,
     * which is only printed, leaving the screen open with no message.
     */
    RequestInterface mInterface = new RequestInterface() {
        @Override
        public void onRequestSuccess(String result, String requestName) {
            try {
                JSONObject json = new JSONObject(result);
                if (json.getString("ResultFlag").equals("1")) {
                    Toast.makeText(AddGoodsAddrActivity.this, json.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                    Intent in = new Intent(AddGoodsAddrActivity.this, ManageAddrActivity.class);
                    startActivity(in);
                    AddGoodsAddrActivity.this.finish();
                } else {
                    Toast.makeText(AddGoodsAddrActivity.this, json.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
}
