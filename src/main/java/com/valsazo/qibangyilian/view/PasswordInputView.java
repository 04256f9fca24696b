/*
 * An EditText limited to digit entry in password form and capped at six characters.
 */
package com.valsazo.qibangyilian.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 支付密码输入框：只收数字、以圆点显示，最多六位（与 PasswordView 相同）。
 */
public class PasswordInputView extends EditText {

    /** 支付密码位数 */
    private static final int PASSWORD_LENGTH = 6;

    public PasswordInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The number-password variation gives a numeric keyboard and masks the entered digits.
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // This replaces any filters set in XML; typed or pasted characters past the sixth are
        // dropped.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(PASSWORD_LENGTH)});
    }
}
