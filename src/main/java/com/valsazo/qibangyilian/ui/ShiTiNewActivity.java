/*
 * Shows a Baidu map of nearby businesses and lets the user open one of them. onCreate calls init,
 * which starts a LocationClient that reports to MyLocationListenner every 5000 ms. The first
 * usable fix centres the map and calls RequestClass.GetBusinessMapPoint with mInterface.
 * onRequestSuccess fills the shared list from the JSON reply and posts message 272 to mHandler,
 * which writes the count into tv_msg and adds a marker for each entry that has both coordinates.
 * Tapping a marker finds its entry in list and shows its title in an info window; tapping that
 * window starts BusinessStoreActivity with the entry's id as BID.
 */
package com.valsazo.qibangyilian.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.ab.http.AbHttpUtil;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.adapter.ShiTiAdapter;
import com.valsazo.qibangyilian.api.SystemBar;
import com.valsazo.qibangyilian.model.ShiTi;
import com.valsazo.qibangyilian.tool.RequestClass;
import com.valsazo.qibangyilian.tool.RequestInterface;
import com.valsazo.qibangyilian.tool.UIHelper2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShiTiNewActivity extends AppCompatActivity {
    /**
     * Count string copied from the reply's ResultCount field; it is only shown in tv_msg, while
     * the markers come from list.
     */
    private String ResultCount;
    private ShiTiAdapter adapter;
    /**
     * Entries parsed from the latest reply. It is cleared on each reply, read by mHandler to place
     * markers, and read by the marker listener to match a tapped marker.
     */
    private List<ShiTi> list;
    private int hheight;
    private TextView tv_msg;
    private View view;
    private ImageView back;
    private SlidingDrawer mSlidingDrawer;
    private AbHttpUtil mAbHttpUtil = null;
    private SharedPreferences sp;
    private String address = "";
    /**
     * Kept so that repeated scan failures, one every 5000 ms, do not stack a new warning dialog
     * while one is still on screen.
     */
    private SweetAlertDialog mSweetAlertDialog;
    public callback call = new callback();

    public class callback implements BaiduMap.OnMapLoadedCallback {

        @Override
        public void onMapLoaded() {
        }
    }

    private float mPosX;
    private float mPosY;
    private float mCurPosX;
    private float mCurPosY;

    private static final int FLING_MIN_DISTANCE = 20;
    private static final int FLING_MIN_VELOCITY = 200;

    MapView mMapView;
    BaiduMap mBaiduMap;
    /**
     * Id of the business whose info window was last filled; read when that window is tapped.
     */
    private String id;
    /**
     * These start as the device fix from the first usable location and are overwritten with each
     * tapped marker's position.
     */
    private String lng;
    private String lat;

    public MyLocationListenner myListener = new MyLocationListenner();

    LocationClient mLocClient;

    /**
     * Receives every fix from mLocClient. The location dot is updated on each fix; the recentring
     * and request run only while isFirstLoc is true.
     */
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {

            // map view 销毁后不在处理新接收的位置
            if (location == null || mMapView == null) {
                return;

            }
            // Direction is fixed at 100 degrees rather than read from a sensor, so the location
            // arrow always points the same way.
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(100).latitude(location.getLatitude())

                    .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);
            // Fixes arrive every 5000 ms. Until one arrives that is not a scan failure, each
            // recentres the map, and that one also requests business points. Later fixes only
            // move the location dot.
            if (isFirstLoc) {

                isFirstLoc = false;
                LatLng ll = new LatLng(location.getLatitude(),

                        location.getLongitude());
                MapStatus.Builder builder = new MapStatus.Builder();
                // Zoom 15 is applied only on the fix that clears isFirstLoc, so later fixes do not
                // undo the user's own zooming.
                builder.target(ll).zoom(15.0f);
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory
                        .newMapStatus(builder.build()));

                // Turned into strings so they can be passed to GetBusinessMapPoint below.
                lng = "" + location.getLongitude();
                lat = "" + location.getLatitude();
                city = location.getCity();
                area = location.getDistrict();
                Log.e("errorcode",location.getLocType()+"");
                //61 ： GPS定位结果，GPS定位成功；
                // 62 ： 扫描整合定位依据失败。此时定位结果无效；
                // 63 ： 网络异常，没有成功向服务器发起请求。此时定位结果无效：
                // 161： 表示网络定位结果，网络定位成功
                //167： 服务器定位失败，离线定位结果，网络不通时，定位结果
                if (location.getLocType()==62) {
                    // Try again on the next fix so a later valid fix still requests the points.
                    isFirstLoc = true;
                    // The null check comes first so isShowing is never called on a missing dialog;
                    // while a dialog is still showing, no new one is created.
                    if (mSweetAlertDialog == null || !mSweetAlertDialog.isShowing()) {
                        mSweetAlertDialog = null;
                        mSweetAlertDialog = new SweetAlertDialog( ShiTiNewActivity.this, SweetAlertDialog.WARNING_TYPE);
                        mSweetAlertDialog.setTitleText("定位权限被禁止，请到设置中更改").show();
                    }
                } else {

                    // This loading dialog is hidden again at the start of onRequestSuccess.
                    UIHelper2.showDialogForLoading(ShiTiNewActivity.this);
                    RequestClass.GetBusinessMapPoint(mInterface, lng, lat,ShiTiNewActivity.this);
                }
            }
        }
    }

    String city, area;
    boolean isFirstLoc = true;// 是否首次定位

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        setContentView(R.layout.activity_shi_ti_new);
        SystemBar.initSystemBar(this);
        // init looks up views from the layout, so it must run after setContentView.
        init();

    }

    /**
     * @return void
     * @Title: init
     * @Description: 初始化组件对象
     */
    private void init() {

        hheight = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getHeight();
        tv_msg = (TextView) findViewById(R.id.tv_msg);
        back = (ImageView) findViewById(R.id.back);

        // Tapping the message banner hides it; onStart shows it again.
        tv_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_msg.setVisibility(View.GONE);
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The list is created before mLocClient.start, because any fix can lead to a reply that
        // clears and fills it.
        list = new ArrayList<ShiTi>();

        mMapView = (MapView) findViewById(R.id.bmapView);

        mBaiduMap = mMapView.getMap();
        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);
        // 定位初始化
        mLocClient = new LocationClient(this);
        // Registered before start() below so the listener is in place when fixes arrive.
        mLocClient.registerLocationListener(myListener);

        LocationClientOption option = new LocationClientOption();

        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        // One fix every 5000 ms; this interval also sets how soon a failed first fix is retried.
        option.setScanSpan(5000);
        mLocClient.setLocOption(option);
        mLocClient.start();
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(final Marker marker) {

                final View infoWindow = LayoutInflater.from(
                        ShiTiNewActivity.this).inflate(
                        R.layout.maker_station_view_normal, null);
                TextView tv_station_name = (TextView) infoWindow.findViewById(R.id.tv_station_name);

                LatLng markerPosition = marker.getPosition();
                // The marker's screen point is moved 10 pixels down and converted back to map
                // coordinates, so the info window sits slightly below the marker's own position.
                Point markerPoint = mBaiduMap.getProjection().toScreenLocation(
                        markerPosition);
                markerPoint.y = markerPoint.y + 10;
                LatLng infoLatLng = mBaiduMap.getProjection()
                        .fromScreenLocation(markerPoint);
                // Overwrites the device coordinates held in lng and lat with the tapped marker's
                // position.
                lng = "" + marker.getPosition().longitude;
                lat = "" + marker.getPosition().latitude;
                Log.i("=lng==", lng + lat);

                // Reverse geocoding runs asynchronously. Its result only fills address and then
                // destroys this GeoCoder, and nothing in the click path waits for it.
                GeoCoder mGeoCoder = GeoCoder.newInstance();
                ReverseGeoCodeOption mReverseGeoCodeOption = new ReverseGeoCodeOption();

                mReverseGeoCodeOption.location(new LatLng(Double.valueOf(lat),
                        Double.valueOf(lng)));

                mGeoCoder.reverseGeoCode(mReverseGeoCodeOption);

                mGeoCoder
                        .setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {

                            @Override
                            public void onGetGeoCodeResult(GeoCodeResult result) {
                            }

                            @Override
                            public void onGetReverseGeoCodeResult(
                                    ReverseGeoCodeResult result) {

                                address = result.getAddress();
                                mGeoCoder.destroy();
                            }
                        });

                // Worked case: an entry with BaiduX "116.40" and BaiduY "39.91" was placed at
                // latitude 39.91 and longitude 116.40. It matches when Double.parseDouble(mlng)
                // equals 39.91 and Double.parseDouble(mlat) equals 116.40.
                for (int i = 0; i < list.size(); i++) {
                    String mlat = list.get(i).getLat();
                    String mlng = list.get(i).getLng();
                    // id is only set on a match. Without a match it keeps the id of the window
                    // that may still be shown, the title stays empty and no new window is shown.
                    Log.e("mlat:", lat);
                    Log.e("lat:", mlng);
                    // Crossed comparison: the marker's latitude is matched against the stored
                    // lng field (BaiduY), and its longitude against lat (BaiduX). Both sides are
                    // compared as parsed doubles, the same values the markers were placed with;
                    // entries with an empty coordinate have no marker.
                    if (!mlng.equals("") && !mlat.equals("")
                            && Double.parseDouble(mlng) == markerPosition.latitude
                            && Double.parseDouble(mlat) == markerPosition.longitude) {
                        // This id is read later by the info window's click listener.
                        id = list.get(i).getId();
                        tv_station_name.setText(list.get(i).getTitle());
                        break;
                    }

                }

                // The title is set only on a match, so blank text means the tapped marker has no
                // entry in list.
                if (!tv_station_name.getText().toString().trim().equals("")) {

                    // A y offset of 0 anchors the window exactly at infoLatLng, which already
                    // carries the 10 pixel shift.
                    InfoWindow infoWindow1 = new InfoWindow(infoWindow,
                            infoLatLng, 0);
                    mBaiduMap.showInfoWindow(infoWindow1);
                    // id is read at click time, so the click opens whichever business was matched
                    // last.
                    infoWindow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(ShiTiNewActivity.this, BusinessStoreActivity.class);
                            intent.putExtra("BID", id);
                            startActivity(intent);
                        }
                    });

                }

                return false;
            }
        });


    }


    @Override
    protected void onPause() {
        // MapView的生命周期与Activity同步，当activity挂起时需调用MapView.onPause()
        mMapView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        // MapView的生命周期与Activity同步，当activity恢复时需调用MapView.onResume()
        mMapView.onResume();

        super.onResume();
    }

    @Override
    public void onDestroy() {

        // 退出时销毁定位
        mLocClient.stop();
        // 关闭定位图层
        mBaiduMap.setMyLocationEnabled(false);
        // MapView的生命周期与Activity同步，当activity销毁时需调用MapView.destroy()
        mMapView.onDestroy();
        // Clearing the field is what makes later location callbacks return early.
        mMapView = null;
        super.onDestroy();
    }

    @Override
    public void onStart() {
        // Runs on every start, including the return from BusinessStoreActivity, so a banner the
        // user hid by tapping appears again.
        tv_msg.setVisibility(View.VISIBLE);
        super.onStart();
    }

    /**
     * Created while the activity is constructed on the main thread, so marker placement posted
     * from onRequestSuccess runs there. Only message 272 is handled.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {


            if (msg.what == 272) {
                // With ResultCount "12" the banner reads 发现12家使用易码消费的商家. The number is the
                // server's count and can exceed the markers placed, because entries with empty
                // coordinates are skipped.
                tv_msg.setText("发现"  + ResultCount + "家使用易码消费的商家");
                Log.e("res", "" + ResultCount);


                for (int i = 0; i < list.size(); i++) {
                    // Entries with an empty coordinate string get no marker, which also keeps
                    // parseDouble from being called on them.
                    if(list.get(i).getLng().equals("")==false&&list.get(i).getLat().equals("")==false) {
                        // LatLng takes latitude first, so the latitude comes from getLng (BaiduY)
                        // and the longitude from getLat (BaiduX).
                        LatLng point = new LatLng(Double.parseDouble(list.get(i).getLng()), Double.parseDouble(list.get(i).getLat()));
                        BitmapDescriptor bitmap = BitmapDescriptorFactory
                                .fromResource(R.drawable.icon_gcoding);
                        MarkerOptions option = new MarkerOptions().position(point).icon(bitmap);
                        // Markers from earlier replies are not removed here, so a later reply adds
                        // its markers on top of the old ones.
                        mBaiduMap.addOverlay(option);
                    }
                }




            }


            super.handleMessage(msg);
        }
    };

    RequestInterface mInterface = new RequestInterface() {
        @Override
        public void onRequestSuccess(String response, String tag) {
            // Hidden before parsing, so a JSON error does not leave the loading dialog on screen.
            UIHelper2.hideDialogForLoading();
            // Cleared before the flag is checked, so a reply that fails or parses badly leaves no
            // old entries for marker matching, even though the old markers stay on the map.
            list.clear();
            try {
                JSONObject resjson = new JSONObject(response);
                String ResultFlag = resjson.getString("ResultFlag");
                // Read before the flag is checked, so a reply without ResultCount throws and ends
                // in the catch below.
                ResultCount = resjson.getString("ResultCount");
                System.out.println("OlderLifeActivity--getJsonHouseKeepingList--resjson=" + resjson);
                Log.e("jk",response);


                // Only a flag of "1" fills the list and triggers marker placement; any other flag
                // ends with an empty list and no message.
                if (ResultFlag.equals("1")) {
                    JSONArray ResultData = resjson.getJSONArray("ResultData");
                    for (int i = 0; i < ResultData.length(); i++) {
                        JSONObject obj = ResultData.getJSONObject(i);
                        ShiTi shiti = new ShiTi();
                        shiti.setId(obj.getString("Id"));
                        shiti.setTitle(obj.getString("BusinessAllName"));
                        // BaiduX is stored as lat and BaiduY as lng. The handler and the marker
                        // listener both read the fields in this crossed order.
                        shiti.setLat(obj.getString("BaiduX"));
                        shiti.setLng(obj.getString("BaiduY"));

                        Log.e("mapx",obj.getString("BaiduX"));
                        Log.e("mapy",obj.getString("BaiduY"));

                        list.add(shiti);
                    }
                    // Marker placement and the banner text are left to mHandler instead of being
                    // done here.
                    mHandler.sendEmptyMessage(272);
                }

            } catch (JSONException e1) {
                // A malformed reply is only logged. The list keeps any entries parsed before the
                // failure, and no message is sent.
                e1.printStackTrace();
            }


        }


    };
}
