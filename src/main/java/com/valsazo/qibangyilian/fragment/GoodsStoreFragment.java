/*
 * Shows the current user's collected goods as a paged pull-to-refresh list of 10 rows per page.
 * The user id comes from the "settings" preferences, and init sends the request for page 1.
 * Pulling down resets to page 1 and clears the rows. Pulling up asks for the next page. The shared
 * callback appends each page to the list that the adapter wraps. After an empty page it shows a
 * footer and turns off pulling up; after a non-empty page it removes the footer and allows pulling
 * in both directions again.
 */
package com.valsazo.qibangyilian.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.adapter.GoodsStoreAdapter;
import com.valsazo.qibangyilian.tool.RequestClass;
import com.valsazo.qibangyilian.tool.RequestInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsStoreFragment extends com.valsazo.qibangyilian.base.BaseFragment {

    private PullToRefreshListView listView;
    private View footView;
    int pageNo = 1;
    /**
     * Holds one map per collected item. The adapter keeps this same instance, so rows change by
     * editing it in place and calling notifyDataSetChanged.
     */
    List<Map<String, String>> list;
    GoodsStoreAdapter adapter;
    private ListView mRefreshListView;
    /**
     * Sent with every request as the page size; pageNo counts pages from 1.
     */
    private int pageSize = 10;
    private String uidStr;

    @Override
    protected int setView() {
        return R.layout.fragment_goods_store;
    }

    @Override
    protected void init(View view) {
        list = new ArrayList<>();
        SharedPreferences settings = getActivity().getSharedPreferences("settings", Context.MODE_PRIVATE);
        // An empty string stands in when no uid has been saved, and it is still sent as the user
        // id.
        uidStr = settings.getString("uid", "");
        listView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_listview);
        footView = View.inflate(getContext(), R.layout.listview_footview, null);
        mRefreshListView = listView.getRefreshableView();

        listView.setMode(PullToRefreshBase.Mode.BOTH);
        // Shows the refreshing indicator at start; the callback's onRefreshComplete hides it once
        // the first page answers.
        listView.setRefreshing(true);

        adapter = new GoodsStoreAdapter(getActivity(), list, uidStr);

        listView.setAdapter(adapter);

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageNo = 1;
                // Clearing before the request makes the old rows disappear right away, and page 1
                // then refills the list from empty.
                list.clear();
                adapter.notifyDataSetChanged();
                RequestClass.getGoodsCollection(mInterface, uidStr, pageNo, pageSize, getActivity());
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page number advances before the request, so each pull-up asks for the page
                // after the last one requested.
                pageNo++;
                RequestClass.getGoodsCollection(mInterface, uidStr, pageNo, pageSize, getActivity());

            }
        });
        RequestClass.getGoodsCollection(mInterface, uidStr, pageNo, pageSize, getActivity());
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }


    @Override
    protected void initListener() {

    }

    RequestInterface mInterface = new RequestInterface() {
        @Override
        public void onRequestSuccess(String res, String requestName) {
            try {
                // Ends the refresh indicator before parsing, so it stops even when the JSON is
                // malformed or ResultFlag is not "1".
                listView.onRefreshComplete();
                JSONObject object = new JSONObject(res);
                boolean code = object.getString("ResultFlag").equals("1");
                if (code) {
                    JSONArray jsonArray = object.getJSONArray("ResultData");
                    for (int k = 0; k < jsonArray.length(); k++) {
                        Map<String,String> maps = new HashMap<>();
                        JSONObject jsonObject = jsonArray.getJSONObject(k);
                        // The server's image path is turned into a full URL by putting the file
                        // host in front of it.
                        String imageUrl = "http://files.example" + jsonObject.getString("Images");
                        String goodsName = jsonObject.getString("GoodsName");
                        String createTime = jsonObject.getString("CreateTime");
                        // The JSON key "goodsid" is stored under "GID", and the adapter reads each
                        // row by these map keys.
                        String GID = jsonObject.getString("goodsid");
                        String scid = jsonObject.getString("scid");
                        maps.put("imageUrl", imageUrl);
                        maps.put("goodsName", goodsName);
                        maps.put("createTime", createTime);
                        maps.put("GID", GID);
                        maps.put("scid", scid);
                        list.add(maps);
                    }
                    adapter.notifyDataSetChanged();
                    // An empty page marks the end. For example, if page 3 returns 0 rows, the
                    // footer appears and only pull-down remains. A page with 1 to 9 rows still
                    // leaves pull-up on.
                    if (jsonArray.length() == 0) {
                        // Removing the footer before adding it keeps a second empty page from
                        // adding the same footer twice.
                        mRefreshListView.removeFooterView(footView);
                        mRefreshListView.addFooterView(footView);
                        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        mRefreshListView.removeFooterView(footView);
                        listView.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
}
