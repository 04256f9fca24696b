// Small working replacement of the shizhefei ViewPagerIndicator library, written for this project
// from its callers: gives the tab texts the selected or unselected size (sp) and colour, blended
// while the pager is dragged between two tabs.
package com.shizhefei.view.indicator.transition;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class OnTransitionTextListener {

    private final float selectSize;
    private final float unSelectSize;
    private final int selectColor;
    private final int unSelectColor;

    public OnTransitionTextListener(float selectSize, float unSelectSize, int selectColor, int unSelectColor) {
        this.selectSize = selectSize;
        this.unSelectSize = unSelectSize;
        this.selectColor = selectColor;
        this.unSelectColor = unSelectColor;
    }

    /**
     * Styles the text of one tab; selectPercent is 1 for the selected tab, 0 for the others and in
     * between while the pager moves between two tabs.
     */
    public void onTransition(View tabItemView, int position, float selectPercent) {
        TextView textView = findTextView(tabItemView);
        if (textView == null) {
            return;
        }
        textView.setTextSize(unSelectSize + (selectSize - unSelectSize) * selectPercent);
        textView.setTextColor(blend(unSelectColor, selectColor, selectPercent));
    }

    private static TextView findTextView(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findTextView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static int blend(int from, int to, float percent) {
        int a = mix(from >>> 24, to >>> 24, percent);
        int r = mix((from >> 16) & 0xff, (to >> 16) & 0xff, percent);
        int g = mix((from >> 8) & 0xff, (to >> 8) & 0xff, percent);
        int b = mix(from & 0xff, to & 0xff, percent);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    private static int mix(int from, int to, float percent) {
        return Math.round(from + (to - from) * percent);
    }
}
