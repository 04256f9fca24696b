/*
 * Shows a settings layout and colors the status bar to match the app's theme.
 */
package com.valsazo.qibangyilian.ui;

import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import com.valsazo.qibangyilian.R;
import com.valsazo.section.base.BaseActivity;

public class HXsetingActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h_xseting);
        iniit();
    }


    private void iniit() {
        // On API 21 and above, the status bar takes theme_daohang_color. On API 19–20 it is only
        // made translucent, and older versions are left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //状态栏颜色
            getWindow().setStatusBarColor(getResources().getColor(R.color.theme_daohang_color));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
