/*
 * Lists the orders of one status with pull-to-refresh paging, using a status string from the
 * arguments to pick one of five adapters over a shared row list. Requests from init, update and
 * the two pull gestures all reply to mInterface. mInterface turns each ResultData entry into a map
 * of display strings, appends it and notifies the adapter. isFirst tells the reply whether to
 * clear the rows first ("0", for first-page loads) or to append ("1", for pull-up). init must run
 * first, since it creates the list, the views and the adapter that update and the listeners use.
 */
package com.valsazo.qibangyilian.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.ab.util.AbToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.adapter.DaiFaAdapter;
import com.valsazo.qibangyilian.adapter.DaiShouAdapter;
import com.valsazo.qibangyilian.adapter.JYEndFaAdapter;
import com.valsazo.qibangyilian.adapter.TuiHuoAdapter;
import com.valsazo.qibangyilian.adapter.ZhiFuAdapter;
import com.valsazo.qibangyilian.base.BaseFragment;
import com.valsazo.qibangyilian.tool.NumFormat;
import com.valsazo.qibangyilian.tool.NumTypeExchange;
import com.valsazo.qibangyilian.tool.RequestClass;
import com.valsazo.qibangyilian.tool.RequestInterface;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DaiFuFragment extends BaseFragment {
    /**
     * Only the adapter matching dingdan_model is built. The others stay null, which is why each
     * use goes through the same status checks.
     */
    private ZhiFuAdapter adapter;
    private DaiFaAdapter adapterDaiFa;
    private DaiShouAdapter adapterDaiShou;
    private TuiHuoAdapter adapterTuiHuo;
    private JYEndFaAdapter adapterJYEnd;
    /**
     * Rows the adapter draws, one map of display strings per order. Rows are added only by the
     * reply handler.
     */
    List<Map<String, String>> list;
    private View footView;
    private ImageView img_gone;
    private String uidStr;
    /**
     * Page number sent with each request, starting at 1. A pull-up raises it and a pull-down
     * resets it.
     */
    int pageNo = 1;
    /**
     * Set to "0" before first-page loads so the reply replaces the rows, and to "1" before a
     * pull-up so it appends. update leaves it as it was, and its own clear empties the rows either
     * way.
     */
    private java.lang.String isFirst= "";
    private PullToRefreshListView listView;
    private ListView mRefreshListView;
    private String dingdan_model;

    /**
     * The system recreates the page with this constructor; the values come back from the
     * arguments.
     */
    public DaiFuFragment() {
    }

    /**
     * The status goes into the arguments so init can read it back when the page is rebuilt with
     * the empty constructor.
     */
    public DaiFuFragment(String dingdan_model) {
        if (list != null) {
            list.clear();
        }
        this.dingdan_model = dingdan_model;
        Bundle args = new Bundle();
        args.putString("dingdan_model", dingdan_model);
        setArguments(args);
    }

    /**
     * Reloads from page 1. The adapter is told at once that the rows are gone, so the old orders
     * leave the screen before the reply arrives.
     */
    public void update() {
        list.clear();
        notifyRows();
        pageNo = 1;
        RequestClass.GetOrderList(mInterface, dingdan_model, uidStr, 1, 5, "0", "1", getContext());
    }

    /** Tells the adapter made for dingdan_model that the rows changed. */
    private void notifyRows() {
        if (dingdan_model.equals("待支付")) {
            adapter.notifyDataSetChanged();
        } else if (dingdan_model.equals("待发货")) {
            adapterDaiFa.notifyDataSetChanged();
        } else if (dingdan_model.equals("待收货")) {
            adapterDaiShou.notifyDataSetChanged();
        } else if (dingdan_model.equals("退货中")) {
            adapterTuiHuo.notifyDataSetChanged();
        } else if (dingdan_model.equals("交易结束")) {
            adapterJYEnd.notifyDataSetChanged();
        }
    }

    @Override
    protected int setView() {
        return R.layout.fragment_daifu;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void init(View view) {
        dingdan_model = getArguments().getString("dingdan_model");
        list = new ArrayList<Map<String, String>>();
        SharedPreferences preferences = getActivity().getSharedPreferences("settings", Context.MODE_PRIVATE);
        // User id stored under "uid", or an empty string when none is saved. It is sent with every
        // request.
        uidStr = preferences.getString("uid", "");

        img_gone = (ImageView) view.findViewById(R.id.img_gone);

        listView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_listview);
        // Footer marking the end of the orders. It is added only after a page comes back empty.
        footView = View.inflate(getContext(), R.layout.listview_footview, null);
        mRefreshListView = listView.getRefreshableView();
        // BOTH allows pull-down reloads and pull-up paging. The reply handler cuts it to pull-down
        // only after an empty page.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                list.clear();
                // Notifying right after the clear makes the view drop the old rows at once, rather
                // than when the reply arrives.
                notifyRows();
                pageNo = 1;
                isFirst = "0";
                RequestClass.GetOrderList(mInterface, dingdan_model, uidStr, pageNo, 5, "0", "1", getContext());
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageNo++;
                isFirst = "1";
                RequestClass.GetOrderList(mInterface, dingdan_model, uidStr, pageNo, 5, "0", "1", getContext());
            }
        });
        // The first load replaces the rows, as a pull-down does.
        isFirst = "0";
        pageNo=1;
        if (dingdan_model.equals("待支付")) {
            adapter = new ZhiFuAdapter(getActivity(), list, "0", "0");
            listView.setAdapter(adapter);
        }
        else if (dingdan_model.equals("待发货")) {
            adapterDaiFa = new DaiFaAdapter(getActivity(), list, "0");
            listView.setAdapter(adapterDaiFa);
        }
        else if (dingdan_model.equals("待收货")) {
            adapterDaiShou = new DaiShouAdapter(getActivity(), list, "0");
            listView.setAdapter(adapterDaiShou);
        }
        else if (dingdan_model.equals("退货中")) {
            adapterTuiHuo = new TuiHuoAdapter(getActivity(), list, "0");
            listView.setAdapter(adapterTuiHuo);
        }
        else if (dingdan_model.equals("交易结束")) {
            adapterJYEnd = new JYEndFaAdapter(getActivity(), list, "0", "0");
            listView.setAdapter(adapterJYEnd);
        }
        // This request is sent after the adapter is set, so its reply has an adapter to notify.
        RequestClass.GetOrderList(mInterface, dingdan_model, uidStr, pageNo, 5, "0", "1", getContext());


    }


    RequestInterface mInterface = new RequestInterface() {
        @Override
        public void onRequestSuccess(String Result, String Message) {
            // With isFirst "0" the reply replaces the rows instead of adding to them. With "1" it
            // appends after the current ones.
            if (isFirst.equals("0")&& list!=null){
                list.clear();

            }
            try {
                // An empty reply only shows a toast and ends the refresh. The adapter is not
                // notified here and the empty image is not toggled.
                if (Result.equals("")) {
                    AbToastUtil.showToast(getActivity(), "暂无数据");
                    listView.onRefreshComplete();
                } else {
                    listView.onRefreshComplete();
                    JSONObject json = new JSONObject(Result);
                    String flag = json.getString("ResultFlag");
                    // Two-decimal format for the money total, so that 21 becomes "21.00".
                    DecimalFormat df = new DecimalFormat("0.00");
                    if (flag.equals("1")) {
                        Map<String, String> map;
                        JSONArray jsonArray = json.getJSONArray("ResultData");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            map = new HashMap<String, String>();
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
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
                            // An empty fee becomes "0" so it can be added into the total below and
                            // still shows as a number.
                            if (youfei.equals("")) {
                                youfei = "0";
                            }

                            float PayRMB = NumTypeExchange.StringToFload(jsonObject.getString("PayRMB"));
                            float PayMaFee = NumTypeExchange.StringToFload(jsonObject.getString("PayMaFee"));
                            // The total paid here includes the shipping fee. For values read as
                            // 12.5, 0.5 and 8, it comes to 21.0 and is stored as "21.00".
                            float allCustomerMoney = PayRMB + PayMaFee + NumTypeExchange.StringToFload(youfei);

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
                            map.put("GoodsTypeNum", GoodsTypeNum);
                            map.put("allCustomerMoney", df.format(allCustomerMoney));
                            // PayMa is stored on its own here, and the coupon amount is kept under
                            // its own key, CourponEDu.
                            map.put("allCustomerMa", NumFormat.StringToFormat(jsonObject.getString("PayMa")));
                            map.put("customerMaFee", jsonObject.getString("PayMaFee"));
                            map.put("ConsumerNumber", jsonObject.getString("ConsumerNumber"));
                            map.put("IsCanDiscuss", jsonObject.getString("IsCanDiscuss"));
                            map.put("CourponEDu",NumFormat.StringToFormat(jsonObject.getString("CourponEDu")));
                            // Empty strings for these keys make lookups return "" rather than
                            // null.
                            map.put("backMaRate", "");
                            map.put("HelpBuyMaxBackMaRate", "");
                            map.put("UserHelpPayType", "");
                            map.put("IsHelpBuy", "");
                            map.put("UserHelpPay", "");
                            map.put("customerMa", "");
                            map.put("customerMoneyFee", "");
                            map.put("customerMoney", "");
                            list.add(map);
                        }
                        if (dingdan_model.equals("待支付")) {
                            adapter.notifyDataSetChanged();
                        } else if (dingdan_model.equals("待发货")) {
                            adapterDaiFa.notifyDataSetChanged();
                        } else if (dingdan_model.equals("待收货")) {
                            adapterDaiShou.notifyDataSetChanged();
                        } else if (dingdan_model.equals("退货中")) {
                            adapterTuiHuo.notifyDataSetChanged();
                        } else if (dingdan_model.equals("交易结束")) {
                            adapterJYEnd.notifyDataSetChanged();
                        }

                        // An empty page ends paging. The footer is removed and re-added so it
                        // appears once even after several empty pages. Only pull-down stays on
                        // until a page with rows sets BOTH again.
                        if (jsonArray.length() == 0) {
                            mRefreshListView.removeFooterView(footView);
                            mRefreshListView.addFooterView(footView);
                            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else {
                            mRefreshListView.removeFooterView(footView);
                            listView.setMode(PullToRefreshBase.Mode.BOTH);
                        }
                    } else {
                        // Any flag other than "1" only ends the refresh. pageNo keeps the value a
                        // pull-up gave it, and the empty check below still runs.
                        listView.onRefreshComplete();
                    }
                    // img_gone takes the list's place whenever no rows are held, such as after an
                    // empty first page or a first-page reply with a flag other than "1".
                    if (list.size() == 0) {
                        img_gone.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    } else {
                        img_gone.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    }
                }
            } catch (JSONException e) {
                // Bad JSON or a missing key is only logged. Rows parsed before the failure stay in
                // list without a notify.
                e.printStackTrace();
            }
        }
    };


}
