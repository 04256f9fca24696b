package com.valsazo.qibangyilian.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.testing.AppLauncher;
import com.valsazo.qibangyilian.testing.StandInRule;

import org.robolectric.RuntimeEnvironment;

/**
 * Test steps shared by the merchant jobs: a returning user logged in as LoginActivity stores it,
 * the app started from its launcher, the Mine tab opened and its account answers waited for.
 */
public final class MerchantSession {

    private MerchantSession() {
    }

    /** Settings as LoginActivity's success branch leaves them, for user uid of the given type. */
    public static void logIn(String uid, String userType) {
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                .putBoolean("UserFirstUse", false)
                .putString("loginStatus", "1")
                .putString("uid", uid)
                .putString("UserType", userType)
                .commit();
    }

    /** The two account answers the Mine tab reads, for a user of the given type. */
    public static void serveAccount(StandInRule server, String userType, String myMa, String myRmb) {
        server.serve("GetMyAccountInfo", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"成功\",\"ResultData\":{\"MyMa\":\"" + myMa
                + "\",\"MyRMB\":\"" + myRmb + "\",\"zhaicaigui\":\"0.00\",\"ZhuanMaZhuanYongMa\":\"0.00\",\"UserType\":\"" + userType
                + "\",\"HeaderImage\":\"\",\"IsAgentExamine\":\"0\",\"IsTradePassWord\":\"1\",\"FirstPayMark\":\"1\","
                + "\"BusinessIsFinishEnter\":\"0\",\"HaveNews\":\"0\"}}");
        server.serve("GetUserInfoByIDs", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"成功\",\"ResultData\":{\"UserName\":\"13800000001\","
                + "\"TrueName\":\"李商户\",\"AllSetMealMa\":\"0\",\"GiveSetMealMa\":\"0\",\"IsHaveZhuanMaZHuanYong\":\"0\","
                + "\"LockerIsEnterBusiness\":\"0\",\"LockerUserName\":\"\",\"IsNeedAgainBindDeveloper\":\"0\","
                + "\"IsPartnerEnterIsDefaultPhone\":\"0\",\"PartnerEnterDefaultPhone\":\"\",\"IsBusinessEnterIsDefaultPhone\":\"0\","
                + "\"BusinessEnterDefaultPhone\":\"\",\"IsCanInstalments\":\"0\",\"PrestoreCash\":\"0\",\"UserShopType\":\"0\","
                + "\"IsAgentHeHuoRen\":\"0\",\"IsCanUseLiquidationDiscountCard\":\"0\",\"MinBusinessApplyMaLiquidation\":\"100\","
                + "\"IsHaveApplyMaLiquidation\":\"0\",\"IsShiMing\":\"1\",\"IsHeHuoRenOriginator\":\"0\",\"IsBaoBei\":\"0\","
                + "\"BusinessvalidityDay\":\"365\",\"BusinessTypes\":\"1\",\"IsAgentBigAreaManager\":\"0\",\"IsAgentBaoBei\":\"0\","
                + "\"IsOpenAgentHeHuoRenCircle\":\"0\",\"IsTradePassWord\":\"1\",\"HuanXinUserId\":\"\",\"HuanXinUserPwd\":\"\","
                + "\"HuanXinBusinessName\":\"\",\"HuanXinBusinessHeaderImg\":\"\"}}");
    }

    /** Starts the app, opens the Mine tab and waits until its grids are built from the answers. */
    public static Activity openMine(StandInRule server) {
        Activity main = AppLauncher.follow(AppLauncher.launch(), 1000);
        main.findViewById(R.id.rb_mine).performClick();
        final AdapterView<?> grid = (AdapterView<?>) main.findViewById(R.id.gradview3);
        server.waitUntil(() -> grid.getAdapter() != null);
        return main;
    }

    /** Clicks item position of an adapter view as a user's tap does. */
    public static void clickItem(Activity activity, int viewId, int position) {
        AdapterView<?> list = (AdapterView<?>) activity.findViewById(viewId);
        clickItem(list, position);
    }

    public static void clickItem(AdapterView<?> list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
    }
}
