/*
 * Sizes an ImageView so its height follows the drawable's aspect ratio. The width comes from
 * normal measuring, and only the height is rescaled.
 */
package com.valsazo.qibangyilian.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 按图片宽高比显示的 ImageView：宽度由布局决定，高度按图片比例算出。
 */
public class RatioImageView extends ImageView {

    public RatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Drawable drawable = getDrawable();
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            int width = getMeasuredWidth();
            // The multiply comes before the integer divide to keep precision. A 300-pixel-wide
            // view showing a 400×200 drawable gets 300*200/400 = 150.
            int height = width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth();
            setMeasuredDimension(width, height);
        }
    }
}
