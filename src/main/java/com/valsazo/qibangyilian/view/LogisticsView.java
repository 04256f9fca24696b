/*
 * A vertical LinearLayout that, on each setlogisticsAdapter call, rebuilds one row per adapter
 * item in code. Each row has a dot, the item's context text and its time. Row 0 uses the reached
 * colour for dot and text. Later rows use the pending colour for the dot and gray for the text.
 */
package com.valsazo.qibangyilian.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.adapter.LogisticsAdapter;
import com.valsazo.qibangyilian.model.LogisticsData;

import java.util.List;

/**
 * 物流跟踪时间线：每条物流信息一行（圆点、内容、时间），第一条高亮。
 */
public class LogisticsView extends LinearLayout {

    public LogisticsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setlogisticsAdapter(LogisticsAdapter adapter) {
        // Clears earlier rows so repeated calls replace the timeline rather than append to it.
        removeAllViews();
        // The loop bound comes from getCount() but items come from this list, so getCount() must
        // not exceed the list's size.
        List<LogisticsData> data = adapter.getData();
        // 8dp as pixels; at density 2 this is 16 pixels of padding around each row and after each
        // dot.
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        // Every row is created fresh and none are reused, so this suits short lists; an empty
        // adapter leaves the view empty.
        for (int i = 0; i < adapter.getCount(); i++) {
            LogisticsData item = data.get(i);
            // Text colour for both lines of the row: only the first, newest entry is highlighted.
            int color = getResources().getColor(i == 0 ? R.color.node_reached : R.color.gray);

            LinearLayout row = new LinearLayout(getContext());
            row.setOrientation(HORIZONTAL);
            row.setPadding(padding, padding, padding, padding);

            TextView dot = new TextView(getContext());
            dot.setText("●");
            dot.setTextColor(getResources().getColor(i == 0 ? R.color.node_reached : R.color.node_pending));
            dot.setPadding(0, 0, padding, 0);
            row.addView(dot);

            LinearLayout texts = new LinearLayout(getContext());
            texts.setOrientation(VERTICAL);
            TextView context = new TextView(getContext());
            context.setText(item.getContext());
            context.setTextColor(color);
            context.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            TextView time = new TextView(getContext());
            time.setText(item.getTime());
            time.setTextColor(color);
            time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            texts.addView(context);
            texts.addView(time);
            row.addView(texts);

            // Rows are added in adapter order, so the list's first item is the top of the
            // timeline.
            addView(row);
        }
    }
}
