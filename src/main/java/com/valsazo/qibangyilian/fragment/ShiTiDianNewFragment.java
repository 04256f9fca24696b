/*
 * Shows a paged list of nearby physical shops that the user can narrow by tab, business category
 * and city. RequestClass fetches the data, and the shared mInterface callback fills it into the
 * lists. onCreateView builds the views once, loads region data from assets, and sends a category
 * request plus a page-1 shop search. lazyLoad starts a location fix, and the first fix sends one
 * more page-1 search with the new coordinates. Every search call sets or advances pageNoSearch and
 * passes the same fragment state (coordinates, city, area text, category id, shop type, uid). The
 * response handler checks pageNoSearch to decide whether to replace the list or append to it.
 */
package com.valsazo.qibangyilian.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.blankj.utilcode.util.LogUtils;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.activity.MarkerClusterDemo;
import com.valsazo.qibangyilian.adapter.ShiTiAdapter;
import com.valsazo.qibangyilian.bean.JsonBean;
import com.valsazo.qibangyilian.model.BusinessType;
import com.valsazo.qibangyilian.model.CityModel;
import com.valsazo.qibangyilian.model.DistrictModel;
import com.valsazo.qibangyilian.model.ProvinceModel;
import com.valsazo.qibangyilian.model.ShiTi;
import com.valsazo.qibangyilian.service.XmlParserHandler;
import com.valsazo.qibangyilian.tool.GetJsonDataUtil;
import com.valsazo.qibangyilian.tool.RequestClass;
import com.valsazo.qibangyilian.tool.RequestInterface;
import com.valsazo.qibangyilian.tool.ToastUtils;
import com.valsazo.qibangyilian.tool.UIHelper2;
import com.valsazo.qibangyilian.ui.GoodsSearchActivity;
import com.valsazo.qibangyilian.view.AlertDialog;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most fields are query state that every SerchBusiness call reads, so changing one field (for
 * example ShopType) affects all later pages, refreshes and location-driven searches until it is
 * changed again.
 */
public class ShiTiDianNewFragment extends BaseFragment implements View.OnClickListener {
    private ImageView iv_jiantou;
    private TextView tv_location;
    private SharedPreferences sp;
    /**
     * Starts as the "City" preference and is replaced by the picker's city. Every request sends it
     * with each "市" removed, so a stored "杭州市" is sent as "杭州".
     */
    private String city;
    /**
     * Latitude, stored under the "Y" preference and refreshed by each location fix. Defaults to 0
     * when nothing is stored yet.
     */
    private float baiduY;
    /**
     * Longitude, stored under the "X" preference and refreshed by each location fix. Defaults to 0
     * when nothing is stored yet.
     */
    private float baiduX;
    private TextView tv_area;
    PullToRefreshListView listview;
    private ShiTiAdapter adapterNear;
   private TextView et_search;
    private ImageView iv_jiantou2;
    private LinearLayout ll_content;
    private ListView lv_fl, lv_area;
    private TextView tv_fl;
    private SharedPreferences.Editor editor;
    private String name;
    private ImageView img_gone;
    /**
     * Province entries parsed from assets/province.json. Index i here matches index i in
     * options2Items and options3Items.
     */
    private List<JsonBean> options1Items = new ArrayList<>();
    /**
     * City names per province: options2Items.get(p).get(c) is city c of province p.
     */
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    /**
     * Area names per city per province: options3Items.get(p).get(c) lists the areas of city c in
     * province p.
     */
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();
    /**
     * Shop-type code sent with every search. The four tab buttons set it to "0" through "3", and
     * it starts at "0" to match the tab checked in initView.
     */
    private String ShopType = "0";
    /**
     * Id of the chosen business category. It is sent with every search and set from the category
     * list, starting at "0" before any choice.
     */
    private String ids = "0";
    /**
     * Categories from GetBusinessType responses. TypeAdapter displays this list, and category
     * clicks index into it by position.
     */
    private List<BusinessType> lists = new ArrayList<>();
    /**
     * Shop rows shown by adapterNear. The adapter holds this same list object, so changes appear
     * after notifyDataSetChanged.
     */
    private List<ShiTi> list = new ArrayList<>();
    String uidStr;
    private View view;
    /**
     * Page number sent with each search (page size 10). A response for page 1 replaces the rows;
     * any other page appends to them.
     */
    private int pageNoSearch = 1;
    boolean tag = true;
    private List<String> arealist = new ArrayList<>();

    /**
     * True until the first location callback, which is the only callback that starts a search or
     * shows the permission dialog.
     */
    private boolean isFirstLoad = true;
    private String area = "";

    /**
     * Called each time the fragment's view is requested. Coordinates are reread from preferences
     * every time, but the layout and listeners are set up only on the first call.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        sp = getActivity().getSharedPreferences("settings", Context.MODE_PRIVATE);
        editor = sp.edit();
        baiduX = sp.getFloat("X", 0);
        baiduY = sp.getFloat("Y", 0);
        // The inflated view is kept in a field and reused, so initView and its listener wiring run
        // once per fragment instance.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_shitidian_new, container, false);
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            initView();

        }

        // A reused view may still be attached to the container from an earlier call. It is removed
        // first, because a View with a parent cannot be added to another parent.
        ViewGroup vp = (ViewGroup) view.getParent();
        if (vp != null) {
            vp.removeView(view);

        }


        // Both response handlers append to these lists, so they are emptied before the category
        // and shop requests below refill them from page 1 of the chosen tab. Without this,
        // entries would repeat.
        list.clear();
        adapterNear.notifyDataSetChanged();
        lists.clear();
        pageNoSearch = 1;

        // Region data must be loaded before the picker can show. The category request and the
        // page-1 search then go out with the saved coordinates; their answers arrive later in
        // mInterface.
        initJsonData();
//        获取经营品类
        RequestClass.GetBusinessType(mInterface, getActivity());
        //        获取附近实体店
        RequestClass.SerchBusiness(mInterface, baiduX, baiduY, city.replace("市", ""), tv_area.getText().toString(), "", pageNoSearch, 10, ids, uidStr, ShopType, getActivity());

        return view;
    }

    /**
     * Starts a location fix. The search with fresh coordinates is sent from MyLocationListenner,
     * not here.
     */
    @Override
    protected void lazyLoad() {
        initGps();

    }

    /**
     * Turns the province JSON asset into the three parallel picker lists. For example, a province
     * with two cities having 3 and 5 areas adds two names to options2Items and two lists of sizes
     * 3 and 5 to options3Items.
     */
    private void initJsonData() {//解析数据

        String JsonData = new GetJsonDataUtil().getJson(getActivity(), "province.json");//获取assets目录下的json文件数据

        ArrayList<JsonBean> jsonBean = parseData(JsonData);//用Gson 转成实体

        /**
         * 添加省份数据
         */
        options1Items = jsonBean;

        // One pass per province, appending that province's city names and area lists at the same
        // index, so the three lists stay aligned by position.
        for (int i = 0; i < jsonBean.size(); i++) {//遍历省份
            ArrayList<String> CityList = new ArrayList<>();//该省的城市列表（第二级）
            ArrayList<ArrayList<String>> Province_AreaList = new ArrayList<>();//该省的所有地区列表（第三级）

            for (int c = 0; c < jsonBean.get(i).getCityList().size(); c++) {//遍历该省份的所有城市
                String CityName = jsonBean.get(i).getCityList().get(c).getName();
                CityList.add(CityName);//添加城市

                ArrayList<String> City_AreaList = new ArrayList<>();//该城市的所有地区列表

                List<String> areaList = jsonBean.get(i).getCityList().get(c).getArea();
                City_AreaList.addAll(areaList);
                Province_AreaList.add(City_AreaList);//添加该省所有地区数据
            }

            /**
             * 添加城市数据
             */
            options2Items.add(CityList);

            /**
             * 添加地区数据
             */
            options3Items.add(Province_AreaList);
        }
    }

    /**
     * Parses a JSON array and converts each element to a JsonBean with Gson. On any exception the
     * stack trace is printed and the beans parsed so far are returned; input that is not an array
     * yields an empty list.
     */
    private ArrayList<JsonBean> parseData(String result) {//Gson 解析
        ArrayList<JsonBean> detail = new ArrayList<>();
        try {
            JSONArray data = new JSONArray(result);
            Gson gson = new Gson();
            for (int i = 0; i < data.length(); i++) {
                JsonBean entity = gson.fromJson(data.optJSONObject(i).toString(), JsonBean.class);
                detail.add(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return detail;
    }

    /**
     * Sets up a one-shot location request in Baidu coordinates with address data. The result
     * arrives in MyLocationListenner.onReceiveLocation.
     */
    private void initGps() {
        MyLocationListenner myListener = new MyLocationListenner();
        // A new client and listener are built on each call, so lazyLoad and every pull refresh
        // each start their own request.
        LocationClient mLocClient = new LocationClient(getContext());

        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setAddrType("all");//返回的定位结果包含地址信息
        option.setCoorType("bd09ll");//返回的定位结果是百度经纬度
        option.setScanSpan(0);//间隔为0，只定位一次
        option.setLocationNotify(false);//不按照1S/1次频率输出GPS结果

        mLocClient.setLocOption(option);
        mLocClient.start();

    }

    /**
     * Finds the views and attaches listeners. This fragment is the click handler for every button,
     * and the anonymous listeners handle list refresh and category choice.
     */
    private void initView() {
        // City and user id come from preferences saved elsewhere. Both default to "" when missing,
        // so city.replace never sees null.
        city = sp.getString("City", "");
        uidStr = sp.getString("uid", "");
        ImageView iv_back = (ImageView) view.findViewById(R.id.iv_back);

        et_search = (TextView) view.findViewById(R.id.et_goods_search);
        img_gone = (ImageView) view.findViewById(R.id.img_gone);

        iv_jiantou = (ImageView) view.findViewById(R.id.iv_jiantou);
        iv_jiantou2 = (ImageView) view.findViewById(R.id.iv_jiantou2);

        TextView tv_city = (TextView) view.findViewById(R.id.tv_city);
        tv_area = (TextView) view.findViewById(R.id.tv_area);
        tv_fl = (TextView) view.findViewById(R.id.tv_area2);

        tv_location = (TextView) view.findViewById(R.id.tv_location);
        tv_location.setText(city);
        TextView btn_search = (TextView) view.findViewById(R.id.btn_search);

        ll_content = (LinearLayout) view.findViewById(R.id.ll_content);

        LinearLayout no_listview = (LinearLayout) view.findViewById(R.id.no_listview);
        // Sets the overlay background to alpha 100 on the 0–255 scale, which is about 39% opaque.
        no_listview.getBackground().setAlpha(100);//0~255透明度值
        RelativeLayout rl_fl = (RelativeLayout) view.findViewById(R.id.rl_fl);

        lv_fl = (ListView) view.findViewById(R.id.lv_fl);


        RelativeLayout rl_area = (RelativeLayout) view.findViewById(R.id.rl_area);
        lv_area = (ListView) view.findViewById(R.id.lv_area);
        // Binds arealist to the area ListView. The adapter reads the list on each layout pass, so
        // later changes to arealist show after notifyDataSetChanged.
        final MyAdapter myAdapter = new MyAdapter(getActivity(), arealist);
        lv_area.setAdapter(myAdapter);
        myAdapter.notifyDataSetChanged();

        RadioButton all = (RadioButton) view.findViewById(R.id.rb_all);

        RadioButton rb_quality = (RadioButton) view.findViewById(R.id.rb_quality);
        RadioButton rb_optimization = (RadioButton) view.findViewById(R.id.rb_optimization);
        RadioButton rb_store = (RadioButton) view.findViewById(R.id.rb_store);

        all.setOnClickListener(this);

        rb_quality.setOnClickListener(this);
        rb_optimization.setOnClickListener(this);
        rb_store.setOnClickListener(this);

        btn_search.setOnClickListener(this);
        rl_area.setOnClickListener(this);
        rl_fl.setOnClickListener(this);

        iv_back.setOnClickListener(this);
        et_search.setOnClickListener(this);

        tv_city.setOnClickListener(this);
        tv_location.setOnClickListener(this);


        listview = (PullToRefreshListView) view.findViewById(R.id.listview);
        // BOTH enables pull-down, which reloads page 1, and pull-up, which loads the next page.
        listview.setMode(PullToRefreshBase.Mode.BOTH);

        // The adapter is created with list itself, so the clear and add calls elsewhere change
        // what it shows.
        adapterNear = new ShiTiAdapter(getActivity(), list);
        Log.i("erer", "initView: " + list.toString());

        // setChecked does not fire the OnClickListener, so checking the default tab here sends no
        // extra request.
        all.setChecked(true);

        listview.setAdapter(adapterNear);
        // Each pull also calls initGps. Only the first location callback sends a search, so later
        // fixes here just update the stored coordinates.
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                list.clear();
                adapterNear.notifyDataSetChanged();
                initGps();
                // Resets to page 1 so the response replaces the rows instead of appending to them.
                pageNoSearch = 1;
                UIHelper2.showDialogForLoading(getActivity(), "加载中...", false);
                RequestClass.SerchBusiness(mInterface, baiduX, baiduY, city.replace("市", ""), tv_area.getText().toString(), "", pageNoSearch, 10, ids, uidStr, ShopType, getActivity());

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up keeps the current rows and asks for the following page.
                initGps();

                UIHelper2.showDialogForLoading(getActivity(), "加载中...", false);
                // The counter goes up before the request. After page 1, a pull-up asks for page 2,
                // rows 11–20, and the response appends them because pageNoSearch is not 1.
                pageNoSearch = pageNoSearch + 1;
                LogUtils.d("页数", pageNoSearch);
                RequestClass.SerchBusiness(mInterface, baiduX, baiduY, city.replace("市", ""), tv_area.getText().toString(), "", pageNoSearch, 10, ids, uidStr, ShopType, getActivity());

            }

        });

        // Choosing a category stores its id for all later searches, reloads page 1 and closes the
        // dropdown.
        lv_fl.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes into lists, the same list that TypeAdapter shows, so the
                // name and id match the tapped row.
                name = lists.get(position).getName();
                ids = lists.get(position).getId();


                tv_fl.setText(name);

                list.clear();
                adapterNear.notifyDataSetChanged();
                pageNoSearch = 1;

                UIHelper2.showDialogForLoading(getActivity(), "加载中...", false);
                RequestClass.SerchBusiness(mInterface, baiduX, baiduY, city.replace("市", ""), tv_area.getText().toString(), "", pageNoSearch, 10, ids, uidStr, ShopType, getActivity());
                ll_content.setVisibility(View.GONE);
                iv_jiantou2.setBackgroundResource(R.drawable.right_red);

            }
        });


    }


    /**
     * Closes any loading dialog still open, because a response may never arrive to close it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        UIHelper2.hideDialogForLoading();


    }

    /**
     * Handles every clickable view wired in initView, dispatched on the view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                getActivity().finish();

                break;
            case R.id.btn_search://搜索
                // The rows are cleared before the empty-input check, so an empty query still
                // empties the shown results.
                list.clear();
                adapterNear.notifyDataSetChanged();


                // Input made only of whitespace counts as empty.
                if (et_search.getText().toString().trim().equals("")) {
                    ToastUtils.showToast(getActivity(), "请输入搜索内容");
                    return;
                }

                pageNoSearch = 1;
                UIHelper2.showDialogForLoading(getActivity(), "加载中...", false);
                // This is the only search call that sends the typed text; every other call sends
                // "" as the keyword.
                RequestClass.SerchBusiness(mInterface, baiduX, baiduY, city.replace("市", ""), tv_area.getText().toString(), et_search.getText().toString(), pageNoSearch, 10, ids, uidStr, ShopType, getActivity());

                tag = false;
                break;
            // Each tab sets its ShopType, resets paging, clears both lists, and requests fresh
            // shops and categories, so the category list is refilled rather than appended.
            case R.id.rb_all://综合
                list.clear();

                pageNoSearch = 1;
                lists.clear();
                adapterNear.notifyDataSetChanged();
                ShopType = "0";
                UIHelper2.showDialogForLoading(getActivity());
                RequestClass.SerchBusiness(mInterface, baiduX, baiduY, city.replace("市", ""), tv_area.getText().toString(), "", pageNoSearch, 10, ids, uidStr, ShopType, getActivity());
                //        获取经营品类
                RequestClass.GetBusinessType(mInterface, getActivity());

                break;
            case R.id.rb_quality://精品
                list.clear();

                pageNoSearch = 1;
                lists.clear();
                adapterNear.notifyDataSetChanged();
                ShopType = "1";
                UIHelper2.showDialogForLoading(getActivity());
                RequestClass.SerchBusiness(mInterface, baiduX, baiduY, city.replace("市", ""), tv_area.getText().toString(), "", pageNoSearch, 10, ids, uidStr, ShopType, getActivity());
                //        获取经营品类
                RequestClass.GetBusinessType(mInterface, getActivity());
                break;
            case R.id.rb_optimization://优选
                list.clear();

                pageNoSearch = 1;
                lists.clear();
                adapterNear.notifyDataSetChanged();
                ShopType = "2";
                UIHelper2.showDialogForLoading(getActivity());
                RequestClass.SerchBusiness(mInterface, baiduX, baiduY, city.replace("市", ""), tv_area.getText().toString(), "", pageNoSearch, 10, ids, uidStr, ShopType, getActivity());
                //        获取经营品类
                RequestClass.GetBusinessType(mInterface, getActivity());
                break;

            case R.id.rb_store://店铺
                list.clear();

                pageNoSearch = 1;
                lists.clear();
                adapterNear.notifyDataSetChanged();
                ShopType = "3";
                UIHelper2.showDialogForLoading(getActivity());
                RequestClass.SerchBusiness(mInterface, baiduX, baiduY, city.replace("市", ""), tv_area.getText().toString(), "", pageNoSearch, 10, ids, uidStr, ShopType, getActivity());
                //        获取经营品类
                RequestClass.GetBusinessType(mInterface, getActivity());
                break;

            // Opens the map screen; no state here changes.
            case R.id.tv_city:
                Intent intent1 = new Intent(getActivity(), MarkerClusterDemo.class);
                startActivity(intent1);
                break;
            case R.id.rl_area:
                showPickerView();
                break;

            case R.id.rl_fl:
                // flag records whether the category dropdown is open, and each tap flips it and
                // the arrow image.
                if (!flag) {
                    ll_content.setVisibility(View.VISIBLE);
                    lv_fl.setVisibility(View.VISIBLE);
                    lv_area.setVisibility(View.GONE);
                    iv_jiantou2.setBackgroundResource(R.drawable.down_gray);

                    flag = true;
                } else {
                    ll_content.setVisibility(View.GONE);
                    lv_fl.setVisibility(View.GONE);


                    iv_jiantou2.setBackgroundResource(R.drawable.right_red);
                    flag = false;
                }


                break;


            // Opens the separate search screen with empty city and area extras.
            case R.id.et_goods_search://搜索
                Intent intent = new Intent(getActivity(), GoodsSearchActivity.class);
                intent.putExtra("city", "");
                intent.putExtra("area", "");
                startActivity(intent);
                break;
        }

    }

    /**
     * True while the category dropdown panel is open; only the rl_fl click changes it.
     */
    boolean flag = false;


    /**
     * Builds a two-level province/city picker. Picking a city makes it both the displayed location
     * and the city sent with searches.
     */
    private void showPickerView() {// 弹出选择器
        OptionsPickerView pvOptions = new OptionsPickerBuilder(getActivity(), new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx;
                // Each level falls back to "" when its list is empty, so a failed asset parse does
                // not throw on get().
                if (options1Items.size() > 0) {
                    tx = options1Items.get(options1).getPickerViewText();
                    //省级
                } else {
                    tx = "";
                }
                String str2;
                if (options2Items.size() > 0
                        && options2Items.get(options1).size() > 0) {
                    str2 = options2Items.get(options1).get(option2);
                    //市级

                } else {
                    str2 = "";
                }

                String str3;
                if (options2Items.size() > 0
                        && options3Items.get(options1).size() > 0
                        && options3Items.get(options1).get(option2).size() > 0) {
                    str3 = options3Items.get(options1).get(option2).get(options3);
                    //区级
                } else {
                    str3 = "";
                }


                // The city name is shown in both text views. tv_area's text is also sent as the
                // area value in every later search.
                tv_location.setText(str2);
                tv_area.setText(str2);

                pageNoSearch = 1;

                list.clear();
                adapterNear.notifyDataSetChanged();
                // The picked city replaces the stored query city before the page-1 search is sent.
                city = str2;

                UIHelper2.showDialogForLoading(getActivity(), "加载中...", false);
                RequestClass.SerchBusiness(mInterface, baiduX, baiduY, city.replace("市", ""), tv_area.getText().toString(), "", pageNoSearch, 10, ids, uidStr, ShopType, getActivity());

            }
        }).setTitleText("城市选择")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .isDialog(true)
                .build();

        // Only the province and city levels are shown, so options3 is always the default index.
        pvOptions.setPicker(options1Items, options2Items);//二级选择器
        pvOptions.show();
    }


    /**
     * Reads province_data.xml with a SAX parser into the base class's province, city, district and
     * zip-code structures. Any Throwable is caught and printed, leaving whatever was filled in
     * before the failure.
     */
    @Override
    protected void initProvinceDatas() {
        List<ProvinceModel> provinceList = null;
        AssetManager asset = getActivity().getAssets();
        try {
            InputStream input = asset.open("province_data.xml");
            SAXParserFactory spf = SAXParserFactory.newInstance();
            SAXParser parser = spf.newSAXParser();
            XmlParserHandler handler = new XmlParserHandler();
            parser.parse(input, handler);
            input.close();
            // 获取解析出来的数据
            provinceList = handler.getDataList();
            // 初始化默认选中的省、市、区
            if (provinceList != null && !provinceList.isEmpty()) {
                // The first province, its first city and that city's first district become the
                // default selection.
                mCurrentProviceName = provinceList.get(0).getName();
                List<CityModel> cityList = provinceList.get(0).getCityList();
                if (cityList != null && !cityList.isEmpty()) {
                    mCurrentCityName = cityList.get(0).getName();
                    List<DistrictModel> districtList = cityList.get(0).getDistrictList();
                    mCurrentDistrictName = districtList.get(0).getName();
                    mCurrentZipCode = districtList.get(0).getZipcode();
                }
            }
            // Fills a province name array and two name maps: province to city names, and city to
            // district names.
            mProvinceDatas = new String[provinceList.size()];
            for (int i = 0; i < provinceList.size(); i++) {
                // 遍历所有省的数据
                mProvinceDatas[i] = provinceList.get(i).getName();
                List<CityModel> cityList = provinceList.get(i).getCityList();
                String[] cityNames = new String[cityList.size()];
                for (int j = 0; j < cityList.size(); j++) {
                    // 遍历省下面的所有市的数据
                    cityNames[j] = cityList.get(j).getName();
                    List<DistrictModel> districtList = cityList.get(j).getDistrictList();
                    String[] distrinctNameArray = new String[districtList.size()];
                    DistrictModel[] distrinctArray = new DistrictModel[districtList.size()];
                    // Each district's zip code is also stored by district name in
                    // mZipcodeDatasMap.
                    for (int k = 0; k < districtList.size(); k++) {
                        // 遍历市下面所有区/县的数据
                        DistrictModel districtModel = new DistrictModel(districtList.get(k).getName(), districtList.get(k).getZipcode());
                        // 区/县对于的邮编，保存到mZipcodeDatasMap
                        mZipcodeDatasMap.put(districtList.get(k).getName(), districtList.get(k).getZipcode());
                        distrinctArray[k] = districtModel;
                        distrinctNameArray[k] = districtModel.getName();
                    }
                    // 市-区/县的数据，保存到mDistrictDatasMap
                    mDistrictDatasMap.put(cityNames[j], distrinctNameArray);
                }
                // 省-市的数据，保存到mCitisDatasMap
                mCitisDatasMap.put(provinceList.get(i).getName(), cityNames);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the answers to both request kinds. bizId selects the branch, and each branch closes
     * the loading dialog and ends the pull-to-refresh animation first.
     */
    private RequestInterface mInterface = new RequestInterface() {

        @Override
        public void onRequestSuccess(String result, String bizId) {
            LogUtils.d("线下实体", result);
            // Shop search results: rows become ShiTi objects in list, and paging follows
            // pageNoSearch.
            if (bizId.equals("SerchBusiness")) {
                try {
                    UIHelper2.hideDialogForLoading();
                    // Ends the pull animation whether the request came from a pull or from a
                    // button.
                    listview.onRefreshComplete();
                    JSONObject json = new JSONObject(result);
                    String responseFlag = json.getString("ResultFlag");
                    // Rows are read only when ResultFlag is "1". With any other flag, list keeps
                    // its current rows and only the visibility check below runs.
                    if (responseFlag.equals("1")) {

                        JSONArray data = json.getJSONArray("ResultData");
                        // An answer for page 1 replaces the list, so two answers for it (the
                        // first request and the located one) do not list each shop twice.
                        if (pageNoSearch == 1) {
                            list.clear();
                        }
                        for (int i = 0; i < data.length(); i++) {
                            ShiTi shiTi = new ShiTi();
                            JSONObject goodsdetail = data.getJSONObject(i);
                            shiTi.setId(goodsdetail.getString("Id"));
                            shiTi.setImageUrl(goodsdetail.getString("BusinessHeaderImage"));
                            shiTi.setTitle(goodsdetail.getString("BusinessAllName"));
                            // The shown address joins province, city, district and street with no
                            // separators.
                            shiTi.setAddMarket(goodsdetail.getString("ProvinceName") + goodsdetail.getString("CityName") + goodsdetail.getString("DistrictName") + goodsdetail.getString("SupplyAddress"));
                            shiTi.setDistance(goodsdetail.getString("distance"));
                            shiTi.setGoodsNum(goodsdetail.getString("GoodsNum"));
                            shiTi.setAllSalesMoney(goodsdetail.getString("AllSalesMoney"));
                            shiTi.setIsOpenCoupon(goodsdetail.getString("IsOpenCoupon"));
                            shiTi.setShopType(goodsdetail.getString("ShopType"));
                            shiTi.setIsEnjoyArea(goodsdetail.getString("IsEnjoyArea"));

                            list.add(shiTi);

                        }


                    }
                    // A JSONException inside the loop jumps to the catch block, which skips this
                    // notify and the visibility check.
                    adapterNear.notifyDataSetChanged();

                    // With no rows, the placeholder image replaces the list; otherwise the list is
                    // shown again.
                    if (list.size()==0){
                        img_gone.setVisibility(View.VISIBLE);
                        listview.setVisibility(View.GONE);
                    }else {
                        img_gone.setVisibility(View.GONE);
                        listview.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (bizId.equals("GetBusinessType")) {
                // Category results are appended to lists, so callers clear lists before requesting
                // a new set.
                try {
                    UIHelper2.hideDialogForLoading();
                    listview.onRefreshComplete();
                    JSONObject json = new JSONObject(result);
                    String responseFlag = json.getString("ResultFlag");
                    if (responseFlag.equals("1")) {

                        JSONArray data = json.getJSONArray("ResultData");
                        for (int j = 0; j < data.length(); j++) {
                            JSONObject tagname = data.getJSONObject(j);
                            BusinessType busines = new BusinessType();
                            // Writes the shared name field, so after the loop it holds the last
                            // category's name until a category is clicked.
                            name = tagname.getString("TypeName");

                            busines.setId(tagname.getString("Id"));
                            busines.setName(name);
                            lists.add(busines);
                        }


                        // A new adapter is attached on every response. It wraps lists, the same
                        // list that category clicks read.
                        TypeAdapter typeAdapter = new TypeAdapter(getActivity(), lists);
                        lv_fl.setAdapter(typeAdapter);
                        typeAdapter.notifyDataSetChanged();
                    } else {

                        // On failure the server's ResultMsg is shown to the user.
                        Toast.makeText(getActivity(), json.getString("ResultMsg"), Toast.LENGTH_SHORT).show();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }




        }
    };

    /**
     * Category rows for the dropdown. It is an inner class, so it can read the fragment's lists
     * field directly.
     */
    class TypeAdapter extends BaseAdapter {
        private List<BusinessType> cateList;
        private Context context;

        private TypeAdapter(Context context, List<BusinessType> cateList) {
            this.context = context;
            this.cateList = cateList;
        }

        /**
         * Counts the outer lists. getView reads cateList, and the two are the same object when
         * built with lists.
         */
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
            // A recycled row view is reused and only its text is replaced.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.text_black_item, null);
            }
            TextView tv = (TextView) convertView.findViewById(R.id.text);
            tv.setText(cateList.get(position).getName());
            return convertView;
        }
    }

    /**
     * Single-text row adapter over a list of strings, used for the area dropdown.
     */
    private static class MyAdapter extends BaseAdapter {
        private Context context;
        private List<String> data;

        MyAdapter(Context context, List<String> data) {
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
            }
            TextView tv = (TextView) convertView.findViewById(R.id.text);
            tv.setText(data.get(position));
            return convertView;
        }
    }

    /**
     * Receives Baidu location results, saves them to preferences and the coordinate fields, and
     * starts a search on the first callback only.
     */
    private class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null) {
                // The located city name goes under "location" and is written synchronously with
                // commit. The "City" key below gets the fragment's current city instead.
                editor.putString("location", location.getCity());
                editor.commit();
                float longitude = (float) location.getLongitude();
                float latitude = (float) location.getLatitude();

                area = location.getDistrict();

                // Saves the fragment's current city field, not the located city, together with the
                // located district.
                sp.edit().putString("City", city).apply();
                sp.edit().putString("Area", area).apply();

                sp.edit().putFloat("X", longitude).apply();
                sp.edit().putFloat("Y", latitude).apply();

                // Updates the fields that every later search sends, so refreshes after this fix
                // use the new position.
                baiduX = longitude;
                baiduY = latitude;
            }

            // Only the first fix after the fragment is created triggers a search. Later fixes just
            // update the stored coordinates. isFirstLoad is cleared in both branches, so the
            // permission dialog shows at most once per instance. A null first fix searches with
            // the coordinates stored before.
            if (isFirstLoad) {
                // 62: 定位失败（如没有定位权限）
                if (location != null && location.getLocType() == 62) {
                    // The dialog's only button has an empty handler, so tapping it just closes the
                    // dialog.
                    new AlertDialog(getContext()).builder().setTitle("提示")
                            .setMsg("定位权限被禁止，请先允许位置权限")
                            .setPositiveButton("知道了", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            })
                            .show();
                } else {
                    // Starts over at page 1 with the new coordinates, replacing rows from the
                    // search sent in onCreateView.
                    list.clear();
                    pageNoSearch =1;
                    adapterNear.notifyDataSetChanged();

                    RequestClass.SerchBusiness(mInterface, baiduX, baiduY, city.replace("市", ""), tv_area.getText().toString(), "", pageNoSearch, 10, ids, uidStr, ShopType, getActivity());
                }
                isFirstLoad = false;
            }

        }


    }

}
