/*
 * Lists the user's orders for one order state, page by page, in a pull-to-refresh list that gives
 * way to an empty-state image when there is nothing to show. init reads the state from the
 * arguments and the uid from the "settings" preferences, wires the pull listener, sends the first
 * GetOrderList request and attaches one of two adapters according to the state. Every request
 * reports to mInterface, which turns each order in ResultData into a string map, appends it to the
 * shared list, notifies the adapter for the state, and sets the footer, pull mode and empty-state
 * view. A pull-down or updateFragment clears the list first, so only pull-ups build up pages.
 */
package com.valsazo.qibangyilian.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.ab.util.AbToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.adapter.ConfirmDaiDuiHuanAdapter;
import com.valsazo.qibangyilian.adapter.ConfirmOrderFinshAdapter;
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

/**
 * 待兑换
 */
public class ConfirmDuiHuanFragment extends com.valsazo.qibangyilian.base.BaseFragment {

    /**
     * Order state string. Only "核销中" and "交易结束" pick an adapter; any other value leaves the list
     * without one, and every notify branch is skipped.
     */
    private String dingdan_model;
    /**
     * Row maps shared with whichever adapter init attaches; the callback appends to this list.
     */
    List<Map<String, String>> list;
    private PullToRefreshListView listView;
    private View footView;
    private ListView mRefreshListView;
    /**
     * Page number sent with each request; the callback lowers it again when a page fails.
     */
    int pageNo = 1;
    /**
     * Set only for the "核销中" state; adapterFinsh serves "交易结束", so one of the two always stays
     * null.
     */
    ConfirmDaiDuiHuanAdapter adapter;
    private String uidStr;
    private ImageView img_gone;


    private ConfirmOrderFinshAdapter adapterFinsh;


    /**
     * The system recreates the page with this constructor; the values come back from the
     * arguments.
     */
    public ConfirmDuiHuanFragment() {
    }

    /**
     * Puts the state into the arguments so that init can restore it after the system recreates the
     * page.
     */
    public ConfirmDuiHuanFragment(String sign) {
        if (list != null) {
            list.clear();
        }
        this.dingdan_model = sign;

        Bundle args = new Bundle();
        args.putString("dingdan_model", dingdan_model);
        setArguments(args);
    }


    /**
     * Reloads from page 1. The adapter is not notified here; the emptied list reaches the screen
     * only when the response notifies it.
     */
    public void updateFragment() {
        list.clear();
        pageNo = 1;
        RequestClass.GetOrderList(mInterface, dingdan_model, uidStr, 1, 5, "1", "2", getContext());
    }

    @Override
    protected int setView() {
        return R.layout.fragment_daifu;
    }

    @Override
    protected void init(View v) {
        // The arguments bundle must be present; init restores the state from it rather than
        // trusting the field.
        dingdan_model = getArguments().getString("dingdan_model");
        pageNo = 1;
        list = new ArrayList<>();
        // The uid from the "settings" preferences, with "" as the default, is passed to every
        // order request.
        uidStr = getActivity().getSharedPreferences("settings", Context.MODE_PRIVATE).getString("uid", "");
        //暂无信息
        img_gone = (ImageView) v.findViewById(R.id.img_gone);
        if (uidStr == null) {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
        }

        listView = (PullToRefreshListView) v.findViewById(R.id.pull_refresh_listview);
        footView = View.inflate(getContext(), R.layout.listview_footview, null);
        mRefreshListView = listView.getRefreshableView();
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Clearing before the request makes the response replace the rows instead of
                // extending them.
                list.clear();
                pageNo = 1;
                RequestClass.GetOrderList(mInterface, dingdan_model, uidStr, pageNo, 5, "1", "2", getContext());
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up asks for the next page, and the callback appends its rows after the ones
                // already shown.
                pageNo++;
                RequestClass.GetOrderList(mInterface, dingdan_model, uidStr, pageNo, 5, "1", "2", getContext());
            }
        });
        // The first request is sent before an adapter is chosen; the callback notifies whichever
        // adapter matches the state.
        RequestClass.GetOrderList(mInterface, dingdan_model, uidStr, pageNo, 5, "1", "2", getContext());
        if (dingdan_model.equals("核销中")) {
            adapter = new ConfirmDaiDuiHuanAdapter(getActivity(), list);
            listView.setAdapter(adapter);
        } else if (dingdan_model.equals("交易结束")) {
            adapterFinsh = new ConfirmOrderFinshAdapter(getActivity(), list);
            listView.setAdapter(adapterFinsh);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initListener() {

    }

    RequestInterface mInterface = new RequestInterface() {
        @Override
        public void onRequestSuccess(String value, String tag) {
            try {
                // An empty response shows a toast, ends the refresh and redraws the rows a
                // pull-down cleared. The footer and the empty-state view are left unchanged.
                if (value.equals("")) {
                    listView.onRefreshComplete();
                    AbToastUtil.showToast(getActivity(), "暂无数据");
                    if (dingdan_model.equals("核销中")) {
                        adapter.notifyDataSetChanged();
                    } else if (dingdan_model.equals("交易结束")) {
                        adapterFinsh.notifyDataSetChanged();
                    }
                } else {
                    listView.onRefreshComplete();
                    JSONObject object = new JSONObject(value);
                    // Only ResultFlag "1" adds rows; any other flag ends the refresh and takes
                    // back the page a pull-up advanced.
                    if (object.getString("ResultFlag").equals("1")) {
                        // Rows are appended without clearing; only a pull-down or updateFragment
                        // empties the list beforehand.
                        JSONArray jsonArray = object.getJSONArray("ResultData");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            Map<String, String> map = new HashMap<String, String>();
                            JSONObject orderObj = jsonArray.getJSONObject(i);

                            // Image addresses are built by prefixing the host to the relative path
                            // in the response; the same is done for the business logo below.
                            String uri = "http://shop.example" + orderObj.getString("GoodsZSImgs");
                            String goodsname = orderObj.getString("GoodsName");
                            String orderState = orderObj.getString("OrderState");
                            String goodsModel = orderObj.getString("GoodsModel");
                            String createTime = orderObj.getString("CreateTime");
                            String orderMoney = orderObj.getString("OrderMoney");
                            String buyNum = orderObj.getString("BuyNum");
                            String businessName = orderObj.getString("businessName");
                            String orderNumber = orderObj.getString("OrderNumber");
                            String orderId = orderObj.getString("OrderId");
                            String temp = orderObj.getString("BusinessHeaderImg");
                            String GoodsId = orderObj.getString("sjid");
                            String logoUrl = "http://shop.example" + temp;
                            String DeliverGoods = orderObj.getString("DeliverGoods");
                            String youfei = orderObj.getString("youfei");
                            String danjia = orderObj.getString("danjia");
                            String IsDiscuss = orderObj.getString("IsDiscuss");
                            String GoodsTypeNum = orderObj.getString("GoodsTypeNum");
                            String OrderArea = orderObj.getString("OrderArea");
                            String TrueName = orderObj.getString("TrueName");
                            String IdCard = orderObj.getString("IdCard");//身份证
                            String CarNumber = orderObj.getString("CarNumber");//车牌号
                            // An empty postage value is stored as "0" so that the row never shows
                            // a blank amount.
                            if (youfei.equals("")) {
                                youfei = "0";
                            }
                            // Both totals add two converted fields as floats and are stored as
                            // strings. If PayRMB and PayMaFee convert to 10.5 and 2, for example,
                            // allCustomerMoney becomes "12.5".
                            float allCustomerMoney = NumTypeExchange.StringToFload(orderObj.getString("PayRMB"))+NumTypeExchange.StringToFload(orderObj.getString("PayMaFee"));
                            float allCustomerMa = NumTypeExchange.StringToFload(orderObj.getString("PayMa")) + NumTypeExchange.StringToFload(orderObj.getString("CourponEDu"));
                            map.put("logourl", logoUrl);
                            map.put("DeliverGoods", DeliverGoods);
                            map.put("imageUrl", uri);//图片
                            map.put("goodsName", goodsname);
                            map.put("orderState", orderState);
                            map.put("models", goodsModel);
                            map.put("createTime", createTime);
                            map.put("orderMoney", orderMoney);
                            map.put("buyNum", buyNum);
                            map.put("businessAllName", businessName);
                            map.put("orderNumber", orderNumber);
                            map.put("orderId", orderId);
                            map.put("GID", GoodsId);

                            map.put("youfei", youfei);
                            // The unit price is stored after passing through
                            // NumFormat.StringToFormat, not as received.
                            map.put("danjia", NumFormat.StringToFormat(danjia));
                            map.put("IsDiscuss", IsDiscuss);
                            map.put("GoodsTypeNum", GoodsTypeNum);
                            map.put("allCustomerMoney", allCustomerMoney + "");
                            map.put("allCustomerMa", allCustomerMa + "");
                            map.put("customerMaFee", orderObj.getString("PayMaFee"));
                            map.put("ConsumerNumber", orderObj.getString("ConsumerNumber"));
                            map.put("IsCanDiscuss", orderObj.getString("IsCanDiscuss"));

                            // These keys are filled with empty strings so that each row map
                            // carries them even though this response does not supply them.
                            map.put("backMaRate", "");
                            map.put("HelpBuyMaxBackMaRate", "");
                            map.put("UserHelpPayType", "");
                            map.put("IsHelpBuy", "");
                            map.put("UserHelpPay", "");
                            map.put("customerMa", "");
                            map.put("customerMoneyFee", "");
                            map.put("customerMoney", "");

                            map.put("OrderArea", OrderArea);

                            map.put("TrueName", TrueName);
                            map.put("IdCard", IdCard);
                            map.put("CarNumber", CarNumber);

                            list.add(map);
                        }
                        if (dingdan_model.equals("核销中")) {
                            adapter.notifyDataSetChanged();
                        } else if (dingdan_model.equals("交易结束")) {
                            adapterFinsh.notifyDataSetChanged();
                        }
                        // An empty page means there are no more orders: the footer is shown and
                        // pull-up is turned off. Removing the footer first keeps two copies from
                        // stacking.
                        if (jsonArray.length() == 0) {
                            mRefreshListView.removeFooterView(footView);
                            mRefreshListView.addFooterView(footView);
                            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else {
                            mRefreshListView.removeFooterView(footView);
                            listView.setMode(PullToRefreshBase.Mode.BOTH);
                        }

                    } else {
                        // Takes back the page that a pull-up advanced, so the next pull-up asks
                        // for the same page again. For example, a failed page 3 resets pageNo to
                        // 2, and the next pull-up requests page 3. Page 1 is never lowered.
                        if (pageNo > 1) {
                            pageNo--;
                        }
                        listView.onRefreshComplete();
                    }
                    // Runs after every response that parses, whatever its flag: with no rows the
                    // empty-state image replaces the list, and otherwise the list is shown.
                    if (list.size() == 0) {
                        img_gone.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    } else {
                        img_gone.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    }

                }
            } catch (JSONException e) {
                // A missing key inside one order stops the loop. Rows already appended stay in the
                // list, but the adapter is not notified and the footer and empty-state view stay
                // as they were.
                e.printStackTrace();
            }
        }
    };
}
