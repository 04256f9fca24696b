/*
 * Checks three rules behind the store's entry, each in its own Robolectric test against the
 * StandInRule server. Adding a clerk needs a phone number that passes a local check before a code
 * is requested, and on success the clerk list reloads. The entry fee is ordered after the
 * agreement is waited out, ticked and signed, and paying it through the partner option leaves the
 * fee screen open with nothing started. A formal merchant's package is paid from the balance as a
 * package order; each test drives screens by clicks and then reads the recorded requests'
 * parameters.
 */
package com.valsazo.qibangyilian.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.activity.MerchantsInOptionsActivity;
import com.valsazo.qibangyilian.activity.PrestoreMoneyActivity2;
import com.valsazo.qibangyilian.testing.AppLauncher;
import com.valsazo.qibangyilian.testing.StandInRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.WebServiceStandIn;

/**
 * The parts of the store's entry that the job rests on: a clerk is added with a checked phone
 * number and a code, and the entry fee is ordered after the agreement has been read and paid
 * through the payment stand-in, which leaves it unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreSettingsRulesTest {

    @Rule
    public StandInRule server = new StandInRule();

    @Test
    public void aClerkIsAddedWithACheckedPhoneNumberAndTheListReloads() {
        // Merchant 2001 must be sent as UID in the clerk request.
        Accounts.logIn("2001", "1");
        // The same one-clerk reply serves the reload, so the reload shows only as a second list
        // request.
        server.serve("GetBusinessSalerList", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":[{\"Id\":\"5\",\"TrueName\":\"张三\","
                + "\"UserName\":\"13900000001\",\"UserPwd\":\"x\"}]}");
        server.serve("CreateVerificationCode", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"验证码已发送\",\"ResultData\":\"\"}");
        server.serve("BusinessSalerSet", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"添加成功\",\"ResultData\":\"\"}");
        Activity clerks = AppLauncher.start(new Intent(RuntimeEnvironment.getApplication(), BusinessSalerListActivity.class));
        server.waitUntil(() -> !server.requests("GetBusinessSalerList").isEmpty());
        clerks.findViewById(R.id.tv_create).performClick();
        Activity clerk = AppLauncher.next(clerks, 100);

        ((EditText) clerk.findViewById(R.id.et_phoneNum)).setText("23900000002");
        clerk.findViewById(R.id.tv_huoqu).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        assertTrue(server.requests("CreateVerificationCode").isEmpty());

        ((EditText) clerk.findViewById(R.id.et_phoneNum)).setText("13900000002");
        clerk.findViewById(R.id.tv_huoqu).performClick();
        server.waitUntil(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("13900000002", server.requests("CreateVerificationCode").get(0).param("PhoneNumber"));
        ((EditText) clerk.findViewById(R.id.et_vadcode)).setText("246810");
        ((EditText) clerk.findViewById(R.id.et_name)).setText("李四");
        ((EditText) clerk.findViewById(R.id.et_newpwd)).setText("abc123");
        // Confirming finishes the add screen, after which the list screen asks for the list a
        // second time.
        clerk.findViewById(R.id.bt_confirm).performClick();
        server.waitUntil(clerk::isFinishing);

        WebServiceStandIn.Request added = server.requests("BusinessSalerSet").get(0);
        assertEquals("2001", added.param("UID"));
        assertEquals("李四", added.param("TrueName"));
        assertEquals("13900000002", added.param("UserPhone"));
        assertEquals("246810", added.param("VerificationCode"));
        server.waitUntil(() -> server.requests("GetBusinessSalerList").size() == 2);
    }

    @Test
    public void theEntryFeeIsOrderedAfterTheAgreementAndAnAlipayPaymentStaysUnpaid() throws Exception {
        // BusinessTypes "0" here, against "1" in the formal merchant test; the signing key from
        // Accounts is placed in the payment reply as aliPaykey.
        Accounts.logIn("2001", "1", "BusinessTypes", "0", "IsBusinessEnterIsDefaultPhone", "0");
        String merchantKey = Accounts.signingKey();
        // Progress and package-info calls fail with flag "0"; only the package list answers, with
        // one package whose GiftMaId G1 must come back as SetMealId.
        server.serve("GetBusinessEnterZiLiaoProgressSpeed", "{\"ResultFlag\":\"0\",\"ResultMsg\":\"\",\"ResultData\":\"\"}");
        server.serve("GetRechargeSetMealMaInfo", "{\"ResultFlag\":\"0\",\"ResultMsg\":\"\",\"ResultData\":\"\"}");
        server.serve("GetBuLuoMaRechargeSetMeal", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":[{\"GiftMaName\":\"年费商户\","
                + "\"GiftGiveMaEdu\":\"1000\",\"GiftConsumeMaEdu\":\"500\",\"GiftSaleMoney\":\"980\",\"GiftGiveMaEduValidityDay\":\"365\","
                + "\"GiftMaId\":\"G1\",\"GiftDescribeTitle\":\"赠送|手续费|购买\",\"GiftDescribeContent\":\"1000M|0|980元\"}]}");
        // The generated order number RZ2024001 is what the payment request must carry.
        server.serve("GenerateBusinessEnterGiftOrder", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":\"RZ2024001\"}");
        server.serve("BusinessPayEnterGiftOrder", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":{\"aliTitle\":\"商家入驻\","
                + "\"aliContant\":\"年费商户\",\"aliTotalMoney\":\"980\",\"notify_url\":\"http://www.barter.example/notify\",\"aliPayPid\":\"2088\","
                + "\"aliPayAccount\":\"shop@barter.example\",\"aliPaykey\":\"" + merchantKey + "\"}}");
        Activity options = AppLauncher.start(new Intent(RuntimeEnvironment.getApplication(), MerchantsInOptionsActivity.class));
        options.findViewById(R.id.ll_item).performClick();
        Activity agreement = AppLauncher.next(options, 100);
        assertEquals(ProtocolActivity.class, agreement.getClass());
        TextView submit = (TextView) agreement.findViewById(R.id.bt_toPay);
        // The submit button starts out asking to read the agreement; advancing the main looper's
        // clock 16 seconds lets it turn into 提交申请.
        assertTrue(submit.getText().toString().startsWith("请先阅读协议"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        assertEquals("提交申请", submit.getText().toString());

        ((CheckBox) agreement.findViewById(R.id.cb_agree)).setChecked(true);
        // The signing dialog is laid out by idling, one touch at (20, 20) draws on the signing
        // view, and tv_sure closes it.
        agreement.findViewById(R.id.iv_sign).performClick();
        View signing = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        shadowOf(Looper.getMainLooper()).idle();
        signing.findViewById(R.id.sv_sign).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 20, 0));
        signing.findViewById(R.id.tv_sure).performClick();
        // LoadPic is served before submit; its path is what the order must send as EnterSignImg.
        server.serve("LoadPic", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":\"/sign/1.jpg\"}");
        submit.performClick();
        // The fee screen starts only after server replies, so the wait polls for a started
        // activity.
        server.waitUntil(() -> shadowOf(agreement).peekNextStartedActivity() != null);
        Activity fee = AppLauncher.next(agreement, 100);
        assertEquals(PrestoreMoneyActivity2.class, fee.getClass());
        ((EditText) fee.findViewById(R.id.et_number)).setText("13800000009");
        // btn_chaxun loads the package list for the typed phone, and btn_dan1 orders the first
        // package and opens the payment popup.
        fee.findViewById(R.id.btn_chaxun).performClick();
        server.waitUntil(() -> "年费商户".equals(((TextView) fee.findViewById(R.id.tv_libao)).getText().toString()));
        fee.findViewById(R.id.btn_dan1).performClick();
        server.waitUntil(() -> JobScreens.popup() != null);
        WebServiceStandIn.Request order = server.requests("GenerateBusinessEnterGiftOrder").get(0);
        assertEquals("G1", order.param("SetMealId"));
        assertEquals("13800000009", order.param("MobilePhone"));
        assertEquals("/sign/1.jpg", order.param("EnterSignImg"));

        View pay = JobScreens.popup().getContentView();
        // The partner option sends PayType "1" with the generated order number.
        pay.findViewById(R.id.rb_zhifubao_partner).performClick();
        pay.findViewById(R.id.btn_pay).performClick();
        server.waitUntil(() -> !server.requests("BusinessPayEnterGiftOrder").isEmpty());
        WebServiceStandIn.Request payment = server.requests("BusinessPayEnterGiftOrder").get(0);
        assertEquals("1", payment.param("PayType"));
        assertEquals("RZ2024001", payment.param("OrderNumber"));
        // About a second of sleeping and idling gives the payment's background work time to post
        // back; afterwards no screen has been started and the fee screen stays open.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull(shadowOf(fee).getNextStartedActivity());
        assertTrue(!fee.isFinishing());
    }

    /** A formal merchant (type 1) pays its package from the balance: the package order is the one paid. */
    @Test
    public void aFormalMerchantsPackageIsPaidFromTheBalanceAsAPackageOrder() {
        // BusinessTypes "1" marks a formal merchant; the account shows a balance of 2000 with a
        // trade password set.
        Accounts.logIn("2001", "1", "BusinessTypes", "1", "IsBusinessEnterIsDefaultPhone", "0");
        server.serve("GetRechargeSetMealMaInfo", "{\"ResultFlag\":\"0\",\"ResultMsg\":\"\",\"ResultData\":\"\"}");
        server.serve("GetBuLuoMaRechargeSetMeal", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":[{\"GiftMaName\":\"年费商户\","
                + "\"GiftGiveMaEdu\":\"1000\",\"GiftConsumeMaEdu\":\"500\",\"GiftSaleMoney\":\"980\",\"GiftGiveMaEduValidityDay\":\"365\","
                + "\"GiftMaId\":\"G1\",\"GiftDescribeTitle\":\"赠送|手续费|购买\",\"GiftDescribeContent\":\"1000M|0|980元\"}]}");
        server.serve("GetMyAccountInfo", Accounts.accountInfo("MyRMB", "2000", "IsTradePassWord", "1"));
        // The package order number TC2024002 must come back in the payment request, and the
        // password check answers success whatever is typed.
        server.serve("GenerateBuLuoMaRechargeSetMealOrder", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":\"TC2024002\"}");
        server.serve("CheckMyTradePassword", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"密码正确\",\"ResultData\":\"\"}");
        server.serve("PayBuLuoMaRechargeSetMealOrder", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":\"\"}");
        Activity fee = AppLauncher.start(new Intent(RuntimeEnvironment.getApplication(), PrestoreMoneyActivity2.class));
        ((EditText) fee.findViewById(R.id.et_number)).setText("13800000009");
        fee.findViewById(R.id.btn_chaxun).performClick();
        // Waits for the account info request and for JobScreens.loaded before ordering.
        server.waitUntil(() -> !server.requests("GetMyAccountInfo").isEmpty() && JobScreens.loaded());
        fee.findViewById(R.id.btn_dan1).performClick();
        View pay = JobScreens.waitForPopup(server, null).getContentView();
        // The balance option asks for the trade password, typed as 123456, and success finishes
        // the fee screen.
        pay.findViewById(R.id.rb_yue_partner).performClick();
        pay.findViewById(R.id.btn_pay).performClick();
        JobScreens.typePassword("123456");
        server.waitUntil(fee::isFinishing);

        // The package order is paid with PayType "0", and the entry-fee payment method is never
        // called.
        WebServiceStandIn.Request payment = server.requests("PayBuLuoMaRechargeSetMealOrder").get(0);
        assertEquals("TC2024002", payment.param("OrderNumber"));
        assertEquals("0", payment.param("PayType"));
        assertTrue(server.requests("BusinessPayEnterGiftOrder").isEmpty());
    }
}
