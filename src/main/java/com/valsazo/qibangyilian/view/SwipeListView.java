/*
 * Lets a ListView row slide left to reveal a fixed-width button, then snaps it open or shut when
 * the finger lifts. On a down event, onInterceptTouchEvent records the position and row through
 * startTouch. Once checkSwipe sees a mainly sideways move, the list takes the gesture.
 * onTouchEvent then scrolls that row's content, and on release it chooses showRightView or
 * hideRightView. shownView records the one open row, so a touch on another row closes it first.
 */
package com.valsazo.qibangyilian.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * 可左滑显示右侧按钮（删除）的 ListView。
 * 每行是横向布局：内容占满列表宽度，右侧按钮宽 getRightViewWidth()，排在屏幕外。
 * 向左滑过按钮宽度的一半时整行左移、露出按钮，否则弹回；同一时间只有一行露出按钮，
 * 按下别的行时已露出的行收回。deleteItem(row) 在删除该行数据前把它收回。
 */
public class SwipeListView extends ListView {

    /** 右侧按钮宽度（dp） */
    private static final int RIGHT_VIEW_WIDTH_DP = 80;

    private final int rightViewWidth;
    private final int touchSlop;

    private float downX;
    private float downY;
    /** 按下时手指下的行 */
    private View touchedView;
    /** 滑动开始时该行已左移的距离 */
    private int startScrollX;
    private boolean swiping;
    /** 当前露出右侧按钮的行 */
    private View shownView;

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converts 80 dp to pixels, rounding to the nearest pixel. At density 2.0 this gives 160,
        // and at 1.5 it gives 120.
        rightViewWidth = (int) (RIGHT_VIEW_WIDTH_DP * getResources().getDisplayMetrics().density + 0.5f);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public int getRightViewWidth() {
        return rightViewWidth;
    }

    /**
     * 收回该行的右侧按钮（删除该行数据之前调用）。
     */
    public void deleteItem(View view) {
        if (view != null) {
            hideRightView(view);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            startTouch(ev);
        } else if (action == MotionEvent.ACTION_MOVE && checkSwipe(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Read before checkSwipe, which sets swiping on the first qualifying move, so the
                // cancel below is sent once per swipe.
                boolean wasSwiping = swiping;
                if (checkSwipe(ev)) {
                    if (!wasSwiping) {
                        // 列表自身已收到按下事件：取消它，免得当作点击或长按
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.onTouchEvent(cancel);
                        cancel.recycle();
                    }
                    // A leftward drag makes downX - x positive, which opens the row further from
                    // where it started. The result is clamped to 0..rightViewWidth: starting at 0
                    // and moving 50 px left with a width of 160 gives 50.
                    int scrollX = startScrollX + (int) (downX - ev.getX());
                    touchedView.scrollTo(Math.max(0, Math.min(rightViewWidth, scrollX)), 0);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    swiping = false;
                    // Opens when the row is more than half revealed. With a width of 160, a scroll
                    // of 81 opens the row and 80 closes it.
                    if (touchedView.getScrollX() > rightViewWidth / 2) {
                        showRightView(touchedView);
                    } else {
                        hideRightView(touchedView);
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void startTouch(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        swiping = false;
        int position = pointToPosition((int) downX, (int) downY);
        // Child views exist only for visible rows, so the adapter position becomes a child index
        // by subtracting the first visible position. A touch outside any row leaves touchedView
        // null, and then no swipe can start.
        touchedView = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
        if (shownView != null && shownView != touchedView) {
            hideRightView(shownView);
        }
    }

    /** 横向移动超过 touchSlop 且大于纵向移动时开始滑动该行 */
    private boolean checkSwipe(MotionEvent ev) {
        if (swiping) {
            return true;
        }
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        if (touchedView != null && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
            swiping = true;
            startScrollX = touchedView.getScrollX();
            // Once the row swipe has begun, ancestors are asked not to take the gesture.
            getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        }
        return false;
    }

    private void showRightView(View view) {
        view.scrollTo(rightViewWidth, 0);
        shownView = view;
    }

    private void hideRightView(View view) {
        view.scrollTo(0, 0);
        // shownView is cleared only when it is this row, so hiding some other row keeps track of
        // the open one.
        if (shownView == view) {
            shownView = null;
        }
    }
}
