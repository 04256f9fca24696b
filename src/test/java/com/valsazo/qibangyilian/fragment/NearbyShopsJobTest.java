/*
 * Checks the nearby-shops tab end to end against the test server: it fakes a device location
 * through system properties, serves one shop type and one shop, and opens the main screen. It then
 * switches to the shops tab and checks the search request and the listed shop. It also checks the
 * empty-search prompt, changing city through the two-column picker, and opening the map screen.
 * The server records every request, so assertions read the parameters the tab sent.
 */
package com.valsazo.qibangyilian.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.contrarywind.interfaces.IPickerViewData;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.activity.MarkerClusterDemo;
import com.valsazo.qibangyilian.testing.StandInRule;
import com.valsazo.qibangyilian.ui.Accounts;
import com.valsazo.qibangyilian.ui.JobScreens;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.WebServiceStandIn;

/**
 * Nearby shops: the 实体店 tab lists the shops of the located city (the location stand-in's),
 * its city picker searches another city, and 地图 opens the shop map.
 */
@RunWith(RobolectricTestRunner.class)
public class NearbyShopsJobTest {

    @Rule
    public StandInRule server = new StandInRule();

    @After
    public void forgetLocation() {
        // Runs after each test, so a later test in the same JVM does not start with this test's
        // location.
        System.clearProperty("baidu.location.city");
        System.clearProperty("baidu.location.latitude");
        System.clearProperty("baidu.location.longitude");
    }

    @Test
    public void theShopsTabListsTheLocatedCitysShopsAndPicksAnotherCity() {
        // The city and coordinates that the search request and the location label are checked
        // against below.
        System.setProperty("baidu.location.city", "杭州市");
        System.setProperty("baidu.location.latitude", "30.25");
        System.setProperty("baidu.location.longitude", "120.16");
        Accounts.returning();
        server.serve("GetBusinessType", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":[{\"Id\":\"5\",\"TypeName\":\"餐饮\"}]}");
        server.serve("SerchBusiness", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultData\":[{\"Id\":\"77\","
                + "\"BusinessHeaderImage\":\"\",\"BusinessAllName\":\"西湖茶馆\",\"ProvinceName\":\"浙江省\",\"CityName\":\"杭州市\","
                + "\"DistrictName\":\"西湖区\",\"SupplyAddress\":\"北山路1号\",\"distance\":\"1.2\",\"GoodsNum\":\"3\","
                + "\"AllSalesMoney\":\"100\",\"IsOpenCoupon\":\"0\",\"ShopType\":\"1\",\"IsEnjoyArea\":\"0\"}]}");
        Activity main = JobScreens.mainScreen();
        // The condition holds at once, so this only idles the main looper and then waits for three
        // quiet checks with no request in flight, which lets the startup requests get their
        // answers.
        server.waitUntil(() -> true);

        main.findViewById(R.id.rb_shiti).performClick();
        View page = ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("tab2").getView();
        // Needs at least two searches and a first row on screen, so the first request and the
        // filled list can both be checked.
        server.waitUntil(() -> server.requests("SerchBusiness").size() >= 2 && page.findViewById(R.id.tv_shiti_title) != null);
        WebServiceStandIn.Request search = server.requests("SerchBusiness").get(0);
        // The request sends the located city without its trailing 市: "杭州市" goes out as "杭州".
        assertEquals("杭州", search.param("City"));
        assertEquals("120.16", search.param("BaiduX"));
        assertEquals("杭州市", ((TextView) page.findViewById(R.id.tv_location)).getText().toString());
        assertEquals("西湖茶馆", ((TextView) page.findViewById(R.id.tv_shiti_title)).getText().toString());
        // One shop was served, so exactly one data row is expected.
        assertEquals(1, JobScreens.dataRows(JobScreens.rows(page, R.id.listview)));

        page.findViewById(R.id.btn_search).performClick();
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        // An empty search still clears the list; the wait ends once JobScreens.shown no longer
        // finds the shop's name on the page.
        server.waitUntil(() -> JobScreens.shown(page, "西湖茶馆") == null);

        page.findViewById(R.id.rl_area).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // The picker's first list holds provinces and its second holds the chosen province's
        // cities.
        List<ListView> columns = JobScreens.all(picker.getWindow().getDecorView(), ListView.class);
        clickRow(columns.get(0), "浙江省");
        clickRow(columns.get(1), "宁波市");
        // The count before confirming; the request at this index is the one the new city sends.
        int sent = server.requests("SerchBusiness").size();
        JobScreens.click(picker.getWindow().getDecorView(), "确定");
        server.waitUntil(() -> server.requests("SerchBusiness").size() > sent);
        assertEquals("宁波", server.requests("SerchBusiness").get(sent).param("City"));
        assertEquals("宁波市", ((TextView) page.findViewById(R.id.tv_location)).getText().toString());

        page.findViewById(R.id.tv_city).performClick();
        assertEquals(MarkerClusterDemo.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Clicks the first row whose text equals text. Picker items are matched by getPickerViewText
     * and other items by equals. The click passes the position as its id, and an AssertionError
     * names the text when no row matches.
     */
    private static void clickRow(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (text.equals(item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : item)) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }}
