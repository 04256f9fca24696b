package com.valsazo.qibangyilian.ui;

import android.app.Activity;
import android.os.Bundle;

import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.api.SystemBar;

/**
 * 标准页面,作为父类
 *
 */
public abstract class BaseActivity extends Activity {

    /**
     * Layout and system bar come first; each screen calls initViews, then initEvents, once it has
     * set its own layout, so listeners attach to views that already exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        SystemBar.initSystemBar(this);
    }

    /**
     * 创建组件的方法
     */
    protected abstract void initViews();

    /**
     * 创建事件监听的方法
     */
    protected abstract void initEvents();
}
