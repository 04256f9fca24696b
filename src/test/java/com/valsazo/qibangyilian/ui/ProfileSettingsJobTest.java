package com.valsazo.qibangyilian.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.testing.AppLauncher;
import com.valsazo.qibangyilian.testing.StandInRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import standin.WebServiceStandIn;

/**
 * A logged-in user's profile and settings, reached from the Mine tab: editing the profile,
 * changing the login password, binding an Alipay payout account, clearing the cache, and the about
 * page's update check.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileSettingsJobTest {

    @Rule
    public StandInRule server = new StandInRule();

    /**
     * The Mine tab activity opened in openTheMineTab. Tests start their screens from its views and
     * from AppLauncher.next(main, 100).
     */
    private Activity main;

    @Before
    public void openTheMineTab() {
        Accounts.logIn("1001", "2");
        server.serve("GetMyAccountInfo", Accounts.accountInfo());
        server.serve("GetUserInfoByIDs", Accounts.userInfo("UserName", "王小明"));
        // IsTradePassWord 1 means a pay password exists, so the Alipay row opens the binding
        // screen by default. Later tests serve 0 to see the other branch.
        server.serve("CheckAccountRelevantInfo", Accounts.answer("isweixin", "0", "iszhifubao", "0", "weixin", "",
                "zhifubao", "", "SearchBusinessIsShowLaHeiBusiness", "0", "IsTradePassWord", "1"));
        main = JobScreens.mainTab(R.id.rb_mine);
        TextView name = (TextView) main.findViewById(R.id.tv_username);
        server.waitUntil(() -> name.getText().toString().equals("王小明"));
    }

    @Test
    public void theMineTabShowsTheUserWhenOnlyTheAccountAnswerFailsOnItsFirstLoad() {
        // The account answer fails on a freshly opened tab. The name from GetUserInfoByIDs must
        // still appear, and tv_my keeps its fixed label.
        server.serve("GetMyAccountInfo", "{\"ResultFlag\":\"0\",\"ResultMsg\":\"失败\",\"ResultData\":\"\"}");
        server.serve("GetUserInfoByIDs", Accounts.userInfo("UserName", "李小红"));
        Activity again = JobScreens.mainTab(R.id.rb_mine);
        TextView name = (TextView) again.findViewById(R.id.tv_username);
        server.waitUntil(() -> name.getText().toString().equals("李小红"));
        assertEquals("我的易码(M)", ((TextView) again.findViewById(R.id.tv_my)).getText().toString());
    }

    private Activity settingsScreen() {
        main.findViewById(R.id.iv_shezhi).performClick();
        Activity settings = AppLauncher.next(main, 100);
        // The request being recorded is the signal that the settings screen has started loading
        // the account answer its rows depend on.
        server.waitUntil(() -> !server.requests("CheckAccountRelevantInfo").isEmpty());
        return settings;
    }

    @Test
    public void editedProfileFieldsAreSaved() {
        server.serve("GetUserInfoByID", Accounts.profile("UserName", "13800000000", "Email", "old@example.com"));
        server.serve("UpUserInfoByUID", Accounts.answer("TrueName", ""));
        main.findViewById(R.id.my_set).performClick();
        Activity profile = AppLauncher.next(main, 100);
        TextView account = (TextView) profile.findViewById(R.id.tv_account);
        server.waitUntil(() -> account.getText().toString().equals("13800000000"));
        assertEquals("男", ((TextView) profile.findViewById(R.id.user_sex)).getText().toString());

        profile.findViewById(R.id.rl_sex).performClick();
        LinearLayout choices = (LinearLayout) ShadowDialog.getLatestDialog().findViewById(R.id.action_sheet_items);
        // The second action-sheet item picks the other sex. The save later sends it as Sex 0.
        choices.getChildAt(1).performClick();
        EditText email = (EditText) profile.findViewById(R.id.et_email);
        // wang@ fails the email format check, so the save is refused by toast. The request count
        // of 1 checked later shows that this refused attempt sent nothing.
        email.setText("wang@");
        ((EditText) profile.findViewById(R.id.et_qq)).setText("123456");
        profile.findViewById(R.id.tv_address_conserve).performClick();
        assertEquals("邮箱格式不正确", ShadowToast.getTextOfLatestToast());
        email.setText("wang@example.com");
        profile.findViewById(R.id.tv_address_conserve).performClick();
        server.waitUntil(profile::isFinishing);

        WebServiceStandIn.Request sent = server.requests("UpUserInfoByUID").get(0);
        assertEquals(1, server.requests("UpUserInfoByUID").size());
        assertEquals("1001", sent.param("UID"));
        assertEquals("0", sent.param("Sex"));
        assertEquals("wang@example.com", sent.param("Email"));
        assertEquals("123456", sent.param("QQ"));
    }

    @Test
    public void theLoginPasswordIsChangedFromTheSettings() {
        server.serve("UpUserPwdByUID", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"成功\",\"ResultData\":\"\"}");
        Activity settings = settingsScreen();
        settings.findViewById(R.id.rl_upPwd).performClick();
        Activity change = AppLauncher.next(settings, 100);

        ((EditText) change.findViewById(R.id.et_now_pwd)).setText("secret1");
        ((EditText) change.findViewById(R.id.et_new_pwd)).setText("secret1");
        ((EditText) change.findViewById(R.id.et_confim_newpwd)).setText("secret1");
        // A new password equal to the old one is refused on the device by toast, and the screen
        // stays open.
        change.findViewById(R.id.bt_confim).performClick();
        assertEquals("新密码不能和旧密码一样", ShadowToast.getTextOfLatestToast());
        assertFalse(change.isFinishing());
        ((EditText) change.findViewById(R.id.et_new_pwd)).setText("secret2");
        ((EditText) change.findViewById(R.id.et_confim_newpwd)).setText("secret2");
        change.findViewById(R.id.bt_confim).performClick();
        server.waitUntil(() -> "修改密码成功".equals(ShadowToast.getTextOfLatestToast()));

        WebServiceStandIn.Request sent = server.requests("UpUserPwdByUID").get(0);
        assertEquals("1001", sent.param("UID"));
        // The request carries the old password as YuanPWd and the new one as NewPWd.
        assertEquals("secret1", sent.param("YuanPWd"));
        assertEquals("secret2", sent.param("NewPWd"));
        assertTrue(change.isFinishing());
    }

    @Test
    public void anAlipayAccountIsBoundAfterThePayPassword() {
        server.serve("CheckMyTradePassword", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"密码正确\",\"ResultData\":\"\"}");
        server.serve("SetMyAccountInfo", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"绑定成功\",\"ResultData\":\"\"}");
        Activity settings = settingsScreen();
        settings.findViewById(R.id.rl_set_zhifubao).performClick();
        Activity bind = AppLauncher.next(settings, 100);
        assertEquals("绑定支付宝帐号", ((TextView) bind.findViewById(R.id.txt_title)).getText().toString());

        ((EditText) bind.findViewById(R.id.et_new_zhanghao_content)).setText("wang@example.com");
        ((EditText) bind.findViewById(R.id.et_confim_new_zhanghao)).setText("wang@example.org");
        // Mismatched account entries are refused by toast before any pay-password prompt appears.
        bind.findViewById(R.id.bt_confim).performClick();
        assertEquals("两次输入的帐号不一致", ShadowToast.getTextOfLatestToast());
        ((EditText) bind.findViewById(R.id.et_confim_new_zhanghao)).setText("wang@example.com");
        bind.findViewById(R.id.bt_confim).performClick();
        // A matching entry opens the pay-password popup. Once the password is accepted,
        // SetMyAccountInfo sends Type 0 with the account and the screen finishes.
        JobScreens.typePassword("123456");
        server.waitUntil(bind::isFinishing);

        assertEquals("123456", server.requests("CheckMyTradePassword").get(0).param("TradePassword"));
        WebServiceStandIn.Request sent = server.requests("SetMyAccountInfo").get(0);
        assertEquals("1001", sent.param("UID"));
        assertEquals("0", sent.param("Type"));
        assertEquals("wang@example.com", sent.param("Account"));
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void clearingTheCacheEmptiesItAndShowsTheNewSize() throws IOException {
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "glide/page.bin");
        cached.getParentFile().mkdirs();
        // 1536 bytes under the cache dir must show as 1536 / 1024 = 1.50KB when settings opens.
        Files.write(cached.toPath(), new byte[1536]);
        Activity settings = settingsScreen();
        TextView size = (TextView) settings.findViewById(R.id.tv_huancun);
        assertEquals("1.50KB", size.getText().toString());

        settings.findViewById(R.id.rl_clean).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("0.00B", size.getText().toString());
        assertFalse(cached.exists());
    }

    @Test
    public void theAboutPageChecksForANewerVersion() {
        server.serve("GetVersion", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"成功\",\"ResultData\":\"2.0\"}");
        AdapterView<?> more = (AdapterView<?>) main.findViewById(R.id.gradview4);
        // The last item of gradview4 opens the about page.
        more.performItemClick(null, more.getCount() - 1, 0);
        Activity about = AppLauncher.next(main, 100);
        // The about page shows version 1.0. Because GetVersion answers 2.0, the check must toast
        // 发现新版本：2.0.
        assertEquals("当前版本：1.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());

        about.findViewById(R.id.rl_version).performClick();
        server.waitUntil(() -> "发现新版本：2.0".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aWrongPayPasswordIsAskedForAgainAndBindsNothing() {
        server.serve("CheckMyTradePassword", "{\"ResultFlag\":\"0\",\"ResultMsg\":\"支付密码错误\",\"ResultData\":\"\"}");
        Activity settings = settingsScreen();
        settings.findViewById(R.id.rl_set_zhifubao).performClick();
        Activity bind = AppLauncher.next(settings, 100);
        ((EditText) bind.findViewById(R.id.et_new_zhanghao_content)).setText("wang@example.com");
        ((EditText) bind.findViewById(R.id.et_confim_new_zhanghao)).setText("wang@example.com");
        bind.findViewById(R.id.bt_confim).performClick();
        // The failed check toasts its ResultMsg. A new popup, a different object from the first,
        // is then showing for another try, while nothing is bound and the screen stays open.
        PopupWindow first = JobScreens.typePassword("111111");
        server.waitUntil(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));

        PopupWindow again = JobScreens.popup();
        assertTrue(again != first && again.isShowing());
        assertTrue(server.requests("SetMyAccountInfo").isEmpty());
        assertFalse(bind.isFinishing());
    }

    /** A first pay password counts at once: its row offers to change it and the Alipay row opens the binding. */
    @Test
    public void aFirstPayPasswordUnlocksTheAlipayRow() {
        // IsTradePassWord 0 means no pay password yet, so the row first sets one.
        server.serve("CheckAccountRelevantInfo", Accounts.answer("isweixin", "0", "iszhifubao", "0", "weixin", "",
                "zhifubao", "", "SearchBusinessIsShowLaHeiBusiness", "0", "IsTradePassWord", "0"));
        server.serve("SetMyTradPassWord", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"设置成功\",\"ResultData\":\"\"}");
        Activity settings = settingsScreen();
        settings.findViewById(R.id.rl_set_pay_password).performClick();
        // The password is typed twice, once to enter it and once to confirm, before
        // SetMyTradPassWord is sent.
        JobScreens.typePassword("123456");
        JobScreens.typePassword("123456");
        server.waitUntil(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));

        // After 设置成功 the row reads 修改支付密码, and the Alipay row now opens BindZhangHaoActivity on
        // the same screen.
        assertEquals("修改支付密码", ((TextView) settings.findViewById(R.id.tv_setpassword)).getText().toString());
        settings.findViewById(R.id.rl_set_zhifubao).performClick();
        assertEquals(BindZhangHaoActivity.class, AppLauncher.next(settings, 100).getClass());
    }

    /**
     * The Alipay row: without a pay password it only says to set one; an account already bound is
     * edited, its current number shown.
     */
    @Test
    public void theAlipayRowFollowsThePayPasswordAndTheBinding() {
        server.serve("CheckAccountRelevantInfo", Accounts.answer("isweixin", "0", "iszhifubao", "0", "weixin", "",
                "zhifubao", "", "SearchBusinessIsShowLaHeiBusiness", "0", "IsTradePassWord", "0"));
        Activity settings = settingsScreen();
        assertEquals("设置支付密码", ((TextView) settings.findViewById(R.id.tv_setpassword)).getText().toString());
        settings.findViewById(R.id.rl_set_zhifubao).performClick();
        // Without a pay password, the Alipay row only toasts. The assertion expects next to hand
        // back the settings screen itself because nothing new was started.
        assertEquals("请前往个人信息设置支付密码", ShadowToast.getTextOfLatestToast());
        assertEquals(settings, AppLauncher.next(settings, 100));
        // This settings screen is finished so the next settingsScreen call opens a new one that
        // loads the re-served answer.
        settings.finish();

        server.serve("CheckAccountRelevantInfo", Accounts.answer("isweixin", "0", "iszhifubao", "1", "weixin", "",
                "zhifubao", "wang@example.com", "SearchBusinessIsShowLaHeiBusiness", "0", "IsTradePassWord", "1"));
        Activity bound = settingsScreen();
        TextView alipay = (TextView) bound.findViewById(R.id.tv_bindZhiFuBaoState);
        server.waitUntil(() -> alipay.getText().toString().equals("修改支付宝帐号"));
        bound.findViewById(R.id.rl_set_zhifubao).performClick();
        Activity edit = AppLauncher.next(bound, 100);
        assertEquals("修改支付宝帐号", ((TextView) edit.findViewById(R.id.txt_title)).getText().toString());
        assertEquals("当前的支付宝帐号为:wang@example.com", ((TextView) edit.findViewById(R.id.tv_old_zhanghao)).getText().toString());
    }
}
