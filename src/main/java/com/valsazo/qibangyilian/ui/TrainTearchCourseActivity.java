/*
 * Shows one teacher's courses, taken from the "id" intent extra, as a paged pull-to-refresh list
 * that can be filtered by course type and teaching mode and sorted by price. onCreate shows a
 * loading dialog and asks for the course types. mInterface handles every reply by its typeCode:
 * the type reply fills the type dropdown and then asks for the first course page, and the course
 * reply adds rows to courseStrList. Each filter pick, pull-down and search clears the rows and
 * resets pageNo to 1, while pull-up asks for the next page. Every course request sends the shared
 * fields isAsc, CourseTypeId and TeachingType.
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

public class TrainTearchCourseActivity extends AppCompatActivity implements
		View.OnClickListener {
	private AbHttpUtil mAbHttpUtil = null;
	ImageView iv_back;
	EditText et_search;
	TextView btn_search;
	ShiTiAdapter adapterNear;
	private List<ShiTi> list;
	CourseAdapter courseAdapter;

	TextView tv_city;
	ListView lv_price;
	ListView lv_type2;
	ListView lv_type3;
	boolean tag = true;
	SharedPreferences sp;
	/**
	 * Overlay frame that holds the three dropdown lists; onClick shows it when a filter header is
	 * tapped, and each item pick hides it again.
	 */
	FrameLayout ll_content;
	TextView tv_price, tv_type3;;// 价格选择
	List<String> priceStrList;
	List<String> type3StrList;
	List<String> type2StrList;
	/**
	 * Rows drawn by courseAdapter, which holds this same list, so clearing it and notifying
	 * empties the screen; each map has the keys id, imageUrl, title, Describe, price, LooksNum,
	 * StartTime and CourseCategory.
	 */
	List<Map<String, String>> courseStrList;
	TextView tv_type2;
	RelativeLayout rl_price, rl_type2, rl_type3;
	/**
	 * Course types parsed from the GetCourseType reply; index i here is row i of lv_type2, which
	 * the type click listener relies on.
	 */
	List<BusinessType> lists;
	List<Map<String, String>> list2;
	PullToRefreshListView listview;
	/**
	 * Page number starts at 1 and is sent with pageSize on every course request.
	 */
	int pageNo = 1;
	int pageSize = 10;
	String area;
	String name, uidStr, city, teacherId;
	ImageView img_gone;
	float baiduX, baiduY;

	private String uid;// 用户id

	private SweetAlertDialog mSweetAlertDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_train_tearch_course);
		// Keeps the soft keyboard hidden when the screen opens, even though the layout has a
		// search box.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		sp = getSharedPreferences("settings", Context.MODE_PRIVATE);
		uid = sp.getString("uid", "");// 判断用户id

		Intent intent = getIntent();
		teacherId = intent.getStringExtra("id");

		pageNo = 1;
		UIHelper2.showDialogForLoading(TrainTearchCourseActivity.this, "加载中...", false);
		// The reply handler for this request uses lists, listview and lv_type2, which initView
		// creates, so it relies on the reply arriving after initView returns.
		RequestClass.GetCourseType(mInterface, TrainTearchCourseActivity.this);

		initView();
	}

	private void initView() {
		SystemBar.initSystemBar(this);

		uidStr = sp.getString("uid", "");

		iv_back = (ImageView) findViewById(R.id.iv_back);
		img_gone = (ImageView) findViewById(R.id.img_gone);
		et_search = (EditText) findViewById(R.id.et_goods_search);
		tv_type2 = (TextView) findViewById(R.id.tv_type2);
		tv_type3 = (TextView) findViewById(R.id.tv_type3);
		tv_price = (TextView) findViewById(R.id.tv_price);

		type2StrList = new ArrayList<String>();
		type3StrList = new ArrayList<String>();// 类型下拉列表内容
		priceStrList = new ArrayList<String>();// 价格下拉列表内容
		courseStrList = new ArrayList<Map<String, String>>();// 基本信息

		// Order matters: the lv_type3 listener maps positions 0, 1 and 2 to TeachingType "", "1"
		// and "0".
		type3StrList.add("全部");
		type3StrList.add("线上授课");
		type3StrList.add("线下授课");

		// Position 0 sets isAsc to true and position 1 sets it to false in the lv_price listener.
		priceStrList.add("价格从低到高");
		priceStrList.add("价格从高到低");

		btn_search = (TextView) findViewById(R.id.btn_search);
		ll_content = (FrameLayout) findViewById(R.id.ll_content);
		// Drawable alpha runs from 0 to 255, so 100 makes the overlay background roughly 40%
		// opaque.
		ll_content.getBackground().setAlpha(100);
		rl_price = (RelativeLayout) findViewById(R.id.rl_price);
		rl_type2 = (RelativeLayout) findViewById(R.id.rl_type2);
		rl_type3 = (RelativeLayout) findViewById(R.id.rl_type3);
		lv_price = (ListView) findViewById(R.id.lv_price);
		lv_type2 = (ListView) findViewById(R.id.lv_type2);
		lv_type3 = (ListView) findViewById(R.id.lv_type3);
		MyAdapter adapter = new MyAdapter(TrainTearchCourseActivity.this,
				priceStrList);
		lv_price.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		MyAdapter adapter2 = new MyAdapter(TrainTearchCourseActivity.this,
				type3StrList);
		lv_type3.setAdapter(adapter2);
		adapter2.notifyDataSetChanged();
		btn_search.setOnClickListener(this);
		rl_type2.setOnClickListener(this);
		rl_price.setOnClickListener(this);
		rl_type3.setOnClickListener(this);

		iv_back.setOnClickListener(this);
		et_search.setOnClickListener(this);

		list = new ArrayList<ShiTi>();
		lists = new ArrayList<BusinessType>();
		list2 = new ArrayList<Map<String, String>>();
		listview = (PullToRefreshListView) findViewById(R.id.listview);// 课程列表
		// BOTH turns on pull-down, which reloads page 1, and pull-up, which loads the next page.
		listview.setMode(PullToRefreshBase.Mode.BOTH);
		courseAdapter = new CourseAdapter(TrainTearchCourseActivity.this,
				courseStrList, "4");
		listview.setAdapter(courseAdapter);

		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Rows are cleared first because the reply handler only appends, so without this
				// page 1 would be added after the old rows.
				courseStrList.clear();
				courseAdapter.notifyDataSetChanged();

				pageNo = 1;

				UIHelper2.showDialogForLoading(TrainTearchCourseActivity.this, "加载中...", false);

				RequestClass
						.GetTeacherCourse(mInterface, teacherId, pageNo, pageSize, isAsc, CourseTypeId, TeachingType, TrainTearchCourseActivity.this);

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The reply is appended to the current rows; for example, with pageSize 10, after
				// pages 1 and 2 this asks for page 3, the rows 21 to 30.
				pageNo++;

				UIHelper2.showDialogForLoading(TrainTearchCourseActivity.this, "加载中...", false);
				RequestClass.GetTeacherCourse(mInterface, teacherId, pageNo, pageSize, isAsc, CourseTypeId, TeachingType, TrainTearchCourseActivity.this);

			}

		});

		lv_price.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				name = priceStrList.get(position);
				tv_price.setText(name);
				courseStrList.clear();
				courseAdapter.notifyDataSetChanged();
				pageNo = 1;

				// 因为这里的数据请求 都是走的这个方法，所以在请求数据之前要判定用户选择的是哪个条目，然后再去请求数据
				Log.e("price", "" + position);
				orderBy = "CourseMoney";
				if (position == 0) {// 按价格从低到高排序
					isAsc = true;

				} else if (position == 1) {// 按价格从高到低排序
					isAsc = false;

				}

				// The sort choice is kept in isAsc, which every later pull, search and filter
				// request also sends.
				UIHelper2.showDialogForLoading(TrainTearchCourseActivity.this, "加载中...", false);
				RequestClass
						.GetTeacherCourse(mInterface, teacherId, pageNo, pageSize, isAsc, CourseTypeId, TeachingType, TrainTearchCourseActivity.this);

				ll_content.setVisibility(View.GONE);
				lv_price.setVisibility(View.GONE);

			}
		});

		lv_type2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rows of lv_type2 are drawn from lists in order, so the clicked position picks
				// that type's id as the new filter.
				name = lists.get(position).getName();// 课程类型名称
				CourseTypeId = lists.get(position).getId();
				tv_type2.setText(name);
				courseStrList.clear();
				courseAdapter.notifyDataSetChanged();

				pageNo = 1;
				UIHelper2.showDialogForLoading(TrainTearchCourseActivity.this, "加载中...", false);
				RequestClass
						.GetTeacherCourse(mInterface, teacherId, pageNo, pageSize, isAsc, CourseTypeId, TeachingType, TrainTearchCourseActivity.this);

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
				courseAdapter.notifyDataSetChanged();
				pageNo = 1;
				orderBy = "LookNum";
				// Position 0 sends an empty TeachingType, while positions 1 and 2 send "1" and
				// "0".
				if (position == 0) {
					TeachingType = "";
				} else if (position == 1) {
					TeachingType = "1";
				} else if (position == 2) {
					TeachingType = "0";
				}

				// Picking a teaching mode also sets descending order, whatever the price dropdown
				// last showed.
				isAsc = false;

				UIHelper2.showDialogForLoading(TrainTearchCourseActivity.this, "加载中...", false);
				RequestClass
						.GetTeacherCourse(mInterface, teacherId, pageNo, pageSize, isAsc, CourseTypeId, TeachingType, TrainTearchCourseActivity.this);

				ll_content.setVisibility(View.GONE);
				lv_type3.setVisibility(View.GONE);

			}
		});

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 列表带有下拉刷新头部，位置需减一
				Intent intent = new Intent(TrainTearchCourseActivity.this, CourseActivity.class);
				// The row's "id" is passed on as the "courseId" extra for the course detail
				// screen.
				intent.putExtra("courseId", courseStrList.get(position - 1).get("id"));
				startActivity(intent);
			}
		});
	}

	/**
	 * A single callback serves both requests: it tells them apart by typeCode and chains the first
	 * course request after the types load.
	 */
	RequestInterface mInterface = new RequestInterface() {
		@Override
		public void onRequestSuccess(String result, String typeCode) {
			if (typeCode.equals("GetCourseType")) {// 获取课程类型接口
				JSONObject resjson;
				try {
					listview.onRefreshComplete();
					resjson = new JSONObject(result);
					String ResultFlag = resjson.getString("ResultFlag");
					System.out.println("OlderLifeActivity--getJsonHouseKeepingList--resjson=" + resjson);
					// A ResultFlag of "1" means success; any other value shows ResultMsg. Either
					// way the course request below still runs, with CourseTypeId left at "0" if no
					// types came back.
					if (ResultFlag.equals("1")) {

						JSONArray jsonArray = resjson.getJSONArray("ResultData");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject object = jsonArray.getJSONObject(i);
							BusinessType businessType = new BusinessType();
							name = object.getString("TypeName");
							String id = object.getString("ID");

							businessType.setId(id);
							businessType.setName(name);

							lists.add(businessType);
							// The first type becomes the default filter, so the first page is
							// already filtered; for types with IDs 5 and 7, CourseTypeId becomes
							// "5".
							if (i == 0) {
								CourseTypeId = id;
							}
						}

						TypeAdapter adapter = new TypeAdapter(TrainTearchCourseActivity.this, lists);
						lv_type2.setAdapter(adapter);
						adapter.notifyDataSetChanged();
					} else {

						Toast.makeText(TrainTearchCourseActivity.this, resjson.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
					}
					// No dialog is hidden in this branch; the loading dialog from onCreate stays
					// up until the GetTeacherCourse reply hides it.
					RequestClass
							.GetTeacherCourse(mInterface, teacherId, pageNo, pageSize, isAsc, CourseTypeId, TeachingType, TrainTearchCourseActivity.this);

				} catch (JSONException e) {
					// On a parse failure the dialog is closed and no course request follows, so
					// the list stays empty.
					e.printStackTrace();
					UIHelper2.hideDialogForLoading();

				}

			} else if (typeCode.equals("GetTeacherCourse")) {
				try {
					// The dialog and the refresh spinner are cleared before parsing, so they go
					// away even if the JSON is bad.
					UIHelper2.hideDialogForLoading();
					listview.onRefreshComplete();
					JSONObject jsonObject = new JSONObject(result);
					// An empty-string ResultData means no rows; otherwise the rows are appended,
					// since callers that want a fresh page 1 clear courseStrList first.
					if (!jsonObject.getString("ResultData").equals("")) {
						JSONArray array = jsonObject.getJSONArray("ResultData");
						for (int i = 0; i < array.length(); i++) {
							Map<String, String> map = new HashMap<String, String>();
							JSONObject object = array.getJSONObject(i);
							String id = object.getString("ID");
							String imageUrl = object.getString("Image");
							String title = object.getString("Title");
							String Describe = object.getString("Describe");
							String LooksNum = object.getString("LooksNum");
							String StartTime = object.getString("StartTime");
							String CourseCategory = object.getString("CourseCategory");
							// Pattern "0.0" prints one digit after the point and keeps the leading
							// zero, so a value of 88 shows as "88.0"; an empty Money stays "0".
							DecimalFormat decimalFormat = new DecimalFormat("0.0");
							String price = "0";
							if (!object.getString("Money").equals("")) {
								price = decimalFormat.format(NumTypeExchange.StringToFload(object.getString("Money")));// 课程的价格并格式化
							}
							// A relative image path gets the host prefix; an empty path stays
							// empty.
							if (!imageUrl.equals("")) {// 课程图片
								imageUrl = "http://images.example" + imageUrl;
							}
							// Turning 'T' into a space and splitting keeps only the part before
							// the first space, so a value shaped like dateTtime keeps just its
							// date.
							String[] split = StartTime.replace("T", " ").split(" ");

							map.put("id", id);// 课程id
							map.put("imageUrl", imageUrl);// 课程图片
							map.put("title", title);
							map.put("Describe", Describe);
							map.put("price", price);
							map.put("LooksNum", LooksNum);
							map.put("StartTime", split[0]);
							map.put("CourseCategory", CourseCategory);

							courseStrList.add(map);

						}
					}
					courseAdapter.notifyDataSetChanged();
					// When no rows are loaded, the placeholder image is shown instead of the list;
					// a pull-up that adds nothing leaves the earlier rows showing.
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
	 * CourseTypeId stays "0" until the type reply sets it, and TeachingType stays null until a
	 * teaching mode is picked.
	 */
	private String CourseTypeId = "0";
	private String TeachingType;// 授课方式

	private String orderBy = "";// 排序状态
	/**
	 * Ascending order by default; the price dropdown and the mode dropdown both change it.
	 */
	private boolean isAsc = true;// 升序

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes a loading dialog that may still be open, so it does not outlive the screen.
		UIHelper2.hideDialogForLoading();
	}

	@Override
	public void onClick(View v) {
		// Each filter header shows the overlay and its own list and sets the other two to
		// INVISIBLE, which keeps their space; an item pick hides its list with GONE.
		switch (v.getId()) {
			case R.id.iv_back:
				finish();
				break;
			case R.id.rl_price:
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
				Intent intent4 = new Intent(TrainTearchCourseActivity.this, SelectCityActivity.class);
				startActivityForResult(intent4, 100);
				break;
			// Search starts over from page 1 with the current filters and sort order.
			case R.id.btn_search:// 搜索
				list.clear();
				courseStrList.clear();
				courseAdapter.notifyDataSetChanged();
				pageNo = 1;
				RequestClass
						.GetTeacherCourse(mInterface, teacherId, 1, pageSize, isAsc, CourseTypeId, TeachingType, TrainTearchCourseActivity.this);
				break;
			default:
				break;
		}
	}

	/**
	 * Draws the course-type dropdown; getCount and getItem read the activity's lists, and getView
	 * reads listType, which the reply handler sets to that same list.
	 */
	class TypeAdapter extends BaseAdapter {
		private List<BusinessType> listType;
		private Context context;

		public TypeAdapter(TrainTearchCourseActivity trainTearchCourseActivity, List<BusinessType> listType2) {
			this.context = trainTearchCourseActivity;
			this.listType = listType2;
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			TextView text;
			// A recycled row already holds its TextView, so only a new row is inflated; both paths
			// then look up the same R.id.text.
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.text_black_item, null);
				text = (TextView) convertView.findViewById(R.id.text);
			} else {
				text = (TextView) convertView.findViewById(R.id.text);
			}

			text.setText(listType.get(position).getName());
			// Gives each dropdown row the same partly transparent background as the overlay.
			text.getBackground().setAlpha(100);

			return convertView;
		}
	}

	/**
	 * Draws plain string rows for the price and teaching-mode dropdowns, one TextView per item in
	 * data.
	 */
	private class MyAdapter extends BaseAdapter {
		private List<String> data;
		private Context context;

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
			TextView text;
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.text_black_item, null);
				text = (TextView) convertView.findViewById(R.id.text);
			} else {
				text = (TextView) convertView.findViewById(R.id.text);
			}
			text.setText(data.get(position));
			// Same alpha as the overlay, so the dropdown rows match it.
			text.getBackground().setAlpha(100);
			return convertView;
		}
	}
}
