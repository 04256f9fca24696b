/*
 * Shows a pull-to-refresh list of partner records for the agent id saved under AgentId in the
 * "settings" preferences. onCreate opens a loading dialog and issues the request, then builds the
 * list view and the adapter. The callback parses ResultData into string maps, appends them to the
 * shared list and notifies the adapter. Pulling in either direction runs the one refresh listener,
 * which empties the list and repeats the same request with the same id; no offset or page is
 * passed.
 */
package com.valsazo.qibangyilian.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.adapter.PartnerAdapter;
import com.valsazo.qibangyilian.api.SystemBar;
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

public class PartnerActivity extends Activity implements View.OnClickListener {

    private PullToRefreshListView listView;
    private ListView mRefreshListView;
    private View footView;

    /**
     * One map per ResultData element. The callback appends to this list and only the refresh
     * listener clears it.
     */
    List<Map<String, String>> list = new ArrayList<Map<String, String>>();
    PartnerAdapter adapter;

    /**
     * The flag is not checked, and every response appends to list; the refresh listener clears it
     * before requesting again.
     */
    RequestInterface mInterface = new RequestInterface() {

        @Override
        public void onRequestSuccess(String result, String flag) {
            try {
                LogUtils.d("合伙人数据", result);
                // The dialog is hidden and the refresh indicator stopped before any parsing, so a
                // body that throws JSONException still ends the loading state. Rows parsed before
                // the error stay in the list.
                UIHelper2.hideDialogForLoading();
                listView.onRefreshComplete();
                JSONObject object = new JSONObject(result);
                JSONArray jsonArray = object.getJSONArray("ResultData");
                for (int i = 0; i < jsonArray.length(); i++) {
                    Map<String, String> map = new HashMap<String, String>();
                    JSONObject jsonobject = jsonArray.getJSONObject(i);
                    // getString throws if any of these nine keys is missing, which stops the loop
                    // at that element.
                    String name = jsonobject.getString("TrueName");
                    String ID = jsonobject.getString("UID");
                    String sbxsNum = jsonobject.getString("SmallExperienceShopNum");
                    String userName = jsonobject.getString("UserName");
                    String waitDealApplyMa = jsonobject.getString("WaitDealApplyMa");
                    String allBorrowMa = jsonobject.getString("AllBorrowMa");
                    String allReturnMa = jsonobject.getString("AllReturnMa");
                    String image = jsonobject.getString("UserHeaderImage");
                    String isYiYiShop = jsonobject.getString("IsYiYiShop");
                    // Only the header image key is renamed, to imageUrl; every other value keeps
                    // its JSON key name.
                    map.put("imageUrl", image);
                    map.put("TrueName", name);
                    map.put("ID", ID);
                    map.put("SmallExperienceShopNum", sbxsNum);
                    map.put("UserName", userName);
                    map.put("WaitDealApplyMa", waitDealApplyMa);
                    map.put("AllBorrowMa", allBorrowMa);
                    map.put("AllReturnMa", allReturnMa);
                    map.put("IsYiYiShop", isYiYiShop);
                    list.add(map);
                }
                // A response with 0 items shows the footer and leaves only PULL_FROM_START, so
                // pulling from the end is disabled. Removing before adding keeps a single footer
                // when two empty responses arrive in a row.
                if (jsonArray.length() == 0) {
                    mRefreshListView.removeFooterView(footView);
                    mRefreshListView.addFooterView(footView);
                    listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    // Any non-empty response hides the footer and enables both pull directions
                    // again.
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_partner);
        UIHelper2.showDialogForLoading(this, "加载中", false);
        // PartnerCenterDetailActivity writes AgentId from its user info response; if it was never
        // saved, the empty string default is passed as the id.
        String uid = getSharedPreferences("settings", MODE_PRIVATE).getString("AgentId", "");
        RequestClass.AgentBigExperienceGetHeHuoRenGoodsApply(mInterface, uid, PartnerActivity.this);
        initView();
        // Puts the list into the refreshing state for the first load; onRefreshComplete in the
        // callback ends it.
        listView.setRefreshing(true);
        // The adapter is given the same list instance that the callback appends to and the refresh
        // listener clears.
        adapter = new PartnerAdapter(this, list, "店铺", "新店");
        listView.setAdapter(adapter);

    }

    private void initView() {
        SystemBar.initSystemBar(this);
        ImageView back = (ImageView) findViewById(R.id.back);
        TextView tv_name = (TextView) findViewById(R.id.tv_name);
        back.setOnClickListener(this);
        tv_name.setText("合伙人管理");

        listView = (PullToRefreshListView) findViewById(R.id.pull_refresh_listview);
        // The footer is inflated once, with no parent, and reused; the callback adds it to or
        // removes it from the inner ListView returned by getRefreshableView.
        footView = View.inflate(this, R.layout.listview_footview, null);
        mRefreshListView = listView.getRefreshableView();
        // Both directions start enabled; the callback narrows this to pull-from-start after an
        // empty response.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String uid = getSharedPreferences("settings", MODE_PRIVATE).getString("AgentId", "");
                // Clearing and notifying before the new request empties the screen at once, so the
                // appending callback starts from no rows. The uid is read again on each pull, so a
                // newer saved AgentId is picked up.
                list.clear();
                adapter.notifyDataSetChanged();
                RequestClass.AgentBigExperienceGetHeHuoRenGoodsApply(mInterface, uid, PartnerActivity.this);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;

            default:
                break;
        }

    }
}
