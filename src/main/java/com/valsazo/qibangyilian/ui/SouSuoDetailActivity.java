/*
 * Shows paged search results: goods or shops matching a keyword in a city and area, or the goods
 * listed under a type ID. onCreate reads the search parameters from the launching Intent and saved
 * coordinates from the "settings" preferences, builds the pull-to-refresh list in initView, then
 * requests page 1. Pulling down resets pageNo to 1 and clears the shared list, while pulling up
 * increments pageNo, and both re-send the same kind of request. Every reply reaches mInterface,
 * which picks a parser by the request type tag, appends rows to list, refreshes the adapter, and
 * switches the end-of-results footer and the empty image.
 */
package com.valsazo.qibangyilian.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.adapter.BusinessAdapter;
import com.valsazo.qibangyilian.tool.RequestClass;
import com.valsazo.qibangyilian.tool.RequestInterface;
import com.valsazo.qibangyilian.tool.UIHelper2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能： 搜索页面
 */
public class SouSuoDetailActivity extends Activity {
    /**
     * City and area names from the Intent, sent with goods and shop keyword searches.
     */
    private String City;
    private String Area;
    /**
     * Page index starting at 1, sent with every request; each request asks for 10 rows per page.
     */
    int pageNo = 1;
    private PullToRefreshListView listView;
    private ListView mRefreshListView;
    /**
     * Search keyword from the Intent, used only by the goods and shop keyword searches.
     */
    private String KeyWord;
    /**
     * Coordinates read from preference keys "X" and "Y", defaulting to 0, and passed only to shop
     * searches.
     */
    float baiduX, baiduY;
    BusinessAdapter adapter;
    /**
     * Rows shared with BusinessAdapter; reply handlers append to it and pull-down clears it, so
     * the adapter must be notified after each change.
     */
    List<Map<String, String>> list;
    SharedPreferences sp;
    /**
     * User ID from the Intent, sent with every kind of request.
     */
    private String uidStr;
    /**
     * When goodsType is "notype", picks the goods search ("宝贝") or the shop search ("店铺"); any
     * other value sends no request at all.
     */
    private String searchType;
    /**
     * Inflated once and attached to the list only after a page comes back empty.
     */
    private View footView;
    private ImageView img_gone;
    /**
     * Either the literal "notype", meaning a keyword search, or a type ID that selects the type
     * listing.
     */
    private String goodsType;
    private String IsEnjoyArea;
    private String title;
    private TextView tv_name;

    /**
     * Colours the window bars, reads the search parameters, builds the views, then sends the
     * request for page 1.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStatusBarColor exists only from Lollipop, so KitKat devices get translucent status
        // and navigation bars instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            //设置状态栏颜色
            window.setStatusBarColor(getResources().getColor(R.color.theme_daohang_color));

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            Window window = getWindow();

            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        }
        setContentView(R.layout.activity_sousuo);
        sp = getSharedPreferences("settings", Context.MODE_PRIVATE);
        Intent intent = getIntent();
        City = intent.getStringExtra("city");
        Area = intent.getStringExtra("area");
        KeyWord = intent.getStringExtra("keyWord");
        uidStr = intent.getStringExtra("uidStr");
        searchType = intent.getStringExtra("searchType");
        goodsType = intent.getStringExtra("goodsType");
        baiduX = sp.getFloat("X", 0);
        baiduY = sp.getFloat("Y", 0);
        IsEnjoyArea = intent.getStringExtra("IsEnjoyArea");
        title = intent.getStringExtra("title");
        // initView must run before any request, so that listView, list, adapter and tv_name exist
        // when a reply arrives and when tv_name is set below.
        initView();
        // The same three-way choice is repeated in both pull handlers, so a pull always re-sends
        // the kind of request that loaded the first page.
        if ("notype".equals(goodsType)) {
            if ("宝贝".equals(searchType)) {
                // The loading dialog shown before each request is hidden by the reply handler for
                // that request type, or by onDestroy.
                UIHelper2.showDialogForLoading(SouSuoDetailActivity.this, "加载中...", false);

                // Page size is 10 and pageNo is still 1 here.
                RequestClass.SerchGoods(mInterface, uidStr, City, Area, KeyWord, pageNo, 10, this);
            } else if ("店铺".equals(searchType)) {
                UIHelper2.showDialogForLoading(SouSuoDetailActivity.this, "加载中...", false);

                RequestClass.SerchBusiness(mInterface, baiduX, baiduY, City, Area, KeyWord, pageNo, 10, "0", uidStr, "0", this);
            }
        } else {
            UIHelper2.showDialogForLoading(SouSuoDetailActivity.this, "加载中...", false);

            RequestClass.GetGoodListByTypeID(mInterface, goodsType, pageNo, 10, uidStr, this);
            tv_name.setText("");
        }
    }

    /**
     * Looks up the views, creates the empty row list and the adapter over it, and wires the pull
     * and back handlers.
     */
    private void initView() {
        img_gone = (ImageView) findViewById(R.id.img_gone);
        list = new ArrayList<>();
        listView = (PullToRefreshListView) findViewById(R.id.pull_refresh_listview);
        footView = View.inflate(this, R.layout.listview_footview, null);
        // The inner ListView is kept because footer views are added to and removed from it, not
        // from the pull-to-refresh wrapper.
        mRefreshListView = listView.getRefreshableView();
        ImageView backButton = (ImageView) findViewById(R.id.back);
        tv_name = (TextView) findViewById(R.id.tv_name);
        // The header shows the Intent title only when IsEnjoyArea is "1"; otherwise it keeps the
        // text from the layout.
        if ("1".equals(IsEnjoyArea)) {
            tv_name.setText(title);
        }
        // BOTH allows pull-down to reload and pull-up to fetch the next page; the reply handlers
        // narrow this to PULL_FROM_START after an empty page, so no further pages are asked for.
        listView.setMode(Mode.BOTH);
        // The refreshing indicator is shown from the start to match the request onCreate sends;
        // onRefreshComplete in the reply handler stops it.
        listView.setRefreshing(true);
        // The adapter holds this same list instance, so rows added by the reply handlers appear
        // once notifyDataSetChanged is called.
        adapter = new BusinessAdapter(SouSuoDetailActivity.this, list, searchType, "");
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting to page 1 and clearing rows before the request makes the reply replace
                // the list rather than append to it; the notify blanks the screen at once.
                pageNo = 1;
                list.clear();
                adapter.notifyDataSetChanged();
                if ("notype".equals(goodsType)) {
                    if ("宝贝".equals(searchType)) {
                        UIHelper2.showDialogForLoading(SouSuoDetailActivity.this, "加载中...", false);
                        RequestClass.SerchGoods(mInterface, uidStr, City, Area, KeyWord, pageNo, 10, SouSuoDetailActivity.this);
                    } else if ("店铺".equals(searchType)) {

                        UIHelper2.showDialogForLoading(SouSuoDetailActivity.this, "加载中...", false);
                        RequestClass.SerchBusiness(mInterface, baiduX, baiduY, City, Area, KeyWord, pageNo, 10, "0", uidStr, "0", SouSuoDetailActivity.this);
                    }
                } else {
                    if ("1".equals(IsEnjoyArea)) {
                        // The first load asks for the type listing whatever IsEnjoyArea is, so
                        // pulls ask for the same listing.
                        UIHelper2.showDialogForLoading(SouSuoDetailActivity.this, "加载中...", false);
                        RequestClass.GetGoodListByTypeID(mInterface, goodsType, pageNo, 10, uidStr, SouSuoDetailActivity.this);
                    } else {
                        UIHelper2.showDialogForLoading(SouSuoDetailActivity.this, "加载中...", false);
                        RequestClass.GetGoodListByTypeID(mInterface, goodsType, pageNo, 10, uidStr, SouSuoDetailActivity.this);
                    }

                }

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // pageNo is raised before the request, for example from 2 to 3 after two pages
                // have loaded; an error reply does not lower it again.
                pageNo++;
                if ("notype".equals(goodsType)) {
                    if ("宝贝".equals(searchType)) {
                        UIHelper2.showDialogForLoading(SouSuoDetailActivity.this, "加载中...", false);
                        RequestClass.SerchGoods(mInterface, uidStr, City, Area, KeyWord, pageNo, 10, SouSuoDetailActivity.this);
                    } else if ("店铺".equals(searchType)) {
                        UIHelper2.showDialogForLoading(SouSuoDetailActivity.this, "加载中...", false);
                        RequestClass.SerchBusiness(mInterface, baiduX, baiduY, City, Area, KeyWord, pageNo, 10, "0", uidStr, "0", SouSuoDetailActivity.this);
                    }
                } else {
                    if ("1".equals(IsEnjoyArea)) {
                        UIHelper2.showDialogForLoading(SouSuoDetailActivity.this, "加载中...", false);
                        RequestClass.GetGoodListByTypeID(mInterface, goodsType, pageNo, 10, uidStr, SouSuoDetailActivity.this);
                    } else {
                        UIHelper2.showDialogForLoading(SouSuoDetailActivity.this, "加载中...", false);
                        RequestClass.GetGoodListByTypeID(mInterface, goodsType, pageNo, 10, uidStr, SouSuoDetailActivity.this);
                    }
                }
            }
        });
        backButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Handles every reply, choosing the parser by the type tag; goods replies and shop replies
     * both fill the keys imageUrl, goodsName and GID, so the one adapter can show either kind of
     * row.
     */
    RequestInterface mInterface = new RequestInterface() {

        @Override
        public void onRequestSuccess(String result, String type) {
            if (type.equals("SerchGoods")) {
                UIHelper2.hideDialogForLoading();
                try {
                    // Refresh completion is signalled before parsing, so the pull indicator stops
                    // even if the JSON turns out to be bad.
                    listView.onRefreshComplete();
                    JSONObject json = new JSONObject(result);
                    String ResultFlag = json.getString("ResultFlag");
                    // ResultFlag "1" means success; any other flag shows the server's ResultMsg
                    // and keeps the rows already listed.
                    if (ResultFlag.equals("1")) {
                        JSONArray ResultArray = json.getJSONArray("ResultData");
                        for (int i = 0; i < ResultArray.length(); i++) {
                            Map<String, String> map = new HashMap<>();
                            JSONObject object = ResultArray.getJSONObject(i);
                            // The server returns a path, and the host is prefixed to form the full
                            // image URL.
                            String imageUrl = "http://api.example" + object.getString("ImagesZhanshi");
                            String goodsName = object.getString("GoodsName");
                            String price = object.getString("PresentPrice");
                            // The stock count is stored under the key "promotion".
                            String promotion = object.getString("stocknum");
                            String DeliveryType = object.getString("DeliveryType");
                            String isgift = object.getString("Isgift");
                            String id = object.getString("ID");
                            map.put("isgift", isgift);
                            map.put("DeliveryType", DeliveryType);
                            map.put("imageUrl", imageUrl);
                            map.put("goodsName", goodsName);
                            map.put("price", price);
                            map.put("promotion", promotion);
                            map.put("GID", id);
                            list.add(map);
                        }
                        // An empty page marks the end: the footer is shown and pull-up is
                        // disabled. A non-empty page removes the footer and re-enables both
                        // directions. Removing before adding keeps a single footer even after
                        // repeated empty pages.
                        if (ResultArray.length() == 0) {
                            mRefreshListView.removeFooterView(footView);
                            mRefreshListView.addFooterView(footView);
                            listView.setMode(Mode.PULL_FROM_START);
                        } else {
                            mRefreshListView.removeFooterView(footView);
                            listView.setMode(Mode.BOTH);
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(SouSuoDetailActivity.this, json.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                    }
                    // Visibility follows the accumulated list, not this page, so an empty later
                    // page still shows the earlier rows, and only a wholly empty result shows
                    // img_gone.
                    if (list.size() == 0) {
                        img_gone.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    } else {
                        img_gone.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);

                    }
                } catch (JSONException e) {
                    // A malformed reply or a missing field, since getString throws on an absent
                    // key, stops the loop; rows added before the failing item stay in list and are
                    // shown by the notify.
                    e.printStackTrace();
                    adapter.notifyDataSetChanged();
                    Toast.makeText(SouSuoDetailActivity.this, "数据解析失败", Toast.LENGTH_SHORT).show();
                }
            } else if (type.equals("SerchBusiness")) {
                UIHelper2.hideDialogForLoading();
                try {
                    listView.onRefreshComplete();
                    JSONObject json = new JSONObject(result);
                    String ResultFlag = json.getString("ResultFlag");
                    if (ResultFlag.equals("1")) {
                        JSONArray ResultArray = json.getJSONArray("ResultData");
                        for (int i = 0; i < ResultArray.length(); i++) {
                            Map<String, String> map = new HashMap<>();
                            JSONObject object = ResultArray.getJSONObject(i);
                            // Shop image URLs are used exactly as returned, without the host
                            // prefix that goods images get.
                            String BusinessHeaderImage = object.getString("BusinessHeaderImage");
                            String BusinessAllName = object.getString("BusinessAllName");
                            String Id = object.getString("Id");
                            String BrandNum = object.getString("BrandNum");
                            String BrandType = object.getString("BrandType");
                            map.put("imageUrl", BusinessHeaderImage);
                            map.put("goodsName", BusinessAllName);
                            map.put("GID", Id);
                            map.put("BrandNum", BrandNum);
                            map.put("BrandType", BrandType);
                            map.put("GoodsNum", object.getString("GoodsNum"));
                            map.put("AllSalesMoney", object.getString("AllSalesMoney"));
                            // Each shop row carries its own IsEnjoyArea value from the server.
                            map.put("IsEnjoyArea", object.getString("IsEnjoyArea"));
                            list.add(map);
                        }
                        adapter.notifyDataSetChanged();
                        if (ResultArray.length() == 0) {
                            mRefreshListView.removeFooterView(footView);
                            mRefreshListView.addFooterView(footView);
                            listView.setMode(Mode.PULL_FROM_START);
                        } else {
                            mRefreshListView.removeFooterView(footView);
                            listView.setMode(Mode.BOTH);
                        }
                    } else {
                        Toast.makeText(SouSuoDetailActivity.this, json.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                    }
                    if (list.size() == 0) {
                        img_gone.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    } else {
                        img_gone.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    adapter.notifyDataSetChanged();
                    Toast.makeText(SouSuoDetailActivity.this, "数据解析失败", Toast.LENGTH_SHORT).show();
                }
            } else if (type.equals("GetGoodListByTypeID")) {
                UIHelper2.hideDialogForLoading();
                try {
                    listView.onRefreshComplete();
                    JSONObject json = new JSONObject(result);
                    String ResultFlag = json.getString("ResultFlag");
                    System.out.println("OlderLifeActivity--getJsonHouseKeepingList--resjson=" + json);
                    if (ResultFlag.equals("1")) {
                        JSONArray ResultArray = json.getJSONArray("ResultData");
                        for (int i = 0; i < ResultArray.length(); i++) {
                            JSONObject object = ResultArray.getJSONObject(i);
                            Map<String, String> map = new HashMap<>();
                            // Type listings carry no gift flag, so isgift is fixed to "0".
                            map.put("isgift", "0");
                            map.put("DeliveryType", object.getString("DeliveryType"));
                            map.put("imageUrl", "http://api.example" + object.getString("ImagesZhanshi"));
                            map.put("goodsName", object.getString("GoodsName"));
                            map.put("price", object.getString("PresentPrice"));
                            map.put("promotion", object.getString("stocknum"));
                            map.put("GID", object.getString("ID"));
                            list.add(map);
                        }
                        adapter.notifyDataSetChanged();
                        if (ResultArray.length() == 0) {
                            mRefreshListView.removeFooterView(footView);
                            mRefreshListView.addFooterView(footView);
                            listView.setMode(Mode.PULL_FROM_START);
                        } else {
                            mRefreshListView.removeFooterView(footView);
                            listView.setMode(Mode.BOTH);
                        }
                    } else {
                        Toast.makeText(SouSuoDetailActivity.this, json.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                    }
                    if (list.size() == 0) {
                        img_gone.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    } else {
                        img_gone.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    adapter.notifyDataSetChanged();
                    Toast.makeText(SouSuoDetailActivity.this, "数据解析失败", Toast.LENGTH_SHORT).show();
                }
            } else if (type.equals("GetEnjoyAreaBusiness")) {
                UIHelper2.hideDialogForLoading();
                try {
                    listView.onRefreshComplete();
                    JSONObject json = new JSONObject(result);
                    String ResultFlag = json.getString("ResultFlag");
                    if (ResultFlag.equals("1")) {
                        JSONArray ResultArray = json.getJSONArray("ResultData");
                        for (int i = 0; i < ResultArray.length(); i++) {
                            Map<String, String> map = new HashMap<>();
                            JSONObject object = ResultArray.getJSONObject(i);
                            String BusinessHeaderImage = object.getString("BusinessHeaderImage");
                            String BusinessAllName = object.getString("BusinessAllName");
                            String Id = object.getString("UID");
                            String BrandNum = object.getString("BrandNum");
                            String BrandType = object.getString("BrandType");
                            map.put("imageUrl", BusinessHeaderImage);
                            map.put("goodsName", BusinessAllName);
                            map.put("GID", Id);
                            map.put("IsEnjoyArea", "1");
                            map.put("BrandNum", BrandNum);
                            map.put("BrandType", BrandType);
                            map.put("GoodsNum", object.getString("GoodsNum"));
                            map.put("AllSalesMoney", object.getString("AllSalesMoney"));
                            list.add(map);
                        }
                        adapter.notifyDataSetChanged();
                        if (ResultArray.length() == 0) {
                            mRefreshListView.removeFooterView(footView);
                            mRefreshListView.addFooterView(footView);
                            listView.setMode(Mode.PULL_FROM_START);
                        } else {
                            mRefreshListView.removeFooterView(footView);
                            listView.setMode(Mode.BOTH);
                        }
                    } else {
                        Toast.makeText(SouSuoDetailActivity.this, json.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                    }
                    if (list.size() == 0) {
                        img_gone.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    } else {
                        img_gone.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    adapter.notifyDataSetChanged();
                    Toast.makeText(SouSuoDetailActivity.this, "数据解析失败", Toast.LENGTH_SHORT).show();
                }
            }

        }
    };

    /**
     * Hides any loading dialog still showing, for example when the activity closes before a reply
     * arrives.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        UIHelper2.hideDialogForLoading();
    }
}
