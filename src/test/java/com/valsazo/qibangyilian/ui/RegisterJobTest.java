/*
 * Covers registration end to end in Robolectric. The first test opens the register screen from
 * login, requests a texted code, picks a region in a separate picker screen, views the agreement
 * and submits. Results from the picker and the register screen are handed back by hand through the
 * Intents peeked when those screens were started. The second test builds the register screen
 * directly and checks the local refusals, which send no request, and then a refusal from the
 * service. Replies are set on the server rule before the buttons that send them are clicked.
 */
package com.valsazo.qibangyilian.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.testing.AppLauncher;
import com.valsazo.qibangyilian.testing.StandInRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.WebServiceStandIn;

/**
 * Registering from the login screen: a texted code, the region picker, the agreement and the
 * submission, after which the login screen closes too.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterJobTest {

    @Rule
    public StandInRule server = new StandInRule();

    @Test
    public void aNewUserRegistersWithTheTextedCodeAfterReadingTheAgreement() {
        Accounts.returning();
        Activity main = JobScreens.mainTab(R.id.rb_mine);
        main.findViewById(R.id.my_set).performClick();
        Activity login = AppLauncher.next(main, 100);
        login.findViewById(R.id.tv_login_register).performClick();
        // The Intent is peeked before next() takes the started screen, so the register screen's
        // result can later be delivered to login against it.
        Intent toRegister = shadowOf(login).peekNextStartedActivity();
        Activity register = AppLauncher.next(login, 100);
        // The replies are set once the register screen is up and before any button that sends a
        // request.
        server.serve("CreateVerificationCode", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"验证码已发送\",\"ResultData\":\"\"}");
        server.serve("NewCreateUser", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"注册成功\",\"ResultData\":\"\"}");

        ((EditText) register.findViewById(R.id.et_phoneNum)).setText("13700000000");
        register.findViewById(R.id.reg_huoqu).performClick();
        server.waitUntil(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", server.requests("CreateVerificationCode").get(0).param("Type"));

        register.findViewById(R.id.et_pro_city).performClick();
        Intent toPicker = shadowOf(register).peekNextStartedActivity();
        Activity picker = AppLauncher.next(register, 100);
        ListView regions = (ListView) picker.findViewById(R.id.lv_region);
        // Clicks the first row at each level, at most three times, and stops early if the picker
        // finishes, so a shallower region tree still ends the loop.
        for (int level = 0; level < 3 && !picker.isFinishing(); level++) {
            regions.performItemClick(null, 0, 0);
        }
        // Robolectric does not pass results between activities by itself, so the picker's result
        // code and Intent are delivered to the register screen here.
        shadowOf(register).receiveResult(toPicker, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        Intent region = shadowOf(picker).getResultIntent();
        // The field joins province, city and area with two spaces each; for example, A, B and C
        // give "A  B  C".
        assertEquals(region.getStringExtra("province") + "  " + region.getStringExtra("city") + "  " + region.getStringExtra("area"),
                ((EditText) register.findViewById(R.id.et_pro_city)).getText().toString());

        register.findViewById(R.id.txt_xieyi_neirong).performClick();
        Activity agreement = AppLauncher.next(register, 100);
        assertEquals("注册协议", ((TextView) agreement.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("http://www.portal-service.example/WebService/RegisterAgreement.aspx",
                shadowOf((WebView) agreement.findViewById(R.id.wv_web)).getLastLoadedUrl());
        // Back closes the agreement screen and returns to the register form, which is still filled
        // in.
        agreement.findViewById(R.id.back).performClick();

        ((EditText) register.findViewById(R.id.et_vadcode)).setText("5678");
        ((EditText) register.findViewById(R.id.et_loginpwd)).setText("abc123");
        ((EditText) register.findViewById(R.id.et_confpwd)).setText("abc123");
        // Every field is filled but the agreement is not ticked, so submission is refused locally
        // and NewCreateUser is not sent.
        register.findViewById(R.id.bt_reg).performClick();
        assertEquals("请阅读以上协议并同意", ShadowToast.getTextOfLatestToast());
        assertTrue(server.requests("NewCreateUser").isEmpty());
        register.findViewById(R.id.btn_agree).performClick();
        register.findViewById(R.id.bt_reg).performClick();
        // The register screen finishes only after the service answers with ResultFlag 1.
        server.waitUntil(register::isFinishing);

        // The request sends the phone number as UserName, along with the password and the texted
        // code as Verification.
        WebServiceStandIn.Request sent = server.requests("NewCreateUser").get(0);
        assertEquals("13700000000", sent.param("UserName"));
        assertEquals("abc123", sent.param("Password"));
        assertEquals("5678", sent.param("Verification"));
        assertEquals("注册成功!", ShadowToast.getTextOfLatestToast());
        // Delivering the register screen's result to login makes the login screen finish as well.
        shadowOf(login).receiveResult(toRegister, shadowOf(register).getResultCode(), shadowOf(register).getResultIntent());
        assertTrue(login.isFinishing());
    }

    /**
     * What registration refuses: a code for a number that is not a mobile number, a password under
     * six characters, a confirmation that differs, and the service's own refusal (the screen stays).
     */
    @Test
    public void registrationRefusesBadInputAndShowsTheServicesRefusal() {
        server.serve("NewCreateUser", "{\"ResultFlag\":\"0\",\"ResultMsg\":\"该手机号已注册\",\"ResultData\":\"\"}");
        // Opened directly with UserType 2, without going through login.
        Activity register = Robolectric.buildActivity(RegActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RegActivity.class).putExtra("UserType", "2")).setup().get();
        EditText phone = (EditText) register.findViewById(R.id.et_phoneNum);
        // A number that starts with 2 is refused as a mobile number, so no code is requested.
        phone.setText("23700000000");
        register.findViewById(R.id.reg_huoqu).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());

        phone.setText("13700000000");
        // The agreement is ticked first, so the password checks, not the agreement check, produce
        // the toasts below.
        register.findViewById(R.id.btn_agree).performClick();
        EditText password = (EditText) register.findViewById(R.id.et_loginpwd);
        EditText again = (EditText) register.findViewById(R.id.et_confpwd);
        // Five characters is one under the six-character minimum.
        password.setText("abc12");
        again.setText("abc12");
        register.findViewById(R.id.bt_reg).performClick();
        assertEquals("密码格式错误", ShadowToast.getTextOfLatestToast());
        password.setText("abc123");
        again.setText("abc124");
        register.findViewById(R.id.bt_reg).performClick();
        assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
        // None of the three refusals above sent a request to any method.
        assertTrue(server.requests().isEmpty());

        again.setText("abc123");
        register.findViewById(R.id.bt_reg).performClick();
        server.waitUntil(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
        // After the service's refusal the form stays open for another try.
        assertFalse(register.isFinishing());
    }
}
