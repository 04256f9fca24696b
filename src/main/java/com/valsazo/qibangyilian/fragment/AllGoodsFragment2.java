/*
 * Lists a shop's goods, identified by bID, in a pull-to-refresh list that can be sorted by sales,
 * newest or price. Every load goes through RequestClass.GetGoodsByBusinessID with seven rows per
 * page, a sort field picked from sortType and the boolean flag, and shows a loading dialog that
 * mInterface hides when the answer arrives. mInterface appends each returned good to list and
 * refreshes FLAdapter. Tapping a sort header or pulling down clears list and restarts at page 1,
 * while pulling up fetches the next page. sortType, flag, pageNo and sortToggle are shared by all
 * these paths, so a pull keeps the sort chosen last.
 */
package com.valsazo.qibangyilian.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.adapter.FLAdapter;
import com.valsazo.qibangyilian.base.BaseFragment;
import com.valsazo.qibangyilian.tool.NumTypeExchange;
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

public class AllGoodsFragment2 extends BaseFragment implements View.OnClickListener {
    private TextView tv_xl,tv_zx,tv_price;
    private PullToRefreshListView listView;
    private ListView mRefreshListView;
    private View footView;
    /**
     * Selects the sort field in every request: 1 sends "SaleNumber", 2 "CreateTime" and 3
     * "PresentPrice".
     */
    private int sortType = 1;//1:销量 2最新 3价格
    private String bID;//商家id

    /**
     * Copied unchanged into every row under "IsEnjoyArea" for the adapter.
     */
    private String IsEnjoyArea;
    /**
     * Boolean passed with every request; onClick sets it and the pull handlers reuse the last
     * value.
     */
    boolean flag;
    int pageNo = 1;
    FLAdapter adapter;
    List<Map<String, String>> list;

    /**
     * The system recreates the page with this constructor; the values come back from the
     * arguments.
     */
    public AllGoodsFragment2() {
    }

    /**
     * Only bID goes into the arguments, so init reads bID back after recreation; IsEnjoyArea is
     * kept in the field alone.
     */
    @SuppressLint("ValidFragment")
    public AllGoodsFragment2( String bID,String IsEnjoyArea){
        this.bID=bID;
        this.IsEnjoyArea=IsEnjoyArea;
        Bundle args = new Bundle();
        args.putString("bID", bID);
        setArguments(args);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected int setView() {
        return R.layout.fragment_allgood;
    }

    @Override
    protected void init(View view) {
        bID = getArguments().getString("bID");
        list = new ArrayList<Map<String, String>>();
        tv_xl=(TextView) view.findViewById(R.id.tv_xiaoliang);
        tv_zx=(TextView) view.findViewById(R.id.tv_zuixin);
        tv_price=(TextView) view.findViewById(R.id.tv_price);
        listView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_listview);
        footView=View.inflate(getContext(),R.layout.listview_footview,null);
        mRefreshListView = listView.getRefreshableView();
        // Both pull directions start enabled; an empty page later narrows this to pull-down only.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        // The adapter wraps the same list that the response handler fills, so notifyDataSetChanged
        // is enough to show new rows.
        adapter = new FLAdapter(getActivity(), list);
        listView.setAdapter(adapter);

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting the page and clearing rows before the request keeps the reload from
                // appending page 1 behind old rows.
                pageNo=1;
                list.clear();
                adapter.notifyDataSetChanged();
                // Requests page 1 again with the field of the current sort and the current flag.
                if(sortType==1){
                    UIHelper2.showDialogForLoading(getActivity(), "加载中...", false);
                    RequestClass.GetGoodsByBusinessID(mInterface, bID, pageNo, 7, flag, "SaleNumber", "", getContext());
                }
                else if(sortType==2){
                    UIHelper2.showDialogForLoading(getActivity(), "加载中...", false);
                    RequestClass.GetGoodsByBusinessID(mInterface, bID, pageNo, 7,flag, "CreateTime","", getContext());
                }else if(sortType==3){
                    UIHelper2.showDialogForLoading(getActivity(), "加载中...", false);
                    RequestClass.GetGoodsByBusinessID(mInterface, bID, pageNo,7,flag,"PresentPrice","", getContext());
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Only the page number changes; sort field and flag stay as the last header tap
                // left them, so the new page continues the same order.
                pageNo++;
                if(sortType==1){
                    UIHelper2.showDialogForLoading(getActivity(), "加载中...", false);
                    RequestClass.GetGoodsByBusinessID(mInterface, bID, pageNo, 7,flag, "SaleNumber","", getContext());
                }
                else if(sortType==2){
                    UIHelper2.showDialogForLoading(getActivity(), "加载中...", false);
                    RequestClass.GetGoodsByBusinessID(mInterface, bID, pageNo, 7,flag, "CreateTime","", getContext());
                }else if(sortType==3){
                    UIHelper2.showDialogForLoading(getActivity(), "加载中...", false);
                    RequestClass.GetGoodsByBusinessID(mInterface, bID, pageNo,7, flag, "PresentPrice","", getContext());
                }
            }
        });
        LinearLayout ll_xiaoliang = (LinearLayout) view.findViewById(R.id.ll_xiaoliang);
        LinearLayout ll_zuixin= (LinearLayout) view.findViewById(R.id.ll_zuixin);
        LinearLayout ll_price = (LinearLayout) view.findViewById(R.id.ll_price);
        ll_xiaoliang.setOnClickListener(this);
        ll_zuixin.setOnClickListener(this);
        ll_price.setOnClickListener(this);
        // The first load sorts by sales, matching the default sortType of 1.
        initData();
    }

    /**
     * Resets flag to false and requests a page sorted by sales, with the loading dialog shown
     * until mInterface hides it.
     */
    private void initData() {
        flag=false;
        UIHelper2.showDialogForLoading(getActivity(), "加载中...", false);
        RequestClass.GetGoodsByBusinessID(mInterface, bID, pageNo, 7,flag, "SaleNumber","", getContext());
    }

    RequestInterface mInterface = new RequestInterface() {
        @Override
        public void onRequestSuccess(String inResult, String inNameFlag) {
            try {
                if (inNameFlag.equals("GetGoodsByBusinessID")) {
                    // The dialog and refresh indicator are dismissed before parsing, so they close
                    // even if the body fails to parse.
                    UIHelper2.hideDialogForLoading();
                    listView.onRefreshComplete();
                    JSONObject object = new JSONObject(inResult);
                    JSONArray jsonArray = object.getJSONArray("ResultData");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Map<String, String> map = new HashMap<String, String>();
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // The relative image path is appended to a fixed host prefix.
                        String imageUrl = "http://mall.example" + jsonObject.getString("ImagesZhanshi");
                        String goodsName = jsonObject.getString("GoodsName");
                        // Shows the price with one decimal, e.g. "12.36" becomes "12.4".
                        DecimalFormat df=new DecimalFormat("0.0");
                        // Only the present price is reformatted; OriginalPrice is stored exactly
                        // as received.
                        String price = df.format(NumTypeExchange.StringToFload(jsonObject.getString("PresentPrice")));
                        String promotion = jsonObject.getString("stocknum");
                        String gid = jsonObject.getString("ID");
                        String isGift = jsonObject.getString("Isgift");
                        String deliveryType=jsonObject.getString("DeliveryType");
                        String OriginalPrice=jsonObject.getString("OriginalPrice");
                        map.put("isgift", isGift);
                        map.put("DeliveryType",deliveryType);
                        map.put("imageUrl", imageUrl);
                        map.put("goodsName", goodsName);
                        map.put("price", price);
                        map.put("promotion", promotion);
                        map.put("GID", gid);
                        map.put("OriginalPrice",OriginalPrice);
                        map.put("IsEnjoyArea",IsEnjoyArea);
                        list.add(map);

                    }
                    // An empty page is taken as the end: the footer is shown and pull-up is turned
                    // off, while any non-empty page removes the footer and turns pull-up back on.
                    // Removing first keeps a second empty page from adding the footer twice.
                    if (jsonArray.length() == 0){
                        mRefreshListView.removeFooterView(footView);
                        mRefreshListView.addFooterView(footView);
                        listView.setMode( PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                    else {
                        mRefreshListView.removeFooterView(footView);
                        listView.setMode(PullToRefreshBase.Mode.BOTH);
                    }

                    adapter.notifyDataSetChanged();
                }
            } catch (JSONException e) {
                // A malformed body is only logged; rows added before the failure stay in list
                // without an adapter refresh, and the dialog is already hidden.
                e.printStackTrace();
            }

        }
    };
    /**
     * Each header tap marks its label red and the others black, clears the rows, resets to page 1
     * and sends a new request; later pulls use the sortType set here.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_xiaoliang:   //销量(1:销量 2最新 3价格)
                sortType=1;
                tv_xl.setTextColor(Color.RED);
                tv_zx.setTextColor(Color.BLACK);
                tv_price.setTextColor(Color.BLACK);
                //记录升序降序
                flag=true;
                list.clear();
                adapter.notifyDataSetChanged();
                pageNo=1;
                // sortToggle flips on each tap: when it is 1 the request uses flag false with the
                // black arrow and sets it to 0, otherwise flag stays true with the red arrow and
                // it goes back to 1. The toggle is shared with the price header, e.g. from 1 a
                // sales tap leaves 0, so the next price tap sends flag true.
                if(sortToggle==1){
                    flag=false;
                    Drawable drawable = getResources().getDrawable(R.drawable.heisejiantou);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tv_xl.setCompoundDrawables( null, null, drawable, null);
                    UIHelper2.showDialogForLoading(getActivity(), "加载中...", false);
                    RequestClass.GetGoodsByBusinessID(mInterface, bID, pageNo, 7, flag, "SaleNumber","", getContext());
                    sortToggle=0;
                }else{
                    Drawable drawable = getResources().getDrawable(R.drawable.hongsejiantou);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tv_xl.setCompoundDrawables( null, null, drawable, null);
                    UIHelper2.showDialogForLoading(getActivity(), "加载中...", false);
                    RequestClass.GetGoodsByBusinessID(mInterface, bID, pageNo, 7, flag, "SaleNumber","", getContext());
                    sortToggle=1;
                }
                break;
            // Newest has no arrow or toggle; it always sends flag false and leaves sortToggle as
            // it is.
            case R.id.ll_zuixin:    //最新
                sortType=2;
                tv_zx.setTextColor(Color.RED);
                tv_price.setTextColor(Color.BLACK);
                tv_xl.setTextColor(Color.BLACK);
                //记录升序降序
                flag=false;
                list.clear();
                adapter.notifyDataSetChanged();
                pageNo=1;
                UIHelper2.showDialogForLoading(getActivity(), "加载中...", false);
                RequestClass.GetGoodsByBusinessID(mInterface, bID, pageNo, 7,flag, "CreateTime","", getContext());
                break;
            case R.id.ll_price:     //价格
                sortType=3;
                tv_price.setTextColor(Color.RED);
                tv_xl.setTextColor(Color.BLACK);
                tv_zx.setTextColor(Color.BLACK);
                list.clear();
                adapter.notifyDataSetChanged();
                pageNo=1;
                // Same toggle as the sales header: 1 gives flag false and the black arrow, 0 gives
                // flag true and the red arrow, and each tap flips it.
                if(sortToggle==1){
                    flag=false;
                    Drawable   drawable = getResources().getDrawable(R.drawable.heisejiantou);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tv_price.setCompoundDrawables( null, null, drawable, null);
                    UIHelper2.showDialogForLoading(getActivity(), "加载中...", false);
                    RequestClass.GetGoodsByBusinessID(mInterface, bID, pageNo, 7,flag, "PresentPrice","", getContext());
                    sortToggle=0;
                }else{
                    flag=true;
                    Drawable   drawable = getResources().getDrawable(R.drawable.hongsejiantou);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tv_price.setCompoundDrawables( null, null, drawable, null);
                    UIHelper2.showDialogForLoading(getActivity(), "加载中...", false);
                    RequestClass.GetGoodsByBusinessID(mInterface, bID, pageNo, 7,flag, "PresentPrice","", getContext());
                    sortToggle=1;
                }

                break;
        }
    }
    /**
     * Starts at 1, so the first sales or price tap sends flag false; both headers read and flip
     * this one value.
     */
    private int sortToggle=1;

}
