/*
 * Shows a paged, pull-to-refresh list of crowdfunded courses, with three drop-down filters (course
 * type, crowdfunding-count order, price order) and a keyword search. On start it opens a loading
 * dialog and requests the course types. That response fills the type drop-down and then asks for
 * the first page of courses. Every later filter pick, search or pull either resets pageNo to 1 and
 * clears courseStrList, or advances pageNo. It then calls GetCrowdFundingList with the shared
 * fields keyword, pageSize, isAsc, orderBy and CourseTypeId. mInterface parses each reply into
 * string maps appended to courseStrList, which courseAdapter shows; the ll_content overlay holds
 * the three drop-downs.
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

public class CourseCrowdFundingActivity extends AppCompatActivity implements OnClickListener {
    private AbHttpUtil mAbHttpUtil = null;
    SharedPreferences sp;
    String city;
    String uidStr;
    ImageView iv_back;
    ImageView img_gone;
    TextView tv_city;
    EditText et_search;

    String keyword;
    /**
     * One-based page index sent with each list request: reset to 1 for a fresh query, incremented
     * by pull-up.
     */
    int pageNo=1;
    /**
     * Rows asked for per request; the list stops paging only when a page comes back with no rows,
     * not when it is shorter than this.
     */
    int pageSize=10;
    PullToRefreshListView listview;
    private ListView mRefreshListView;
    private View footView;
    TextView tv_type2;
    TextView tv_type3;
    TextView tv_price;
    TextView btn_search;
    /**
     * Row data shared by reference with courseAdapter, so clearing or appending here and then
     * notifying the adapter updates the list. Each map uses the keys written in the
     * GetCrowdFundingList branch of mInterface.
     */
    List<Map<String, String>> list2;
    ListView lv_type2;
    ListView lv_type3;
    ListView lv_price;
    RelativeLayout rl_price;
    RelativeLayout rl_type2;
    RelativeLayout rl_type3;
    FrameLayout ll_content;
    List<String> type2StrList;
    List<String> type3StrList;
    List<String> priceStrList;
    ShiTiAdapter adapterNear;
    CourseAdapter courseAdapter;
    List<Map<String, String>> courseStrList;
    /**
     * Holds the last picked or parsed label and is overwritten by each drop-down pick and each
     * parsed course type.
     */
    boolean tag=true;
    String name;
    float baiduX;
    float baiduY;
    private String uid;
    private List<ShiTi> list;
    /**
     * Course types from the GetCourseType reply, in server order. lv_type2 picks index into it by
     * position, so the adapter and this list must stay in step.
     */
    List<BusinessType> lists;
    /**
     * Sort column sent to the server: empty until a sort is picked, then "CourseMoney" or
     * "LookNum". Only one sort is active at a time.
     */
    private String orderBy="";
    private boolean isAsc;
    /**
     * Starts as "0" and is replaced by the id of the picked course type. Searches and sort picks
     * keep the current value.
     */
    private String CourseTypeId="0";
    String area;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_crowd_funding);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // The user id comes from the private "settings" preferences and is an empty string when
        // none is stored.
        sp = this.getSharedPreferences("settings", Context.MODE_PRIVATE);
        uid=sp.getString("uid", "");
        pageNo=1;
        // This dialog is closed only when a GetCrowdFundingList reply is handled, or in onDestroy.
        // The course-type reply does not close it but chains the list request that does.
        UIHelper2.showDialogForLoading(CourseCrowdFundingActivity.this, "加载中...",
                false);
        // The reply handler uses listview, lists and lv_type2, which initView creates, so it
        // relies on the reply arriving after initView below has run.
        RequestClass.GetCourseType(mInterface,this);
        initView();
    }
    private void initView() {
        SystemBar.initSystemBar(this);
        uidStr= sp.getString("uid", "");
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
        type3StrList.add("众筹人数优先");
        priceStrList.add("价格从低到高");
        priceStrList.add("价格从高到低");
        btn_search = (TextView) findViewById(R.id.btn_search);
        ll_content = (FrameLayout) findViewById(R.id.ll_content);
        // Alpha 100 out of 255 makes the overlay behind the drop-downs semi-transparent.
        ll_content.getBackground().setAlpha(100);
        rl_price = (RelativeLayout) findViewById(R.id.rl_price);
        rl_type2 = (RelativeLayout) findViewById(R.id.rl_type2);
        rl_type3 = (RelativeLayout) findViewById(R.id.rl_type3);
        lv_price = (ListView) findViewById(R.id.lv_price);
        lv_type2 = (ListView) findViewById(R.id.lv_type2);
        lv_type3 = (ListView) findViewById(R.id.lv_type3);

        // Price choices are fixed at two entries, and lv_price's click handler maps position 0 to
        // ascending and 1 to descending, so reordering priceStrList flips the sort.
        MyAdapter adapterPrice = new MyAdapter(this, priceStrList);
        lv_price.setAdapter(adapterPrice);
        adapterPrice.notifyDataSetChanged();

        MyAdapter adapterCourseType3 = new MyAdapter(this, type3StrList);
        lv_type3.setAdapter(adapterCourseType3);
        adapterCourseType3.notifyDataSetChanged();

        // Read once at start-up; the search button re-reads the box, and pulls and filter picks
        // reuse whatever was last read.
        keyword = et_search.getText().toString().trim();
        btn_search.setOnClickListener(this);
        rl_type2.setOnClickListener(this);
        rl_price.setOnClickListener(this);
        rl_type3.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        et_search.setOnClickListener(this);
        list = new ArrayList<ShiTi>();
        lists = new ArrayList<BusinessType>();
        list2=new ArrayList<Map<String, String>>();
        listview= (PullToRefreshListView) findViewById(R.id.listview);
        // Inflated once and reused as the end-of-list marker that the list reply adds when a page
        // is empty.
        footView = View.inflate(this, R.layout.listview_footview, null);
        mRefreshListView = listview.getRefreshableView();
        // BOTH allows pull-down (reload from page 1) and pull-up (next page); the reply handler
        // narrows this to pull-down only once a page comes back empty.
        listview.setMode(Mode.BOTH);
        courseAdapter = new CourseAdapter(this, courseStrList,"2");
        listview.setAdapter(courseAdapter);

        listview
                .setOnRefreshListener(new OnRefreshListener2<ListView>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // Clearing before the request makes page 1 replace the rows instead of
                        // being appended after them.
                        courseStrList.clear();
                        pageNo = 1;
                        UIHelper2.showDialogForLoading(CourseCrowdFundingActivity.this, "加载中...", false);
                        RequestClass.GetCrowdFundingList(mInterface,keyword,pageNo,pageSize,isAsc,orderBy,CourseTypeId,CourseCrowdFundingActivity.this);
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // No clear here, so the reply appends. For example, after two pull-ups
                        // pageNo is 3 and the list can hold up to 30 rows.
                        pageNo++;
                        UIHelper2.showDialogForLoading(CourseCrowdFundingActivity.this,"加载中...",false);
                        RequestClass.GetCrowdFundingList(mInterface,keyword,pageNo,pageSize,isAsc,orderBy,CourseTypeId,CourseCrowdFundingActivity.this);
                    }

                });

        lv_price.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                name = priceStrList.get(position);
                tv_price.setText(name);
                courseStrList.clear();
                pageNo = 1;
                // A price pick replaces any crowdfunding-count sort, since orderBy holds a single
                // column; position 0 sorts ascending, 1 descending.
                orderBy="CourseMoney";
                if (position==0){
                    isAsc=true;
                }else if (position==1){
                    isAsc=false;
                }
                UIHelper2.showDialogForLoading(CourseCrowdFundingActivity.this, "加载中...",
                        false);
                RequestClass.GetCrowdFundingList(mInterface,keyword,pageNo,pageSize,isAsc,orderBy,CourseTypeId,CourseCrowdFundingActivity.this);
                ll_content.setVisibility(View.GONE);
                lv_price.setVisibility(View.GONE);
            }
        });
        lv_type2.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes lists directly, which matches because TypeAdapter shows lists
                // in the same order. Only the type changes; the current sort and keyword are kept.
                name = lists.get(position).getName();
                CourseTypeId=lists.get(position).getId();
                tv_type2.setText(name);
                courseStrList.clear();
                pageNo = 1;
                UIHelper2.showDialogForLoading(CourseCrowdFundingActivity.this, "加载中...",
                        false);
                RequestClass.GetCrowdFundingList(mInterface,keyword,pageNo,pageSize,isAsc,orderBy,CourseTypeId,CourseCrowdFundingActivity.this);
                ll_content.setVisibility(View.GONE);
                lv_type2.setVisibility(View.GONE);
            }
        });
        lv_type3.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                name = type3StrList.get(position);
                tv_type3.setText(name);
                courseStrList.clear();
                pageNo = 1;
                // Sorts by crowdfunding count, largest first. This overrides a price sort, and
                // isAsc is forced to false whatever the price pick set.
                orderBy="LookNum";
                isAsc=false;
                UIHelper2.showDialogForLoading(CourseCrowdFundingActivity.this, "加载中...",
                        false);
                RequestClass.GetCrowdFundingList(mInterface,keyword,pageNo,pageSize,isAsc,orderBy,CourseTypeId,CourseCrowdFundingActivity.this);
                ll_content.setVisibility(View.GONE);
                lv_type3.setVisibility(View.GONE);
            }
        });

        listview.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The refreshable list counts its own header row, so position 1 is the first
                // course and the index is shifted by one. The footer row opens nothing.
                if (position > courseStrList.size()) {
                    return;
                }
                Intent intent =new Intent(CourseCrowdFundingActivity.this,CourseActivity.class);
                intent.putExtra("courseId",courseStrList.get(position-1).get("id"));
                startActivity(intent);
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closing the loading dialog here keeps it from outliving the activity if it is destroyed
        // before a list reply arrives.
        UIHelper2.hideDialogForLoading();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_search:
                // A search re-reads the box and starts over from page 1. It keeps the current type
                // and sort, and opens no loading dialog.
                keyword = et_search.getText().toString().trim();
                courseStrList.clear();
                pageNo=1;
                RequestClass.GetCrowdFundingList(mInterface,keyword,1,pageSize,isAsc,orderBy,CourseTypeId,this);
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_price:
                // Each header shows the overlay with only its own drop-down visible; the others
                // are set INVISIBLE. The overlay is hidden again after a pick in that drop-down's
                // item handler.
                ll_content.setVisibility(View.VISIBLE);
                lv_price.setVisibility(View.VISIBLE);
                lv_type2.setVisibility(View.INVISIBLE);
                lv_type3.setVisibility(View.INVISIBLE);
                break;
            case R.id.rl_type2:
                ll_content.setVisibility(View.VISIBLE);
                lv_type2.setVisibility(View.VISIBLE);
                lv_type3.setVisibility(View.INVISIBLE);
                lv_price.setVisibility(View.INVISIBLE);
                break;
            case R.id.rl_type3:
                ll_content.setVisibility(View.VISIBLE);
                lv_type3.setVisibility(View.VISIBLE);
                lv_price.setVisibility(View.INVISIBLE);
                lv_type2.setVisibility(View.INVISIBLE);
                break;
            case R.id.tv_city:
                // Opens the city picker with request code 100.
                startActivityForResult(new Intent(this,
                        SelectCityActivity.class), 100);
                break;
            default:
                break;
        }
    }

    // 请求返回网络数据
    RequestInterface mInterface = new RequestInterface() {
        @Override
        public void onRequestSuccess(String rs, String operation2) {
            if (operation2.equals("GetCourseType")) {
                try {
                    listview.onRefreshComplete();
                    JSONObject resjson = new JSONObject(rs);
                    String resultFlag = resjson.getString("ResultFlag");
                    System.out
                            .println("OlderLifeActivity--getJsonHouseKeepingList--resjson="
                                    + resjson);
                    // ResultFlag "1" marks success; otherwise the server's ResultMsg is shown as a
                    // toast and the type list stays as it was.
                    if (resultFlag.equals("1")) {
                        JSONArray jsonArray = resjson.getJSONArray("ResultData");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject =jsonArray.getJSONObject(i);
                            BusinessType type=new BusinessType();
                            name = jsonObject.getString("TypeName");
                            String id = jsonObject.getString("ID");
                            type.setId(id);
                            type.setName(name);
                            // Types are appended, not replaced, so a second GetCourseType reply
                            // would add every type again.
                            lists.add(type);
                        }
                        TypeAdapter typeAdapter = new TypeAdapter(CourseCrowdFundingActivity.this,lists);
                        lv_type2.setAdapter(typeAdapter);
                        typeAdapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(CourseCrowdFundingActivity.this, resjson.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
                    }

                    // The first list request runs whether or not the type request succeeded. It
                    // sends an empty keyword, sort and type id instead of the fields, but uses the
                    // current pageNo and isAsc.
                    RequestClass.GetCrowdFundingList(mInterface,"",pageNo,pageSize,isAsc,"","",CourseCrowdFundingActivity.this);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else if (operation2.equals("GetCrowdFundingList")){
                try {
                    // Every list request path ends here, so this closes whichever loading dialog
                    // the request opened.
                    UIHelper2.hideDialogForLoading();
                    listview.onRefreshComplete();
                    JSONObject resjson = new JSONObject(rs);
                    // An empty-string ResultData means no data. Parsing and the footer/mode change
                    // are skipped, but the adapter is still notified and the empty placeholder is
                    // updated.
                    if (!resjson.getString("ResultData").equals("")) {
                        JSONArray jsonArray=resjson.getJSONArray("ResultData");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            Map<String, String> map = new HashMap<String, String>();
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String id = jsonObject.getString("ID");
                            String imageUrl = jsonObject.getString("Image");
                            String title = jsonObject.getString("Title");
                            String Describe = jsonObject.getString("Describe");
                            String LooksNum = jsonObject.getString("LooksNum");
                            String StartTime = jsonObject.getString("StartTime");
                            String CourseCategory = jsonObject.getString("CourseCategory");
                            String NowCrowdFundingNum = jsonObject.getString("NowCrowdFundingNum");

                            // Money is shown with one decimal: for example "12.36" becomes "12.4"
                            // and "5" becomes "5.0". An empty Money leaves price as "0".
                            DecimalFormat df = new DecimalFormat("0.0");//格式化小数
                            String price="0";
                            if (!jsonObject.getString("Money").equals("")){
                                price =df.format(NumTypeExchange.StringToFload(jsonObject.getString("Money")));
                            }

                            // Non-empty image paths are made absolute by prefixing the server
                            // host, while an empty path stays empty.
                            if (!imageUrl.equals("")) {
                                imageUrl = "http://server.example"+imageUrl;
                            }

                            // Replacing "T" with a space and splitting on spaces leaves the date
                            // part of an ISO-style timestamp at index 0, and that part alone is
                            // stored as StartTime.
                            String[] spliting=StartTime.replace("T"," ").split(" ");

                            map.put("id", id);
                            map.put("imageUrl", imageUrl);
                            map.put("title", title);
                            map.put("Describe", Describe);
                            map.put("price", price);
                            map.put("LooksNum", LooksNum);
                            map.put("StartTime", spliting[0]);
                            map.put("CourseCategory", CourseCategory);
                            map.put("NowCrowdFundingNum", NowCrowdFundingNum);
                            courseStrList.add(map);
                        }

                        // An empty page marks the end: the footer is removed before being added so
                        // it never appears twice, and pull-up is turned off. Any non-empty page
                        // removes the footer and allows both pulls again.
                        if (jsonArray.length()==0){
                            mRefreshListView.removeFooterView(footView);
                            mRefreshListView.addFooterView(footView);
                            listview.setMode(Mode.PULL_FROM_START);
                        }else {
                            mRefreshListView.removeFooterView(footView);
                            listview.setMode(Mode.BOTH);
                        }

                    }
                    courseAdapter.notifyDataSetChanged();
                    // With no rows at all, the list is hidden and the placeholder image is shown
                    // in its place.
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

    /**
     * Adapter for the course-type drop-down, showing each BusinessType name in the same row layout
     * as MyAdapter.
     */
    class TypeAdapter extends BaseAdapter {
        private List<BusinessType> listType;
        private Context context;
        public TypeAdapter(CourseCrowdFundingActivity courseCrowdFundingActivity,
                           List<BusinessType> lists) {
            this.context=courseCrowdFundingActivity;
            this.listType=lists;
        }

        public int getCount() {
            // Counts and fetches from the activity's lists field; the only instance is built with
            // that same list, so this matches listType.
            return lists.size();
        }

        public Object getItem(int position) {
            return lists.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * The name and background alpha are set on both new and recycled rows, so a reused row
         * never keeps an earlier type's text.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.text_black_item, null);
                TextView msgTextView = (TextView)convertView.findViewById(R.id.text);
                msgTextView.setText(listType.get(position).getName());
                msgTextView.getBackground().setAlpha(100);
            } else {
                TextView msgTextView = (TextView)convertView.findViewById(R.id.text);
                msgTextView.setText(listType.get(position).getName());
                msgTextView.getBackground().setAlpha(100);
            }
            return convertView;
        }
    }
    /**
     * Adapter for the fixed price and crowdfunding-count drop-downs, where each row's position is
     * the index the click handlers use.
     */
    private class MyAdapter extends BaseAdapter {
        private List<String> data;
        private Context context;

        public MyAdapter(Context context, List<String> data) {
            super();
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
            View view;
            if (convertView == null) {
                view = View.inflate(context, R.layout.text_black_item, null);
                TextView msgTextView = (TextView) view.findViewById(R.id.text);
                msgTextView.setText(data.get(position));
                msgTextView.getBackground().setAlpha(100);
            } else {
                view = convertView;
                TextView msgTextView = (TextView) view.findViewById(R.id.text);
                msgTextView.setText(data.get(position));
                msgTextView.getBackground().setAlpha(100);
            }
            return view;
        }
    }
}
