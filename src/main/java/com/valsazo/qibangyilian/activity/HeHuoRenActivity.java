/*
 * Shows a paged, pull-to-refresh list of partner circle entries for the uid stored in the
 * "settings" preferences. Pages of 10 are requested through RequestClass.GetHeHuoRenCircle. The
 * callback appends each parsed entry, as a map of string fields, to the list the adapter shares,
 * then notifies the adapter. Pulling down clears the rows and reloads page 1, while pulling up
 * requests the next page and appends it. The back icon closes the screen, and tv_shenqing opens
 * HeHuoRenHuXinActivity.
 */
package com.valsazo.qibangyilian.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.adapter.HeHuoRenAdapter;
import com.valsazo.qibangyilian.model.BusinessType;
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

public class HeHuoRenActivity extends Activity implements View.OnClickListener{
    private SharedPreferences sp;
    private PullToRefreshListView listview;
    private View view;
    private ImageView img_gone,back;
    private HeHuoRenAdapter adapterNear;
    private List<BusinessType> lists = new ArrayList<>();
    /**
     * Row data shared by reference with HeHuoRenAdapter. Each map holds one entry's fields under
     * the server's own key names.
     */
    private List<Map<String, String>> list = new ArrayList<>();

    /**
     * One-based page number sent with each request. For example, it becomes 3 after two pull-ups
     * and returns to 1 on a pull-down.
     */
    private int pageNoSearch=1;
    private String uidStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_hehuoren);
        // sp must be assigned before initView, which reads uidStr from it.
        sp = getSharedPreferences("settings", Context.MODE_PRIVATE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        initView();
        list.clear();
        lists.clear();
        LogUtils.d("合伙人");
        // The first load asks for page 1 with 10 rows and, unlike the pull handlers, shows no
        // loading dialog.
        RequestClass.GetHeHuoRenCircle(mInterface, uidStr, pageNoSearch, 10,this);
    }
    private RequestInterface mInterface = new RequestInterface() {
        @Override
        public void onRequestSuccess( String data, String TAG) {
            LogUtils.d("合伙人圈层",data);
            if (TAG.equals("GetHeHuoRenCircle")) {

                try {
                    // The loading dialog and the refresh indicator are stopped before parsing, so
                    // they end even if the response is not valid JSON.
                    UIHelper2.hideDialogForLoading();
                    listview.onRefreshComplete();
                    JSONObject jsonObject = new JSONObject(data);
                    // Entries are only appended here, never cleared; clearing happens in the
                    // pull-down handler. When ResultFlag is not "1", nothing is added, but the
                    // adapter is still notified.
                    if (jsonObject.getString("ResultFlag").equals("1")) {
                        JSONArray array = jsonObject.getJSONArray("ResultData");
                        for (int i = 0; i < array.length(); i++) {
                            // Every field listed below must be present. A missing key throws
                            // JSONException, which stops the loop, keeps the rows already appended
                            // and skips the notify.
                            JSONObject json = array.getJSONObject(i);
                            Map<String, String> map = new HashMap<>();
                            map.put("AgentTrueName",json.getString("AgentTrueName"));
                            map.put("AllBusinessNum",json.getString("AllBusinessNum"));
                            map.put("AllComeMa",json.getString("AllComeMa"));
                            map.put("CircleNum",json.getString("CircleNum"));
                            map.put("EffectiveBusinessNum",json.getString("EffectiveBusinessNum"));
                            map.put("TrueName",json.getString("TrueName"));
                            map.put("UID",json.getString("UID"));
                            map.put("UserName",json.getString("UserName"));
                            map.put("UserHeaderImg",json.getString("UserHeaderImg"));
                            list.add(map);
                        }
                    }
                    adapterNear.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
    };
    private void initView() {
        uidStr = sp.getString("uid", "");
        back = (ImageView) findViewById(R.id.back);
        img_gone = (ImageView) findViewById(R.id.img_gone);
        TextView tv_shenqing = (TextView) findViewById(R.id.tv_shenqing);
        tv_shenqing.setOnClickListener(this);
        back.setOnClickListener(this);
        listview = (PullToRefreshListView) findViewById(R.id.listview);
        // BOTH enables pulling down to reload and pulling up for the next page.
        listview.setMode(PullToRefreshBase.Mode.BOTH);
        adapterNear = new HeHuoRenAdapter(HeHuoRenActivity.this,list);
        listview.setAdapter(adapterNear);
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The old rows are cleared and redrawn before the request, so the list is empty
                // until page 1 arrives.
                list.clear();
                adapterNear.notifyDataSetChanged();
                pageNoSearch=1;
                UIHelper2.showDialogForLoading(HeHuoRenActivity.this, "加载中...", false);
                RequestClass.GetHeHuoRenCircle(mInterface, uidStr, pageNoSearch, 10, HeHuoRenActivity.this);
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                UIHelper2.showDialogForLoading(HeHuoRenActivity.this, "加载中...", false);
                // The page number is advanced before the response is known. If page 3 comes back
                // empty or fails, the next pull-up still asks for page 4.
                pageNoSearch++;
                RequestClass.GetHeHuoRenCircle(mInterface, uidStr, pageNoSearch, 10, HeHuoRenActivity.this);
            }
        });
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes a loading dialog left open by a request still pending when the screen is
        // destroyed.
        UIHelper2.hideDialogForLoading();
    }

    @Override
    public void onClick(View view) {
        // This listener is attached only to the back icon and tv_shenqing.
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tv_shenqing:
                startActivity(new Intent(this,HeHuoRenHuXinActivity.class));
                break;
        }

    }


}
