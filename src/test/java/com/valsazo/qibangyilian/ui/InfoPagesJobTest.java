/*
 * Opens the app's web-backed info pages under Robolectric and checks the URL each page's WebView
 * loads, read back from the shadow's last loaded URL. Most tests reach their page by clicking
 * through real screens (main screen, Mine tab, about screen, goods detail), moving to each started
 * activity with AppLauncher.next. Meanwhile the server rule answers the web-service calls and
 * records the requests. Besides URLs, the tests check the page limit on the locked users page, the
 * call-permission flow of the company page and the chapter-to-topic steps of the user guide.
 */
package com.valsazo.qibangyilian.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.testing.AppLauncher;
import com.valsazo.qibangyilian.testing.StandInRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The info and help pages load their pages from the web hosts. */
@RunWith(RobolectricTestRunner.class)
public class InfoPagesJobTest {

    @Rule
    public StandInRule server = new StandInRule();

    /** The Mine tab of user 1001, a plain member, once the account answers (the shipped stand-in data). */
    private Activity mineTab() {
        // The account is chosen and its answers served before mineTab launches the main screen,
        // since the Mine tab builds its grids from those answers.
        Accounts.user("2");
        Accounts.serveShipped(server);
        return JobScreens.mineTab(server);
    }

    private static String loaded(Activity page, int webView) {
        // getLastLoadedUrl gives the URL passed to the latest loadUrl call, so assertions on it
        // check the address the page built, not anything fetched.
        return shadowOf((WebView) page.findViewById(webView)).getLastLoadedUrl();
    }

    @Test
    public void theHomeScreensResourcePageLoadsForTheUser() {
        Accounts.user("2");
        Activity main = JobScreens.mainScreen();
        main.findViewById(R.id.ll_meizhuang).performClick();
        Activity page = AppLauncher.next(main, 100);

        assertEquals(DaziyuanActivity.class, page.getClass());
        assertEquals("大资源", ((TextView) page.findViewById(R.id.tv_tittle)).getText().toString());
        // The UID 1001 is the chosen user's id, appended to the resource page address.
        assertEquals("http://www.shop.example/webview/GreatResource.aspx?UID=1001", loaded(page, R.id.wv_web));
    }

    @Test
    public void theLockedUsersPagePagesThroughTheServersPageCountAndRefusesAPageBeyondIt() {
        // A page count of 3 is served; the page shows it on tv_last as 尾页(3) and uses it as the
        // highest page it will go to.
        server.serve("GetAgentMonthComeIn", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":{\"Page\":\"3\"}}");
        Activity main = mineTab();
        GridView grid = (GridView) main.findViewById(R.id.gv_myorder2);
        // Item 0 of gv_myorder2 opens WebViewActivity, whose GetAgentMonthComeIn request carries
        // Type 2.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Activity page = AppLauncher.next(main, 100);
        assertEquals(WebViewActivity.class, page.getClass());
        server.waitUntil(() -> "尾页(3)".equals(((TextView) page.findViewById(R.id.tv_last)).getText().toString()));
        assertEquals("2", server.requests("GetAgentMonthComeIn").get(0).param("Type"));

        // tv_down moves from page 1 to page 2, so the loaded URL carries PageIndex=2 with
        // PageSize=10.
        page.findViewById(R.id.tv_down).performClick();
        assertEquals("第2页", ((TextView) page.findViewById(R.id.tv_page)).getText().toString());
        assertEquals("http://www.portal-service.example/webview/lockedUserdetail.aspx?UID=1001&PageSize=10&PageIndex=2",
                loaded(page, R.id.wv_web));

        // Tapping tv_page asks for a page number in the updateyoufei field; 9 lies beyond the page
        // count of 3.
        page.findViewById(R.id.tv_page).performClick();
        android.app.AlertDialog ask = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ask.findViewById(R.id.updateyoufei)).setText("9");
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs what the positive click posted, after which the page is still 2 and a
        // different dialog, not the input one, is showing.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("第2页", ((TextView) page.findViewById(R.id.tv_page)).getText().toString());
        Dialog refusal = ShadowDialog.getLatestDialog();
        assertTrue(refusal != ask && refusal.isShowing());
    }

    @Test
    public void theCompanyPageShowsTheServiceNumberAndSiteAndCallsTheNumberOnceAllowed() {
        server.serve("GetAboutUs", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":{\"Phone\":\"400-800-1234\","
                + "\"WebSite\":\"http://www.barter.example\"}}");
        Activity main = mineTab();
        GridView grid = (GridView) main.findViewById(R.id.gradview4);
        // Item 1 of gradview4 opens the about screen, whose rl_gongsi row opens the company page.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Activity about = AppLauncher.next(main, 100);
        about.findViewById(R.id.rl_gongsi).performClick();
        Activity company = AppLauncher.next(about, 100);

        assertEquals(GongSiJianJie.class, company.getClass());
        server.waitUntil(() -> "400-800-1234".equals(((TextView) company.findViewById(R.id.tv_phoneNum)).getText().toString()));
        assertEquals("http://www.barter.example", ((TextView) company.findViewById(R.id.tv_web)).getText().toString());

        // This first attempt runs before CALL_PHONE is granted: confirming the alert only requests
        // the permission, and no ACTION_CALL is started.
        company.findViewById(R.id.iv_callPhone).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        JobScreens.idle();
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(company).getLastRequestedPermission().requestedPermissions[0]);
        assertTrue(!Intent.ACTION_CALL.equals(shadowOf(company).getNextStartedActivity().getAction()));
        // With CALL_PHONE granted, the same tap and confirmation start ACTION_CALL on a tel: URI
        // built from the served phone number.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        company.findViewById(R.id.iv_callPhone).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        JobScreens.idle();
        Intent call = shadowOf(company).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:400-800-1234", call.getDataString());
    }

    @Test
    public void theUserGuideGoesFromChapterToTopicToItsPage() {
        // One chapter with ID 7 and, below, one topic with ID 71, so each list has exactly one row
        // to click.
        server.serve("GetUseProduceBigTitle", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":[{\"ID\":\"7\",\"Title\":\"通用功能介绍\"}]}");
        server.serve("GetUseProduceSmallTitle", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":[{\"ID\":\"71\",\"Title\":\"邦购功能介绍\"}]}");
        // The uid is stored directly because this test starts UseProduceActivity itself instead of
        // going through the launcher.
        Accounts.store("uid", "1001");
        Activity chapters = AppLauncher.start(new android.content.Intent(RuntimeEnvironment.getApplication(), UseProduceActivity.class));
        ListView list = (ListView) chapters.findViewById(R.id.listview);
        server.waitUntil(() -> list.getCount() == 1);
        // Clicking the chapter opens a topic screen titled with the chapter title, which asks
        // GetUseProduceSmallTitle with bigTitleId 7.
        list.performItemClick(list.getChildAt(0), 0, 0);

        Activity topics = AppLauncher.next(chapters, 100);
        assertEquals("通用功能介绍", ((TextView) topics.findViewById(R.id.txt_tittle)).getText().toString());
        assertEquals("7", server.requests("GetUseProduceSmallTitle").get(0).param("bigTitleId"));
        ListView list2 = (ListView) topics.findViewById(R.id.listview);
        server.waitUntil(() -> list2.getCount() == 1);
        list2.performItemClick(list2.getChildAt(0), 0, 0);

        Activity page = AppLauncher.next(topics, 100);
        assertEquals(UseWebViewActivity.class, page.getClass());
        assertEquals("邦购功能介绍", ((TextView) page.findViewById(R.id.tv_tittle)).getText().toString());
        // The topic's ID 71 becomes TitleId in the guide page URL.
        assertEquals("http://www.app-host.example/webview/UseProduce.aspx?TitleId=71", loaded(page, R.id.wv_web));
    }

    @Test
    public void aGoodsAfterSalesRowOpensTheShopsAfterSalesPage() {
        Accounts.store("uid", "1001");
        // Of this answer the test relies on SJName, waited on as the sign the details loaded, and
        // SJId 3007, which ends up as Bid in the after-sales URL.
        server.serve("GetGoodInfoByID", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":{\"AgentPhone\":\"\",\"GoodsTitle\":\"有机大米\","
                + "\"SJName\":\"米店\",\"SaleNumber\":\"3\",\"NewModels\":\"\",\"Youfei\":\"0\",\"IsBaoyou\":\"1\","
                + "\"IsDiscountArea\":\"0\",\"IsEnjoyArea\":\"0\",\"BackMaRate\":\"\",\"IsopenSystemsubsidy\":\"0\","
                + "\"SimpleDescribe\":\"\",\"Price\":\"68\",\"SJId\":\"3007\",\"DeliveryType\":\"0\",\"DuihuanTime\":\"\","
                + "\"DuihuanAddress\":\"\",\"DuihuanPhone\":\"\",\"StoreNum\":\"9\",\"ImagesZhanshi\":\"\",\"GoodsPic\":\"\","
                + "\"SJIMG\":\"\",\"IsCollection\":\"0\",\"Model\":\"\",\"Isopengift\":\"0\",\"IsGift\":\"0\","
                + "\"RackPrice\":\"80\",\"DiscussNum\":\"0\",\"BrandType\":\"0\",\"BrandNum\":\"\",\"IsBigCustomer\":\"0\","
                + "\"SetGoodsNum\":\"1\",\"AddYoufei\":\"0\",\"RelatedLinks\":\"\",\"goodsId\":\"55\"}}");
        Activity goods = AppLauncher.start(new android.content.Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class)
                .putExtra("ID", "55").putExtra("name", "有机大米"));
        server.waitUntil(() -> "米店".equals(((TextView) goods.findViewById(R.id.tv_company_name)).getText().toString()));
        // rl_shouhou is tapped only after the shop name shows, since the after-sales URL takes its
        // Bid from the loaded details.
        goods.findViewById(R.id.rl_shouhou).performClick();

        Activity page = AppLauncher.next(goods, 100);
        assertEquals(ShouHouWebViewActivity.class, page.getClass());
        // The after-sales page loads into wv_ad rather than the wv_web the other pages use.
        assertEquals("http://www.mall.example/WebService/shouhou.aspx?Bid=3007", loaded(page, R.id.wv_ad));
    }
}
