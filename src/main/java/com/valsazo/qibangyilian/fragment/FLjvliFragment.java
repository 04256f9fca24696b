/*
 * Shows one area's goods as a paged pull-to-refresh list inside FenLeiDetailActivity. onCreateView
 * reads AreaId and IsDiscountArea from the arguments and the stored coordinates from the
 * "settings" preferences, builds the list in initView, then requests page 1 through
 * RequestClass.GetBuluoAreaGoodsList with the "distinct" key. Pull-down, pull-up, the activity's
 * third-option click and the "city" broadcast each update pageNo and send that same request with
 * the current flag. mInterface appends each returned page to the shared list that FLAdapter
 * renders and hides the loading dialog shown before each request.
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
import com.valsazo.qibangyilian.ui.FenLeiDetailActivity.OnThirdClickListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FLjvliFragment extends BaseFragment {
	/**
	 * Page number sent with each request; reset to 1 by every reload that clears the list, and
	 * incremented by pull-up so new results are appended.
	 */
	int pageNo = 1;
	private ListView mRefreshListView;
	private View view;
	private PullToRefreshListView listView;
	private float baiduX;
	private float baiduY;
	private FLAdapter adapter;
	private String city;
	private View footView;
	private String IsDiscountArea;

	/**
	 * Rows handed to FLAdapter; each row maps keys such as goodsName, price and GID to strings
	 * built in mInterface.
	 */
	List<Map<String, String>> list;
	private MyLocalReceiver myLocalReceiver;
	private ImageView img_gone;
	private String AreaId;

	/**
	 * The system recreates the page with this constructor; the values come back from the
	 * arguments.
	 */
	public FLjvliFragment() {
		super();
	}

	/**
	 * The values go into the arguments as well as the fields because onCreateView reads AreaId and
	 * IsDiscountArea back from the arguments, and it replaces city with the value from
	 * preferences.
	 */
	public FLjvliFragment(String title, String city, String areaID, String isDiscoutArea) {
		super();
		this.city = city;
		this.AreaId = areaID;
		this.IsDiscountArea = isDiscoutArea;
		Bundle args = new Bundle();
		args.putString("AreaId", areaID);
		args.putString("IsDiscountArea", isDiscoutArea);
		setArguments(args);
	}

	/**
	 * Toggled by the activity's third-option click and passed with every request; each toggle
	 * restarts from page 1.
	 */
	boolean flag;

	/**
	 * view is inflated only once, so a later call on the same instance reuses it, but initView
	 * still runs each time and creates a fresh list and adapter. getArguments() must be non-null
	 * here, so the no-arg constructor works only when saved arguments are restored.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		if (view == null) {
			view = inflater.inflate(R.layout.fragment_fl_country, container, false);
		}
		AreaId = getArguments().getString("AreaId");
		IsDiscountArea = getArguments().getString("IsDiscountArea");

		// Missing entries fall back to an empty city and 0 for both coordinates, and those
		// defaults are sent as they are.
		SharedPreferences getlocation = getActivity().getSharedPreferences("settings", Context.MODE_PRIVATE);
		city = getlocation.getString("City", "");// 有定位时返回定位到的城市
		baiduX = getlocation.getFloat("X", 0);
		baiduY = getlocation.getFloat("Y", 0);

		pageNo = 1;
		// The null check keeps the receiver from being registered twice when onCreateView runs
		// again for the same instance.
		if (myLocalReceiver == null) {
			myLocalReceiver = new MyLocalReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("city");
			getActivity().registerReceiver(myLocalReceiver, filter);
		}

		UIHelper2.showDialogForLoading(getActivity(), "加载中...", false);
		initView();
		RequestClass.GetBuluoAreaGoodsList(mInterface, "distinct", flag, baiduX, pageNo, AreaId, baiduY,
				getContext());

		((FenLeiDetailActivity) getActivity()).setOnThirdClickListener(new OnThirdClickListener() {
			@Override
			public void ThirdClick() {
				// Flipping flag clears the rows and restarts at page 1, so rows fetched under the
				// two flag settings never mix.
				flag = !flag;
				list.clear();
				pageNo = 1;
				UIHelper2.showDialogForLoading(getActivity(), "加载中...", false);
				RequestClass.GetBuluoAreaGoodsList(mInterface, "distinct", flag, baiduX, pageNo, AreaId, baiduY,
						getContext());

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
		// BOTH allows pull-down to reload page 1 and pull-up to load the next page; mInterface
		// narrows this to PULL_FROM_START once a page comes back empty.
		listView.setMode(Mode.BOTH);

		listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				list.clear();
				pageNo = 1;
				UIHelper2.showDialogForLoading(getActivity(), "加载中...", false);
				RequestClass.GetBuluoAreaGoodsList(mInterface, "distinct", flag, baiduX, pageNo, AreaId, baiduY,
						getContext());
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Rows already loaded stay in the list, and the reply for the new page is appended
				// after them.
				pageNo++;
				UIHelper2.showDialogForLoading(getActivity(), "加载中...", false);
				RequestClass.GetBuluoAreaGoodsList(mInterface, "distinct", flag, baiduX, pageNo, AreaId, baiduY,
						getContext());
			}
		});

	}

	RequestInterface mInterface = new RequestInterface() {
		@Override
		public void onRequestSuccess(String result, String info) {
			try {
				UIHelper2.hideDialogForLoading();
				listView.onRefreshComplete();
				JSONObject ob = new JSONObject(result);
				// When ResultData is an array, getString returns its non-empty text, so only an
				// empty-string ResultData skips parsing and leaves the rows as they were.
				if (!ob.getString("ResultData").equals("")) {
					JSONArray array = ob.getJSONArray("ResultData");

					for (int i = 0; i < array.length(); i++) {
						Map<String, String> map = new HashMap<String, String>();
						JSONObject object = array.getJSONObject(i);
						String imageUrl = object.getString("Images");
						String goodsName = object.getString("GoodsName");
						// Pattern "0.0" keeps one fractional digit, so 5 prints as "5.0"; an empty
						// PresentPrice leaves price as an empty string.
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
						// StockNum is stored under the "promotion" key, and isgift is always "0"
						// for rows from this request.
						map.put("promotion", stockNum);
						map.put("GID", GID);
						map.put("isgift", isgift);
						map.put("IsDiscountArea", IsDiscountArea);
						map.put("OriginalPrice", object.getString("OriginalPrice"));
						list.add(map);
					}
					adapter.notifyDataSetChanged();
					// An empty page removes the footer before adding it, so it appears only once,
					// and the mode drops pull-up. A non-empty page removes the footer and enables
					// both directions again.
					if (array.length() == 0) {
						mRefreshListView.removeFooterView(footView);
						mRefreshListView.addFooterView(footView);
						listView.setMode(Mode.PULL_FROM_START);
					} else {
						mRefreshListView.removeFooterView(footView);
						listView.setMode(Mode.BOTH);
					}
				}
				// Checked after every parsed reply: with no rows, the img_gone placeholder
				// replaces the list view.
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
				// A "right" extra of "全国" is stored as an empty city.
				if (city.equals("全国")) {
					city = "";
				}
				// The list is emptied and the first page is reloaded.
				list.clear();
				pageNo = 1;
				UIHelper2.showDialogForLoading(getActivity(), "加载中...", false);
				RequestClass.GetBuluoAreaGoodsList(mInterface, "distinct", flag, baiduX, pageNo, AreaId, baiduY,
						getContext());
			}
		}
	}

	@Override
	protected void lazyLoad() {
	}

}
