/*
 * Plays the order and payment flows against canned replies. Buy-now goes from goods detail through
 * ConfirmBuyActivity with a coupon and Alipay. The cart's checkout goes through
 * ConfirmOrderShopCarActivity and pays with the balance or WeChat. Every test starts logged in,
 * with account info and a default address served; single tests re-serve a method to change what
 * later calls return. After an order is generated, each test finds the payment popup with
 * waitForPopup, picks a payment type by radio button, and checks PayType and what screen follows.
 */
package com.valsazo.qibangyilian.ui;

import static com.valsazo.qibangyilian.ui.JobScreens.dialogShows;
import static com.valsazo.qibangyilian.ui.JobScreens.popup;
import static com.valsazo.qibangyilian.ui.JobScreens.typePassword;
import static com.valsazo.qibangyilian.ui.JobScreens.waitForPopup;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.testing.AppLauncher;
import com.valsazo.qibangyilian.testing.StandInRule;
import com.valsazo.qibangyilian.wxapi.WXPayEntryActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Check out and pay: buy-now from the goods detail (address, coupon, the order sent, Alipay
 * coming back unpaid), and the cart's checkout paid from the balance through the trade-password pad.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckoutJobTest {

    /**
     * A plain success reply with empty data.
     */
    private static final String OK = "{\"ResultFlag\":\"1\",\"ResultMsg\":\"成功\",\"ResultData\":\"\"}";
    /**
     * The default address; its region uses %23 between names.
     */
    private static final String ADDRESS = "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":{\"UserName\":\"王小明\","
            + "\"tel\":\"13800000000\",\"Memo\":\"科技路1号\",\"Address\":\"广东省%23深圳市%23南山区\"}}";
    /**
     * One shop, s1, with 有机大米 at 68, count 2, model 5kg.
     */
    private static final String CART = "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":[{\"SJID\":\"s1\",\"BusinessName\":\"米店\","
            + "\"GoodsData\":[{\"GoodsID\":\"g1\",\"GoodsName\":\"有机大米\",\"GoodsZsImg\":\"/g.png\",\"Price\":\"68\",\"BuyNum\":\"2\","
            + "\"CarID\":\"c1\",\"stockNum\":\"10\",\"YouFei\":\"0\",\"Model\":\"5kg\",\"DeliverType\":\"0\",\"SetGoodsNum\":\"1\","
            + "\"AddYoufei\":\"0\",\"EveryGoodYoufei\":\"0\",\"DuihuanPhone\":\"\",\"DuihuanAddress\":\"\",\"DuihuanTime\":\"\"}]}]}";
    /**
     * The cart's order reply; DD9002 must come back as PayOrder1's SerialNumber.
     */
    private static final String ORDER = "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":{\"OrderNumber\":\"DD9002\",\"useNeedPayMa\":\"136\","
            + "\"useNeedBuxianRMB\":\"0\",\"useNeedPayMaFee\":\"2\",\"Youfei\":\"0\",\"useNeedAllPayRMB\":\"2\",\"CouponEdu\":\"0\"}}";

    @Rule
    public StandInRule server = new StandInRule();

    @Before
    public void loggedIn() {
        Accounts.logIn("1001", "0");
        // Account info with a balance of 500 and the trade password flag set to 1.
        server.serve("GetMyAccountInfo", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":{\"MyRMB\":\"500\",\"IsTradePassWord\":\"1\"}}");
        server.serve("GetMyDefaultAddress", ADDRESS);
    }

    @Test
    public void buyingNowSendsTheOrderWithAddressAndCouponAndAlipayLeavesItUnpaid() {
        server.serve("GetGoodInfoByID", goods());
        server.serve("GetCanUseCoupon", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":[{\"Id\":\"q7\",\"UseStatus\":\"0\","
                + "\"voucherDescribe\":\"满50减5\",\"NowUseState\":\"可用\",\"Usetarget\":\"\",\"DefinedValue\":\"5\",\"UseTime\":\"2024-12-31T00:00:00\","
                + "\"validityDay\":\"30\",\"Title\":\"红包\",\"Type\":\"1\",\"isNew\":\"0\"}]}");
        // The buy-now order reply, numbered DD9001, with a coupon amount of 5.
        server.serve("GenerateOrder", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":{\"OrderNumber\":\"DD9001\",\"useNeedPayMa\":\"63\","
                + "\"useNeedBuxianRMB\":\"0\",\"useNeedPayMaFee\":\"1\",\"Youfei\":\"0\",\"useNeedAllPayRMB\":\"1\",\"CouponEdu\":\"5\"}}");
        server.serve("PayOrder1", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":{\"aliTitle\":\"有机大米\",\"aliContant\":\"订单DD9001\","
                + "\"aliTotalMoney\":\"1.00\",\"notify_url\":\"http://www.barter.example/notify.aspx\",\"aliPayPid\":\"2088000000000000\","
                + "\"aliPayAccount\":\"pay@barter.example\",\"aliPaykey\":\"" + Accounts.signingKey() + "\"}}");
        // Opens the detail screen for goods id g1.
        Activity goods = AppLauncher.start(new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class).putExtra("ID", "g1"));
        server.waitUntil(() -> !server.requests("GetGoodInfoByID").isEmpty());
        // Idles 300 ms of main-looper time after the goods request so delayed UI work runs before
        // buying.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        goods.findViewById(R.id.bt_buy).performClick();
        // The spec popup: cb_ems picks the option and bt_buy_pop opens the confirm screen.
        PopupWindow specs = popup();
        ((RadioButton) specs.getContentView().findViewById(R.id.cb_ems)).performClick();
        specs.getContentView().findViewById(R.id.bt_buy_pop).performClick();
        Activity confirm = AppLauncher.next(goods, 10);
        assertEquals(ConfirmBuyActivity.class, confirm.getClass());
        // Waits until the default address has filled the header.
        server.waitUntil(() -> ((TextView) confirm.findViewById(R.id.tv_address_info)).getText().toString().startsWith("姓名：王小明"));

        confirm.findViewById(R.id.rl_yuohuiquan).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(confirm).getNextStartedActivityForResult();
        Activity coupons = AppLauncher.start(asked.intent);
        ListView list = (ListView) coupons.findViewById(R.id.mylist_address);
        server.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // Picking the only coupon finishes the coupon list with a result.
        list.performItemClick(null, 0, 0);
        shadowOf(confirm).receiveResult(asked.intent, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
        assertEquals("使用易易红包（已选用）", ((TextView) confirm.findViewById(R.id.tv_youhuiquan)).getText().toString());
        // Clears the started queue so the later null check only sees what the payment starts.
        shadowOf(confirm).clearNextStartedActivities();

        confirm.findViewById(R.id.bt_buy).performClick();
        server.waitUntil(() -> !server.requests("GenerateOrder").isEmpty());
        assertEquals("q7", server.requests("GenerateOrder").get(0).param("DiscountId"));
        assertEquals("王小明", server.requests("GenerateOrder").get(0).param("Consignee"));
        // Buy-now OrderInfo: shop s1, delivery type 0, goods g1, count 1, the chosen spec 规格,5kg,
        // and price 68.0.
        assertEquals("s1 0 g1*1*规格,5kg*68.0", server.requests("GenerateOrder").get(0).param("OrderInfo"));
        // null, because no earlier popup has to be told apart from the payment choice.
        PopupWindow pay = waitForPopup(server, null);
        ((RadioButton) pay.getContentView().findViewById(R.id.rb_zhifubao_partner)).performClick();
        ((Button) pay.getContentView().findViewById(R.id.btn_pay)).performClick();
        server.waitUntil(() -> !server.requests("PayOrder1").isEmpty());
        // Alipay is PayType 1.
        assertEquals("1", server.requests("PayOrder1").get(0).param("PayType"));
        server.waitUntil(() -> !dialogShows());
        // Another 500 ms lets delayed handling of the unpaid Alipay return run before checking
        // that nothing followed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        assertNull(shadowOf(confirm).getNextStartedActivity());
        assertTrue(!confirm.isFinishing());
        assertEquals(1, server.requests("PayOrder1").size());
    }

    @Test
    public void theCartIsPaidFromTheBalanceThroughTheTradePasswordPad() {
        server.serve("GetMyShopCart", CART);
        server.serve("GenerateOrder1", ORDER);
        // The first trade-password check fails.
        server.serve("CheckMyTradePassword", "{\"ResultFlag\":\"0\",\"ResultMsg\":\"支付密码错误\",\"ResultData\":\"\"}");
        server.serve("PayOrder1", OK);
        Activity confirm = checkOutTheCart();
        server.waitUntil(() -> ((TextView) confirm.findViewById(R.id.tv_address_info)).getText().toString().startsWith("姓名：王小明"));

        confirm.findViewById(R.id.tv_address_info).performClick();
        // Tapping the address header opens the address list.
        Intent addresses = shadowOf(confirm).getNextStartedActivity();
        assertEquals(ManageAddrActivity.class.getName(), addresses.getComponent().getClassName());
        server.serve("GetMyDefaultAddress", ADDRESS.replace("王小明", "李小红").replace("科技路1号", "学府路2号"));
        // Even a cancelled return reloads the default address, which now comes back as 李小红.
        shadowOf(confirm).receiveResult(addresses, Activity.RESULT_CANCELED, null);
        server.waitUntil(() -> ((TextView) confirm.findViewById(R.id.tv_address_info)).getText().toString().startsWith("姓名：李小红"));

        confirm.findViewById(R.id.bt_buy).performClick();
        server.waitUntil(() -> !server.requests("GenerateOrder1").isEmpty());
        // The cart OrderInfo is laid out differently from buy-now: shop s1, then g1*2*5kg*68.0*0,
        // all from the served cart row.
        assertEquals("s1 g1*2*5kg*68.0*0", server.requests("GenerateOrder1").get(0).param("OrderInfo"));
        assertEquals("李小红", server.requests("GenerateOrder1").get(0).param("Consignee"));
        assertTrue(server.requests("GenerateOrder1").get(0).param("ConsigneeAddress").endsWith("学府路2号"));
        PopupWindow pay = waitForPopup(server, null);
        ((RadioButton) pay.getContentView().findViewById(R.id.rb_yue_partner)).performClick();
        ((Button) pay.getContentView().findViewById(R.id.btn_pay)).performClick();

        // Choosing the balance opens the trade-password pad.
        PopupWindow pad = popup();
        typePassword(pad, "654321");
        server.waitUntil(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A failed check never reaches PayOrder1.
        assertTrue(server.requests("PayOrder1").isEmpty());
        // Waits for the pad again, passing the one already used.
        PopupWindow again = waitForPopup(server, pad);

        server.serve("CheckMyTradePassword", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"密码正确\",\"ResultData\":\"\"}");
        typePassword(again, "123456");
        server.waitUntil(confirm::isFinishing);
        // get(1) is the second check; the first one carried 654321.
        assertEquals("123456", server.requests("CheckMyTradePassword").get(1).param("TradePassword"));
        assertEquals("DD9002", server.requests("PayOrder1").get(0).param("SerialNumber"));
        // The balance is PayType 0.
        assertEquals("0", server.requests("PayOrder1").get(0).param("PayType"));
        assertEquals(PayFinishDetailActivity.class.getName(), shadowOf(confirm).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutAnAddressTheCartRefusesAndWeChatComesBackCancelledLeavingTheOrderUnpaid() {
        // No default address is served.
        server.serve("GetMyDefaultAddress", "{\"ResultFlag\":\"0\",\"ResultMsg\":\"暂无默认地址\",\"ResultData\":\"\"}");
        server.serve("GetMyShopCart", CART);
        server.serve("GenerateOrder1", ORDER);
        server.serve("PayOrder1", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":{\"appid\":\"wx0001\",\"mch_id\":\"1900000109\","
                + "\"prepay_id\":\"wx2024050110300001\",\"package\":\"Sign=WXPay\",\"nonce_str\":\"5K8264ILTKCH16CQ\",\"timestamp\":\"1714530600\","
                + "\"sign\":\"C380BEC2BFD727A4B6845133519F3AD6\",\"key\":\"\"}}");
        Activity noAddress = checkOutTheCart();
        server.waitUntil(() -> "点击这里，请添加地址！".equals(((TextView) noAddress.findViewById(R.id.tv_address_info)).getText().toString()));
        noAddress.findViewById(R.id.bt_buy).performClick();
        assertEquals("请先添加地址！", ShadowToast.getTextOfLatestToast());
        // The refusal comes before any order request.
        assertTrue(server.requests("GenerateOrder1").isEmpty());

        server.serve("GetMyDefaultAddress", ADDRESS);
        // A second checkout, now with the address served again.
        Activity confirm = checkOutTheCart();
        server.waitUntil(() -> ((TextView) confirm.findViewById(R.id.tv_address_info)).getText().toString().startsWith("姓名：王小明"));
        confirm.findViewById(R.id.bt_buy).performClick();
        PopupWindow pay = waitForPopup(server, null);
        ((RadioButton) pay.getContentView().findViewById(R.id.rb_weixin_partner)).performClick();
        ((Button) pay.getContentView().findViewById(R.id.btn_pay)).performClick();
        server.waitUntil(confirm::isFinishing);
        // WeChat is PayType 2; the confirm screen finishes once the reply arrives.
        assertEquals("2", server.requests("PayOrder1").get(0).param("PayType"));

        Activity weChat = AppLauncher.next(confirm, 10);
        assertEquals(WXPayEntryActivity.class, weChat.getClass());
        // The entry screen shows 取消支付!, finishes and starts nothing, so the order stays unpaid
        // after a single PayOrder1.
        assertEquals("取消支付!", ShadowToast.getTextOfLatestToast());
        assertTrue(weChat.isFinishing());
        assertNull(shadowOf(weChat).getNextStartedActivity());
        assertEquals(1, server.requests("PayOrder1").size());
    }

    private Activity checkOutTheCart() {
        Activity cart = AppLauncher.start(new Intent(RuntimeEnvironment.getApplication(), ShoppingCarActivity.class));
        // Waits for the loading dialog to close and the cart rows to appear before selecting all.
        server.waitUntil(() -> !dialogShows() && ((ExpandableListView) cart.findViewById(R.id.exListView)).getChildCount() > 0);
        cart.findViewById(R.id.all_chekbox).performClick();
        cart.findViewById(R.id.tv_go_to_pay).performClick();
        Activity confirm = AppLauncher.next(cart, 10);
        assertEquals(ConfirmOrderShopCarActivity.class, confirm.getClass());
        return confirm;
    }

    /**
     * Goods detail for g1 in shop s1 at 68; its spec data carries the 规格,5kg that shows up in the
     * buy-now OrderInfo.
     */
    private static String goods() {
        return "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":{\"AgentPhone\":\"\",\"GoodsTitle\":\"有机大米\",\"SJName\":\"米店\","
                + "\"SaleNumber\":\"12\",\"NewModels\":\"规格,5kg-10-68\",\"Youfei\":\"0\",\"IsBaoyou\":\"1\",\"IsDiscountArea\":\"0\","
                + "\"IsEnjoyArea\":\"0\",\"BackMaRate\":\"\",\"IsopenSystemsubsidy\":\"0\",\"SimpleDescribe\":\"东北大米\",\"Price\":\"68\","
                + "\"SJId\":\"s1\",\"DeliveryType\":\"0\",\"DuihuanTime\":\"\",\"DuihuanAddress\":\"\",\"DuihuanPhone\":\"\",\"StoreNum\":\"10\","
                + "\"ImagesZhanshi\":\"/g.png\",\"GoodsPic\":\"/g.png\",\"SJIMG\":\"/l.png\",\"IsCollection\":\"0\",\"Model\":\"5kg\","
                + "\"Isopengift\":\"0\",\"IsGift\":\"0\",\"RackPrice\":\"80\",\"DiscussNum\":\"0\",\"BrandType\":\"\",\"BrandNum\":\"\","
                + "\"IsBigCustomer\":\"0\",\"SetGoodsNum\":\"1\",\"AddYoufei\":\"0\",\"RelatedLinks\":\"\",\"goodsId\":\"g1\",\"Describe\":\"\"}}";
    }
}
