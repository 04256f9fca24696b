/*
 * Form that starts a crowdfunding round for one course. The user picks a start time and enters an
 * address, then PublishCrowdFunding sends them with the uid from settings and the courseId extra.
 * The totalPay extra is only displayed and is never sent. The dialog shown on submit is hidden
 * when the reply arrives, and again in onDestroy.
 */
package com.valsazo.qibangyilian.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.api.SystemBar;
import com.valsazo.qibangyilian.tool.DateTimePickDialogUtil;
import com.valsazo.qibangyilian.tool.RequestClass;
import com.valsazo.qibangyilian.tool.RequestInterface;
import com.valsazo.qibangyilian.tool.UIHelper2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发起课程众筹。extras "courseId" 和 "totalPay"（课程价格，显示用）；选开课日期、填地址后
 * PublishCrowdFunding，成功后关闭，课程页回到前台时重新加载众筹列表。
 */
public class EditCrowdFundingCourseActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView tv_start_time;
    private EditText et_address;
    private String uid, courseId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_crowd_funding_course);
        // Empty string when no user is saved; it is sent as is.
        uid = getSharedPreferences("settings", MODE_PRIVATE).getString("uid", "");
        courseId = getIntent().getStringExtra("courseId");
        SystemBar.initSystemBar(this);
        ImageView back = (ImageView) findViewById(R.id.back);
        TextView tv_total_pay = (TextView) findViewById(R.id.tv_total_pay);
        TextView tv_commit = (TextView) findViewById(R.id.tv_commit);
        tv_start_time = (TextView) findViewById(R.id.tv_start_time);
        et_address = (EditText) findViewById(R.id.et_address);
        tv_total_pay.setText("课程价格：" + getIntent().getStringExtra("totalPay"));
        back.setOnClickListener(this);
        tv_start_time.setOnClickListener(this);
        tv_commit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tv_start_time:
                // The current label text is passed as the initial value and tv_start_time as the
                // target, so commit reads the chosen time from that label.
                new DateTimePickDialogUtil(this, tv_start_time.getText().toString(), "开课时间：").dateTimePicKDialog(tv_start_time);
                break;
            case R.id.tv_commit:
                String startTime = tv_start_time.getText().toString().trim();
                String address = et_address.getText().toString().trim();
                // Time is validated before address, and only the first missing field is reported.
                if (startTime.equals("")) {
                    Toast.makeText(this, "请选择开课时间", Toast.LENGTH_SHORT).show();
                } else if (address.equals("")) {
                    Toast.makeText(this, "请输入开课地址", Toast.LENGTH_SHORT).show();
                } else {
                    UIHelper2.showDialogForLoading(this, "加载中...", false);
                    // The dialog shown here is hidden in the PublishCrowdFunding branch of the
                    // callback.
                    RequestClass.PublishCrowdFunding(mInterface, uid, courseId, startTime, address, this);
                }
                break;
        }
    }

    RequestInterface mInterface = new RequestInterface() {
        @Override
        public void onRequestSuccess(String result, String requestName) {
            if (requestName.equals("PublishCrowdFunding")) {
                UIHelper2.hideDialogForLoading();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    Toast.makeText(EditCrowdFundingCourseActivity.this, jsonObject.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                    // On failure the form stays open, so the user can correct it and resubmit.
                    if (jsonObject.getString("ResultFlag").equals("1")) {
                        finish();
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
        // Covers the case where the screen closes before the reply arrives.
        UIHelper2.hideDialogForLoading();
    }
}
