/*
 * Edits one saved delivery address and sends the change to the server. onCreate fills the form
 * from the launching Intent's extras and splits the "#"-joined address into province, city and
 * area for a read-only region field. Tapping that field opens SecondActivity with request code
 * 1001, and onActivityResult writes the chosen region back into the field. The save handler checks
 * the three text fields, re-encodes the region and calls RequestClass.UpAddress with mInterface,
 * whose success path opens ManageAddrActivity and finishes this screen.
 */
package com.valsazo.qibangyilian.ui;

import android.app.Activity;
import android.content.Context;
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

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyAddressActivity extends Activity {

    /**
     * These start as the Intent extras, but the save handler overwrites name_str, phone_num_str
     * and address_str with the trimmed field values, so after a save attempt address_str holds the
     * detail text, not the "#"-joined address.
     */
    private String name_str, phone_num_str, address_str, id_str, uid_str;
    private EditText et_modify_person_name,
            et_modify_person_phone_number,
            et_modify_person_address, et_pro_city;
    private TextView tv_address_conserve;
    private ImageView back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_address);
        initView();
        setListener();
    }

    private void initView() {
        SystemBar.initSystemBar(this);

        Intent intent = getIntent();
        // id_str names the record being edited and is passed unchanged to UpAddress.
        id_str = intent.getStringExtra("id");
        name_str = intent.getStringExtra("name");
        phone_num_str = intent.getStringExtra("phoneNum");
        address_str = intent.getStringExtra("address");
        String memo = intent.getStringExtra("memo");

        SharedPreferences preferences = getSharedPreferences("settings", Context.MODE_PRIVATE);
        // Falls back to "" when no uid is stored.
        uid_str = preferences.getString("uid", "");
        // The address must have at least three "#"-separated parts, because elements 0, 1 and 2
        // are read here and in the picker listener; for example "P#C#A" gives {"P","C","A"}.
        pro_city = address_str.split("#");

        back = (ImageView) findViewById(R.id.back);
        et_modify_person_name = (EditText) findViewById(R.id.et_person_name);
        et_modify_person_phone_number = (EditText) findViewById(R.id.et_person_phone_number);
        et_modify_person_address = (EditText) findViewById(R.id.et_person_address);
        tv_address_conserve = (TextView) findViewById(R.id.tv_address_conserve);
        et_pro_city = (EditText) findViewById(R.id.et_pro_city);
        //让此输入框成为只读状态
        et_pro_city.setKeyListener(null);
        et_modify_person_name.setText(name_str);
        et_modify_person_phone_number.setText(phone_num_str);
        // The detail field starts from the memo extra; the address extra only feeds the region
        // field.
        et_modify_person_address.setText(memo);
        // Shows the region space-separated, for example "P C A"; the save handler turns those
        // spaces back into separators.
        et_pro_city.setText(pro_city[0] + " " + pro_city[1] + " " + pro_city[2]);


    }

    private void setListener() {
        tv_address_conserve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                name_str = et_modify_person_name.getText().toString().trim();
                phone_num_str = et_modify_person_phone_number.getText().toString().trim();
                address_str = et_modify_person_address.getText().toString().trim();
                // Checks run in the order name, phone, detail address, and only the first empty
                // one is reported; whitespace-only input counts as empty because of the trim
                // above.
                if (name_str.equals("")) {
                    ToastUtils.showToast(ModifyAddressActivity.this, "姓名不能为空");
                } else if (phone_num_str.equals("")) {
                    ToastUtils.showToast(ModifyAddressActivity.this, "电话不能为空");
                } else if (address_str.equals("")) {
                    ToastUtils.showToast(ModifyAddressActivity.this, "地址不能为空");
                } else {
                    // Every space becomes "%23", the percent-encoded "#", so "P C A" is sent as
                    // "P%23C%23A", the same separator the address was read with. The text comes
                    // from the field, so a region picked in SecondActivity is what gets sent.
                    String city_text = et_pro_city.getText().toString().trim().replaceAll(" ", "%23");
                    RequestClass.UpAddress(mInterface, uid_str, id_str, name_str, phone_num_str, city_text, address_str, ModifyAddressActivity.this);
                }

            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        et_pro_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // pro_city is assigned only in initView, so the picker is always seeded with the
                // region the screen opened with, even after a new pick.
                Intent intent = new Intent(ModifyAddressActivity.this, SecondActivity.class);
                intent.putExtra("province", pro_city[0]);
                intent.putExtra("city", pro_city[1]);
                intent.putExtra("area", pro_city[2]);
                startActivityForResult(intent, 1001);
            }
        });
    }

    /**
     * Province, city and area parsed once from the address extra.
     */
    String[] pro_city;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode 1002 is acted on, and requestCode is not checked. Any other code leaves
        // the field as it was. Only the field text changes here, not pro_city.
        if (resultCode == 1002) {
            String province = data.getStringExtra("province");
            String city = data.getStringExtra("city");
            String area = data.getStringExtra("area");
            et_pro_city.setText(province + " " + city + " " + area);

        }
    }

    RequestInterface mInterface = new RequestInterface() {
        @Override
        public void onRequestSuccess(String result, String requestCode) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                // ResultFlag "1" means the update was accepted: the server's ResultMsg is shown,
                // the address list opens and this screen finishes. Any other flag shows ResultMsg
                // and keeps the form for another try. A reply that is not valid JSON is only
                // logged.
                if (jsonObject.getString("ResultFlag").equals("1")) {
                    Toast.makeText(ModifyAddressActivity.this, jsonObject.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(ModifyAddressActivity.this, ManageAddrActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    Toast.makeText(ModifyAddressActivity.this, jsonObject.getString("ResultMsg"), Toast.LENGTH_SHORT).show();

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
}
