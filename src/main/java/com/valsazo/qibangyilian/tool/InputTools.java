/*
 * Shows or hides the soft keyboard for one view through InputMethodManager.
 */
package com.valsazo.qibangyilian.tool;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘开关：status 为 "open" 时给该控件弹出键盘，否则收起
 */
public class InputTools {

    public void KeyBoard(View view, String status) {
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if ("open".equals(status)) {
            // The view takes focus first, since the keyboard is shown for the focused view.
            view.requestFocus();
            imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        } else {
            // Hiding needs only the window token, so the view need not have focus; any status
            // other than "open" also hides.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
