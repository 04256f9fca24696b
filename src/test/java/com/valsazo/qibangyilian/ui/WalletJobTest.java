/*
 * Tests the wallet screens by serving JSON answers and checking the requests the screens send. The
 * first test goes from the Mine tab to the ledger and opens the withdrawal popup twice. 0.5 is
 * refused on the spot, while 50 goes through the trade password check to a CarryMoney request. The
 * second test opens the borrowing screen as a partner and checks which of six amounts are enabled,
 * the fee shown and the order sent. field reads a private field by reflection, to tell when an
 * answer that changes nothing visible has arrived.
 */
package com.valsazo.qibangyilian.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.testing.AppLauncher;
import com.valsazo.qibangyilian.testing.StandInRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.WebServiceStandIn;

/**
 * Wallet: from the Mine tab's cash balance the merchant opens its ledger and withdraws
 * to WeChat after its trade password; an amount under one yuan is refused. A partner borrows one of
 * the six amounts that its grade allows.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletJobTest {

    /**
     * A new rule comes with each test, so answers and recorded requests do not leak between tests.
     */
    @Rule
    public StandInRule server = new StandInRule();

    /** A field the screen fills from an answer that shows nothing, read to know that it has come. */
    static Object field(Object screen, String name) throws Exception {
        // getDeclaredField sees only fields declared on the screen's own class, not inherited
        // ones, and throws if the name is absent.
        java.lang.reflect.Field field = screen.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(screen);
    }

    @Test
    public void aMerchantSeesItsLedgerAndWithdrawsCashToWeChat() {
        Accounts.logIn("2001", "1");
        Accounts.serveMerchant(server, "1", "50.00", "88.50");
        server.serve("GetMyPayRecord", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":[{\"HappenMoney\":\"20\",\"FlowType\":\"1\","
                + "\"Describe\":\"订单收入\",\"CreateTime\":\"2024-05-01T10:30:00\",\"HappenRMB\":\"20\",\"NowMoney\":\"88.5\"}]}");
        server.serve("CheckAccountRelevantInfo", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":{\"isweixin\":\"1\",\"iszhifubao\":\"0\"}}");
        server.serve("CheckMyTradePassword", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"密码正确\",\"ResultData\":\"\"}");
        server.serve("CarryMoney", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"提现申请已提交\",\"ResultData\":\"\"}");
        Activity main = JobScreens.mineTab(server);

        main.findViewById(R.id.ll_my_money).performClick();
        Activity ledger = AppLauncher.next(main, 100);
        assertEquals(MyMDetailActivity.class, ledger.getClass());
        ListView records = JobScreens.rows(ledger, R.id.pull_refresh_listview);
        // Both conditions are needed: the account check must have been sent and the ledger must
        // show at least one data row.
        server.waitUntil(() -> !server.requests("CheckAccountRelevantInfo").isEmpty()
                && JobScreens.dataRows(records) > 0);
        // The ledger asks for records of Type 3.
        assertEquals("3", server.requests("GetMyPayRecord").get(0).param("Type"));

        ledger.findViewById(R.id.btn_tixian).performClick();
        ((EditText) JobScreens.popup().getContentView().findViewById(R.id.et_input_money)).setText("0.5");
        JobScreens.popup().getContentView().findViewById(R.id.rl_weixin).performClick();
        // 0.5 is refused with this toast when WeChat is tapped, before any password or CarryMoney
        // request.
        assertEquals("提现金额不能为低于一元!", ShadowToast.getTextOfLatestToast());

        // The request being sent does not mean its answer was applied, so the test waits for
        // isWeixin to hold "1" from the isweixin field. Withdrawing to WeChat depends on that
        // answer.
        server.waitUntil(() -> "1".equals(field(ledger, "isWeixin")));
        ledger.findViewById(R.id.btn_tixian).performClick();
        ((EditText) JobScreens.popup().getContentView().findViewById(R.id.et_input_money)).setText("50");
        JobScreens.popup().getContentView().findViewById(R.id.rl_weixin).performClick();
        JobScreens.typePassword("123456");
        server.waitUntil(() -> "提现申请已提交".equals(ShadowToast.getTextOfLatestToast()));

        // The typed password is checked by the server before the withdrawal is sent.
        assertEquals("123456", server.requests("CheckMyTradePassword").get(0).param("TradePassword"));
        WebServiceStandIn.Request withdrawal = server.requests("CarryMoney").get(0);
        assertEquals("2001", withdrawal.param("UID"));
        // CarryType 1 is the WeChat choice made through rl_weixin.
        assertEquals("1", withdrawal.param("CarryType"));
        assertEquals("50", withdrawal.param("Money"));
        // Exactly one withdrawal, so the password step does not send CarryMoney twice.
        assertTrue(server.requests("CarryMoney").size() == 1);
    }

    @Test
    public void aPartnerBorrowsOneOfTheSixAmountsItsGradeAllows() {
        Accounts.logIn("2001", "1");
        // GradeMaxBorrowMa 30000 less nowGradeBorrowMa 10000 leaves 20000 that can still be
        // borrowed, shown as 20000.0.
        server.serve("GetSJAccount", Accounts.answer("BorrowMaFee", "2", "nowGradeBorrowMa", "10000", "IsFinishedBorrowdMa", "1",
                "IsPartner", "1", "OperaterPhone", "13900000002", "GradeMaxBorrowMa", "30000"));
        Activity borrow = AppLauncher.start(new Intent(RuntimeEnvironment.getApplication(), ChongZhiActivity.class)
                .putExtra("userType", "1"));
        server.waitUntil(() -> JobScreens.shows(borrow, "最多可以预支20000.0易码"));
        int[] buttons = {R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4, R.id.btn5, R.id.btn6};
        for (int i = 0; i < buttons.length; i++) {
            // Buttons run from 5000 to 30000 in steps of 5000. Only the first four, up to 20000,
            // fit the allowance and are enabled.
            assertEquals((i + 1) * 5000 + "易码", JobScreens.text(borrow, buttons[i]));
            assertEquals(i < 4, borrow.findViewById(buttons[i]).isEnabled());
        }

        JobScreens.click(borrow, "20000易码");
        // 400.00 is BorrowMaFee 2 taken as a percentage of 20000.
        assertTrue(JobScreens.shows(borrow, "管理费：         400.00"));
        borrow.findViewById(R.id.bt_toPay).performClick();
        // No answer is served for the order, so the test only waits for the request to be
        // recorded.
        server.waitUntil(() -> !server.requests("CreareBorrowMaOrder").isEmpty());
        WebServiceStandIn.Request order = server.requests("CreareBorrowMaOrder").get(0);
        // The amount goes out formatted as a floating-point number, hence "20000.0" rather than
        // "20000".
        assertEquals("20000.0", order.param("BorrowMa"));
        assertEquals("13900000002", order.param("Phone"));
    }
}
