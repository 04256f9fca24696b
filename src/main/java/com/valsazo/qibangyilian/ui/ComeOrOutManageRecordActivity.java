/*
 * Lists stock-in and stock-out records for the item whose id arrives in the "GID" extra, with
 * pull-to-refresh paging of 10 rows per request. onCreate builds the views and requests page 1.
 * Pull-down clears the list and reloads from page 1, pull-up requests the next page, and every
 * request first shows a blocking loading dialog. mInterface hides that dialog and turns each
 * record into a one-line row for ShenQingAdapter. It also adjusts the end-of-list footer and pull
 * modes, and swaps between the list and an empty-state image. onDestroy hides any open dialog and
 * unregisters from EventBus, whose matching message finishes the screen.
 */
package com.valsazo.qibangyilian.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.LogUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.adapter.ShenQingAdapter;
import com.valsazo.qibangyilian.api.SystemBar;
import com.valsazo.qibangyilian.tool.MessageEvent;
import com.valsazo.qibangyilian.tool.RequestClass;
import com.valsazo.qibangyilian.tool.RequestInterface;
import com.valsazo.qibangyilian.tool.UIHelper2;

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

//                          入库   出库管理  记录
public class ComeOrOutManageRecordActivity extends AppCompatActivity implements View.OnClickListener {
    TextView tittle_name,emptyTxt,tv_order_type;
    /**
     * Empty-state image, shown instead of the list whenever mlist holds no rows after a response.
     */
    private ImageView img_gone;
    // 列表
    private PullToRefreshListView listView;
    private ListView mRefreshListView;
    private View footView;
    /**
     * 1-based page index shared by both pull listeners, the toggle, and the error rollback in the
     * callback.
     */
    int pageNo = 1;
    private ShenQingAdapter adapter;
    private List<Map<String, String>> mlist;
    private String OrderType="0"; //0 全部  1分期
    DecimalFormat df = new DecimalFormat("0.00");
    private String merchantId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_pay_order);      //下拉刷新  页面
        initView();
        UIHelper2.showDialogForLoading(ComeOrOutManageRecordActivity.this, "加载中...", false);
        // Requests page 1 with the merchantId set in initView, which must therefore run first.
        RequestClass.YiYiShopGoodsComeOrOutRecord(mInterface, merchantId ,pageNo, 10, ComeOrOutManageRecordActivity.this);
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageEvent event) {
        //返回首页
        if(event.getMessage().equals("返回首页")){
            finish();
        }
    }

    private void initView() {
        SystemBar.initSystemBar(this);
        ImageView back = (ImageView) findViewById(R.id.back);
        tittle_name = (TextView) findViewById(R.id.tv_name);
        emptyTxt = (TextView) findViewById(R.id.empty);
        tv_order_type = (TextView) findViewById(R.id.tv_order_type);
        tv_order_type.setVisibility(View.GONE);
        img_gone = (ImageView) findViewById(R.id.img_gone);
        // 获取意图是  商品的id
        merchantId =getIntent().getStringExtra("GID");
        LogUtils.d("商品id",merchantId);
        mlist = new ArrayList<>();
        // Without an id, the login screen is opened, but this activity keeps running and onCreate
        // still sends its first request.
        if(null == merchantId){
            startActivity(new Intent(ComeOrOutManageRecordActivity.this, LoginActivity.class));
        }
//---------------------下拉刷新布局--------------------------------------------------------------------
        listView = (PullToRefreshListView) findViewById(R.id.pull_refresh_listview);
        footView = View.inflate(ComeOrOutManageRecordActivity.this, R.layout.listview_footview, null);          //展位图
        mRefreshListView = listView.getRefreshableView();           //得到listview
        // The adapter holds mlist by reference, so later addAll and clear calls only need
        // notifyDataSetChanged.
        adapter = new ShenQingAdapter(ComeOrOutManageRecordActivity.this,mlist ,"0");
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {//刷新和加载
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Clearing and notifying before the request empties the screen at once instead of
                // waiting for the response.
                mlist.clear();
                adapter.notifyDataSetChanged();
                pageNo = 1;
                UIHelper2.showDialogForLoading(ComeOrOutManageRecordActivity.this, "加载中...", false);
                // Passes the application context, while onCreate and the toggle pass the activity.
                RequestClass.YiYiShopGoodsComeOrOutRecord(mInterface, merchantId ,pageNo, 10, getApplicationContext());
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Advanced before the response arrives; the JSON error path in the callback steps
                // it back.
                pageNo++;
                UIHelper2.showDialogForLoading(ComeOrOutManageRecordActivity.this, "加载中...", false);
                RequestClass.YiYiShopGoodsComeOrOutRecord(mInterface,  merchantId , pageNo, 10,getApplicationContext());
            }
        });
        back.setOnClickListener(this);
        tv_order_type.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back://返回
                ComeOrOutManageRecordActivity.this.finish();
                break;
            case R.id.tv_order_type://切换  全部  分期
                // Resets data and paging to page 1, then flips the label between two values
                // together with OrderType.
                mlist.clear();
                pageNo = 1;
                String numm = tv_order_type.getText().toString();
                if("全部".equals(numm)){
                    this.OrderType="1";
                    tv_order_type.setText("分期");
                }else{
                    this.OrderType="0";
                    tv_order_type.setText("全部");
                }
                UIHelper2.showDialogForLoading(ComeOrOutManageRecordActivity.this, "加载中...", false);
                RequestClass.YiYiShopGoodsComeOrOutRecord(mInterface, merchantId ,pageNo, 10, ComeOrOutManageRecordActivity.this);
                // Pull-up stays off until a non-empty response sets BOTH again.
                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                break;
        }
    }
    //*****************************网络请求回调处理*******************************************************************************
    RequestInterface mInterface = new RequestInterface() {
        @Override
        public void onRequestSuccess(String res, String method) {
            LogUtils.d("自由支付", res);
            //入库   出库管理  记录
            if (method.equals("YiYiShopGoodsComeOrOutRecord")) {
                UIHelper2.hideDialogForLoading();
                tittle_name.setText("记录");
                try {
                    listView.onRefreshComplete();
                    JSONObject obj = new JSONObject(res);
                    String ssss = obj.getString("ResultFlag");
                    if (ssss.equals("1")) {
                        JSONArray jsonArray = obj.getJSONArray("ResultData");
                        // Rows collect in a local list and join mlist only after the whole array
                        // parses, so a JSONException partway through adds none of that page.
                        List<Map<String, String>> rows = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jb= jsonArray.getJSONObject(i);
                            Map<String, String> map = new HashMap<>();
                            String describe = jb.getString("Describe");
                            String creatTime = jb.getString("CreateTime");
                            // Each row has a single "UserName" key holding description and time on
                            // two lines, e.g. Describe "A" and CreateTime "B" give "A\nB".
                            map.put("UserName", describe+"\n"+creatTime);
                            rows.add(map);
                        }
                        mlist.addAll(rows);
                        adapter.notifyDataSetChanged();
                        // An empty page removes and re-adds the footer so it shows once, and
                        // disables pull-up.
                        if (jsonArray.length() == 0) {
                            mRefreshListView.removeFooterView(footView);
                            mRefreshListView.addFooterView(footView);
                            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else {
                            mRefreshListView.removeFooterView(footView);
                            listView.setMode(PullToRefreshBase.Mode.BOTH);
                        }
                    } else {
                        // For a flag other than "1", mlist is left as is, but the empty-state
                        // check below still runs.
                        adapter.notifyDataSetChanged();
                    }
                    // e.g. an empty first page leaves size 0, so the image is shown and the list
                    // hidden.
                    if (mlist.size() == 0){
                        img_gone.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    }else{
                        img_gone.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Steps the counter back so the next pull-up asks for the failed page again,
                    // e.g. page 3 fails, pageNo becomes 2, and the next pull-up requests 3; page 1
                    // never drops to 0.
                    if (pageNo > 1) {
                        pageNo--;
                    }
                    adapter.notifyDataSetChanged();
                    img_gone.setVisibility(mlist.size() == 0 ? View.VISIBLE : View.GONE);
                    listView.setVisibility(mlist.size() == 0 ? View.GONE : View.VISIBLE);
                }
            }
        }
    };
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes a loading dialog that is still open because its response has not arrived.
        UIHelper2.hideDialogForLoading();
        EventBus.getDefault().unregister(this);
    }
}
