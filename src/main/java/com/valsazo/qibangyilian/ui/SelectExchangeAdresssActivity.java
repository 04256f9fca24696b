/*
 * Lists the user's exchange addresses from the server and lets the user delete one by swiping, set
 * a default, or open the add and edit screen. onCreate reads the uid from the "settings"
 * preferences, builds the adapter over a shared list, then requests GetExchangeList. mInterface
 * handles each response by its flag and fills that list, while mHandler switches between the list
 * and the empty-state prompt. Adapter callbacks change the same list and send further requests
 * through mInterface. A default that the server accepts returns result 0x142 and closes the
 * screen, and a child screen that returns 11 reloads everything.
 */
package com.valsazo.qibangyilian.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.adapter.AddressAdapter;
import com.valsazo.qibangyilian.api.SystemBar;
import com.valsazo.qibangyilian.model.Address;
import com.valsazo.qibangyilian.tool.RequestClass;
import com.valsazo.qibangyilian.tool.RequestInterface;
import com.valsazo.qibangyilian.tool.UIHelper2;
import com.valsazo.qibangyilian.view.SwipeListView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ModifyCountInterface so the adapter can call back into updateDefault and updateAdress
 * when a row's buttons are used.
 */
public class SelectExchangeAdresssActivity extends AppCompatActivity implements AddressAdapter.ModifyCountInterface {

	private SwipeListView mylist_address;
	private AddressAdapter adapter;
	/**
	 * The adapter holds this same instance, so the list is cleared and mutated in place and never
	 * replaced.
	 */
	private List<Address> list;
	private String uid_str, id_str;
	private LinearLayout line_add_address;
	private TextView tv_tips, tv_finish;
	private RelativeLayout ll_add_address;
	private Button btn_add_address;


	/**
	 * Holds the entry being deleted so its id can still be read before the row is removed from
	 * list.
	 */
	private Address removeAddress;
	private SharedPreferences setting;
	private int index;
	private ImageView back;

	/**
	 * Created on the main thread, so messages are handled there. 0x110 shows the list and attaches
	 * the adapter once rows are parsed, and 0x120 shows the add-address prompt instead.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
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
		public void onRequestSuccess(String resString, String flag) {

			if (flag.equals("GetExchangeList")) {
				UIHelper2.hideDialogForLoading();
				try {
					JSONObject jsoa = new JSONObject(resString);
					String code = jsoa.getString("ResultFlag");
					// Any ResultFlag other than "0" is read as carrying data, and each ResultData
					// entry is appended to list. So a reload must clear list first, as
					// onActivityResult does. The empty prompt is sent only when the flag is "0"
					// and nothing is loaded yet.
					if (!code.equals("0")) {
						JSONArray array = jsoa.getJSONArray("ResultData");
						for (int i = 0; i < array.length(); i++) {
							Address model = new Address();
							JSONObject jsob = array.getJSONObject(i);
							model.setPhoneNum(jsob.getString("Phone"));//设置电话
							model.setIsDefault(jsob.getString("IsDefault"));//设置isdefault
							// Province, city and Area are joined by single spaces, then each "%23"
							// sequence is replaced by a space; e.g. "A", "B", "C" becomes "A B C".
							String address = jsob.getString("Province") + " " + jsob.getString("city") + " " + jsob.getString("Area");
							model.setAddress(address.replace("%23", " "));//设置地址
							model.setId(jsob.getString("Id"));//设置ID
							model.setMemo(jsob.getString("supplyAddress"));//设置详细地址
							model.setTime(jsob.getString("WeekDay"));
							list.add(model);
						}
						mHandler.sendEmptyMessage(0x110);
					} else if (code.equals("0") && list.size() == 0) {
						mHandler.sendEmptyMessage(0x120);
					}
					// ll_add_address is toggled here directly from the list size, apart from the
					// handler messages, so it also follows a "0" flag that arrives while rows are
					// still present.
					if (list.size() == 0) {
						Log.e("iii", "pp");
						ll_add_address.setVisibility(View.VISIBLE);
						mylist_address.setVisibility(View.GONE);
					} else {
						ll_add_address.setVisibility(View.GONE);
						mylist_address.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (flag.equals("DeleteExchangeInfo")) {//删除地址
				// The row was already taken out of list in onRightItemClick. This response only
				// toasts ResultMsg, for success and failure alike, and never puts the row back.
				try {
					JSONObject jsoa = new JSONObject(resString);
					String code = jsoa.getString("ResultFlag");
					if (code.equals("1")) {//删除地址成功

						Toast.makeText(SelectExchangeAdresssActivity.this, jsoa.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
					} else {//删除地址失败
						Toast.makeText(SelectExchangeAdresssActivity.this, jsoa.getString("ResultMsg"), Toast.LENGTH_SHORT).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (flag.equals("SetDefaultExchange")) {
				UIHelper2.hideDialogForLoading();
				try {
					JSONObject jsoa = new JSONObject(resString);
					String code = jsoa.getString("ResultFlag");
					// On success, an empty intent with result 0x142 tells the caller that a
					// default was set, and the screen closes. On failure the screen stays open
					// with no message.
					if (code.equals("1")) {
						Intent intent = new Intent();
						setResult(0x142, intent);
						SelectExchangeAdresssActivity.this.finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_exchange_adresss);
		initView();
		setListener();
		// initView must run first, since it sets uid_str and creates the list that this response
		// fills.
		RequestClass.GetExchangeList(mInterface, uid_str, this);
	}

	private void initView() {
		SystemBar.initSystemBar(this);
		ll_add_address = findViewById(R.id.ll_add_address);
		setting = getSharedPreferences("settings", Context.MODE_PRIVATE);
		uid_str = setting.getString("uid", "");
		line_add_address = findViewById(R.id.line_add_address);
		mylist_address = findViewById(R.id.mylist_address);
		tv_tips = findViewById(R.id.tv_tips);
		tv_finish = findViewById(R.id.tv_finish);
		back = findViewById(R.id.back);
		btn_add_address = findViewById(R.id.btn_add_address);
		list = new ArrayList<Address>();
		// The adapter receives the swipe list's right-view width so its rows line up with the
		// swipe area. It must exist before setListener registers callbacks on it.
		adapter = new AddressAdapter(SelectExchangeAdresssActivity.this, list, mylist_address.getRightViewWidth(), uid_str, "1");
		adapter.setModifyCountInterface(this);
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight() - 50 - getStatusBarHeight(this);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) btn_add_address.getLayoutParams();
		// For example, a 1080x1920 display with a 72 px status bar gives height 1798. The button
		// then sits 360 px from the left and 1021 px from the top (1798/1.76, truncated) and is
		// 360 px wide, which centres it horizontally.
		layoutParams.setMargins(width / 3, (int)((double)height/1.76), 0, 0);
		layoutParams.width = width / 3;
		btn_add_address.setLayoutParams(layoutParams);
		btn_add_address.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(SelectExchangeAdresssActivity.this, AddExchangeAdresssActivity.class);
				intent.putExtra("type", "add");
				// Request code 0x2b1 is shared by every route into AddExchangeAdresssActivity, and
				// the "type" extra tells add apart from update.
				startActivityForResult(intent, 0x2b1);

			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 0x2B1 is the same code as the 0x2b1 used to start the add and edit screens. Result 11
		// empties the list and fetches it again.
		if (requestCode == 0x2B1) {
			if (resultCode == 11) {
				list.clear();
				RequestClass.GetExchangeList(mInterface, uid_str, this);
			}
		}
	}

	/**
	 * Gets the status_bar_height resource id from the internal R$dimen class by reflection, then
	 * converts it to pixels. Any exception is printed and the method returns 0 instead of
	 * throwing.
	 */
	public int getStatusBarHeight(Context context) {
		Class<?> c = null;
		Object obj = null;
		Field field = null;
		int x = 0, statusBarHeight = 0;
		try {
			c = Class.forName("com.android.internal.R$dimen");
			obj = c.newInstance();
			field = c.getField("status_bar_height");
			x = Integer.parseInt(field.get(obj).toString());
			statusBarHeight = context.getResources().getDimensionPixelSize(x);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return statusBarHeight;
	}

	private void setListener() {
		//设置删除按钮的回调
		adapter.setOnRightItemClickListener(new AddressAdapter.onRightItemClickListener() {
			@Override
			public void onRightItemClick(View v, int position) {
				// position is an adapter index, while getChildAt takes an index among the visible
				// children, so the first visible position is subtracted; e.g. position 5 with row
				// 3 at the top gives child 2.
				mylist_address.deleteItem(mylist_address.getChildAt(position - mylist_address.getFirstVisiblePosition()));
				// The entry is read before list.remove so its id can be sent. The delete request
				// goes out and the row disappears at once, without waiting for the server's reply.
				removeAddress = list.get(position);
				id_str = removeAddress.getId();//删除地址
				RequestClass.DeleteExchangeInfo(mInterface, uid_str, id_str, SelectExchangeAdresssActivity.this);
				list.remove(position);
				adapter.notifyDataSetChanged();
				// When the last address is removed the add prompt is shown, but the list view
				// itself is not hidden here.
				if (list.size() == 0) {
					ll_add_address.setVisibility(View.VISIBLE);
				}
			}
		});
		// The empty-state prompt and tv_finish start the same add flow as the centred button.
		line_add_address.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(SelectExchangeAdresssActivity.this, AddExchangeAdresssActivity.class);
				intent.putExtra("type", "add");
				startActivityForResult(intent, 0x2b1);


			}
		});
		//添加收货地址
		tv_finish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(SelectExchangeAdresssActivity.this, AddExchangeAdresssActivity.class);
				intent.putExtra("type", "add");
				startActivityForResult(intent, 0x2b1);

			}
		});
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				SelectExchangeAdresssActivity.this.finish();
			}
		});


	}

	@Override
	public void updateDefault(int index, String show) {
		// Marks index as default "1" and every other entry "0", so only one row is default locally
		// before the server replies. The show string supplied by the adapter is what
		// SetDefaultExchange receives.
		list.get(index).setIsDefault("1");
		for (int i = 0; i < list.size(); i++) {
			if (i != index) {
				list.get(i).setIsDefault("0");
			}
		}
		Log.e("mo", "" + index);
		adapter.notifyDataSetChanged();
		//设置默认地址
		UIHelper2.showDialogForLoading(this, "加载中...", false);
		RequestClass.SetDefaultExchange(mInterface, uid_str, show, this);
	}

	@Override
	public void updateAdress(int index, String show) {
		Intent intent = new Intent(SelectExchangeAdresssActivity.this, AddExchangeAdresssActivity.class);
		intent.putExtra("type", "update");
		// Only the row's id is passed, with type "update". A result of 11 then reloads the list
		// through onActivityResult.
		intent.putExtra("id", list.get(index).getId());
		startActivityForResult(intent, 0x2b1);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Hides a loading dialog that may still be showing if the screen closes before a response
		// arrives.
		UIHelper2.hideDialogForLoading();
	}
}
