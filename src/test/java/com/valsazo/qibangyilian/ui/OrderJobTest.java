/*
 * Walks the order screens from the Mine tab under Robolectric. Before every test, a user with a
 * trade password is logged in, and canned answers for the order list and the state counts are
 * registered. openMailOrders goes from the Mine tab to order management and then to the mail
 * orders, and waits until the first two list requests and a count request have been sent. Later
 * steps count GetOrderList requests to tell which reload a request belongs to. Rows are found by
 * searching the window's view tree for the ListView whose adapter has a given class, so a test
 * reaches one tab's page without going through the pager. Each action is then checked through the
 * parameters it sent and the screen or toast that follows.
 */
package com.valsazo.qibangyilian.ui;

import static com.valsazo.qibangyilian.ui.JobScreens.popup;
import static com.valsazo.qibangyilian.ui.JobScreens.text;
import static com.valsazo.qibangyilian.ui.JobScreens.textsOf;
import static com.valsazo.qibangyilian.ui.JobScreens.typePassword;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.activity.OrderManagementActivity;
import com.valsazo.qibangyilian.activity.StagingActivity;
import com.valsazo.qibangyilian.adapter.DaiFaAdapter;
import com.valsazo.qibangyilian.adapter.DaiShouAdapter;
import com.valsazo.qibangyilian.adapter.FreePayOrderNewAdapter;
import com.valsazo.qibangyilian.adapter.JYEndFaAdapter;
import com.valsazo.qibangyilian.adapter.ZhiFuAdapter;
import com.valsazo.qibangyilian.testing.AppLauncher;
import com.valsazo.qibangyilian.testing.StandInRule;
import com.valsazo.qibangyilian.tool.MessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * My orders: from the Mine tab to the mail orders, whose tabs ask for the orders of each
 * state; confirming receipt with the trade-password pad; the detail and its logistics; a refund;
 * rating a finished order; the instalments of a free-pay order.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderJobTest {

    /**
     * Records every request by method name, and the request counts drive most of the waits below.
     */
    @Rule
    public StandInRule server = new StandInRule();

    /**
     * One order awaiting receipt, served to every tab: OrderId o1 and OrderNumber DD0001 are what
     * the confirm, detail, refund and rating requests must send, and PayRMB 2, PayMaFee 1 and
     * PayMa 68 feed the refund amount.
     */
    private static final String ORDERS = "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":[{\"GoodsZSImgs\":\"/g.png\","
                + "\"GoodsName\":\"有机大米\",\"OrderState\":\"待收货\",\"GoodsModel\":\"5kg\",\"CreateTime\":\"2024-05-01T10:30:00\","
                + "\"OrderMoney\":\"68\",\"BuyNum\":\"1\",\"businessName\":\"米店\",\"OrderNumber\":\"DD0001\",\"OrderId\":\"o1\","
                + "\"BusinessHeaderImg\":\"/l.png\",\"sjid\":\"s1\",\"DeliverGoods\":\"0\",\"youfei\":\"0\",\"danjia\":\"68\",\"IsDiscuss\":\"0\","
                + "\"GoodsTypeNum\":\"1\",\"PayRMB\":\"2\",\"PayMaFee\":\"1\",\"PayMa\":\"68\",\"ConsumerNumber\":\"C1\",\"IsCanDiscuss\":\"1\","
                + "\"CourponEDu\":\"0\"}]}";

    @Before
    public void loggedInWithATradePassword() {
        // The account is stored with IsTradePassWord 1, and the receipt flow below goes through
        // the trade-password pad.
        Accounts.logIn("1001", "0", "IsTradePassWord", "1");
        server.serve("GetOrderList", ORDERS);
        server.serve("GetOrderStateNum", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":{\"waitshipped\":\"1\","
                + "\"waitPay\":\"2\",\"finished\":\"3\",\"waitReceipt\":\"4\",\"returngoods\":\"\"}}");
    }

    @Test
    public void theTabsAskForEachStateAndReceiptIsConfirmedWithTheTradePassword() {
        server.serve("CheckMyTradePassword", "{\"ResultFlag\":\"0\",\"ResultMsg\":\"支付密码错误\",\"ResultData\":\"\"}");
        server.serve("ConfirmReceivingGoods", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":\"\"}");
        Activity orders = openMailOrders();
        // The first two requests, in either order, include the 待支付 state of the tab shown on
        // opening.
        assertTrue(askedFor("待支付", 0, 2));

        // Switching to the receipt tab sends two more list requests, at indices 2 and 3.
        orders.findViewById(R.id.rb_shouhuo).performClick();
        server.waitUntil(() -> server.requests("GetOrderList").size() == 4);
        assertTrue(askedFor("待收货", 2, 4));
        server.waitUntil(() -> row(orders, DaiShouAdapter.class) != null);
        View row = row(orders, DaiShouAdapter.class);
        assertEquals("有机大米", ((TextView) row.findViewById(R.id.tv_buy_name)).getText().toString());

        // The row's button asks for the trade password first, and nothing is confirmed until
        // CheckMyTradePassword answers with ResultFlag 1.
        row.findViewById(R.id.iv_daifu).performClick();
        PopupWindow pad = popup();
        typePassword(pad, "123450");
        assertTrue(!pad.isShowing());
        // A ResultFlag of 0 closes the pad and toasts the served message; a new pad then opens, so
        // the retry must be typed into again, not into pad.
        server.waitUntil(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("123450", server.requests("CheckMyTradePassword").get(0).param("TradePassword"));
        PopupWindow again = popup();
        assertNotSame(pad, again);
        assertTrue(again.isShowing());

        // Re-serving the method makes the next check answer with success.
        server.serve("CheckMyTradePassword", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"密码正确\",\"ResultData\":\"\"}");
        typePassword(again, "123456");
        // ConfirmReceivingGoods answers with an empty ResultMsg, so 已确认收货 is the screen's own
        // text.
        server.waitUntil(() -> "已确认收货".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("o1", server.requests("ConfirmReceivingGoods").get(0).param("OrderId"));
        // After the confirm, the list and the counts are asked for again; the fifth list request,
        // at index 4, is for the same 待收货 tab.
        server.waitUntil(() -> server.requests("GetOrderList").size() > 4 && server.requests("GetOrderStateNum").size() > 1);
        assertEquals("待收货", server.requests("GetOrderList").get(4).param("OrderState"));
    }

    @Test
    public void ordersPaidAfterThePagesWereEmptyShowNoEndRowBelowThem() {
        Activity orders = openMailOrders();
        server.waitUntil(() -> row(orders, ZhiFuAdapter.class) != null);
        // The footer count while orders are present is the reference that the end of the test must
        // match.
        int footers = list(orders.getWindow().getDecorView(), ZhiFuAdapter.class).getFooterViewsCount();
        // Empty pages are served for the first three payment events, and the fourth event serves
        // ORDERS again so that a row comes back.
        server.serve("GetOrderList", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":[]}");
        for (int paid = 1; paid <= 4; paid++) {
            int sent = server.requests("GetOrderList").size();
            if (paid == 4) {
                server.serve("GetOrderList", ORDERS);
            }
            // Each 订单支付 event makes the screen ask for two lists, so each wait expects exactly two
            // new requests beyond sent before the next event is posted.
            EventBus.getDefault().post(new MessageEvent("订单支付"));
            server.waitUntil(() -> server.requests("GetOrderList").size() == sent + 2);
        }
        server.waitUntil(() -> row(orders, ZhiFuAdapter.class) != null);
        // Three empty reloads followed by a full one must leave the list with as many footers as
        // before.
        assertEquals(footers, list(orders.getWindow().getDecorView(), ZhiFuAdapter.class).getFooterViewsCount());
    }

    @Test
    public void theDetailShowsTheOrderAndItsLogistics() {
        // ExpressNumber SF100 is what the logistics query must send, and shouhuoren fills the 收货人
        // line checked below.
        server.serve("GetOrderDetail", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":{\"OrderNumber\":\"DD0001\","
                + "\"OrderState\":\"待收货\",\"youfei\":\"0\",\"shouhuoren\":\"王小明\",\"shouhuorendianhua\":\"13800000000\","
                + "\"shouhuorendizhi\":\"广东省%23深圳市%23南山区科技路1号\",\"SJID\":\"s1\",\"BusinessName\":\"米店\",\"ExpressNumber\":\"SF100\","
                + "\"ExpressCompany\":\"SFEXPRESS\",\"GoodsList\":[{\"GoodsId\":\"g1\",\"GoodsName\":\"有机大米\",\"GoodsImg\":\"/g.png\","
                + "\"youfei\":\"0\",\"BuyNum\":\"1\",\"danjia\":\"68\",\"Model\":\"5kg\",\"ExchangeAddress\":\"\",\"ExchangePhone\":\"\","
                + "\"ExchangeTime\":\"\"}],\"PayMaFee\":\"1\",\"CouponEDu\":\"0\",\"couponType\":\"\",\"PayMa\":\"68\",\"PayRMB\":\"2\"}}");
        server.serve("ExpressQuery", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":{\"msg\":\"ok\",\"status\":\"0\","
                + "\"result\":{\"list\":[{\"status\":\"已揽收\",\"time\":\"2024-05-02 09:00\"},{\"status\":\"到达深圳\",\"time\":\"2024-05-03 18:00\"}],"
                + "\"deliverystatus\":\"2\",\"expName\":\"顺丰速运\",\"expPhone\":\"95338\",\"number\":\"SF100\"}}}");
        Activity orders = openMailOrders();
        orders.findViewById(R.id.rb_shouhuo).performClick();
        server.waitUntil(() -> server.requests("GetOrderList").size() == 4);

        server.waitUntil(() -> row(orders, DaiShouAdapter.class) != null);
        // rl_btn on the row opens the order detail, which asks for the order by OrderID o1.
        row(orders, DaiShouAdapter.class).findViewById(R.id.rl_btn).performClick();
        Activity detail = AppLauncher.next(orders, 10);
        server.waitUntil(() -> !server.requests("GetOrderDetail").isEmpty() && "收货人:  王小明".equals(text(detail, R.id.tv_shouhuo)));
        assertEquals("o1", server.requests("GetOrderDetail").get(0).param("OrderID"));

        detail.findViewById(R.id.rl_kuaidiDetail).performClick();
        // The logistics screen is started only after a started activity appears, and by then
        // ExpressQuery has been sent with ExpressNum SF100.
        server.waitUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
        assertEquals("SF100", server.requests("ExpressQuery").get(0).param("ExpressNum"));
        Activity logistics = AppLauncher.next(detail, 10);
        assertEquals(LogisticsViewActivity.class, logistics.getClass());
        // expName fills the carrier line, and each entry's status in the result list is shown, for
        // example 到达深圳.
        assertEquals("承运来源：    顺丰速运", text(logistics, R.id.txt_wuliugongsi));
        assertTrue(textsOf(logistics.getWindow().getDecorView()).contains("到达深圳"));
    }

    @Test
    public void aRefundIsAskedForFromAnOrderAwaitingDelivery() {
        server.serve("OrderRefund", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":\"\"}");
        Activity orders = openMailOrders();
        orders.findViewById(R.id.rb_fahuo).performClick();
        // Idling lets the tab switch run before the wait for an awaiting-delivery row.
        shadowOf(Looper.getMainLooper()).idle();

        server.waitUntil(() -> row(orders, DaiFaAdapter.class) != null);
        row(orders, DaiFaAdapter.class).findViewById(R.id.iv_cancelBuy).performClick();
        Activity refund = AppLauncher.next(orders, 10);
        assertEquals(TuiKuanDescripActivity.class, refund.getClass());
        // PayRMB 2 plus PayMaFee 1 gives the ¥3.00 part and PayMa 68 gives M68.00, while the fee
        // line repeats PayMaFee 1.
        assertEquals("¥3.00+M68.00\n其中包含手续费:¥1", text(refund, R.id.tv_jin));
        ((EditText) refund.findViewById(R.id.et_whytuihuo)).setText("不想要了");
        // Submitting sends OrderNumber DD0001 with the typed reason as Describe, and the screen
        // finishes after the success answer.
        refund.findViewById(R.id.bt_tuihuo).performClick();
        server.waitUntil(refund::isFinishing);

        assertEquals("DD0001", server.requests("OrderRefund").get(0).param("OrderNumber"));
        assertEquals("不想要了", server.requests("OrderRefund").get(0).param("Describe"));
        // OrderRefund answers with an empty ResultMsg, so 申请退款成功 is the screen's own text.
        assertEquals("申请退款成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFinishedOrderIsRated() {
        server.serve("EvaluationGoods", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"评价成功\",\"ResultData\":\"\"}");
        Activity orders = openMailOrders();
        orders.findViewById(R.id.rb_end).performClick();
        server.waitUntil(() -> row(orders, JYEndFaAdapter.class) != null);

        row(orders, JYEndFaAdapter.class).findViewById(R.id.iv_cancelBuy).performClick();
        Activity rating = AppLauncher.next(orders, 10);
        assertEquals(RatingActivity.class, rating.getClass());
        ((RadioButton) rating.findViewById(R.id.rb_middle)).setChecked(true);
        // The list-request count before submitting marks where the reload after rating starts, so
        // get(before) is that reload.
        int before = server.requests("GetOrderList").size();
        rating.findViewById(R.id.tv_commit).performClick();
        server.waitUntil(rating::isFinishing);

        assertEquals("DD0001", server.requests("EvaluationGoods").get(0).param("OrderNumber"));
        // The middle rating is sent as Evaluation 2.
        assertEquals("2", server.requests("EvaluationGoods").get(0).param("Evaluation"));
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        server.waitUntil(() -> server.requests("GetOrderList").size() > before);
        // The reload after rating asks for the 交易结束 state of the finished tab.
        assertEquals("交易结束", server.requests("GetOrderList").get(before).param("OrderState"));
    }

    @Test
    public void anInstalmentFreePayOrderShowsItsInstalments() {
        // A single free-pay order, ZY0001, with IsCanInstalments 1; its row opens the instalment
        // screen for that number.
        server.serve("GetMyFreeOrderList", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":[{\"customerMa\":\"120\","
                + "\"customerMoney\":\"0\",\"customerMaFee\":\"1.2\",\"FinishTime\":\"2024-05-01T10:30:00\",\"PayType\":\"0\",\"Remark\":\"分期\","
                + "\"OrderNumber\":\"ZY0001\",\"SJname\":\"家电店\",\"SJId\":\"s2\",\"IsCanInstalments\":\"1\",\"BusinessHeaderImg\":\"/l.png\","
                + "\"OrderScore\":\"0\",\"IsCanDiscuss\":\"0\",\"IsDelayedOrder\":\"0\",\"IsDelayedFinishOrderFinsh\":\"0\",\"DelayedOrderSurplusTime\":\"\"}]}");
        // ShengyuMa 80 must show as 80M, InstalmentsNumber 3 as 3期, and AllMa 120 as 120.00M with
        // two decimals.
        server.serve("GetInstalmentsOrderInComeList", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":{\"FirstComeMa\":\"40\","
                + "\"InstalmentsNumber\":\"3\",\"YiDaoInstalmentsNumber\":\"1\",\"AllMa\":\"120\",\"ShengyuMa\":\"80\"}}");
        Activity management = openOrderManagement();
        GridView kinds = (GridView) management.findViewById(R.id.gv_myorder);
        // Grid item 2 opens the free-pay orders, while item 0 opens the mail orders.
        kinds.performItemClick(kinds.getChildAt(2), 2, 2);
        Activity freePay = AppLauncher.next(management, 10);
        // Free-pay rows are matched by their ll_listview part instead of rl_btn, and clicking that
        // part opens the instalments.
        server.waitUntil(() -> row(freePay, FreePayOrderNewAdapter.class, R.id.ll_listview) != null);

        row(freePay, FreePayOrderNewAdapter.class, R.id.ll_listview).findViewById(R.id.ll_listview).performClick();
        Activity staging = AppLauncher.next(freePay, 10);
        assertEquals(StagingActivity.class, staging.getClass());
        // tv_residue is filled from the instalment answer, so its text serves as the wait
        // condition.
        server.waitUntil(() -> "80M".equals(text(staging, R.id.tv_residue)));
        assertEquals("ZY0001", server.requests("GetInstalmentsOrderInComeList").get(0).param("OrderNumber"));
        assertEquals("ZY0001", text(staging, R.id.txt_ordernumber));
        assertEquals("3期", text(staging, R.id.tv_periods));
        assertEquals("120.00M", text(staging, R.id.txt_paymoney));
    }

    /** An order push (MyReceiver) opens the mail orders also after a log-out: they open the login screen and close. */
    @Test
    public void withoutALoginTheMailOrdersOpenTheLoginScreenAndClose() {
        // Clearing the stored uid logs the user out; the mail orders must then start
        // LoginActivity, finish themselves and never send GetOrderStateNum.
        Accounts.store("uid", "");
        server.serve("GetOrderStateNum", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":{\"waitshipped\":\"1\","
                + "\"waitPay\":\"0\",\"finished\":\"0\",\"waitReceipt\":\"0\",\"returngoods\":\"0\"}}");
        Activity orders = AppLauncher.start(new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), MyMailOrderActivity.class));
        assertEquals(LoginActivity.class, AppLauncher.next(orders, 100).getClass());
        assertTrue(orders.isFinishing());
        assertTrue(server.requests("GetOrderStateNum").isEmpty());
    }

    private Activity openOrderManagement() {
        // openFromMine(0) takes the first Mine-tab entry, which must be order management.
        Activity management = JobScreens.openFromMine(0);
        assertEquals(OrderManagementActivity.class, management.getClass());
        return management;
    }

    /** Main screen, Mine tab, order management, mail orders; waits for the first two pages. */
    private Activity openMailOrders() {
        Activity management = openOrderManagement();
        GridView kinds = (GridView) management.findViewById(R.id.gv_myorder);
        // Grid item 0 opens the mail orders, which ask for two pages at once; hence the wait for
        // exactly two list requests and at least one count request.
        kinds.performItemClick(kinds.getChildAt(0), 0, 0);
        Activity orders = AppLauncher.next(management, 10);
        assertEquals(MyMailOrderActivity.class, orders.getClass());
        server.waitUntil(() -> server.requests("GetOrderList").size() == 2 && !server.requests("GetOrderStateNum").isEmpty());
        return orders;
    }

    /** Whether the order lists asked for from..to (a tab opens two pages at once, in either order) hold this state. */
    private boolean askedFor(String state, int from, int to) {
        // subList excludes to, so (0, 2) covers the first two requests, and anyMatch accepts the
        // state on either of them; the range must already have been sent, which every caller waits
        // for first.
        return server.requests("GetOrderList").subList(from, to).stream().anyMatch(r -> state.equals(r.param("OrderState")));
    }

    /** The first order row of the page whose list uses the given adapter. */
    private static View row(Activity orders, Class<?> adapterType) {
        // rl_btn is the part that mail-order rows carry, so header or footer children without it
        // are skipped.
        return row(orders, adapterType, R.id.rl_btn);
    }

    private static View row(Activity orders, Class<?> adapterType, int part) {
        // Idling the main looper first lets pending list updates and layout land before the
        // children are read; the result is null while no matching list exists or no visible child
        // holds the part.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = list(orders.getWindow().getDecorView(), adapterType);
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(part) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Depth-first search for the first ListView whose adapter is of adapterType, after unwrapping
     * the HeaderViewListAdapter added by headers or footers; a ListView that does not match is not
     * searched inside, and null means no list was found.
     */
    private static ListView list(View view, Class<?> adapterType) {
        if (view instanceof ListView) {
            Adapter adapter = ((ListView) view).getAdapter();
            if (adapter instanceof HeaderViewListAdapter) {
                adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
            }
            return adapterType.isInstance(adapter) ? (ListView) view : null;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView found = list(group.getChildAt(i), adapterType);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
