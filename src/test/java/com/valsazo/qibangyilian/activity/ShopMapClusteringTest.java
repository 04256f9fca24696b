/*
 * Drives MarkerClusterDemo under Robolectric with the StandInRule server answering
 * GetBusinessMapPoint. Each test stores a position in the settings under X and Y, serves shops and
 * waits until tv_msg has text. It then taps the map at LatLng positions, turned into screen points
 * by the map's own projection, and checks the toast or the name panel. Clicking the panel's parent
 * must start BusinessStoreActivity with the shop's Id as BID. The activity is paused, stopped and
 * destroyed in finally, so the map view is torn down even when an assertion fails.
 */
package com.valsazo.qibangyilian.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.testing.StandInRule;
import com.valsazo.qibangyilian.ui.Accounts;
import com.valsazo.qibangyilian.ui.BusinessStoreActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The shop map's clustering: around the saved location, shops near each other merge into
 * one marker that tells how many it holds; a lone shop's marker opens its name, and that its store.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopMapClusteringTest {

    /**
     * The rule supplies the server for each test: serve registers the answer for a service method
     * and requests returns what the app sent to it.
     */
    @Rule
    public StandInRule server = new StandInRule();

    @Test
    public void nearShopsMergeAndALoneShopsMarkerOpensItsStore() {
        // commit writes synchronously, so the position is stored before the activity is built.
        Accounts.settings().edit()
                .putFloat("X", 120.16f).putFloat("Y", 30.25f).commit();
        // Shops 1 and 2 lie 0.0001 degrees apart on both axes and are expected to share one
        // marker; shop 3 lies 0.003 east and 0.002 north of shop 1 and is expected to stand alone.
        server.serve("GetBusinessMapPoint", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultCount\":\"3\",\"ResultData\":["
                + "{\"Id\":\"1\",\"BusinessAllName\":\"茶馆\",\"BaiduX\":\"120.16\",\"BaiduY\":\"30.25\"},"
                + "{\"Id\":\"2\",\"BusinessAllName\":\"书店\",\"BaiduX\":\"120.1601\",\"BaiduY\":\"30.2501\"},"
                + "{\"Id\":\"3\",\"BusinessAllName\":\"面馆\",\"BaiduX\":\"120.163\",\"BaiduY\":\"30.252\"}]}");
        ActivityController<MarkerClusterDemo> controller = Robolectric.buildActivity(MarkerClusterDemo.class).setup();
        MarkerClusterDemo map = controller.get();
        try {
            server.waitUntil(() -> ((TextView) map.findViewById(R.id.tv_msg)).getText().length() > 0);
            assertEquals("发现3家使用易码消费的商家", ((TextView) map.findViewById(R.id.tv_msg)).getText().toString());
            // The stored float 120.16 must reach the service as exactly "120.16" in BaiduX.
            assertEquals("120.16", server.requests("GetBusinessMapPoint").get(0).param("BaiduX"));

            MapView mapView = (MapView) map.findViewById(R.id.bmapView);
            // 30.25005, 120.16005 is halfway between shops 1 and 2; the tap there hits their
            // merged marker, whose toast gives the count, 2.
            tap(server, mapView, new LatLng(30.25005, 120.16005));
            assertEquals("有2个点", ShadowToast.getTextOfLatestToast());

            tap(server, mapView, new LatLng(30.252, 120.163));
            TextView name = (TextView) map.findViewById(R.id.tv_station_name);
            assertEquals("面馆", name.getText().toString());
            ((View) name.getParent()).performClick();
            Intent store = shadowOf(map).getNextStartedActivity();
            assertEquals(BusinessStoreActivity.class.getName(), store.getComponent().getClassName());
            // BID carries the tapped shop's Id string, "3".
            assertEquals("3", store.getStringExtra("BID"));
        } finally {
            controller.pause().stop().destroy();
        }
    }

    /** A shop whose coordinates come with trailing zeros is still found by its marker. */
    @Test
    public void aShopSentWithTrailingZerosOpensFromItsMarker() {
        Accounts.settings().edit()
                .putFloat("X", 120.16f).putFloat("Y", 30.25f).commit();
        // The coordinates arrive as "120.1630" and "30.2520" with trailing zeros; the tap at
        // 30.252, 120.163 must still lead to this shop's panel despite the differing text.
        server.serve("GetBusinessMapPoint", "{\"ResultFlag\":\"1\",\"ResultMsg\":\"\",\"ResultCount\":\"1\",\"ResultData\":["
                + "{\"Id\":\"3\",\"BusinessAllName\":\"面馆\",\"BaiduX\":\"120.1630\",\"BaiduY\":\"30.2520\"}]}");
        ActivityController<MarkerClusterDemo> controller = Robolectric.buildActivity(MarkerClusterDemo.class).setup();
        MarkerClusterDemo map = controller.get();
        try {
            server.waitUntil(() -> ((TextView) map.findViewById(R.id.tv_msg)).getText().length() > 0);
            tap(server, (MapView) map.findViewById(R.id.bmapView), new LatLng(30.252, 120.163));
            TextView name = (TextView) map.findViewById(R.id.tv_station_name);
            // A missing name view turns into a comparison with null, so the assertion reports it
            // rather than a NullPointerException.
            assertEquals("面馆", name == null ? null : name.getText().toString());
            ((View) name.getParent()).performClick();
            assertEquals("3", shadowOf(map).getNextStartedActivity().getStringExtra("BID"));
        } finally {
            controller.pause().stop().destroy();
        }
    }

    /** A finger's tap on the map view at a map position. */
    public static void tap(StandInRule server, MapView mapView, LatLng position) {
        // waitUntil is called with a condition that already holds, once before the projection is
        // read and once after the touch, so whatever it runs while waiting happens at those
        // points.
        server.waitUntil(() -> true);
        Point p = mapView.getMap().getProjection().toScreenLocation(position);
        long now = SystemClock.uptimeMillis();
        // DOWN and UP at the same point and time make a tap with no movement.
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, p.x, p.y, 0));
        server.waitUntil(() -> true);
    }
}
