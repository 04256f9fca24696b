/*
 * Shows a pull-to-refresh list of mutual-trust entries for the user whose id is stored under "uid"
 * in the "settings" preferences. Entries are requested ten per page through RequestClass, then
 * parsed and appended in the mInterface callback. Pull-down clears the shared list and reloads
 * page 1, and pull-up asks for the next page. Tapping a row opens BusinessStoreActivity for that
 * entry's UID, and the adapter's operate callback opens a menu to cancel the trust or file a
 * report. List pages and cancel results come back through the same callback, which tells them
 * apart by requestType.
 */
package com.valsazo.qibangyilian.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.LogUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.activity.ReportActivity;
import com.valsazo.qibangyilian.adapter.MaiQuanAdapter;
import com.valsazo.qibangyilian.tool.RequestClass;
import com.valsazo.qibangyilian.tool.RequestInterface;
import com.valsazo.qibangyilian.tool.UIHelper2;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MutualTrustListActivity extends AppCompatActivity implements View.OnClickListener, MaiQuanAdapter.OperateInterface {
    /**
     * Page sent with each list request: reset to 1 on pull-down and raised by one on pull-up.
     */
    private int pageNo = 1;
    private TextView tv_name;
    private ImageView back;
    private PullToRefreshListView listView;
    private View footView;
    private ListView mRefreshListView;
    /**
     * OpType stays the empty string and is passed unchanged with every list request.
     */
    private String uidStr,OpType = "";

    /**
     * Rows shared with adapterEnd, filled only by the callback. Each map carries display strings
     * under the keys the adapter reads.
     */
    private List<Map<String, String>> list;
    private MaiQuanAdapter adapterEnd;
    private ImageView img_gone;
    private String dingdan_model;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_partner);
        pageNo = 1;
        // Must run before the adapter is built and before the first request, because it creates
        // list, reads uidStr and assigns listView.
        initView();
        tv_name.setText("互信商圈");
        adapterEnd = new MaiQuanAdapter(this, list);
        adapterEnd.setOperateInterface(this);
        listView.setAdapter(adapterEnd);
        // Sends the first page. The rows appear only when mInterface receives the response.
        RequestClass.BusinessGetMutualTrustList(mInterface, uidStr, 10, pageNo,
                OpType, this);
    }

    private void initView() {
        list = new ArrayList<>();
        // Falls back to an empty string when no uid is stored; the requests are still sent with
        // it.
        uidStr = getSharedPreferences("settings",MODE_PRIVATE).getString("uid","");
        dingdan_model = getIntent().getStringExtra("dingdan_model");
        LogUtils.d("用户id",uidStr);

        img_gone = (ImageView) findViewById(R.id.img_gone);
        back = (ImageView) findViewById(R.id.back);
        tv_name = (TextView) findViewById(R.id.tv_name);

        back.setOnClickListener(this);

        listView = (PullToRefreshListView) findViewById(R.id.pull_refresh_listview);
        footView = View.inflate(this, R.layout.listview_footview, null);
        // The inner ListView owns the footer, so the callback adds and removes footView on it, not
        // on the wrapper.
        mRefreshListView = listView.getRefreshableView();
        // Both gestures start enabled; the callback narrows this to pull-down only once a page
        // comes back empty.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Clearing before the request makes page 1 replace the shown rows rather than
                // duplicate them. The adapter is notified at once so it never reads positions that
                // no longer exist.
                list.clear();
                adapterEnd.notifyDataSetChanged();
                pageNo = 1;
                RequestClass.BusinessGetMutualTrustList(mInterface, uidStr, 10,
                        pageNo, OpType, getApplicationContext());
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Raised before the request, so after page 1 is shown a pull-up asks for page 2.
                // It is not lowered if that page turns out empty.
                pageNo++;
                LogUtils.d("当前页", pageNo);
                RequestClass.BusinessGetMutualTrustList(mInterface, uidStr,
                        10, pageNo, OpType, getApplicationContext());


            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MutualTrustListActivity.this, BusinessStoreActivity.class);
                // The pull-to-refresh header takes position 0, so data row i sits at position i+1;
                // for example, position 1 reads list.get(0). Positions outside 1..list.size(),
                // such as the header or footer, are ignored.
                if (position < 1 || position > list.size()) {
                    return;
                }
                intent.putExtra("BID", list.get(position-1).get("UID"));
                startActivity(intent);
            }
        });
    }
    @Override
    public void operate(String position) {
        // position is the string the adapter hands over. It is passed unchanged to the cancel
        // request and to the report screen.
        showOperatePicker(this,position);

    }
    public void showOperatePicker(Context context,String position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("请选择操作");
        builder.setNegativeButton("取消", null);
        // Item index 0 leads to the cancel confirmation and index 1 to the report screen; the
        // switch below depends on this order.
        final String[] sizes = {"解除互信", "投诉"};
        builder.setItems(sizes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        new com.valsazo.qibangyilian.view.AlertDialog(MutualTrustListActivity.this)
                                .builder()
                                .setTitle("提示")
                                .setMsg("是否解除互信?")
                                .setPositiveButton("继续", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The loading dialog shown here is hidden in the
                                        // callback's BusinessCancleMutualTrust branch.
                                        UIHelper2.showDialogForLoading(MutualTrustListActivity.this,"加载中...",false);
                                        RequestClass.BusinessCancleMutualTrust(mInterface, uidStr, position, MutualTrustListActivity.this);

                                    }
                                })
                                .setNegativeButton("放弃", new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                    }
                                })
                                .show();
                        break;
                    case 1:
                        Intent intent = new Intent(MutualTrustListActivity.this, ReportActivity.class);
                        // The report screen receives the same position string as JId, with TypeId
                        // fixed to "1".
                        intent.putExtra("JId", position);
                        intent.putExtra("TypeId", "1");
                        startActivity(intent);
                        break;
                    default:
                        break;
                }
            }
        });
        builder.create().show();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    /**
     * 回调方法
     */
    private RequestInterface mInterface = new RequestInterface() {

        @Override
        public void onRequestSuccess(String result, String requestType) {
            try {
                //互信列表
                if (!requestType.equals("BusinessCancleMutualTrust")) {
                    LogUtils.d("互信列表", result);
                    // Stops the refresh indicator before parsing, so it also stops when parsing
                    // throws.
                    listView.onRefreshComplete();
                    JSONObject response = new JSONObject(result);
                    String ResultFlag = response.getString("ResultFlag");
                    DecimalFormat df1 = new DecimalFormat("0.00");
                    // Only ResultFlag "1" appends rows. Other flags leave the list as it was,
                    // although the adapter is still notified.
                    if(ResultFlag.equals("1")){
                        JSONArray jsonArray = response.getJSONArray("ResultData");
                        for(int i = 0;i<jsonArray.length();i++){
                            Map<String,String> map = new HashMap<>();
                            JSONObject jObject = jsonArray.getJSONObject(i);
                            // The header image path from the server gets a fixed host prefix added
                            // to make a full URL.
                            String BusinessHeaderImg = "http://images.example" + jObject.getString("BusinessHeaderImg");
                            String BusinessName = jObject.getString("BusinessName");
                            String PayDifference = jObject.getString("PayDifference");
                            String CreateTime = jObject.getString("CreateTime");
                            String MePayOrFriend = jObject.getString("MePayOrFriend");
                            String UID = jObject.getString("UID");
                            String UserName = jObject.getString("UserName");
                            map.put("imageUrl",BusinessHeaderImg);
                            // Business name, trust value and creation time are joined on three
                            // lines into the single text shown under "UserName".
                            map.put("UserName",BusinessName +"\n互信值:"+PayDifference+"\n"+CreateTime+"建立互信");
                            map.put("orderState",CreateTime);
                            map.put("MePayOrFriend",MePayOrFriend);
                            map.put("UID",UID);
                            map.put("buyNum",UserName);
                            list.add(map);
                        }

                        // An empty page means there is no more data, so the footer is shown and
                        // pull-up is disabled. Removing the footer before adding it keeps it from
                        // being attached twice.
                        if (jsonArray.length() == 0) {
                            mRefreshListView.removeFooterView(footView);
                            mRefreshListView.addFooterView(footView);
                            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else {
                            mRefreshListView.removeFooterView(footView);
                            listView.setMode(PullToRefreshBase.Mode.BOTH);
                        }

                    }
                    adapterEnd.notifyDataSetChanged();
                }else{
                    //取消互信
                    try {
                        // Hidden before parsing, so the dialog closes even if the response is
                        // malformed.
                        UIHelper2.hideDialogForLoading();
                        JSONObject response = new JSONObject(result);
                        String ResultFlag = response.getString("ResultFlag");
                        // Both flags show the server's ResultMsg as a toast.
                        if (ResultFlag.equals("1")) {
                            Toast.makeText(MutualTrustListActivity.this, response.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(MutualTrustListActivity.this, response.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } catch (JSONException e) {
                // A malformed response, or an entry missing a field, stops the loop. Rows added
                // before that point stay in the list, and a load-failure toast is shown.
                e.printStackTrace();
                adapterEnd.notifyDataSetChanged();
                Toast.makeText(MutualTrustListActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
            }
        }
    };
}
