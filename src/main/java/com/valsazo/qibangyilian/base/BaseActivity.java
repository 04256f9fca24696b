package com.valsazo.qibangyilian.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.api.SystemBar;

/**
 * Template of a screen with a title bar (iv_back, tv_title in its layout): the layout, the system
 * bar, then initView, initData and initListener.
 */
public abstract class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(intiLayout());
        SystemBar.initSystemBar(this);
        initView();
        initData();
        initListener();
    }

    public abstract int intiLayout();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initListener();

    /**
     * The title bar's back button closes the screen.
     */
    protected void setBackBtn() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    protected void setTitle(String title) {
        ((TextView) findViewById(R.id.tv_title)).setText(title);
    }
}
