/*
 * Walks four exchange-order paths through the live screens. They are: the buyer's order list,
 * through order detail, to the exchange point; the merchant's scan from the home screen; the
 * merchant's write-off of a car order; and the buyer list surviving an activity recreate. signedIn
 * and openFromOrderManagement set up the shared starting point, and the route through the Mine tab
 * and the order-management grid. page reads a pager page's fragment view, badges reads the count
 * labels, and merchantListLoads counts merchant list requests. The server rule records each
 * request, so tests check both what the screens show and what they sent.
 */
package com.valsazo.qibangyilian.ui;

import static com.valsazo.qibangyilian.ui.JobScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.activity.OrderManagementActivity;
import com.valsazo.qibangyilian.adapter.ListFragmentPagerAdapter;
import com.valsazo.qibangyilian.testing.AppLauncher;
import com.valsazo.qibangyilian.testing.StandInRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.WebServiceStandIn;

/**
 * Exchange orders and exchange points: the buyer's exchange orders from the Mine tab, the
 * exchange point of a paid order, the merchant's scan of an exchange code from the home screen,
 * and the merchant's own exchange orders.
 */
@RunWith(RobolectricTestRunner.class)
public class ExchangeOrderJobTest {

    /**
     * A single order element shared by the list replies. Its OrderId of 501 must come back as
     * OrderID in the detail request, and its CarNumber appears in the write-off sheet. One test
     * swaps the state 已支付 for 核销中 with String.replace.
     */
    private static final String ORDER = "{\"GoodsZSImgs\":\"/g.png\",\"GoodsName\":\"有机大米\",\"OrderState\":\"已支付\","
            + "\"GoodsModel\":\"5kg\",\"CreateTime\":\"2024-05-01T10:30:00\",\"OrderMoney\":\"68\",\"BuyNum\":\"1\","
            + "\"businessName\":\"绿野农庄\",\"OrderNumber\":\"DD0001\",\"OrderId\":\"501\",\"BusinessHeaderImg\":\"/l.png\","
            + "\"sjid\":\"77\",\"DeliverGoods\":\"1\",\"youfei\":\"\",\"danjia\":\"68\",\"IsDiscuss\":\"0\",\"GoodsTypeNum\":\"1\","
            + "\"PayRMB\":\"2\",\"PayMaFee\":\"0.5\",\"PayMa\":\"68\",\"customerMaFee\":\"0.5\",\"ConsumerNumber\":\"DH20240501\","
            + "\"IsCanDiscuss\":\"0\",\"CourponEDu\":\"0\",\"IsApplyHeXiao\":\"0\",\"OrderArea\":\"2\",\"TrueName\":\"\","
            + "\"IdCard\":\"\",\"CarNumber\":\"浙A12345\"}";

    @Rule
    public StandInRule server = new StandInRule();

    @Test
    public void aPaidExchangeOrderLeadsFromTheMineTabToItsExchangePoint() {
        // waitPay is empty, so the badges can only contain the "1" and "3" from waitshipped and
        // finished.
        server.serve("GetExchangeOrderStateNum", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":"
                + "{\"waitPay\":\"\",\"waitshipped\":\"1\",\"finished\":\"3\"}}");
        server.serve("GetOrderList", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":[" + ORDER + "]}");
        server.serve("GetOrderDetail", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":{\"OrderNumber\":\"DD0001\","
                + "\"OrderState\":\"已支付\",\"youfei\":\"0\",\"shouhuoren\":\"\",\"shouhuorendianhua\":\"\",\"shouhuorendizhi\":\"\","
                + "\"SJID\":\"77\",\"BusinessName\":\"绿野农庄\",\"ExpressNumber\":\"\",\"ExpressCompany\":\"\",\"PayMaFee\":\"0.5\","
                + "\"CouponEDu\":\"0\",\"couponType\":\"0\",\"PayMa\":\"68\",\"ExchangeNumber\":\"DH20240501\",\"PayRMB\":\"2\","
                + "\"OrderCreateTime\":\"2024-05-01T10:30:00\",\"GoodsList\":[{\"GoodsId\":\"9\",\"GoodsName\":\"有机大米\","
                + "\"GoodsImg\":\"/g.png\",\"youfei\":\"0\",\"BuyNum\":\"1\",\"danjia\":\"68\",\"Model\":\"5kg\","
                + "\"ExchangeAddress\":\"幸福路8号\",\"ExchangePhone\":\"0571-8888\",\"ExchangeTime\":\"9:00-18:00\"}]}}");
        // User type "0" shows gv_myorder. Its item 1 leads to the buyer's exchange-order list.
        Activity orders = openFromOrderManagement(signedIn("0"), R.id.gv_myorder, 1);
        assertEquals(DuiHuanOrderListActivity.class, orders.getClass());
        // Waits for at least two list loads before switching tabs. The load at index 1 is the one
        // whose parameters are checked below.
        server.waitUntil(() -> server.requests("GetOrderList").size() >= 2);

        ((RadioButton) orders.findViewById(R.id.rb_fahuo)).performClick();
        server.waitUntil(() -> text(page(orders, 1), R.id.tv_buy_name).equals("有机大米"));
        assertEquals("已支付", server.requests("GetOrderList").get(1).param("OrderState"));
        assertEquals("1001", server.requests("GetOrderList").get(1).param("UID"));
        // 68.00 is PayMa, and ¥2.50 is PayRMB 2 plus the 0.5 fee from ORDER.
        assertEquals("共1种商品，合计: M68.00+¥2.50", text(page(orders, 1), R.id.tv_heji));
        assertTrue(badges(orders).contains("1") && badges(orders).contains("3"));

        page(orders, 1).findViewById(R.id.rl_btn).performClick();
        Activity detail = AppLauncher.next(orders, 100);
        assertEquals(OrderDetailNewActivity.class, detail.getClass());
        // The detail reply arrives asynchronously. The exchange code text appearing proves it has
        // been drawn, not just requested.
        server.waitUntil(() -> server.requests("GetOrderDetail").size() == 1 && text(detail, R.id.tv_duihuanma).contains("DH20240501"));
        assertEquals("501", server.requests("GetOrderDetail").get(0).param("OrderID"));

        detail.findViewById(R.id.rl_dhd).performClick();
        Activity point = AppLauncher.next(detail, 100);
        assertEquals(DuiHuanDianActivity.class, point.getClass());
        // The address and phone come from the first GoodsList entry of the detail reply.
        assertEquals("兑换地址:幸福路8号", text(point, R.id.tv_address));
        assertEquals("兑换点电话:0571-8888", text(point, R.id.tv_phone));
    }

    @Test
    public void theHomeScanOpensTheWriteOffOfAnExchangeCodeAndRefusesAnyOtherCode() {
        server.serve("GetExchangeOrderDetail", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":{"
                + "\"CreateTime\":\"2024-05-01T10:30:00\",\"GoodsImage\":\"/g.png\",\"ConsumerNumber\":\"DH20240501\","
                + "\"GoodsName\":\"有机大米\",\"GoodsPrice\":\"68\",\"OrderNumber\":\"DD0001\",\"UserName\":\"王小明\","
                + "\"buyAllMa\":\"68\",\"Buynum\":\"1\"}}");
        // User type "1" is the merchant account used for the scan.
        Activity main = signedIn("1");
        main.findViewById(R.id.saomiaoImageView).performClick();
        // The scan screen is not launched by the click. Its Intent is taken and restarted below
        // with a chosen scan_result.
        Intent scan = shadowOf(main).getNextStartedActivity();
        assertEquals(MipcaActivityCapture.class.getName(), scan.getComponent().getClassName());

        // A result without the exchange prefix must be refused locally: a toast, no detail
        // request, and the capture screen stays open.
        Activity refused = AppLauncher.start(new Intent(scan).putExtra("scan_result", "http://www.example/shop"));
        assertEquals("无法识别该二维码", ShadowToast.getTextOfLatestToast());
        assertTrue(server.requests("GetExchangeOrderDetail").isEmpty());
        assertTrue(!refused.isFinishing());

        // For "exchange&DH20240501", the part after '&' is sent as ConsumerNumber. The signed-in
        // uid goes as SJID, with TYPE "0".
        Activity capture = AppLauncher.start(new Intent(scan).putExtra("scan_result", "exchange&DH20240501"));
        // The capture screen finishes only after the detail reply has come back, so this wait also
        // covers the request.
        server.waitUntil(() -> capture.isFinishing());
        WebServiceStandIn.Request sent = server.requests("GetExchangeOrderDetail").get(0);
        assertEquals("DH20240501", sent.param("ConsumerNumber"));
        assertEquals("1001", sent.param("SJID"));
        assertEquals("0", sent.param("TYPE"));
        Activity writeOff = AppLauncher.next(capture, 100);
        assertEquals(DuiHuanOrderConfirmDetailActivity.class, writeOff.getClass());
        assertEquals("有机大米", text(writeOff, R.id.tv_name));
        assertEquals("兑换人     王小明", text(writeOff, R.id.tv_duihuanren));
    }

    @Test
    public void aMerchantWritesOffACarOrderAfterCheckingItsPlate() {
        // The order is put in state 核销中 so the merchant list offers its confirm button.
        server.serve("GetOrderList", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":[" + ORDER.replace("已支付", "核销中") + "]}");
        server.serve("FinishedExchangeOrder", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"核销成功\",\"ResultData\":\"\"}");
        // The merchant's account shows gv_myorder2. Its item 1 opens the merchant's exchange list,
        // which requests with Type "2".
        Activity orders = openFromOrderManagement(signedIn("1"), R.id.gv_myorder2, 1);
        assertEquals(DuiHuanOrderSDListActivity.class, orders.getClass());
        server.waitUntil(() -> text(page(orders, 0), R.id.tv_buy_name).equals("有机大米"));
        assertEquals("2", server.requests("GetOrderList").get(0).param("Type"));

        page(orders, 0).findViewById(R.id.bt_confirm).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The sheet's button text embeds the order's CarNumber, so the click also checks that the
        // plate is shown before the write-off.
        JobScreens.click(sheet.getWindow().getDecorView(), "车牌号：浙A12345  确认核销");
        server.waitUntil(() -> "核销成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("DH20240501", server.requests("FinishedExchangeOrder").get(0).param("ConsumerNumber"));
        // both pages of the merchant's list load again
        server.waitUntil(() -> merchantListLoads() == 4);
    }

    @Test
    public void theExchangeOrdersShowAgainWhenTheSystemRecreatesTheScreen() {
        server.serve("GetExchangeOrderStateNum", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":"
                + "{\"waitPay\":\"1\",\"waitshipped\":\"\",\"finished\":\"\"}}");
        server.serve("GetOrderList", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":[" + ORDER + "]}");
        Accounts.logIn("1001", "0");
        // Built straight from its class, without the order-management route, so the list loads for
        // the logged-in user alone.
        ActivityController<DuiHuanOrderListActivity> orders = Robolectric.buildActivity(DuiHuanOrderListActivity.class).setup();
        server.waitUntil(() -> JobScreens.textsOf(orders.get().findViewById(R.id.vp_content)).contains("有机大米"));

        // recreate destroys and rebuilds the activity. The second wait checks that the pager's
        // fragments load and show the order again.
        orders.recreate();
        server.waitUntil(() -> JobScreens.textsOf(orders.get().findViewById(R.id.vp_content)).contains("有机大米"));
    }

    /** A returning user signed in as uid 1001 with the given user type, on the main screen. */
    private Activity signedIn(String userType) {
        // The reply's UserType must match the user type passed to Accounts.logIn, so the Mine tab
        // shows the grid for that role.
        server.serve("GetMyAccountInfo", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":{\"MyMa\":\"0\",\"MyRMB\":\"0\","
                + "\"zhaicaigui\":\"0\",\"ZhuanMaZhuanYongMa\":\"0\",\"UserType\":\"" + userType + "\",\"HeaderImage\":\"\","
                + "\"IsAgentExamine\":\"0\",\"IsTradePassWord\":\"1\",\"FirstPayMark\":\"0\",\"BusinessIsFinishEnter\":\"1\","
                + "\"HaveNews\":\"0\"}}");
        Accounts.logIn("1001", userType);
        return JobScreens.mainScreen();
    }

    /** Mine tab, 订单管理, then the item at position of the grid gridId. */
    private Activity openFromOrderManagement(Activity main, int gridId, int position) {
        ((RadioButton) main.findViewById(R.id.rb_mine)).performClick();
        // Clicking before the account info request has gone out could hit the grid before the tab
        // has set itself up.
        server.waitUntil(() -> !server.requests("GetMyAccountInfo").isEmpty());
        ((AdapterView<?>) main.findViewById(R.id.gv_myorder)).performItemClick(null, 0, 0);
        Activity management = AppLauncher.next(main, 100);
        assertEquals(OrderManagementActivity.class, management.getClass());
        AdapterView<?> grid = (AdapterView<?>) management.findViewById(gridId);
        // Each role shows only its own grid, so a visibility failure here means the wrong user
        // type was used.
        assertEquals(View.VISIBLE, grid.getVisibility());
        grid.performItemClick(null, position, position);
        return AppLauncher.next(management, 100);
    }

    /**
     * Counts GetOrderList requests with Type "2". Two pages loading on open plus both loading
     * again after a write-off gives 4.
     */
    private long merchantListLoads() {
        return server.requests("GetOrderList").stream().filter(r -> "2".equals(r.param("Type"))).count();
    }

    private static View page(Activity activity, int index) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.vp_content);
        // Reads the view of the fragment the adapter holds at that index. It is null until the
        // pager has created that page.
        return ((ListFragmentPagerAdapter) pager.getAdapter()).getItem(index).getView();
    }

    /**
     * Returns the label text next to each of the three order-state buttons, separated by spaces,
     * so a caller can check several counts with contains.
     */
    private static String badges(Activity activity) {
        StringBuilder shown = new StringBuilder();
        for (int id : new int[]{R.id.bt_daifu, R.id.bt_fahuo, R.id.bt_end}) {
            // The count label is child 1 of each button's parent layout. A layout change there
            // breaks this lookup.
            ViewGroup cell = (ViewGroup) activity.findViewById(id).getParent();
            shown.append(((TextView) cell.getChildAt(1)).getText()).append(' ');
        }
        return shown.toString();
    }}
