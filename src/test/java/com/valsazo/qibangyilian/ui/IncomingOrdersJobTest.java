/*
 * Follows a merchant from the Mine tab through order management into the mail order pages and
 * ships one waiting order. It checks which order states are requested and what the ship request
 * carries. order builds one entry of the GetOrderList reply, and row scans the pager's created
 * pages for an order row by button label and order number. clickRow waits for that row and presses
 * its button, and states lists the OrderState of every GetOrderList request in send order. The
 * test counts these requests to tell when the pages have loaded and reloaded.
 */
package com.valsazo.qibangyilian.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.WebServiceStandIn;

/**
 * Incoming orders: from the Mine tab's 订单管理 the merchant opens its mail orders, one
 * page per state, and ships an order waiting for delivery.
 */
@RunWith(RobolectricTestRunner.class)
public class IncomingOrdersJobTest {

    @Rule
    public StandInRule server = new StandInRule();

    /** One order of GetOrderList, as the merchant's order pages read it. */
    static String order(String number, String state, String area, String plate) {
        // Only the number, state, area and plate vary between orders; ConsumerNumber is built as
        // DH- followed by the number.
        return "{\"GoodsZSImgs\":\"/g/1.jpg\",\"GoodsName\":\"有机大米\",\"OrderState\":\"" + state + "\",\"GoodsModel\":\"5kg\","
                + "\"CreateTime\":\"2024-05-01T10:30:00\",\"OrderMoney\":\"68\",\"BuyNum\":\"1\",\"businessName\":\"李记粮油\","
                + "\"OrderNumber\":\"" + number + "\",\"OrderId\":\"9\",\"BusinessHeaderImg\":\"/h.jpg\",\"sjid\":\"2001\","
                + "\"DeliverGoods\":\"0\",\"youfei\":\"8\",\"danjia\":\"68\",\"IsDiscuss\":\"0\",\"GoodsTypeNum\":\"1\",\"PayRMB\":\"10\","
                + "\"PayMaFee\":\"0.5\",\"PayMa\":\"58\",\"CourponEDu\":\"0\",\"ConsumerNumber\":\"DH-" + number + "\",\"OrderArea\":\"" + area
                + "\",\"TrueName\":\"王小明\",\"IdCard\":\"110101199001011234\",\"CarNumber\":\"" + plate + "\",\"IsCanDiscuss\":\"0\"}";
    }

    /**
     * The row of the order with the given number, on a page of a pager of order pages whose rows
     * carry the given button label (each state's page labels its button its own way); null while
     * no such row is shown.
     */
    static View row(Activity activity, String button, String number) {
        // Only pages the pager has created as children are searched, so a page not yet created
        // yields no row.
        ViewPager pager = (ViewPager) activity.findViewById(R.id.vp_content);
        for (int p = 0; p < pager.getChildCount(); p++) {
            ListView list = JobScreens.rows(pager.getChildAt(p), R.id.pull_refresh_listview);
            // Positions skip the header rows and stop before the footers, so i runs over the
            // adapter positions of orders.
            for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
                // A row outside the visible range has no child view, so the list is scrolled to it
                // and the main looper idled to lay it out before getChildAt.
                if (i < list.getFirstVisiblePosition() || i > list.getLastVisiblePosition()) {
                    list.setSelection(i);
                    shadowOf(Looper.getMainLooper()).idle();
                }
                // The child index is the adapter position minus the first visible position.
                View row = list.getChildAt(i - list.getFirstVisiblePosition());
                TextView label = row.findViewById(R.id.bt_confirm);
                // Every page gets the same order, so the button label tells which page's row this
                // is; a hidden button never matches.
                if (label.isShown() && label.getText().toString().equals(button)
                        && ((TextView) row.findViewById(R.id.tv_dingdan)).getText().toString().equals("订单号：" + number)) {
                    return row;
                }
            }
        }
        return null;
    }

    /** Waits for the row of row(...) and clicks its button. */
    static void clickRow(StandInRule server, Activity activity, String button, String number) {
        // row is called again after the wait, since the wait only reports that a matching row
        // exists.
        server.waitUntil(() -> row(activity, button, number) != null);
        row(activity, button, number).findViewById(R.id.bt_confirm).performClick();
    }

    /**
     * Collects the OrderState parameter of each GetOrderList request, in the order the requests
     * were sent.
     */
    static List<String> states(StandInRule server) {
        List<String> states = new ArrayList<>();
        for (WebServiceStandIn.Request request : server.requests("GetOrderList")) {
            states.add(request.param("OrderState"));
        }
        return states;
    }

    @Test
    public void aMerchantShipsAnOrderWaitingForDelivery() {
        // Logs in user 2001, which matches the sjid in each served order.
        Accounts.logIn("2001", "1");
        Accounts.serveMerchant(server, "1", "50.00", "88.50");
        server.serve("GetBusinessOrderStateNum", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":{\"waitshipped\":\"1\","
                + "\"waitPay\":\"\",\"finished\":\"3\",\"waitReceipt\":\"0\",\"returngoods\":\"1\"}}");
        // Every page is answered with the same DD100 order in the waiting-for-delivery state, so
        // only the button label tells the rows apart in row.
        server.serve("GetOrderList", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":[" + order("DD100", "待发货", "", "") + "]}");
        server.serve("SureDelivergoods", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"成功\",\"ResultData\":\"\"}");
        Activity main = JobScreens.mineTab(server);
        // Item 0 of the Mine tab's order grid opens order management, and item 0 of that screen's
        // grid opens the mail orders.
        JobScreens.clickItem(main, R.id.gv_myorder, 0);
        Activity management = AppLauncher.next(main, 100);
        assertEquals(OrderManagementActivity.class, management.getClass());
        JobScreens.clickItem(management, R.id.gv_myorder2, 0);
        Activity orders = AppLauncher.next(management, 100);
        assertEquals(MyMailOrderConfirmActivity.class, orders.getClass());

        // After this page is selected, three list requests are awaited; in send order their states
        // are the ones asserted below.
        orders.findViewById(R.id.rb_daifahuo).performClick();
        server.waitUntil(() -> states(server).size() == 3);
        // Idling lets the pages bind the answers before their rows are searched.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[待支付, 待发货, 待收货]", states(server).toString());
        // Page index 1 is the waiting-for-delivery page.
        assertEquals(1, ((ViewPager) orders.findViewById(R.id.vp_content)).getCurrentItem());
        clickRow(server, orders, "确认发货", "DD100");
        // The ship dialog takes the express number and company, and the ship request carries both
        // unchanged.
        AlertDialog express = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) express.findViewById(R.id.et_kuaididanhao)).setText("SF1234567");
        ((EditText) express.findViewById(R.id.et_kuaidigongsi)).setText("顺丰");
        express.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        server.waitUntil(() -> "发货成功".equals(ShadowToast.getTextOfLatestToast()));

        WebServiceStandIn.Request shipped = server.requests("SureDelivergoods").get(0);
        assertEquals("DD100", shipped.param("OrderNumber"));
        assertEquals("SF1234567", shipped.param("ExpressNumber"));
        assertEquals("顺丰", shipped.param("ExpressCompany"));
        // Shipping reloads two list pages and the state counts; the two reloads may arrive in
        // either order, so only their set is checked.
        server.waitUntil(() -> states(server).size() == 5 && server.requests("GetBusinessOrderStateNum").size() == 2);
        assertTrue(states(server).subList(3, 5).containsAll(Arrays.asList("待发货", "待收货")));
    }
}
