/*
 * Lists the small experience shops for the stored uid page by page and lets the user add one.
 * Pages of 10 rows are requested through RequestClass. The shared mInterface callback parses each
 * reply into maps and appends them to list, which the adapter shows. pageNo, list and the pull
 * mode are shared by five paths: the first load, pull-down, pull-up, the EventBus refresh event
 * and the reload after a successful add. Every reload resets pageNo to 1 and clears list before
 * its request. An empty page shows the footer and turns off pull-up until BOTH mode is restored by
 * a non-empty page.
 */
package com.valsazo.qibangyilian.ui;

import android.app.Activity;
import android.content.Context;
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
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.adapter.ExperienceCenterAdapter;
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

public class SmallExperienceCenterActivity extends Activity implements View.OnClickListener {
    private PullToRefreshListView listView;
    private ListView mRefreshListView;
    /**
     * Holds the rows shown by the adapter. Each page reply appends to it, and only reloads clear
     * it. The adapter holds this instance, so it is changed in place.
     */
    List<Map<String, String>> list;
    ExperienceCenterAdapter adapter;
    String city, area;
    private View footView;
    /**
     * The 1-based number of the last page requested. Pull-up increments it before sending the
     * request.
     */
    int pageNo = 1;
    private String uid_str;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_goods);
        list = new ArrayList<>();
        Intent intent = getIntent();
        city = intent.getStringExtra("City");
        area = intent.getStringExtra("Area");
        SharedPreferences sp = getSharedPreferences("settings", Context.MODE_PRIVATE);
        uid_str = sp.getString("uid", "");
        initView();
        // setRefreshing only shows the spinner (it calls no refresh listener), so onCreate asks for
        // the first page itself.
        listView.setRefreshing(true);
        RequestClass.AgentHeHuoRenGetSmallExperienceShopList(mInterface, pageNo, 10, uid_str, this);
        adapter = new ExperienceCenterAdapter(this, list, "店铺", "新店");
        listView.setAdapter(adapter);
        // Registered here and unregistered in onDestroy, so the event handler runs only while the
        // activity exists.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    //刷新数据
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageEvent event) {
        // Reloads from page 1 the same way pull-down does, except that the adapter is not notified
        // until the reply arrives.
        if (event.getMessage().equals("刷新SmallExperienceCenterActivity")) {
            pageNo = 1;
            list.clear();
            UIHelper2.showDialogForLoading(SmallExperienceCenterActivity.this, "加载中", false);
            RequestClass.AgentHeHuoRenGetSmallExperienceShopList(mInterface, pageNo, 10, uid_str, this);
        }
    }

    private void initView() {
        SystemBar.initSystemBar(this);
        ImageView back = (ImageView) findViewById(R.id.back);
        TextView tv_name = (TextView) findViewById(R.id.tv_name);
        TextView tv_add = (TextView) findViewById(R.id.tv_add);
        tv_add.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        tv_add.setOnClickListener(this);
        back.setOnClickListener(this);
        tv_name.setText("联盟体验店管理");
        listView = (PullToRefreshListView) findViewById(R.id.pull_refresh_listview);
        // Inflated once and reused as the end-of-list footer. Callers remove it before adding it.
        footView = View.inflate(this, R.layout.listview_footview, null);
        mRefreshListView = listView.getRefreshableView();
        // BOTH lets pull-down reload and pull-up fetch the next page. Each page reply switches the
        // mode between BOTH and PULL_FROM_START.
        listView.setMode(Mode.BOTH);
        listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageNo = 1;
                list.clear();
                // Notified at once so the old rows disappear while page 1 loads.
                adapter.notifyDataSetChanged();
                UIHelper2.showDialogForLoading(SmallExperienceCenterActivity.this, "加载中", false);
                RequestClass.AgentHeHuoRenGetSmallExperienceShopList(mInterface, pageNo, 10, uid_str, SmallExperienceCenterActivity.this);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // For example, after pages 1 and 2 are shown, a pull-up requests page 3, and its
                // rows are appended after the first 20.
                pageNo++;
                UIHelper2.showDialogForLoading(SmallExperienceCenterActivity.this, "加载中", false);
                RequestClass.AgentHeHuoRenGetSmallExperienceShopList(mInterface, pageNo, 10, uid_str, SmallExperienceCenterActivity.this);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tv_add:
                showSDCustomEditDialog2();
                break;
        }
    }

    private void showSDCustomEditDialog2() {
        // The id array decides which views getViews returns. The code below reads indices 2, 3 and
        // 4, which are the positions of edt_content, edt_sub_content and message in this array, so
        // the two must stay in the same order.
        final etCustomDialog SDDialog = new etCustomDialog(this,
                R.layout.dialog_sd_custom, new int[]{
                R.id.btn_cancel, R.id.btn_sure,
                R.id.edt_content, R.id.edt_sub_content,
                R.id.message},
                0, false, false, Gravity.CENTER);
        SDDialog.show();
        List<View> viewList = SDDialog.getViews();
        final EditText edtContent = (EditText) viewList.get(2);
        final EditText edtSubContent = (EditText) viewList.get(3);
        TextView message = (TextView) viewList.get(4);
        message.setVisibility(View.GONE);
        edtContent.setHint("请填写联盟体验店账号");
        // Both fields accept digits only.
        edtContent.setInputType(InputType.TYPE_CLASS_NUMBER);
        edtSubContent.setHint("请填写联盟体验店的奖励接收账号");
        edtSubContent.setInputType(InputType.TYPE_CLASS_NUMBER);
        SDDialog
                .setOnDialogItemClickListener(new etCustomDialog.OnCustomDialogItemClickListener() {

                    @Override
                    public void OnCustomDialogItemClick(etCustomDialog dialog, View clickView) {
                        switch (clickView.getId()) {
                            case R.id.btn_cancel:
                                SDDialog.dismiss();
                                break;

                            case R.id.btn_sure:
                                // With no stored uid, the user is sent to LoginActivity and this
                                // activity closes instead of sending the request.
                                if ("".equals(uid_str)) {
                                    Intent intent = new Intent(SmallExperienceCenterActivity.this, LoginActivity.class);
                                    startActivity(intent);
                                    SmallExperienceCenterActivity.this.finish();
                                } else {
                                    UIHelper2.showDialogForLoading(SmallExperienceCenterActivity.this, "加载中", false);
                                    RequestClass.AgentHeHuoRenAddSmallExperienceShop(mInterface, uid_str, edtContent.getText().toString().trim(), edtSubContent.getText().toString().trim(), SmallExperienceCenterActivity.this);
                                }

                                // The dialog closes on both paths, after the typed values have
                                // already been read.
                                SDDialog.dismiss();
                                break;
                            default:
                                break;
                        }

                    }
                });
    }

    RequestInterface mInterface = new RequestInterface() {
        @Override
        public void onRequestSuccess(String str, String requestName) {
            try {
                // Both responses must be a JSON object. A JSONException skips every step below;
                // the catch then hides the loading dialog and ends the pull-to-refresh state.
                JSONObject jsonObject = new JSONObject(str);
                switch (requestName) {
                    case "AgentHeHuoRenGetSmallExperienceShopList":
                        UIHelper2.hideDialogForLoading();
                        // Called before the rows are parsed; the catch repeats it for replies that
                        // fail before this point.
                        listView.onRefreshComplete();
                        // ResultData must be an array. If a row lacks one of the five keys, the
                        // exception ends the loop: rows already added stay in list, but
                        // notifyDataSetChanged is skipped.
                        JSONArray jsonArray = jsonObject.getJSONArray("ResultData");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            Map<String, String> map = new HashMap<>();
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            String SmallExperienceShopId = jsonObject1.getString("SmallExperienceShopId");
                            String UserHeaderImage = jsonObject1.getString("UserHeaderImage");
                            String BusinessName = jsonObject1.getString("BusinessName");
                            String AllBorrowMa = jsonObject1.getString("AllBorrowMa");
                            String AllReturnMa = jsonObject1.getString("AllReturnMa");
                            map.put("imageUrl", UserHeaderImage);
                            map.put("BusinessName", BusinessName);
                            map.put("ID", SmallExperienceShopId);
                            // "0.00" always gives two decimals and keeps a zero integer part. For
                            // example, 12.5 becomes "12.50", 0.5 becomes "0.50" and 0 becomes
                            // "0.00".
                            DecimalFormat decimalFormat = new DecimalFormat("0.00");
                            map.put("AllBorrowMa", decimalFormat.format(NumTypeExchange.StringToFload(AllBorrowMa)));
                            map.put("AllReturnMa", decimalFormat.format(NumTypeExchange.StringToFload(AllReturnMa)));
                            list.add(map);

                        }
                        // Only an empty page ends paging: the footer is shown and pull-up is
                        // turned off. A short page, say 4 rows, keeps BOTH, so the next pull-up
                        // asks for the following page and receives the empty one.
                        if (jsonArray.length() == 0) {
                            // Removing the footer first keeps it from being added twice when empty
                            // pages come in a row.
                            mRefreshListView.removeFooterView(footView);
                            mRefreshListView.addFooterView(footView);
                            listView.setMode(Mode.PULL_FROM_START);
                        } else {
                            mRefreshListView.removeFooterView(footView);
                            listView.setMode(Mode.BOTH);
                        }
                        adapter.notifyDataSetChanged();

                        break;
                    case "AgentHeHuoRenAddSmallExperienceShop":
                        UIHelper2.hideDialogForLoading();
                        String ResultFlag = jsonObject.getString("ResultFlag");
                        // Only flag "1" counts as success here, and it reloads from page 1 so the
                        // new shop appears. Any other flag shows ResultMsg.
                        if ("1".equals(ResultFlag)) {
                            pageNo = 1;
                            list.clear();
                            adapter.notifyDataSetChanged();
                            UIHelper2.showDialogForLoading(SmallExperienceCenterActivity.this, "加载中", false);
                            RequestClass.AgentHeHuoRenGetSmallExperienceShopList(mInterface, pageNo, 10, uid_str, SmallExperienceCenterActivity.this);
                        } else {
                            Toast.makeText(SmallExperienceCenterActivity.this, jsonObject.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                UIHelper2.hideDialogForLoading();
                listView.onRefreshComplete();
            }
        }
    };
}
