/*
 * A LinearLayoutManager whose vertical scrolling can be switched off at run time while keeping the
 * default vertical layout.
 */
package com.valsazo.qibangyilian.view;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * 可关闭竖向滚动的 LinearLayoutManager（RecyclerView 放在可滚动的外层里时用）。
 */
public class CustomLinearLayoutManager extends LinearLayoutManager {

    private boolean isScrollEnabled = true;

    public CustomLinearLayoutManager(Context context) {
        super(context);
    }

    public void setScrollEnabled(boolean flag) {
        this.isScrollEnabled = flag;
    }

    @Override
    public boolean canScrollVertically() {
        // Both conditions must hold, so disabling wins and enabling cannot force scrolling when
        // the base manager would not scroll.
        return isScrollEnabled && super.canScrollVertically();
    }
}
