/*
 * An ImageView with only the XML constructor, so it can only be inflated from a layout.
 */
package com.valsazo.qibangyilian.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 帖子和评价里的图片；尺寸由列表适配器按屏幕宽度设置。
 */
public class CustomImageview extends ImageView {

    public CustomImageview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
