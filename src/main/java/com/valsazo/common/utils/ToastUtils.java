package com.valsazo.common.utils;

import android.widget.Toast;

import com.valsazo.qibangyilian.tool.MyApplication;

/**
 * Short toasts for the chat screens, shown on the application context.
 */
public class ToastUtils {

    public static void showToast(String message) {
        Toast.makeText(MyApplication.getinstance(), message, Toast.LENGTH_SHORT).show();
    }
}
