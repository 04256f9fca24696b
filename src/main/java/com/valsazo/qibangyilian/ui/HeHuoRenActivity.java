/*
 * Shows a paged list of items fetched with RequestClass.AgentHeHuoRenGetMutualTrustApplyList,
 * using the "method" and "nameTitle" intent extras and the uid saved in the "settings"
 * preferences. onCreate builds the view and asks for page 1. Pulling down resets the page to 1 and
 * clears the rows, and pulling up asks for the next page. Every reply goes to mInterface, which
 * appends parsed rows to the shared list that FLcountryAdapter displays. A reply with no rows
 * shows the footer and allows only pull-down from then on, so no later page is requested until a
 * reload.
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

public class HeHuoRenActivity extends Activity implements View.OnClickListener {

    private PullToRefreshListView listView;
    private View footView;
    /**
     * Holds rows from every page loaded so far, in arrival order. The callback appends to it, the
     * adapter reads it, and only a pull-down clears it.
     */
    List<Map<String, String>> list = new ArrayList<Map<String, String>>();
    FLcountryAdapter adapter;
    private ListView mRefreshListView;
    private String nameTitle;
    private String method;
    private String uid_str;
    /**
     * Pages are counted from 1 and each page asks for moreGoodNum (10) rows.
     */
    int pageNo = 1;
    private static final int moreGoodNum = 10;
    /**
     * Formats prices to one decimal place, so a PresentPrice of 9.96 is shown as "10.0" and 12 as
     * "12.0".
     */
    DecimalFormat df = new DecimalFormat("0.0");
    /**
     * Handles every reply the same way and ignores the request name, because this screen sends
     * only one kind of request.
     */
    RequestInterface mInterface = new RequestInterface() {
        @Override
        public void onRequestSuccess(String result, String name) {
            try {
                // Ends the refresh animation before parsing, so the spinner stops even if the JSON
                // below throws.
                listView.onRefreshComplete();
                JSONObject object = new JSONObject(result);
                // Any ResultFlag other than "1" only shows a toast. The rows already loaded are
                // kept.
                if (object.getString("ResultFlag").equals("1")) {
                    JSONArray jsonArray = object.getJSONArray("ResultData");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Map<String, String> map = new HashMap<String, String>();
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String GID = jsonObject.getString("ID");
                        // The server sends only a path for ImagesZhanshi, so it is prefixed with
                        // the host to make a full URL.
                        String imageUrl = "http://shop.example" + jsonObject.getString("ImagesZhanshi");
                        String goodsName = jsonObject.getString("GoodsName");
                        String number = jsonObject.getString("stocknum");

                        String deliveryType = jsonObject.getString("DeliveryType");
                        // PresentPrice is converted to a float by NumTypeExchange and then
                        // reformatted with df.
                        float price = NumTypeExchange.StringToFload(jsonObject.getString("PresentPrice"));
                        map.put("goodsName", goodsName);
                        map.put("GID", GID);
                        map.put("imageUrl", imageUrl);
                        // Each row carries the keys passed to FLcountryAdapter: stocknum is stored
                        // under "promotion", and isgift and Models get fixed values.
                        map.put("promotion", number);
                        map.put("price", df.format(price));
                        map.put("isgift", "0");
                        map.put("DeliveryType", deliveryType);
                        map.put("Models", "");
                        map.put("OriginalPrice", jsonObject.getString("OriginalPrice"));

                        list.add(map);
                    }
                    // An empty page marks the end of the data. The footer is removed before it is
                    // added, so it never appears twice. PULL_FROM_START turns off pull-up.
                    if (jsonArray.length() == 0) {
                        mRefreshListView.removeFooterView(footView);
                        mRefreshListView.addFooterView(footView);
                        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        // A page with rows hides the footer and turns pull-up back on so the next
                        // page can be loaded.
                        mRefreshListView.removeFooterView(footView);
                        listView.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                } else {
                    AbToastUtil.showToast(HeHuoRenActivity.this, "没有更多的商品了");
                }

                // Runs after both branches, so the adapter redraws whether rows were added or not.
                adapter.notifyDataSetChanged();

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_goods);
        Intent intent = getIntent();
        nameTitle = intent.getStringExtra("nameTitle");
        method = intent.getStringExtra("method");

        SharedPreferences sp = getSharedPreferences("settings", Context.MODE_PRIVATE);
        // If no uid is stored, an empty string is sent as the user id.
        uid_str = sp.getString("uid", "");

        initView();
        // Shows the refresh spinner (it calls no refresh listener), and asks for the first page.
        listView.setRefreshing(true);
        RequestClass.AgentHeHuoRenGetMutualTrustApplyList(mInterface, uid_str, method, pageNo, moreGoodNum, this);
        // The adapter wraps the same list object that the callback fills, so appended rows appear
        // after notifyDataSetChanged.
        adapter = new FLcountryAdapter(this, list);
        listView.setAdapter(adapter);
    }

    private void initView() {
        /*********************沉浸式状态栏****************************/
        SystemBar.initSystemBar(this);
        //自定义的头部布局
        ImageView back = (ImageView) findViewById(R.id.back);
        TextView tv_name = (TextView) findViewById(R.id.tv_name);
        back.setOnClickListener(this);

        tv_name.setText(nameTitle);

        listView = (PullToRefreshListView) findViewById(R.id.pull_refresh_listview);

        // The footer is inflated once and then added to or removed from the inner ListView as each
        // page comes back.
        footView = View.inflate(this, R.layout.listview_footview, null);
        mRefreshListView = listView.getRefreshableView();


        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Starts over from page 1. The old rows are cleared and redrawn before the
                // request, so stale rows are not left on screen.
                pageNo = 1;
                list.clear();
                adapter.notifyDataSetChanged();
                RequestClass.AgentHeHuoRenGetMutualTrustApplyList(mInterface, uid_str, method, pageNo, moreGoodNum, HeHuoRenActivity.this);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Moves to the next page. Its rows are appended after the current ones by the
                // callback.
                pageNo++;
                LogUtils.d("当前页33", pageNo);
                RequestClass.AgentHeHuoRenGetMutualTrustApplyList(mInterface, uid_str, method, pageNo, moreGoodNum, HeHuoRenActivity.this);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            finish();
        }
    }
}
