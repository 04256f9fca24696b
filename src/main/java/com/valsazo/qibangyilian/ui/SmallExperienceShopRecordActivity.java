/*
 * Shows a paged list of assignment records for one shop, picked by the "SmallExperienceShopId"
 * intent extra and the "uid" saved in the "settings" preferences. onCreate asks for page 1.
 * Pulling down resets to page 1 and clears the list, and pulling up asks for the next page. Every
 * response comes back through mInterface, which appends rows from "ResultData" to the list the
 * adapter shares. A dialog, opened from the tv_add click, takes two account numbers and sends an
 * add request through the same callback.
 */
package com.valsazo.qibangyilian.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.adapter.SmallExperienceShopRecordAdapter;
import com.valsazo.qibangyilian.api.SystemBar;
import com.valsazo.qibangyilian.tool.RequestClass;
import com.valsazo.qibangyilian.tool.RequestInterface;
import com.valsazo.qibangyilian.tool.UIHelper2;
import com.valsazo.qibangyilian.view.etCustomDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SmallExperienceShopRecordActivity extends Activity implements View.OnClickListener {
    private ListView mRefreshListView;
    private PullToRefreshListView listView;
    /**
     * Owned here and handed to the adapter, so changes must be followed by notifyDataSetChanged:
     * the callback appends rows and a pull-down clears them.
     */
    List<Map<String,String>> list = new ArrayList<>();
    SmallExperienceShopRecordAdapter adapter;
    /**
     * One-based page counter sent with a fixed page size of 10 on every request.
     */
    int pageNo = 1;
    /**
     * Footer marking the end of the data, inflated once and reused.
     */
    private View footView;
    private String uid_str;
    private String SmallExperienceShopId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_goods);
        SmallExperienceShopId = getIntent().getStringExtra("SmallExperienceShopId");
        SharedPreferences sp = getSharedPreferences("settings", Context.MODE_PRIVATE);
        // Falls back to an empty string when no uid is stored; the dialog's confirm button checks
        // for that value and sends the user to login.
        uid_str = sp.getString("uid", "");
        initView();
        // This starts the refresh state (it calls no refresh listener), and the first page is asked
        // for here. The adapter is attached right after, before the response arrives.
        listView.setRefreshing(true);
        RequestClass.AgentHeHuoRenGetGoodsMaToSmallExperienceShopRecord(mInterface, SmallExperienceShopId, pageNo, 10, uid_str, this);
        adapter = new SmallExperienceShopRecordAdapter(SmallExperienceShopRecordActivity.this, list, "店铺", "新店");
        listView.setAdapter(adapter);

    }

    private void initView(){
        SystemBar.initSystemBar(SmallExperienceShopRecordActivity.this);
        ImageView back = (ImageView) findViewById(R.id.back);
        TextView name = (TextView) findViewById(R.id.tv_name);
        TextView tv_add = (TextView) findViewById(R.id.tv_add);
        tv_add.setVisibility(View.GONE);
        back.setOnClickListener(this);
        tv_add.setOnClickListener(this);
        back.setOnClickListener(this);
        name.setText("联盟体验店分配记录");

        listView = (PullToRefreshListView) findViewById(R.id.pull_refresh_listview);
        footView = View.inflate(this, R.layout.listview_footview, null);
        mRefreshListView = listView.getRefreshableView();

        // BOTH enables pull-down refresh and pull-up paging; the callback drops to PULL_FROM_START
        // once an empty page arrives.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting pageNo and clearing the rows before the request makes the response
                // refill the list from the top instead of appending to old rows.
                pageNo = 1;
                list.clear();
                adapter.notifyDataSetChanged();
                UIHelper2.showDialogForLoading(SmallExperienceShopRecordActivity.this, "加载中", false);
                RequestClass.AgentHeHuoRenGetGoodsMaToSmallExperienceShopRecord(mInterface, SmallExperienceShopId, pageNo, 10, uid_str, SmallExperienceShopRecordActivity.this);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Incremented before the request, so after the first load the pull-up asks for
                // page 2. If that page is empty, pageNo stays at 2 and pull-up is turned off until
                // a pull-down resets it.
                pageNo++;
                UIHelper2.showDialogForLoading(SmallExperienceShopRecordActivity.this, "加载中", false);
                RequestClass.AgentHeHuoRenGetGoodsMaToSmallExperienceShopRecord(mInterface, SmallExperienceShopId, pageNo, 10, uid_str, SmallExperienceShopRecordActivity.this);
            }
        });

    }

    /**
     * Shared callback for every request in this screen; it acts only on the record-list function
     * name.
     */
    RequestInterface mInterface = new RequestInterface() {
        @Override
        public void onRequestSuccess(String result, String fuctionName) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                switch (fuctionName) {
                    case "AgentHeHuoRenGetGoodsMaToSmallExperienceShopRecord":
                        // Hiding the loading dialog and ending the refresh indicator first means
                        // both stop even if "ResultData" is missing and parsing throws.
                        UIHelper2.hideDialogForLoading();
                        listView.onRefreshComplete();
                        JSONArray data = jsonObject.getJSONArray("ResultData");
                        // Each record becomes a map of four string fields. A missing field throws
                        // JSONException and ends the loop: rows already added stay in the list,
                        // but the adapter is not notified.
                        for (int i = 0; i < data.length(); i++) {
                            Map<String, String> map = new HashMap<>();
                            JSONObject d = data.getJSONObject(i);
                            map.put("Remark", d.getString("Remark"));
                            map.put("SetGoodsMa", d.getString("SetGoodsMa"));
                            map.put("FlowType", d.getString("FlowType"));
                            map.put("CreateTime", d.getString("CreateTime"));
                            list.add(map);
                        }
                        // An empty page means no more data: show the footer and disable pull-up loading
                        if (data.length()==0){
                            // Removing before adding keeps the footer from being attached twice
                            // when several empty pages arrive in a row.
                            mRefreshListView.removeFooterView(footView);
                            mRefreshListView.addFooterView(footView);
                            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }else {
                            // A non-empty page, for example after a pull-down refresh, takes the
                            // footer away and brings back pull-up paging.
                            mRefreshListView.removeFooterView(footView);
                            listView.setMode(PullToRefreshBase.Mode.BOTH);
                        }
                        adapter.notifyDataSetChanged();
                        break;
                }

            }catch (JSONException e){
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.tv_add:
                showSDCustomEditDialog2();
                break;
        }
    }

    private void showSDCustomEditDialog2() {
        // The order of ids in this array sets the indices in getViews(), so indices 2, 3 and 4
        // below are the two edit fields and the message view.
        final etCustomDialog dialog = new etCustomDialog(SmallExperienceShopRecordActivity.this,
                R.layout.dialog_sd_custom, new int[]{R.id.btn_cancel, R.id.btn_sure, R.id.edt_content, R.id.edt_sub_content, R.id.message},
                0, false, false, Gravity.CENTER);
        dialog.show();
        List<View> views = dialog.getViews();

        final EditText edt_content = (EditText) views.get(2);
        final EditText edt_sub_content = (EditText) views.get(3);
        TextView tvMessage = (TextView) views.get(4);
        tvMessage.setText("");
        edt_content.setHint("请填写联盟体验店账号");
        edt_content.setInputType(EditorInfo.TYPE_CLASS_NUMBER);
        edt_sub_content.setHint("请填写联盟体验店的奖励接收账号");
        edt_sub_content.setInputType(EditorInfo.TYPE_CLASS_NUMBER);


        dialog.setOnDialogItemClickListener(new etCustomDialog.OnCustomDialogItemClickListener() {
            @Override
            public void OnCustomDialogItemClick(etCustomDialog clickedDialog, View view){
                switch (view.getId()){
                    case R.id.btn_cancel:
                        dialog.dismiss();
                        break;
                    case R.id.btn_sure:
                        // With no stored uid, the user is sent to LoginActivity and this screen
                        // closes instead of sending the add request.
                        if ("".equals(uid_str)) {
                            Intent intent = new Intent(SmallExperienceShopRecordActivity.this, LoginActivity.class);
                            startActivity(intent);
                            SmallExperienceShopRecordActivity.this.finish();
                        }else {
                            UIHelper2.showDialogForLoading(SmallExperienceShopRecordActivity.this,"加载中",false);
                            RequestClass.AgentHeHuoRenAddSmallExperienceShop(mInterface,uid_str, edt_content.getText().toString().trim(),
                                    edt_sub_content.getText().toString().trim(), SmallExperienceShopRecordActivity.this);
                        }
                        // The dialog closes in both branches, whether or not a request was sent.
                        dialog.dismiss();
                        break;
                }
            }
        });
    }
}
