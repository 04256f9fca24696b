/*
 * Shows one order status's orders in a pull-to-refresh list, loading rows page by page from the
 * server. The status string, kept in the arguments, picks which of five adapters init builds over
 * the shared row list, and which one is told about changes. Every request goes back through
 * mInterface: the first load, pull-down, pull-up and updateFragment. mInterface parses the JSON
 * reply into one map per order, appends the maps, notifies the adapter and swaps between the list
 * and the empty image. init must run before updateFragment or the listeners, since it creates the
 * list, the views and the adapter they use.
 */
package com.valsazo.qibangyilian.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.ab.util.AbToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.adapter.ConfirmDaiFaHuoAdapter;
import com.valsazo.qibangyilian.adapter.ConfirmDaiZhiFuAdapter;
import com.valsazo.qibangyilian.adapter.ConfirmOrderFinshAdapter;
import com.valsazo.qibangyilian.adapter.ConfirmTuiKuanAdapter;
import com.valsazo.qibangyilian.adapter.ConfirmYiFaHuoAdapter;
import com.valsazo.qibangyilian.base.BaseFragment;
import com.valsazo.qibangyilian.tool.NumFormat;
import com.valsazo.qibangyilian.tool.NumTypeExchange;
import com.valsazo.qibangyilian.tool.RequestClass;
import com.valsazo.qibangyilian.tool.RequestInterface;
import com.valsazo.qibangyilian.ui.LoginActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmMailFragment  extends BaseFragment{
    /**
     * Only one of these five adapters is created, the one matching dingdan_model. The others stay
     * null, so every call on them is guarded by the same string checks.
     */
    ConfirmDaiFaHuoAdapter adapter;
    private ConfirmDaiZhiFuAdapter adapterDaiZhiFu;
    private ConfirmYiFaHuoAdapter adapterYiFaHuo;
    private ConfirmTuiKuanAdapter adapterTuiKuan;
    private ConfirmOrderFinshAdapter adapterFinsh;
    /**
     * Rows shown by the adapter, one map of display strings per order. The list is cleared before
     * a first-page load and appended to for later pages.
     */
    List<Map<String,String>> list;
    private View footView;
    private String uidStr;
    /**
     * Page number sent with each request, starting at 1. A pull-up raises it, and a reply with a
     * flag other than "1" lowers it again, never below 1.
     */
    int pageNo=1;
    private PullToRefreshListView listView;
    private ListView mRefreshListView;
    private ImageView img_gone;

    /**
     * Order status string that selects the adapter. It must equal one of the five strings tested
     * in init for any rows to be shown.
     */
    private String dingdan_model;
    /**
     * The system recreates the page with this constructor; the values come back from the
     * arguments.
     */
    public ConfirmMailFragment() {
    }

    /**
     * Stores the status in the arguments so init can read it back after the page is rebuilt
     * through the empty constructor.
     */
    public ConfirmMailFragment(String model) {
        if (list!=null){
            list.clear();
        }
        dingdan_model=model;


        Bundle args = new Bundle();
        args.putString("dingdan_model", dingdan_model);
        setArguments(args);
    }
    /**
     * Reloads from page 1. The rows are cleared now, but the adapter only learns of it when the
     * reply arrives and a notify runs.
     */
    public void updateFragment(){
        list.clear();
        pageNo=1;
        RequestClass.GetOrderList(mInterface, dingdan_model, uidStr, 1, 5, "0", "2", getContext());
    }
    @Override
    protected void init(View view) {
        // Read from the arguments rather than the field, which is unset when the page came from
        // the empty constructor.
        dingdan_model = getArguments().getString("dingdan_model");
        pageNo=1;
        list=new ArrayList<Map<String, String>>();
        SharedPreferences preferences = getActivity().getSharedPreferences("settings", Context.MODE_PRIVATE);
        // User id saved under "uid", or an empty string when none is stored. It is sent with every
        // order request.
        uidStr = preferences.getString("uid", "");
        img_gone = (ImageView) view.findViewById(R.id.img_gone);
        if (uidStr == null) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        }
        listView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_listview);
        // Footer shown under the last row once a page comes back empty. It is inflated once here
        // and added or removed in the reply handler.
        footView = View.inflate(getContext(), R.layout.listview_footview, null);
        mRefreshListView = listView.getRefreshableView();
        // BOTH enables pull-down to reload and pull-up to fetch the next page. The reply handler
        // narrows it to pull-down only after an empty page.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down starts over: the rows are cleared and the page is reset to 1 before
                // asking again.
                list.clear();
                pageNo = 1;
                RequestClass.GetOrderList(mInterface, dingdan_model, uidStr, pageNo, 5, "0", "2", getContext());
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up asks for the next page, whose rows are appended rather than replacing
                // the current ones.
                pageNo++;
                RequestClass.GetOrderList(mInterface, dingdan_model, uidStr, pageNo, 5, "0", "2", getContext());
            }
        });
        RequestClass.GetOrderList(mInterface, dingdan_model, uidStr, pageNo, 5, "0", "2", getContext());

        // Each status gets its own adapter class over the same list. An unmatched status leaves
        // listView without an adapter and every adapter field null.
        if (dingdan_model.equals("待发货")) {
            adapter = new ConfirmDaiFaHuoAdapter(getActivity(), list);
            listView.setAdapter(adapter);
        }
        else if (dingdan_model.equals("待支付")) {
            adapterDaiZhiFu = new ConfirmDaiZhiFuAdapter(getActivity(), list);
            listView.setAdapter(adapterDaiZhiFu);
        }
        else if (dingdan_model.equals("待收货")) {
            adapterYiFaHuo = new ConfirmYiFaHuoAdapter(getActivity(), list);
            listView.setAdapter(adapterYiFaHuo);
        }
        else if (dingdan_model.equals("退货中")) {
            adapterTuiKuan = new ConfirmTuiKuanAdapter(getActivity(), list);
            listView.setAdapter(adapterTuiKuan);
        }
        else if (dingdan_model.equals("交易结束")) {
            adapterFinsh = new ConfirmOrderFinshAdapter(getActivity(), list);
            listView.setAdapter(adapterFinsh);
        }
    }

    @Override
    protected int setView() {
        return R.layout.fragment_daifu;
    }

    /**
     * Uses the same status-to-adapter dispatch as init. With an unmatched status nothing is
     * notified.
     */
    private void notifyModelAdapter() {
        if (dingdan_model.equals("待发货")) {
            adapter.notifyDataSetChanged();
        } else if (dingdan_model.equals("待支付")) {
            adapterDaiZhiFu.notifyDataSetChanged();
        } else if (dingdan_model.equals("待收货")) {
            adapterYiFaHuo.notifyDataSetChanged();
        } else if (dingdan_model.equals("退货中")) {
            adapterTuiKuan.notifyDataSetChanged();
        } else if (dingdan_model.equals("交易结束")) {
            adapterFinsh.notifyDataSetChanged();
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initListener() {

    }

    /**
     * Handles every order-list reply, whether from the first load, pull-down, pull-up or
     * updateFragment.
     */
    RequestInterface mInterface = new RequestInterface() {
        @Override
        public void onRequestSuccess(String Result, String Message) {
            try {
                // An empty reply shows a toast, ends the refresh and notifies the adapter, so rows
                // cleared by a pull-down disappear. In this branch pageNo is not lowered and the
                // empty image is not toggled.
                if (Result.equals("")) {
                    AbToastUtil.showToast(getActivity(), "暂无数据");
                    listView.onRefreshComplete();
                    notifyModelAdapter();
                } else {
                    // The refresh indicator is stopped before parsing, so it ends even when
                    // parsing below throws.
                    listView.onRefreshComplete();
                    JSONObject json = new JSONObject(Result);
                    String flag = json.getString("ResultFlag");
                    // Only ResultFlag "1" adds rows. Any other flag ends the refresh and takes back
                    // the page a pull-up advanced, and the empty-state check below still runs.
                    if (flag.equals("1")) {
                        Map<String, String> map;
                        JSONArray jsonArray = json.getJSONArray("ResultData");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            map = new HashMap<String, String>();
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            // The server sends image paths, and the host prefix is joined on to
                            // make a full URL, as for the shop logo below.
                            String imageUrl = "http://shop.example" + jsonObject.getString("GoodsZSImgs");
                            String goodsName = jsonObject.getString("GoodsName");
                            String orderState = jsonObject.getString("OrderState");
                            String models = jsonObject.getString("GoodsModel");
                            String createTime = jsonObject.getString("CreateTime");
                            String orderMoney = jsonObject.getString("OrderMoney");
                            String buyNum = jsonObject.getString("BuyNum");
                            String businessName = jsonObject.getString("businessName");
                            String orderNumber = jsonObject.getString("OrderNumber");
                            String orderId = jsonObject.getString("OrderId");
                            String logoUrl = jsonObject.getString("BusinessHeaderImg");
                            String goodsId = jsonObject.getString("sjid");
                            logoUrl = "http://shop.example" + logoUrl;
                            String DeliverGoods = jsonObject.getString("DeliverGoods");
                            String youfei = jsonObject.getString("youfei");
                            String danjia = jsonObject.getString("danjia");
                            String IsDiscuss = jsonObject.getString("IsDiscuss");
                            String GoodsTypeNum = jsonObject.getString("GoodsTypeNum");
                            // An empty shipping fee is stored as "0" so the row always shows a
                            // number.
                            if (youfei.equals("")){
                                youfei="0";
                            }
                            float PayRMB = NumTypeExchange.StringToFload(jsonObject.getString("PayRMB"));
                            float PayMaFee = NumTypeExchange.StringToFload(jsonObject.getString("PayMaFee"));
                            float PayMa = NumTypeExchange.StringToFload(jsonObject.getString("PayMa"));
                            float CourponEDu = NumTypeExchange.StringToFload(jsonObject.getString("CourponEDu"));
                            // Both totals are stored as float strings. For values read as 12.5 and
                            // 0.5, allCustomerMoney is "13.0"; for PayMa 3 and CourponEDu 2,
                            // allCustomerMa is "5.0".
                            float allCustomerMoney = PayRMB+PayMaFee;
                            float allCustomerMa = PayMa+CourponEDu;

                            map.put("logourl", logoUrl);
                            map.put("DeliverGoods", DeliverGoods);
                            map.put("imageUrl", imageUrl);
                            map.put("goodsName", goodsName);
                            map.put("orderState", orderState);
                            map.put("models", models);
                            map.put("createTime", createTime);
                            map.put("orderMoney", orderMoney);
                            map.put("buyNum", buyNum);
                            map.put("businessAllName", businessName);
                            map.put("orderNumber", orderNumber);
                            map.put("orderId", orderId);
                            map.put("GID", goodsId);
                            map.put("youfei", youfei);
                            map.put("danjia", NumFormat.StringToFormat(danjia));
                            map.put("IsDiscuss", IsDiscuss);
                            map.put("GoodsTypeNum",GoodsTypeNum);
                            map.put("allCustomerMoney",allCustomerMoney+"");
                            map.put("allCustomerMa",allCustomerMa+"");
                            map.put("customerMaFee",jsonObject.getString("PayMaFee"));
                            map.put("ConsumerNumber",jsonObject.getString("ConsumerNumber"));
                            // These keys are set to empty strings, so a lookup on them returns ""
                            // rather than null.
                            map.put("backMaRate","");
                            map.put("HelpBuyMaxBackMaRate","");
                            map.put("UserHelpPayType","");
                            map.put("IsHelpBuy","");
                            map.put("UserHelpPay","");
                            map.put("customerMa","");
                            map.put("customerMoneyFee","");
                            map.put("customerMoney","");
                            list.add(map);
                        }
                        if (dingdan_model.equals("待发货")) {
                            adapter.notifyDataSetChanged();
                        }
                        else if (dingdan_model.equals("待支付")) {
                            adapterDaiZhiFu.notifyDataSetChanged();
                        }
                        else if (dingdan_model.equals("待收货")) {
                            adapterYiFaHuo.notifyDataSetChanged();
                        }
                        else if (dingdan_model.equals("退货中")) {
                            adapterTuiKuan.notifyDataSetChanged();
                        }
                        else if (dingdan_model.equals("交易结束")) {
                            adapterFinsh.notifyDataSetChanged();
                        }
                        // An empty page means no more rows. The footer is removed and then added
                        // so repeated empty pages never stack two copies. Pull-up stays off until
                        // a non-empty page sets BOTH again.
                        if (jsonArray.length() == 0) {
                            mRefreshListView.removeFooterView(footView);
                            mRefreshListView.addFooterView(footView);
                            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else {
                            mRefreshListView.removeFooterView(footView);
                            listView.setMode(PullToRefreshBase.Mode.BOTH);
                        }
                    } else {
                        if (pageNo > 1) {
                            pageNo--;
                        }
                        listView.onRefreshComplete();
                    }
                    // Shows img_gone in place of the list when no rows are held. This happens, for
                    // example, when page 1 is empty, or when a pull-down cleared the rows and the
                    // reply carried a flag other than "1".
                    if (list.size() == 0) {
                        img_gone.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    } else {
                        img_gone.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    }
                }
            } catch (JSONException e) {
                // A malformed reply or a missing key is only logged. Rows parsed before the
                // failure stay in list without a notify, and pageNo is left as it was.
                e.printStackTrace();
            }
        }
    };
}
