/*
 * Shows a paged, pull-to-refresh list of a business's goods, requested with the "SaleNumber" key.
 * onCreate reads the intent extras and requests page 1. Pulling down resets to page 1, and pulling
 * up asks for the next page; both share one page counter and the list the adapter displays. Each
 * response goes through mInterface, which appends one map per item to that list, toggles the
 * end-of-list footer and the pull modes, then refreshes the adapter. An EventBus subscription is
 * registered in onCreate and released in onDestroy, and it closes the screen on a matching
 * message.
 */
package com.valsazo.qibangyilian.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.util.AbToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.adapter.FLcountryAdapter;
import com.valsazo.qibangyilian.api.SystemBar;
import com.valsazo.qibangyilian.tool.MessageEvent;
import com.valsazo.qibangyilian.tool.NumTypeExchange;
import com.valsazo.qibangyilian.tool.RequestClass;
import com.valsazo.qibangyilian.tool.RequestInterface;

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

public class ClassifyGoodsActivity extends Activity implements View.OnClickListener {

    private String nameTitle;
    private PullToRefreshListView listView;
    private ListView mRefreshListView;
    private View footView;
    /**
     * The adapter holds this same list by reference, so the callback appends, pull-down clears,
     * and only notifyDataSetChanged is needed afterwards.
     */
    List<Map<String, String>> list = new ArrayList<>();
    /**
     * 1-based page index: pull-down sets it to 1, and pull-up increments it before requesting.
     */
    int pageNo=1;
    /**
     * Page size sent with every request.
     */
    private static final int moreGoodNum = 10;
    private String id;
    private String bID;
    FLcountryAdapter adapter;
    /**
     * Formats prices with one decimal place, e.g. 12.34 becomes "12.3".
     */
    DecimalFormat df=new DecimalFormat("0.0");
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_goods);
        nameTitle=getIntent().getStringExtra("nameTitle");
        id = getIntent().getStringExtra("Id");
        bID = getIntent().getStringExtra("BID");
        String type=getIntent().getStringExtra("Type");
        initView();
        // initView must run first: it finds listView and attaches the refresh listener. Starting a
        // refresh here only shows the indicator; the page-1 request is sent below.
        listView.setRefreshing(true);
        // First request, for page 1 with 10 items, using the same arguments as the pull-down
        // listener.
        RequestClass.GetGoodsByBusinessID(mInterface, bID, pageNo, moreGoodNum, true, "SaleNumber", id, this);
        // The adapter receives the same list instance that mInterface fills.
        adapter = new FLcountryAdapter(this, list,type);
        listView.setAdapter(adapter);
        EventBus.getDefault().register(this);
    }
    private void initView() {
        SystemBar.initSystemBar(this);
        ImageView back = (ImageView) findViewById(R.id.back);
        TextView tittle_name = (TextView) findViewById(R.id.tv_name);
        back.setOnClickListener(this);
        tittle_name.setText(nameTitle);
//---------------------下拉刷新布局--------------------------------------------------------------------
        listView = (PullToRefreshListView) findViewById(R.id.pull_refresh_listview);
        footView = View.inflate(this, R.layout.listview_footview, null);          //展位图
        mRefreshListView = listView.getRefreshableView();           //得到listview
        // BOTH enables pull-down refresh and pull-up load-more; the callback narrows this to
        // PULL_FROM_START once a page comes back empty.
        listView.setMode(PullToRefreshBase.Mode.BOTH);


        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {//刷新和加载
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageNo=1;
                // Cleared before the request so page 1 replaces the old rows rather than following
                // them.
                list.clear();
                RequestClass.GetGoodsByBusinessID(mInterface,bID,pageNo,moreGoodNum,true,"SaleNumber",id,ClassifyGoodsActivity.this);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageNo++;
                RequestClass.GetGoodsByBusinessID(mInterface,bID,pageNo,moreGoodNum,true,"SaleNumber",id,ClassifyGoodsActivity.this);
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    RequestInterface mInterface = new RequestInterface() {
        @Override
        public void onRequestSuccess(String res, String method) {
            try {
                // Ends the pull indicator before parsing, so it stops even when parsing throws.
                listView.onRefreshComplete();
                JSONObject obj = new JSONObject(res);
                String s=obj.getString("ResultFlag");
                if (s.equals("1")) {
                    JSONArray jsonArray = obj.getJSONArray("ResultData");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Map<String, String> map = new HashMap<>();
                        JSONObject json = jsonArray.getJSONObject(i);
                        // The item's own ID is stored under "GID"; this local hides the id field
                        // inside the loop.
                        String id=json.getString("ID");
                        String imageUrl = "http://shop.example" + json.getString("ImagesZhanshi");//商品图片
                        String proNum = json.getString("StockNum");
                        float price = NumTypeExchange.StringToFload(json.getString("PresentPrice"));//商品的价钱
                        String goodsName = json.getString("GoodsName");
                        String DeliveryType =json.getString("DeliveryType");

                        map.put("goodsName", goodsName);
                        map.put("GID", id);
                        map.put("imageUrl", imageUrl);
                        map.put("promotion", proNum);
                        // Stored as a string, e.g. PresentPrice "12.34" becomes "12.3".
                        map.put("price",df.format(price));
                        map.put("isgift","0");
                        map.put("DeliveryType",DeliveryType);
                        map.put("Models","");
                        map.put("OriginalPrice", json.getString("OriginalPrice"));
                        list.add(map);
                    }
                    // An empty page means there is no more data: the footer is removed and then
                    // added, so it appears once however many empty pages arrive, and pull-up is
                    // switched off.
                    if (jsonArray.length()==0){
                        mRefreshListView.removeFooterView(footView);
                        mRefreshListView.addFooterView(footView); //添加底部视图
                        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }else{
                        // A non-empty page removes the footer and re-enables pull-up.
                        mRefreshListView.removeFooterView(footView);
                        listView.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                }else{
                    // Any ResultFlag other than "1" shows a toast and leaves the list, footer and
                    // mode unchanged.
                    AbToastUtil.showToast(ClassifyGoodsActivity.this,"没有更多的商品了");
                }
                adapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
                // Rows added before the failing item stay in the list and are still shown.
                adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageEvent event) {
        // Matches by substring, so any message containing this text closes the screen.
        if(event.getMessage().contains("添加邦吧产品")){
            finish();
        }
    }

}
