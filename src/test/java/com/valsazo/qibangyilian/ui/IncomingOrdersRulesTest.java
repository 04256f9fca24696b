/*
 * Drives the merchant order screens under Robolectric against web-service answers registered on
 * the StandInRule, then checks the requests the app sent and what the screens show. One test opens
 * MyMailOrderConfirmActivity and agrees to a refund on an order row. It then expects the pager to
 * move to its finished page and both lists to load again. The other goes from
 * OrderManagementActivity to DuiHuanOrderSDListActivity and writes off two exchange orders: one
 * through an action sheet that shows the car plate, one through a plain confirm dialog. Each step
 * waits on the server rule or idles the main looper before asserting, since the lists load
 * asynchronously.
 */
package com.valsazo.qibangyilian.ui;

import static com.valsazo.qibangyilian.ui.JobScreens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.activity.OrderManagementActivity;
import com.valsazo.qibangyilian.testing.AppLauncher;
import com.valsazo.qibangyilian.testing.StandInRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The branches the merchant's incoming orders rest on: an agreed refund moves the orders on to the
 * finished page, and an exchange order is written off after the check its kind asks for.
 */
@RunWith(RobolectricTestRunner.class)
public class IncomingOrdersRulesTest {

    @Rule
    public StandInRule server = new StandInRule();

    @Test
    public void anAgreedRefundShowsTheFinishedOrdersAndReloadsBothPages() {
        Accounts.logIn("2001", "1");
        // One order in the 退货中 state is served for every GetOrderList call, so each page that
        // loads reads this same order.
        server.serve("GetOrderList", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":["
                + IncomingOrdersJobTest.order("DD200", "退货中", "", "") + "]}");
        server.serve("SureOrderRefund", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"退款成功\",\"ResultData\":\"\"}");
        Activity orders = AppLauncher.start(new Intent(RuntimeEnvironment.getApplication(), MyMailOrderConfirmActivity.class));
        // Choosing the rb_confirmtuihuo tab makes the screen load that page; the wait holds until
        // 退货中 is reported, so the row exists before it is clicked.
        orders.findViewById(R.id.rb_confirmtuihuo).performClick();
        server.waitUntil(() -> IncomingOrdersJobTest.states(server).contains("退货中"));
        idle();

        IncomingOrdersJobTest.clickRow(server, orders, "同意退款", "DD200");
        // The toast text is the ResultMsg of the SureOrderRefund answer served above, so seeing it
        // shows the answer was handled.
        server.waitUntil(() -> "退款成功".equals(ShadowToast.getTextOfLatestToast()));
        idle();

        assertEquals("DD200", server.requests("SureOrderRefund").get(0).param("OrderNumber"));
        // Index 4 is the fifth page of vp_content, and rb_end must be checked with it, so pager
        // and tab bar move together after the refund.
        assertEquals(4, ((ViewPager) orders.findViewById(R.id.vp_content)).getCurrentItem());
        assertTrue(((RadioButton) orders.findViewById(R.id.rb_end)).isChecked());
        // The last two entries must hold both 交易结束 and 退货中 in either order; containsAll on the
        // two-entry sublist ignores which page reloaded first.
        server.waitUntil(() -> {
            java.util.List<String> states = IncomingOrdersJobTest.states(server);
            return states.subList(states.size() - 2, states.size()).containsAll(java.util.Arrays.asList("交易结束", "退货中"));
        });
    }

    @Test
    public void anExchangeIsWrittenOffAfterItsCarPlateOrItsPlainConfirmation() {
        Accounts.logIn("2001", "1");
        // DH300 carries "2" and a plate while DH301 carries neither, so the two rows take the two
        // confirmation paths checked below.
        server.serve("GetOrderList", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":["
                + IncomingOrdersJobTest.order("DH300", "待兑换", "2", "京A12345") + ","
                + IncomingOrdersJobTest.order("DH301", "待兑换", "", "") + "]}");
        server.serve("FinishedExchangeOrder", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"核销成功\",\"ResultData\":\"\"}");
        Activity management = AppLauncher.start(new Intent(RuntimeEnvironment.getApplication(), OrderManagementActivity.class)
                .putExtra("UserType", "1"));
        // Item 1 of the gv_myorder2 grid is expected to open DuiHuanOrderSDListActivity, as the
        // next assertion checks.
        JobScreens.clickItem(management, R.id.gv_myorder2, 1);
        Activity exchanges = AppLauncher.next(management, 100);
        assertEquals(DuiHuanOrderSDListActivity.class, exchanges.getClass());
        server.waitUntil(() -> IncomingOrdersJobTest.states(server).contains("核销中"));
        idle();
        IncomingOrdersJobTest.clickRow(server, exchanges, "确认核销", "DH300");
        // The first child of the action sheet's item list holds the plate followed by the confirm
        // text; clicking it confirms DH300.
        TextView check = (TextView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.action_sheet_items)).getChildAt(0);
        assertEquals("车牌号：京A12345  确认核销", check.getText().toString());
        check.performClick();
        server.waitUntil(() -> server.requests("FinishedExchangeOrder").size() == 1);
        // ConsumerNumber is the order number with a DH- prefix: DH300 is sent as DH-DH300.
        assertEquals("DH-DH300", server.requests("FinishedExchangeOrder").get(0).param("ConsumerNumber"));
        // The second row is clicked only once four entries are reported, the count this test
        // expects after the reload that follows the first write-off.
        server.waitUntil(() -> IncomingOrdersJobTest.states(server).size() == 4);
        IncomingOrdersJobTest.clickRow(server, exchanges, "确认核销", "DH301");
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("是否确认核销订单?", ((TextView) confirm.findViewById(R.id.txt_msg)).getText().toString());
        // btn_pos is the confirm dialog's positive button; the second FinishedExchangeOrder
        // request goes out only after it.
        confirm.findViewById(R.id.btn_pos).performClick();
        server.waitUntil(() -> server.requests("FinishedExchangeOrder").size() == 2);
        assertEquals("DH-DH301", server.requests("FinishedExchangeOrder").get(1).param("ConsumerNumber"));
    }
}
