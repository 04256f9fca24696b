/*
 * Lets the user submit a phone number for the locker binding of the uid passed in the Intent extra
 * "uidStr". Pressing the binding button sends the trimmed number through
 * RequestClass.UserUpdateLocker behind a loading dialog. The response toasts the server's
 * ResultMsg and closes the screen on success.
 */
package com.valsazo.qibangyilian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.tool.RequestClass;
import com.valsazo.qibangyilian.tool.RequestInterface;
import com.valsazo.qibangyilian.tool.UIHelper2;

import org.json.JSONException;
import org.json.JSONObject;

public class LockingPeopleActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView iv_back;
    private String uidStr,LockerUserName;
    private String LockerIsEnterBusiness;
    private EditText et_phone;
    private Button btn_binding;//添加

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_locking_people);
        // Order matters: initListener uses the views found by initView, so swapping these calls
        // would set listeners on null fields.
        initData();
        initView();
        initListener();

    }

    private void initData() {
        Intent intent=getIntent();
        LockerIsEnterBusiness = intent.getStringExtra("LockerIsEnterBusiness");
        LockerUserName = intent.getStringExtra("LockerUserName");
        // The uid comes from the launching Intent rather than from stored settings; it is null if
        // the caller left out the extra.
        uidStr = getIntent().getStringExtra("uidStr");
    }

    private void initListener() {
        iv_back.setOnClickListener(this);
        btn_binding.setOnClickListener(this);
    }

    private void initView() {
       iv_back = (ImageView) findViewById(R.id.iv_back);
       et_phone = (EditText) findViewById(R.id.et_phone);
       btn_binding = (Button) findViewById(R.id.btn_binding);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //返回
            case R.id.iv_back:
                finish();
                break;
                //保存
            case R.id.btn_binding:
                UIHelper2.showDialogForLoading(this);
                // The number is only trimmed, so an empty field is sent as an empty string.
                RequestClass.UserUpdateLocker(mInterface,et_phone.getText().toString().trim(),uidStr,this);
                break;
        }
    }

    RequestInterface mInterface = new RequestInterface() {
        @Override
        public void onRequestSuccess(String result,String requestName) {
            // The dialog is hidden for every response, before the request name is checked.
            UIHelper2.hideDialogForLoading();
            if(requestName.equals("UserUpdateLocker")){
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // The server message is shown whether or not the update succeeded. Only
                    // ResultFlag "1" closes the screen, and a parse failure shows a generic retry
                    // message instead.
                    Toast.makeText(LockingPeopleActivity.this, jsonObject.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                    if (TextUtils.equals("1", jsonObject.getString("ResultFlag"))) {
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(LockingPeopleActivity.this, "操作失败，请重试", Toast.LENGTH_SHORT).show();
                }

            }
        }
    };


}
