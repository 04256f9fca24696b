/*
 * Shows a filterable, pageable list of offline courses and opens a course's details when a row is
 * tapped. onCreate first requests the course types, and only that reply sends the first
 * course-list request, so the first page always waits for the types. Every course-list request
 * carries the shared state: keyword, pageNo, pageSize, isAsc, orderBy and CourseTypeId. Replies
 * reach the single mInterface callback and are told apart by interface name. Choosing a sort or
 * type, searching or pulling down clears courseStrList, resets pageNo to 1 and reloads, while
 * pulling up asks for the next page and the reply appends its rows.
 */
package com.valsazo.qibangyilian.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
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
 * Also acts as click listener for the search button, the three menu headers, the back icon and the
 * search field; onClick sorts them by view id.
 */
public class ScheduleActivity extends AppCompatActivity implements View.OnClickListener {
    private AbHttpUtil mAbHttpUtil = null;
    private List<ShiTi> list;
    List<BusinessType> lists = null;
    List<Map<String, String>> list2;
    PullToRefreshListView listview;
    EditText et_search;
    TextView tv_city, tv_type2, tv_type3, tv_price;
    RelativeLayout rl_type2, rl_type3,
            rl_price;
    FrameLayout ll_content;
    ImageView iv_back, img_gone;

    String city, area;
    float baiduX, baiduY;
    String name;
    ListView lv_price, lv_type2, lv_type3;
    List<String> priceStrList;
    List<String> type2StrList;

    List<String> type3StrList;
    /**
     * Row data shared with courseAdapter; each map holds id, imageUrl, title, Describe, price,
     * LooksNum, StartTime and CourseCategory, and is filled only by the course-list reply.
     */
    List<Map<String, String>> courseStrList;
    String keyword;
    /**
     * 1-based page number; every action that clears courseStrList sets it back to 1, and only
     * pull-up raises it.
     */
    int pageNo = 1;
    int pageSize = 10;
    ShiTiAdapter adapterNear;
    CourseAdapter courseAdapter;
    TextView btn_search;
    SharedPreferences sp;
    boolean tag = true;

    private String orderBy = "";         //排序字段：CourseMoney:课程费用，CreateTime:时间
    /**
     * Stays "0" until the course-type reply replaces it with the first type's ID, or a type is
     * picked from lv_type2.
     */
    private String CourseTypeId = "0";
    private boolean isAsc = true;        //true升序，false降序
    String uidStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_schedule);

        // Keeps the soft keyboard closed on entry even though et_search is on screen.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        sp = getSharedPreferences("settings", Context.MODE_PRIVATE);

        pageNo = 1;

        //展示滚动框
        UIHelper2.showDialogForLoading(this, "加载中...", false);

        // The course-list request is not sent here; it goes out from this request's reply, in both
        // its success and failure paths.
        RequestClass.GetCourseType(mInterface, this);

        initView();

    }

    private void initView() {
        SystemBar.initSystemBar(this);

        // Falls back to an empty string when no uid is stored.
        uidStr = sp.getString("uid", "");

        iv_back = (ImageView) findViewById(R.id.iv_back);

        img_gone = (ImageView) findViewById(R.id.img_gone);
        et_search = (EditText) findViewById(R.id.et_goods_search);

        tv_type2 = (TextView) findViewById(R.id.tv_type2);
        tv_type3 = (TextView) findViewById(R.id.tv_type3);
        tv_price = (TextView) findViewById(R.id.tv_price);

        type2StrList = new ArrayList<String>();
        type3StrList = new ArrayList<String>();
        priceStrList = new ArrayList<String>();
        courseStrList = new ArrayList<Map<String, String>>();
        // The time menu has one entry, and picking it always sorts by CreateTime descending.
        type3StrList.add("时间最近优先");

        priceStrList.add("价格从低到高");
        priceStrList.add("价格从高到低");

        btn_search = (TextView) findViewById(R.id.btn_search);

        ll_content = (FrameLayout) findViewById(R.id.ll_content);
        // Alpha 100 of 255 makes the backdrop behind the drop-down menus semi-transparent.
        ll_content.getBackground().setAlpha(100);
        rl_price = (RelativeLayout) findViewById(R.id.rl_price);
        rl_type2 = (RelativeLayout) findViewById(R.id.rl_type2);
        rl_type3 = (RelativeLayout) findViewById(R.id.rl_type3);

        lv_price = (ListView) findViewById(R.id.lv_price);

        lv_type2 = (ListView) findViewById(R.id.lv_type2);
        lv_type3 = (ListView) findViewById(R.id.lv_type3);

        // The price and time menus use fixed lists; lv_type2 gets its adapter only after the
        // course types arrive.
        MyAdapter lvPriceAdapter = new MyAdapter(this, priceStrList);
        lv_price.setAdapter(lvPriceAdapter);
        lvPriceAdapter.notifyDataSetChanged();

        MyAdapter lvType3Adapter = new MyAdapter(this, type3StrList);
        lv_type3.setAdapter(lvType3Adapter);
        lvType3Adapter.notifyDataSetChanged();

        // Keyword is read once here and then only again on the search button, so pulls and menu
        // choices reuse the last searched text.
        keyword = et_search.getText().toString().trim();

        btn_search.setOnClickListener(this);
        rl_type2.setOnClickListener(this);
        rl_price.setOnClickListener(this);
        rl_type3.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        et_search.setOnClickListener(this);
        list = new ArrayList<ShiTi>();
        lists = new ArrayList<BusinessType>();
        list2 = new ArrayList<Map<String, String>>();

        listview = (PullToRefreshListView) findViewById(R.id.listview);
        // BOTH allows pull-down (reload page 1) and pull-up (next page) in the same list.
        listview.setMode(PullToRefreshBase.Mode.BOTH);
        // The adapter works on courseStrList itself, so the list is changed in place and
        // notifyDataSetChanged is called after each reply.
        courseAdapter = new CourseAdapter(ScheduleActivity.this, courseStrList, "1");
        listview.setAdapter(courseAdapter);
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Clearing before the request keeps the reply from appending page 1 after old
                // rows.
                courseStrList.clear();
                pageNo = 1;
                //显示滚动框
                UIHelper2.showDialogForLoading(ScheduleActivity.this, "加载中...",
                        false);
                RequestClass.GetoffLineCourseList(mInterface, keyword, pageNo, pageSize, isAsc, orderBy, CourseTypeId, ScheduleActivity.this);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The list is not cleared, so the reply's rows go after the existing ones; with
                // pageSize 10 and 20 rows shown, the next pull asks for page 3.
                pageNo++;
                //显示滚动框
                UIHelper2.showDialogForLoading(ScheduleActivity.this, "加载中...",
                        false);
                RequestClass.GetoffLineCourseList(mInterface, keyword, pageNo, pageSize, isAsc, orderBy, CourseTypeId, ScheduleActivity.this);
            }

        });

        lv_price.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is low-to-high and sets isAsc true, position 1 sets it false; either
                // way orderBy becomes CourseMoney and CourseTypeId is kept.
                name = priceStrList.get(position);
                tv_price.setText(name);
                courseStrList.clear();
                pageNo = 1;
                orderBy = "CourseMoney";
                if (position == 0) {
                    isAsc = true;
                } else if (position == 1) {
                    isAsc = false;
                }
                //展示滚动框
                UIHelper2.showDialogForLoading(ScheduleActivity.this, "加载中...", false);
                RequestClass.GetoffLineCourseList(mInterface, keyword, pageNo, pageSize, isAsc, orderBy, CourseTypeId, ScheduleActivity.this);

                ll_content.setVisibility(View.GONE);
                lv_price.setVisibility(View.GONE);

            }
        });

        lv_type2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // lv_type2 has no header row, so position indexes lists directly, and the chosen
                // ID filters every later request.
                name = lists.get(position).getName();
                CourseTypeId = lists.get(position).getId();
                tv_type2.setText(name);
                courseStrList.clear();
                pageNo = 1;
                //展示滚动框
                UIHelper2.showDialogForLoading(ScheduleActivity.this, "加载中...", false);
                RequestClass.GetoffLineCourseList(mInterface, keyword, pageNo, pageSize, isAsc, orderBy, CourseTypeId, ScheduleActivity.this);

                ll_content.setVisibility(View.GONE);
                lv_type2.setVisibility(View.GONE);
            }
        });
        lv_type3.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                name = type3StrList.get(position);
                tv_type3.setText(name);
                courseStrList.clear();
                pageNo = 1;
                // Picking the time sort replaces any price sort, because orderBy and isAsc are
                // single fields.
                orderBy = "CreateTime";
                isAsc = false;
                //展示滚动框
                UIHelper2.showDialogForLoading(ScheduleActivity.this, "加载中...", false);
                RequestClass.GetoffLineCourseList(mInterface, keyword, pageNo, pageSize, isAsc, orderBy, CourseTypeId, ScheduleActivity.this);

                ll_content.setVisibility(View.GONE);
                lv_type3.setVisibility(View.GONE);
            }
        });

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ScheduleActivity.this, CourseActivity.class);
                // the pull-to-refresh header takes position 0
                intent.putExtra("courseId", courseStrList.get(position - 1).get("id"));
                startActivity(intent);
            }
        });

    }

    /**
     * Handles replies to both requests; interName picks the branch, and any other name is ignored.
     */
    RequestInterface mInterface = new RequestInterface() {

        @Override
        public void onRequestSuccess(String msg, String interName) {
            JSONObject jsObj = null;
            if (interName.equals("GetCourseType")) {
                try {

                    // Ends a pull gesture if one is in progress before the reply is parsed.
                    listview.onRefreshComplete();
                    jsObj = new JSONObject(msg);
                    String isSuccess = jsObj.getString("ResultFlag");
                    System.out.println("OlderLifeActivity--getJsonHouseKeepingList--resjson=" + jsObj);
                    // ResultFlag "1" means success; any other value shows ResultMsg in a toast.
                    if (isSuccess.equals("1")) {
                        JSONArray objArr = jsObj.getJSONArray("ResultData");

                        // Types are appended to lists without clearing it first, so each reply
                        // adds its entries after any already held.
                        for (int i = 0; i < objArr.length(); i++) {
                            JSONObject obj = objArr.getJSONObject(i);
                            BusinessType businessType = new BusinessType();
                            name = obj.getString("TypeName");
                            String typeId = obj.getString("ID");

                            businessType.setId(typeId);
                            businessType.setName(name);
                            lists.add(businessType);
                            // The first type in the reply becomes the default filter for the first
                            // course-list request.
                            if (i == 0) {
                                CourseTypeId = typeId;
                            }
                        }

                        // Created only after lists is filled, so the type menu is empty until this
                        // reply succeeds.
                        TypeAdapter adapter = new TypeAdapter(ScheduleActivity.this, lists);
                        lv_type2.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    } else {
                        String s = jsObj.getString("ResultMsg");
                        Toast.makeText(ScheduleActivity.this, s, Toast.LENGTH_SHORT).show();
                    }

                    // Runs whether or not ResultFlag is "1"; on failure the course list loads with
                    // the current CourseTypeId. On a JSONException the catch below sends the same
                    // request, and the course-list branch hides the loading dialog from onCreate.
                    RequestClass.GetoffLineCourseList(mInterface, keyword, pageNo, pageSize, isAsc, orderBy, CourseTypeId, ScheduleActivity.this);

                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed reply still starts the course list, which also hides the loading
                    // dialog shown in onCreate.
                    RequestClass.GetoffLineCourseList(mInterface, keyword, pageNo, pageSize, isAsc, orderBy, CourseTypeId, ScheduleActivity.this);
                }

            } else if (interName.equals("GetoffLineCourseList")) {
                try {
                    // The dialog is hidden and the pull gesture ended before parsing, so both
                    // happen even if parsing throws.
                    UIHelper2.hideDialogForLoading();
                    listview.onRefreshComplete();
                    jsObj = new JSONObject(msg);
                    // ResultData comes back as an empty string when there are no rows; otherwise
                    // it is read again as an array.
                    String courseData = jsObj.getString("ResultData");
                    if (!courseData.equals("")) {
                        JSONArray objArr2 = jsObj.getJSONArray("ResultData");

                        for (int i = 0; i < objArr2.length(); i++) {
                            JSONObject obj = objArr2.getJSONObject(i);
                            Map<String, String> map = new HashMap<String, String>();
                            String id = obj.getString("ID");
                            String imageUrl = obj.getString("Image");
                            String title = obj.getString("Title");
                            String Describe = obj.getString("Describe");
                            String LooksNum = obj.getString("LooksNum");
                            String StartTime = obj.getString("StartTime");
                            String courseCategory = obj.getString("CourseCategory");
                            // Price stays "0" when Money is empty; otherwise it gets one decimal
                            // place, e.g. "15" becomes "15.0".
                            String price = "0";
                            DecimalFormat decimalFormat = new DecimalFormat("0.0");
                            String money = obj.getString("Money");
                            if (!money.equals("")) {
                                price = decimalFormat.format(NumTypeExchange.StringToFload(obj.getString("Money")));
                            }
                            // Non-empty image paths get the server base prepended; empty ones stay
                            // empty.
                            if (!imageUrl.equals("")) {
                                imageUrl = "http://server.example" + imageUrl;
                            }

                            // Turns a value shaped "yyyy-MM-ddTHH:mm:ss" into date and time parts
                            // and keeps only the date part.
                            String[] timeArr = StartTime.replace("T", " ").split(" ");

                            map.put("id", id);
                            map.put("imageUrl", imageUrl);
                            map.put("title", title);
                            map.put("Describe", Describe);
                            map.put("price", price);
                            map.put("LooksNum", LooksNum);
                            map.put("StartTime", timeArr[0]);
                            map.put("CourseCategory", courseCategory);
                            courseStrList.add(map);
                        }
                    }

                    courseAdapter.notifyDataSetChanged();
                    // An empty result hides the list and shows img_gone; any rows bring the list
                    // back.
                    if (courseStrList.size() == 0) {
                        img_gone.setVisibility(View.VISIBLE);
                        listview.setVisibility(View.GONE);
                    } else {
                        img_gone.setVisibility(View.GONE);
                        listview.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides any loading dialog still shown so it does not outlive the activity.
        UIHelper2.hideDialogForLoading();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_search:
                // Re-reads the search text and restarts at page 1; the literal 1 passed below
                // matches pageNo.
                keyword = et_search.getText().toString().trim();
                courseStrList.clear();
                pageNo = 1;
                RequestClass.GetoffLineCourseList(mInterface, keyword, 1, pageSize, isAsc, orderBy, CourseTypeId, ScheduleActivity.this);
                break;
            case R.id.tv_city://选择城市

                Intent intent = new Intent(ScheduleActivity.this, SelectCityActivity.class);
                startActivityForResult(intent, 100);

                break;
            case R.id.iv_back://返回

                ScheduleActivity.this.finish();
                break;
            case R.id.rl_price://选择价格

                // Each menu header shows the backdrop with its own list and makes the other two
                // INVISIBLE; an item choice hides them again.
                ll_content.setVisibility(View.VISIBLE);
                lv_price.setVisibility(View.VISIBLE);
                lv_type2.setVisibility(View.INVISIBLE);
                lv_type3.setVisibility(View.INVISIBLE);


                break;
            case R.id.rl_type2://选择类型2

                ll_content.setVisibility(View.VISIBLE);
                lv_type2.setVisibility(View.VISIBLE);
                lv_type3.setVisibility(View.INVISIBLE);
                lv_price.setVisibility(View.INVISIBLE);
                break;
            case R.id.rl_type3://选择类型3

                ll_content.setVisibility(View.VISIBLE);
                lv_type3.setVisibility(View.VISIBLE);
                lv_price.setVisibility(View.INVISIBLE);
                lv_type2.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Shows course-type names in lv_type2 using the same row layout as MyAdapter.
     */
    class TypeAdapter extends BaseAdapter {
        private Context context;
        private List<BusinessType> listType;

        public TypeAdapter(ScheduleActivity saleGoodsAdapter,
                           List<BusinessType> lists) {
            this.context = saleGoodsAdapter;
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
            // Reuses the recycled row view when one is given and inflates one only when none is.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.text_black_item, null);

            }
            TextView textview = (TextView) convertView.findViewById(R.id.text);

            textview.setText(listType.get(position).getName());
            // Every row's background is made semi-transparent to match the backdrop.
            textview.getBackground().setAlpha(100);
            return convertView;
        }

    }

    /**
     * Shows a list of plain strings; backs the price and time menus.
     */
    private class MyAdapter extends BaseAdapter {
        private Context context;
        private List<String> data;

        MyAdapter(Context context, List<String> data) {
            this.context = context;
            this.data = data;
        }

        public int getCount() {
            return data.size();
        }

        public Object getItem(int position) {
            return data.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates text_black_item only when no row is given to reuse.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.text_black_item, null);

            }
            TextView textview = (TextView) convertView.findViewById(R.id.text);

            textview.setText(data.get(position));
            textview.getBackground().setAlpha(100);

            return convertView;
        }
    }
}
