/*
 * Clamps an integer progress to 0–100 and draws it as a pending-colour track, a reached-colour
 * segment over it and five evenly spaced circles. Each circle is filled once its node counts as
 * reached. Progress and the reached node are stored separately, so setProgressOnly can move the
 * line without changing which circles are filled; onDraw reads both.
 */
package com.valsazo.qibangyilian.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.valsazo.qibangyilian.R;

/**
 * 带节点的进度条（任务中心的当日进度）：进度 0 到 100，节点在 0、25、50、75、100。
 * setProgressAndIndex 同时更新进度和已到达的节点，setProgressOnly 只移动进度。
 */
public class NodeProgressBar extends View {

    private static final int MAX = 100;
    private static final int NODE_COUNT = 5;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private int progress;
    /** 已到达的最后一个节点，-1 为尚未到达 */
    private int nodeIndex = -1;

    public NodeProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
    }

    public void setProgressAndIndex(int progress) {
        setProgressOnly(progress);
        // Uses the clamped value and integer division. Progress 60 gives 60*4/100 = 2, so nodes
        // 0–2 fill; only 100 reaches node 4.
        nodeIndex = this.progress * (NODE_COUNT - 1) / MAX;
        invalidate();
    }

    public void setProgressOnly(int progress) {
        this.progress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 24dp plus vertical padding, but resolveSize lets an exact or smaller height
        // from the parent win.
        int height = resolveSize((int) (24 * density) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = 6 * density;
        // The track is inset by the circle radius so the end nodes are not clipped at the view's
        // edges.
        float left = getPaddingLeft() + radius;
        float right = getWidth() - getPaddingRight() - radius;
        float cy = getHeight() / 2f;
        // Float arithmetic: with a 400px track and progress 30, the filled part ends 120px past
        // left.
        float reachedX = left + (right - left) * progress / MAX;

        paint.setStrokeWidth(3 * density);
        paint.setColor(getResources().getColor(R.color.node_pending));
        canvas.drawLine(left, cy, right, cy, paint);
        paint.setColor(getResources().getColor(R.color.node_reached));
        canvas.drawLine(left, cy, reachedX, cy, paint);

        for (int i = 0; i < NODE_COUNT; i++) {
            // Node i sits at i/4 of the track, matching the 25-point steps used to compute
            // nodeIndex.
            float x = left + (right - left) * i / (NODE_COUNT - 1);
            paint.setColor(getResources().getColor(i <= nodeIndex ? R.color.node_reached : R.color.node_pending));
            canvas.drawCircle(x, cy, radius, paint);
        }
    }
}
