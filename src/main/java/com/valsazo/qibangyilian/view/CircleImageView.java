/*
 * Draws the image clipped to the largest circle centred in the view, then strokes a 2dp ring
 * (white unless setBorderColor changes it) just inside that circle's edge.
 */
package com.valsazo.qibangyilian.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片（头像、支付方式图标），带一圈边框，边框颜色由 setBorderColor 设置。
 */
public class CircleImageView extends ImageView {

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clipPath = new Path();
    private final float borderWidth;

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // At density 3 this is 6 pixels.
        borderWidth = 2 * getResources().getDisplayMetrics().density;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setColor(Color.WHITE);
    }

    public void setBorderColor(int borderColor) {
        borderPaint.setColor(borderColor);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // A 100x80 view gives centre (50, 40) and radius 40, so non-square views get a circle
        // fitted to the shorter side.
        float radius = Math.min(cx, cy);
        clipPath.reset();
        clipPath.addCircle(cx, cy, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
        // The ring is drawn after restore so it is not clipped. With radius 40 and width 6 it is
        // centred at 37 and covers 34 to 40, so its outer edge meets the clip circle.
        canvas.drawCircle(cx, cy, radius - borderWidth / 2, borderPaint);
    }
}
