/*
 * Lists shops for a city in a pull-to-refresh list, filtered by shop type, district and business
 * category. On start it reads the saved city from preferences, builds the city's district list
 * from a bundled XML asset, and asks the Baidu client for a location. The first location callback
 * issues the initial shop and category requests. Every request goes through RequestClass with
 * mInterface as the callback, which uses the tag to either append shop rows or fill the category
 * list. A change of filter (radio button, district or category pick, or a city returned from
 * SelectCityActivity) clears the rows and reloads page 1, while pulling up loads the next page and
 * appends it.
 */
package com.valsazo.qibangyilian.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Bundle;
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
import com.blankj.utilcode.util.LogUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.adapter.BusinessAdapter;
import com.valsazo.qibangyilian.api.SystemBar;
import com.valsazo.qibangyilian.model.BusinessType;
import com.valsazo.qibangyilian.model.CityModel;
import com.valsazo.qibangyilian.model.DistrictModel;
import com.valsazo.qibangyilian.model.ProvinceModel;
import com.valsazo.qibangyilian.service.XmlParserHandler;
import com.valsazo.qibangyilian.tool.MessageEvent;
import com.valsazo.qibangyilian.tool.RequestClass;
import com.valsazo.qibangyilian.tool.RequestInterface;
import com.valsazo.qibangyilian.tool.UIHelper2;
import com.valsazo.qibangyilian.ui.GoodsSearchActivity;
import com.valsazo.qibangyilian.ui.SelectCityActivity;
import com.valsazo.qibangyilian.ui.ShiTiNewActivity;
import com.valsazo.qibangyilian.view.AlertDialog;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every view given a click listener in initView is registered with this activity, so all taps are
 * routed through the single onClick switch on the view id.
 */
public class ZunXiangActivity extends Activity implements View.OnClickListener {

	ImageView iv_back;
	TextView et_search;
	SharedPreferences sp;
	private SharedPreferences.Editor editor;
	TextView tv_location;
	ImageView img_gone;
	TextView tv_city;
	TextView tv_area;
	TextView tv_fl;
	/**
	 * Rows backing adapterNear, each a map keyed imageUrl, goodsName, GID, IsEnjoyArea, BrandNum,
	 * BrandType, GoodsNum and AllSalesMoney; the adapter holds this same list, so it is cleared
	 * and filled in place and then notified.
	 */
	List<Map<String, String>> list;
	PullToRefreshListView listview;
	BusinessAdapter adapterNear;
	String name;
	LinearLayout no_listview;
	ImageView iv_jiantou;
	TextView btn_search;
	private String city;
	protected String mCurrentCityName;
	/**
	 * Shop-type filter sent with every shop request; the handlers below set it to "1", "2" or "3",
	 * and onCreate replaces this initial value with the intent extra.
	 */
	private String ShopType = "0";
	protected String[] mProvinceDatas;
	/**
	 * Filled by initProvinceDatas: province name to its city names, city name to its district
	 * names, and district name to zip code.
	 */
	protected Map<String, String[]> mCitisDatasMap = new HashMap<String, String[]>();
	protected Map<String, String[]> mDistrictDatasMap = new HashMap<String, String[]>();
	protected Map<String, String> mZipcodeDatasMap = new HashMap<String, String>();
	protected String mCurrentProviceName;
	protected String mCurrentDistrictName = "";
	protected String mCurrentZipCode = "";
	/**
	 * Category id sent as a filter on every shop request; it stays "0" until a row in lv_fl is
	 * picked.
	 */
	String ids = "0";
	/**
	 * Categories from the GetBusinessType response, shown in lv_fl through TypeAdapter.
	 */
	List<BusinessType> lists = new ArrayList<BusinessType>();
	LinearLayout ll_content;
	RelativeLayout rl_area, rl_fl;
	ListView lv_area, lv_fl;
	/**
	 * 1-based page number for GetBuluoBusinessShop, always requested with a page size of 10.
	 */
	int pageNoSearch = 1;
	/**
	 * District names for the current city, shown in lv_area; updateAreas appends to it, so callers
	 * clear it before rebuilding.
	 */
	List<String> arealist = new ArrayList<String>();
	ImageView iv_jiantou2;
	/**
	 * District filter sent with shop requests; it stays empty until a district row is picked and
	 * is cleared again before a new city is chosen.
	 */
	private String str_area = "";
	private String area;
	String uidStr;

	/**
	 * Lets only the first location callback trigger the initial load.
	 */
	private boolean isFirstLoad = true;
	private LocationClient locationClient;
	private MyLocationListenner myListener;
	float baiduX, baiduY;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The value chosen here decides which radio button initView checks; a value other than
		// "1", "2" or "3" leaves all three unchecked.
		ShopType = getIntent().getStringExtra("ShopType");
		sp = getSharedPreferences("settings", Context.MODE_PRIVATE);

		editor = sp.edit();
		baiduX = sp.getFloat("X", 0.0f);
		baiduY = sp.getFloat("Y", 0.0f);
		// The layout must be set before initView, because initView looks up every view by id.
		setContentView(R.layout.activity_zunxiang);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		initView();
		// Registration is undone in onDestroy.
		EventBus.getDefault().register(this);
	}
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(MessageEvent event) {
		if (event.getMessage().equals("返回首页")) {
			finish();
		}
	}
	/**
	 * Sets up the Baidu location client with this activity's listener, requesting the full address
	 * and bd09ll coordinates. A scan span of 0 asks for one fix rather than periodic updates, so
	 * the listener normally fires once per start.
	 */
	private void initGps() {
		myListener = new MyLocationListenner();
		locationClient = new LocationClient(this);
		locationClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setAddrType("all");
		option.setCoorType("bd09ll");
		option.setScanSpan(0);
		option.setLocationNotify(false);
		locationClient.setLocOption(option);
		locationClient.start();

	}

	private void initView() {

		SystemBar.initSystemBar(this);

		// The location result arrives asynchronously, so the requests issued below and in the
		// callback use the city read from preferences here, not the newly located city.
		initGps();
		// Empty when no city has been saved; the district lookup and every shop request depend on
		// this value.
		city = sp.getString("City", "");
		area = sp.getString("Area", "");
		uidStr = sp.getString("uid", "");
		iv_back = (ImageView) findViewById(R.id.iv_back);
		et_search = (TextView) findViewById(R.id.et_goods_search);
		img_gone = (ImageView) findViewById(R.id.img_gone);
		iv_jiantou = (ImageView) findViewById(R.id.iv_jiantou);
		iv_jiantou2 = (ImageView) findViewById(R.id.iv_jiantou2);
		tv_city = (TextView) findViewById(R.id.tv_city);
		tv_area = (TextView) findViewById(R.id.tv_area);
		tv_fl = (TextView) findViewById(R.id.tv_area2);

		tv_location = (TextView) findViewById(R.id.tv_location);
		tv_location.setText(city);

		// Needs city to be set first, because it looks up that city's districts.
		updateAreas();

		final RadioButton rb_all = (RadioButton) findViewById(R.id.rb_all);
		final RadioButton rb_enjoy = (RadioButton) findViewById(R.id.rb_enjoy);
		final RadioButton rb_experience_center = (RadioButton) findViewById(R.id.rb_experience_center);
		LogUtils.d("店铺类型", ShopType);
		switch (ShopType) {
		case "1":
			rb_enjoy.setChecked(true);
			break;
		case "2":
			rb_experience_center.setChecked(true);
			break;
		case "3":
			rb_all.setChecked(true);
			break;
		}
		btn_search = (TextView) findViewById(R.id.btn_search);
		ll_content = (LinearLayout) findViewById(R.id.ll_content);
		no_listview = (LinearLayout) findViewById(R.id.no_listview);
		// An alpha of 100 out of 255 makes this overlay's background partly see-through.
		no_listview.getBackground().setAlpha(100);
		rl_fl = (RelativeLayout) findViewById(R.id.rl_fl);
		lv_fl = (ListView) findViewById(R.id.lv_fl);
		rl_area = (RelativeLayout) findViewById(R.id.rl_area);
		lv_area = (ListView) findViewById(R.id.lv_area);
		// This adapter is replaced with a new one in onActivityResult after the city changes.
		MyAdapter adapter = new MyAdapter(ZunXiangActivity.this, arealist);
		lv_area.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		btn_search.setOnClickListener(this);
		rl_area.setOnClickListener(this);
		rl_fl.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		et_search.setOnClickListener(this);
		tv_city.setOnClickListener(this);
		tv_location.setOnClickListener(this);
		rb_all.setOnClickListener(this);
		rb_enjoy.setOnClickListener(this);
		rb_experience_center.setOnClickListener(this);
		listview = (PullToRefreshListView) findViewById(R.id.listview);
		// BOTH enables pull-down (reload from page 1) and pull-up (next page).
		listview.setMode(PullToRefreshBase.Mode.BOTH);
		list = new ArrayList<>();
		// Shows the refresh indicator before any listener is attached; onRefreshComplete in the
		// response handler clears it.
		listview.setRefreshing(true);

		adapterNear = new BusinessAdapter(this, list, "店铺", "");
		listview.setAdapter(adapterNear);
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pull-down clears the rows and restarts at page 1, so the response replaces
				// rather than extends the list.
				list.clear();
				adapterNear.notifyDataSetChanged();
				pageNoSearch = 1;
				UIHelper2.showDialogForLoading(ZunXiangActivity.this,
						"加载中...", false);
				RequestClass.GetBuluoBusinessShop(mInterface, city.replace("市",
						""), str_area, pageNoSearch, 10, ids, ShopType,
						uidStr, ZunXiangActivity.this);

			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pull-up does not clear the list. For example, after page 1 returned 10 rows,
				// page 2 is requested and its rows are appended as rows 11 to 20.
				pageNoSearch++;
				UIHelper2.showDialogForLoading(ZunXiangActivity.this,
						"加载中...", false);
				RequestClass.GetBuluoBusinessShop(mInterface, city.replace("市",
						""), str_area, pageNoSearch, 10, ids, ShopType,
						uidStr, ZunXiangActivity.this);

			}
		});
		lv_area.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Picking a district reloads page 1 with the new filter, hides the drop-down panel
				// and resets flag so the next header tap opens it again.
				str_area = arealist.get(position).toString();
				tv_area.setText(str_area);
				list.clear();
				adapterNear.notifyDataSetChanged();
				pageNoSearch = 1;
				UIHelper2.showDialogForLoading(ZunXiangActivity.this,
						"加载中...", false);
				RequestClass.GetBuluoBusinessShop(mInterface, city.replace("市",
						""), str_area, pageNoSearch, 10, ids, ShopType,
						uidStr, ZunXiangActivity.this);
				ll_content.setVisibility(View.GONE);
				iv_jiantou.setBackgroundResource(R.drawable.right_red);
				flag = false;
			}
		});
		lv_fl.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Stores both the display name and the id; only ids is sent with the request.
				name = lists.get(position).getName();
				ids = lists.get(position).getId();
				tv_fl.setText(name);
				list.clear();
				adapterNear.notifyDataSetChanged();
				pageNoSearch = 1;
				UIHelper2.showDialogForLoading(ZunXiangActivity.this,
						"加载中...", false);
				RequestClass.GetBuluoBusinessShop(mInterface, city.replace("市",
						""), str_area, pageNoSearch, 10, ids, ShopType,
						uidStr, ZunXiangActivity.this);
				ll_content.setVisibility(View.GONE);
				iv_jiantou2.setBackgroundResource(R.drawable.right_red);
				flag = false;
			}
		});
	}

	/**
	 * Re-parses the province asset on each call, then appends the districts of city to arealist. A
	 * city not found in the map, such as the empty default, yields a single empty entry, so
	 * lv_area shows one blank row.
	 */
	private void updateAreas() {
		initProvinceDatas();
		String[] areas = mDistrictDatasMap.get(city);

		if (areas == null) {
			areas = new String[] { "" };
		}
		for (int i = 0; i < areas.length; i++) {
			String myarea = areas[i];
			arealist.add(myarea);
		}
	}

	/**
	 * Shared callback for every RequestClass call in this activity; the tag argument selects how
	 * the response body is parsed.
	 */
	RequestInterface mInterface = new RequestInterface() {

		@Override
		public void onRequestSuccess(String result, String tag) {
			if (tag.equals("GetBuluoBusinessShop")) {
				try {
					// The loading dialog and refresh indicator are cleared before parsing, so they
					// end even if the JSON is malformed.
					UIHelper2.hideDialogForLoading();
					listview.onRefreshComplete();
					JSONObject object = new JSONObject(result);
					// Rows are added only when ResultFlag is "1"; otherwise nothing is appended,
					// but the empty-state check below still runs.
					if (object.getString("ResultFlag").equals("1")) {
						JSONArray array = object.getJSONArray("ResultData");
						// A missing key in any entry throws JSONException: the rows added before
						// it stay in the list, but the notify and visibility update below are
						// skipped.
						for (int i = 0; i < array.length(); i++) {
							Map<String, String> map = new HashMap<String, String>();
							JSONObject subObject = array.getJSONObject(i);
							String imageUrl = subObject
									.getString("BusinessHeaderImage");
							String goodsName = subObject
									.getString("BusinessAllName");
							String GID = subObject.getString("UID");
							String BrandNum = subObject.getString("BrandNum");
							String BrandType = subObject.getString("BrandType");
							String IsEnjoyArea = subObject.getString("IsEnjoyArea");
							String GoodsNum = subObject.getString("GoodsNum");
							String AllSalesMoney = subObject.getString("AllSalesMoney");
							map.put("imageUrl", imageUrl);
							map.put("goodsName", goodsName);
							map.put("GID", GID);
							map.put("IsEnjoyArea", IsEnjoyArea);
							map.put("BrandNum", BrandNum);
							map.put("BrandType", BrandType);
							map.put("GoodsNum", GoodsNum);
							map.put("AllSalesMoney", AllSalesMoney);
							list.add(map);
						}

					}
					adapterNear.notifyDataSetChanged();
					// Shows the empty image in place of the list only when no rows exist at all. A
					// later page that returns nothing keeps the earlier rows visible.
					if (list.size() == 0) {
						img_gone.setVisibility(View.VISIBLE);
						listview.setVisibility(View.GONE);
					} else {
						img_gone.setVisibility(View.GONE);
						listview.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (tag.equals("GetBusinessType")) {
				try {
					listview.onRefreshComplete();
					JSONObject object = new JSONObject(result);
					if (object.getString("ResultFlag").equals("1")) {
						JSONArray array = object.getJSONArray("ResultData");
						for (int i = 0; i < array.length(); i++) {
							JSONObject subObject = array.getJSONObject(i);
							BusinessType type = new BusinessType();
							name = subObject.getString("TypeName");
							String Id = subObject.getString("Id");
							type.setId(Id);
							type.setName(name);
							lists.add(type);
						}
						TypeAdapter adapter = new TypeAdapter(
								ZunXiangActivity.this, lists);
						lv_fl.setAdapter(adapter);
						adapter.notifyDataSetChanged();
					} else {
						Toast.makeText(ZunXiangActivity.this,
								object.getString("ResultMsg"),
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		UIHelper2.hideDialogForLoading();
		EventBus.getDefault().unregister(this);
		locationClient.unRegisterLocationListener(myListener);
		locationClient.stop();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 99) {
			city = data.getStringExtra("lngCityName");
			arealist.clear();
			updateAreas();
			tv_area.setText("全城");
			MyAdapter adapter = new MyAdapter(ZunXiangActivity.this, arealist);
			adapter.notifyDataSetChanged();
			lv_area.setAdapter(adapter);
			pageNoSearch = 1;
			list.clear();
			adapterNear.notifyDataSetChanged();
			UIHelper2.showDialogForLoading(ZunXiangActivity.this);
			RequestClass.GetBuluoBusinessShop(mInterface, city.replace("市", ""),
					str_area, pageNoSearch, 10, ids, ShopType,
					uidStr, ZunXiangActivity.this);
			tv_location.setText(city);
		}
	}

	/**
	 * One open/closed state shared by both drop-down headers, so tapping either header while the
	 * panel is open closes it.
	 */
	boolean flag = false;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.et_goods_search:
			Intent intent = new Intent(ZunXiangActivity.this,
					GoodsSearchActivity.class);
			// The search screen is opened with empty city and area extras.
			intent.putExtra("city", "");
			intent.putExtra("area", "");
			startActivity(intent);
			break;
		case R.id.tv_city:
			startActivity(new Intent(ZunXiangActivity.this,
					ShiTiNewActivity.class));
			break;
		case R.id.tv_location:
			// Clears the district filter before picking a city, so the first request for the new
			// city is not limited to a district of the old one.
			str_area = "";
			Intent intent2 = new Intent(this, SelectCityActivity.class);
			startActivityForResult(intent2, 100);
			break;
		case R.id.rl_area:
			// Opening shows the shared panel with only the district list inside it and turns the
			// arrow down.
			if (flag == false) {
				ll_content.setVisibility(View.VISIBLE);
				iv_jiantou.setBackgroundResource(R.drawable.down_gray);
				lv_area.setVisibility(View.VISIBLE);
				lv_fl.setVisibility(View.GONE);
				flag = true;
			} else {
				ll_content.setVisibility(View.GONE);
				lv_area.setVisibility(View.GONE);
				iv_jiantou.setBackgroundResource(R.drawable.right_red);
				flag = false;
			}
			break;
		case R.id.rl_fl:
			// Opening shows the shared panel with only the category list inside it.
			if (flag == false) {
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
		// Each shop-type button sets its own ShopType ("3" here, "1" and "2" below), clears rows
		// and categories, and reloads page 1 together with the category list.
		case R.id.rb_all:
			list.clear();
			pageNoSearch = 1;
			lists.clear();
			adapterNear.notifyDataSetChanged();
			ShopType = "3";
			UIHelper2.showDialogForLoading(this);
			RequestClass.GetBuluoBusinessShop(mInterface, city.replace("市", ""),
					str_area, pageNoSearch, 10, ids, ShopType,
					uidStr, this);
			RequestClass.GetBusinessType(mInterface, this);
			break;
		case R.id.rb_enjoy:
			list.clear();
			pageNoSearch = 1;
			lists.clear();
			adapterNear.notifyDataSetChanged();
			ShopType = "1";
			UIHelper2.showDialogForLoading(this);
			RequestClass.GetBuluoBusinessShop(mInterface, city.replace("市", ""),
					str_area, pageNoSearch, 10, ids, ShopType,
					uidStr, this);
			RequestClass.GetBusinessType(mInterface, this);
			break;
		case R.id.rb_experience_center:
			list.clear();
			pageNoSearch = 1;
			lists.clear();
			adapterNear.notifyDataSetChanged();
			ShopType = "2";
			UIHelper2.showDialogForLoading(this);
			RequestClass.GetBuluoBusinessShop(mInterface, city.replace("市", ""),
					str_area, pageNoSearch, 10, ids, ShopType,
					uidStr, this);
			RequestClass.GetBusinessType(mInterface, this);
			break;
		default:
			break;
		}
	}

	/**
	 * Parses the province_data.xml asset with XmlParserHandler. The first province, its first city
	 * and that city's first district become the current names and zip code. The loops then fill
	 * the three lookup maps, where a repeated city or district name keeps the last value put. Any
	 * exception is caught and printed, leaving the maps with whatever was filled before it.
	 */
	protected void initProvinceDatas() {
		AssetManager asset = getAssets();
		try {
			InputStream input = asset.open("province_data.xml");
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser parser = spf.newSAXParser();
			XmlParserHandler handler = new XmlParserHandler();
			parser.parse(input, handler);
			input.close();
			List<ProvinceModel> provinceList = handler.getDataList();
			if (provinceList != null && !provinceList.isEmpty()) {
				mCurrentProviceName = provinceList.get(0).getName();
				List<CityModel> cityList = provinceList.get(0).getCityList();
				if (cityList != null && !cityList.isEmpty()) {
					mCurrentCityName = cityList.get(0).getName();
					List<DistrictModel> districtList = cityList.get(0)
							.getDistrictList();
					mCurrentDistrictName = districtList.get(0).getName();
					mCurrentZipCode = districtList.get(0).getZipcode();
				}
			}
			mProvinceDatas = new String[provinceList.size()];
			for (int i = 0; i < provinceList.size(); i++) {
				mProvinceDatas[i] = provinceList.get(i).getName();
				List<CityModel> cityList = provinceList.get(i).getCityList();
				String[] cityNames = new String[cityList.size()];
				for (int j = 0; j < cityList.size(); j++) {
					cityNames[j] = cityList.get(j).getName();
					List<DistrictModel> districtList = cityList.get(j)
							.getDistrictList();
					String[] distrinctNameArray = new String[districtList
							.size()];
					DistrictModel[] districtArray = new DistrictModel[districtList
							.size()];
					for (int k = 0; k < districtList.size(); k++) {
						DistrictModel districtModel = new DistrictModel(
								districtList.get(k).getName(), districtList
										.get(k).getZipcode());
						mZipcodeDatasMap.put(districtList.get(k).getName(),
								districtList.get(k).getZipcode());
						districtArray[k] = districtModel;
						distrinctNameArray[k] = districtModel.getName();
					}
					mDistrictDatasMap.put(cityNames[j], distrinctNameArray);
				}
				mCitisDatasMap.put(provinceList.get(i).getName(), cityNames);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}

	}

	/**
	 * Shows category names in lv_fl using the text_black_item row layout.
	 */
	class TypeAdapter extends BaseAdapter {

		private List<BusinessType> listType;
		private Context context;

		TypeAdapter(Context context, List<BusinessType> listType) {
			this.context = context;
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
			TextView tv = null;
			// Inflates a row only when there is no recycled view to reuse; either way the text
			// view is looked up inside the row.
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.text_black_item,
						null);
				tv = (TextView) convertView.findViewById(R.id.text);
			} else {
				tv = (TextView) convertView.findViewById(R.id.text);
			}
			tv.setText(listType.get(position).getName());
			return convertView;
		}
	}

	/**
	 * Shows the district names of the current city in lv_area, one text_black_item row per entry.
	 */
	private class MyAdapter extends BaseAdapter {
		private List<String> data;
		private Context context;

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

			TextView tv = null;
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.text_black_item,
						null);
				tv = (TextView) convertView.findViewById(R.id.text);
			} else {
				tv = (TextView) convertView.findViewById(R.id.text);
			}
			tv.setText(data.get(position));


			return convertView;
		}
	}

	/**
	 * Saves the located city name under "location" and the district under "Area", and writes the
	 * city field back under "City". It also stores the coordinates and, on the first callback,
	 * starts the initial load.
	 */
	private class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {

			if (location != null) {
				editor.putString("location", location.getCity());
				editor.commit();
				// The longitude goes into the local baiduY and the latitude into baiduX. As a
				// result, the preference "X" and the field baiduX receive the longitude, and "Y"
				// and baiduY receive the latitude.
				float baiduY = (float) location.getLongitude();
				float baiduX = (float) location.getLatitude();
				area = location.getDistrict();
				sp.edit().putString("City", city).apply();
				sp.edit().putString("Area", area).apply();
				sp.edit().putFloat("X", baiduY).apply();
				sp.edit().putFloat("Y", baiduX).apply();
				ZunXiangActivity.this.baiduX = baiduY;
				ZunXiangActivity.this.baiduY = baiduX;
			}
			// Only the first callback acts here. Location type 62 shows the permission dialog and
			// skips the initial load; otherwise shops (page 1) and categories are requested.
			// isFirstLoad is cleared in both cases, so later callbacks only update the stored
			// values.
			if (isFirstLoad) {
				// 62: location failed, treated as permission denied
				if (location != null && location.getLocType() == 62) {
					new AlertDialog(ZunXiangActivity.this).builder()
							.setTitle("提示")
							.setMsg("定位权限被禁止，请先允许位置权限")
							.setPositiveButton("知道了",new View.OnClickListener() {

								@Override
								public void onClick(View v) {
								}
							}).show();
				} else {
					list.clear();
					pageNoSearch = 1;
					lists.clear();
					adapterNear.notifyDataSetChanged();
					UIHelper2.showDialogForLoading(ZunXiangActivity.this,
							"加载中...", false);
					RequestClass.GetBuluoBusinessShop(mInterface, city.replace("市",
							""), str_area, pageNoSearch, 10, ids, ShopType,
							uidStr, ZunXiangActivity.this);
					RequestClass.GetBusinessType(mInterface,
							ZunXiangActivity.this);
				}
				isFirstLoad = false;
			}
		}
	}
}
