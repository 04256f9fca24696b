/*
 * Shows the signed-in user's course orders in a pull-to-refresh list that loads five orders per
 * page, with a scan button that opens the capture screen for courses. The pull listeners and
 * mInterface share three things: the uid from the "settings" preferences, the list of row maps and
 * the page counter. Every request is sent with pageNo, and each reply appends its rows to list
 * before the adapter is told to redraw. A pull down clears the rows and restarts at page 1, and a
 * pull up asks for the next page.
 */
package com.valsazo.qibangyilian.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ab.util.AbToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.adapter.JYEndFaAdapter;
import com.valsazo.qibangyilian.api.SystemBar;
import com.valsazo.qibangyilian.tool.NumTypeExchange;
import com.valsazo.qibangyilian.tool.RequestClass;
import com.valsazo.qibangyilian.tool.RequestInterface;
import com.valsazo.qibangyilian.view.AlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课程订单
 */
public class TeacherCourseOrderActivity extends  AppCompatActivity {
    /**
     * Rows shown by the adapter, one map per order, using the keys written in mInterface. The
     * adapter holds this same instance, so it is cleared and appended to in place and never
     * replaced.
     */
    List<Map<String, String>> list;
    /**
     * Page last requested, starting at 1. A pull up raises it before asking and nothing lowers it
     * when a page comes back empty, so the next pull up asks for the page after that.
     */
    int pageNo = 1;
    private TextView tv_gone;
    private ImageView img_gone;
    private PullToRefreshListView listView;
    JYEndFaAdapter adapter;
    private ImageView saomiaoImageView;

    private ImageView mBackImg;
    private String uidStr;
    private SharedPreferences setting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_course_order);
        initView();
        listView.setRefreshing(true);
        // The adapter is set before the first request below is sent, because mInterface calls
        // notifyDataSetChanged on it when a reply arrives.
        adapter = new JYEndFaAdapter(this, list, "4", "1");
        listView.setAdapter(adapter);
        // setRefreshing above only shows the indicator before the first layout, so page 1 is asked for here.
        RequestClass.GetCourseOrderList(mInterface, uidStr, pageNo, 5, this);
    }

    private void initView() {
        SystemBar.initSystemBar(this);
        list = new ArrayList<>();
        // Reads the value saved under "uid" in the "settings" file; a missing value comes back as
        // the empty string, which the check further down treats as not signed in.
        setting = getSharedPreferences("settings", Context.MODE_PRIVATE);
        uidStr = setting.getString("uid", "");
        tv_gone = findViewById(R.id.tv_gone);
        mBackImg = findViewById(R.id.back);
        img_gone = findViewById(R.id.img_gone);
        saomiaoImageView=(ImageView) findViewById(R.id.saomiaoImageView);
        mBackImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        saomiaoImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The scanner starts only when the camera could be opened and released here, and
                // it gets IsCourse set to "1". This screen then finishes, so it is no longer on
                // the back stack.
                if (isCameraCanUse()) {
                    Intent openCameraIntent = new Intent(TeacherCourseOrderActivity.this, MipcaActivityCapture.class);
                    openCameraIntent.putExtra("IsCourse", "1");
                    startActivity(openCameraIntent);
                    finish();
                } else {
                    // Without camera access, only a notice asking for the camera permission is
                    // shown, and its button has an empty handler.
                    new AlertDialog(TeacherCourseOrderActivity.this).builder().setTitle("提示")
                            .setMsg("抱歉，请打开摄像头权限")
                            .setPositiveButton("知道了", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }).show();
                }
            }
        });
        // With no saved uid the login screen is started on top, while this method goes on to set
        // up the list, and onCreate still sends the first request with the empty uid.
        if (uidStr == null || uidStr.equals("")) {
            Intent it7 = new Intent(TeacherCourseOrderActivity.this, LoginActivity.class);
            startActivity(it7);
        }
        listView = (PullToRefreshListView) findViewById(R.id.pull_refresh_listview);
        // BOTH allows pulling down to reload from page 1 and pulling up to load the next page.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Clearing and notifying first empties the visible list at once, and resetting
                // pageNo makes the reply land in an empty list as page 1.
                list.clear();
                adapter.notifyDataSetChanged();
                pageNo = 1;
                RequestClass.GetCourseOrderList(mInterface, uidStr, pageNo, 5,TeacherCourseOrderActivity.this);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageNo++;
                RequestClass.GetCourseOrderList(mInterface, uidStr, pageNo, 5,TeacherCourseOrderActivity.this);
            }
        });
    }


    /**
     * 检测是否开启权限
     */
    public static boolean isCameraCanUse() {
        // Probes the camera by opening it. Camera.open throws when the camera cannot be connected,
        // for example when it is in use or access is denied, and returns null when there is no
        // back-facing camera; either case gives false. A camera that did open is released at once
        // so the scanner can open it again.
        boolean canUse = true;
        Camera mCamera = null;
        try {
            mCamera = Camera.open();
        } catch (Exception e) {
            canUse = false;
        }
        if (mCamera != null) {
            mCamera.release();
        } else {
            canUse = false;
        }
        Log.e("canuse", canUse + "");
        return canUse;
    }


    /**
     * Instance field set up before onCreate runs, so it exists when the first request is sent. The
     * method name is not checked, since this screen sends only GetCourseOrderList.
     */
    RequestInterface mInterface = new RequestInterface() {

        public void onRequestSuccess(String result, String method) {
            try {
                // An empty reply ends the refresh spinner and shows a no-data toast, but returns
                // before the placeholder and list visibility are updated, so both keep their
                // previous state.
                if (result.equals("")) {
                    AbToastUtil.showToast(TeacherCourseOrderActivity.this, "暂无数据");
                    listView.onRefreshComplete();
                    return;
                }
                listView.onRefreshComplete();
                JSONObject object = new JSONObject(result);
                // Only ResultFlag "1" adds rows; any other flag just ends the refresh, and the
                // visibility check below decides from the rows already held.
                if (object.getString("ResultFlag").equals("1")) {
                    JSONArray array = object.getJSONArray("ResultData");
                    for (int i = 0; i < array.length(); i++) {
                        Map<String, String> map = new HashMap<>();
                        JSONObject object2 = array.getJSONObject(i);
                        // The fixed host is put in front of the Images value to form the image
                        // URL, and the same is done for BusinessHeaderImage below. getString
                        // throws JSONException when a record lacks any key read here, which sends
                        // control to the catch.
                        String imageUrl = "http://server.example" + object2.getString("Images");
                        String goodsName = object2.getString("GoodsName");
                        String orderState = object2.getString("OrderState");
                        String models = object2.getString("Models");
                        String createTime = object2.getString("CreateTime");
                        String buyNum = object2.getString("BuyNum");
                        String buyMoney = object2.getString("BuyMoney");
                        String businessAllName = object2.getString("BusinessAllName");
                        String allCustomerMoney = object2.getString("AllCustomerMoney");
                        String allCustomerMa = object2.getString("AllCustomerMa");
                        String orderNumber = object2.getString("OrderNumber");
                        String orderId = object2.getString("Id");
                        String logourl = "http://server.example" + object2.getString("BusinessHeaderImage");
                        String DeliverGoods = object2.getString("DeliverGoods");
                        map.put("logourl", logourl);
                        map.put("allCustomerMa", allCustomerMa);
                        map.put("allCustomerMoney", allCustomerMoney);
                        map.put("DeliverGoods", DeliverGoods);
                        map.put("imageUrl", imageUrl);
                        map.put("goodsName", goodsName);
                        map.put("orderState", orderState);
                        map.put("models", models);
                        map.put("createTime", createTime);
                        // The order total is BuyMoney times BuyNum, each as returned by
                        // NumTypeExchange.StringToFload, and is made into text by concatenation.
                        // For example, if those come back as the floats 2.5 and 4, the stored
                        // value is "10.0".
                        map.put("orderMoney", NumTypeExchange.StringToFload(buyMoney) * NumTypeExchange.StringToFload(buyNum) + "");
                        map.put("buyNum", buyNum);
                        map.put("businessAllName", businessAllName);
                        map.put("orderNumber", orderNumber);
                        map.put("orderId", orderId);
                        // These two flags are set to the same values on every row of this screen.
                        map.put("IsHelpBuy", "0");
                        map.put("IsDiscuss", "1");
                        map.put("danjia",object2.getString("danjia"));
                        map.put("GoodsTypeNum",object2.getString("GoodsTypeNum"));
                        // Rows are appended, so after a pull up to page 2 the five new orders
                        // follow the five from page 1.
                        list.add(map);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    listView.onRefreshComplete();
                }
                // An empty list swaps the list view for the img_gone placeholder, and any rows
                // bring the list back.
                if (list.size() == 0) {
                    img_gone.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                } else {
                    img_gone.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                }
            } catch (JSONException e) {
                // Rows parsed before the bad record stay in list. So the adapter is notified and
                // visibility is worked out from what was kept before the parse-failure toast is
                // shown.
                e.printStackTrace();
                adapter.notifyDataSetChanged();
                img_gone.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
                listView.setVisibility(list.size() == 0 ? View.GONE : View.VISIBLE);
                AbToastUtil.showToast(TeacherCourseOrderActivity.this, "数据解析失败");
            }
        }
    };
}
