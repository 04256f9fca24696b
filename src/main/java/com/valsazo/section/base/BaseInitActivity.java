package com.valsazo.section.base;

import android.os.Bundle;

/**
 * Screen whose layout comes from getLayoutId(); it is set before the subclass's onCreate goes on.
 */
public abstract class BaseInitActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
    }

    protected abstract int getLayoutId();
}
