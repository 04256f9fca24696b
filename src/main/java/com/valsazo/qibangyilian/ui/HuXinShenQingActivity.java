/*
 * Shows a paged list whose mode is chosen by the "type" extra. "0" lists the merchant's
 * mutual-trust applications, received or sent, switched through tv_order_type. Any other value
 * lists experience-business entries and also loads an agreement text that is handed to
 * ApplyForMutualTrustActivity. Every request goes through RequestClass with the shared mInterface
 * callback, which dispatches on the tag, appends rows to mlist and toggles between the empty image
 * and the list. The pageNo and mlist fields hold the paging state. The activity also closes itself
 * on an EventBus "返回首页" message, registering in onCreate and unregistering in onDestroy.
 */
package com.valsazo.qibangyilian.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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

public class HuXinShenQingActivity extends AppCompatActivity implements View.OnClickListener, ShenQingAdapter.OperateInterface {

    TextView emptyTxt;
    private PullToRefreshListView listView;
    TextView tittle_name;
    TextView tv_order_type;

    //添加空尾布局
    private View footView;
    private ListView mRefreshListView;
    private ShenQingAdapter adapter;

    private String merchantId;
    /**
     * Rows for type "0" carry the keys Id, SJID, UserName (a composed multi-line text) and
     * imageUrl; other rows carry Id, UserName and CreateTime. The same list instance is handed to
     * every new adapter, so clearing it and calling notifyDataSetChanged updates whichever adapter
     * is current.
     */
    private List<Map<String, String>> mlist;
    /**
     * Must not be null: equals is called on it directly in onCreate, the refresh handlers and
     * onClick, so a missing extra throws NullPointerException.
     */
    private String type;

    /**
     * 1-based page index. Every request uses a fixed page size of 10.
     */
    int pageNo = 1;
    private ImageView img_gone;

    /**
     * The "1" default is overwritten in initView by the Intent extra and becomes null if that
     * extra is missing. In onClick, "1" pairs with the "收到" label and "2" with "发出".
     */
    private String OrderType="1";
    /**
     * Filled only by a successful GetAgreement reply; until then both this and title are null when
     * passed as extras.
     */
    private String PartnerAgreementContent;
    private String title;

    DecimalFormat df = new DecimalFormat("0.00");
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_pay_order);
        type = getIntent().getStringExtra("type");
        initView();
        //请求网络数据
        UIHelper2.showDialogForLoading(this, "加载中...", false);

        // BusinessGetMutualTrustApplyList takes (size 10, page), while
        // AgentHeHuoRenGetExperienceBusinessList takes (page, size 10), so the two calls differ in
        // argument order.
        if (type.equals("0")) {
            tv_order_type.setText("收到");
            RequestClass.BusinessGetMutualTrustApplyList(mInterface, merchantId, 10, pageNo, OrderType, this);
        } else {
            tv_order_type.setText("体验商户开通");
            //申请文本内容
            RequestClass.GetAgreement(mInterface,"2",this);
            // The agreement and the first list page are requested back to back. Both replies hide
            // the loading dialog, so whichever arrives first closes it.
            RequestClass.AgentHeHuoRenGetExperienceBusinessList(mInterface, merchantId, pageNo, 10, this);
        }

        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageEvent messageEvent) {
        if (messageEvent.getMessage().equals("返回首页")) {
            finish();
        }
    }

    private void initView() {
        //沉浸式状态栏
        SystemBar.initSystemBar(this);

        ImageView back = findViewById(R.id.back);
        tittle_name = findViewById(R.id.tv_name);
        emptyTxt = findViewById(R.id.empty);
        tv_order_type = (TextView) findViewById(R.id.tv_order_type);
        img_gone = (ImageView) findViewById(R.id.img_gone);
        //读取data
        SharedPreferences spf = getSharedPreferences("settings", MODE_PRIVATE);
        merchantId = spf.getString("uid", "");
        mlist = new ArrayList<>();
        // The login screen is started, but this activity stays open, and the requests in onCreate
        // still run with an empty merchantId.
        if (merchantId == null || merchantId.isEmpty()) {
            Intent i = new Intent(this, LoginActivity.class);
            startActivity(i);
        }

        OrderType=getIntent().getStringExtra("OrderType");


        listView = (PullToRefreshListView) findViewById(R.id.pull_refresh_listview);

        //添加空尾布局
        footView = View.inflate(this, R.layout.listview_footview, null);

        // This is the inner ListView of the pull-to-refresh widget; the end-of-list footer is
        // added to and removed from it directly.
        mRefreshListView = listView.getRefreshableView();

        adapter = new ShenQingAdapter(this, mlist,OrderType);
        // BOTH enables pull-down (reload) and pull-up (next page). The callbacks drop to
        // PULL_FROM_START once a page comes back empty, which stops further paging until a
        // non-empty page arrives.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        
        adapter.setOperateInterface(this);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                //从第一页重新加载
                mlist.clear();
                // The rows are cleared and the adapter is notified before the request, so stale
                // rows vanish while page 1 loads.
                adapter.notifyDataSetChanged();
                pageNo = 1;
                UIHelper2.showDialogForLoading(HuXinShenQingActivity.this, "加载中...", false);
                if (type.equals("0")) {
                    RequestClass.BusinessGetMutualTrustApplyList(mInterface, merchantId, 10, pageNo, OrderType, HuXinShenQingActivity.this);
                } else {
                    RequestClass.AgentHeHuoRenGetExperienceBusinessList(mInterface, merchantId, pageNo, 10, HuXinShenQingActivity.this);
                }

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                //加载下一页
                pageNo++;
                // Example: after the initial load, pageNo is 1, so the first pull-up asks for page
                // 2 and the reply appends its rows to mlist.
                LogUtils.d("页数", pageNo);
                UIHelper2.showDialogForLoading(HuXinShenQingActivity.this, "加载中...", false);
                if (type.equals("0")) {
                    RequestClass.BusinessGetMutualTrustApplyList(mInterface, merchantId, 10, pageNo, OrderType, HuXinShenQingActivity.this);
                } else {
                    RequestClass.AgentHeHuoRenGetExperienceBusinessList(mInterface, merchantId, pageNo, 10, HuXinShenQingActivity.this);
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                //跳转商家详情
                if (i - 1 < 0 || i - 1 >= mlist.size()) {
                    // The position counts the pull-to-refresh header row, so row index is i - 1 (i
                    // = 1 maps to mlist.get(0)). Header and footer positions fall outside the
                    // range and are ignored.
                    return;
                }
                Intent intent = new Intent(HuXinShenQingActivity.this, BusinessStoreActivity.class);
                intent.putExtra("BID", mlist.get(i - 1).get("SJID"));
                startActivity(intent);
            }
        });

        back.setOnClickListener(this);
        tv_order_type.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tv_order_type:
                // Only type "0" resets the paging here. For other types the label reads "体验商户开通",
                // so the click falls through to the final branch and opens the agreement screen.
                if (type.equals("0")) {
                    mlist.clear();
                    pageNo = 1;
                }
                // The label text itself is the toggle state: "收到" switches to sent ("2"), and "发出"
                // switches back to received ("1").
                if ("收到".equals(tv_order_type.getText().toString())) {

                    OrderType="2";
                    tv_order_type.setText("发出");
                    // A new adapter is built because ShenQingAdapter receives OrderType at
                    // construction; it still wraps the same mlist.
                    adapter = new ShenQingAdapter(this, mlist,OrderType);
                    listView.setAdapter(adapter);
                    UIHelper2.showDialogForLoading(HuXinShenQingActivity.this, "加载中...", false);
                    RequestClass.BusinessGetMutualTrustApplyList(mInterface, merchantId, 10, pageNo, OrderType, HuXinShenQingActivity.this);
                    // Paging up is switched off until the reply arrives; a non-empty page sets the
                    // mode back to BOTH.
                    listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else if ("发出".equals(tv_order_type.getText().toString())) {
                    OrderType="1";
                    tv_order_type.setText("收到");
                    adapter = new ShenQingAdapter(this, mlist,OrderType);
                    listView.setAdapter(adapter);
                    UIHelper2.showDialogForLoading(HuXinShenQingActivity.this, "加载中...", false);
                    RequestClass.BusinessGetMutualTrustApplyList(mInterface, merchantId, 10, pageNo, OrderType, HuXinShenQingActivity.this);
                    listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    Intent intent = new Intent(this, ApplyForMutualTrustActivity.class);
                    intent.putExtra("PartnerAgreementContent", PartnerAgreementContent);
                    intent.putExtra("title", title);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * One callback serves all four requests and branches on the tag each RequestClass call
     * reports. The list branches append to mlist rather than replace it, so callers clear mlist
     * first when reloading page 1.
     */
    RequestInterface mInterface = new RequestInterface() {
        @Override
        public void onRequestSuccess(String result, String tag) {
            LogUtils.d("自由支付", result);
            if (tag.equals("BusinessGetMutualTrustApplyList")) {
                UIHelper2.hideDialogForLoading();
                tittle_name.setText("互信申请审核");
                try {
                    // Called before parsing, so the refresh spinner stops even when the JSON is
                    // bad.
                    listView.onRefreshComplete();
                    JSONObject object = new JSONObject(result);
                    String flag = object.getString("ResultFlag");
                    if (flag.equals("1")) {
                        JSONArray ResultData = object.getJSONArray("ResultData");
                        for (int i = 0; i < ResultData.length(); i++) {
                            Map<String, String> map = new HashMap<>();
                            JSONObject DataList = ResultData.getJSONObject(i);
                            //商家名称
                            String UserName = DataList.getString("UserName");
                            //商家累计收码
                            String AllShouMa = DataList.getString("AllShouMa");
                            //现有产品数
                            String GoodsNum = DataList.getString("GoodsNum");
                            //库存价值
                            String GoodsStocksMa = DataList.getString("GoodsStocksMa");
                            //申请时间
                            String CreateTime = DataList.getString("CreateTime");
                            // Example: UserName "A", AllShouMa "5", GoodsNum "3", GoodsStocksMa
                            // "12" and CreateTime "T" give "A\n该商家已收码5M,现有产品3件,库存价值12M\n申请时间:T".
                            // This text is stored under the UserName key.
                            String name = UserName + "\n该商家已收码"+AllShouMa+"M,现有产品" + GoodsNum + "件,库存价值"+GoodsStocksMa + "M\n"+"申请时间:"+CreateTime;
                            //图片
                            String BusinessImg = DataList.getString("BusinessImg");
                            String AuditorTime = DataList.getString("CreateTime");
                            String SJID = DataList.getString("SJID");
                            String Id = DataList.getString("Id");
                            map.put("Id", Id);
                            map.put("SJID", SJID);
                            map.put("UserName", name);
                            map.put("imageUrl", BusinessImg);
                            mlist.add(map);
                        }
                        adapter.notifyDataSetChanged();
                        // An empty page marks the end of the list. The footer is removed before it
                        // is added so it appears only once, and pull-up is disabled.
                        if (ResultData.length() == 0) {
                            mRefreshListView.removeFooterView(footView);
                            mRefreshListView.addFooterView(footView);
                            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else {
                            mRefreshListView.removeFooterView(footView);
                            listView.setMode(PullToRefreshBase.Mode.BOTH);
                        }
                    } else {
                        // A non-"1" flag leaves the rows already loaded in place.
                        adapter.notifyDataSetChanged();
                    }
                    // The check uses the whole accumulated list, not just this page, so an empty
                    // later page keeps the earlier rows visible.
                    if (mlist.size() == 0) {
                        img_gone.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    } else {
                        img_gone.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (tag.equals("BusinessExamineMutualTrust")) {
                try {
                    JSONObject object = new JSONObject(result);
                    String flag = object.getString("ResultFlag");
                    // After approve or reject, the list is cleared and reloaded from page 1
                    // without a loading dialog.
                    if (flag.equals("1")) {
                        //刷新
                        mlist.clear();
                        adapter.notifyDataSetChanged();
                        pageNo = 1;
                        RequestClass.BusinessGetMutualTrustApplyList(mInterface, merchantId, 10, pageNo, OrderType, getApplicationContext());
                    }
                    // ResultMsg is toasted for both success and failure. If the key is missing,
                    // the JSONException skips the toast.
                    String ResultMsg = object.getString("ResultMsg");
                    Toast.makeText(getApplicationContext(), ResultMsg, Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (tag.equals("AgentHeHuoRenGetExperienceBusinessList")) {
                UIHelper2.hideDialogForLoading();
                tittle_name.setText("开通体验商户");
                try {
                    listView.onRefreshComplete();
                    JSONObject object = new JSONObject(result);
                    String flag = object.getString("ResultFlag");
                    if (flag.equals("1")) {
                        JSONArray ResultData = object.getJSONArray("ResultData");
                        for (int i = 0; i < ResultData.length(); i++) {
                            Map<String, String> map = new HashMap<>();
                            JSONObject DataList = ResultData.getJSONObject(i);
                            //商家名称
                            String UserName = DataList.getString("UserName");
                            // These rows keep the raw name and creation time separately, with no
                            // image or SJID.
                            String CreateTime = DataList.getString("CreateTime");
                            String Id = DataList.getString("Id");
                            map.put("Id", Id);
                            map.put("UserName", UserName);
                            map.put("CreateTime", CreateTime);
                            mlist.add(map);
                        }
                        adapter.notifyDataSetChanged();
                        if (ResultData.length() == 0) {
                            mRefreshListView.removeFooterView(footView);
                            mRefreshListView.addFooterView(footView);
                            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else {
                            mRefreshListView.removeFooterView(footView);
                            listView.setMode(PullToRefreshBase.Mode.BOTH);
                        }
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                    if (mlist.size() == 0) {
                        img_gone.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    } else {
                        img_gone.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (tag.equals("GetAgreement")){
                UIHelper2.hideDialogForLoading();
                tittle_name.setText("开通体验商户");
                try {
                    UIHelper2.hideDialogForLoading();
                    LogUtils.d("协议", result);
                    JSONObject object = new JSONObject(result);
                    String flag = object.getString("ResultFlag");

                    // Content and title are kept for onClick, which passes them to
                    // ApplyForMutualTrustActivity.
                    if (flag.equals("1")) {
                        JSONObject ResultData = object.getJSONObject("ResultData");
                        PartnerAgreementContent = ResultData.getString("Content");
                        title = ResultData.getString("title");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a loading dialog that may still be showing if the screen closes while a
        // request is outstanding.
        UIHelper2.hideDialogForLoading();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void operate(String id) {
        // The adapter reports a row's id, which becomes the target of the approve/reject request.
        showOperatePicker(this, id);
    }

    /**
     * 展示商家审核
     *
     * @param context
     */
    public void showOperatePicker(Context context, String position) {
        // The position parameter holds the id from operate(). Item 0 sends "1" and item 1 sends
        // "2" to BusinessExamineMutualTrust, and Cancel sends nothing. The reply returns to
        // mInterface under the "BusinessExamineMutualTrust" tag.
        AlertDialog.Builder bottomDialog = new AlertDialog.Builder(context);
        bottomDialog.setTitle("请选择操作");
        bottomDialog.setNegativeButton("取消", null);
        bottomDialog.setItems(new String[]{"通过", "拒绝"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                switch (i) {
                    case 0:
                        RequestClass.BusinessExamineMutualTrust(mInterface, position, "1", HuXinShenQingActivity.this);
                        break;
                    case 1:
                        RequestClass.BusinessExamineMutualTrust(mInterface, position, "2", HuXinShenQingActivity.this);
                        break;
                }
            }
        });
        AlertDialog ad = bottomDialog.create();
        ad.show();
    }
}
