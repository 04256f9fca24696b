/*
 * Draws a small rounded counter over another view. The constructor sets padding, text size and a
 * rounded GradientDrawable background, and keeps the label hidden. show() wraps the target in a
 * FrameLayout once. After that, setBadgePosition swaps the label's gravity in place, while the
 * color setter only recolors the shared background.
 */
package com.valsazo.qibangyilian.tool;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 角标：贴在目标控件的一角显示数字。
 * show() 时把目标控件放进一个同样大小的 FrameLayout，角标叠在它上面。
 * 位置：1 左上，2 右上，3 左下，4 右下，5 居中；其他值按右上处理。
 */
public class BadgeView extends TextView {

    /**
     * Position codes accepted by setBadgePosition; badgeLayoutParams maps each one to a
     * FrameLayout gravity.
     */
    private static final int POSITION_TOP_LEFT = 1;
    private static final int POSITION_TOP_RIGHT = 2;
    private static final int POSITION_BOTTOM_LEFT = 3;
    private static final int POSITION_BOTTOM_RIGHT = 4;
    private static final int POSITION_CENTER = 5;

    private View target;
    private int badgePosition = POSITION_TOP_RIGHT;
    private GradientDrawable badgeBackground;
    /**
     * Set only after the target was actually wrapped, so wrapping happens at most once per badge.
     */
    private boolean attached;

    public BadgeView(Context context, View target) {
        super(context);
        this.target = target;
        // Padding and corner radius are given in dp and scaled here: at density 2, padding is 10
        // px sideways and 2 px up and down, and the radius is 16 px.
        float density = context.getResources().getDisplayMetrics().density;
        int padH = (int) (5 * density);
        int padV = (int) (1 * density);
        setPadding(padH, padV, padH, padV);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        setGravity(Gravity.CENTER);
        badgeBackground = new GradientDrawable();
        badgeBackground.setCornerRadius(8 * density);
        setBackgroundDrawable(badgeBackground);
        setVisibility(View.GONE);
    }

    public void setBadgePosition(int position) {
        badgePosition = position;
        // Before attachment the new position is only stored, and it is read when the badge is
        // first added.
        if (attached) {
            setLayoutParams(badgeLayoutParams());
        }
    }

    public void setBadgeBackgroundColor(int color) {
        // Recolors the drawable already set as background, so the change needs only a redraw, not
        // a new background.
        badgeBackground.setColor(color);
        invalidate();
    }

    public void show() {
        if (!attached) {
            // If the target has no parent yet, nothing is wrapped and the flag stays false, so a
            // later show() tries again.
            attachToTarget();
        }
        setVisibility(View.VISIBLE);
    }

    private void attachToTarget() {
        ViewGroup parent = (ViewGroup) target.getParent();
        if (parent == null) {
            return;
        }
        // The container takes the target's old index and layout params, so the parent lays it out
        // exactly where the target was.
        int index = parent.indexOfChild(target);
        ViewGroup.LayoutParams lp = target.getLayoutParams();
        parent.removeView(target);
        FrameLayout container = new FrameLayout(getContext());
        parent.addView(container, index, lp);
        container.addView(target, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Added after the target, so the label is drawn above it.
        container.addView(this, badgeLayoutParams());
        attached = true;
    }

    private FrameLayout.LayoutParams badgeLayoutParams() {
        int gravity;
        switch (badgePosition) {
            case POSITION_TOP_LEFT:
                gravity = Gravity.LEFT | Gravity.TOP;
                break;
            case POSITION_BOTTOM_LEFT:
                gravity = Gravity.LEFT | Gravity.BOTTOM;
                break;
            case POSITION_BOTTOM_RIGHT:
                gravity = Gravity.RIGHT | Gravity.BOTTOM;
                break;
            case POSITION_CENTER:
                gravity = Gravity.CENTER;
                break;
            default:
                gravity = Gravity.RIGHT | Gravity.TOP;
                break;
        }
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, gravity);
    }
}
