/*
 * Shows a paged, pull-to-refresh list of entries fetched for the user id read from the "settings"
 * preferences. init builds the list view and adapter over one list, then requests page 1; pulling
 * down restarts at page 1, and pulling up asks for the next page. Each successful response reaches
 * mInterface, which stops the refresh animation, appends one map per returned entry and redraws
 * the adapter. pageNo is shared by the listeners and the callback, and it is stepped back after a
 * failed page so that page is asked for again.
 */
package com.valsazo.qibangyilian.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.adapter.GoodsStoreAdapter;
import com.valsazo.qibangyilian.base.BaseFragment;
import com.valsazo.qibangyilian.tool.RequestClass;
import com.valsazo.qibangyilian.tool.RequestInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SalesStoreFragment extends BaseFragment {
    List<Map<String, String>> list;
    GoodsStoreAdapter adapter;
    int pageNo = 1;
    private int pageSize = 10 ;
    private String uidStr ;
    private ListView mRefreshListView;
    private PullToRefreshListView listView;

    private View footView;


    @Override
    protected void init(View view) {
        list = new ArrayList<>();
        // The uid defaults to an empty string when none is stored, and is passed unchanged to
        // every request and to the adapter.
        uidStr = getActivity().getSharedPreferences("settings", Context.MODE_PRIVATE).getString("uid", "");
        listView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_listview);
        footView = View.inflate(getContext(), R.layout.listview_footview, null);
        mRefreshListView = listView.getRefreshableView();
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        // Shows the refresh indicator for the first request, made at the end of init; the callback
        // hides it.
        listView.setRefreshing(true);
        adapter = new GoodsStoreAdapter(getActivity(), list, uidStr);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Clearing before the request keeps the new page 1 from being appended after stale
                // rows.
                pageNo = 1 ;
                list.clear();
                adapter.notifyDataSetChanged();
                RequestClass.getBusinessCollection(mInterface , uidStr , pageNo , pageSize , getActivity());
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Advanced before the request; the callback steps it back if the page fails.
                pageNo ++ ;
                RequestClass.getBusinessCollection(mInterface , uidStr , pageNo , pageSize , getActivity());
            }
        });
        RequestClass.getBusinessCollection(mInterface , uidStr , pageNo , pageSize , getActivity());
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected int setView() {
        return R.layout.fragment_sales_store;
    }


    RequestInterface mInterface = new RequestInterface() {
        @Override
        public void onRequestSuccess(String result, String param) {
            try {
                // Called before parsing, so the indicator stops even if parsing throws.
                listView.onRefreshComplete();
                JSONObject jsonObject = new JSONObject(result);
                if(jsonObject.getString("ResultFlag").equals("1")){
                    JSONArray array = jsonObject.getJSONArray("ResultData");
                    for (int i = 0 ; i < array.length() ; i ++){
                        Map<String , String > map = new HashMap<String , String >();
                        JSONObject object = array.getJSONObject(i);
                        String imageUrl = "http://server.example" + object.getString("BusinessHeaderImage") ;
                        String goodsName = object.getString("BusinessAllName") ;
                        String createTime = object.getString("CreateTime") ;
                        String gid = object.getString("SJid");

                        String bcId = object.getString("bcId");

                        map.put("imageUrl" , imageUrl);
                        map.put("goodsName" , goodsName);
                        map.put("createTime" , createTime);
                        map.put("GID" , gid);
                        map.put("bcID" , bcId);
                        list.add(map);

                    }
                    // An empty page ends paging: the footer is shown and pull-up is turned off, so
                    // pageNo stops growing until a pull-down resets it. Removing the footer first
                    // keeps repeated empty pages from adding it twice.
                    if(array.length() == 0){
                        mRefreshListView.removeFooterView(footView);
                        mRefreshListView.addFooterView(footView);
                        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        // Any returned row hides the end footer and turns pull-up paging back on.
                        mRefreshListView.removeFooterView(footView);
                        listView.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                    adapter.notifyDataSetChanged();

                } else if (pageNo > 1) {
                    // If page 3 comes back with a flag other than "1", pageNo drops to 2, so the
                    // next pull-up asks for page 3 again; page 1 is never stepped below 1.
                    pageNo -- ;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Same rollback when the response can't be parsed; rows this page added before the
                // failure stay in the list.
                if (pageNo > 1) {
                    pageNo -- ;
                }
                adapter.notifyDataSetChanged();
            }
        }
    };
}
