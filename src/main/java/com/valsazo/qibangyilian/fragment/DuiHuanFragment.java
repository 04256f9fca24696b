/*
 * Shows one page-by-page list of orders, picked by the model string passed in arguments, and pulls
 * pages of five rows for the stored uid through RequestClass.GetOrderList. init must run first: it
 * creates the row list, reads the model and uid, wires the pull listener and binds the one adapter
 * that matches the model. Each answer arrives in mInterface, which turns every order into a string
 * map and appends it to the list the adapter shares. It then switches the footer, the pull mode
 * and the empty image. Pull-down and update clear the list and start again at page 1; pull-up asks
 * for the next page.
 */
package com.valsazo.qibangyilian.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.adapter.DaiUseAdapter;
import com.valsazo.qibangyilian.adapter.JYEndFaAdapter;
import com.valsazo.qibangyilian.adapter.ZhiFuAdapter;
import com.valsazo.qibangyilian.tool.NumFormat;
import com.valsazo.qibangyilian.tool.NumTypeExchange;
import com.valsazo.qibangyilian.tool.RequestClass;
import com.valsazo.qibangyilian.tool.RequestInterface;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DuiHuanFragment extends com.valsazo.qibangyilian.base.BaseFragment {

	private PullToRefreshListView listView;
	/**
	 * Row maps shared with whichever adapter init creates; the callback only appends, so every
	 * reload clears it first.
	 */
	List<Map<String, String>> list;
	private ListView mRefreshListView;
	private JYEndFaAdapter adapterEnd;
	/**
	 * Holds one of "待支付", "已支付" or "交易结束" to pick an adapter; any other value binds no adapter and
	 * notifies none.
	 */
	private String dingdan_model;
	/**
	 * Page last asked for, starting at 1; pull-up raises it before the request.
	 */
	int pageNo = 1;
	/**
	 * Footer added to the inner list only after an empty page, marking the end of the data.
	 */
	private View footView;
	/**
	 * User id from the "settings" preferences, "" when none is stored.
	 */
	private String uidStr;
	private DaiUseAdapter adapterDaiYong;
	ZhiFuAdapter adapter;
	private ImageView img_gone;
	/**
	 * The system recreates the page with this constructor; init reads the model back from the
	 * arguments.
	 */
	public DuiHuanFragment() {
	}

	public  DuiHuanFragment(String dingdan_model) {
		if (list != null) {
			list.clear();
		}
		this.dingdan_model=dingdan_model;
		Bundle args = new Bundle();
		args.putString("dingdan_model", dingdan_model);
		setArguments(args);
	}
	/**
	 * Parses an order-list answer. A missing key throws JSONException, which is only printed, so
	 * the adapter is not told and the empty-image check is skipped.
	 */
	private RequestInterface mInterface = new RequestInterface() {

		@Override
		public void onRequestSuccess(String json, String flag) {
			
			try {
				listView.onRefreshComplete();
				JSONObject jo = new JSONObject(json);
				String result = jo.getString("ResultFlag");
				DecimalFormat d=new DecimalFormat("0.00");
				// Only ResultFlag "1" carries rows; any other value adds nothing but still runs
				// the empty-list check below.
				if (result.equals("1")) {
					
					JSONArray jsonArray = jo.getJSONArray("ResultData");
					
					
					for (int i = 0; i < jsonArray.length(); i++) {
						Map<String, String> map = new HashMap<String, String>();
						
						JSONObject job = jsonArray.getJSONObject(i);
						String image = "http://api.example"+job.getString("GoodsZSImgs");
						String Goodsname = job.getString("GoodsName");
						String state = job.getString("OrderState");
						String models=job.getString("GoodsModel");
						String time = job.getString("CreateTime");
						String rmb=job.getString("OrderMoney");
						String num= job.getString("BuyNum");
						String business= job.getString("businessName");
						String dingdan= job.getString("OrderNumber");
						String orders= job.getString("OrderId");
						String logo="http://api.example"+job.getString("BusinessHeaderImg");
						String gid=job.getString("sjid");
						String songhuo=job.getString("DeliverGoods");
						String youfei=job.getString("youfei");
						String danjia=job.getString("danjia");
						String isdicuss=job.getString("IsDiscuss");
						String goodsTypeNum=job.getString("GoodsTypeNum");
						// An empty postage value is stored as "0".
						if ( youfei.equals("")) {
							youfei="0";
						}
						// The customer total is PayRMB plus PayMaFee with two decimals, e.g. 12.5
						// and 0.3 give "12.80".
						float a=NumTypeExchange.StringToFload(job.getString("PayRMB"));
						float b= NumTypeExchange.StringToFload(job.getString("PayMaFee"));
						map.put("logourl", logo);
						map.put("DeliverGoods", songhuo);
						map.put("imageUrl", image);
						map.put("goodsName", Goodsname);
						map.put("orderState", state);
						map.put("models", models);
						map.put("createTime", time);
						map.put("orderMoney", rmb);
						map.put("buyNum", num);
						map.put("businessAllName", business);
						map.put("orderNumber", dingdan);
						map.put("orderId", orders);
						map.put("GID", gid);
						map.put("youfei", youfei);
						map.put("danjia", NumFormat.StringToFormat(danjia));
						map.put("IsDiscuss",isdicuss);
						map.put("GoodsTypeNum",goodsTypeNum);
						map.put("allCustomerMoney", d.format(a+b));
						map.put("allCustomerMa", NumFormat.StringToFormat(job.getString("PayMa")));
						map.put("customerMaFee", job.getString("PayMaFee"));
						map.put("ConsumerNumber", job.getString("ConsumerNumber"));
						map.put("IsCanDiscuss", job.getString("IsCanDiscuss"));
						map.put("CourponEDu", NumFormat.StringToFormat(job.getString("CourponEDu")));
						map.put("backMaRate", "");
						map.put("HelpBuyMaxBackMaRate", "");
						map.put("UserHelpPayType", "");
						map.put("IsHelpBuy","");
						map.put("UserHelpPay", "");
						map.put("customerMa", "");
						map.put("customerMoneyFee", "");
						map.put("customerMoney", "");
						map.put("IsApplyHeXiao", job.getString("IsApplyHeXiao"));
						list.add(map);
					}
					if (dingdan_model.equals("待支付")) {
						adapter.notifyDataSetChanged();//更新数据
					}else if (dingdan_model.equals("已支付")) {
						adapterDaiYong.notifyDataSetChanged();//更新数据
					}else if (dingdan_model.equals("交易结束")) {
						adapterEnd.notifyDataSetChanged();//更新数据
					}
					// An empty page means no more data: the footer is removed then added again so
					// only one copy shows, and pull-up is turned off.
					if (jsonArray.length()==0) {
						mRefreshListView.removeFooterView(footView);
						mRefreshListView.addFooterView(footView);
						listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);//设置为下拉刷新哪
						
					}else {
						// A page with rows drops the footer and allows both pull directions again.
						mRefreshListView.removeFooterView(footView);
						listView.setMode(PullToRefreshBase.Mode.BOTH);
						
					}
				} else {
					listView.onRefreshComplete();
					
				}
				// The image replaces the list whenever no rows are held, including after a reload
				// that returned nothing.
				if (list.size()==0) {
					img_gone.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				}else {
					img_gone.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	};
	/**
	 * Reloads from page 1 with the same model and uid; it needs init to have run, as list and the
	 * adapters are created there.
	 */
	public void update() {
		list.clear();
		notifyRows();
		pageNo=1;
		RequestClass.GetOrderList(mInterface,dingdan_model, uidStr, 1, 5,"1", "1", getContext());
	}

	/** Tells the adapter made for dingdan_model that the rows changed. */
	private void notifyRows() {
		if (dingdan_model.equals("待支付")) {
			adapter.notifyDataSetChanged();
		}else if (dingdan_model.equals("已支付")) {
			adapterDaiYong.notifyDataSetChanged();
		}else if (dingdan_model.equals("交易结束")) {
			adapterEnd.notifyDataSetChanged();
		}
	}
	@Override
	protected int setView() {
		return R.layout.fragment_daifu;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		
	}

	@Override
	protected void init(View view) {
		dingdan_model = getArguments().getString("dingdan_model");
		pageNo = 1;
		// A new list each time init runs; the adapter made below is given this same instance.
		list = new ArrayList<Map<String, String>>();
		SharedPreferences sharedPreferences = getActivity()
				.getSharedPreferences("settings", Context.MODE_PRIVATE);
		uidStr = sharedPreferences.getString("uid", "");
	
		
		img_gone=(ImageView) view.findViewById(R.id.img_gone);
		listView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_listview);
		footView = View.inflate(getContext(), R.layout.listview_footview, null);//底部加载更多的布局
		mRefreshListView = listView.getRefreshableView();
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				list.clear();
				notifyRows();
				pageNo = 1;
				RequestClass.GetOrderList(mInterface,dingdan_model, uidStr, pageNo, 5,"1", "1", getContext());

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The page is raised before asking, so the answer is appended to the rows already
				// shown.
				pageNo++;
				RequestClass.GetOrderList(mInterface,dingdan_model, uidStr, pageNo, 5,"1", "1", getContext());
			}
		});
		
		if ("待支付".equals(dingdan_model)) {
			
			adapter = new ZhiFuAdapter(getActivity(), list, "0","1");
			listView.setAdapter(adapter);
		}else if ("已支付".equals(dingdan_model)) {
			adapterDaiYong = new DaiUseAdapter(getActivity(), list, "0");
			listView.setAdapter(adapterDaiYong);
		}else if ("交易结束".equals(dingdan_model)) {
			adapterEnd = new JYEndFaAdapter(getActivity(), list, "3", "0");
			listView.setAdapter(adapterEnd);
		}
		// First load asks for page 1 with five rows, the same size the pull handlers use.
		RequestClass.GetOrderList(mInterface, dingdan_model, uidStr, pageNo, 5,"1", "1", getContext());
		
	}

	@Override
	protected void initListener() {
	
		}
	

}
