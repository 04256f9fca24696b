/*
 * Shows a titled screen whose WebView loads a resource page for the signed-in user, passing the
 * uid kept under "uid" in the "settings" preferences as the UID query value. onCreate inflates the
 * layout and hands off to iniview, which styles the status bar, reads the uid, binds the views and
 * starts the load; onClick only reacts to the back icon.
 */
package com.valsazo.qibangyilian.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.taobao.windvane.config.GlobalConfig;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.valsazo.qibangyilian.R;

public class DaziyuanActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView back;
    private WebView wv_web;
    private TextView tv_tittle;
    private SharedPreferences setting;
    private String uid;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daziyuan);
        iniview();
    }

    private void iniview() {
        // Coloring the status bar needs Lollipop; KitKat can only make it translucent, and older
        // versions keep the default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 设置状态栏颜色
            getWindow().setStatusBarColor(getResources().getColor(R.color.theme_daohang_color));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setting = GlobalConfig.context.getSharedPreferences("settings", Context.MODE_PRIVATE);
        // A missing uid gives an empty string, so the page is still requested, just with an empty
        // UID value.
        uid=setting.getString("uid","");
         back=(ImageView)findViewById(R.id.back);
         tv_tittle=(TextView)findViewById(R.id.tv_tittle);
        wv_web=(WebView)findViewById(R.id.wv_web);
        tv_tittle.setText("大资源");
        back.setOnClickListener(this);
        wv_web.loadUrl("http://www.shop.example/webview/GreatResource.aspx?UID="+uid);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }
}
