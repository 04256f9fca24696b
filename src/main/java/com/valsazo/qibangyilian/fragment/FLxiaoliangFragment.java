/*
 * Shows goods sorted by "SaleNumber" in a pull-to-refresh list, page by page, and reloads from
 * page 1 on pull-down, on the host activity's first-click event and on a "city" broadcast. Pull-up
 * asks for the next page. Every trigger picks a request by AreaId. An empty AreaId calls
 * getGoodsByTypeID with callback mInterface, and any other value calls GetBuluoAreaGoodsList with
 * mInterface1. Both callbacks append one map per item to the shared list behind FLAdapter, so the
 * list, pageNo and flag are state shared by all triggers. initView must run before the first
 * request, because the callbacks use the list, adapter and views it creates.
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
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.adapter.FLAdapter;
import com.valsazo.qibangyilian.tool.NumTypeExchange;
import com.valsazo.qibangyilian.tool.RequestClass;
import com.valsazo.qibangyilian.tool.RequestInterface;
import com.valsazo.qibangyilian.tool.UIHelper2;
import com.valsazo.qibangyilian.ui.FenLeiDetailActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FLxiaoliangFragment extends BaseFragment {

	// 下拉刷新ListView
	private PullToRefreshListView listView;
	private FLAdapter adapter;
	private String Tag;
	/**
	 * Page to request next; every reload path resets it to 1, and pull-up increments it before
	 * requesting.
	 */
	int pageNo = 1;
	/**
	 * Passed to both requests; starts false and flips on each first-click event from the host
	 * activity.
	 */
	boolean flag;
	private View footView;
	private View view;
	/**
	 * Rows shown by FLAdapter, one map per goods item; reload paths clear it before the request,
	 * and the callbacks append to it.
	 */
	List<Map<String, String>> list;private String city;private String AreaId;private String IsDiscountArea;
	private float baiduX;
	private float baiduY;
	private ListView mRefreshListView;
	/**
	 * The system recreates the page with this constructor; the values come back from the
	 * arguments.
	 */
	public FLxiaoliangFragment(){}
	private  MyLocalReceiver myLocalReceiver;
	/**
	 * Besides the fields, stores Tag, AreaId and IsDiscountArea as arguments, because onCreateView
	 * reads those three back from the arguments; city is not stored and is reloaded from settings
	 * there.
	 */
	public FLxiaoliangFragment(String tag, String city,String AreaId,String IsDiscountArea) {
		this.Tag = tag;
		this.city=city;
        this.AreaId=AreaId;
		this.IsDiscountArea=IsDiscountArea;
		Bundle args = new Bundle();
		args.putString("Tag", tag);
		args.putString("AreaId", AreaId);
		args.putString("IsDiscountArea", IsDiscountArea);
		setArguments(args);
	}
	private ImageView img_gone;

	/**
	 * On a "city" broadcast, stores the "right" extra as city, with "全国" mapped to the empty
	 * string. It then clears the list and requests page 1 again with the current flag.
	 */
	public class MyLocalReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the "city" action is handled, matching the filter registered in onCreateView.
			if(intent.getAction().equals("city")){
				city = intent.getStringExtra("right");
				// Before "全国" is mapped, a broadcast without a "right" extra leaves city null, and
				// the equals call then throws.
				if (city.equals("全国")){
					city = "";
				}
				list.clear();
				pageNo = 1;
				if ("".equals(AreaId)){
					RequestClass.getGoodsByTypeID(mInterface, Tag, "","", pageNo, 10, flag, "SaleNumber",  "1", getContext());
				}else {
					RequestClass.GetBuluoAreaGoodsList(mInterface1, "SaleNumber", flag, baiduX, pageNo, AreaId, baiduY, getContext());
				}
			}

		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The view is inflated only once and reused on later calls, but the arguments, settings
		// and receiver below are handled again on each call.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_fl_country, container, false);
		}
		// Requires arguments, set by the four-argument constructor and restored by the system on
		// recreation; with none, getArguments() is null and this throws.
		Tag = getArguments().getString("Tag");
		AreaId = getArguments().getString("AreaId");
		IsDiscountArea = getArguments().getString("IsDiscountArea");

		//获取当前用户所在城市的经纬度baiduX baiduY
		SharedPreferences settings = getActivity()
				.getSharedPreferences("settings", Context.MODE_PRIVATE);
		city = settings.getString("City", "");
		// Saved coordinates default to 0 when absent; only the area request uses them.
		baiduX = settings.getFloat("X", 0);// 获取保存的经度
		baiduY = settings.getFloat("Y", 0);// 获取保存的纬度
		pageNo=1;
		// Unregisters the receiver from an earlier call first, so repeated onCreateView calls do
		// not stack receivers that would each reload on one broadcast.
		if (myLocalReceiver != null) {
			getActivity().unregisterReceiver(myLocalReceiver);
		}
		myLocalReceiver = new MyLocalReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("city");
		getActivity().registerReceiver(myLocalReceiver,intentFilter);
		initView();
		// "".equals keeps a null AreaId from throwing; null takes the area branch. The type
		// request asks for 10 items per page.
		if ("".equals(AreaId)){
			RequestClass.getGoodsByTypeID(mInterface, Tag, "","", pageNo, 10, flag, "SaleNumber",  "1", getContext());
		}else {
			RequestClass.GetBuluoAreaGoodsList(mInterface1, "SaleNumber", flag, baiduX, pageNo, AreaId, baiduY, getContext());
		}
		((FenLeiDetailActivity) getActivity()).setOnFirstClickListener(new FenLeiDetailActivity.OnFirstClickListener() {
			@Override
			public void FirstClick() {
				// Flips flag, clears the rows and reloads from page 1 with a loading dialog.
				flag = !flag;
				list.clear();
				pageNo = 1;
				UIHelper2.showDialogForLoading(getActivity(), "加载中...", false);
				if ("".equals(AreaId)){
					RequestClass.getGoodsByTypeID(mInterface, Tag, "","", pageNo, 10, flag, "SaleNumber",  "1", getContext());
				}else {
					RequestClass.GetBuluoAreaGoodsList(mInterface1, "SaleNumber", flag, baiduX, pageNo, AreaId, baiduY, getContext());
				}
			}
		});
		return view;
	}

	@Override
	protected void lazyLoad() {

	}

	private void initView() {
		img_gone = (ImageView) view.findViewById(R.id.img_gone);
		// Created here and handed to the adapter, so the callbacks and the adapter work on this
		// same instance.
		list = new ArrayList<Map<String, String>>();
		// 下拉刷新ListView
		listView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_listview);
		// Footer is shown after a page returns no items.
		footView = View.inflate(getContext(), R.layout.listview_footview, null);
		mRefreshListView = listView.getRefreshableView();
		adapter = new FLAdapter(getActivity(), list);
		listView.setAdapter(adapter);
		// BOTH allows pull-down and pull-up; a callback switches to PULL_FROM_START after an empty
		// page and back to BOTH after a non-empty one.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				//下拉刷新
				list.clear();
				pageNo = 1;
				UIHelper2.showDialogForLoading(getActivity(), "加载中...", false);
				if ("".equals(AreaId)){
					RequestClass.getGoodsByTypeID(mInterface, Tag, "","", pageNo, 10, flag, "SaleNumber",  "1", getContext());
				}else {
					RequestClass.GetBuluoAreaGoodsList(mInterface1, "SaleNumber", flag, baiduX, pageNo, AreaId, baiduY, getContext());
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				//上拉加载
				pageNo++;
				UIHelper2.showDialogForLoading(getActivity(), "加载中...", false);
				if ("".equals(AreaId)){
					RequestClass.getGoodsByTypeID(mInterface, Tag, "","", pageNo, 10, flag, "SaleNumber",  "1", getContext());
				}else {
					RequestClass.GetBuluoAreaGoodsList(mInterface1, "SaleNumber", flag, baiduX, pageNo, AreaId, baiduY, getContext());
				}
			}
		});
	}


	/**
	 * Handles type-query results. On empty data it hides the dialog, ends the refresh and shows
	 * a toast. A "ResultData" equal to the empty string leaves the list
	 * unchanged, and each array item is appended as one map.
	 */
	RequestInterface mInterface = new RequestInterface() {
		@Override
		public void onRequestSuccess(String data, String tag) {
			try {
				UIHelper2.hideDialogForLoading();
				// An empty response only ends the refresh and shows a toast; the rows and the
				// placeholder visibility stay as they were.
				if (data.equals("")) {
					listView.onRefreshComplete();
					AbToastUtil.showToast(getActivity(), "暂无数据");
				} else {
					listView.onRefreshComplete();
					JSONObject json = new JSONObject(data);
					// Read as a string first, so an empty-string ResultData skips the array; a
					// missing key or a non-array value throws JSONException, which is only logged.
					String goodsArr=json.getString("ResultData");
					if (!goodsArr.equals("")) {
						JSONArray goodsArray = json.getJSONArray("ResultData");
						for (int i = 0; i < goodsArray.length(); i++) {
							Map<String, String> map = new HashMap<String, String>();
							JSONObject jo = goodsArray.getJSONObject(i);
							String imageURL = jo.getString("Images");
							String goodsName = jo.getString("GoodsName");
							String price = "";
							// An empty PresentPrice leaves price as ""; otherwise "0.0" keeps one
							// decimal, so 12.46 becomes "12.5" and 3 becomes "3.0".
							if (!jo.getString("PresentPrice").equals("")) {
								DecimalFormat df = new DecimalFormat("0.0");
								price = df.format(NumTypeExchange.StringToFload(jo.getString("PresentPrice")));
							}
							// Each map uses the keys FLAdapter is given, with StockNum stored
							// under "promotion".
							String promotion = jo.getString("StockNum");
							String gid = jo.getString("ID");
							String deliveryType = jo.getString("DeliveryType");
							String isgift = jo.getString("Isgift");
							map.put("DeliveryType", deliveryType);
							map.put("imageUrl", imageURL);
							map.put("goodsName", goodsName);
							map.put("price", price);
							map.put("promotion", promotion);
							map.put("GID", gid);
							map.put("isgift", isgift);
							map.put("OriginalPrice",jo.getString("OriginalPrice"));
							list.add(map);
						}
						adapter.notifyDataSetChanged();
						// The footer is removed before it is added, so it never appears twice; an
						// empty page also stops further pull-ups.
						if (goodsArray.length() == 0) {
							mRefreshListView.removeFooterView(footView);
							mRefreshListView.addFooterView(footView);
							listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						} else {
							mRefreshListView.removeFooterView(footView);
							listView.setMode(PullToRefreshBase.Mode.BOTH);
						}
					}
					// With no rows, the img_gone image replaces the list.
					if (list.size()==0){
						img_gone.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
					}else {
						img_gone.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * Same flow as mInterface, but image paths are prefixed with the image host, "isgift" is
	 * always "0", and each row also gets this fragment's IsDiscountArea.
	 */
	private RequestInterface mInterface1 = new RequestInterface() {
		@Override
		public void onRequestSuccess(String data, String tag) {
			try {
				UIHelper2.hideDialogForLoading();
				if (data.equals("")) {
					listView.onRefreshComplete();
					AbToastUtil.showToast(getActivity(), "暂无数据");
				} else {
					listView.onRefreshComplete();
					JSONObject json = new JSONObject(data);
					String goodsArr=json.getString("ResultData");
					if (!goodsArr.equals("")) {
						JSONArray goodsArray = json.getJSONArray("ResultData");
						for (int i = 0; i < goodsArray.length(); i++) {
							Map<String, String> map = new HashMap<String, String>();
							JSONObject jo = goodsArray.getJSONObject(i);
							String imageURL = "http://images.example"+jo.getString("Images");
							String goodsName = jo.getString("GoodsName");
							String price = "";
							if (!jo.getString("PresentPrice").equals("")) {
								DecimalFormat df = new DecimalFormat("0.0");
								price = df.format(NumTypeExchange.StringToFload(jo.getString("PresentPrice")));
							}
							String promotion = jo.getString("StockNum");
							String gid = jo.getString("ID");
							String deliveryType = jo.getString("DeliveryType");
							map.put("DeliveryType", deliveryType);
							map.put("imageUrl", imageURL);
							map.put("goodsName", goodsName);
							map.put("price", price);
							map.put("promotion", promotion);
							map.put("GID", gid);
							map.put("isgift", "0");
							map.put("IsDiscountArea",IsDiscountArea);
							map.put("OriginalPrice",jo.getString("OriginalPrice"));
							list.add(map);
						}
						adapter.notifyDataSetChanged();
						if (goodsArray.length() == 0) {
							mRefreshListView.removeFooterView(footView);
							mRefreshListView.addFooterView(footView);
							listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						} else {
							mRefreshListView.removeFooterView(footView);
							listView.setMode(PullToRefreshBase.Mode.BOTH);
						}
					}
					if (list.size()==0){
						img_gone.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
					}else {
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
		// Undoes the registration made in onCreateView and closes any loading dialog still shown.
		getActivity().unregisterReceiver(myLocalReceiver);
		UIHelper2.hideDialogForLoading();
	}
}
