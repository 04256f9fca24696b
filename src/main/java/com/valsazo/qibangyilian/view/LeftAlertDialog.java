/*
 * An AlertDialog whose message text is left-aligned; all other behaviour is inherited.
 */
package com.valsazo.qibangyilian.view;

import android.content.Context;
import android.view.Gravity;

/**
 * 与 AlertDialog 相同的提示对话框，内容左对齐（适合多行说明）。
 */
public class LeftAlertDialog extends AlertDialog {

    public LeftAlertDialog(Context context) {
        super(context);
    }

    @Override
    public LeftAlertDialog builder() {
        super.builder();
        // Must follow super.builder(), because txt_msg is assigned only there.
        txt_msg.setGravity(Gravity.LEFT);
        return this;
    }
}
