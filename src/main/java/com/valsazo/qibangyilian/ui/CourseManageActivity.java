/*
 * Shows the signed-in user's own courses in a paged pull-to-refresh list, plus a second tab with
 * locally stored course browsing history. onCreate reads the user id from the "settings"
 * preferences and requests page 1 through RequestClass.GetMyCourseList, with mInterface as the
 * callback. The callback parses each page into string maps appended to courseStrList, which backs
 * courseAdapter. Pulling down clears the list and reloads page 1, and pulling up requests the next
 * page. Tapping a row opens either the course screen or an order detail screen, depending on
 * CourseCategory. The history tab reads a JSON array from the "lookCourseList" preferences and
 * shows it newest first.
 */
package com.valsazo.qibangyilian.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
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

import cn.pedant.SweetAlert.SweetAlertDialog;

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
 * 课程界面
 *
 */
@SuppressWarnings({"deprecation", "rawtypes", "unchecked", "WeakerAccess"})
public class CourseManageActivity extends AppCompatActivity implements View.OnClickListener {
    ShiTiAdapter adapterNear;
    // Preferences file "settings"; onCreate reads the "uid" entry from it, falling back to an
    // empty string.
    SharedPreferences sp;
    RelativeLayout rl_type2, rl_price, rl_type3;
    ListView lv_price, lv_type2, lv_type3, listview_lookCourse;
    // Option texts for the dropdown lists: type3 gets three fixed entries and price gets two in
    // initView, while type2 stays empty.
    List<String> priceStrList, type3StrList, type2StrList;
    // Rows of the fetched course list, one map per course keyed id, imageUrl, title, Describe,
    // price, LooksNum, WatchNumber, CourseAddress, CourseStartTime, CourseCategory and OrderState.
    // This list object is shared by courseAdapter and the item click handler, and is cleared on
    // pull-down and on switching back to this tab.
    List<Map<String, String>> courseStrList;
    // History rows in reverse of their stored order, rebuilt each time the history tab is opened.
    List<Map<String, String>> lookCourseStrList;
    CourseAdapter lookCourseAdapter;
    /**
     * 网络请求
     */
    private AbHttpUtil mAbHttpUtil = null;
    // pageNo is the 1-based page requested next: reset to 1 on pull-down and tab switch,
    // incremented on pull-up. Each request asks for pageSize (10) rows.
    int pageNo = 1, pageSize = 10;
    // Pull-to-refresh wrapper around mRefreshListView; its header row shifts item positions by one
    // in the click handler.
    PullToRefreshListView listview;
    // 返回
    ImageView iv_back;
    ImageView img_gone;
    EditText et_search;
    CourseAdapter courseAdapter;
    List<Map<String, String>> list2;
    // 筛选项
    TextView tv_type2, tv_type3, tv_price, btn_search, tv_kma, tv_city;

    // Dimmed overlay that holds the three dropdown lists, made visible by the rl_type3 tap.
    FrameLayout ll_content;

    boolean tag = true;
    private String orderBy = "";
    // Set to the ID of the first course type when a GetCourseType response is parsed.
    private String CourseTypeId = "0";
    private boolean isAsc = true;
    private String TeachingType;
    private SweetAlertDialog mSweetAlertDialog;
    String city, area;
    float baiduX, baiduY;
    private String flag = "0";
    List<BusinessType> lists;
    String teacherId;
    String name;
    // 用户Id
    private String uid;
    String uidStr;
    // Inner ListView of listview; the footer view is added to and removed from it directly.
    private ListView mRefreshListView;
    // "No more data" footer, attached only after a page comes back empty.
    private View footView;
    private List<ShiTi> list;

    // Binds all views, fills the dropdown option lists, attaches click listeners and wires the
    // course list's refresh and item click handlers. Must run before any list response is handled,
    // since the callback uses listview, courseAdapter, mRefreshListView and footView created here.
    private void initView() {
        SystemBar.initSystemBar(CourseManageActivity.this);
        iv_back = findViewById(R.id.iv_back);
        img_gone = findViewById(R.id.img_gone);
        et_search = findViewById(R.id.et_goods_search);
        tv_type2 = findViewById(R.id.tv_type2);
        tv_type3 = findViewById(R.id.tv_type3);
        tv_price = findViewById(R.id.tv_price);
        type2StrList = new ArrayList<>();
        type3StrList = new ArrayList<>();
        priceStrList = new ArrayList<>();
        courseStrList = new ArrayList<>();
        lookCourseStrList = new ArrayList<>();
        type3StrList.add("全部");
        type3StrList.add("线上授课");
        type3StrList.add("线下授课");
        priceStrList.add("价格从低到高");
        priceStrList.add("价格从高到低");
        btn_search = findViewById(R.id.btn_search);
        tv_kma = findViewById(R.id.tv_kma);
        ll_content = findViewById(R.id.ll_content);
        // An alpha of 100 out of 255 makes the overlay's background roughly 40% opaque.
        ll_content.getBackground().setAlpha(100);
        rl_price = findViewById(R.id.rl_price);
        rl_type2 = findViewById(R.id.rl_type2);
        rl_type3 = findViewById(R.id.rl_type3);
        lv_price = findViewById(R.id.lv_price);
        lv_type2 = findViewById(R.id.lv_type2);
        lv_type3 = findViewById(R.id.lv_type3);
        MyAdapter priceAdapter = new MyAdapter(this, priceStrList);
        lv_price.setAdapter(priceAdapter);
        priceAdapter.notifyDataSetChanged();
        MyAdapter type3Adapter = new MyAdapter(this, type3StrList);
        lv_type3.setAdapter(type3Adapter);
        type3Adapter.notifyDataSetChanged();
        btn_search.setOnClickListener(this);
        rl_type2.setOnClickListener(this);
        rl_price.setOnClickListener(this);
        rl_type3.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        et_search.setOnClickListener(this);
        tv_kma.setOnClickListener(this);
        list = new ArrayList<>();
        lists = new ArrayList<>();
        list2 = new ArrayList<>();
        listview = findViewById(R.id.listview);
        // Inflated with no parent; the view is held until the callback adds it as a footer.
        footView = View.inflate(CourseManageActivity.this, R.layout.listview_footview, null);
        mRefreshListView = listview.getRefreshableView();
        // BOTH enables pull-down (reload) and pull-up (next page); the callback narrows this to
        // PULL_FROM_START after an empty page.
        listview.setMode(PullToRefreshBase.Mode.BOTH);

        listview_lookCourse = findViewById(R.id.listview_lookCourse);
        // The adapter holds the same courseStrList object, so appending rows and calling
        // notifyDataSetChanged is enough to refresh the view.
        courseAdapter = new CourseAdapter(CourseManageActivity.this, courseStrList, "3");
        listview.setAdapter(courseAdapter);
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {

                // Clearing before resetting pageNo makes page 1 replace the list instead of being
                // appended after old rows.
                courseStrList.clear();
                courseAdapter.notifyDataSetChanged();
                pageNo = 1;
                UIHelper2.showDialogForLoading(CourseManageActivity.this, "加载中...", false);
                RequestClass.GetMyCourseList(mInterface, uid, pageNo, pageSize, CourseManageActivity.this);

            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // The new page is appended to the rows already in courseStrList by the response
                // handler.
                pageNo++;
                UIHelper2.showDialogForLoading(CourseManageActivity.this, "加载中...", false);
                RequestClass.GetMyCourseList(mInterface, uid, pageNo, pageSize, CourseManageActivity.this);
            }

        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Position counts the pull-to-refresh header as row 0, so course i sits at
                // position i + 1. Any row past the data, such as the footer, is ignored. With 10
                // courses the footer is at position 11, and 11 - 1 = 10 >= 10 returns.
                if (position - 1 >= courseStrList.size()) {
                    return;
                }
                // CourseCategory "1" opens the course screen by id; any other value is treated as
                // an order and opens the order detail screen with the row's fields.
                if (courseStrList.get(position - 1).get("CourseCategory").equals("1")) {//课程
                    Intent intent = new Intent(CourseManageActivity.this, CourseActivity.class);
                    intent.putExtra("courseId", courseStrList.get(position - 1).get("id"));
                    startActivity(intent);
                } else {//订单
                    String time = courseStrList.get(position - 1).get("CourseStartTime");
                    // Keeps only the part before the first "T", so "yyyy-MM-ddTHH:mm:ss" passes
                    // "yyyy-MM-dd". A value without "T" is passed whole.
                    String cc_times[] = time.split("T");
                    Intent intent = new Intent(CourseManageActivity.this, CourseOrderDetailActivity.class);
                    intent.putExtra("Title", courseStrList.get(position - 1).get("title"));
                    intent.putExtra("CourseAddress", courseStrList.get(position - 1).get("CourseAddress"));
                    intent.putExtra("CourseStartTime", cc_times[0]);
                    intent.putExtra("WatchNumber", courseStrList.get(position - 1).get("WatchNumber"));
                    intent.putExtra("CourseImg", courseStrList.get(position - 1).get("imageUrl"));
                    intent.putExtra("CourseCategory", courseStrList.get(position - 1).get("CourseCategory"));
                    intent.putExtra("OrderState", courseStrList.get(position - 1).get("OrderState"));
                    startActivity(intent);
                }


            }
        });
        /**
         * 查看历史进入课程详情
         */
        listview_lookCourse.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The history list has no header row, so position indexes lookCourseStrList
                // directly.
                Intent intent = new Intent(CourseManageActivity.this, CourseActivity.class);
                intent.putExtra("courseId", lookCourseStrList.get(position).get("id"));
                startActivity(intent);

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_manage);
        // Keeps the soft keyboard closed when the screen opens, even though the search field is on
        // screen.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // The same preferences file is read with the same mode each time, so the uid read here is
        // what later page requests send.
        sp = getSharedPreferences("settings", Context.MODE_PRIVATE);

        // 获取用户Id
        uid = sp.getString("uid", "");
        teacherId = getIntent().getStringExtra("id");

        pageNo = 1;
        UIHelper2.showDialogForLoading(CourseManageActivity.this, "加载中...", false);
        RequestClass.GetMyCourseList(mInterface, uid, pageNo, pageSize, CourseManageActivity.this);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Dismisses the shared loading dialog so a request still in flight does not leave it
        // showing after the activity is gone.
        UIHelper2.hideDialogForLoading();


    }

    @Override
    public void onClick(View v) {
        // rl_type2 and rl_price act as two tabs: course list and history. Each tab recolours both
        // labels and shows its own list.
        switch (v.getId()) {
            case R.id.iv_back:// 返回
                finish();
                break;

            // Back to the course list tab: the adapter is rebuilt over the same courseStrList, the
            // list is cleared and page 1 is reloaded with the loading dialog shown.
            case R.id.rl_type2:

                tv_type2.setTextColor(getResources().getColor(R.color.theme_color));
                tv_price.setTextColor(getResources().getColor(R.color.textDarkGray));
                listview_lookCourse.setVisibility(View.GONE);
                listview.setVisibility(View.VISIBLE);
                // Resets the tab marker to "0", the value it starts with.
                flag = "0";
                courseAdapter = new CourseAdapter(CourseManageActivity.this, courseStrList, "3");
                listview.setAdapter(courseAdapter);
                courseStrList.clear();
                courseAdapter.notifyDataSetChanged();
                pageNo = 1;
                UIHelper2.showDialogForLoading(CourseManageActivity.this, "加载中...", false);
                RequestClass.GetMyCourseList(mInterface, uid, pageNo, pageSize, CourseManageActivity.this);
                break;

            // History tab: hides the paged list and rebuilds lookCourseStrList from preferences on
            // every tap, so changes saved elsewhere appear without restarting.
            case R.id.rl_price:
                tv_price.setTextColor(getResources().getColor(R.color.theme_color));
                tv_type2.setTextColor(getResources().getColor(R.color.textDarkGray));
                lookCourseStrList.clear();
                listview_lookCourse.setVisibility(View.VISIBLE);
                listview.setVisibility(View.GONE);
                List<Map<String, String>> loka = new ArrayList<>();
                loka = getInfo(this, "lookcourse");
                // Walks the stored array backwards, so the last stored entry is shown first:
                // stored [A, B, C] displays C, B, A.
                for (int s = loka.size() - 1; s >= 0; s--) {
                    lookCourseStrList.add(loka.get(s));
                }
                Log.e("looks", lookCourseStrList.size() + lookCourseStrList.toString());
                // An empty history shows the img_gone placeholder instead of an empty list.
                if (lookCourseStrList.size() == 0) {
                    img_gone.setVisibility(View.VISIBLE);
                    listview_lookCourse.setVisibility(View.GONE);
                } else {
                    img_gone.setVisibility(View.GONE);
                    listview_lookCourse.setVisibility(View.VISIBLE);
                }
                lookCourseAdapter = new CourseAdapter(CourseManageActivity.this, lookCourseStrList, "3");
                listview_lookCourse.setAdapter(lookCourseAdapter);

                break;

            case R.id.rl_type3:

                // Opens the overlay with only lv_type3 shown. The other two lists are set
                // INVISIBLE rather than GONE, so they keep their layout space.
                ll_content.setVisibility(View.VISIBLE);
                lv_type3.setVisibility(View.VISIBLE);
                lv_price.setVisibility(View.INVISIBLE);
                lv_type2.setVisibility(View.INVISIBLE);
                break;
            case R.id.tv_city:
                // Opens city selection with request code 100.
                Intent intent11 = new Intent(this, SelectCityActivity.class);
                startActivityForResult(intent11, 100);
                break;

            default:
                break;
        }
    }

    // 获取List
    public List<Map<String, String>> getInfo(Context context, String keyJson) {
        // Loads a list of flat string maps from the "lookCourseList" preferences under keyJson.
        // The stored value must be a JSON array of objects. A missing or empty value gives an
        // empty list. Each field value is taken with getString, so numbers become their text, e.g.
        // 12 becomes "12". On a parse error the rows read before the error are still returned.
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        SharedPreferences sp = context.getSharedPreferences("lookCourseList",
                Context.MODE_PRIVATE);
        String json = sp.getString(keyJson, "");
        if (!json.equals("")) {
            JSONArray array;
            try {
                array = new JSONArray(json);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject job = array.getJSONObject(i);
                    Map<String, String> map = new HashMap<String, String>();
                    JSONArray jArray = job.names();
                    // names() gives null for an object with no fields, so such an entry becomes an
                    // empty map but still counts as a row.
                    if (jArray != null) {
                        for (int j = 0; j < jArray.length(); j++) {
                            String jString = jArray.getString(j);
                            map.put(jString, job.getString(jString));
                        }
                    }
                    list.add(map);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return list;
    }

    // Single callback for both request kinds, chosen by the flag string that RequestClass passes
    // with the raw response text.
    RequestInterface mInterface = new RequestInterface() {

        @Override
        public void onRequestSuccess(String result, String flag) {
            // Parses course types into lists (appended, never cleared here), binds them to
            // lv_type2 through TypeAdapter, then requests the course list with the current pageNo.
            // A non-"1" ResultFlag shows the server's ResultMsg instead.
            if (flag.equals("GetCourseType")) {
                try {
                    org.json.JSONArray json_city;
                    listview.onRefreshComplete();
                    JSONObject injson = new JSONObject(result);
                    String statuMsg = injson.getString("ResultFlag");
                    System.out.println("OlderLifeActivity--getJsonHouseKeepingList--resjson="
                            + injson);
                    if (statuMsg.equals("1")) {
                        json_city = injson.getJSONArray("ResultData");
                        for (int i = 0; i < json_city.length(); i++) {
                            JSONObject job = json_city.getJSONObject(i);
                            BusinessType city = new BusinessType();
                            name = job.getString("TypeName");
                            String id = job.getString("ID");
                            city.setId(id);
                            city.setName(name);
                            lists.add(city);
                            // The first type returned becomes the selected CourseTypeId.
                            if (i == 0) {
                                CourseTypeId = id;
                            }

                        }
                        TypeAdapter adapter = new TypeAdapter(CourseManageActivity.this, lists);
                        lv_type2.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(CourseManageActivity.this, injson.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                    }
                    RequestClass.GetMyCourseList(mInterface, uid, pageNo, pageSize, CourseManageActivity.this);

                } catch (JSONException e) {

                    e.printStackTrace();
                }

            } else if (flag.equals("GetMyCourseList")) {
                try {
                    // The dialog is hidden and the refresh animation ended before parsing, so both
                    // stop even when the JSON turns out to be malformed.
                    UIHelper2.hideDialogForLoading();
                    listview.onRefreshComplete();
                    JSONObject injson = new JSONObject(result);
                    // An empty ResultData string means no array was sent; parsing, footer and mode
                    // changes are then skipped and only the empty-state check below runs.
                    if (!injson.getString("ResultData").equals("")) {
                        org.json.JSONArray jsonArray_task = injson.getJSONArray("ResultData");
                        for (int i = 0; i < jsonArray_task.length(); i++) {
                            Map<String, String> map = new HashMap<String, String>();
                            JSONObject job_task = jsonArray_task.getJSONObject(i);
                            String id = job_task.getString("CourseId");
                            String imageUrl = job_task.getString("CourseImg");
                            String title = job_task.getString("Title");
                            String Describe = job_task.getString("Describe");
                            String LooksNum = job_task.getString("LookNum");
                            String CourseAddress = job_task.getString("CourseAddress");
                            String CourseStartTime = job_task.getString("CourseStartTime");
                            String CourseCategory = job_task.getString("CourseCategory");
                            String OrderState = job_task.getString("OrderState");
                            // Price is shown with one decimal: "12" becomes "12.0" and "8.25"
                            // becomes "8.2" or "8.3" depending on float rounding. An empty
                            // CourseMoney becomes "0".
                            String price = "";
                            DecimalFormat df = new DecimalFormat("0.0");
                            if (!job_task.getString("CourseMoney").equals("")) {
                                price = df.format(NumTypeExchange.StringToFload(job_task.getString("CourseMoney")));
                            } else {
                                price = "0";
                            }
                            // Relative image paths are made absolute with the course host; an
                            // empty path is left empty.
                            if (!imageUrl.equals("")) {
                                imageUrl = "http://course.example" + imageUrl;
                            }
                            String WatchNumber = job_task.getString("WatchNumber");
                            map.put("id", id);
                            map.put("imageUrl", imageUrl);
                            map.put("title", title);
                            map.put("Describe", Describe);
                            map.put("price", price);
                            map.put("LooksNum", LooksNum);
                            map.put("WatchNumber", WatchNumber);
                            map.put("CourseAddress", CourseAddress);
                            map.put("CourseStartTime", CourseStartTime);
                            map.put("CourseCategory", CourseCategory);
                            map.put("OrderState", OrderState);
                            courseStrList.add(map);

                        }

                        // An empty page marks the end of the data: the footer is attached (removed
                        // first, so it is never added twice) and pull-up is turned off. A
                        // non-empty page removes the footer and turns pull-up back on.
                        if (jsonArray_task.length() == 0) {
                            mRefreshListView.removeFooterView(footView);
                            mRefreshListView.addFooterView(footView);
                            listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else {
                            mRefreshListView.removeFooterView(footView);
                            listview.setMode(PullToRefreshBase.Mode.BOTH);
                        }
                    }
                    courseAdapter.notifyDataSetChanged();
                    // With no rows at all, the placeholder image replaces the list.
                    if (courseStrList.size() == 0) {
                        img_gone.setVisibility(View.VISIBLE);
                        listview.setVisibility(View.GONE);
                    } else {
                        img_gone.setVisibility(View.GONE);
                        listview.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {

                    // A missing key in any item aborts the rest of the page. Rows already appended
                    // from this page stay, and the view and empty state are refreshed before the
                    // failure toast.
                    e.printStackTrace();
                    courseAdapter.notifyDataSetChanged();
                    img_gone.setVisibility(courseStrList.size() == 0 ? View.VISIBLE : View.GONE);
                    listview.setVisibility(courseStrList.size() == 0 ? View.GONE : View.VISIBLE);
                    Toast.makeText(CourseManageActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    // Adapter for the course type dropdown. Its count and items come from the activity's lists
    // field, while getView reads the listType passed in; in the one construction shown both are
    // the same list object.
    class TypeAdapter extends BaseAdapter {

        private List<BusinessType> listType;
        private Context context;

        public TypeAdapter(CourseManageActivity mainActivity2, List<BusinessType> listType) {
            context = mainActivity2;
            this.listType = listType;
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
            // A recycled row already holds the inflated layout, so only the text is replaced.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.text_black_item, null);
                tv = convertView.findViewById(R.id.text);
            } else {
                tv = convertView.findViewById(R.id.text);
            }
            tv.setText(listType.get(position).getName());
            // Applies the same 100 of 255 transparency to each row's background as the overlay.
            tv.getBackground().setAlpha(100);
            return convertView;
        }

    }

    // Plain adapter that shows each string of the given list as one text_black_item row; used for
    // the price and teaching type options.
    private class MyAdapter extends BaseAdapter {
        private List<String> data;
        private Context context;

        public MyAdapter(Context context, List<String> param) {
            this.context = context;
            this.data = param;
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
            TextView tv;
            // Inflates a new row only when no recycled view is offered; otherwise the existing
            // row's TextView is reused.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.text_black_item, null);
                tv = convertView.findViewById(R.id.text);
            } else {
                tv = convertView.findViewById(R.id.text);
            }
            tv.setText(data.get(position));
            tv.getBackground().setAlpha(100);
            return convertView;
        }
    }

}
