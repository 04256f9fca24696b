/*
 * Shows a paged list of shops, ten per page, using the goods-list layout with BusinessAdapter.
 * Pull-down reloads the list and pull-up appends to it. Requests go through
 * RequestClass.GetGoodsListByType with the "method" extra and the stored uid, and each reply lands
 * in mInterface, which turns every shop into a string map in list. Between onCreate and onDestroy
 * the activity is registered with EventBus, so other screens can force a reload from page 1 or
 * close it. pageNo is the page cursor shared by the pull listeners, the event handler and the
 * callback.
 */
package com.valsazo.qibangyilian.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.adapter.BusinessAdapter;
import com.valsazo.qibangyilian.api.SystemBar;
import com.valsazo.qibangyilian.tool.MessageEvent;
import com.valsazo.qibangyilian.tool.RequestClass;
import com.valsazo.qibangyilian.tool.RequestInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoreShopsActivity extends Activity implements View.OnClickListener {

    private PullToRefreshListView listView;
    private String nameTitle, method;
    private View footView;
    private ListView mRefreshListView;
    BusinessAdapter adapter;
    /**
     * Shared with the adapter; only the pull-down and the reload event clear it.
     */
    List<Map<String, String>> list = new ArrayList<Map<String, String>>();
    int pageNo = 1;
    private String uid_str;
    String city, area;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_goods);
        Intent intent = getIntent();
        nameTitle = intent.getStringExtra("nameTitle");
        method = intent.getStringExtra("method");
        city = intent.getStringExtra("City");
        area = intent.getStringExtra("Area");
        SharedPreferences preferences = getSharedPreferences("settings", Context.MODE_PRIVATE);
        // Empty string when no uid is stored.
        uid_str = preferences.getString("uid", "");
        initView();
        listView.setRefreshing(true);
        RequestClass.GetGoodsListByType(mInterface, pageNo, 10, method, uid_str, this);
        // The adapter is given the shared list and two fixed label strings.
        adapter = new BusinessAdapter(this, list, "店铺", "新店");
        listView.setAdapter(adapter);
        // Registered here and unregistered in onDestroy, so events reach this screen only while it
        // exists.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageEvent event) {
        String messageStr = event.getMessage();
        if (messageStr.equals("刷新新店入驻页面")) {
            pageNo = 1;
            list.clear();
            adapter.notifyDataSetChanged();
            RequestClass.GetGoodsListByType(mInterface, pageNo, 10, method, uid_str, MoreShopsActivity.this);

        } else if (messageStr.equals("返回首页")) {
            this.finish();
        }
    }

    private void initView() {
        SystemBar.initSystemBar(this);

        ImageView back = (ImageView) findViewById(R.id.back);
        TextView tv_name = (TextView) findViewById(R.id.tv_name);
        back.setOnClickListener(this);
        tv_name.setText(nameTitle);
        listView = (PullToRefreshListView) findViewById(R.id.pull_refresh_listview);
        footView = View.inflate(this, R.layout.listview_footview, null);
        mRefreshListView = listView.getRefreshableView();
        listView.setMode(PullToRefreshBase.Mode.BOTH);


        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resets the cursor and empties the list before the request, so page 1 replaces
                // the list instead of extending it.
                pageNo = 1;
                list.clear();
                adapter.notifyDataSetChanged();
                RequestClass.GetGoodsListByType(mInterface, pageNo, 10, method, uid_str, MoreShopsActivity.this);

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Rolled back when the request fails, not when a page is empty. A pull-down or the
                // refresh event resets it to 1.
                pageNo++;
                RequestClass.GetGoodsListByType(mInterface, pageNo, 10, method, uid_str, MoreShopsActivity.this);

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    /**
     * 请求结果回调
     */
    RequestInterface mInterface = new RequestInterface() {
        @Override
        public void onRequestSuccess(String result, String requestCode) {
            try {
                // Stops the refresh indicator before parsing, so it stops even on a malformed
                // reply.
                listView.onRefreshComplete();

                JSONObject jsonObject = new JSONObject(result);
                // There is no ResultFlag check here. A response without ResultData throws and is
                // logged, with pageNo rolled back, leaving the paging mode as it was and skipping
                // the adapter refresh.
                JSONArray goodsJsonArray = jsonObject.getJSONArray("ResultData");
                for (int i = 0; i < goodsJsonArray.length(); i++) {
                    Map<String, String> map = new HashMap<String, String>();
                    JSONObject goodsObject = goodsJsonArray.getJSONObject(i);
                    // The shop id goes under "GID" and the name under "goodsName", the keys handed
                    // to the adapter. getString throws when a field is missing, which jumps to the
                    // catch below.
                    String goodsId = goodsObject.getString("Id");
                    String imageUrl = goodsObject.getString("BusinessHeaderImage");
                    String goodsName = goodsObject.getString("BusinessAllName");
                    map.put("imageUrl", imageUrl);
                    map.put("goodsName", goodsName);
                    map.put("GID", goodsId);
                    //品牌数
                    String BrandNum = goodsObject.getString("BrandNum");
                    String BrandType = goodsObject.getString("BrandType");
                    map.put("BrandNum", BrandNum);
                    map.put("BrandType", BrandType);
                    String GoodsNum = goodsObject.getString("GoodsNum");
                    String AllSalesMoney = goodsObject.getString("AllSalesMoney");
                    map.put("GoodsNum", GoodsNum);
                    map.put("AllSalesMoney", AllSalesMoney);
                    // Only list type "4" carries IsQiang and MessageId, so maps for other types
                    // lack those keys. method comes from the Intent and must be non-null here,
                    // because equals is called on it.
                    if (method.equals("4")) {
                        map.put("IsQiang", goodsObject.getString("IsQiang"));
                        map.put("MessageId", goodsObject.getString("MessageId"));
                    }
                    list.add(map);
                }
                // An empty page is the only end-of-list signal. The footer is removed and then
                // re-added so it appears once, and pull-up is switched off. pageNo keeps its
                // incremented value until a pull-down or the reload event resets it.
                if (goodsJsonArray.length() == 0) {
                    mRefreshListView.removeFooterView(footView);
                    mRefreshListView.addFooterView(footView);
                    listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    // A non-empty page removes the footer and turns pull-up back on.
                    mRefreshListView.removeFooterView(footView);
                    listView.setMode(PullToRefreshBase.Mode.BOTH);
                }

                // Reached only when parsing succeeds, so a failed reply leaves the list display as
                // it was.
                adapter.notifyDataSetChanged();

            } catch (JSONException e) {
                e.printStackTrace();
                // The floor of 1 keeps a failed first load from dropping pageNo to 0.
                if (pageNo > 1) {
                    pageNo--;
                }
            }
        }
    };


}
