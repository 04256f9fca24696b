/*
 * Lists the user's coupons from the server and either returns one to a payment screen or opens the
 * store where one can be used. The "flag" extra picks the mode: "pay" loads coupons usable for one
 * business, and any other value loads all of the user's coupons. Parsed rows are appended to list,
 * which the adapter shares, and mHandler then swaps the empty-state layout for the SwipeListView.
 * A swipe-delete removes the row locally at once and sends DeleteGift in parallel. An EventBus
 * subscription closes the screen on a "back to home" event.
 */
package com.valsazo.qibangyilian.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.adapter.YouHuiQuanAdapter;
import com.valsazo.qibangyilian.api.SystemBar;
import com.valsazo.qibangyilian.model.YouHuiQuan;
import com.valsazo.qibangyilian.tool.MessageEvent;
import com.valsazo.qibangyilian.tool.RequestClass;
import com.valsazo.qibangyilian.tool.RequestInterface;
import com.valsazo.qibangyilian.tool.UIHelper2;
import com.valsazo.qibangyilian.view.CustomDialog;
import com.valsazo.qibangyilian.view.SwipeListView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YouHuiQuanNewActivity extends AppCompatActivity implements
		YouHuiQuanAdapter.ModifyCountInterface {

	private LinearLayout line_add_address;
	private SwipeListView mylist_address;
	/**
	 * The same list instance is passed to the adapter, so changes here show up after
	 * notifyDataSetChanged.
	 */
	private List<YouHuiQuan> list;
	private YouHuiQuanAdapter adapter;
	/**
	 * Holds the coupon whose delete request was sent last; id_str holds its id.
	 */
	private YouHuiQuan removeAddress;
	private String id_str;
	private ImageView back;
	/**
	 * Set from the Intent in onCreate; "pay" and "nopay" are the only values that make item clicks
	 * do anything.
	 */
	private String flag = "";
	private CustomDialog.Builder builder;
	private TextView tv_tips;

	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 0x110 shows the filled list and attaches the adapter only after rows exist. 0x120
			// shows the empty-state layout instead.
			case 0x110:
				line_add_address.setVisibility(View.GONE);
				mylist_address.setVisibility(View.VISIBLE);
				tv_tips.setVisibility(View.VISIBLE);
				mylist_address.setAdapter(adapter);
				break;
			case 0x120:
				line_add_address.setVisibility(View.VISIBLE);
				mylist_address.setVisibility(View.GONE);
				tv_tips.setVisibility(View.GONE);
				break;
			}
		}

	};
	RequestInterface mInterface = new RequestInterface() {
		@Override
		public void onRequestSuccess(String result, String method) {
			// One callback serves both load requests and the delete, so the method name decides
			// how result is parsed.
			if (method.equals("GetCanUseCoupon") || method.equals("GetMyConsumerCoupon")) {
				UIHelper2.hideDialogForLoading();
				try {
					JSONObject job = new JSONObject(result);
					if (job.getString("ResultFlag").equals("1")) {
						// An empty-string ResultData means no coupons, so the array is not parsed
						// and only a toast appears. Any other value must be a JSON array, or the
						// JSONException is printed.
						if (!job.getString("ResultData").equals("")) {
							JSONArray jsonArray = job.getJSONArray("ResultData");
							for (int i = 0; i < jsonArray.length(); i++) {
								YouHuiQuan mOne = new YouHuiQuan();
								JSONObject jsonObject = jsonArray
										.getJSONObject(i);
								mOne.setId(jsonObject.getString("Id"));
								mOne.setUseStatus(jsonObject
										.getString("UseStatus"));
								// 描述
								mOne.setContent(jsonObject
										.getString("voucherDescribe"));
								// 可用情况
								mOne.setNowUseState(jsonObject
										.getString("NowUseState"));
								// 可用商家
								mOne.setUsetarget(jsonObject
										.getString("Usetarget"));
								// 面额
								mOne.setDefinedValue(jsonObject
										.getString("DefinedValue"));
                                // UseTime arrives with a "T" between date and time; it is replaced
                                // with a space for display.
                                mOne.setUseTime(jsonObject
                                        .getString("UseTime").replace("T", " "));
								// 有效期 天数
								mOne.setValidityDay(jsonObject
										.getString("validityDay"));
								mOne.setTittle(jsonObject.getString("Title"));
								mOne.setType(jsonObject.getString("Type"));
								mOne.setIsNew(jsonObject.getString("isNew"));
								list.add(mOne);
							}
							// Rows are appended without clearing list first, so each load adds to
							// what is already there.
							mHandler.sendEmptyMessage(0x110);
						} else {
							Toast.makeText(YouHuiQuanNewActivity.this,
									"主人暂无易易红包", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(YouHuiQuanNewActivity.this,
								job.getString("ResultMsg"), Toast.LENGTH_SHORT)
								.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (method.equals("DeleteGift")) {
				try {
					JSONObject job = new JSONObject(result);
					// The delete reply is only shown as a toast, because the row was already
					// removed locally.
					Toast.makeText(YouHuiQuanNewActivity.this,
							job.getString("ResultMsg"), Toast.LENGTH_SHORT)
							.show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_you_hui_quan_new);
		initView();
		setListener();
		Intent intent = getIntent();
		String uid = intent.getStringExtra("uid");
		String bid = intent.getStringExtra("bid");
		// Callers must pass "flag", because it is compared with equals right away. In "pay" mode
		// bid limits the results to coupons usable with that business.
		flag = intent.getStringExtra("flag");

		if (flag.equals("pay")) {
			RequestClass.GetCanUseCoupon(mInterface, uid, bid,
					YouHuiQuanNewActivity.this);
		} else {
			RequestClass.GetMyConsumerCoupon(mInterface, uid,
					YouHuiQuanNewActivity.this);
		}
		// Paired with unregister in onDestroy so the bus holds no reference to a finished
		// activity.
		EventBus.getDefault().register(this);
	}

	/**
	 * 绑定控件ID
	 */
	private void initView() {
		//设置系统栏颜色
		SystemBar.initSystemBar(this);
        line_add_address = (LinearLayout) findViewById(R.id.line_add_address);
		mylist_address = (SwipeListView) findViewById(R.id.mylist_address);
		tv_tips = (TextView) findViewById(R.id.tv_tips);
		ImageView img_UseExplain = (ImageView) findViewById(R.id.img_UseExplain);
		back = (ImageView) findViewById(R.id.back);
		list = new ArrayList<YouHuiQuan>();
		// The adapter gets the list's right-view width so its swipe action buttons fit the hidden
		// area.
		adapter = new YouHuiQuanAdapter(list, getApplicationContext(),
				mylist_address.getRightViewWidth());
		adapter.setModifyCountInterface(this);

		img_UseExplain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				builder = new CustomDialog.Builder(
						YouHuiQuanNewActivity.this);
				builder.setTitle("提示");
				builder.setMessage("消费时使用,一次仅能选用一张,交易时抵扣对应额度的易码,发生退款等情况将不返还易易红包,详情请查看“使用说明”-“通用功能介绍”-“易易红包介绍”\n");
				builder.setPositiveButton("我知道了",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
                                                int which) {
								dialog.dismiss();
							}
						});
				builder.create().show();
			}
		});
	}

	/**
	 * 响应控件事件
	 */
	private void setListener() {
		adapter.setOnRightItemClickListener(new YouHuiQuanAdapter.onRightItemClickListener() {

			@Override
			public void onRightItemClick(View v, int position) {
				// 先将滑出的item隐藏，再进行删除
				mylist_address.deleteItem(mylist_address.getChildAt(position
						- mylist_address.getFirstVisiblePosition()));
				removeAddress = list.get(position);
				id_str = removeAddress.getId();
				RequestClass.DeleteGift(mInterface, id_str, YouHuiQuanNewActivity.this);
				// The row is removed before the server confirms, so a failed delete still leaves
				// it gone until the list is loaded again.
				list.remove(position);
				adapter.notifyDataSetChanged();
			}
		});
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				YouHuiQuanNewActivity.this.finish();
			}
		});
		mylist_address.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// In pay mode the selection is returned with result code 1. It carries the
				// description as "data", the id, and the face value as "num". The Intent's target
				// class only serves as the carrier.
				if (flag.equals("pay")) {
					Intent intent = new Intent(YouHuiQuanNewActivity.this,
							PayOlderActivity.class);
					Log.e("position", position + "");
					intent.putExtra("data", list.get(position).getContent());
					intent.putExtra("id", list.get(position).getId());
					intent.putExtra("num", list.get(position)
							.getDefinedValue());
					YouHuiQuanNewActivity.this.setResult(1, intent);
					finish();
				} else if (flag.equals("nopay")) {
					// An empty Usetarget means no particular store, so the click does nothing.
					if (!list.get(position).getUsetarget().equals("")) {
						Intent intent = new Intent(YouHuiQuanNewActivity.this,
                                BusinessStoreActivity.class);
						intent.putExtra("BID", list.get(position).getUsetarget());
						startActivity(intent);
					}
				}
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		UIHelper2.hideDialogForLoading();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void updateAdress(int position, String id) {

	}

	@Override
	public void updateDefault(int position, String id) {

	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(MessageEvent event) {

		// Any screen posting this MessageEvent text closes this activity.
		if (event.getMessage().equals("返回首页")) {
			finish();
		}
	}
}
