/*
 * Drives the login, account-switching and password-reset screens from the Mine tab under
 * Robolectric, answering web methods with canned JSON on the StandInRule. Tests check three things
 * together: the requests the screens send, the values left in SharedPreferences (uid, loginStatus
 * and the saved account list under PREF_USERINFO), and what the Mine tab shows once it resumes.
 * The addAccount helper is shared by two switcher tests and leaves the added account logged in.
 */
package com.valsazo.qibangyilian.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.testing.AppLauncher;
import com.valsazo.qibangyilian.testing.StandInRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.WebServiceStandIn;

/**
 * Logging in with phone and password from the Mine tab, switching between saved accounts, and
 * the forgotten password.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {

    @Rule
    public StandInRule server = new StandInRule();

    @Test
    public void loggingInStoresTheUserAndTheMineTabShowsThem() {
        // The settings returned here are read back after login to check uid, loginStatus and
        // IsTradePassWord.
        SharedPreferences settings = Accounts.returning();
        ActivityController<MainActivity> main = JobScreens.mainController(R.id.rb_mine);
        // The tab fetches user info as it opens. Waiting for that first request before serving the
        // logged-in answers makes them apply to the later loads.
        server.waitUntil(() -> !server.requests("GetUserInfoByIDs").isEmpty());
        server.serve("OrdinaryUserLogin", Accounts.answer("Id", "1001", "UserName", "13800000000", "UserType", "2",
                "SystemAccount", "S1001", "UBGMaFee", "0.5", "isTradeingArea", "0"));
        server.serve("GetUserInfoByIDs", Accounts.userInfo("UserName", "王小明", "TrueName", "王小明", "IsTradePassWord", "1"));
        server.serve("GetMyAccountInfo", Accounts.accountInfo("MyMa", "1250.5", "ZhuanMaZhuanYongMa", "", "HeaderImage", "",
                "IsTeacher", "0"));

        main.get().findViewById(R.id.my_set).performClick();
        Activity login = AppLauncher.next(main.get(), 100);
        assertEquals(LoginActivity.class, login.getClass());
        ((EditText) login.findViewById(R.id.login_user)).setText("13800000000");
        // With only the user name typed, login stops at a toast and sends nothing.
        login.findViewById(R.id.bt_login).performClick();
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(server.requests("OrdinaryUserLogin").isEmpty());

        ((EditText) login.findViewById(R.id.login_pwd)).setText("secret1");
        login.findViewById(R.id.bt_login).performClick();
        // The login screen finishes after the server accepts; by then the user is stored.
        server.waitUntil(login::isFinishing);

        WebServiceStandIn.Request sent = server.requests("OrdinaryUserLogin").get(0);
        assertEquals("13800000000", sent.param("UserName"));
        assertEquals("secret1", sent.param("PassWord"));
        // uid comes from the login answer's Id 1001, and IsTradePassWord from the served user
        // info.
        assertEquals("1001", settings.getString("uid", ""));
        assertEquals("1", settings.getString("loginStatus", ""));
        assertEquals("1", settings.getString("IsTradePassWord", ""));

        // Pausing and resuming the tab makes it load again, now with the stored user.
        main.pause().resume();
        TextView name = (TextView) main.get().findViewById(R.id.tv_username);
        server.waitUntil(() -> name.getText().toString().equals("王小明"));
        // The second GetMyAccountInfo request is the one made after login, so it carries UID 1001.
        assertEquals("1001", server.requests("GetMyAccountInfo").get(1).param("UID"));
        assertEquals("1250.5", ((TextView) main.get().findViewById(R.id.tv_my_M)).getText().toString());
    }

    /**
     * The account list holds the accounts saved on this phone (name///password///head///selected).
     * Adding one logs in as it and saves it; tapping a saved one logs in with its saved password and
     * marks it as the selected one.
     */
    @Test
    public void anAddedAccountIsSavedAndTappingASavedOneSwitchesToIt() {
        SharedPreferences settings = Accounts.logIn("1001", "2");
        SharedPreferences saved = RuntimeEnvironment.getApplication().getSharedPreferences("PREF_USERINFO", Context.MODE_PRIVATE);
        // commit writes synchronously, so the switcher finds this entry when it opens: name,
        // password secret1, an empty head field, and the selected flag 1.
        saved.edit().putString("PREF_USERINFO", "13800000000///secret1//////1").commit();
        server.serve("CheckAccountRelevantInfo", Accounts.answer("isweixin", "0", "iszhifubao", "0", "weixin", "",
                "zhifubao", "", "SearchBusinessIsShowLaHeiBusiness", "0", "IsTradePassWord", "1"));
        server.serve("GetUserInfoByIDs", Accounts.userInfo("UserName", "王小明"));
        server.serve("GetMyAccountInfo", Accounts.accountInfo());
        Activity main = JobScreens.mainTab(R.id.rb_mine);
        main.findViewById(R.id.iv_shezhi).performClick();
        Activity setup = AppLauncher.next(main, 100);
        setup.findViewById(R.id.rl_switch_account).performClick();
        Activity switcher = AppLauncher.next(setup, 100);

        addAccount(switcher);
        // After adding, uid switches to the added account's Id 1002.
        assertEquals("1002", settings.getString("uid", ""));
        ListView accounts = JobScreens.rows(switcher, R.id.pull_refresh_listview);
        // Row indices skip the list's header views: the saved account sits at first and the added
        // one right after it.
        int first = accounts.getHeaderViewsCount();
        View added = JobScreens.itemView(accounts, first + 1);
        assertEquals("13900000000", ((TextView) added.findViewById(R.id.tv_item)).getText().toString());

        server.serve("OrdinaryUserLogin", Accounts.answer("Id", "1001", "UserName", "13800000000", "UserType", "2",
                "UserHeaderImg", "", "SystemAccount", "S1001", "UBGMaFee", "0.5", "isTradeingArea", "0"));
        // Tapping the saved row logs in with its stored name and password. The second
        // OrdinaryUserLogin request is that login.
        accounts.performItemClick(JobScreens.itemView(accounts, first), first, first);
        server.waitUntil(switcher::isFinishing);

        WebServiceStandIn.Request sent = server.requests("OrdinaryUserLogin").get(1);
        assertEquals("13800000000", sent.param("UserName"));
        assertEquals("secret1", sent.param("PassWord"));
        assertEquals("1001", settings.getString("uid", ""));
        // Entries are joined by commas. The tapped account now has flag 1 and the added one has
        // flag 0, each with an empty head field between its last two separators.
        assertEquals("13800000000///secret1//////1,13900000000///pass22//////0", saved.getString("PREF_USERINFO", ""));
        // Switching also closes the settings screen that opened the switcher.
        assertTrue(setup.isFinishing());
    }

    /** Adds the account 13900000000 (password pass22) on the switcher; the server accepts it. */
    private void addAccount(Activity switcher) {
        server.serve("OrdinaryUserLogin", Accounts.answer("Id", "1002", "UserName", "13900000000", "UserType", "2",
                "UserHeaderImg", "", "SystemAccount", "S1002", "UBGMaFee", "0.5", "isTradeingArea", "0"));
        server.serve("GetUserInfoByIDs", Accounts.userInfo("UserName", "王小明"));
        // btn_tixian opens the add dialog on this screen.
        switcher.findViewById(R.id.btn_tixian).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.edt_content)).setText("13900000000");
        ((EditText) add.findViewById(R.id.edt_sub_content)).setText("pass22");
        add.findViewById(R.id.btn_sure).performClick();
        server.waitUntil(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A comma in a saved password does not split its account, and the added account is the one in use. */
    @Test
    public void aCommaInASavedPasswordKeepsItsAccountAndTheAddedOneIsMarkedInUse() {
        Accounts.logIn("1001", "2");
        SharedPreferences saved = RuntimeEnvironment.getApplication().getSharedPreferences("PREF_USERINFO", Context.MODE_PRIVATE);
        // The comma sits inside the password, the same character that joins saved entries.
        saved.edit().putString("PREF_USERINFO", "13800000000///se,cret//////1").commit();
        Activity switcher = AppLauncher.start(new Intent(RuntimeEnvironment.getApplication(), SwitchAccountActivity.class));

        addAccount(switcher);
        // After adding, the old entry keeps se,cret whole with flag 0, and the added one gets flag
        // 1, so the list still holds two entries.
        assertEquals("13800000000///se,cret//////0,13900000000///pass22//////1", saved.getString("PREF_USERINFO", ""));
        ListView accounts = JobScreens.rows(switcher, R.id.pull_refresh_listview);
        // The first row still shows the old account's name, so the comma did not split its entry.
        assertEquals("13800000000", ((TextView) JobScreens.itemView(accounts, accounts.getHeaderViewsCount())
                .findViewById(R.id.tv_item)).getText().toString());
    }

    @Test
    public void aForgottenPasswordIsResetWithTheTextedCode() {
        Accounts.returning();
        Activity main = JobScreens.mainTab(R.id.rb_mine);
        main.findViewById(R.id.my_set).performClick();
        Activity login = AppLauncher.next(main, 100);
        login.findViewById(R.id.tv_findpwd).performClick();
        Activity reset = AppLauncher.next(login, 100);
        server.serve("CreateVerificationCode", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"验证码已发送\",\"ResultData\":\"\"}");
        server.serve("FindMyPwd", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"密码已重置\",\"ResultData\":\"\"}");

        EditText phone = (EditText) reset.findViewById(R.id.et_phoneNum);
        // A ten-digit number starting with 2 is refused locally with a toast. The final count of
        // one code request shows that nothing was sent for it.
        phone.setText("2380000000");
        reset.findViewById(R.id.tv_huoqu).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        phone.setText("13800000000");
        reset.findViewById(R.id.tv_huoqu).performClick();
        server.waitUntil(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // The code request is sent with Type "2".
        assertEquals("2", server.requests("CreateVerificationCode").get(0).param("Type"));

        ((EditText) reset.findViewById(R.id.et_vadcode)).setText("4321");
        ((EditText) reset.findViewById(R.id.et_newpwd)).setText("newpass1");
        ((EditText) reset.findViewById(R.id.et_confpwd)).setText("newpass1");
        // The code, the new password and its matching confirmation are all filled in, so confirm
        // goes to FindMyPwd.
        reset.findViewById(R.id.bt_confim).performClick();
        server.waitUntil(reset::isFinishing);

        WebServiceStandIn.Request sent = server.requests("FindMyPwd").get(0);
        assertEquals("13800000000", sent.param("Phone"));
        assertEquals("4321", sent.param("Verification"));
        assertEquals("newpass1", sent.param("NewPwd"));
        assertEquals(1, server.requests("CreateVerificationCode").size());
    }

    @Test
    public void aRefusedLoginShowsTheServersMessageAndStoresNoUser() {
        SharedPreferences settings = Accounts.returning();
        // ResultFlag "0" refuses the login, and its ResultMsg is what the toast must show.
        server.serve("OrdinaryUserLogin", "{\"ResultFlag\":\"0\",\"ResultMsg\":\"用户名或密码错误\",\"ResultData\":\"\"}");
        Activity main = JobScreens.mainTab(R.id.rb_mine);
        main.findViewById(R.id.my_set).performClick();
        Activity login = AppLauncher.next(main, 100);
        ((EditText) login.findViewById(R.id.login_user)).setText("13800000000");
        ((EditText) login.findViewById(R.id.login_pwd)).setText("wrong1");
        login.findViewById(R.id.bt_login).performClick();
        server.waitUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));

        // A refused login keeps the login screen open and leaves uid empty.
        assertFalse(login.isFinishing());
        assertEquals("", settings.getString("uid", ""));
    }

    /**
     * The Mine tab follows the account: a merchant whose 易码 exceeds the liquidation minimum also
     * gets 易码变现 among its tools; a teacher's operations centre (UserType "0", IsTeacher "1") sees
     * the teacher centre and its own three tools.
     */
    @Test
    public void theMineTabFollowsTheAccountType() {
        Accounts.logIn("1001", "2");
        // MyMa 120.5 is above MinBusinessApplyMaLiquidation 100, which the test expects to add
        // 易码变现 as the fifth tool.
        server.serve("GetUserInfoByIDs", Accounts.userInfo("UserName", "李老板", "MinBusinessApplyMaLiquidation", "100"));
        server.serve("GetMyAccountInfo", Accounts.accountInfo("UserType", "1", "MyMa", "120.5"));
        ActivityController<MainActivity> main = JobScreens.mainController(R.id.rb_mine);
        TextView name = (TextView) main.get().findViewById(R.id.tv_username);
        server.waitUntil(() -> name.getText().toString().equals("李老板"));
        AdapterView<?> tools = (AdapterView<?>) main.get().findViewById(R.id.gradview3);
        View teacherCentre = main.get().findViewById(R.id.ll_teacherCenter);
        // A merchant does not see the teacher centre.
        assertEquals(View.GONE, teacherCentre.getVisibility());
        assertEquals(5, tools.getCount());
        View last = JobScreens.itemView(tools, 4);
        assertEquals("易码变现", ((TextView) last.findViewById(R.id.tv_item)).getText().toString());

        server.serve("GetUserInfoByIDs", Accounts.userInfo("UserName", "张老师"));
        // The second account has UserType "0" with IsTeacher "1", a teacher's operations centre.
        server.serve("GetMyAccountInfo", Accounts.accountInfo("UserType", "0", "IsTeacher", "1", "zhaicaigui", "12.34"));
        main.pause().resume();
        server.waitUntil(() -> name.getText().toString().equals("张老师"));
        assertEquals(View.VISIBLE, teacherCentre.getVisibility());
        // For this account the balance label switches to 招财柜(M).
        assertEquals("招财柜(M)", ((TextView) main.get().findViewById(R.id.tv_my)).getText().toString());
        // zhaicaigui 12.34 is shown with one decimal, as 12.3.
        assertEquals("12.3", ((TextView) main.get().findViewById(R.id.tv_my_jbM)).getText().toString());
        // The same grid now holds three tools.
        assertEquals(3, tools.getCount());
    }
}
