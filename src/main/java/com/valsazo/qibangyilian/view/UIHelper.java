/*
 * Passes show and hide calls for the loading dialog straight through to UIHelper2 with the same
 * arguments.
 */
package com.valsazo.qibangyilian.view;

import android.app.Activity;

import com.valsazo.qibangyilian.tool.UIHelper2;

/**
 * 旧的加载对话框入口，交给 tool.UIHelper2 的同一个对话框
 */
public class UIHelper {

    public static void showDialogForLoading(Activity context, String msg, boolean cancelable) {
        UIHelper2.showDialogForLoading(context, msg, cancelable);
    }

    public static void hideDialogForLoading() {
        UIHelper2.hideDialogForLoading();
    }
}
