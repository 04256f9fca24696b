/*
 * Works the shopping cart against canned GetMyShopCart data. The first test reaches the cart from
 * goods detail and follows one product through selection, count, the stock limit and checkout. The
 * second starts the cart directly and works the shop and 全选 boxes. Both find rows by the text they
 * show through row(), which only sees rows laid out on screen, and each click goes through
 * click(), which waits on the rule before the total or boxes are read.
 */
package com.valsazo.qibangyilian.ui;

import static com.valsazo.qibangyilian.ui.JobScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.testing.AppLauncher;
import com.valsazo.qibangyilian.testing.StandInRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/**
 * The cart (opened from goods detail): products are chosen and counted, the total with
 * shipping follows, and the chosen ones go to checkout. Then the cart's selection and total rules:
 * a shop's box and 全选 follow its products, and each product's shipping rule adds up.
 */
@RunWith(RobolectricTestRunner.class)
public class CartJobTest {

    /**
     * Two shops. 西湖茶馆 (77) has 龙井茶 at 98, count 1, stock 2, shipping 8, and 茶杯 at 20, count 2,
     * stock 10, shipping 5. 书店 (88) has 笔记本 at 10, count 1, shipping 0.
     */
    private static final String CART = "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":["
            + "{\"SJID\":\"77\",\"BusinessName\":\"西湖茶馆\",\"GoodsData\":["
            + product("501", "龙井茶", "98", "1", "2", "0", "8", "c1") + ","
            + product("502", "茶杯", "20", "2", "10", "1", "5", "c2") + "]},"
            + "{\"SJID\":\"88\",\"BusinessName\":\"书店\",\"GoodsData\":["
            + product("601", "笔记本", "10", "1", "5", "1", "0", "c3") + "]}]}";

    @Rule
    public StandInRule server = new StandInRule();

    /**
     * Every product shares SetGoodsNum 1, AddYoufei 2 and EveryGoodYoufei 8; only the arguments
     * vary.
     */
    private static String product(String id, String name, String price, String count, String stock, String deliverType,
                                  String youfei, String carId) {
        return "{\"GoodsID\":\"" + id + "\",\"GoodsName\":\"" + name + "\",\"GoodsZsImg\":\"\",\"Price\":\"" + price
                + "\",\"BuyNum\":\"" + count + "\",\"CarID\":\"" + carId + "\",\"stockNum\":\"" + stock + "\",\"YouFei\":\""
                + youfei + "\",\"Model\":\"\",\"DeliverType\":\"" + deliverType + "\",\"SetGoodsNum\":\"1\",\"AddYoufei\":\"2\","
                + "\"EveryGoodYoufei\":\"8\",\"DuihuanPhone\":\"\",\"DuihuanAddress\":\"\",\"DuihuanTime\":\"\"}";
    }

    @Test
    public void chosenProductsAreCountedTotalledAndGoToCheckout() {
        server.serve("GetMyShopCart", CART);
        // The goods-detail test's helper opens a detail screen from home using this rule.
        Activity detail = GoodsDetailJobTest.openGoodsFromHome(server);
        detail.findViewById(R.id.img_shopcar).performClick();
        Activity cart = AppLauncher.next(detail, 100);
        server.waitUntil(() -> ((ViewGroup) cart.findViewById(R.id.exListView)).getChildCount() > 0);
        // The cart is requested for the logged-in user, 1001.
        assertEquals("1001", server.requests("GetMyShopCart").get(0).param("UID"));
        assertEquals("西湖茶馆", text(row(cart, "tv_shop_name", "西湖茶馆"), R.id.tv_shop_name));

        cart.findViewById(R.id.tv_go_to_pay).performClick();
        // With nothing chosen, checkout is refused by a toast.
        assertEquals("请选择要支付的商品", ShadowToast.getTextOfLatestToast());

        click(cart, row(cart, "tv_product_name", "龙井茶").findViewById(R.id.cb_product));
        // One 龙井茶 at 98 plus its shipping of 8 gives 106.
        assertEquals("￥106.00包含邮费：8.00", text(cart, R.id.tv_total_price));
        click(cart, row(cart, "tv_product_name", "龙井茶").findViewById(R.id.tv_increase));
        assertEquals("2", text(row(cart, "tv_product_name", "龙井茶"), R.id.tv_count));
        // At count 2 the goods come to 196, and shipping rises by the served AddYoufei of 2 to 10,
        // for a total of 206.
        assertEquals("￥206.00包含邮费：10.00", text(cart, R.id.tv_total_price));
        click(cart, row(cart, "tv_product_name", "龙井茶").findViewById(R.id.tv_increase));
        // Stock is 2, so a third is refused; the button still counts one chosen product.
        assertEquals("抱歉，商家库存不足", ShadowToast.getTextOfLatestToast());
        assertEquals("去支付(1)", text(cart, R.id.tv_go_to_pay));

        cart.findViewById(R.id.tv_go_to_pay).performClick();
        Intent checkout = shadowOf(cart).getNextStartedActivity();
        assertEquals(ConfirmOrderShopCarActivity.class.getName(), checkout.getComponent().getClassName());
        // totalPrice leaves shipping out: 206 − 10 = 196, passed as the text of a double.
        assertEquals("196.0", checkout.getStringExtra("totalPrice"));
        assertEquals("10.0", checkout.getStringExtra("youfei"));
        @SuppressWarnings("unchecked")
        List<Map<String, String>> shops = (List<Map<String, String>>) checkout.getSerializableExtra("group");
        assertEquals(1, shops.size());
        // Only the shop with a chosen product goes to checkout, keyed by sjid.
        assertEquals("77", shops.get(0).get("sjid"));
    }

    @Test
    @Config(qualifiers = "w360dp-h720dp")
    public void aShopsBoxAndSelectAllFollowTheirProductsAndEachShippingRuleAddsUp() {
        // Stores uid 1001 directly instead of a full login.
        Accounts.store("uid", "1001");
        server.serve("GetMyShopCart", CART);
        Activity cart = AppLauncher.start(new Intent(RuntimeEnvironment.getApplication(), ShoppingCarActivity.class));
        server.waitUntil(() -> ((ViewGroup) cart.findViewById(R.id.exListView)).getChildCount() > 0);
        CheckBox all = cart.findViewById(R.id.all_chekbox);

        click(cart, row(cart, "tv_shop_name", "西湖茶馆").findViewById(R.id.cb_group));
        assertTrue(checked(cart, "龙井茶") && checked(cart, "茶杯") && !checked(cart, "笔记本"));
        // The shop box checks both its products: 98 + 2×20 = 138, plus shipping 8 + 5 = 13, gives
        // 151.
        assertEquals("￥151.00包含邮费：13.00", text(cart, R.id.tv_total_price));
        // 书店 is still unchecked, so 全选 stays off.
        assertFalse(all.isChecked());

        click(cart, row(cart, "tv_product_name", "笔记本").findViewById(R.id.cb_product));
        // Checking a shop's only product checks its shop box, and with every product chosen 全选
        // turns on.
        assertTrue(((CheckBox) row(cart, "tv_shop_name", "书店").findViewById(R.id.cb_group)).isChecked());
        assertTrue(all.isChecked());
        assertEquals("去支付(3)", text(cart, R.id.tv_go_to_pay));

        click(cart, row(cart, "tv_product_name", "茶杯").findViewById(R.id.cb_product));
        // Unchecking one product clears both its shop box and 全选.
        assertFalse(((CheckBox) row(cart, "tv_shop_name", "西湖茶馆").findViewById(R.id.cb_group)).isChecked());
        assertFalse(all.isChecked());

        click(cart, all);
        assertTrue(checked(cart, "茶杯") && ((CheckBox) row(cart, "tv_shop_name", "西湖茶馆").findViewById(R.id.cb_group)).isChecked());
        // A second 全选 click clears every product and brings the total back to 0.00.
        click(cart, all);
        assertFalse(checked(cart, "龙井茶") || checked(cart, "茶杯") || checked(cart, "笔记本"));
        assertEquals("￥0.00包含邮费：0.00", text(cart, R.id.tv_total_price));
    }

    private void click(Activity cart, View view) {
        view.performClick();
        // The condition holds at once; the wait is only there to let the rule's waiting run once
        // after each click.
        server.waitUntil(() -> true);
    }

    private static boolean checked(Activity cart, String product) {
        return ((CheckBox) row(cart, "tv_product_name", product).findViewById(R.id.cb_product)).isChecked();
    }

    /** The row of the cart's list on screen whose text view `idName` shows `text`. */
    private static View row(Activity cart, String idName, String text) {
        ViewGroup list = cart.findViewById(R.id.exListView);
        // The view id is resolved from its name at run time, so callers pass names such as
        // tv_shop_name.
        int id = cart.getResources().getIdentifier(idName, "id", cart.getPackageName());
        // Only the children on screen are scanned; shop rows and product rows both sit in this
        // list.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView label = list.getChildAt(i).findViewById(id);
            if (label != null && text.contentEquals(label.getText())) {
                return list.getChildAt(i);
            }
        }
        // The first row whose label matches wins; when none matches, the test fails here.
        throw new AssertionError("no row showing " + text);
    }}
