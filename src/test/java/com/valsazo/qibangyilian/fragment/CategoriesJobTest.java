/*
 * Checks the goods-list screens against the StandInRule server. Each test sets up an account
 * through Accounts, serves canned JSON for the service methods the screen calls, opens the screen
 * through JobScreens, AppLauncher or Robolectric, then waits for rows to be shown and inspects the
 * recorded requests. The shared GOODS answer serves several list methods. sent() matches any
 * recorded call against name=value pairs, which lets a test wait for a given sort to be requested.
 * FenLeiDetailActivity's static mViewPager is read to see which page is current.
 */
package com.valsazo.qibangyilian.fragment;

import static com.valsazo.qibangyilian.ui.JobScreens.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.testing.AppLauncher;
import com.valsazo.qibangyilian.testing.StandInRule;
import com.valsazo.qibangyilian.ui.Accounts;
import com.valsazo.qibangyilian.ui.ClassifyGoodsActivity;
import com.valsazo.qibangyilian.ui.ExchangeZoneActivity;
import com.valsazo.qibangyilian.ui.FenLeiDetailActivity;
import com.valsazo.qibangyilian.ui.GoodsDetailActivity;
import com.valsazo.qibangyilian.ui.JobScreens;
import com.valsazo.qibangyilian.ui.MoreGoodsActivity;
import com.valsazo.qibangyilian.ui.MoreShopsActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

import standin.WebServiceStandIn;

/**
 * Categories: the 分类 tab lists the service's categories; a category opens its goods, sorted
 * by sales first, and the price tab sorts them by price. Then the other goods lists of the job: a zone's
 * distance sort, the home's special lists, the exchange zone and a store's category.
 */
@RunWith(RobolectricTestRunner.class)
public class CategoriesJobTest {

    @Rule
    public StandInRule server = new StandInRule();

    /**
     * Two goods shared by several list methods; the first has PresentPrice 68.04, which the lists
     * show with one decimal followed by M, as 68.0M.
     */
    static final String GOODS = "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":["
            + "{\"ID\":\"101\",\"GoodsName\":\"有机大米\",\"Images\":\"\",\"PresentPrice\":\"68.04\",\"StockNum\":\"120\",\"DeliveryType\":\"0\",\"Isgift\":\"0\",\"OriginalPrice\":\"80\"},"
            + "{\"ID\":\"102\",\"GoodsName\":\"东北大米\",\"Images\":\"\",\"PresentPrice\":\"52\",\"StockNum\":\"30\",\"DeliveryType\":\"1\",\"Isgift\":\"1\",\"OriginalPrice\":\"60\"}]}";

    @Test
    public void aCategoryShowsItsGoodsBySalesAndThenByPrice() {
        Accounts.user("2");
        server.serve("GetGoodsType", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":[{\"Id\":\"1\",\"TypeName\":\"食品\"},{\"Id\":\"2\",\"TypeName\":\"茶酒\"}]}");
        // GetGoodsTypeSecond answers with an object keyed by group name (粮油), each key holding its
        // subcategories; 大米 has Id 111, which is later sent as GTID.
        server.serve("GetGoodsTypeSecond", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":{\"粮油\":["
                + "{\"GoodsTypeSecondId\":\"11\",\"Id\":\"111\",\"GoodsType\":\"大米\",\"Img\":\"/type/1.png\"},"
                + "{\"GoodsTypeSecondId\":\"11\",\"Id\":\"112\",\"GoodsType\":\"食用油\",\"Img\":\"/type/2.png\"}]}}");
        server.serve("GetGoodsByTypeID", GOODS);

        Activity main = JobScreens.mainTab(R.id.rb_fenlei);
        server.waitUntil(() -> shown(main, "食品") != null && shown(main, "大米") != null);
        // OneId "1" is the first category, 食品, so the second-level list is fetched for it without
        // a tap.
        assertEquals("1", server.requests("GetGoodsTypeSecond").get(0).param("OneId"));

        ((View) shown(main, "大米").getParent()).performClick();
        // With a wait of 0, AppLauncher.next returns the screen the click opened.
        Activity detail = AppLauncher.next(main, 0);
        assertEquals(FenLeiDetailActivity.class, detail.getClass());
        server.waitUntil(() -> shown(detail, "有机大米") != null && shown(detail, "东北大米") != null);
        // The category opens on page 1, the sales page, which asks for GTID 111 ordered by
        // SaleNumber with IsAsc false, so the best sellers come first.
        assertEquals(1, FenLeiDetailActivity.mViewPager.getCurrentItem());
        server.waitUntil(() -> sent("GetGoodsByTypeID", "GTID=111 OrderBy=SaleNumber IsAsc=false"));

        detail.findViewById(R.id.rb_price).performClick();
        // The price tab asks for PresentPrice ascending and moves the pager to page 2.
        server.waitUntil(() -> sent("GetGoodsByTypeID", "GTID=111 OrderBy=PresentPrice IsAsc=true"));
        assertEquals(2, FenLeiDetailActivity.mViewPager.getCurrentItem());
        // 68.04 shows as 68.0M.
        server.waitUntil(() -> shown(detail, "68.0M") != null);

        // rb_country leads on to another screen, which next lets start within 300 ms; the list
        // then asks for GTID 111 by CreateTime from PageIndex 1, and the pager shows page 0.
        detail.findViewById(R.id.rb_country).performClick();
        AppLauncher.next(detail, 300);
        server.waitUntil(() -> sent("GetGoodsByTypeID", "GTID=111 OrderBy=CreateTime PageIndex=1"));
        assertEquals(0, FenLeiDetailActivity.mViewPager.getCurrentItem());
    }

    @Test
    public void aCategorysGoodsAreSortedByPriceAgainWhenTheSystemRecreatesTheScreen() {
        Accounts.user("2");
        server.serve("GetGoodsByTypeID", GOODS);
        Intent category = new Intent(RuntimeEnvironment.getApplication(), FenLeiDetailActivity.class)
                .putExtra("tag", "111").putExtra("title", "大米");
        ActivityController<FenLeiDetailActivity> detail = Robolectric.buildActivity(FenLeiDetailActivity.class, category).setup();
        server.waitUntil(() -> shown(detail.get(), "有机大米") != null);

        // recreate destroys and rebuilds the activity as the system does on a configuration
        // change; the new instance's price tab must still send the price-sorted request.
        detail.recreate();
        detail.get().findViewById(R.id.rb_price).performClick();
        server.waitUntil(() -> sent("GetGoodsByTypeID", "GTID=111 OrderBy=PresentPrice IsAsc=true"));
    }

    @Test
    public void aZoneSortsItsGoodsByDistanceFromTheStoredPosition() {
        // X 116.4 and Y 39.9 stored here are expected back as BaiduX and BaiduY in the distance
        // request.
        Accounts.user("2").edit().putFloat("X", 116.4f).putFloat("Y", 39.9f).commit();
        server.serve("GetBuluoAreaGoodsList", GOODS);
        Intent zone = new Intent(RuntimeEnvironment.getApplication(), FenLeiDetailActivity.class)
                .putExtra("title", "折扣专区").putExtra("AreaId", "3").putExtra("IsArea", "1").putExtra("IsDiscountArea", "1");
        Activity detail = AppLauncher.start(zone);
        assertEquals(View.GONE, detail.findViewById(R.id.rb_country).getVisibility());

        detail.findViewById(R.id.rb_jvli).performClick();
        // The distance sort is sent as OrderBy "distinct" with IsAsc true, together with the zone
        // id 3 and the stored position.
        server.waitUntil(() -> sent("GetBuluoAreaGoodsList", "OrderBy=distinct IsAsc=true BuluoAreaId=3 BaiduX=116.4 BaiduY=39.9")
                && shown(detail, "东北大米") != null);
        // In a zone the distance sort shows on page 0.
        assertEquals(0, FenLeiDetailActivity.mViewPager.getCurrentItem());
    }

    @Test
    public void theHomeListsShowGoodsAndShopsOfTheirKind() {
        Accounts.user("2");
        server.serve("GetGoodsListByType", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":[{\"ID\":\"101\",\"ImagesZhanshi\":\"\","
                + "\"GoodsName\":\"特价大米\",\"stocknum\":\"9\",\"DeliveryType\":\"0\",\"PresentPrice\":\"12.34\",\"OriginalPrice\":\"20\"}]}");
        Activity main = JobScreens.mainScreen();

        // ll_tejia opens MoreGoodsActivity titled 特价专区, whose request carries Type 5.
        main.findViewById(R.id.ll_tejia).performClick();
        Activity goods = AppLauncher.next(main, 0);
        assertEquals(MoreGoodsActivity.class, goods.getClass());
        server.waitUntil(() -> shown(goods, "特价大米") != null);
        assertEquals("特价专区", ((TextView) goods.findViewById(R.id.tv_name)).getText().toString());
        // 12.34 shows as 12.3M, one decimal followed by M.
        assertTrue(shown(goods, "12.3M") != null);
        assertEquals("5", server.requests("GetGoodsListByType").get(0).param("Type"));

        // The method is served again with shop fields before the second list opens, because the
        // shop list uses the same method with Type 4.
        server.serve("GetGoodsListByType", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":[{\"Id\":\"201\",\"BusinessHeaderImage\":\"\","
                + "\"BusinessAllName\":\"城南茶庄\",\"BrandNum\":\"0\",\"BrandType\":\"0\",\"GoodsNum\":\"18\",\"AllSalesMoney\":\"5200\","
                + "\"IsQiang\":\"0\",\"MessageId\":\"0\"}]}");
        main.findViewById(R.id.iv_home_new_store).performClick();
        Activity shops = AppLauncher.next(main, 0);
        assertEquals(MoreShopsActivity.class, shops.getClass());
        server.waitUntil(() -> shown(shops, "城南茶庄") != null);
        // get(1) is the second GetGoodsListByType request, the one from the shop list.
        assertEquals("4", server.requests("GetGoodsListByType").get(1).param("Type"));
    }

    @Test
    public void theExchangeZoneShowsTwoGoodsARowAndOpensThemAsZoneGoods() {
        server.serve("GetAreaGoodsList", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":["
                + "{\"ID\":\"301\",\"GoodsName\":\"专区茶叶\",\"Images\":\"\",\"PresentPrice\":\"30\",\"OriginalPrice\":\"45\"},"
                + "{\"ID\":\"302\",\"GoodsName\":\"专区蜂蜜\",\"Images\":\"\",\"PresentPrice\":\"18\",\"OriginalPrice\":\"25\"}]}");
        // The exchange zone opens without an account being set up.
        Activity zone = AppLauncher.start(new Intent(RuntimeEnvironment.getApplication(), ExchangeZoneActivity.class));
        server.waitUntil(() -> shown(zone, "专区蜂蜜") != null);
        // The original price 45 is shown as 门市价:45.0M.
        assertTrue(shown(zone, "门市价:45.0M") != null);

        ((View) shown(zone, "专区蜂蜜").getParent()).performClick();
        Intent opened = shadowOf(zone).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("302", opened.getStringExtra("ID"));
        // The second item's click opens its own ID, 302, and marks the detail with IsArea "1".
        assertEquals("1", opened.getStringExtra("IsArea"));
    }

    @Test
    public void aStoreCategoryListsItsGoods() {
        server.serve("GetGoodsByBusinessID", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":[{\"ID\":\"401\",\"ImagesZhanshi\":\"\","
                + "\"StockNum\":\"5\",\"PresentPrice\":\"9.96\",\"GoodsName\":\"店内红茶\",\"DeliveryType\":\"2\",\"OriginalPrice\":\"12\"}]}");
        Activity store = AppLauncher.start(new Intent(RuntimeEnvironment.getApplication(), ClassifyGoodsActivity.class)
                .putExtra("Id", "77").putExtra("BID", "201"));
        server.waitUntil(() -> shown(store, "店内红茶") != null);
        WebServiceStandIn.Request sent = server.requests("GetGoodsByBusinessID").get(0);
        assertEquals("201", sent.param("BID"));
        assertEquals("77", sent.param("CustomGoodsTypeId"));
    }

    /** Whether the app asked for a service method with these parameters ("name=value ..."). */
    boolean sent(String method, String params) {
        // Walks a copy, so requests recorded while it loops do not change the list being read.
        for (WebServiceStandIn.Request request : new ArrayList<>(server.requests(method))) {
            boolean all = true;
            // Every pair must match, and a request lacking a named parameter fails the match. For
            // "GTID=111 OrderBy=SaleNumber IsAsc=false", a request matches only if GTID is "111",
            // OrderBy "SaleNumber" and IsAsc "false"; its other parameters are ignored.
            for (String pair : params.split(" ")) {
                String[] nameValue = pair.split("=");
                all &= nameValue[1].equals(request.param(nameValue[0]));
            }
            if (all) {
                // One matching request is enough; other requests for the same method do not
                // matter.
                return true;
            }
        }
        return false;
    }
}
