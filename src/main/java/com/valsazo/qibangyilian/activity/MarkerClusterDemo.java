/*
 * Shows merchants around the saved location as clustered markers on a Baidu map, and refetches
 * them every 15 seconds. onCreate centres the map on coordinates read from the "settings"
 * preferences. addMarkers then sends a request whose success callback rebuilds both the ShiTi list
 * and the cluster items, and posts a message that updates the count text and zooms in. Tapping a
 * single marker looks its coordinates up in that list to fill an info window, which opens the
 * merchant's store page. ReadThread repeats the request until onDestroy stops it, so list, id and
 * the cluster manager are shared between the UI callbacks and that thread.
 */
package com.valsazo.qibangyilian.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.model.ShiTi;
import com.valsazo.qibangyilian.tool.ClusterManager;
import com.valsazo.qibangyilian.tool.RequestClass;
import com.valsazo.qibangyilian.tool.RequestInterface;
import com.valsazo.qibangyilian.tool.UIHelper2;
import com.valsazo.qibangyilian.tool.Util;
import com.valsazo.qibangyilian.tool.baidutool.Cluster;
import com.valsazo.qibangyilian.tool.baidutool.ClusterItem;
import com.valsazo.qibangyilian.ui.BusinessStoreActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MarkerClusterDemo extends Activity implements BaiduMap.OnMapLoadedCallback {
    MapStatus mapStatus;
    MapView mMapView;
    BaiduMap mBaiduMap;
    /**
     * Saved "Y" goes into baiduX and saved "X" into baiduY; baiduX is then used as the latitude of
     * each LatLng built from these two values.
     */
    float baiduX, baiduY;
    SharedPreferences sharedPreferences;
    private ClusterManager<MyItem> mClusterManager;
    /**
     * Raw ResultCount text from the last response, shown in tv_msg.
     */
    private String ResultCount;
    private TextView tv_msg;
    /**
     * Merchants from the last successful response, in the same order as the cluster items. The
     * marker click handler searches it by coordinates. It is null until the first successful
     * response arrives.
     */
    private List<ShiTi> list;
    /**
     * Id of the merchant last matched by a marker click, sent as "BID" to the store page.
     */
    private String id;
    private String lng;
    private String lat;
    /**
     * Created with the looper of the thread that builds the activity, so handleMessage runs there
     * and can update the views.
     */
    private final Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0x110:
                    tv_msg.setText("发现" + ResultCount + "家使用易码消费的商家");
                    // Recentres on the saved location at zoom 15, closer than the zoom of 6 used
                    // at start-up and the 9 set in onMapLoaded.
                    mapStatus = new MapStatus.Builder().target(new LatLng(baiduX, baiduY)).zoom(15).build();
                    mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatus));
                    break;
            }
            super.handleMessage(msg);
        }
    };
    private ReadThread mReadThread;
    /**
     * ReadThread keeps looping while this is true; onDestroy sets it to false.
     */
    boolean m_stop = true;
    RequestInterface mInterface = new RequestInterface() {
        @Override
        public void onRequestSuccess(String result, String action) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                String flag = jsonObject.getString("ResultFlag");
                // Read before the flag check, so a missing ResultCount throws and skips the whole
                // update even when the flag is "1".
                ResultCount = jsonObject.getString("ResultCount");
                List<MyItem> markers = new ArrayList<>();
                if (flag.equals("1")) {
                    // Replaced only on a successful response, together with the markers, so the
                    // list keeps matching the markers on the map.
                    list = new ArrayList<>();
                    mClusterManager.clearItems();
                    JSONArray jsonarray = jsonObject.getJSONArray("ResultData");
                    for (int i = 0; i < jsonarray.length(); i++) {
                        JSONObject js = jsonarray.getJSONObject(i);
                        ShiTi st = new ShiTi();
                        st.setId(js.getString("Id"));
                        st.setTitle(js.getString("BusinessAllName"));
                        st.setLat(js.getString("BaiduX"));
                        st.setLng(js.getString("BaiduY"));
                        list.add(st);
                        // BaiduY becomes the latitude and BaiduX the longitude. For example,
                        // BaiduX "114.3" and BaiduY "30.5" give LatLng(30.5, 114.3).
                        LatLng b = new LatLng(Double.parseDouble(js.getString("BaiduY")), Double.parseDouble(js.getString("BaiduX")));
                        MyItem item = new MyItem(b);
                        markers.add(item);
                    }

                    mClusterManager.addItems(markers);
                    // Posted only after the new items are added, so the count text and zoom always
                    // follow a completed rebuild.
                    mHandler.sendEmptyMessage(0x110);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shi_ti_new);

        new Util(this);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mMapView = (MapView) findViewById(R.id.bmapView);
        tv_msg = (TextView) findViewById(R.id.tv_msg);
        sharedPreferences = getSharedPreferences("settings", MODE_PRIVATE);
        baiduX = sharedPreferences.getFloat("Y", 0);
        baiduY = sharedPreferences.getFloat("X", 0);
        // Starts wide at zoom 6 around the saved point. With no saved location, both coordinates
        // default to 0.
        mapStatus = new MapStatus.Builder().target(new LatLng(baiduX, baiduY)).zoom(6).build();
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setOnMapLoadedCallback(this);
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatus));
        // Created before addMarkers, so the request callback has a manager to clear and fill. It
        // then also receives map status changes and marker clicks.
        mClusterManager = new ClusterManager<MyItem>(this, mBaiduMap);
        addMarkers();
        mBaiduMap.setOnMapStatusChangeListener(mClusterManager);
        mBaiduMap.setOnMarkerClickListener(mClusterManager);
        mBaiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent motionEvent) {

            }
        });
        mClusterManager.setOnClusterClickListener(new ClusterManager.OnClusterClickListener<MyItem>() {
            @Override
            public boolean onClusterClick(Cluster<MyItem> cluster) {
                Toast.makeText(MarkerClusterDemo.this, "有" + cluster.getSize() + "个点", Toast.LENGTH_SHORT).show();
                return false;
            }
        });
        mClusterManager.setOnClusterItemClickListener(new ClusterManager.OnClusterItemClickListener<MyItem>() {
            @Override
            public boolean onClusterItemClick(MyItem item) {

                View view = LayoutInflater.from(MarkerClusterDemo.this).inflate(R.layout.maker_station_view_normal, null);

                TextView stationNameView = (TextView) view.findViewById(R.id.tv_station_name);

                // 信息窗口位置：标记点在屏幕上向下偏移10像素
                LatLng latlng = item.getPosition();
                Point point = mBaiduMap.getProjection().toScreenLocation(latlng);
                point.y = point.y + 10;

                // Converting the shifted screen point back to a map position gives the anchor for
                // the InfoWindow, which is built below with a y offset of 0.
                LatLng pos = mBaiduMap.getProjection().fromScreenLocation(point);

                // Kept as Double.toString text. The lookup below parses both sides and compares
                // numbers, so a stored "30.50" matches 30.5.
                lng=item.getPosition().longitude + "";
                lat=item.getPosition().latitude+"";
                // 初始化GeoCoder
                final GeoCoder geoCoder = GeoCoder.newInstance();
                ReverseGeoCodeOption geoCodeOption = new ReverseGeoCodeOption()
                        .location(new LatLng(Double.parseDouble(lat), Double
                                .parseDouble(lng)));// 传一个经纬度点


                // The reverse lookup result is never read; the listener only destroys the coder
                // once the answer arrives.
                geoCoder.reverseGeoCode(geoCodeOption);
                geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {

                    // 正向地理编码
                    @Override
                    public void onGetGeoCodeResult(GeoCodeResult result) {


                    }

                    @Override
                    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                        geoCoder.destroy();
                    }

                });
                // Linear search in which the first entry whose coordinates equal the tapped marker
                // wins, so merchants sharing a point always show the first one.
                for (int i = 0; i < list.size(); i++) {

                    String rlat = list.get(i).getLat();

                    String rlng = list.get(i).getLng();

                    // Numeric match against the crossed fields: rlng holds the server BaiduY
                    // (the latitude) and rlat holds BaiduX.
                    if (Double.parseDouble(rlng) == Double.parseDouble(lat) && Double.parseDouble(rlat) == Double.parseDouble(lng)) {

                        // Set only on a match. The info window click reads this field when
                        // tapped, so it follows the most recently matched marker.
                        id = list.get(i).getId();
                        stationNameView.setText(list.get(i).getTitle());
                        break;
                    }
                }

                // With no match the label stays empty, so no window is shown, but the zoom below
                // still runs.
                if (!stationNameView.getText().toString().trim().equals("")) {
                    InfoWindow infoWindow = new InfoWindow(view, pos, 0);
                    mBaiduMap.showInfoWindow(infoWindow);

                    view.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            Intent intent = new Intent(MarkerClusterDemo.this, BusinessStoreActivity.class);
                            intent.putExtra("BID", id);
                            startActivity(intent);
                        }
                    });
                }
                // 以点击的点为中心放大一级
                MapStatus status = new MapStatus.Builder()
                        .zoom(mBaiduMap.getMapStatus().zoom + 1)
                        .target(item.getPosition())
                        .build();
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(status));
                return false;
            }
        });
        mReadThread = new ReadThread();
        mReadThread.start();

    }

    @Override
    protected void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mMapView.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Closes any loading dialog still shown before the map is torn down.
        UIHelper2.hideDialogForLoading();
        // Ends the refresh loop and wakes it from its current sleep.
        m_stop = false;
        // Copied to a local because ReadThread sets the field to null when it exits.
        ReadThread readThread = mReadThread;
        if (readThread != null) {
            readThread.interrupt();
        }
        mMapView.onDestroy();
        super.onDestroy();
    }

    /**
     * Every 15 seconds, refetches points around the saved location and reclusters. onDestroy
     * clears m_stop and interrupts the wait, which ends the loop.
     */
    private class ReadThread extends Thread {
        @Override
        public void run() {
            super.run();

            while (m_stop) {
                try {
                    // An interrupt during this sleep lands in the catch block. The while check
                    // then sees m_stop false and exits.
                    sleep(1000 * 15);
                    if (!m_stop) {
                        break;
                    }

                    // Runs on this background thread. A successful response replaces the list and
                    // markers and posts 0x110 to the handler.
                    addMarkers();
                    mClusterManager.cluster();
                    Log.e("tag--", "refresh--");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }


            // Clears the activity's reference only after a stop requested through m_stop.
            if (!m_stop) {
                mReadThread = null;
            }
        }
    }

    /**
     * Results are handled in mInterface.onRequestSuccess.
     */
    public void addMarkers() {

        // BaiduX is the longitude (baiduY here) and BaiduY the latitude, as the points come back.
        RequestClass.GetBusinessMapPoint(mInterface, String.valueOf(baiduY), String.valueOf(baiduX), this);
    }

    /**
     * Cluster item holding only a position. Marker clicks find the merchant by matching this
     * position against list.
     */
    public class MyItem implements ClusterItem {
        private final LatLng mPosition;
        private final String carnum = "";


        public MyItem(LatLng latLng) {

            mPosition = latLng;
        }

        @Override
        public LatLng getPosition() {
            return mPosition;
        }

        @Override
        public BitmapDescriptor getBitmapDescriptor() {
            // Inflates a fresh view on every call, so each icon is rendered from the layout again.
            View view = LayoutInflater.from(MarkerClusterDemo.this).inflate(R.layout.layout_icon_gcoding, null);
            return BitmapDescriptorFactory.fromView(view);
        }
    }

    @Override
    public void onMapLoaded() {
        // Changes only the zoom, to 9. This runs when the map finishes loading, independent of
        // when the data-driven zoom to 15 arrives.
        mapStatus = new MapStatus.Builder().zoom(9).build();
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatus));
    }
}
