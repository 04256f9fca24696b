/*
 * Shows the user's messages in a pull-to-refresh list, loaded ten at a time. initViews reads the
 * stored uid (and opens the login screen if there is none), then sets up the list and its refresh
 * listener, and onCreate requests page 1. Pull-down resets to page 1 and clears the shared list;
 * pull-up requests the next page. mInterface appends every reply to that list, and an empty page
 * shows a footer and turns off pull-up.
 */
package com.valsazo.qibangyilian.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.adapter.XiaoXiAdapter;
import com.valsazo.qibangyilian.tool.RequestClass;
import com.valsazo.qibangyilian.tool.RequestInterface;
import com.valsazo.qibangyilian.tool.UIHelper2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageActivity extends BaseActivity{
    private String uidStr;
    XiaoXiAdapter adapter;
    List<Map<String,String>> list = new ArrayList<Map<String,String>>();
    private PullToRefreshListView listView;
    private ListView mRefreshListView;
    private View footView;

    /**
     * Page numbers start at 1, and each request asks for 10 rows.
     */
    int pageNo  = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        initViews();
        UIHelper2.showDialogForLoading(MessageActivity.this, "加载中", false);
        // Calling finish() inside initViews does not stop onCreate, so with no stored uid this
        // request is still sent with an empty uid.
        RequestClass.GetUserMessage(mInterface,uidStr,pageNo,10,MessageActivity.this);
    }

    RequestInterface mInterface = new RequestInterface() {
        @Override
        public void onRequestSuccess(String str, String requestName) {
            // This runs for every reply (first load, pull-down or pull-up), so it always ends the
            // dialog and the refresh animation.
            UIHelper2.hideDialogForLoading();
            listView.onRefreshComplete();
            try {
                JSONObject jsonObject = new JSONObject(str);
                JSONArray jsonArray = jsonObject.getJSONArray("ResultData");
                for (int i=0 ; i<jsonArray.length() ; i++){
                    Map<String,String> map = new HashMap<String, String>();
                    JSONObject object = jsonArray.getJSONObject(i);
                    String id = object.getString("Id");
                    String title = object.getString("Title");
                    String contents = object.getString("Contents");
                    String time = object.getString("CreateTime");
                    String type = object.getString("Type");
                    map.put("id",id);
                    map.put("title",title);
                    map.put("contents",contents);
                    map.put("time",time);
                    map.put("type",type);
                    list.add(map);
                }
                if(jsonArray.length()==0){
                    // Removing the footer before adding it keeps it from being added twice when
                    // several empty pages come back in a row.
                    mRefreshListView.removeFooterView(footView);
                    mRefreshListView.addFooterView(footView);
                    // With 23 messages, pages 1–3 return 10, 10 and 3 rows and pull-up stays on.
                    // Page 4 returns nothing, so the footer appears and only pull-down is left
                    // until a non-empty reply sets BOTH again.
                    listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }else{
                    mRefreshListView.removeFooterView(footView);
                    listView.setMode(PullToRefreshBase.Mode.BOTH);
                }
                adapter.notifyDataSetChanged();

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void initViews() {
        SharedPreferences sp = getSharedPreferences("settings", Context.MODE_PRIVATE);
        uidStr = sp.getString("uid","");
        if(uidStr.equals("")){
            startActivity(new Intent(MessageActivity.this,LoginActivity.class));
            finish();
        }
         //返回键
        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        listView = (PullToRefreshListView) findViewById(R.id.listview);
        footView = View.inflate(MessageActivity.this, R.layout.listview_footview, null);
        mRefreshListView = listView.getRefreshableView();

        listView.setMode(PullToRefreshBase.Mode.BOTH);
        // The refresh header shows at start; the reply to onCreate's request ends it.
        listView.setRefreshing(true);
        adapter = new XiaoXiAdapter(MessageActivity.this, list,uidStr);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageNo = 1;
                // The old rows are cleared right away, so they are gone before page 1 comes back.
                list.clear();
                adapter.notifyDataSetChanged();
                RequestClass.GetUserMessage(mInterface,uidStr,pageNo,10,MessageActivity.this);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageNo++;
                RequestClass.GetUserMessage(mInterface,uidStr,pageNo,10,MessageActivity.this);
            }
        });
    }

    @Override
    protected void initEvents() {

    }
}
