/*
 * Lists records for the partner id passed in the "HeHuoRenId" extra, ten per page, in a
 * pull-to-refresh list backed by ApplyForAdapter, and lets users whose stored IsAgentHeHuoRen flag
 * is "1" submit an application for an amount with a remark. onCreate reads the id and the stored
 * uid, builds the views, requests page 1 and registers on EventBus. Both requests share
 * mInterface, which tells them apart by request name: a record page is appended to the list, and a
 * successful application reloads page 1. Pull-down, the refresh event and a successful application
 * each reset to page 1 and clear the list first.
 */
package com.valsazo.qibangyilian.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.adapter.ApplyForAdapter;
import com.valsazo.qibangyilian.api.SystemBar;
import com.valsazo.qibangyilian.tool.MessageEvent;
import com.valsazo.qibangyilian.tool.NumTypeExchange;
import com.valsazo.qibangyilian.tool.RequestClass;
import com.valsazo.qibangyilian.tool.RequestInterface;
import com.valsazo.qibangyilian.tool.UIHelper2;
import com.valsazo.qibangyilian.view.etCustomDialog;

import java.text.DecimalFormat;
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

public class ApplyForActivity extends Activity implements View.OnClickListener {
    private ListView mRefreshListView;
    /**
     * Created here and handed to the adapter in onCreate; it is only cleared or appended to, never
     * replaced, and the adapter is notified after each change made from a response.
     */
    List<Map<String, String>> list = new ArrayList<Map<String, String>>();
    ApplyForAdapter adapter;
    /**
     * Page to request; it starts at 1, is reset to 1 on every reload and rises by one per pull-up,
     * with a page size of 10 on every call.
     */
    int pageNo = 1;
    private String uid_str;
    private SharedPreferences setting;
    private String HeHuoRenId;
    private View footView;
    private PullToRefreshListView listView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_goods);
        Intent intent = getIntent();
        HeHuoRenId = intent.getStringExtra("HeHuoRenId");
        setting = getSharedPreferences("settings", MODE_PRIVATE);
        uid_str = setting.getString("uid", "");
        initView();
        // Must follow initView, which assigns listView. setRefreshing only shows the spinner (it
        // calls no refresh listener), so the first page is asked for here.
        listView.setRefreshing(true);
        RequestClass.AgentZhiYingShopGetYiYiXiaoDianBorrowMaRecord(mInterface, pageNo, 10, HeHuoRenId, this);
        // 添加数据
        adapter = new ApplyForAdapter(this, list,"店铺","新店");
        listView.setAdapter(adapter);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The list is cleared without notifying the adapter; the view updates once the response for
     * page 1 is parsed or fails to parse, since both paths notify it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageEvent event) {
        if (event.getMessage().equals("刷新ApplyForActivity")) {

            pageNo = 1;
            list.clear();
            RequestClass.AgentZhiYingShopGetYiYiXiaoDianBorrowMaRecord(mInterface, pageNo, 10, HeHuoRenId, this);
        }
    }

    private void initView() {
        SystemBar.initSystemBar(this);
        ImageView imgbtn_back = (ImageView) findViewById(R.id.back);
        TextView tv_name = (TextView) findViewById(R.id.tv_name);
        TextView tv_add = (TextView) findViewById(R.id.tv_add);
        // The apply button shows only when the stored IsAgentHeHuoRen flag is exactly "1"; a
        // missing flag reads as "" and hides it.
        if ("1".equals(setting.getString("IsAgentHeHuoRen",""))) {
            tv_add.setVisibility(View.VISIBLE);
        }else {
            tv_add.setVisibility(View.GONE);
        }
        tv_add.setText("申请");
        imgbtn_back.setOnClickListener(this);
        tv_add.setOnClickListener(this);
        tv_name.setText("申请管理");
        listView = (PullToRefreshListView) findViewById(R.id.pull_refresh_listview);
        footView = View.inflate(this, R.layout.listview_footview, null);
        mRefreshListView = listView.getRefreshableView();
        // Starts with both pull directions on; an empty page later limits it to pull-down until a
        // non-empty page returns.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The list is cleared before the request so page 1 replaces the old rows rather
                // than adding to them.
                pageNo = 1;
                list.clear();
                UIHelper2.showDialogForLoading(ApplyForActivity.this, "加载中", false);
                RequestClass.AgentZhiYingShopGetYiYiXiaoDianBorrowMaRecord(mInterface, pageNo, 10, HeHuoRenId, ApplyForActivity.this);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Raising the page before the request makes the response append to the rows
                // already shown.
                pageNo++;
                UIHelper2.showDialogForLoading(ApplyForActivity.this, "加载中", false);
                RequestClass.AgentZhiYingShopGetYiYiXiaoDianBorrowMaRecord(mInterface, pageNo, 10, HeHuoRenId, ApplyForActivity.this);
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_add:
                showSDCustomEditDialog2();//申请
                break;
            case R.id.back:
                finish();
                break;
        }
    }

    RequestInterface mInterface = new RequestInterface() {
        @Override
        public void onRequestSuccess(String result, String requestName) {
            try {
                switch (requestName) {
                    // ResultFlag is not checked here. A response without ResultData throws and is
                    // logged, with the dialog and spinner already cleared and the adapter notified.
                    case "AgentZhiYingShopGetYiYiXiaoDianBorrowMaRecord":
                        UIHelper2.hideDialogForLoading();
                        listView.onRefreshComplete();
                        JSONObject json2 = new JSONObject(result);
                        JSONArray json2Array = json2.getJSONArray("ResultData");
                        for (int i = 0; i < json2Array.length(); i++) {
                            Map<String, String> map = new HashMap<String, String>();
                            JSONObject json2Object = json2Array.getJSONObject(i);
                            String id = json2Object.getString("Id");
                            // The header image path from the response is appended to a fixed host
                            // to form a full URL.
                            String userImg = "http://media.example" + json2Object.getString("UserHeaderImg");
                            // "#.00" always prints two decimals but no leading zero: 12.5 gives
                            // 12.50 and 0.5 gives .50.
                            DecimalFormat decimalFormat = new DecimalFormat("#.00");
                            String use =json2Object.getString("ApplyMa");
                            map.put("imageUrl", userImg);
                            map.put("ApplyMa", decimalFormat.format(NumTypeExchange.StringToFload(use)));
                            map.put("ID", id);
                            String create_time = json2Object.getString("CreateTime");
                            map.put("CreateTime", create_time);
                            map.put("HeHuoRenUserName", json2Object.getString("HeHuoRenUserName"));
                            map.put("Remark", json2Object.getString("Remark"));
                            map.put("State", json2Object.getString("State"));
                            list.add(map);
                        }
                        // An empty page marks the end: the footer is shown and pull-up stays off
                        // until a non-empty page comes back. Removing the footer first keeps
                        // repeated empty pages from adding it twice.
                        if (json2Array.length() == 0) {
                            mRefreshListView.removeFooterView(footView);
                            mRefreshListView.addFooterView(footView);
                            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else {
                            mRefreshListView.removeFooterView(footView);
                            listView.setMode(PullToRefreshBase.Mode.BOTH);
                        }
                        adapter.notifyDataSetChanged();
                        break;
                    case "AgentHeHuoRenApplyGoodsFromBigExperience":
                        UIHelper2.hideDialogForLoading();
                        JSONObject json5 = new JSONObject(result);
                        // get(...).toString() compares the flag as text, so both a string "1" and
                        // a number 1 count as success.
                        String success = json5.get("ResultFlag").toString();
                        if ("1".equals(success)) {
                            // On success the list restarts at page 1 so the new application shows
                            // up; on failure the server's ResultMsg is shown and the list stays as
                            // it was.
                            pageNo = 1;
                            list.clear();
                            UIHelper2.showDialogForLoading(ApplyForActivity.this, "加载中", false);
                            RequestClass.AgentZhiYingShopGetYiYiXiaoDianBorrowMaRecord(mInterface, pageNo, 10, HeHuoRenId, ApplyForActivity.this);
                        } else {
                            Toast.makeText(ApplyForActivity.this, json5.get("ResultMsg").toString(), Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
            } catch (JSONException e) {
                // Notifying here lets a list that was cleared before a failed parse show as empty
                // instead of keeping stale rows in view.
                e.printStackTrace();
                adapter.notifyDataSetChanged();
            }

        }

    };


    /**
     * Builds the apply dialog and sends the request on confirm. The code takes indexes 2, 3 and 4
     * of getViews as the amount field, the remark field and the message view, the positions of
     * those ids in the array passed to etCustomDialog.
     */
    private void showSDCustomEditDialog2() {
        final etCustomDialog dialog2 = new etCustomDialog(this, R.layout.dialog_sd_custom, new int[]{R.id.btn_cancel, R.id.btn_sure, R.id.edt_content, R.id.edt_sub_content, R.id.message}, 0,
                false, false, Gravity.CENTER);
        dialog2.show();
        List<View> viewList = dialog2.getViews();// 获取Dialog中的布局上的组件(控件)
        EditText edtContent = (EditText) viewList.get(2);
        EditText edtSubContent = (EditText) viewList.get(3);
        TextView message = (TextView) viewList.get(4);
        message.setVisibility(View.GONE);
        edtContent.setHint("请填写申请货物的总额度");
        // Number input with the decimal flag takes digits and a decimal point, e.g. 1500.5, but no
        // sign.
        edtContent.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        edtSubContent.setHint("请填写备注");
        dialog2.setOnDialogItemClickListener(new etCustomDialog.OnCustomDialogItemClickListener() {
            @Override
            public void OnCustomDialogItemClick(etCustomDialog dialog1, View v) {
                switch (v.getId()) {
                    case R.id.btn_sure:
                        // With no stored uid the user is sent to LoginActivity and this screen
                        // closes; either branch dismisses the dialog afterwards.
                        if ("".equals(uid_str)) {
                            Intent intent = new Intent(ApplyForActivity.this, LoginActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            UIHelper2.showDialogForLoading(ApplyForActivity.this, "加载中", false);
                            // The amount and remark go as trimmed text with no check here for
                            // empty input; the response arrives in mInterface under the apply
                            // request name.
                            RequestClass.AgentHeHuoRenApplyGoodsFromBigExperience(mInterface, uid_str, edtContent.getText().toString().trim(), edtSubContent.getText().toString().trim(), ApplyForActivity.this);
                        }
                        dialog2.dismiss();
                        break;

                    case R.id.btn_cancel:
                        dialog2.dismiss();
                        break;
                }
            }
        });
    }

}
