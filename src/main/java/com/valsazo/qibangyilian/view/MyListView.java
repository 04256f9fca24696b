/*
 * A NoScrollListView under another name, keeping its full-height measuring.
 */
package com.valsazo.qibangyilian.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 与 NoScrollListView 相同的不滚动 ListView（确认订单里的商品列表）。
 */
public class MyListView extends NoScrollListView {

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
