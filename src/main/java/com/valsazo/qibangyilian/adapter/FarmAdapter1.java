package com.valsazo.qibangyilian.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

/**
 * The same tab pages as FarmAdapter, under the name SelectProductTypeActivity uses.
 */
public class FarmAdapter1 extends FarmAdapter {

    public FarmAdapter1(Context context, FragmentManager fragmentManager, List<Fragment> fragments, String[] titles) {
        super(context, fragmentManager, fragments, titles);
    }
}
