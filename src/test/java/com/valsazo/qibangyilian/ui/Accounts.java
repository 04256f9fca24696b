package com.valsazo.qibangyilian.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.testing.AppLauncher;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Test data and steps shared by the account job tests: the service's account answers, a user
 * stored as LoginActivity stores one, and the main screen opened at its Mine tab.
 */
final class Accounts {

    /** Every field that the login, account switch and Mine tab read from GetUserInfoByIDs. */
    private static final String[] USER_INFO_FIELDS = {"IsTradePassWord", "IsBorrowMa", "IsPartner", "isTeacher",
            "BusinessIsFinishEnter", "IsBigCustomer", "IsHalfPower", "IsPartnerEnterIsDefaultPhone", "PartnerEnterDefaultPhone",
            "IsBusinessEnterIsDefaultPhone", "BusinessEnterDefaultPhone", "IsCanInstalments", "TrueName",
            "IsCanUseLiquidationDiscountCard", "MinBusinessApplyMaLiquidation", "IsShiMing", "IsHaveApplyMaLiquidation",
            "IsHeHuoRenOriginator", "IsBaoBei", "IsAgentBigAreaManager", "IsOpenAgentHeHuoRenCircle", "HuanXinUserId",
            "HuanXinUserPwd", "HuanXinBusinessName", "HuanXinBusinessHeaderImg", "IsHaveZhuanMaZHuanYong",
            "LockerIsEnterBusiness", "LockerUserName", "IsNeedAgainBindDeveloper", "UserName", "AllSetMealMa",
            "GiveSetMealMa", "PrestoreCash", "UserShopType", "IsAgentHeHuoRen", "BusinessvalidityDay", "BusinessTypes",
            "IsAgentBaoBei"};

    /** Every field that the Mine tab reads from GetMyAccountInfo. */
    private static final String[] ACCOUNT_INFO_FIELDS = {"MyMa", "MyRMB", "zhaicaigui", "ZhuanMaZhuanYongMa", "UserType",
            "HeaderImage", "IsAgentExamine", "IsTradePassWord", "FirstPayMark", "BusinessIsFinishEnter", "HaveNews"};

    /** Every field that the profile screen reads from GetUserInfoByID. */
    private static final String[] PROFILE_FIELDS = {"IsTradePassWord", "HeaderImage", "UserName", "isPhone", "OwnedCompany",
            "Sex", "Birthday", "isIdNum", "Email", "qq", "Phone", "Province", "City", "District", "detailAddress", "TrueName",
            "IDNumber"};

    private Accounts() {
    }

    /** A successful answer whose ResultData holds the given name / value pairs. */
    static String answer(String... pairs) {
        return filled(new String[0], "", new String[0], pairs);
    }

    /** GetUserInfoByIDs: the given fields, every other one "0". */
    static String userInfo(String... pairs) {
        return filled(USER_INFO_FIELDS, "0", new String[0], pairs);
    }

    /** GetMyAccountInfo: the given fields, every other one "0" (a personal member, UserType "2"). */
    static String accountInfo(String... pairs) {
        return filled(ACCOUNT_INFO_FIELDS, "0", new String[]{"UserType", "2"}, pairs);
    }

    /** GetUserInfoByID, the profile: the given fields, every other one "" (a man's with a pay password). */
    static String profile(String... pairs) {
        return filled(PROFILE_FIELDS, "", new String[]{"Sex", "1", "IsTradePassWord", "1"}, pairs);
    }

    private static String filled(String[] fields, String value, String[] defaults, String[] pairs) {
        try {
            JSONObject data = new JSONObject();
            for (String field : fields) {
                data.put(field, value);
            }
            for (String[] list : new String[][]{defaults, pairs}) {
                for (int i = 0; i < list.length; i += 2) {
                    data.put(list[i], list[i + 1]);
                }
            }
            return new JSONObject().put("ResultFlag", "1").put("ResultMsg", "成功").put("ResultData", data).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The text of the latest toast, whether a plain one or one with its own view (utilcode's
     * ToastUtils), or null.
     */
    static String latestToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null || ShadowToast.getTextOfLatestToast() != null) {
            return ShadowToast.getTextOfLatestToast();
        }
        return textIn(toast.getView());
    }

    private static String textIn(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = textIn(((ViewGroup) view).getChildAt(i));
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }

    /** A returning user's settings; with a uid, also the logged-in state that LoginActivity stores. */
    static SharedPreferences settings(String uid) {
        SharedPreferences settings = RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit().putBoolean("UserFirstUse", false);
        if (uid != null) {
            editor.putString("uid", uid).putString("loginStatus", "1").putString("UserType", "2");
        }
        editor.commit();
        return settings;
    }

    /**
     * Starts the app from its launcher and opens the main screen that it leads to at the Mine tab. The
     * main screen is kept as a controller, so that a test can bring it back to the front.
     */
    static ActivityController<MainActivity> mineTab() {
        Activity start = AppLauncher.launch();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        Intent next = shadowOf(start).getNextStartedActivity();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        ((RadioButton) main.get().findViewById(R.id.rb_mine)).performClick();
        return main;
    }
}
