/*
 * A MyGridView under another name, inheriting its measure-all-rows behaviour unchanged.
 */
package com.valsazo.qibangyilian.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 与 MyGridView 相同的不滚动 GridView（分类页的子类别格子）。
 */
public class GridViewForScrollView extends MyGridView {

    public GridViewForScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
