/*
 * Paged list of a merchant's salespeople, loaded from the server and shown in a pull-to-refresh
 * list. Rows are appended to mList, which the adapter displays. Pulling down clears the list and
 * reloads page 1, and pulling up requests the next page and appends it. An EventBus message
 * carrying the refresh text also reloads from page 1. The create button opens
 * BusinessSalerSetActivity in create mode, and an image replaces the list whenever no rows are
 * held.
 */
package com.valsazo.qibangyilian.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.adapter.BusinessSalerAdapter;
import com.valsazo.qibangyilian.api.SystemBar;
import com.valsazo.qibangyilian.tool.MessageEvent;
import com.valsazo.qibangyilian.tool.RequestClass;
import com.valsazo.qibangyilian.tool.RequestInterface;
import com.valsazo.qibangyilian.tool.UIHelper2;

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

public class BusinessSalerListActivity extends Activity
{
    //-----------商家业务员列表-----------
    private String uid_str;
    /**
     * pageIndex is 1-based and set to 1 in initView; pageSize is fixed at 16.
     */
    private int pageIndex,pageSize;
    private PullToRefreshListView pull_refresh_listview;
    private BusinessSalerAdapter adpter;
    /**
     * Backing list shared with the adapter; each change to it here is followed by
     * notifyDataSetChanged.
     */
    private List<Map<String,String>> mList=new ArrayList<Map<String, String>>();
    private ImageView img_gone;

    RequestInterface mInterface=new RequestInterface() {
        @Override
        public void onRequestSuccess(String data, String name) {
            if(name.equals("GetBusinessSalerList"))//商家业务员列表
            {
                // The loading dialog and the pull indicator both close before parsing, so they
                // stop even if the JSON is bad.
                UIHelper2.hideDialogForLoading();
                pull_refresh_listview.onRefreshComplete();
                try {
                    JSONObject object=new JSONObject(data);
                    if(object.getString("ResultFlag").equals("1"))
                    {
                        // An empty-string ResultData means no rows; it is checked before
                        // getJSONArray, which throws when the value is a string.
                        if(!object.getString("ResultData").equals(""))
                        {
                            JSONArray array=object.getJSONArray("ResultData");
                            for (int i = 0; i <array.length() ; i++) {
                                Map<String,String> map=new HashMap<String, String>();
                                JSONObject object1=array.getJSONObject(i);
                                map.put("Id",object1.getString("Id"));
                                map.put("TrueName",object1.getString("TrueName"));
                                map.put("UserName",object1.getString("UserName"));
                                map.put("UserPwd",object1.getString("UserPwd"));
                                // Rows are appended, so a pull-up page adds to the rows already
                                // shown.
                                mList.add(map);
                            }
                            adpter.notifyDataSetChanged();
                        }

                    }else{
                        Toast.makeText(BusinessSalerListActivity.this,object.getString("ResultMsg"),Toast.LENGTH_SHORT).show();
                    }

                    // Runs after both success and failure; for example, a first page with no rows
                    // shows img_gone and hides the list.
                    if(mList.size()==0)
                    {
                        img_gone.setVisibility(View.VISIBLE);
                        pull_refresh_listview.setVisibility(View.GONE);
                    }else{
                        img_gone.setVisibility(View.GONE);
                        pull_refresh_listview.setVisibility(View.VISIBLE);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_saler_list);
        // initView must run first so uid_str, pageIndex and pageSize are set before the first
        // request.
        initView();
        UIHelper2.showDialogForLoading(BusinessSalerListActivity.this,"加载中...",false);
        RequestClass.GetBusinessSalerList(mInterface,uid_str,pageIndex,pageSize,BusinessSalerListActivity.this);
        // Registered after the first request is sent, and unregistered in onDestroy.
        EventBus.getDefault().register(this);
    }



    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageEvent event)
    {
        // Only this exact message triggers a reload, which clears the rows and restarts at page 1
        // without showing the loading dialog.
        if(event.getMessage().equals("刷新商家业务员列表"))
        {
            mList.clear();
            adpter.notifyDataSetChanged();
            pageIndex=1;
            RequestClass.GetBusinessSalerList(mInterface,uid_str,pageIndex,pageSize,BusinessSalerListActivity.this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes a dialog still open if the screen goes away before the response arrives.
        UIHelper2.hideDialogForLoading();
        EventBus.getDefault().unregister(this);
    }

    private void initView() {

        SystemBar.initSystemBar(BusinessSalerListActivity.this);
        SharedPreferences sp = getSharedPreferences("settings", Activity.MODE_PRIVATE);
        uid_str=sp.getString("uid","");
        pageIndex=1;
        pageSize=16;

        ImageView back= (ImageView) findViewById(R.id.back);
        img_gone= (ImageView) findViewById(R.id.img_gone);
        TextView tv_create= (TextView) findViewById(R.id.tv_create);

        pull_refresh_listview= (PullToRefreshListView) findViewById(R.id.pull_refresh_listview);
        // BOTH enables pull-down refresh and pull-up paging.
        pull_refresh_listview.setMode(PullToRefreshBase.Mode.BOTH);
        adpter=new BusinessSalerAdapter(BusinessSalerListActivity.this,mList);
        pull_refresh_listview.setAdapter(adpter);


        //---------返回---------
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        //-----------新增--------
        tv_create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(BusinessSalerListActivity.this,BusinessSalerSetActivity.class);
                // The "oprate" extra tells the next screen to create a new salesperson.
                intent.putExtra("oprate","create");
                startActivity(intent);
            }
        });

        pull_refresh_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

                // Reset before the request so it asks for page 1; for example, after three
                // pull-ups pageIndex goes from 4 back to 1.
                pageIndex = 1;
                mList.clear();
                adpter.notifyDataSetChanged();
                UIHelper2.showDialogForLoading(BusinessSalerListActivity.this, "加载中...", false);
                RequestClass.GetBusinessSalerList(mInterface, uid_str, pageIndex, pageSize, BusinessSalerListActivity.this);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                // Advances before requesting; for example, from page 1 the next request asks for
                // page 2, which holds rows 17 to 32 at 16 per page.
                pageIndex++;
                UIHelper2.showDialogForLoading(BusinessSalerListActivity.this, "加载中...", false);
                RequestClass.GetBusinessSalerList(mInterface, uid_str, pageIndex, pageSize, BusinessSalerListActivity.this);
            }
        });


    }
}
