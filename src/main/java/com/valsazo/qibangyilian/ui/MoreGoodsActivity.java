/*
 * Shows a paged list of goods for the category named by the "method" extra, ten per page, with
 * pull-down to reload and pull-up to append. onCreate asks RequestClass.GetGoodsListByType for
 * page 1 and binds FLcountryAdapter to the shared list. The first load and both refresh listeners
 * report to mInterface, which turns each JSON item into a string map, appends it to list and
 * adjusts the footer and pull mode. pageNo is the shared page cursor: pull-down sets it to 1,
 * pull-up increments it, and the callback steps it back when a page is refused or cannot be
 * parsed.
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

import com.ab.util.AbToastUtil;
import com.blankj.utilcode.util.LogUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.adapter.FLcountryAdapter;
import com.valsazo.qibangyilian.api.SystemBar;
import com.valsazo.qibangyilian.tool.NumTypeExchange;
import com.valsazo.qibangyilian.tool.RequestClass;
import com.valsazo.qibangyilian.tool.RequestInterface;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoreGoodsActivity extends Activity implements View.OnClickListener {

    private PullToRefreshListView listView;
    private String nameTitle, method, uid_str;
    private View footView;
    private ListView mRefreshListView;
    /**
     * Page size sent with every request.
     */
    private static final int moreGoodNum = 10;
    FLcountryAdapter adapter;
    /**
     * Backing data shared with the adapter. The callback only appends to it, so only a pull-down
     * empties it.
     */
    List<Map<String, String>> list = new ArrayList<>();
    int pageNo = 1;

    /**
     * Formats prices with exactly one decimal place, for example 8.0f as "8.0" and 12.5f as
     * "12.5".
     */
    DecimalFormat df = new DecimalFormat("0.0");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_goods);
        Intent intent = getIntent();
        nameTitle = intent.getStringExtra("nameTitle");
        method = intent.getStringExtra("method");
        SharedPreferences preferences = getSharedPreferences("settings", Context.MODE_PRIVATE);
        uid_str = preferences.getString("uid", "");
        initView();
        // Shows the refresh indicator for the first load; onRefreshComplete in the callback hides
        // it.
        listView.setRefreshing(true);
        RequestClass.GetGoodsListByType(mInterface, pageNo, moreGoodNum, method, uid_str, this);
        adapter = new FLcountryAdapter(this, list);
        listView.setAdapter(adapter);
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
        // BOTH allows pull-down and pull-up. The callback switches to PULL_FROM_START after an
        // empty page and back to BOTH after a non-empty one.
        listView.setMode(PullToRefreshBase.Mode.BOTH);


        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageNo = 1;
                // Cleared before the request so page 1 replaces the list instead of extending it.
                // The adapter is notified at once so the list never lays out stale data.
                list.clear();
                adapter.notifyDataSetChanged();
                RequestClass.GetGoodsListByType(mInterface, pageNo, moreGoodNum, method, uid_str, MoreGoodsActivity.this);

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Incremented before the request. It is rolled back when the request fails or the
                // server flag is not "1", and a pull-down resets it to 1.
                pageNo++;
                LogUtils.d("当前页33", pageNo);
                RequestClass.GetGoodsListByType(mInterface, pageNo, moreGoodNum, method, uid_str, MoreGoodsActivity.this);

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
                // Called before parsing so the indicator stops even when the reply is not valid
                // JSON.
                listView.onRefreshComplete();

                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.getString("ResultFlag").equals("1")) {
                    JSONArray goodsJsonArray = jsonObject.getJSONArray("ResultData");
                    for (int i = 0; i < goodsJsonArray.length(); i++) {
                        Map<String, String> map = new HashMap<>();
                        JSONObject goodsObject = goodsJsonArray.getJSONObject(i);
                        String goodsId = goodsObject.getString("ID");
                        // ImagesZhanshi is appended to a fixed host to build the full image URL.
                        String goodsImageUrl = "http://images.shop.example" + goodsObject.getString("ImagesZhanshi");
                        String goodsName = goodsObject.getString("GoodsName");
                        String stockNum = goodsObject.getString("stocknum");
                        String deliveryType = goodsObject.getString("DeliveryType");
                        // The price string is parsed and then re-rendered through df, so "12.5" is
                        // stored as "12.5" and "8" as "8.0".
                        float price = NumTypeExchange.StringToFload(goodsObject.getString("PresentPrice"));
                        map.put("goodsName", goodsName);
                        map.put("GID", goodsId);
                        map.put("imageUrl", goodsImageUrl);
                        // The stock count is stored under the key "promotion". isgift is fixed at
                        // "0" and Models at "" for every item in this list.
                        map.put("promotion", stockNum);
                        map.put("price", df.format(price));
                        map.put("isgift", "0");
                        map.put("DeliveryType", deliveryType);
                        map.put("Models", "");
                        map.put("OriginalPrice", goodsObject.getString("OriginalPrice"));
                        list.add(map);
                    }
                    // An empty page marks the end of the list. The footer is removed and then
                    // re-added so it appears only once, however many empty pages arrive. Pull-up
                    // stays off until a non-empty page restores BOTH.
                    if (goodsJsonArray.length() == 0) {
                        mRefreshListView.removeFooterView(footView);
                        mRefreshListView.addFooterView(footView);
                        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        mRefreshListView.removeFooterView(footView);
                        listView.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                } else {
                    // A flag other than "1" shows a no-more-goods toast and undoes the pull-up
                    // increment. The floor of 1 keeps a refused first load from leaving pageNo at
                    // 0.
                    AbToastUtil.showToast(MoreGoodsActivity.this, "没有更多的商品了");
                    if (pageNo > 1) {
                        pageNo--;
                    }
                }

                // Runs on both branches, so both newly appended items and the state cleared by a
                // pull-down get drawn.
                adapter.notifyDataSetChanged();

            } catch (JSONException e) {
                e.printStackTrace();
                // A parse failure also undoes the increment, so the next pull-up asks for the same
                // page again.
                if (pageNo > 1) {
                    pageNo--;
                }
            }
        }
    };

}
