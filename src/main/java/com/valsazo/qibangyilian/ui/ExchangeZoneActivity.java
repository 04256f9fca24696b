/*
 * Shows a paged list of exchange-zone goods with pull-to-refresh at both ends. onCreate and the
 * two refresh callbacks each show a loading dialog and request one page from RequestClass, passing
 * mInterface as the callback. The reply arrives in onRequestSuccess, which hides the dialog, ends
 * the refresh animation and appends the parsed items to list. list, pageIndex and adapter are
 * shared by all these paths: a pull-down resets to page 1 and empties list, while a pull-up moves
 * to the next page and keeps the rows already shown.
 */
package com.valsazo.qibangyilian.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.adapter.ProductAdpter;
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

public class ExchangeZoneActivity extends AppCompatActivity implements View.OnClickListener {
    private PullToRefreshListView listView;
    /**
     * Rows handed to the adapter; they are filled and cleared in place, and each change is
     * followed by notifyDataSetChanged so the view redraws.
     */
    private List<Map<String, String>> list = new ArrayList<>();
    private int pageIndex;
    private int pageSize = 10;
    private ProductAdpter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_zone);
        initView();
        pageIndex = 1;
        UIHelper2.showDialogForLoading(this, "加载中...", false);
        RequestClass.GetAreaGoodsList(mInterface, pageIndex, pageSize, this);
    }

    private void initView() {
        SystemBar.initSystemBar(this);
        ((ImageView) findViewById(R.id.iv_back)).setOnClickListener(this);
        listView = (PullToRefreshListView) findViewById(R.id.pulltorefreshlistview);
        adapter = new ProductAdpter(this, list, "1");
        // BOTH enables pull-down (reload from page 1) and pull-up (next page), handled by the
        // listener below.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageIndex = 1;
                // Emptied before the request so page 1 results are not appended after the old
                // rows.
                list.clear();
                adapter.notifyDataSetChanged();
                UIHelper2.showDialogForLoading(ExchangeZoneActivity.this, "加载中...", false);
                RequestClass.GetAreaGoodsList(mInterface, pageIndex, pageSize,ExchangeZoneActivity.this);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageIndex++;
                UIHelper2.showDialogForLoading(ExchangeZoneActivity.this, "加载中...", false);
                RequestClass.GetAreaGoodsList(mInterface, pageIndex, pageSize,ExchangeZoneActivity.this);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    RequestInterface mInterface = new RequestInterface() {
        @Override
        public void onRequestSuccess(String result, String FunctionName) {
            // Only the goods-list reply is handled; other function names have no effect here.
            if (FunctionName.equals("GetAreaGoodsList")) {
                UIHelper2.hideDialogForLoading();
                // Called before parsing so the pull indicator resets even when the reply is
                // malformed.
                listView.onRefreshComplete();
                try {
                    JSONObject object = new JSONObject(result);
                    // When ResultFlag is anything other than "1", list is left unchanged and no
                    // message is shown.
                    if (object.getString("ResultFlag").equals("1")) {
                        JSONArray dataArray = object.getJSONArray("ResultData");
                        if (dataArray.length() <= 0) {
                            Toast.makeText(ExchangeZoneActivity.this, "没有更多的数据了", Toast.LENGTH_SHORT).show();
                        }
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject temp = dataArray.getJSONObject(i);
                            // Each server item becomes a flat string map, e.g. ID becomes GoodsId
                            // and PresentPrice becomes Price; SaleNumber and Isgift get the fixed
                            // values "" and "0".
                            Map<String, String> map = new HashMap<>();
                            map.put("GoodsId", temp.getString("ID"));
                            map.put("GoodsName", temp.getString("GoodsName"));
                            map.put("GoodsZhanshiImg", temp.getString("Images"));
                            map.put("Price", temp.getString("PresentPrice"));
                            map.put("SaleNumber", "");
                            map.put("Isgift", "0");
                            map.put("OriginalPrice",temp.getString("OriginalPrice"));
                            list.add(map);
                        }
                        adapter.notifyDataSetChanged();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    adapter.notifyDataSetChanged();
                    // Undoes the pull-up's increment so the next pull-up asks for the same page
                    // again; e.g. a failed page 3 leaves pageIndex at 2, and the next pull-up
                    // requests 3.
                    if (pageIndex > 1) {
                        pageIndex--;
                    }
                    Toast.makeText(ExchangeZoneActivity.this, "数据加载失败", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides a loading dialog that may still be showing if the activity ends before a reply
        // arrives.
        UIHelper2.hideDialogForLoading();
    }
}
