/*
 * Drives the merchant pay screens end to end under Robolectric. The server rule serves replies by
 * method name, and the test checks both what the screens show and the parameters of each recorded
 * request. The shared setup serves the store, account, order-creation and password replies, and
 * each test serves the extra replies its own path needs before the screens ask for them. The
 * helpers are meant to run in a fixed order: openPayFromStore reaches the pay screen, order fills
 * it in and returns the payer popup, and payWith picks a payer and types the password.
 */
package com.valsazo.qibangyilian.ui;

import static com.valsazo.qibangyilian.ui.JobScreens.popup;
import static com.valsazo.qibangyilian.ui.JobScreens.text;
import static com.valsazo.qibangyilian.ui.JobScreens.typePassword;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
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
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.WebServiceStandIn;

/**
 * Paying a merchant directly: from the store page's pay button, the amount is checked, the
 * order is made, paid from the balance with the trade password and then listed; Alipay (a stand-in
 * that answers unpaid) leaves it unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class FreePayJobTest {

    /**
     * Holds the served replies and records every request by method name; requests(name) gives them
     * back in the order they were sent, so get(0) is the first such call.
     */
    @Rule
    public StandInRule server = new StandInRule();

    @Before
    public void signedInWithATradePassword() {
        // Account values are given as alternating keys and values, among them uid 1001 and
        // IsTradePassWord 1, and they are set before any screen opens.
        Accounts.returning("uid", "1001", "loginStatus", "1", "IsTradePassWord", "1", "AllSetMealMa", "0");
        server.serve("GetBusinessByID", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":{\"IsCollection\":\"0\","
                + "\"HuanXinUserName\":\"shop77\",\"BusinessAllName\":\"绿野农庄\",\"IsLaHeiBusiness\":\"0\",\"IsHaveSetCustomType\":\"0\"}}");
        server.serve("GetSJAccount", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":{\"BusinessAllName\":\"绿野农庄\","
                + "\"BusinessHeaderImage\":\"\"}}");
        server.serve("GetMyAccountInfo", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":{\"MyRMB\":\"88.50\"}}");
        server.serve("GetUserInfoByIDs", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":{\"IsCanInstalments\":\"0\","
                + "\"IsCanUseLiquidationDiscountCard\":\"0\"}}");
        // This reply drives the pay-detail line: userNeedPayMa 50, userNeedBuxian 0 and
        // userNeedPayMaFee 0.5 are shown to two decimals as 50.00, 0.00 and 0.50, and ordernumber
        // FP0009 is the number later paid and listed.
        server.serve("payFreePay1", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":{\"ordernumber\":\"FP0009\","
                + "\"userNeedAllRMB\":\"0\",\"userNeedPayMa\":\"50\",\"userNeedBuxian\":\"0\",\"userNeedPayMaFee\":\"0.5\"}}");
        // The reply does not depend on the password sent, so the test can check afterwards that
        // the 123456 typed by payWith was the one sent.
        server.serve("CheckMyTradePassword", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":\"\"}");
    }

    @Test
    public void aMerchantIsPaidFromTheBalanceAndTheOrderIsListedAfterAnEmptyAmountIsRefused() {
        // Served here rather than in setup because only the balance path should call it; the
        // Alipay test asserts that it is never requested.
        server.serve("FreePayYuePayRequest", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":\"\"}");
        server.serve("GetMyFreeOrderList", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":[{\"customerMa\":\"50\","
                + "\"customerMoney\":\"0\",\"customerMaFee\":\"0.5\",\"FinishTime\":\"2024-05-02T09:00:00\",\"PayType\":\"1\","
                + "\"Remark\":\"午餐\",\"OrderNumber\":\"FP0009\",\"SJname\":\"绿野农庄\",\"SJId\":\"77\",\"IsCanInstalments\":\"0\","
                + "\"BusinessHeaderImg\":\"\",\"OrderScore\":\"0\",\"IsCanDiscuss\":\"0\",\"IsDelayedOrder\":\"0\","
                + "\"IsDelayedFinishOrderFinsh\":\"0\",\"DelayedOrderSurplusTime\":\"0\"}]}");
        Activity pay = openPayFromStore();

        // Pressing pay with no amount must stop at the toast without creating an order, which the
        // empty payFreePay1 record then confirms.
        pay.findViewById(R.id.bt_pay).performClick();
        assertEquals("请输入正确的商品价值", ShadowToast.getTextOfLatestToast());
        assertTrue(server.requests("payFreePay1").isEmpty());

        // The second attempt, with amount 50 and a remark, creates the order; Bid 77 is the BID
        // extra given to the store page in openPayFromStore.
        PopupWindow payTypes = order(pay, "50", "午餐");
        WebServiceStandIn.Request made = server.requests("payFreePay1").get(0);
        assertEquals("77", made.param("Bid"));
        assertEquals("50", made.param("OrderMoney"));
        assertEquals("午餐", made.param("Remark"));
        assertEquals("支付详情：50.00M+0.00元(补现)+0.50元（M管理费）", text(payTypes.getContentView(), R.id.txt_paydetail));
        payWith(payTypes, R.id.rb_yue_partner);
        // The password check and the balance payment answer asynchronously, so the test waits for
        // the success toast before reading their requests.
        server.waitUntil(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("123456", server.requests("CheckMyTradePassword").get(0).param("TradePassword"));
        assertEquals("FP0009", server.requests("FreePayYuePayRequest").get(0).param("OrderNumber"));

        // After a successful payment, the next activity started from the pay screen must be the
        // order list.
        Activity orders = AppLauncher.next(pay, 100);
        assertEquals(FreePayOrderActivity.class, orders.getClass());
        // The order-number view is absent until GetMyFreeOrderList has answered and the list has
        // filled in.
        server.waitUntil(() -> orders.findViewById(R.id.txt_ordernumber) != null);
        assertEquals("FP0009", text(orders.getWindow().getDecorView(), R.id.txt_ordernumber));
        assertEquals("午餐", text(orders.getWindow().getDecorView(), R.id.txt_beizhu));
        // The list opened after payment asks for OrderType 0.
        assertEquals("0", server.requests("GetMyFreeOrderList").get(0).param("OrderType"));
    }

    @Test
    public void anAlipayPaymentLeavesTheOrderUnpaid() throws Exception {
        // Used only as the aliPaykey field of the served Alipay reply.
        String privateKey = Accounts.signingKey();
        server.serve("GetFreePayAlipayRequest", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":{\"aliTitle\":\"绿野农庄\","
                + "\"aliContant\":\"自由支付\",\"aliTotalMoney\":\"50\",\"notify_url\":\"http://www.barter.example/notify\","
                + "\"aliPayAccount\":\"pay@barter.example\",\"aliPayPid\":\"2088\",\"aliPaykey\":\"" + privateKey + "\"}}");
        Activity pay = openPayFromStore();

        // An empty remark is accepted; the order is created for 50, the Alipay payer is chosen,
        // and the password is typed as on the balance path.
        payWith(order(pay, "50", ""), R.id.rb_zhifubao_partner);
        server.waitUntil(() -> !server.requests("GetFreePayAlipayRequest").isEmpty());
        assertEquals("FP0009", server.requests("GetFreePayAlipayRequest").get(0).param("OrderNumber"));
        // Gives background threads real time, about 0.5 s in all, and the main looper ten 100 ms
        // steps, so a success toast, a started activity or a balance request would already show in
        // the checks below.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertNotEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(pay).getNextStartedActivity());
        assertTrue(server.requests("FreePayYuePayRequest").isEmpty());
    }

    @Test
    public void theOrderListFilterStepsFromAllToUnconfirmed() {
        server.serve("GetMyFreeOrderList", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":[]}");
        // Opened directly with type 0, whose filter label starts as the all-orders label.
        Activity orders = AppLauncher.start(new Intent(RuntimeEnvironment.getApplication(), FreePayOrderActivity.class)
                .putExtra("type", "0"));
        TextView filter = (TextView) orders.findViewById(R.id.tv_order_type);
        assertEquals("全部", filter.getText().toString());

        // One click advances the filter and reloads the list; the second recorded request carries
        // OrderType 2.
        filter.performClick();
        assertEquals("未确认", filter.getText().toString());
        server.waitUntil(() -> server.requests("GetMyFreeOrderList").size() == 2);
        assertEquals("2", server.requests("GetMyFreeOrderList").get(1).param("OrderType"));
    }

    /** The store page of business 77, then its pay button. */
    private Activity openPayFromStore() {
        // BID 77 is the business whose replies the setup serves.
        Activity store = AppLauncher.start(new Intent(RuntimeEnvironment.getApplication(), BusinessStoreActivity.class)
                .putExtra("BID", "77"));
        store.findViewById(R.id.tv_free_to_pay).performClick();
        Activity pay = AppLauncher.next(store, 100);
        assertEquals(FreePayNewActivity.class, pay.getClass());
        // Waits for both the store name from the served reply and the GetUserInfoByIDs request, so
        // the screen's loading has reached both calls before the test goes on.
        server.waitUntil(() -> text(pay.getWindow().getDecorView(), R.id.txt_dianpu_name).equals("绿野农庄")
                && !server.requests("GetUserInfoByIDs").isEmpty());
        return pay;
    }

    /** Enters the amount and remark and asks to pay; the choice of payers that opens. */
    private PopupWindow order(Activity pay, String amount, String remark) {
        ((EditText) pay.findViewById(R.id.et_payMoney)).setText(amount);
        ((EditText) pay.findViewById(R.id.et_beizhu)).setText(remark);
        pay.findViewById(R.id.bt_pay).performClick();
        // Waits first for the order request and then for a popup, so the popup returned is the one
        // shown after the order was made.
        server.waitUntil(() -> !server.requests("payFreePay1").isEmpty());
        server.waitUntil(() -> popup() != null);
        return popup();
    }

    /** Chooses a payer, pays, and enters the trade password 123456. */
    private void payWith(PopupWindow payTypes, int payer) {
        // Selects the payer radio button and then presses the popup's pay button; typePassword
        // then enters the six digits in the password prompt that follows.
        payTypes.getContentView().findViewById(payer).performClick();
        payTypes.getContentView().findViewById(R.id.btn_pay).performClick();
        typePassword("123456");
    }
}
