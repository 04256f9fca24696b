/*
 * Lists the signed-in user's orders from GetUserNotCommantOrder, ten per page, in a
 * pull-to-refresh list. onCreate sends users without a uid to login and closes; otherwise it
 * builds the views, asks for page 1 and binds the list to the adapter. Pull-down, pull-up and two
 * event-bus messages all call the same request. A single response handler appends each order as a
 * map of strings, then adjusts the footer, the pull mode and the empty-state image. Clearing the
 * list and resetting pageNo before every page-1 request is what keeps a reload from duplicating
 * rows.
 */
package com.valsazo.qibangyilian.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.adapter.JYEndFaAdapter;
import com.valsazo.qibangyilian.api.SystemBar;
import com.valsazo.qibangyilian.tool.MessageEvent;
import com.valsazo.qibangyilian.tool.NumFormat;
import com.valsazo.qibangyilian.tool.NumTypeExchange;
import com.valsazo.qibangyilian.tool.RequestClass;
import com.valsazo.qibangyilian.tool.RequestInterface;
import com.valsazo.qibangyilian.tool.UIHelper2;
import com.valsazo.qibangyilian.ui.LoginActivity;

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

public class PingJiaActivity extends AppCompatActivity implements View.OnClickListener {

    private ListView mRefreshListView;
    /**
     * Page to request. It starts at 1, is reset to 1 on every full reload and is incremented by
     * pull-up; each request asks for 10 rows.
     */
    int pageNo = 1;
    /**
     * Backing data for adapterEnd. The response handler only ever appends to it, so every reload
     * clears it first.
     */
    List<Map<String, String>> list;
    JYEndFaAdapter adapterEnd;
    private PullToRefreshListView listView;
    private ImageView iv_back;
    private ImageView img_gone;
    private String uidStr;
    private View footView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ping_jia);

        SharedPreferences sp = getSharedPreferences("settings", Context.MODE_PRIVATE);
        uidStr = sp.getString("uid", "");
        pageNo = 1;

        // A missing or empty uid ends this screen after launching login, so the request, adapter
        // setup and event-bus registration below are skipped too.
        if (TextUtils.isEmpty(uidStr)) {
            Intent intent = new Intent(PingJiaActivity.this, LoginActivity.class);
            startActivity(intent);
            finish();
            // views are not initialized without a login
            return;
        } else {
            initView();
            initListener();
        }


        UIHelper2.showDialogForLoading(this, "加载中", false);
        RequestClass.GetUserNotCommantOrder(mInterface, uidStr, pageNo, 10, this);

        // The adapter receives the same list instance that the response handler fills, so
        // notifyDataSetChanged there is enough to show new rows. Assigning a new object to list
        // would break that link.
        adapterEnd = new JYEndFaAdapter(this, list, "3","0");
        listView.setAdapter(adapterEnd);

        EventBus.getDefault().register(this);
    }

    //主线程
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageEvent event) {
        // The messages "交易结束评价" and "删除订单成功" both trigger the same reload: the list is cleared and
        // page 1 is requested again. Any other message is ignored.
        String message = event.getMessage();
        if (message.equals("交易结束评价")){
            list.clear();
            pageNo = 1;
            UIHelper2.showDialogForLoading(this, "加载中", false);
            RequestClass.GetUserNotCommantOrder(mInterface, uidStr, pageNo, 10, PingJiaActivity.this);
        }
        if (message.equals("删除订单成功")){
            list.clear();
            pageNo = 1;
            UIHelper2.showDialogForLoading(this, "加载中", false);
            RequestClass.GetUserNotCommantOrder(mInterface, uidStr, pageNo, 10, PingJiaActivity.this);
        }
    }

    /**
     * Handles every page response. The dialog is closed and the refresh spinner stopped before
     * parsing, so both end even if the reply throws a JSONException. Rows from a failed parse are
     * partly lost: maps built before the failing field are already added, but notifyDataSetChanged
     * is skipped.
     */
    RequestInterface mInterface = new RequestInterface() {
        @Override
        public void onRequestSuccess(String result, String requestCode) {

            UIHelper2.hideDialogForLoading();
            try {
                listView.onRefreshComplete();
                JSONObject jsonObject = new JSONObject(result);
                String resultFlag = jsonObject.getString("ResultFlag");
                DecimalFormat df = new DecimalFormat("0.00");//格式化小数，不足的补0
                if (resultFlag.equals("1")) {
                    JSONArray array = jsonObject.getJSONArray("ResultData");
                    for (int i = 0; i < array.length(); i++) {
                        Map<String, String> map = new HashMap<String, String>();
                        JSONObject jsonObject2 = array.getJSONObject(i);
                        // Both image fields, GoodsZSImgs here and BusinessHeaderImg below, are
                        // prefixed with the same image host to form full URLs.
                        String imageUrl = "http://img.example" + jsonObject2.getString("GoodsZSImgs");
                        String goodsName = jsonObject2.getString("GoodsName");
                        String orderState = jsonObject2.getString("OrderState");
                        String models = jsonObject2.getString("GoodsModel");
                        String createTime = jsonObject2.getString("CreateTime");
                        String orderMoney = jsonObject2.getString("OrderMoney");
                        String buyNum = jsonObject2.getString("BuyNum");
                        String businessAllName = jsonObject2.getString("businessName");
                        String orderNumber = jsonObject2.getString("OrderNumber");
                        String orderId = jsonObject2.getString("OrderId");
                        String logourl = jsonObject2.getString("BusinessHeaderImg");
                        String GID = jsonObject2.getString("sjid");
                        String logo = "http://img.example" + logourl;
                        String DeliverGoods = jsonObject2.getString("DeliverGoods");
                        String youfei = jsonObject2.getString("youfei");
                        String danjia = jsonObject2.getString("danjia");
                        String IsDiscuss = jsonObject2.getString("IsDiscuss");
                        String GoodsTypeNum = jsonObject2.getString("GoodsTypeNum");

                        // An empty youfei is stored as "0"; no other field gets this treatment.
                        if (youfei.equals("")){
                            youfei = "0";
                        }

                        String PayRMB = jsonObject2.getString("PayRMB");
                        String PayMaFee = jsonObject2.getString("PayMaFee");
                        float PayRMB1 = NumTypeExchange.StringToFload(PayRMB);
                        float PayMaFee1 = NumTypeExchange.StringToFload(PayMaFee);
                        // The displayed total adds PayRMB and PayMaFee as floats and formats the
                        // sum to two places. For example, "12.5" and "0.3" give "12.80".
                        float PayTotalMoney = PayRMB1 + PayMaFee1;
                        String PayTotalMoney1 = df.format(PayTotalMoney);

                        String PayMa = jsonObject2.getString("PayMa");

                        map.put("logourl", logo);
                        map.put("DeliverGoods", DeliverGoods);
                        map.put("imageUrl", imageUrl);
                        map.put("goodsName", goodsName);
                        map.put("orderState", orderState);
                        map.put("models", models);
                        map.put("createTime", createTime);
                        map.put("orderMoney", orderMoney);
                        map.put("buyNum", buyNum);
                        map.put("businessAllName", businessAllName);
                        map.put("orderNumber", orderNumber);
                        map.put("orderId", orderId);
                        map.put("GID", GID);
                        map.put("youfei", youfei);
                        map.put("danjia", NumFormat.StringToFormat(danjia));

                        map.put("IsDiscuss",IsDiscuss);
                        map.put("GoodsTypeNum",GoodsTypeNum);

                        map.put("allCustomerMoney", PayTotalMoney1);
                        map.put("allCustomerMa", NumFormat.StringToFormat(PayMa));
                        map.put("customerMaFee", jsonObject2.getString("PayMaFee"));
                        map.put("ConsumerNumber", jsonObject2.getString("ConsumerNumber"));

                        map.put("CourponEDu", NumFormat.StringToFormat(jsonObject2.getString("CourponEDu")));
                        // These keys get fixed values rather than reply data: empty strings, plus
                        // IsCanDiscuss set to "1" for every row on this screen.
                        map.put("backMaRate", "");
                        map.put("HelpBuyMaxBackMaRate", "");
                        map.put("UserHelpPayType", "");
                        map.put("IsHelpBuy", "");
                        map.put("UserHelpPay", "");
                        map.put("customerMa", "");
                        map.put("customerMoneyFee", "");
                        map.put("customerMoney", "");
                        map.put("IsCanDiscuss", "1");
                        list.add(map);
                    }
                    adapterEnd.notifyDataSetChanged();
                    if (array.length() == 0) {//array.length() == 0 表示没数据了
                        // An empty page removes and then re-adds the footer, so it appears only
                        // once however many empty pages arrive, and pull-up is switched off.
                        // pageNo stays at the empty page's number until a pull-down resets it.
                        mRefreshListView.removeFooterView(footView);
                        mRefreshListView.addFooterView(footView);
                        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);//只能下拉
                    } else {//还有数据
                        // A non-empty page removes the footer and turns pull-up back on.
                        mRefreshListView.removeFooterView(footView);
                        listView.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                } else {
                    listView.onRefreshComplete();
                }

                // The empty-state check looks at the whole accumulated list, not this page. A
                // later empty page therefore keeps earlier rows visible, while a fresh load that
                // brings nothing, or whose ResultFlag is not "1", shows the placeholder image.
                if (list.size() == 0) {
                    img_gone.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                } else {
                    img_gone.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    private void initListener() {
        iv_back.setOnClickListener(this);
    }

    /**
     * Creates list, listView and mRefreshListView, which the request and adapter code in onCreate
     * rely on, so it must run first. The footer view is inflated once here and reused by the
     * response handler.
     */
    private void initView() {
        SystemBar.initSystemBar(PingJiaActivity.this);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        img_gone = (ImageView) findViewById(R.id.img_gone);
        list = new ArrayList<Map<String, String>>();
        listView = (PullToRefreshListView) findViewById(R.id.pull_refresh_listview);
        footView = View.inflate(this, R.layout.listview_footview, null);//初始化脚布局
        mRefreshListView = listView.getRefreshableView();
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        // Pull-down clears the list and fetches page 1 again. Pull-up fetches the next page and
        // appends it, and relies on the handler to switch pull-up off once a page comes back
        // empty.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                //下拉刷新（从第一页刷新）
                list.clear();
                pageNo = 1;//设置页码为1
                UIHelper2.showDialogForLoading(PingJiaActivity.this, "加载中", false);
                RequestClass.GetUserNotCommantOrder(mInterface, uidStr, pageNo, 10, PingJiaActivity.this);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                //上拉加载更多
                pageNo++;
                UIHelper2.showDialogForLoading(PingJiaActivity.this, "加载中", false);
                RequestClass.GetUserNotCommantOrder(mInterface, uidStr, pageNo, 10, PingJiaActivity.this);
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View view) {
        // Only the back arrow is routed here, and it simply closes the screen.
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
