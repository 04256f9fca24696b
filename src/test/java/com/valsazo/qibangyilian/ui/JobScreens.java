package com.valsazo.qibangyilian.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.testing.AppLauncher;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * Steps the partner, lead and zone job tests share: a logged-in operator as LoginActivity stores
 * one, the main screen reached from the launcher, and finding what the user sees on a screen or in
 * the dialog it shows.
 */
final class JobScreens {

    private JobScreens() {
    }

    /** A returning, logged-in operator ("UserType" 0) whose partner circle is open. */
    static void logIn(String... more) {
        android.content.SharedPreferences.Editor editor = RuntimeEnvironment.getApplication()
                .getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                .putBoolean("UserFirstUse", false)
                .putString("loginStatus", "1")
                .putString("uid", "1001")
                .putString("userName", "13800000001")
                .putString("UserType", "0")
                .putString("IsTradePassWord", "1")
                .putString("IsAgentHeHuoRen", "1")
                .putString("IsOpenAgentHeHuoRenCircle", "1");
        for (int i = 0; i + 1 < more.length; i += 2) {
            editor.putString(more[i], more[i + 1]);
        }
        editor.commit();
    }

    /** The main screen, reached from the launcher as a returning user, with tab tabId chosen. */
    static Activity mainTab(int tabId) {
        Activity main = AppLauncher.follow(AppLauncher.launch(), 1000);
        ((RadioButton) main.findViewById(tabId)).performClick();
        idle();
        return main;
    }

    /**
     * Serves the two account answers the Mine tab loads (GetMyAccountInfo, then GetUserInfoByIDs) for
     * a logged-in operator with every partner-programme flag set, so the tab's partner grid shows all
     * its entries; then opens the tab.
     */
    static Activity mineTab(com.valsazo.qibangyilian.testing.StandInRule server) {
        server.serve("GetMyAccountInfo", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":{\"MyMa\":\"100\",\"MyRMB\":\"50\","
                + "\"zhaicaigui\":\"0\",\"ZhuanMaZhuanYongMa\":\"0\",\"UserType\":\"0\",\"HeaderImage\":\"\",\"IsAgentExamine\":\"0\","
                + "\"IsTradePassWord\":\"1\",\"FirstPayMark\":\"1\",\"BusinessIsFinishEnter\":\"1\",\"HaveNews\":\"0\"}}");
        StringBuilder info = new StringBuilder("{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":{\"UserName\":\"13800000001\","
                + "\"TrueName\":\"王运营\",\"LockerUserName\":\"13700000007\",\"UserShopType\":\"1\"");
        String[] ones = {"IsHeHuoRenOriginator", "IsBaoBei", "IsAgentHeHuoRen", "IsAgentBaoBei", "IsOpenAgentHeHuoRenCircle",
                "IsNeedAgainBindDeveloper", "LockerIsEnterBusiness"};
        for (String key : ones) {
            info.append(",\"").append(key).append("\":\"1\"");
        }
        String[] blanks = {"IsHaveZhuanMaZHuanYong", "AllSetMealMa", "GiveSetMealMa", "IsPartnerEnterIsDefaultPhone",
                "PartnerEnterDefaultPhone", "IsBusinessEnterIsDefaultPhone", "BusinessEnterDefaultPhone", "IsCanInstalments",
                "PrestoreCash", "IsCanUseLiquidationDiscountCard", "MinBusinessApplyMaLiquidation", "IsHaveApplyMaLiquidation",
                "IsShiMing", "BusinessvalidityDay", "BusinessTypes", "IsAgentBigAreaManager", "HuanXinUserId", "HuanXinUserPwd",
                "HuanXinBusinessName", "HuanXinBusinessHeaderImg"};
        for (String key : blanks) {
            info.append(",\"").append(key).append("\":\"0\"");
        }
        server.serve("GetUserInfoByIDs", info.append("}}").toString());
        Activity main = mainTab(R.id.rb_mine);
        server.waitUntil(() -> text(main.getWindow().getDecorView(), "关于我们") != null);
        return main;
    }

    /** Taps the grid entry (a MyGridAdapter item) with this label on the activity's screen. */
    static void clickGridItem(Activity activity, String label) {
        TextView item = text(activity.getWindow().getDecorView(), label);
        if (item == null) {
            throw new AssertionError("no grid entry \"" + label + "\"");
        }
        View cell = item;
        while (!(cell.getParent() instanceof android.widget.AdapterView)) {
            cell = (View) cell.getParent();
        }
        android.widget.AdapterView<?> grid = (android.widget.AdapterView<?>) cell.getParent();
        int position = grid.getPositionForView(cell);
        grid.performItemClick(cell, position, grid.getItemIdAtPosition(position));
    }

    /**
     * The text of the latest toast: the app's own toasts set it, utilcode's ToastUtils shows it in
     * the toast's own view.
     */
    static String toast() {
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        String text = org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
        if ((text == null || text.isEmpty()) && toast.getView() != null) {
            TextView shown = firstText(toast.getView());
            return shown == null ? null : shown.getText().toString();
        }
        return text;
    }

    private static TextView firstText(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = firstText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Whether no loading dialog (UIHelper2's) is showing: the screen has its answer. */
    static boolean loaded() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.tv_loading_msg) != null) {
                return false;
            }
        }
        return true;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** The shown view whose text is exactly text, under root; null when there is none. */
    static TextView text(View root, String text) {
        if (!root.isShown()) {
            return null;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Whether some shown text under root contains part. */
    static boolean shows(View root, String part) {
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

    static boolean shows(Activity activity, String part) {
        return shows(activity.getWindow().getDecorView(), part);
    }

    /** Clicks the shown view with exactly this text on the activity's screen. */
    static void click(Activity activity, String text) {
        TextView view = text(activity.getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" on " + activity.getClass().getSimpleName());
        }
        view.performClick();
    }

    /**
     * Taps what holds this text the way a finger would: the nearest enclosing view that listens for
     * clicks (a list row's part, say).
     */
    static void tap(Activity activity, String text) {
        View view = text(activity.getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" on " + activity.getClass().getSimpleName());
        }
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** Whether a showing dialog shows this text. */
    static boolean hasDialog(String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && text(dialog.getWindow().getDecorView(), text) != null) {
                return true;
            }
        }
        return false;
    }

    /** The showing dialog, newest first, whose window holds a view with this text. */
    static Dialog dialogWith(String text) {
        java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog dialog = shown.get(i);
            if (dialog.isShowing() && text(dialog.getWindow().getDecorView(), text) != null) {
                return dialog;
            }
        }
        throw new AssertionError("no dialog shows \"" + text + "\"");
    }

    /** Clicks the button with this text in the showing dialog that has it. */
    static void clickInDialog(String text) {
        text(dialogWith(text).getWindow().getDecorView(), text).performClick();
        idle();
    }

    /** Types a password on the pay-password pad (view.PasswordView) of the latest popup. */
    static void typePassword(String digits) {
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        android.widget.GridView keys = (android.widget.GridView) popup.getContentView().findViewById(R.id.pwd_keys);
        String order = "123456789_0";
        for (char digit : digits.toCharArray()) {
            int position = order.indexOf(digit);
            keys.performItemClick(keys.getChildAt(position), position, position);
        }
    }
}
