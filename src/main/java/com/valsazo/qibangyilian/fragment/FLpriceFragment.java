/*
 * Shows goods as a paged pull-to-refresh list inside FenLeiDetailActivity, loaded by one of two
 * requests chosen by AreaId. An empty AreaId selects RequestClass.getGoodsByTypeID with Tag, the
 * stored area and city and the "PresentPrice" key, and mInterface answers it. Any other AreaId,
 * including null, selects GetBuluoAreaGoodsList with the "Price" key, and mInterface1 answers it.
 * Pull-down, the activity's second-option click and the "city" broadcast clear the list and
 * request page 1, while pull-up requests the next page. Both callbacks append parsed rows to the
 * one list FLAdapter shows, and only the second-option click changes the flag both requests carry.
 */
package com.valsazo.qibangyilian.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.ab.util.AbToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.adapter.FLAdapter;
import com.valsazo.qibangyilian.tool.NumTypeExchange;
import com.valsazo.qibangyilian.tool.RequestClass;
import com.valsazo.qibangyilian.tool.RequestInterface;
import com.valsazo.qibangyilian.tool.UIHelper2;
import com.valsazo.qibangyilian.ui.FenLeiDetailActivity;
import com.valsazo.qibangyilian.ui.FenLeiDetailActivity.OnScendClickListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FLpriceFragment extends BaseFragment {

	/**
	 * Page number sent with each request; set back to 1 whenever the list is cleared and
	 * incremented by pull-up.
	 */
	int pageNo = 1;
	private ListView mRefreshListView;
	private View view;
	private PullToRefreshListView listView;
	/**
	 * mInterface writes this field for each row it parses, while mInterface1 uses its own local
	 * variable instead.
	 */
	private String price;
	private float baiduX;
	private float baiduY;
	private FLAdapter adapter;

	private String city;
	private String area;
	private String Tag;
	private View footView;
	private String IsDiscountArea;

	List<Map<String, String>> list;
	private MyLocalReceiver myLocalReceiver;
	private ImageView img_gone;
	private String AreaId;

	/**
	 * The system recreates the page with this constructor; the values come back from the
	 * arguments.
	 */
	public FLpriceFragment() {
		super();
	}

	/**
	 * map is kept as Tag. Tag, AreaId and IsDiscountArea also go into the arguments because
	 * onCreateView reads them from there, and it replaces city with the value from preferences.
	 */
	public FLpriceFragment(String map, String city, String areaID, String isDiscountArea) {
		super();
		this.Tag = map;
		this.city = city;
		this.AreaId = areaID;
		this.IsDiscountArea = isDiscountArea;
		Bundle args = new Bundle();
		args.putString("Tag", map);
		args.putString("AreaId", areaID);
		args.putString("IsDiscountArea", isDiscountArea);
		setArguments(args);
	}

	/**
	 * Toggled only by SecondClick and sent with every request of either kind; each toggle restarts
	 * from page 1.
	 */
	boolean flag;

	/**
	 * view is inflated only once per instance, but initView builds a new list and adapter on every
	 * call. getArguments() must be non-null here.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		if (view == null) {
			view = inflater.inflate(R.layout.fragment_fl_country, container, false);
		}
		Tag = getArguments().getString("Tag");
		AreaId = getArguments().getString("AreaId");
		IsDiscountArea = getArguments().getString("IsDiscountArea");
		// Missing entries default to an empty city and area and to 0 for the coordinates. area and
		// city feed only getGoodsByTypeID, and the coordinates feed only GetBuluoAreaGoodsList.
		SharedPreferences getlocation = getActivity().getSharedPreferences("settings", Context.MODE_PRIVATE);
		city = getlocation.getString("City", "");// 有定位时返回定位到的城市
		area = getlocation.getString("Area", "");
		baiduX = getlocation.getFloat("X", 0);
		baiduY = getlocation.getFloat("Y", 0);
		pageNo = 1;

		// The null check registers the receiver at most once per instance, and onDestroy
		// unregisters it.
		if (myLocalReceiver == null) {
			myLocalReceiver = new MyLocalReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("city");
			getActivity().registerReceiver(myLocalReceiver, filter);
		}

		initView();
		// "".equals is null-safe. A null AreaId takes the area-goods branch.
		if ("".equals(AreaId)) {
			// Unlike the later reloads, this first request is sent without showing the loading
			// dialog.
			RequestClass.getGoodsByTypeID(mInterface, Tag, area, city, pageNo, 10, flag, "PresentPrice", "1",
					getContext());
		} else {
			RequestClass.GetBuluoAreaGoodsList(mInterface1, "Price", flag, baiduX, pageNo, AreaId, baiduY,
					getContext());
		}

		((FenLeiDetailActivity) getActivity()).setOnScendClickListener(new OnScendClickListener() {
			@Override
			public void SecondClick() {
				// Notifying the adapter right after clearing removes the old rows from the screen
				// before the reply arrives; the request then restarts at page 1.
				flag = !flag;
				list.clear();
				adapter.notifyDataSetChanged();
				pageNo = 1;
				UIHelper2.showDialogForLoading(getActivity(), "加载中...", false);
				if ("".equals(AreaId)) {
					RequestClass.getGoodsByTypeID(mInterface, Tag, area, city, pageNo, 10, flag, "PresentPrice", "1",
							getContext());
				} else {
					RequestClass.GetBuluoAreaGoodsList(mInterface1, "Price", flag, baiduX, pageNo, AreaId, baiduY,
							getContext());
				}
			}
		});

		return view;
	}

	private void initView() {
		img_gone = (ImageView) view.findViewById(R.id.img_gone);
		list = new ArrayList<Map<String, String>>();

		listView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_listview);
		
		footView = View.inflate(getContext(), R.layout.listview_footview, null);
		
		mRefreshListView = listView.getRefreshableView();
		
		adapter = new FLAdapter(getActivity(), list);
		listView.setAdapter(adapter);
		// BOTH allows pull-down to reload page 1 and pull-up to load the next page; both callbacks
		// switch to PULL_FROM_START once a page comes back empty.
		listView.setMode(Mode.BOTH);

		listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				list.clear();
				adapter.notifyDataSetChanged();
				pageNo = 1;
				UIHelper2.showDialogForLoading(getActivity(), "加载中...", false);
				if ("".equals(AreaId)) {
					RequestClass.getGoodsByTypeID(mInterface, Tag, area, city, pageNo, 10, flag, "PresentPrice", "1",
							getContext());
				} else {
					RequestClass.GetBuluoAreaGoodsList(mInterface1, "Price", flag, baiduX, pageNo, AreaId, baiduY,
							getContext());
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Earlier rows are kept, and whichever callback answers appends the new page after
				// them.
				pageNo++;
				UIHelper2.showDialogForLoading(getActivity(), "加载中...", false);
				if ("".equals(AreaId)) {
					RequestClass.getGoodsByTypeID(mInterface, Tag, area, city, pageNo, 10, flag, "PresentPrice", "1",
							getContext());
				} else {
					RequestClass.GetBuluoAreaGoodsList(mInterface1, "Price", flag, baiduX, pageNo, AreaId, baiduY,
							getContext());
				}
			}
		});

	}

	/**
	 * Parses getGoodsByTypeID replies; unlike mInterface1, it reads Isgift from each item and puts
	 * no IsDiscountArea into the row.
	 */
	RequestInterface mInterface = new RequestInterface() {
		@Override
		public void onRequestSuccess(String result, String info) {
			try {
				UIHelper2.hideDialogForLoading();
				listView.onRefreshComplete();
				JSONObject obj = new JSONObject(result);
				// An array ResultData reads back as its non-empty text, so only an empty-string
				// ResultData takes the else branch, which shows the footer and stops pull-up just
				// as an empty page does.
				if (!obj.getString("ResultData").equals("")) {
					JSONArray array = obj.getJSONArray("ResultData");

					for (int i = 0; i < array.length(); i++) {
						Map<String, String> map = new HashMap<String, String>();
						JSONObject object = array.getJSONObject(i);
						String imageUrl = object.getString("Images");
						String goodsName = object.getString("GoodsName");
						// Pattern "0.0" keeps one fractional digit, so 5 prints as "5.0"; an empty
						// PresentPrice leaves price as an empty string.
						DecimalFormat df = new DecimalFormat("0.0");
						price = "";
						if (!object.getString("PresentPrice").equals("")) {
							price = df.format(NumTypeExchange.StringToFload(object.getString("PresentPrice")));
						}
						String stockNum = object.getString("StockNum");
						String GID = object.getString("ID");
						String distributionModel = object.getString("DeliveryType");
						String isgift = object.getString("Isgift");
						map.put("DeliveryType", distributionModel);
						map.put("imageUrl", "http://shop.example" + imageUrl);
						map.put("goodsName", goodsName);
						map.put("price", price);
						// StockNum is stored under the "promotion" key.
						map.put("promotion", stockNum);
						map.put("GID", GID);
						map.put("isgift", isgift);
						map.put("OriginalPrice", object.getString("OriginalPrice"));
						list.add(map);
					}
					adapter.notifyDataSetChanged();
					// An empty page removes the footer before adding it, so only one footer is
					// shown, and the mode drops pull-up. A non-empty page removes the footer and
					// allows both directions again.
					if (array.length() == 0) {
						mRefreshListView.removeFooterView(footView);
						mRefreshListView.addFooterView(footView);
						listView.setMode(Mode.PULL_FROM_START);
					} else {
						mRefreshListView.removeFooterView(footView);
						listView.setMode(Mode.BOTH);
					}
				} else {
					mRefreshListView.removeFooterView(footView);
					mRefreshListView.addFooterView(footView);
					listView.setMode(Mode.PULL_FROM_START);
				}

				// Checked after every parsed reply: an empty list hides the list view and shows
				// img_gone in its place.
				if (list.size() == 0) {
					img_gone.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				} else {
					img_gone.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Parses GetBuluoAreaGoodsList replies; every row gets isgift "0" and this fragment's
	 * IsDiscountArea.
	 */
	private RequestInterface mInterface1 = new RequestInterface() {
		@Override
		public void onRequestSuccess(String result, String info) {
			try {
				UIHelper2.hideDialogForLoading();
				// An empty body ends the refresh and shows a "no data" toast. The list and its
				// visibility are left as they were.
				if (result.equals("")) {
					listView.onRefreshComplete();
					AbToastUtil.showToast(getActivity(), "暂无数据");
				} else {
					listView.onRefreshComplete();
					JSONObject ob = new JSONObject(result);
					// An empty-string ResultData leaves the footer and refresh mode unchanged
					// here, unlike in mInterface.
					if (!ob.getString("ResultData").equals("")) {
						JSONArray array = ob.getJSONArray("ResultData");

						for (int i = 0; i < array.length(); i++) {
							Map<String, String> map = new HashMap<String, String>();
							JSONObject object = array.getJSONObject(i);
							String imageUrl = object.getString("Images");
							String goodsName = object.getString("GoodsName");
							DecimalFormat df = new DecimalFormat("0.0");
							String price = "";
							if (!object.getString("PresentPrice").equals("")) {
								price = df.format(NumTypeExchange.StringToFload(object.getString("PresentPrice")));
							}
							String stockNum = object.getString("StockNum");
							String GID = object.getString("ID");
							String isgift = "0";
							String distributionModel = object.getString("DeliveryType");

							map.put("DeliveryType", distributionModel);
							map.put("imageUrl", "http://shop.example" + imageUrl);
							map.put("goodsName", goodsName);
							map.put("price", price);
							map.put("promotion", stockNum);
							map.put("GID", GID);
							map.put("isgift", isgift);
							map.put("IsDiscountArea", IsDiscountArea);
							map.put("OriginalPrice", object.getString("OriginalPrice"));
							list.add(map);
						}
						adapter.notifyDataSetChanged();
						if (array.length() == 0) {
							mRefreshListView.removeFooterView(footView);
							mRefreshListView.addFooterView(footView);
							listView.setMode(Mode.PULL_FROM_START);
						} else {
							mRefreshListView.removeFooterView(footView);
							listView.setMode(Mode.BOTH);
						}
					}
					// Runs for any non-empty body, so an empty-string ResultData with no earlier
					// rows still shows img_gone.
					if (list.size() == 0) {
						img_gone.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
					} else {
						img_gone.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the single registration made in onCreateView.
		getActivity().unregisterReceiver(myLocalReceiver);
		UIHelper2.hideDialogForLoading();
	}

	public class MyLocalReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("city")) {
				city = intent.getStringExtra("right");
				// A "right" extra of "全国" becomes an empty city, which getGoodsByTypeID then
				// receives on reload.
				if (city.equals("全国")) {
					city = "";
				}
				// The list is emptied and the first page is reloaded from whichever source
				// AreaId selects.
				list.clear();
				adapter.notifyDataSetChanged();
				pageNo = 1;
				// Unlike pull-down and SecondClick, this reload shows no loading dialog before the
				// request.
				if ("".equals(AreaId)) {
					RequestClass.getGoodsByTypeID(mInterface, Tag, area, city, pageNo, 10, flag, "PresentPrice", "1",
							getContext());
				} else {
					RequestClass.GetBuluoAreaGoodsList(mInterface1, "Price", flag, baiduX, pageNo, AreaId, baiduY,
							getContext());
				}
			}
		}
	}

	@Override
	protected void lazyLoad() {
	}

}
