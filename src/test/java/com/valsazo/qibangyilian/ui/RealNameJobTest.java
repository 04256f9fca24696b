/*
 * Drives real-name verification through Robolectric, with each web-service method answered by the
 * server rule. The first test walks from the main tab through the profile to the verification
 * screen. The second opens that screen directly. Each test sets replies before the screens ask for
 * them, then clicks views and reads back toasts, dialogs and the parameters recorded for each
 * request. A reply set again for the same method is what later requests receive.
 */
package com.valsazo.qibangyilian.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.testing.AppLauncher;
import com.valsazo.qibangyilian.testing.StandInRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.WebServiceStandIn;

/**
 * Real-name verification from the profile screen. The service takes the name and ID number
 * and hands out a verification token; the identity check itself (a stand-in) never passes, which
 * the screen reports, and no result is asked for.
 */
@RunWith(RobolectricTestRunner.class)
public class RealNameJobTest {

    /**
     * JUnit builds a new test instance, and so a new rule, for each test method.
     */
    @Rule
    public StandInRule server = new StandInRule();

    @Test
    public void theIdentityCheckFailsAndTheUserIsTold() {
        Accounts.logIn("1001", "2");
        server.serve("GetMyAccountInfo", Accounts.accountInfo());
        server.serve("GetUserInfoByIDs", Accounts.userInfo("UserName", "王小明"));
        server.serve("GetUserInfoByID", Accounts.profile("UserName", "13800000000", "TrueName", "王小明"));
        server.serve("UpUserInfoByUID", Accounts.answer("TrueName", "王小明"));
        server.serve("AliYunDescribeVerifyToken", Accounts.answer("BizId", "B-77", "Token", "T-77"));
        Activity main = JobScreens.mainTab(R.id.rb_mine);
        main.findViewById(R.id.my_set).performClick();
        Activity profile = AppLauncher.next(main, 100);
        // Waits first for the profile fetch and then for the name field to show the served
        // TrueName, so the name carried on to the verification screen is already filled in.
        server.waitUntil(() -> !server.requests("GetUserInfoByID").isEmpty());
        server.waitUntil(() -> "王小明".equals(((android.widget.TextView) profile.findViewById(R.id.et_real_name)).getText().toString()));
        profile.findViewById(R.id.tv_value).performClick();
        Activity verify = AppLauncher.next(profile, 100);
        EditText name = (EditText) verify.findViewById(R.id.login_user);
        assertEquals("王小明", name.getText().toString());

        // With no ID number typed, the submit is refused by a toast before any confirmation dialog
        // opens.
        verify.findViewById(R.id.bt_login).performClick();
        assertEquals("身份证不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) verify.findViewById(R.id.et_number)).setText("110101199001011234");
        verify.findViewById(R.id.bt_login).performClick();
        // The confirmation dialog has to be accepted before the details are sent with
        // UpUserInfoByUID.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btn_pos).performClick();
        // This toast ends the flow: the details are saved and the token is fetched, and then the
        // identity check reports its failure.
        server.waitUntil(() -> "实名认证未通过：没有可用的认证服务".equals(ShadowToast.getTextOfLatestToast()));

        // The saved details carry the uid given to logIn, the prefilled name and the typed number.
        WebServiceStandIn.Request sent = server.requests("UpUserInfoByUID").get(0);
        assertEquals("1001", sent.param("UID"));
        assertEquals("王小明", sent.param("UserTrueName"));
        assertEquals("110101199001011234", sent.param("UserIdCard"));
        assertEquals("1001", server.requests("AliYunDescribeVerifyToken").get(0).param("UID"));
        // The result query, spelled AliyunDescribeVerifyResult, is never sent, and the
        // verification screen stays open after the failure.
        assertTrue(server.requests("AliyunDescribeVerifyResult").isEmpty());
        assertFalse(verify.isFinishing());
    }

    /**
     * The service's refusal of the details is shown, the loading dialog closes and no token is asked
     * for; a user already
     * verified (IsShiMing "1") finds the button disabled.
     */
    @Test
    public void refusedDetailsAreReportedAndAVerifiedUserCannotSubmit() {
        Accounts.logIn("1001", "2");
        server.serve("GetUserInfoByIDs", Accounts.userInfo("IsShiMing", "0"));
        server.serve("UpUserInfoByUID", "{\"ResultFlag\":\"0\",\"ResultMsg\":\"身份证号格式不正确\",\"ResultData\":\"\"}");
        // The short number goes to the service as it is, and the reply with ResultFlag 0 carries
        // the refusal text that the toast shows.
        Activity verify = open("王小明", "1101");
        // Waits for the status fetch so that the screen has settled before the submit is clicked.
        server.waitUntil(() -> !server.requests("GetUserInfoByIDs").isEmpty());
        verify.findViewById(R.id.bt_login).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        server.waitUntil(() -> "身份证号格式不正确".equals(JobScreens.toast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(server.requests("AliYunDescribeVerifyToken").isEmpty());

        // Setting IsShiMing to 1 before a second screen opens makes that screen disable the submit
        // button once its status fetch returns.
        server.serve("GetUserInfoByIDs", Accounts.userInfo("IsShiMing", "1"));
        Activity verified = open("王小明", "110101199001011234");
        server.waitUntil(() -> !verified.findViewById(R.id.bt_login).isEnabled());
    }

    /**
     * Builds the verification screen straight from an Intent with the name and ID number extras,
     * skipping the profile. setup() takes it through create, start and resume.
     */
    private static Activity open(String name, String idNumber) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RenzhengActivity.class)
                .putExtra("inputTrueName", name).putExtra("inputIdCard", idNumber);
        return Robolectric.buildActivity(RenzhengActivity.class, intent).setup().get();
    }
}
