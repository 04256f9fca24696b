/*
 * Tests the home tab of MainActivity and the screens its shortcuts open, with the StandInRule
 * server answering each service method they call. serveHome supplies banners, headlines and goods.
 * The first test adds answers for the shop list, ranking, news and messages, and clicks through
 * the shortcuts one after another from the same main activity. The second sets up account "1" and
 * checks that the same shortcut ids lead to the QR code and the merchant entry. Row contents are
 * read through list adapters, and drag feeds raw MotionEvents to a view.
 */
package com.valsazo.qibangyilian.fragment;

import static com.valsazo.qibangyilian.ui.JobScreens.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.activity.MerchantsInOptionsActivity;
import com.valsazo.qibangyilian.activity.ZunXiangActivity;
import com.valsazo.qibangyilian.testing.AppLauncher;
import com.valsazo.qibangyilian.testing.StandInRule;
import com.valsazo.qibangyilian.ui.Accounts;
import com.valsazo.qibangyilian.ui.ErWeiMaActivity;
import com.valsazo.qibangyilian.ui.JobScreens;
import com.valsazo.qibangyilian.ui.MainActivity;
import com.valsazo.qibangyilian.ui.MessageActivity;
import com.valsazo.qibangyilian.ui.NewsActivity;
import com.valsazo.qibangyilian.ui.SalesRankActivuty;
import com.valsazo.qibangyilian.ui.ShangWuActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Home and discovery: the home tab shows the service's banners, headlines and goods, and its
 * shortcuts open the shop list, the ranking, the news, the messages and the business page. Then the
 * shortcuts of a merchant: its QR code and the merchant entry.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeJobTest {

    @Rule
    public StandInRule server = new StandInRule();

    /**
     * Two banners, two headlines and three goods; the home list has loaded completely once its
     * last row, 山茶油, appears.
     */
    void serveHome() {
        server.serve("GetAdvertisingByTypeID", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":["
                + "{\"Image\":\"http://images.example/ad/1.png\",\"Type\":\"0\",\"linkGoodsId\":\"101\",\"linkBusinessId\":\"0\",\"LinkUrl\":\"\",\"UrlTitle\":\"\"},"
                + "{\"Image\":\"http://images.example/ad/2.png\",\"Type\":\"0\",\"linkGoodsId\":\"0\",\"linkBusinessId\":\"201\",\"LinkUrl\":\"\",\"UrlTitle\":\"\"}]}");
        server.serve("GetTribeHeadlines", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":["
                + "{\"ID\":\"7\",\"Type\":\"公告\",\"Title\":\"春季易货节开幕\"},{\"ID\":\"8\",\"Type\":\"新闻\",\"Title\":\"百家商户入驻\"}]}");
        server.serve("GetHomeGoodList", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":["
                + "{\"ID\":\"101\",\"GoodsName\":\"有机大米\",\"ImagesZhanshi\":\"\",\"PresentPrice\":\"68.04\",\"StockNum\":\"120\",\"SalesNumber\":\"35\",\"Isgift\":\"0\",\"OriginalPrice\":\"80\"},"
                + "{\"ID\":\"102\",\"GoodsName\":\"绿茶礼盒\",\"ImagesZhanshi\":\"\",\"PresentPrice\":\"128\",\"StockNum\":\"40\",\"SalesNumber\":\"12\",\"Isgift\":\"1\",\"OriginalPrice\":\"150\"},"
                + "{\"ID\":\"103\",\"GoodsName\":\"山茶油\",\"ImagesZhanshi\":\"\",\"PresentPrice\":\"96.5\",\"StockNum\":\"60\",\"SalesNumber\":\"8\",\"Isgift\":\"0\",\"OriginalPrice\":\"110\"}]}");
    }

    /** A finger put down at y on a view and lifted at y2, moving through the points between. */
    private static void drag(View view, int y, int y2) {
        // All events share one down time and event time; only the y coordinate changes.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        // Each step moves at most 60 pixels toward y2, and the last step is shortened to land on
        // y2. From 250 to 30, moves go to 250, 190, 130 and 70, and then 30 is reached, so UP
        // carries 30; when y equals y2 no move is sent, which makes a tap.
        for (int at = y; at != y2; at += Integer.signum(y2 - y) * Math.min(60, Math.abs(y2 - at))) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, at, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, y2, 0));
    }

    /** The texts that the rows of a list show, as its adapter makes them. */
    static List<String> rowTexts(ListView list) {
        List<String> texts = new ArrayList<>();
        // Rows are built from the adapter with no view to reuse, so every row counts, not just the
        // rows laid out on screen.
        Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            collect(adapter.getView(i, null, list), texts);
        }
        return texts;
    }

    static void collect(View view, List<String> texts) {
        // Only views whose own visibility is VISIBLE are read, and a group that is not visible
        // skips its whole subtree.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    @Test
    public void homeShowsTheDataAndItsShortcutsOpenTheirScreens() {
        // With account "0", ll_yiyao only shows a toast at the end of this test; with "1" in the
        // next test it opens the QR screen.
        Accounts.user("0");
        serveHome();
        server.serve("GetBuluoBusinessShop", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":[{\"BusinessHeaderImage\":\"\","
                + "\"BusinessAllName\":\"城南茶庄\",\"UID\":\"201\",\"BrandNum\":\"0\",\"BrandType\":\"0\",\"IsEnjoyArea\":\"0\",\"GoodsNum\":\"18\",\"AllSalesMoney\":\"5200\"}]}");
        server.serve("GetRankingList", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":[{\"SaleNumber\":\"99\",\"ID\":\"101\","
                + "\"Isgift\":\"0\",\"ComeMa\":\"3.456\",\"ImagesZhanshi\":\"\",\"GoodsName\":\"有机大米\"}]}");
        server.serve("GetSystemNewsAndNotice", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":[{\"Id\":\"7\",\"Title\":\"春季易货节开幕\","
                + "\"Imgs\":\"\",\"Type\":\"1\",\"CreateTime\":\"2024-03-01\"}]}");
        server.serve("GetUserMessage", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":[{\"Id\":\"5\",\"Title\":\"订单已发货\","
                + "\"Contents\":\"您的订单已发货\",\"CreateTime\":\"2024-03-02\",\"Type\":\"0\"}]}");

        Activity main = JobScreens.mainScreen();
        assertEquals(MainActivity.class, main.getClass());
        ListView home = rows(main, R.id.pull_refresh_listview);
        server.waitUntil(() -> rowTexts(home).contains("山茶油"));

        // The banner's first child is its ViewPager, and its two pages match the two banners
        // served.
        ViewPager banner = (ViewPager) ((ConvenientBanner<?>) main.findViewById(R.id.convenientTopBanner)).getChildAt(0);
        assertEquals(2, banner.getAdapter().getCount());
        List<String> headlines = new ArrayList<>();
        collect(main.findViewById(R.id.viewFlipper), headlines);
        assertTrue(headlines.toString(), headlines.contains("春季易货节开幕") && headlines.contains("百家商户入驻"));
        List<String> goods = rowTexts(home);
        // The rows show the price 68.04 as 68.0M and the second item's stock of 40 as 库存:40.
        assertTrue(goods.toString(), goods.contains("有机大米") && goods.contains("68.0M") && goods.contains("库存:40"));

        main.findViewById(R.id.pinzhidian).performClick();
        Activity shops = AppLauncher.next(main, 0);
        assertEquals(ZunXiangActivity.class, shops.getClass());
        server.waitUntil(() -> rowTexts(rows(shops, R.id.listview)).contains("城南茶庄"));
        // The pinzhidian shortcut asks for ShopType "1".
        assertEquals("1", server.requests("GetBuluoBusinessShop").get(0).param("ShopType"));

        main.findViewById(R.id.ll_paihang).performClick();
        Activity rank = AppLauncher.next(main, 0);
        assertEquals(SalesRankActivuty.class, rank.getClass());
        server.waitUntil(() -> rowTexts(rows(rank, R.id.pull_refresh_listview)).contains("有机大米"));
        // The ranking is served again with no rows, so the next page loaded by the pull below
        // brings nothing.
        server.serve("GetRankingList", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":[]}");
        ListView ranked = rows(rank, R.id.pull_refresh_listview);
        // An upward drag from y 250 to 30 pulls the list past its end and loads the next page;
        // with the empty answer the list ends up with two footer views.
        drag(rank.findViewById(R.id.pull_refresh_listview), 250, 30);
        server.waitUntil(() -> ranked.getFooterViewsCount() == 2);
        View end = ranked.getChildAt(ranked.getChildCount() - 1);
        // A drag with equal start and end is a tap on the middle of the last child, the footer;
        // the rank screen must stay in front, so next returns the same activity.
        drag(ranked, end.getTop() + end.getHeight() / 2, end.getTop() + end.getHeight() / 2);
        JobScreens.idle();
        assertEquals(rank, AppLauncher.next(rank, 100));

        main.findViewById(R.id.ll_yiyao3).performClick();
        Activity news = AppLauncher.next(main, 0);
        assertEquals(NewsActivity.class, news.getClass());
        server.waitUntil(() -> rowTexts(rows(news, R.id.pull_refresh_listview)).contains("春季易货节开幕"));
        // The news shortcut sends Type "1"; clicking the headline 百家商户入驻 then sends Type "0" and
        // opens a list titled 部落资讯.
        assertEquals("1", server.requests("GetSystemNewsAndNotice").get(0).param("Type"));
        JobScreens.click(main, "百家商户入驻");
        Activity newsList = AppLauncher.next(main, 0);
        server.waitUntil(() -> server.requests("GetSystemNewsAndNotice").size() == 2);
        assertEquals("0", server.requests("GetSystemNewsAndNotice").get(1).param("Type"));
        assertEquals("部落资讯", JobScreens.text(newsList, R.id.tv_name));

        main.findViewById(R.id.img_message).performClick();
        Activity messages = AppLauncher.next(main, 0);
        assertEquals(MessageActivity.class, messages.getClass());
        server.waitUntil(() -> rowTexts(rows(messages, R.id.listview)).contains("订单已发货"));
        // The message request carries the account's UID, 1001.
        assertEquals("1001", server.requests("GetUserMessage").get(0).param("UID"));

        main.findViewById(R.id.join_buluo).performClick();
        assertEquals(ShangWuActivity.class, AppLauncher.next(main, 0).getClass());

        main.findViewById(R.id.ll_yiyao).performClick();
        // For this account the ll_yiyao shortcut opens nothing and only shows this toast.
        assertEquals("您暂未成为正式商家!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aMerchantsShortcutsShowItsQrCodeAndOpenMerchantEntry() {
        Accounts.user("1");
        server.serve("GetBusinessByID", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":{\"BusinessAllName\":\"城南茶庄\",\"UserName\":\"13800000000\"}}");
        Activity main = JobScreens.mainScreen();
        // For account "1" the tv_paihang label reads 商户入驻, and ll_paihang starts
        // MerchantsInOptionsActivity instead of the ranking.
        assertEquals("商户入驻", ((TextView) main.findViewById(R.id.tv_paihang)).getText().toString());

        main.findViewById(R.id.ll_yiyao).performClick();
        Activity qr = AppLauncher.next(main, 0);
        assertEquals(ErWeiMaActivity.class, qr.getClass());
        server.waitUntil(() -> "城南茶庄".equals(((TextView) qr.findViewById(R.id.tv_business_name)).getText().toString()));
        // A drawable on img_erweima shows that the QR image was set.
        assertNotNull(((ImageView) qr.findViewById(R.id.img_erweima)).getDrawable());
        // The account id 1001 is sent as BID to fetch the merchant's name.
        assertEquals("1001", server.requests("GetBusinessByID").get(0).param("BID"));

        main.findViewById(R.id.ll_paihang).performClick();
        assertEquals(MerchantsInOptionsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
