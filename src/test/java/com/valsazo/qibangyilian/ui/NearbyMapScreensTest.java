/*
 * Checks the nearby-shop map and the city picker. The map test sets the located point through
 * system properties before starting the map screen. It then checks that the point is sent as
 * BaiduX and BaiduY, taps the shop's marker to show its name, and clicks the name's container to
 * start the store screen. The city test picks a city from the list, then opens the picker again
 * and takes the stored located city, reading the result the picker sets in both cases.
 */
package com.valsazo.qibangyilian.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.activity.ShopMapClusteringTest;
import com.valsazo.qibangyilian.testing.AppLauncher;
import com.valsazo.qibangyilian.testing.StandInRule;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * The map of nearby shops and the city list that the shop lists open: the map asks for the
 * shops around the located point and a shop's marker opens its name, then its store; the city list
 * answers the chosen or the located city as its openers read it (result 99, lngCityName).
 */
@RunWith(RobolectricTestRunner.class)
public class NearbyMapScreensTest {

    /**
     * Serves GetBusinessMapPoint by method name and records the requests the map sends.
     */
    @Rule
    public StandInRule server = new StandInRule();

    @After
    public void forgetLocation() {
        // System properties outlive a single test, so the located point is cleared after each one
        // and no later test inherits it.
        System.clearProperty("baidu.location.latitude");
        System.clearProperty("baidu.location.longitude");
    }

    @Test
    public void theMapShowsTheShopsAroundTheLocatedPointAndAMarkerOpensItsStore() {
        // Longitude 120.16 must come back as BaiduX and latitude 30.25 as BaiduY, as the request
        // checks below assert.
        System.setProperty("baidu.location.latitude", "30.25");
        System.setProperty("baidu.location.longitude", "120.16");
        server.serve("GetBusinessMapPoint", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultCount\":\"1\",\"ResultData\":["
                + "{\"Id\":\"9\",\"BusinessAllName\":\"西湖茶馆\",\"BaiduX\":\"120.161\",\"BaiduY\":\"30.251\"}]}");
        Activity map = AppLauncher.start(new Intent(RuntimeEnvironment.getApplication(), ShiTiNewActivity.class));
        // tv_msg stays empty until the points answer is handled, so any text means the shops have
        // loaded; one shop gives 发现1家使用易码消费的商家.
        server.waitUntil(() -> ((TextView) map.findViewById(R.id.tv_msg)).getText().length() > 0);
        assertEquals("发现1家使用易码消费的商家", ((TextView) map.findViewById(R.id.tv_msg)).getText().toString());
        assertEquals("120.16", server.requests("GetBusinessMapPoint").get(0).param("BaiduX"));
        assertEquals("30.25", server.requests("GetBusinessMapPoint").get(0).param("BaiduY"));

        // Tapping at the shop's own coordinates (30.251, 120.161) hits its marker, which fills
        // tv_station_name.
        ShopMapClusteringTest.tap(server, (MapView) map.findViewById(R.id.bmapView), new LatLng(30.251, 120.161));
        TextView name = (TextView) map.findViewById(R.id.tv_station_name);
        assertEquals("西湖茶馆", name.getText().toString());
        ((View) name.getParent()).performClick();
        // The click on the name's container starts the store screen with the shop's Id 9 as its
        // BID extra.
        Intent store = shadowOf(map).getNextStartedActivity();
        assertEquals(BusinessStoreActivity.class.getName(), store.getComponent().getClassName());
        assertEquals("9", store.getStringExtra("BID"));
    }

    @Test
    public void theCityListAnswersTheChosenOrTheLocatedCity() {
        Accounts.store("location", "杭州市");
        Activity cities = AppLauncher.start(new Intent(RuntimeEnvironment.getApplication(), SelectCityActivity.class));
        ListView list = (ListView) cities.findViewById(R.id.lv_city);
        // Scans the adapter for 宁波市 so that the test does not depend on the city's position in the
        // list.
        int ningbo = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if ("宁波市".equals(list.getAdapter().getItem(i))) {
                ningbo = i;
            }
        }
        list.performItemClick(null, ningbo, ningbo);
        ShadowActivity shadow = shadowOf(cities);
        // Picking a city sets result code 99 and puts the name in lngCityName.
        assertEquals(99, shadow.getResultCode());
        assertEquals("宁波市", shadow.getResultIntent().getStringExtra("lngCityName"));

        // The location stored above heads the list as 定位城市：杭州市, and clicking that line answers it
        // through the same lngCityName extra.
        Activity again = AppLauncher.start(new Intent(RuntimeEnvironment.getApplication(), SelectCityActivity.class));
        assertEquals("定位城市：杭州市", ((TextView) again.findViewById(R.id.tv_location)).getText().toString());
        again.findViewById(R.id.tv_location).performClick();
        assertEquals("杭州市", shadowOf(again).getResultIntent().getStringExtra("lngCityName"));
    }
}
