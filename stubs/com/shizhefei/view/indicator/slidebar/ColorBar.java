// Small working replacement of the shizhefei ViewPagerIndicator library, written for this project
// from its callers: the solid bar that ScrollIndicatorView draws under the selected tab.
package com.shizhefei.view.indicator.slidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

public class ColorBar {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int height;

    /** A bar of the given colour, height pixels thick. */
    public ColorBar(Context context, int color, int height) {
        this.height = height;
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    /** Draws the bar from left to right along the bottom edge. */
    public void draw(Canvas canvas, float left, float right, float bottom) {
        canvas.drawRect(left, bottom - height, right, bottom, paint);
    }
}
