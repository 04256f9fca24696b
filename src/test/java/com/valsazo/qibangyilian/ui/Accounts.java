package com.valsazo.qibangyilian.ui;

import android.content.Context;
import android.content.SharedPreferences;

import com.valsazo.qibangyilian.testing.StandInRule;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

/**
 * The session the job tests start from and the service's answers about it: the settings a returning
 * or logged-in user has (as LoginActivity stores them), the account answers that the Mine tab and the
 * account screens read, and the signing key the service hands out with an Alipay order.
 */
public final class Accounts {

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

    /** The app's settings ("settings", where LoginActivity stores the user). */
    public static SharedPreferences settings() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    /** Stores the given name / value pairs in the settings. */
    public static SharedPreferences store(String... pairs) {
        return put(settings().edit(), pairs);
    }

    /** A returning user's settings (not the first use, so no guide), with the given name / value pairs. */
    public static SharedPreferences returning(String... pairs) {
        return put(settings().edit().putBoolean("UserFirstUse", false), pairs);
    }

    /** A returning user 1001 of the given type, with more name / value pairs. */
    public static SharedPreferences user(String userType, String... more) {
        returning("uid", "1001", "UserType", userType);
        return store(more);
    }

    /** The settings LoginActivity's success branch leaves for user uid of the given type, with more pairs. */
    public static SharedPreferences logIn(String uid, String userType, String... more) {
        returning("loginStatus", "1", "uid", uid, "UserType", userType);
        return store(more);
    }

    /**
     * A returning, logged-in operator ("UserType" 0) whose partner circle is open, with more pairs
     * that may override these.
     */
    public static SharedPreferences partner(String... more) {
        logIn("1001", "0", "userName", "13800000001", "IsTradePassWord", "1", "IsAgentHeHuoRen", "1",
                "IsOpenAgentHeHuoRenCircle", "1");
        return store(more);
    }

    private static SharedPreferences put(SharedPreferences.Editor editor, String[] pairs) {
        for (int i = 0; i < pairs.length; i += 2) {
            editor.putString(pairs[i], pairs[i + 1]);
        }
        editor.commit();
        return settings();
    }

    /** A successful answer whose ResultData holds the given name / value pairs. */
    public static String answer(String... pairs) {
        return filled(new String[0], "", new String[0], pairs);
    }

    /** GetUserInfoByIDs: the given fields, every other one "0". */
    public static String userInfo(String... pairs) {
        return filled(USER_INFO_FIELDS, "0", new String[0], pairs);
    }

    /** GetMyAccountInfo: the given fields, every other one "0" (a personal member, UserType "2"). */
    public static String accountInfo(String... pairs) {
        return filled(ACCOUNT_INFO_FIELDS, "0", new String[]{"UserType", "2"}, pairs);
    }

    /** GetUserInfoByID, the profile: the given fields, every other one "" (a man's with a pay password). */
    public static String profile(String... pairs) {
        return filled(PROFILE_FIELDS, "", new String[]{"Sex", "1", "IsTradePassWord", "1"}, pairs);
    }

    /** A JSON object with each of fields set to value, then the given name / value pairs. */
    public static String object(String[] fields, String value, String... pairs) {
        return data(fields, value, new String[0], pairs).toString();
    }

    private static String filled(String[] fields, String value, String[] defaults, String[] pairs) {
        try {
            return new JSONObject().put("ResultFlag", "1").put("ResultMsg", "成功")
                    .put("ResultData", data(fields, value, defaults, pairs)).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject data(String[] fields, String value, String[] defaults, String[] pairs) {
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
            return data;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Serves the two account answers the Mine tab loads (GetMyAccountInfo, then GetUserInfoByIDs) for
     * a logged-in operator with every partner-programme flag set, so the tab's partner grid shows all
     * its entries.
     */
    public static void servePartner(StandInRule server) {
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
    }

    /** The two account answers the Mine tab reads, for a merchant or agent of the given type. */
    public static void serveMerchant(StandInRule server, String userType, String myMa, String myRmb) {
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

    /** The two account answers the Mine tab reads, as the shipped stand-in data gives them (a plain member). */
    public static void serveShipped(StandInRule server) {
        for (String method : new String[] {"GetMyAccountInfo", "GetUserInfoByIDs"}) {
            try {
                server.serve(method, new String(Files.readAllBytes(Paths.get("stubs/standin-data", method + ".json")),
                        StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The order-signing key the service hands out with an Alipay order: a fresh RSA one, PKCS#8 in Base64. */
    public static String signingKey() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            return Base64.getEncoder().encodeToString(generator.generateKeyPair().getPrivate().getEncoded());
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
