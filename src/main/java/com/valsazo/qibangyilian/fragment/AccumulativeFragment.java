/*
 * Shows a paged ranking list of either goods or shops, chosen by opType, in a pull-to-refresh
 * list. init reads the rank tag from the arguments, takes the starting opType from
 * SalesRankActivuty, wires the pull and click listeners and requests page 1. Every request goes
 * through RequestClass.GetRankingList, and its answer arrives in mInterface, which appends parsed
 * rows to list and refreshes the adapter. Pull-down and a handler message restart from page 1 with
 * an emptied list, while pull-up asks for the next page. The list, pageNo and opType are shared by
 * all these callbacks, so init must run before any of them.
 */
package com.valsazo.qibangyilian.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.ab.util.AbToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.adapter.PaiHangAdapter;
import com.valsazo.qibangyilian.base.BaseFragment;
import com.valsazo.qibangyilian.tool.NumTypeExchange;
import com.valsazo.qibangyilian.tool.RequestClass;
import com.valsazo.qibangyilian.tool.RequestInterface;
import com.valsazo.qibangyilian.ui.BusinessStoreActivity;
import com.valsazo.qibangyilian.ui.GoodsDetailActivity;
import com.valsazo.qibangyilian.ui.SalesRankActivuty;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccumulativeFragment extends BaseFragment {
    /**
     * Rows requested per page in every GetRankingList call.
     */
    private static final int pageSize = 10;
    private ListView mRefreshListView;
    private View footView;
    private PullToRefreshListView listView;
    private ImageView img_gone;
    PaiHangAdapter adapter;
    /**
     * "0" selects goods and "1" selects shops; it decides both the JSON fields read in mInterface
     * and the screen opened on a tap.
     */
    private String opType;
    int pageNo = 1;
    List<Map<String, String>> list;
    /**
     * Formats ComeMa with exactly two decimals, e.g. 3.5 becomes "3.50", and an empty value, taken
     * as 0, becomes "0.00".
     */
    DecimalFormat df = new DecimalFormat("0.00");

    /**
     * The system recreates the page with this constructor; the values come back from the
     * arguments.
     */
    public AccumulativeFragment() {
    }

    /**
     * Stores tag in the arguments as well as the field, so init can read it back after the system
     * recreates the page through the empty constructor.
     */
    @SuppressLint("ValidFragment")
    public AccumulativeFragment(int tag) {
        this.tag = tag;
        Bundle args = new Bundle();
        args.putInt("tag", tag);
        setArguments(args);
    }

    int tag;

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected int setView() {
        return R.layout.fragment_paihang;
    }

    @Override
    protected void init(View view) {
        // Read from the arguments rather than the field, which is unset when the empty constructor
        // was used.
        tag = getArguments().getInt("tag");
        // opType starts from the activity's static value; later changes arrive through mHandler.
        opType = SalesRankActivuty.opType;
        pageNo = 1;
        img_gone = (ImageView) view.findViewById(R.id.img_gone);
        list = new ArrayList<Map<String, String>>();
        listView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_listview);
        footView = View.inflate(getContext(), R.layout.listview_footview, null);
        mRefreshListView = listView.getRefreshableView();

        // BOTH lets the user pull down to reload and pull up for more; the response handler
        // narrows this to pull-down only after an empty page.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        // Shows the refresh indicator for the initial request below; onRefreshComplete in the
        // response hides it.
        listView.setRefreshing(true);

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting pageNo and clearing list before the request keeps the reload from
                // appending page 1 after rows already shown.
                pageNo = 1;
                list.clear();
                adapter.notifyDataSetChanged();
                // This request reads the activity's static opType at the moment of the pull.
                RequestClass.GetRankingList(mInterface, tag, pageNo, pageSize, SalesRankActivuty.opType, getContext());
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Only advances the page; rows from the new page are appended to list by the
                // response handler.
                pageNo++;
                RequestClass.GetRankingList(mInterface, tag, pageNo, pageSize, SalesRankActivuty.opType, getContext());
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is offset by one for the pull-to-refresh header
                if(opType.equals("0")){
                    Intent intent = new Intent(getContext(), GoodsDetailActivity.class);
                    // Both branches read the same row keys; for shops "GID" holds the shop ID and
                    // is sent as BID.
                    intent.putExtra("ID", list.get(position-1).get("GID"));
                    intent.putExtra("name", list.get(position-1).get("goodsName"));
                    intent.putExtra("IsArea", "0");
                    startActivity(intent);
                }else if(opType.equals("1")){
                    Intent intent = new Intent(getContext(), BusinessStoreActivity.class);
                    intent.putExtra("BID",  list.get(position-1).get("GID"));
                    startActivity(intent);
                }

            }
        });
        list.clear();
        adapter = new PaiHangAdapter(getActivity(), list,tag);
        listView.setAdapter(adapter);
        RequestClass.GetRankingList(mInterface, tag, pageNo, pageSize, opType, getContext());
    }

    /**
     * Handles what == 1 with the new opType string in obj, switching between goods and shops;
     * other message codes are ignored. The list is emptied and paging restarts at 1 before the
     * reload.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                opType = (String) msg.obj;
                pageNo = 1;
                list.clear();
                adapter.notifyDataSetChanged();
                RequestClass.GetRankingList(mInterface, tag, pageNo, pageSize, opType, getContext());
            }
        }
    };

    RequestInterface mInterface = new RequestInterface() {
        @Override
        public void onRequestSuccess(String inResult, String inNameFlag) {
            try {
                // Answers for other request names reach this callback too and are ignored.
                if (inNameFlag.equals("GetRankingList")) {
                    // Ends the refresh animation before parsing, so it stops even when the body is
                    // empty or the flag is not "1".
                    listView.onRefreshComplete();
                    // An empty body only shows a toast; list, footer and pull mode stay as they
                    // were.
                    if (inResult.equals("")) {
                        AbToastUtil.showToast(getActivity(), "暂无数据");
                    } else {
                        JSONObject object = new JSONObject(inResult);
                        String ResultFlag = object.getString("ResultFlag");
                        // Rows are parsed only when ResultFlag is "1"; any other flag leaves list
                        // unchanged but still runs the visibility check below.
                        if (ResultFlag.equals("1")) {
                            JSONArray jsonArray = object.getJSONArray("ResultData");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                Map<String, String> map = new HashMap<String, String>();
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                String saleNumber = jsonObject.getString("SaleNumber");
                                String imageUrl = null;
                                String goodsName = null;
                                String gid = jsonObject.getString("ID");
                                String isGift = jsonObject.getString("Isgift");
                                String comeMa = jsonObject.getString("ComeMa");
                                float CMa=0;
                                // An empty ComeMa keeps CMa at 0, so the row shows "0.00" instead
                                // of failing the conversion.
                                if(!comeMa.equals("")){
                                    CMa = NumTypeExchange.StringToFload(comeMa);
                                }
                                // Shops and goods fill the same keys from different JSON fields,
                                // so PaiHangAdapter can draw either kind; an opType other than "0"
                                // or "1" adds no row.
                                if (opType.equals("1")) {//1：商家
                                    // The relative image path is appended to a fixed host prefix.
                                    imageUrl = "http://mall.example" + jsonObject.getString("BusinessHeadImage");
                                    goodsName = jsonObject.getString("BusinessName");
                                    map.put("isgift", isGift);
                                    map.put("imageUrl", imageUrl);
                                    map.put("goodsName", goodsName);
                                    map.put("saleNumber", saleNumber);
                                    map.put("GID", gid);
                                    map.put("ComeMa", df.format(CMa));
                                    list.add(map);
                                } else if (opType.equals("0")) {//0：商品
                                    imageUrl = "http://mall.example" + jsonObject.getString("ImagesZhanshi");
                                    goodsName = jsonObject.getString("GoodsName");
                                    map.put("isgift", isGift);
                                    map.put("imageUrl", imageUrl);
                                    map.put("goodsName", goodsName);
                                    map.put("saleNumber", saleNumber);
                                    map.put("GID", gid);
                                    map.put("ComeMa", df.format(CMa));
                                    list.add(map);
                                }
                            }
                            // An empty page is taken as the end of the list. It shows the footer,
                            // which a tap does not open, and disables pull-up; any non-empty page
                            // restores both.
                            if (jsonArray.length() == 0) {
                                // Removing before adding keeps the footer from being added twice
                                // after repeated empty pages.
                                mRefreshListView.removeFooterView(footView);
                                mRefreshListView.addFooterView(footView, null, false);
                                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            } else {
                                mRefreshListView.removeFooterView(footView);
                                listView.setMode(PullToRefreshBase.Mode.BOTH);
                            }
                            adapter.notifyDataSetChanged();
                        }
                        // With no rows at all, the placeholder image replaces the list; e.g. a
                        // first page whose ResultData is empty leaves list empty and hides the
                        // list view.
                        if (list.size() == 0) {
                            img_gone.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        }else {
                            img_gone.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                        }
                    }

                }
            } catch (JSONException e) {
                // A malformed body is only logged; rows already added stay in list without an
                // adapter refresh.
                e.printStackTrace();
            }


        }
    };

}
