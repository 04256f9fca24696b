package com.valsazo.qibangyilian.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.testing.AppLauncher;
import com.valsazo.qibangyilian.testing.StandInRule;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Steps the job tests share on the screens: the main screen reached from the launcher and its tabs,
 * finding and tapping what the user sees (texts, list rows, grid entries, the dialog a screen shows),
 * the pay-password pad of the latest popup and the latest toast.
 */
public final class JobScreens {

    private JobScreens() {
    }

    /** The screen the launcher leads to, following each screen it starts (the main screen for a returning user). */
    public static Activity mainScreen() {
        return AppLauncher.follow(AppLauncher.launch(), 1000);
    }

    /** The main screen, reached from the launcher as a returning user, with tab tabId chosen. */
    public static Activity mainTab(int tabId) {
        return choose(mainScreen(), tabId);
    }

    /**
     * The main screen that the launcher starts, with tab tabId chosen, kept as a controller so that a
     * test can take it through its lifecycle (pause and resume it).
     */
    public static ActivityController<MainActivity> mainController(int tabId) {
        Activity start = AppLauncher.launch();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        Intent next = shadowOf(start).getNextStartedActivity();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        choose(main.get(), tabId);
        return main;
    }

    private static <A extends Activity> A choose(A main, int tabId) {
        ((RadioButton) main.findViewById(tabId)).performClick();
        idleBriefly();
        return main;
    }

    /**
     * The main screen at its Mine tab, once the tab has built its grids from the two account answers
     * (GetMyAccountInfo, then GetUserInfoByIDs) that the test serves.
     */
    public static Activity mineTab(StandInRule server) {
        Activity main = mainTab(R.id.rb_mine);
        server.waitUntil(() -> shown(main, "关于我们") != null);
        return main;
    }

    /** Main screen, Mine tab, then the screen that item of its order grid opens (0 orders, 2 addresses). */
    public static Activity openFromMine(int item) {
        Activity main = mainTab(R.id.rb_mine);
        GridView grid = (GridView) main.findViewById(R.id.gv_myorder);
        grid.performItemClick(grid.getChildAt(item), item, item);
        return AppLauncher.next(main, 10);
    }

    /** The page (fragment) of the activity that is not hidden. */
    public static Fragment visiblePage(Activity activity) {
        for (Fragment page : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (!page.isHidden() && page.isAdded()) {
                return page;
            }
        }
        return null;
    }

    /** Runs what the main looper has due now. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleBriefly() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** The shown view whose text is exactly text, under root; null when there is none. */
    public static TextView shown(View root, String text) {
        if (!root.isShown()) {
            return null;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = shown(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static TextView shown(Activity activity, String text) {
        return shown(activity.getWindow().getDecorView(), text);
    }

    /** Whether some shown text under root contains part. */
    public static boolean shows(View root, String part) {
        if (!root.isShown()) {
            return false;
        }
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(part)) {
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), part)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean shows(Activity activity, String part) {
        return shows(activity.getWindow().getDecorView(), part);
    }

    /** Every text under a view, each followed by "|". */
    public static String textsOf(View v) {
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

    /** The text of the text view id under root; "" while root or the view is not there. */
    public static String text(View root, int id) {
        View view = root == null ? null : root.findViewById(id);
        return view == null ? "" : ((TextView) view).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The views of a type under root, in the order they are drawn (none looked for inside one found). */
    public static <T extends View> List<T> all(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(all(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    /** The first view of a type under root, or null. */
    public static <T extends View> T first(View root, Class<T> type) {
        List<T> found = all(root, type);
        return found.isEmpty() ? null : found.get(0);
    }

    /** Clicks the shown view with exactly this text under root (a screen's or a dialog's window). */
    public static void click(View root, String text) {
        TextView view = shown(root, text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" shown");
        }
        view.performClick();
    }

    /** Clicks the shown view with exactly this text on the activity's screen. */
    public static void click(Activity activity, String text) {
        TextView view = shown(activity, text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" on " + activity.getClass().getSimpleName());
        }
        view.performClick();
    }

    /**
     * Taps what holds this text the way a finger would: the nearest enclosing view that listens for
     * clicks (a list row's part, say).
     */
    public static void tap(Activity activity, String text) {
        View view = shown(activity, text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" on " + activity.getClass().getSimpleName());
        }
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** Drags a pull-to-refresh list down from its top and lets go, as a user's pull-down. */
    public static void pullDown(View list) {
        idle();
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        for (int y = 30; y <= 1500; y += 60) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 1500, 0));
    }

    /** The list inside a pull-to-refresh list. */
    public static ListView rows(View root, int id) {
        return ((PullToRefreshListView) root.findViewById(id)).getRefreshableView();
    }

    public static ListView rows(Activity screen, int id) {
        return rows(screen.getWindow().getDecorView(), id);
    }

    /** The rows of data a list holds, its header and footer rows apart. */
    public static int dataRows(ListView list) {
        return list.getAdapter() == null ? 0
                : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The shown row of a list that holds a text. */
    public static View row(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (textsOf(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text + " in " + textsOf(list));
    }

    /** Taps the shown row that holds a text. */
    public static void tapRow(ListView list, String text) {
        View row = row(list, text);
        list.performItemClick(row, list.getFirstVisiblePosition() + list.indexOfChild(row), 0);
    }

    /** The view of item position as the user sees it when scrolled to (position counts a list's headers). */
    public static View itemView(AdapterView<?> list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** Clicks item position of an adapter view as a user's tap does. */
    public static void clickItem(Activity activity, int viewId, int position) {
        clickItem((AdapterView<?>) activity.findViewById(viewId), position);
    }

    public static void clickItem(AdapterView<?> list, int position) {
        list.performItemClick(itemView(list, position), position, list.getAdapter().getItemId(position));
    }

    /** Taps the grid entry (a MyGridAdapter item) with this label on the activity's screen. */
    public static void clickGridItem(Activity activity, String label) {
        TextView item = shown(activity, label);
        if (item == null) {
            throw new AssertionError("no grid entry \"" + label + "\"");
        }
        View cell = item;
        while (!(cell.getParent() instanceof AdapterView)) {
            cell = (View) cell.getParent();
        }
        AdapterView<?> grid = (AdapterView<?>) cell.getParent();
        int position = grid.getPositionForView(cell);
        grid.performItemClick(cell, position, grid.getItemIdAtPosition(position));
    }

    /**
     * Taps a field that opens a list picker and takes the choice at position, tapping again (as a
     * user would) until the picker holds its choices.
     */
    public static void pick(StandInRule server, Activity screen, int field, int position) {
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
        idle();
    }

    /** Whether the latest dialog is showing (a screen's loading dialog while its answer is awaited). */
    public static boolean dialogShows() {
        Dialog latest = ShadowDialog.getLatestDialog();
        return latest != null && latest.isShowing();
    }

    /** Whether no loading dialog (UIHelper2's) is showing: the screen has its answer. */
    public static boolean loaded() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.tv_loading_msg) != null) {
                return false;
            }
        }
        return true;
    }

    /** Whether a showing dialog shows this text. */
    public static boolean hasDialog(String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && shown(dialog.getWindow().getDecorView(), text) != null) {
                return true;
            }
        }
        return false;
    }

    /** The showing dialog, newest first, whose window holds a view with this text. */
    public static Dialog dialogWith(String text) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog dialog = shown.get(i);
            if (dialog.isShowing() && shown(dialog.getWindow().getDecorView(), text) != null) {
                return dialog;
            }
        }
        throw new AssertionError("no dialog shows \"" + text + "\"");
    }

    /** Clicks the button with this text in the showing dialog that has it. */
    public static void clickInDialog(String text) {
        shown(dialogWith(text).getWindow().getDecorView(), text).performClick();
        idleBriefly();
    }

    /** The latest popup window the app showed. */
    public static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Waits until the latest popup is one other than not, and showing; answers it. */
    public static PopupWindow waitForPopup(StandInRule server, PopupWindow not) {
        server.waitUntil(() -> {
            PopupWindow latest = popup();
            return latest != null && latest != not && latest.isShowing();
        });
        return popup();
    }

    /** Types a password on the pay-password pad (view.PasswordView) of the latest popup; answers that popup. */
    public static PopupWindow typePassword(String digits) {
        PopupWindow pad = popup();
        typePassword(pad, digits);
        return pad;
    }

    /** Types a password on the pay-password pad (view.PasswordView) of a popup. */
    public static void typePassword(PopupWindow popup, String digits) {
        GridView keys = (GridView) popup.getContentView().findViewById(R.id.pwd_keys);
        String order = "123456789_0";
        for (char digit : digits.toCharArray()) {
            int position = order.indexOf(digit);
            keys.performItemClick(keys.getChildAt(position), position, position);
        }
        idle();
    }

    /**
     * The text of the latest toast: the app's own toasts set it, utilcode's ToastUtils shows it in
     * the toast's own view.
     */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        String text = ShadowToast.getTextOfLatestToast();
        if ((text == null || text.isEmpty()) && toast.getView() != null) {
            TextView shown = first(toast.getView(), TextView.class);
            return shown == null ? null : shown.getText().toString();
        }
        return text;
    }
}
