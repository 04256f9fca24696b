/*
 * Plain EditText with only the constructor the layout inflater calls, taking its attributes from
 * XML.
 */
package com.valsazo.qibangyilian.tool;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 搜索输入框（布局 activity_train_teacher 里用到）
 */
public class MyEditText extends EditText {

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
