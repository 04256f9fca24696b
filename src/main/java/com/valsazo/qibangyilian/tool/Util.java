/*
 * Converts dp to pixels using a density shared statically across instances.
 */
package com.valsazo.qibangyilian.tool;

import android.content.Context;

/**
 * 地图工具的屏幕参数：创建时记下屏幕密度，聚合距离和聚合图标以 dp 计
 */
public class Util {
    private static float density = 1f;

    public Util(Context context) {
        // Until a Util is created, dp2px uses density 1.
        density = context.getResources().getDisplayMetrics().density;
    }

    public static int dp2px(float dp) {
        return Math.round(dp * density);
    }
}
