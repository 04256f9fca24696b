/*
 * Shows a paged, pull-to-refresh list of stock in/out records for the goods id passed in the
 * launching Intent, requested 10 at a time with the uid stored in "settings". Each request goes
 * through RequestClass with mInterface as the callback, which appends one map per record to list.
 * The adapter wraps that same list, so notifyDataSetChanged shows the new rows. Pull-down resets
 * to page 1 and clears list, and pull-up advances pageNo. An empty page adds the footer and turns
 * off pulling up until the next non-empty page.
 */
package com.valsazo.qibangyilian.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.util.AbToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.adapter.InventoryRecordAdapter;
import com.valsazo.qibangyilian.api.SystemBar;
import com.valsazo.qibangyilian.tool.RequestClass;
import com.valsazo.qibangyilian.tool.RequestInterface;
import com.valsazo.qibangyilian.tool.UIHelper2;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InventoryRecordActivity extends Activity implements OnClickListener {

	private PullToRefreshListView listView;// 下拉刷新控件
	private String GoodsId;
	private static final int moreGoodNum = 10;
	private View footView;
	private ListView mRefreshListView;
	InventoryRecordAdapter adapter;
	private String uid_str;
	List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	/**
	 * One-based page number shared by the first load and both pull callbacks; each request asks
	 * for page pageNo with a page size of 10.
	 */
	int pageNo = 1;
	RequestInterface mInterface = new RequestInterface() {
		@Override
		public void onRequestSuccess(String result, String requestName) {
			UIHelper2.hideDialogForLoading();
			// Responses under other request names are ignored, though the loading dialog above is
			// still hidden.
			if ("AgentComeAndOutRecord".equals(requestName)) {
				try {
					// Ends the refresh animation before parsing, so it stops even if the JSON then
					// fails to parse.
					listView.onRefreshComplete();
					JSONObject object = new JSONObject(result);
					if (object.getString("ResultFlag").equals("1")) {
						JSONArray array = object.getJSONArray("ResultData");
						for (int i = 0; i < array.length(); i++) {
							Map<String, String> map = new HashMap<String, String>();
							JSONObject object1 = array.getJSONObject(i);
							map.put("Id", object1.getString("Id"));
							map.put("FlowType", object1.getString("FlowType"));
							map.put("CreateTime", object1.getString("CreateTime"));
							// Amounts above 10000 are shown in units of ten thousand with one
							// decimal and a 万 suffix, so 25000 becomes 2.5 and is shown as "2.5万".
							// An amount of exactly 10000 or less keeps the server string
							// unchanged.
							double a=Double.parseDouble(object1.getString("HappenMoney"));
							if (a>10000) {
								DecimalFormat decimalFormat=new DecimalFormat("#.0");
								map.put("HappenMoney",decimalFormat.format(new BigDecimal(a/10000)) +"万");
							}else{
								map.put("HappenMoney", object1.getString("HappenMoney"));
							}
							double b=Double.parseDouble(object1.getString("NowMoney"));
							if (b>10000) {
								DecimalFormat decimalFormat=new DecimalFormat("#.0");
								map.put("NowMoney", decimalFormat.format(new BigDecimal(b/10000)) +"万");
							}else{
								map.put("NowMoney", object1.getString("NowMoney"));
							}
							list.add(map);
						}
						// An empty page means there is nothing further to load. The footer is
						// removed and then added so that it appears exactly once, and only
						// pull-down stays enabled. Any non-empty page removes the footer and
						// re-enables pulling up.
						if (array.length() == 0) {
							mRefreshListView.removeFooterView(footView);
							mRefreshListView.addFooterView(footView);
							listView.setMode(Mode.PULL_FROM_START);
						} else {
							mRefreshListView.removeFooterView(footView);
							listView.setMode(Mode.BOTH);
						}
					} else {
						// Shown whenever ResultFlag is not "1"; the adapter is still notified
						// below.
						AbToastUtil.showToast(InventoryRecordActivity.this,"没有更多的产品了");
					}
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_goods);
		Intent intent = getIntent();
		GoodsId = intent.getStringExtra("GoodsId");
		SharedPreferences preferences = getSharedPreferences("settings",
				Context.MODE_PRIVATE);
		uid_str = preferences.getString("uid", "");
		initView();
		initListener();
		// Shows the refreshing header; the served PullToRefresh calls the pull-down callback only
		// for a user's pull, so the first page is requested here.
		listView.setRefreshing(true);
		RequestClass.AgentComeAndOutRecord(mInterface, GoodsId, pageNo, 10, uid_str, this);
		adapter = new InventoryRecordAdapter(this, list);
		listView.setAdapter(adapter);
	}

	private void initView() {
		SystemBar.initSystemBar(this);
		ImageView back = (ImageView) findViewById(R.id.back);
		TextView name = (TextView) findViewById(R.id.tv_name);
		name.setText("出入库记录");
		back.setOnClickListener(this);
		listView = (PullToRefreshListView) findViewById(R.id.pull_refresh_listview);
		footView = View.inflate(InventoryRecordActivity.this,
				R.layout.listview_footview, null);
		mRefreshListView = listView.getRefreshableView();
		listView.setMode(Mode.BOTH);
		listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// 下拉刷新 业务代码
				pageNo = 1;
				list.clear();
				RequestClass.AgentComeAndOutRecord(mInterface, GoodsId, pageNo,
						10, uid_str, InventoryRecordActivity.this);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// 上拉加载更多 业务代码
				pageNo++;
				RequestClass.AgentComeAndOutRecord(mInterface, GoodsId, pageNo,
						10, uid_str, InventoryRecordActivity.this);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				finish();
				break;
		}
	}

	private void initListener() {

	}

}
