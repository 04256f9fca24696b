package com.valsazo.qibangyilian.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valsazo.qibangyilian.testing.StandInRule;

import org.robolectric.shadows.ShadowDialog;

/** What the job tests read and tap on a screen: the texts shown, list rows, a view by its words. */
final class JobViews {

    private JobViews() {
    }

    /** The list inside a pull-to-refresh list. */
    static ListView rows(Activity screen, int id) {
        return ((PullToRefreshListView) screen.findViewById(id)).getRefreshableView();
    }

    /** The rows of data a list holds, its header and footer rows apart. */
    static int dataRows(ListView list) {
        return list.getAdapter() == null ? 0
                : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Taps the shown row that holds a text. */
    static void tapRow(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (textsOf(list.getChildAt(i)).contains(text)) {
                list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, 0);
                return;
            }
        }
        throw new AssertionError("no row " + text + " in " + textsOf(list));
    }

    /** Every text under a view, each followed by "|". */
    static String textsOf(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText() + "|";
        }
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(textsOf(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    /**
     * Taps a field that opens a list picker and takes the choice at position, tapping again (as a
     * user would) until the picker holds its choices.
     */
    static void pick(StandInRule server, Activity screen, int field, int position) {
        final android.app.AlertDialog[] picker = new android.app.AlertDialog[1];
        server.waitUntil(() -> {
            screen.findViewById(field).performClick();
            picker[0] = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
            if (picker[0].getListView().getCount() > position) {
                return true;
            }
            picker[0].dismiss();
            return false;
        });
        picker[0].getListView().performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the view under root whose text is exactly text. */
    static void clickText(View root, String text) {
        if (!tryClick(root, text)) {
            throw new AssertionError("no " + text);
        }
    }

    private static boolean tryClick(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (tryClick(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
