/*
 * Shows a paginated list of free-payment orders for the user id stored in the "settings"
 * preferences, loading ten orders per page through RequestClass and parsing every reply in the
 * single mInterface callback. The "type" extra picks GetMyFreeOrderList ("0") or FreePayOrderList
 * (any other value) for each page request. The callback branches on the returned method name,
 * builds FreePayOrder rows into mlist, and the adapter shows them. Pull-down and the order-type
 * button reset pageNo to 1 and clear mlist before reloading, while pull-up appends the next page.
 * A row's action opens a picker that sends UserDelayOrderDeal and, on success, reloads page 1.
 */
package com.valsazo.qibangyilian.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.adapter.FreePayOrderNewAdapter;
import com.valsazo.qibangyilian.api.SystemBar;
import com.valsazo.qibangyilian.model.FreePayOrder;
import com.valsazo.qibangyilian.tool.MessageEvent;
import com.valsazo.qibangyilian.tool.NumTypeExchange;
import com.valsazo.qibangyilian.tool.RequestClass;
import com.valsazo.qibangyilian.tool.RequestInterface;
import com.valsazo.qibangyilian.tool.UIHelper2;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FreePayOrderActivity extends AppCompatActivity implements View.OnClickListener, FreePayOrderNewAdapter.OperateInterface {

    TextView tittle_name;
    /**
     * 1-based page index sent with every list request; reset to 1 on pull-down, on a filter change
     * and after a successful order action, and incremented before each pull-up request.
     */
    int pageNo = 1;
    private ListView mRefreshListView;
    /**
     * Footer inflated once and attached only while the last loaded page was empty, marking the end
     * of the list.
     */
    private View footView;
    /**
     * Intent extra "type": "0" routes list requests to GetMyFreeOrderList and any other value to
     * FreePayOrderList; it is also handed to the adapter.
     */
    private String type;
    private String merchantId;
    /**
     * Backing list shared with the adapter by reference; responses append to it and resets clear
     * it in place, so the adapter has to be notified after changes.
     */
    private List<FreePayOrder> mlist;
    private PullToRefreshListView listView;
    private FreePayOrderNewAdapter adapter;
    TextView emptyTxt;
    TextView tv_order_type;
    /**
     * Filter code sent with each list request; the button cycle pairs the label 全部 with "0", 未确认
     * with "2" and 分期 with "1".
     */
    private String OrderType = "0";
    /**
     * Two-decimal pattern for amounts in the payment detail, e.g. 3 formats as "3.00" and 2.5 as
     * "2.50".
     */
    DecimalFormat df = new DecimalFormat("0.00");
    /**
     * Shown in place of the list whenever mlist is empty after a list response.
     */
    private ImageView img_gone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_pay_order);
        // The launching intent must carry a "type" extra, because it is dereferenced with equals
        // here and on every later request.
        type = getIntent().getStringExtra("type");
        initView();
        // The loading dialog opened here is closed by the list branches of mInterface when the
        // reply arrives.
        UIHelper2.showDialogForLoading(FreePayOrderActivity.this, "加载中...", false);
        if(type.equals("0")){
            RequestClass.GetMyFreeOrderList(mInterface, merchantId, pageNo,10,OrderType,FreePayOrderActivity.this);
        }else {
            RequestClass.FreePayOrderList(mInterface, merchantId, pageNo,10,OrderType,FreePayOrderActivity.this);
        }
        // Paired with the unregister in onDestroy so the bus keeps no reference to a finished
        // activity.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageEvent messageEvent) {
        // Any code that posts a MessageEvent with "返回首页" closes this screen as well.
        if (messageEvent.getMessage().equals("返回首页")) {
            finish();
        }
    }

    @Override
    public void operate(int position) {
        showOperatePicker(FreePayOrderActivity.this,position);
    }

    /**
     * 选择操作
     *
     * @param context
     * @param position
     */
    public void showOperatePicker(final Context context, final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("请选择操作");
        builder.setNegativeButton("取消", null);
        // The item index maps to the action code sent to UserDelayOrderDeal: item 0 (确认收货) sends
        // "2" and item 1 (延长到货) sends "1".
        String[] s = new String[2];
        s[0] = "确认收货";
        s[1] = "延长到货";
        builder.setItems(s, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0://确认收货
                        // The order is read from mlist when the item is tapped, not when the
                        // dialog opened; the reply arrives in mInterface under
                        // "UserDelayOrderDeal".
                        RequestClass.UserDelayOrderDeal(mInterface, mlist.get(position).getOrderNumber(),"2",context);
                        break;
                    case 1:
                        RequestClass.UserDelayOrderDeal(mInterface, mlist.get(position).getOrderNumber(),"1",context);
                        break;
                }
            }
        });
        builder.create().show();
    }

    private void initView() {
        SystemBar.initSystemBar(this);
        ImageView backImg = (ImageView) findViewById(R.id.back);
        tittle_name = (TextView) findViewById(R.id.tv_name);
        emptyTxt = (TextView)findViewById(R.id.empty);
        tv_order_type = (TextView)findViewById(R.id.tv_order_type);
        img_gone = findViewById(R.id.img_gone);
        //获取merchantId
        SharedPreferences sp = getSharedPreferences("settings", Activity.MODE_PRIVATE);
        // An empty uid means no logged-in user. The login screen is started, but this activity
        // keeps initialising and still issues its first request with the empty id.
        merchantId = sp.getString("uid", "");
        listView = findViewById(R.id.pull_refresh_listview);
        mlist = new ArrayList<FreePayOrder>();
        if (merchantId == null || merchantId.isEmpty()) {
            startActivity(new Intent(FreePayOrderActivity.this, LoginActivity.class));
        }
        // Inflated without a parent so it can later be attached to the inner ListView as a footer.
        footView = View.inflate(FreePayOrderActivity.this, R.layout.listview_footview, null);
        mRefreshListView = listView.getRefreshableView();
        adapter = new FreePayOrderNewAdapter(FreePayOrderActivity.this, mlist,type);
        adapter.setOperateInterface(this);
        // BOTH enables pull-down refresh and pull-up paging. Responses switch to PULL_FROM_START
        // once a page comes back empty, which stops further paging.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Clearing before the request means the new first page replaces, rather than
                // duplicates, what was shown.
                mlist.clear();
                adapter.notifyDataSetChanged();
                pageNo = 1;
                UIHelper2.showDialogForLoading(FreePayOrderActivity.this, "加载中...", false);
                if(type.equals("0")){
                    RequestClass.GetMyFreeOrderList(mInterface, merchantId,pageNo, 10, OrderType,FreePayOrderActivity.this);
                }else {
                    RequestClass.FreePayOrderList(mInterface, merchantId,pageNo, 10,OrderType, FreePayOrderActivity.this);
                }
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Incremented before the request, and results are appended to mlist; e.g. after
                // pages 1 and 2 of ten rows each, mlist holds 20 orders.
                pageNo += 1;
                UIHelper2.showDialogForLoading(FreePayOrderActivity.this, "加载中...", false);
                if(type.equals("0")){
                    RequestClass.GetMyFreeOrderList(mInterface, merchantId, pageNo, 10, OrderType,FreePayOrderActivity.this);
                }else {
                    RequestClass.FreePayOrderList(mInterface, merchantId, pageNo, 10,OrderType, FreePayOrderActivity.this);
                }
            }
        });
        backImg.setOnClickListener(this);
        tv_order_type.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tv_order_type:{
                mlist.clear();
                adapter.notifyDataSetChanged();
                pageNo = 1;
                // Each tap advances the label cycle 全部 → 未确认 → 分期 → 全部 and reloads page 1 with the
                // matching OrderType. A label outside these three leaves OrderType unchanged but
                // still reloads.
                if("全部".equals(tv_order_type.getText().toString())){
                    OrderType = "2";
                    tv_order_type.setText("未确认");
                }else if("分期".equals(tv_order_type.getText().toString())){
                    OrderType = "0";
                    tv_order_type.setText("全部");
                }else if("未确认".equals(tv_order_type.getText().toString())){
                    OrderType = "1";
                    tv_order_type.setText("分期");
                }
                if(type.equals("0")){
                    LogUtils.d("订单类型",OrderType);
                    UIHelper2.showDialogForLoading(this, "加载中...", false);
                    RequestClass.GetMyFreeOrderList(mInterface, merchantId, pageNo, 10, OrderType,FreePayOrderActivity.this);
                }else {
                    UIHelper2.showDialogForLoading(this, "加载中...", false);
                    RequestClass.FreePayOrderList(mInterface, merchantId, pageNo, 10,OrderType, FreePayOrderActivity.this);
                }
                // Pull-up stays off until the response sets the mode again: BOTH for a non-empty
                // page, PULL_FROM_START for an empty one.
                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
                break;
        }
    }

    /**
     * Single callback for every RequestClass call in this screen; methodName tells which request
     * the result belongs to.
     */
    RequestInterface mInterface = new RequestInterface() {
        @Override
        public void onRequestSuccess(String result, String methodName) {
            LogUtils.d("自由支付",result);
            if (methodName.equals("GetMyFreeOrderList")) {
                UIHelper2.hideDialogForLoading();
                tittle_name.setText("自由支付订单");
                try {
                    // Ending the refresh animation before parsing means it stops even when the
                    // parsing below throws.
                    listView.onRefreshComplete();
                    JSONObject object = new JSONObject(result);
                    // Only ResultFlag "1" carries rows; any other flag leaves mlist as it was and
                    // only refreshes the adapter.
                    if (object.getString("ResultFlag").equals("1")) {
                        JSONArray resultMsg = object.getJSONArray("ResultData");
                        for (int i = 0; i < resultMsg.length(); i++) {
                            JSONObject obj = resultMsg.getJSONObject(i);
                            // Goods price is the M amount plus the cash top-up. For example,
                            // customerMa "10" and customerMoney "5.5" give 15.5, which is stored
                            // as "15.5" without two-decimal formatting.
                            float goodsprice = NumTypeExchange.StringToFload(obj.getString("customerMa"))+ NumTypeExchange.StringToFload(obj.getString("customerMoney"));
                            // With those numbers and customerMaFee "0.3", the detail reads
                            // "10.00M+5.50元(补现)+0.30元（M管理费）".
                            String paydetail = df.format(NumTypeExchange.StringToFload(obj.getString("customerMa")))
                                    + "M"+"+"+ df.format(NumTypeExchange.StringToFload(obj.getString("customerMoney")))
                                    + "元(补现)"+"+"+ df.format(NumTypeExchange.StringToFload(obj.getString("customerMaFee")))
                                    + "元（M管理费）";
                            FreePayOrder settleAccounts = new FreePayOrder();
                            settleAccounts.setGoodsPrice(String.valueOf(goodsprice));
                            settleAccounts.setPaydetail(paydetail);
                            settleAccounts.setTime(obj.getString("FinishTime"));
                            settleAccounts.setPayType(obj.getString("PayType"));
                            settleAccounts.setRemark(obj.getString("Remark"));
                            settleAccounts.setOrderNumber(obj.getString("OrderNumber"));
                            settleAccounts.setUserName(obj.getString("SJname"));
                            settleAccounts.setSJId(obj.getString("SJId"));
                            settleAccounts.setIsCanInstalments(obj.getString("IsCanInstalments"));
                            settleAccounts.setBusinessHeaderImg(obj.getString("BusinessHeaderImg"));
                            settleAccounts.setOrderScore(obj.getString("OrderScore"));
                            settleAccounts.setIsCanDiscuss(obj.getString("IsCanDiscuss"));
                            settleAccounts.setIsDelayedOrder(obj.getString("IsDelayedOrder"));
                            settleAccounts.setIsDelayedFinishOrderFinsh(obj.getString("IsDelayedFinishOrderFinsh"));
                            settleAccounts.setDelayedOrderSurplusTime(obj.getString("DelayedOrderSurplusTime"));
                            mlist.add(settleAccounts);
                        }
                        adapter.notifyDataSetChanged();
                        // An empty page marks the end of the list. The footer is removed and then
                        // re-added so repeated empty pages never attach it twice, and pull-up is
                        // switched off. A non-empty page drops the footer and re-enables both
                        // directions.
                        if (resultMsg.length() == 0) {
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
                    // The empty-state image replaces the list only when nothing is loaded at all,
                    // so an empty later page keeps earlier rows visible.
                    if(mlist.size() == 0){
                        img_gone.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    }else {
                        img_gone.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else if (methodName.equals("FreePayOrderList")) {
                tittle_name.setText("自由支付订单");
                UIHelper2.hideDialogForLoading();
                try {
                    listView.onRefreshComplete();
                    JSONObject object = new JSONObject(result);
                    if (object.getString("ResultFlag").equals("1")) {
                        JSONArray resultMsg = object.getJSONArray("ResultData");
                        for (int i = 0; i < resultMsg.length(); i++) {
                            JSONObject obj = resultMsg.getJSONObject(i);
                            float goodsprice = NumTypeExchange.StringToFload(obj.getString("customerMa"))+ NumTypeExchange.StringToFload(obj.getString("customerMoney"));
                            String paydetail = df.format(NumTypeExchange.StringToFload(obj.getString("customerMa")))
                                    + "M" + "+" + df.format(NumTypeExchange.StringToFload(obj.getString("customerMoney")))
                                    + "元(补现)";
                            FreePayOrder settleAccounts = new FreePayOrder();
                            settleAccounts.setGoodsPrice(String.valueOf(goodsprice));
                            settleAccounts.setPaydetail(paydetail);
                            settleAccounts.setTime(obj.getString("FinishTime"));
                            settleAccounts.setPayType(obj.getString("PayType"));
                            settleAccounts.setRemark(obj.getString("Remark"));
                            settleAccounts.setOrderNumber(obj.getString("OrderNumber"));
                            settleAccounts.setUserName(obj.getString("UserName"));
                            settleAccounts.setSJId(obj.getString("SJId"));
                            settleAccounts.setIsCanInstalments(obj.getString("IsCanInstalments"));
                            settleAccounts.setBusinessHeaderImg(obj.getString("BusinessHeaderImg"));
                            settleAccounts.setDelayedOrderSurplusTime(obj.getString("DelayedOrderSurplusTime"));
                            settleAccounts.setOrderScore(obj.getString("OrderScore"));
                            mlist.add(settleAccounts);
                        }
                        adapter.notifyDataSetChanged();
                        if (resultMsg.length() == 0) {
                            mRefreshListView.removeFooterView(footView);
                            mRefreshListView.addFooterView(footView);
                            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else {
                            mRefreshListView.removeFooterView(footView);
                            listView.setMode(PullToRefreshBase.Mode.BOTH);
                        }
                    } else {
                        listView.onRefreshComplete();
                        adapter.notifyDataSetChanged();
                    }
                    if(mlist.size() == 0){
                        img_gone.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    }else {
                        img_gone.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else if (methodName.equals("UserDelayOrderDeal")){
                UIHelper2.hideDialogForLoading();
                try{
                    JSONObject object = new JSONObject(result);
                    String resultFlag = object.getString("ResultFlag");
                    ToastUtils.showShort(object.getString("ResultMsg"));
                    if (resultFlag.equals("1")){
                        mlist.clear();
                        pageNo = 1;
                        UIHelper2.showDialogForLoading(FreePayOrderActivity.this, "加载中...", false);
                        RequestClass.GetMyFreeOrderList(mInterface, merchantId, pageNo, 10, OrderType,FreePayOrderActivity.this);
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes any loading dialog still open for a request that has not answered, so it does not
        // outlive the activity.
        UIHelper2.hideDialogForLoading();
        EventBus.getDefault().unregister(this);
    }
}
