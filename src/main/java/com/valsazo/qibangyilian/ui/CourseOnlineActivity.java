/*
 * Shows a paged list of courses fetched from the server and lets the user filter and sort it, in
 * either online or offline mode as chosen by isCouseOff. onCreate asks for the course types first,
 * and the GetCourseType branch of mInterface fills the type dropdown before it requests the first
 * page of online courses. The dropdown items, the search button, the mode tabs and the pull
 * gestures all read the same shared fields (keyword, pageNo, pageSize, isAsc, orderBy,
 * CourseTypeId) when they send a request. Each one either resets pageNo to 1 and clears the rows,
 * or advances pageNo so the next page is appended. mInterface picks its branch from keyStr, parses
 * the JSON response into courseStrList, which backs courseAdapter, and then updates the footer,
 * the pull mode and the empty-state image.
 */
package com.valsazo.qibangyilian.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ab.http.AbHttpUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.adapter.CourseAdapter;
import com.valsazo.qibangyilian.adapter.ShiTiAdapter;
import com.valsazo.qibangyilian.api.SystemBar;
import com.valsazo.qibangyilian.model.BusinessType;
import com.valsazo.qibangyilian.model.ShiTi;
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

/**
 * Every list request is built from this activity's fields at the moment it is sent, so any handler
 * that changes keyword, orderBy, isAsc, CourseTypeId or isCouseOff also changes every later page
 * and refresh until something resets it.
 */
public class CourseOnlineActivity extends AppCompatActivity implements OnClickListener {

    ShiTiAdapter adapterNear;
    ImageView iv_back;
    TextView btn_search;
    TextView tv_city;
    EditText et_search;
    TextView tv_type2;
    TextView tv_type3;
    TextView tv_price;
    List<String> type2StrList;
    List<String> type3StrList;
    List<String> priceStrList;
    /**
     * Rows shown by courseAdapter, one map per course with keys id, imageUrl, title, Describe,
     * price, LooksNum, StartTime and CourseCategory. Each new query clears it before page 1 is
     * requested, and each response appends to it.
     */
    List<Map<String, String>> courseStrList;
    List<Map<String, String>> list2;
    String keyword;
    SharedPreferences sp;
    /**
     * Tapping one of these three headers hides the course list and opens the matching dropdown
     * inside ll_content.
     */
    RelativeLayout rl_type2;
    RelativeLayout rl_type3;
    RelativeLayout rl_price;
    /**
     * Shown in place of the list whenever a response leaves courseStrList empty.
     */
    ImageView img_gone;
    /**
     * Overlay that holds the three dropdown lists; initView dims its background.
     */
    FrameLayout ll_content;
    ListView lv_type2;
    ListView lv_type3;
    ListView lv_price;
    private AbHttpUtil mAbHttpUtil = null;
    PullToRefreshListView listview;
    /**
     * Inflated once and reused. Callers remove it before adding it, so it is never attached twice,
     * and it stays attached only while the last page came back empty.
     */
    private View footView;
    /**
     * Starts false. Picking a price item sets it from the item's position, and picking the
     * view-count sort forces it to false.
     */
    private boolean isAsc;
    String uidStr;
    CourseAdapter courseAdapter;
    /**
     * One-based page index. It is reset to 1 for every new query and incremented on each pull-up,
     * so with pageSize 10, page 3 asks for rows 21 to 30.
     */
    int pageNo = 1;

    int pageSize = 10;
    private List<ShiTi> list;
    /**
     * Course types parsed from GetCourseType. Their index order matches the rows in lv_type2,
     * which the type click handler relies on.
     */
    List<BusinessType> lists;
    boolean tag = true;
    /**
     * Empty until the user picks a sort. After that it holds "CourseMoney" or "LookNum" and stays
     * set across later queries.
     */
    private String orderBy = "";
    /**
     * "0" until the type list loads. The GetCourseType branch then replaces it with the first
     * type's ID.
     */
    private String CourseTypeId = "0";
    TextView txt_online_course,txt_off_course;
    String city;
    float baiduX, baiduY;
    String name, area;
    private String uid;
    /**
     * The plain ListView inside the pull-to-refresh wrapper; footers are added and removed on this
     * inner view.
     */
    private ListView mRefreshListView;
    /**
     * Compared with equals in every handler, so any value other than "0" or "1" would make those
     * handlers send no list request at all.
     */
    private String isCouseOff = "0";//1为实体课，0为线上课
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_online);
        // Keeps the soft keyboard closed when the screen opens, even though the search field
        // exists.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // uid comes from the private "settings" preferences and falls back to an empty string when
        // no user is stored.
        sp = getSharedPreferences("settings", MODE_PRIVATE);
        uid = sp.getString("uid", "");
        pageNo = 1;
        UIHelper2.showDialogForLoading(this, "加载中...", false);
        RequestClass.GetCourseType(mInterface, this);
        initView();
    }

    /**
     * Binds the views, fills the fixed dropdown options and wires every listener. All list
     * requests it sets up go through mInterface.
     */
    private void initView() {
        SystemBar.initSystemBar(this);
        uidStr = sp.getString("uid", "");
        iv_back = (ImageView) findViewById(R.id.iv_back);
        img_gone=(ImageView)findViewById(R.id.img_gone);
        et_search = (EditText) findViewById(R.id.et_goods_search);
        tv_type2 = (TextView) findViewById(R.id.tv_type2);
        tv_type3 = (TextView) findViewById(R.id.tv_type3);
        tv_price = (TextView) findViewById(R.id.tv_price);
        type2StrList = new ArrayList<String>();
        type3StrList = new ArrayList<String>();
        priceStrList = new ArrayList<String>();
        courseStrList = new ArrayList<Map<String, String>>();
        // The view-count sort has a single option, so lv_type3 always reports position 0.
        type3StrList.add("观看人数优先");
        // The order of these two entries matters: the price handler treats position 0 as ascending
        // and position 1 as descending.
        priceStrList.add("价格从低到高");
        priceStrList.add("价格从高到低");
        btn_search = (TextView) findViewById(R.id.btn_search);
        ll_content = (FrameLayout) findViewById(R.id.ll_content);
        // Alpha 100 out of 255 makes the overlay background partly see-through behind the
        // dropdowns.
        ll_content.getBackground().setAlpha(100);
        rl_price = (RelativeLayout) findViewById(R.id.rl_price);
        rl_type2 = (RelativeLayout) findViewById(R.id.rl_type2);
        rl_type3 = (RelativeLayout) findViewById(R.id.rl_type3);
        lv_price = (ListView) findViewById(R.id.lv_price);
        lv_type2 = (ListView) findViewById(R.id.lv_type2);
        lv_type3 = (ListView) findViewById(R.id.lv_type3);
        txt_online_course = (TextView) findViewById(R.id.txt_online_course);
        txt_off_course = (TextView) findViewById(R.id.txt_off_course);
        MyAdapter adapter_price = new MyAdapter(this, priceStrList);
        lv_price.setAdapter(adapter_price);
        adapter_price.notifyDataSetChanged();
        MyAdapter adapter_type3 = new MyAdapter(this, type3StrList);
        lv_type3.setAdapter(adapter_type3);
        adapter_type3.notifyDataSetChanged();
        // The keyword is captured once here, at setup. Afterwards only the search button refreshes
        // it, so text typed without pressing search is not used by refreshes, filters or tab
        // switches.
        keyword = et_search.getText().toString().trim();
        btn_search.setOnClickListener(this);
        rl_type2.setOnClickListener(this);
        rl_price.setOnClickListener(this);
        rl_type3.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        et_search.setOnClickListener(this);
        txt_online_course.setOnClickListener(this);
        txt_off_course.setOnClickListener(this);
        list = new ArrayList<ShiTi>();
        lists = new ArrayList<BusinessType>();
        list2 = new ArrayList<Map<String, String>>();
        listview = (PullToRefreshListView) findViewById(R.id.listview);
        // Created once with no parent. It is attached to mRefreshListView only when a response
        // shows there are no more rows.
        footView = View.inflate(CourseOnlineActivity.this, R.layout.listview_footview,
                null);
        mRefreshListView = listview.getRefreshableView();
        // BOTH enables pull-down, which reloads page 1, and pull-up, which loads the next page.
        // Responses switch this to PULL_FROM_START when a page is empty, which turns pull-up off.
        listview.setMode(Mode.BOTH);
        courseAdapter = new CourseAdapter(this, courseStrList, "0");
        listview.setAdapter(courseAdapter);
        listview.setOnRefreshListener(new OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Clearing the rows before asking for page 1 makes the response replace the list
                // instead of appending to it.
                courseStrList.clear();
                pageNo = 1;
                UIHelper2.showDialogForLoading(CourseOnlineActivity.this, "加载中...", false);
                if(isCouseOff.equals("1")) {//1为实体课
                    RequestClass.GetBoutiqueCoursesList(mInterface, keyword, pageNo, pageSize, isAsc, orderBy, CourseTypeId,CourseOnlineActivity.this);
                }else if(isCouseOff.equals("0")){//0为线上课
                    RequestClass.GetOnlineCoursesList(mInterface, keyword, pageNo, pageSize, isAsc, orderBy, CourseTypeId, CourseOnlineActivity.this);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The rows are not cleared here, so the next page is appended below the current
                // rows. pageNo advances as soon as the request is sent, before any response
                // arrives.
                pageNo++;
                UIHelper2.showDialogForLoading(CourseOnlineActivity.this, "加载中...", false);
                if(isCouseOff.equals("1")) {//1为实体课
                    RequestClass.GetBoutiqueCoursesList(mInterface, keyword, pageNo, pageSize, isAsc, orderBy, CourseTypeId,CourseOnlineActivity.this);
                }else if(isCouseOff.equals("0")){//0为线上课
                    RequestClass.GetOnlineCoursesList(mInterface, keyword, pageNo, pageSize, isAsc, orderBy, CourseTypeId, CourseOnlineActivity.this);
                }
            }
        });
        lv_price.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listview.setVisibility(View.VISIBLE);
                // name is a shared scratch field. It holds the label just picked and is also
                // overwritten while the type list is parsed.
                name = priceStrList.get(position);
                tv_price.setText(name);
                courseStrList.clear();
                pageNo = 1;
                // A price choice sorts by money. Other filters in effect, such as CourseTypeId and
                // keyword, stay in place.
                orderBy = "CourseMoney";
                // Only positions 0 and 1 exist in priceStrList; any other position would leave
                // isAsc as it was.
                if (position == 0) {
                    isAsc = true;
                } else if (position == 1) {
                    isAsc = false;
                }
                UIHelper2.showDialogForLoading(CourseOnlineActivity.this, "加载中...", false);
                if(isCouseOff.equals("1")) {//1为实体课
                    RequestClass.GetBoutiqueCoursesList(mInterface, keyword, pageNo, pageSize, isAsc, orderBy, CourseTypeId,CourseOnlineActivity.this);
                }else if(isCouseOff.equals("0")){//0为线上课
                    RequestClass.GetOnlineCoursesList(mInterface, keyword, pageNo, pageSize, isAsc, orderBy, CourseTypeId, CourseOnlineActivity.this);
                }
                // Closing the overlay after sending the request shows the list again. The response
                // then decides between the list and the empty-state image.
                ll_content.setVisibility(View.GONE);
                lv_price.setVisibility(View.GONE);
            }
        });
        lv_type2.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listview.setVisibility(View.VISIBLE);
                // The position indexes lists directly because the type adapter shows lists in the
                // same order. The chosen ID becomes the type filter for every later request.
                name = lists.get(position).getName();
                CourseTypeId = lists.get(position).getId();
                tv_type2.setText(name);
                courseStrList.clear();
                pageNo = 1;
                UIHelper2.showDialogForLoading(CourseOnlineActivity.this, "加载中...", false);
                if(isCouseOff.equals("1")) {//1为实体课
                    RequestClass.GetBoutiqueCoursesList(mInterface, keyword, pageNo, pageSize, isAsc, orderBy, CourseTypeId,CourseOnlineActivity.this);
                }else if(isCouseOff.equals("0")){//0为线上课
                    RequestClass.GetOnlineCoursesList(mInterface, keyword, pageNo, pageSize, isAsc, orderBy, CourseTypeId, CourseOnlineActivity.this);
                }
                ll_content.setVisibility(View.GONE);
                lv_type2.setVisibility(View.GONE);
            }
        });
        lv_type3.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listview.setVisibility(View.VISIBLE);
                name = type3StrList.get(position);
                tv_type3.setText(name);
                courseStrList.clear();
                pageNo = 1;
                // The view-count sort is always descending, so the most-watched courses come
                // first.
                orderBy = "LookNum";
                isAsc = false;
                UIHelper2.showDialogForLoading(CourseOnlineActivity.this, "加载中...", false);
                if(isCouseOff.equals("1")) {//1为实体课
                    RequestClass.GetBoutiqueCoursesList(mInterface, keyword, pageNo, pageSize, isAsc, orderBy, CourseTypeId,CourseOnlineActivity.this);
                }else if(isCouseOff.equals("0")){//0为线上课
                    RequestClass.GetOnlineCoursesList(mInterface, keyword, pageNo, pageSize, isAsc, orderBy, CourseTypeId, CourseOnlineActivity.this);
                }
                ll_content.setVisibility(View.GONE);
                lv_type3.setVisibility(View.GONE);
            }
        });
        listview.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The wrapper counts a header row at position 0 and may add the footer row at the
                // end. With 10 rows, the footer sits at position 11, and 11 - 1 >= 10, so the tap
                // is ignored.
                if (position - 1 >= courseStrList.size()) {
                    return;
                }
                // CourseActivity receives only the course id string taken from the tapped row's
                // map.
                Intent intent=new Intent(CourseOnlineActivity.this, CourseActivity.class);
                // position - 1 skips the pull-to-refresh header row
                intent.putExtra("courseId",courseStrList.get(position-1).get("id"));
                startActivity(intent);
            }
        });
    }

    //返回结果
    RequestInterface mInterface = new RequestInterface() {
        // The requester calls this with the raw response text and the name of the request that
        // produced it. Each branch parses its own JSON layout. A JSONException is only printed,
        // which leaves the list unchanged and, in the type branch, also skips the chained list
        // request.
        @Override
        public void onRequestSuccess(String resultStr, String keyStr) {

            // Type list response. The ResultFlag "1" path fills the type dropdown; any other flag
            // shows ResultMsg as a toast.
            if (keyStr.equals("GetCourseType")) {
                try {
                    listview.onRefreshComplete();
                    JSONObject resultJson = new JSONObject(resultStr);
                    String ResultFlag = resultJson.getString("ResultFlag");
                    System.out.println("OlderLifeActivity--getJsonHouseKeepingList--resjson=" + resultJson);

                    if (ResultFlag.equals("1")) {
                        JSONArray resultData = resultJson
                                .getJSONArray("ResultData");
                        // The first type's ID becomes the active filter. If the types come back
                        // with IDs 7 and 9, the first list request is sent with CourseTypeId "7"
                        // rather than "0".
                        for (int i = 0; i < resultData.length(); i++) {
                            JSONObject obj = resultData.getJSONObject(i);
                            BusinessType type = new BusinessType();
                            name = obj.getString("TypeName");
                            String id = obj.getString("ID");
                            type.setId(id);
                            type.setName(name);
                            // Types are appended, not replaced, so a second GetCourseType response
                            // would list each type twice.
                            lists.add(type);
                            if (i == 0) {
                                CourseTypeId = id;
                            }
                        }
                        TypeAdapter adapter_type2 = new TypeAdapter(CourseOnlineActivity.this, lists);
                        lv_type2.setAdapter(adapter_type2);
                        adapter_type2.notifyDataSetChanged();
                    } else {
                        String ResultMsg = resultJson.getString("ResultMsg");
                        Toast.makeText(CourseOnlineActivity.this, ResultMsg,
                                Toast.LENGTH_SHORT).show();
                    }
                    // The first course list load is chained here, after the type list, so it waits
                    // for GetCourseType to return. It passes the current keyword, order and type id,
                    // so the first page uses the same CourseTypeId as later pages. It is
                    // also sent when ResultFlag is not "1". If parsing throws before this line, no
                    // list request is sent and the loading dialog from onCreate stays up.
                    RequestClass.GetOnlineCoursesList(mInterface, keyword, pageNo, pageSize, isAsc, orderBy, CourseTypeId,CourseOnlineActivity.this);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else if(keyStr.equals("GetOnlineCoursesList")){
                try {
                    UIHelper2.hideDialogForLoading();
                    listview.onRefreshComplete();
                    JSONObject resultJson = new JSONObject(resultStr);
                    // getString returns the value's text, so this matches only when ResultData is
                    // an empty string rather than an array. That case is treated as having no more
                    // pages: the footer is shown and pull-up is disabled.
                    if (resultJson.getString("ResultData").equals("")) {
                        mRefreshListView.removeFooterView(footView);
                        mRefreshListView.addFooterView(footView);
                        listview.setMode(Mode.PULL_FROM_START);
                    } else {
                    JSONArray resultData = resultJson
                            .getJSONArray("ResultData");
                    for (int i = 0; i < resultData.length(); i++) {
                        Map<String, String> maps = new HashMap<String, String>();
                        JSONObject obj = resultData.getJSONObject(i);
                        String ID = obj.getString("ID");
                        String Image = obj.getString("Image");
                        String Title = obj.getString("Title");
                        String Describe = obj.getString("Describe");
                        String LookNum = obj.getString("LooksNum");
                        String StartTime = obj.getString("StartTime");
                        String CourseCategory = obj.getString("CourseCategory");
                        // The price is shown with one decimal place: "12" becomes "12.0" and
                        // "3.456" becomes "3.5". An empty Money value becomes "0" with no decimal.
                        DecimalFormat fnum = new DecimalFormat("0.0");
                        String Money="";
                        if(!obj.getString("Money").equals("")){
                            Money = fnum.format(NumTypeExchange.StringToFload(obj.getString("Money")));
                        }else{
                            Money="0";
                        }
                        // Image holds a path relative to a fixed media host. A non-empty path is
                        // prefixed with that host, and an empty one stays empty so the adapter
                        // gets no URL.
                        if(!Image.equals("")){
                            Image ="http://media.example"+Image;
                        }
                        // Replacing T with a space and keeping the first piece keeps only the date
                        // part of a date-T-time value. A value with neither T nor a space is kept
                        // whole.
                        String[] starttimes = StartTime.replace("T", " ").split(" ");
                        maps.put("id", ID);
                        maps.put("imageUrl", Image);
                        maps.put("title", Title);
                        maps.put("Describe",Describe);
                        maps.put("price", Money);
                        maps.put("LooksNum", LookNum);
                        maps.put("StartTime", starttimes[0]);
                        maps.put("CourseCategory",CourseCategory);
                        courseStrList.add(maps);
                    }
                        // A zero-length array is handled like an empty ResultData. Any non-empty
                        // page removes the footer and allows pull-up again, so loading can
                        // continue.
                        if (resultData.length() == 0) {
                            mRefreshListView.removeFooterView(footView);
                            mRefreshListView.addFooterView(footView);
                            listview.setMode(Mode.PULL_FROM_START);
                        }else{
                            mRefreshListView.removeFooterView(footView);
                            listview.setMode(Mode.BOTH);
                        }
                    }
                    // 更新listview
                    courseAdapter.notifyDataSetChanged();
                    // The emptiness check looks at all rows collected so far. An empty pull-up
                    // page therefore keeps the earlier rows visible and only shows the footer.
                    if(courseStrList.size()==0){
                        img_gone.setVisibility(View.VISIBLE);
                        listview.setVisibility(View.GONE);
                    }else{
                        img_gone.setVisibility(View.GONE);
                        listview.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }else if(keyStr.equals("GetBoutiqueCoursesList")){
                try {
                    UIHelper2.hideDialogForLoading();
                    listview.onRefreshComplete();
                    JSONObject resultJson = new JSONObject(resultStr);
                    if (resultJson.getString("ResultData").equals("")) {
                        mRefreshListView.removeFooterView(footView);
                        mRefreshListView.addFooterView(footView);
                        listview.setMode(Mode.PULL_FROM_START);
                    } else {
                        JSONArray resultData = resultJson
                                .getJSONArray("ResultData");
                        for (int i = 0; i < resultData.length(); i++) {
                            Map<String, String> maps = new HashMap<String, String>();
                            JSONObject obj = resultData.getJSONObject(i);
                            String ID = obj.getString("ID");
                            String Image = obj.getString("Image");
                            String Title = obj.getString("Title");
                            String Describe = obj.getString("Describe");
                            String LookNum = obj.getString("LooksNum");
                            String StartTime = "";
                            String CourseCategory = obj.getString("CourseCategory");
                            DecimalFormat fnum = new DecimalFormat("0.0");
                            String Money="";
                            if(!obj.getString("Money").equals("")){
                                Money = fnum.format(NumTypeExchange.StringToFload(obj.getString("Money")));
                            }else{
                                Money="0";
                            }
                            if(!Image.equals("")){
                                Image ="http://media.example"+Image;
                            }
                            maps.put("id", ID);
                            maps.put("imageUrl", Image);
                            maps.put("title", Title);
                            maps.put("Describe",Describe);
                            maps.put("price", Money);
                            maps.put("LooksNum", LookNum);
                            maps.put("StartTime", StartTime);
                            maps.put("CourseCategory",CourseCategory);
                            courseStrList.add(maps);
                        }
                        if (resultData.length() == 0) {
                            mRefreshListView.removeFooterView(footView);
                            mRefreshListView.addFooterView(footView);
                            listview.setMode(Mode.PULL_FROM_START);
                        }else{
                            mRefreshListView.removeFooterView(footView);
                            listview.setMode(Mode.BOTH);
                        }
                    }
                    // 更新listview
                    courseAdapter.notifyDataSetChanged();
                    if(courseStrList.size()==0){
                        img_gone.setVisibility(View.VISIBLE);
                        listview.setVisibility(View.GONE);
                    }else{
                        img_gone.setVisibility(View.GONE);
                        listview.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
    };

    /**
     * Dismisses any loading dialog that is still showing, so it is not left open after the
     * activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        UIHelper2.hideDialogForLoading();
    }

    /**
     * Dispatches by view id. The three filter headers only open a dropdown; the search button and
     * the two tabs start a new page-1 query.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_city:
                startActivityForResult(new Intent(CourseOnlineActivity.this, SelectCityActivity.class), 100);
                break;
            case R.id.rl_type2:
                // Opening a dropdown hides the course list so the chosen list fills the overlay.
                // The other two lists are made INVISIBLE, so they keep their space in the layout.
                listview.setVisibility(View.GONE);
                ll_content.setVisibility(View.VISIBLE);
                lv_type2.setVisibility(View.VISIBLE);
                lv_type3.setVisibility(View.INVISIBLE);
                lv_price.setVisibility(View.INVISIBLE);
                break;
            case R.id.rl_type3:
                listview.setVisibility(View.GONE);
                ll_content.setVisibility(View.VISIBLE);
                lv_type3.setVisibility(View.VISIBLE);
                lv_price.setVisibility(View.INVISIBLE);
                lv_type2.setVisibility(View.INVISIBLE);
                break;
            case R.id.rl_price:
                listview.setVisibility(View.GONE);
                ll_content.setVisibility(View.VISIBLE);
                lv_price.setVisibility(View.VISIBLE);
                lv_type2.setVisibility(View.INVISIBLE);
                lv_type3.setVisibility(View.INVISIBLE);

                break;
            case R.id.btn_search:
                // Search is the only action that rereads the text field. Clearing the rows and
                // notifying the adapter first empties the list on screen at once, and unlike the
                // other actions it shows no loading dialog.
                keyword = et_search.getText().toString().trim();
                courseStrList.clear();
                courseAdapter.notifyDataSetChanged();
                pageNo = 1;
                if(isCouseOff.equals("1")) {//1为实体课
                    RequestClass.GetBoutiqueCoursesList(mInterface, keyword, pageNo, pageSize, isAsc, orderBy, CourseTypeId,CourseOnlineActivity.this);
                }else if(isCouseOff.equals("0")){//0为线上课
                    RequestClass.GetOnlineCoursesList(mInterface, keyword, pageNo, pageSize, isAsc, orderBy, CourseTypeId, CourseOnlineActivity.this);
                }
                break;
            case R.id.txt_online_course:
                // Switching to the online tab resets to page 1 but keeps the keyword, sort and
                // type filter chosen in the other mode.
                isCouseOff = "0";
                courseStrList.clear();
                courseAdapter.notifyDataSetChanged();
                pageNo = 1;
                UIHelper2.showDialogForLoading(this, "加载中...", false);
                RequestClass.GetOnlineCoursesList(mInterface, keyword, pageNo, pageSize, isAsc, orderBy, CourseTypeId, CourseOnlineActivity.this);
                // The selected tab gets the filled background with the theme text colour, and the
                // other tab gets the outlined background with white text.
                txt_online_course.setBackground(getResources().getDrawable(R.drawable.course_selector_left));
                txt_online_course.setTextColor(getResources().getColor(R.color.theme_daohang_color));
                txt_off_course.setBackground(getResources().getDrawable(R.drawable.course_selector_nobg_right));
                txt_off_course.setTextColor(getResources().getColor(R.color.white));

                // Closing every dropdown here covers a tab switch made while one was open. The
                // response then makes the list or the empty-state image visible again.
                lv_price.setVisibility(View.GONE);
                lv_type2.setVisibility(View.GONE);
                lv_type3.setVisibility(View.GONE);
                ll_content.setVisibility(View.GONE);
                break;
            case R.id.txt_off_course:
                // Same reset as the online tab, but it sends the offline course request instead,
                // so its response is handled by the GetBoutiqueCoursesList branch.
                isCouseOff = "1";
                courseStrList.clear();
                courseAdapter.notifyDataSetChanged();
                pageNo = 1;
                UIHelper2.showDialogForLoading(this, "加载中...", false);
                RequestClass.GetBoutiqueCoursesList(mInterface, keyword, pageNo, pageSize, isAsc, orderBy, CourseTypeId,CourseOnlineActivity.this);
                txt_online_course.setBackground(getResources().getDrawable(R.drawable.course_selector_nobg_left));
                txt_online_course.setTextColor(getResources().getColor(R.color.white));
                txt_off_course.setBackground(getResources().getDrawable(R.drawable.course_selector_right));
                txt_off_course.setTextColor(getResources().getColor(R.color.theme_daohang_color));
                lv_price.setVisibility(View.GONE);
                lv_type2.setVisibility(View.GONE);
                lv_type3.setVisibility(View.GONE);
                ll_content.setVisibility(View.GONE);
                break;
            default:
                break;
        }

    }

    /**
     * Simple adapter for a fixed list of labels, used by the price and view-count dropdowns. The
     * row id is just the position.
     */
    private class MyAdapter extends BaseAdapter {
        private Context context;
        private List<String> data;

        public MyAdapter(Context context, List<String> data) {
            this.context = context;
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.text_black_item, null);
                TextView tv = (TextView) convertView.findViewById(R.id.text);
                tv.setText(data.get(position));

            } else {
                TextView tv = (TextView) convertView.findViewById(R.id.text);
                tv.setText(data.get(position));
            }
            return convertView;

        }
    }

    /**
     * Adapter for the course-type dropdown. The count and the item come from the activity's lists
     * field, which is the same list that the only shown constructor call passes in as listType.
     */
    class TypeAdapter extends BaseAdapter {
        private Context context;
        private List<BusinessType> listType;

        public TypeAdapter(CourseOnlineActivity onlineActivity, List<BusinessType> lists) {
            this.context = onlineActivity;
            this.listType = lists;
        }

        @Override
        public int getCount() {
            return lists.size();
        }

        @Override
        public Object getItem(int position) {
            return lists.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView tv;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.text_black_item, null);
                tv = (TextView) convertView.findViewById(R.id.text);
            } else {
                tv = (TextView) convertView.findViewById(R.id.text);
            }
            tv.setText(listType.get(position).getName());
            // Each bound row's background is dimmed to alpha 100 out of 255, matching the overlay.
            tv.getBackground().setAlpha(100);
            return convertView;

        }
    }
}
