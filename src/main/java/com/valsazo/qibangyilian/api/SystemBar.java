package com.valsazo.qibangyilian.api;

import android.app.Activity;

import com.valsazo.qibangyilian.R;

/**
 * Status bar tint of the screens.
 */
public class SystemBar {

    /**
     * Colours the status bar in the navigation colour, as HXsetingActivity does (minSdk is 21, so
     * the window can always colour it).
     */
    public static void initSystemBar(Activity activity) {
        activity.getWindow().setStatusBarColor(activity.getResources().getColor(R.color.theme_daohang_color));
    }
}
