/*
 * A ViewPager that treats an IllegalArgumentException from its own touch interception as "do not
 * intercept" instead of letting it crash the app.
 */
package com.valsazo.qibangyilian.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 放可缩放图片（PhotoView）的 ViewPager：缩放手势中多指事件可能让 ViewPager 抛出
 * IllegalArgumentException（pointerIndex out of range），此时不拦截该事件。
 */
public class HackyViewPager extends ViewPager {

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // Returning false leaves the event with the child view, so the zoom gesture continues
            // and the page does not swipe.
            return false;
        }
    }
}
