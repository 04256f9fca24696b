/*
 * Entry screen for the maker feature. The top button routes by login state and user type, and the
 * bottom button shows an explanatory dialog. The uid and UserType are read once from the
 * "settings" preferences when the views are set up, and every later click uses those values.
 */
package com.valsazo.qibangyilian.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.api.SystemBar;
import com.valsazo.qibangyilian.view.AlertDialog;

/**
 * 我的创客
 */

public class PartnerCenterActivity extends AppCompatActivity implements View.OnClickListener {


    private String uidStr;
    private String userType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_partner_center);
        initViews();
    }


    //初始化控件
    private void initViews() {
        SystemBar.initSystemBar(this);
        SharedPreferences setting = getSharedPreferences("settings", MODE_PRIVATE);
        // Both default to "". The top button treats an empty uid as not logged in and compares
        // UserType only when uid is non-empty.
        uidStr = setting.getString("uid", "");
        userType = setting.getString("UserType", "");

        ImageView back = (ImageView) findViewById(R.id.back);
        Button btn_bottom = (Button) findViewById(R.id.btn_bottom);
        Button btn_top = (Button) findViewById(R.id.btn_top);

        back.setOnClickListener(this);
        btn_bottom.setOnClickListener(this);
        btn_top.setOnClickListener(this);

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btn_top:
                // An empty uid opens LoginActivity and closes this screen, so coming back later
                // builds a new instance that reads the preferences again. UserType "0" opens
                // PartnerManageActivity2 with the uid. Any other type, including "", opens
                // PartnerCenterDetailActivity.
                if (uidStr.equals("")) {
                    startActivity(new Intent(this, LoginActivity.class));
                    finish();
                } else if (userType.equals("0")) {
                    Intent intent = new Intent(this, PartnerManageActivity2.class);
                    intent.putExtra("uid", uidStr);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(this, PartnerCenterDetailActivity.class));
                }


                break;
            case R.id.btn_bottom:
                AlertDialog alertDialog = new AlertDialog(this).builder().setTitle("提示")
                        .setMsg("创客是易易部落为部落内用户提供的自主创业系统, 成功申请之后即可拥有开发商户的权利, " +
                                "创客可终生享受所开发商户的利益分成! " +
                                "详情请查看'使用说明'-'通用功能介绍'-'创客功能介绍'\n");
                // The listener body is empty, so pressing the button runs no action of this
                // screen's own.
                alertDialog.setPositiveButton("知道了", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                    }
                }).show();


                break;
        }

    }

}
