/*
 * Shows a page-by-page list of goods for one type tag, filtered by the stored area and city,
 * pulling ten rows per page through RequestClass.getGoodsByTypeID. onCreateView reads Tag from the
 * arguments and city and area from the "settings" preferences. It registers a receiver for "city"
 * broadcasts once, builds the list through initView, and 200 ms later starts the first load. Each
 * answer lands in mInterface, which hides the loading dialog, turns every item into a string map
 * in the list the adapter shares, and updates footer, pull mode and empty image. Pull-down and a
 * city broadcast restart at page 1; pull-up appends the next page.
 */
package com.valsazo.qibangyilian.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.adapter.FLAdapter;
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

public class FLcountryFragment extends BaseFragment{
	private View view;
	private PullToRefreshListView listView;
	/**
	 * Row maps shared with FLAdapter; initView makes a new one each time the view is set up.
	 */
	List<Map<String, String>> list;

	private ListView mRefreshListView;
	/**
	 * Page last asked for; the callback clears the rows only when it is 1.
	 */
	int pageNo = 1;

	private View footView;
	private String Tag;
	
	private FLAdapter adapter;

	/**
	 * Registered with the activity on first onCreateView and unregistered in onDestroy.
	 */
	private MyLocalReceiver myLocalReceiver;
	private String city;
	private String area;
	private ImageView img_gone;
	
	/**
	 * The system recreates the page with this constructor; the values come back from the
	 * arguments.
	 */
	public FLcountryFragment(){}
	public  FLcountryFragment(String tag,String city) {
		this.Tag=tag;
		// The city set here is replaced in onCreateView by the stored "City" value; only the tag
		// goes into the arguments.
		this.city=city;
		Bundle args = new Bundle();
		args.putString("Tag", tag);
		setArguments(args);
	}
	RequestInterface mInterface = new RequestInterface() {

		@Override
		public void onRequestSuccess(String json, String flag) {
			try {
				UIHelper2.hideDialogForLoading();
				listView.onRefreshComplete();
				JSONObject jb = new JSONObject(json);
				// An empty ResultData string means no rows: the list is left as it was and only
				// the empty-image check runs.
				if (!(jb.getString("ResultData").equals(""))) {
					
					JSONArray jsonArray = jb.getJSONArray("ResultData");
					// Page 1 can be asked for twice on the first load (see onCreateView), so its
					// answer replaces the rows rather than adding to them.
					if (pageNo == 1) {
						list.clear();
					}

					for (int i = 0; i < jsonArray.length(); i++) {
						Map<String, String> maps = new HashMap<String, String>();
						JSONObject jo = jsonArray.getJSONObject(i);

						String imageUrl = jo.getString("Images");
						String goodsName = jo.getString("GoodsName");
						// Prices keep one decimal, e.g. "8" becomes "8.0" and "12.34" becomes
						// "12.3"; an empty PresentPrice stays "".
						DecimalFormat d = new DecimalFormat("0.0");
						String price = "";
						if (!(jo.getString("PresentPrice").equals(""))) {
							price = d.format(NumTypeExchange.StringToFload(jo
									.getString("PresentPrice")));
						}

						String promotion = jo.getString("StockNum");
						String goodsType = jo.getString("ID");
						String songhuo = jo.getString("DeliveryType");
						String isgift = jo.getString("Isgift");
						maps.put("DeliveryType", songhuo);
						maps.put("imageUrl", imageUrl);
						maps.put("goodsName", goodsName);
						maps.put("price", price);
						maps.put("promotion", promotion);
						maps.put("GID", goodsType);
						maps.put("isgift", isgift);
						maps.put("OriginalPrice", jo.getString("OriginalPrice"));

						list.add(maps);
					}
					adapter.notifyDataSetChanged();// 更新数据
					// An empty page ends paging: the footer is removed and added back so only one
					// copy shows, and only pull-down stays on.
					if (jsonArray.length() == 0) {
						mRefreshListView.removeFooterView(footView);
						mRefreshListView.addFooterView(footView);
						listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);// 设置为下拉刷新哪

					} else {
						mRefreshListView.removeFooterView(footView);
						listView.setMode(PullToRefreshBase.Mode.BOTH);

					}

				}
				// The image takes the list's place while no rows are held.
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Tag = getArguments().getString("Tag");
		// The inflated view is kept in a field and reused when the view is created again.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_fl_country, container,
					false);
		}

		SharedPreferences sharedPreferences = getActivity()
				.getSharedPreferences("settings", Context.MODE_PRIVATE);
		city=sharedPreferences.getString("City", "");
		area=sharedPreferences.getString("Area", "");
		
		pageNo=1;
		// The null check keeps the receiver from being registered twice.
		if (myLocalReceiver == null) {
			myLocalReceiver=new MyLocalReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("city");
			getActivity().registerReceiver(myLocalReceiver, filter);
		}
		initView();
		// Made after initView, so it is given the list created there.
		adapter = new FLAdapter(getActivity(), list);
		listView.setAdapter(adapter);
		// After 200 ms the header shows the refresh and page 1 is asked for. Once the header has
		// scrolled in, setRefreshing also runs the pull-down listener, which asks for page 1 again.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				listView.setRefreshing();
				RequestClass.getGoodsByTypeID(mInterface, Tag, area, city, pageNo, 10, false, "CreateTime", "1", getContext());
			}		
		}, 200L);
		return view;
	}

	private void initView() {
		
		img_gone=(ImageView) view.findViewById(R.id.img_gone);
		list = new ArrayList<Map<String, String>>();
		
		listView = (PullToRefreshListView) view
				.findViewById(R.id.pull_refresh_listview);
		footView = View.inflate(getContext(), R.layout.listview_footview, null);//底部加载更多的布局
		mRefreshListView = listView.getRefreshableView();
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Paging restarts and the rows are emptied at once, before the answer arrives.
				pageNo = 1;
				list.clear();
				adapter.notifyDataSetChanged();
				UIHelper2.showDialogForLoading(FLcountryFragment.this.getActivity(),"加载中...",false);
				RequestClass.getGoodsByTypeID(mInterface, Tag, area, city, pageNo, 10, false, "CreateTime", "1", getContext());

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Raised before asking; the callback appends this page since it is no longer 1.
				pageNo++;
				UIHelper2.showDialogForLoading(FLcountryFragment.this.getActivity(),"加载中...",false);
				RequestClass.getGoodsByTypeID(mInterface, Tag, area, city, pageNo, 10, false, "CreateTime", "1", getContext());
			}
		});
		
		
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The loading dialog is hidden too, as it is otherwise closed only by the callback.
		getActivity().unregisterReceiver(myLocalReceiver);
		UIHelper2.hideDialogForLoading();
	}
	@Override
	protected void lazyLoad() {
	}
	public class MyLocalReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("city")) {
				city=intent.getStringExtra("right");
				// "全国" is stored as an empty city string for the next requests.
				if (city.equals("全国")) {
					city="";
				}
				// Cleared because the callback appends. Paging starts again from page 1.
				pageNo = 1;
				list.clear();
				adapter.notifyDataSetChanged();
				UIHelper2.showDialogForLoading(FLcountryFragment.this.getActivity(),"加载中...",false);
				RequestClass.getGoodsByTypeID(mInterface, Tag, area, city, pageNo, 10, false, "CreateTime", "1", getContext());
				
			}
		}
		
	}

}
