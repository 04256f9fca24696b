// Small working replacement of the Android-PickerView library, written for this project from its
// callers: the settings that OptionsPickerBuilder collects for OptionsPickerView.
package com.bigkoo.pickerview.configure;

import android.content.Context;
import android.graphics.Color;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

public class PickerOptions {
    public Context context;
    public OnOptionsSelectListener optionsSelectListener;
    public String titleText = "";
    public int dividerColor = Color.LTGRAY;
    public int textColorCenter = Color.BLACK;
    public int textColorOut = 0xFFA8A8A8;
    /** Item text size in sp. */
    public int contentTextSize = 18;
    public boolean isDialog;
}
