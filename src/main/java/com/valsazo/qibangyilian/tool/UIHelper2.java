/*
 * Keeps at most one loading dialog in a static field; every show variant funnels into the
 * three-argument one.
 */
package com.valsazo.qibangyilian.tool;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.valsazo.qibangyilian.R;

/**
 * 全局唯一的加载对话框：显示新的之前先关掉旧的，hideDialogForLoading 关掉当前这个
 */
public class UIHelper2 {

    private static final String DEFAULT_MSG = "加载中...";

    /**
     * Holds the dialog, and through it the Activity, until hideDialogForLoading clears it.
     */
    private static Dialog mLoadingDialog;

    public static void showDialogForLoading(Activity context) {
        showDialogForLoading(context, DEFAULT_MSG, false);
    }

    public static void showDialogForLoading(Activity context, boolean cancelable) {
        showDialogForLoading(context, DEFAULT_MSG, cancelable);
    }

    public static void showDialogForLoading(Activity context, String msg, boolean cancelable) {
        // Closing the previous dialog first keeps only one on screen and in the field.
        hideDialogForLoading();
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
        TextView tv_msg = (TextView) view.findViewById(R.id.tv_loading_msg);
        tv_msg.setText(msg);
        mLoadingDialog = new Dialog(context);
        // Must precede setContentView, since window features cannot be requested after content is
        // set.
        mLoadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mLoadingDialog.setCancelable(cancelable);
        // Touches outside never close it; when cancelable, only the back key does.
        mLoadingDialog.setCanceledOnTouchOutside(false);
        mLoadingDialog.setContentView(view);
        mLoadingDialog.show();
    }

    public static void hideDialogForLoading() {
        if (mLoadingDialog != null) {
            if (mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
            }
            // Cleared even if already dismissed, so repeated calls do nothing.
            mLoadingDialog = null;
        }
    }
}
