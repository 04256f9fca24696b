/*
 * Search entry screen that lists the user's past searches and starts SouSuoDetailActivity with a
 * chosen or typed keyword. The uid is read from the "settings" preferences, and history is fetched
 * for type "0" or "1" depending on searchType. The list is shared by the adapter and the request
 * callback: callers clear it and notify, then the callback appends entries and notifies again. A
 * submitted keyword search returns with request code 809, which reloads history for the current
 * type. Choosing from the popup menu changes the type and also reloads it.
 */
package com.valsazo.qibangyilian.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.adapter.SouSuoAdapter;
import com.valsazo.qibangyilian.api.SystemBar;
import com.valsazo.qibangyilian.tool.RequestClass;
import com.valsazo.qibangyilian.tool.RequestInterface;
import com.valsazo.qibangyilian.tool.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//搜索
public class GoodsSearchActivity extends Activity implements View.OnClickListener {
	private EditText et_goods_search;
	private String KeyWord, searchType;
	private TextView tv_type;
	/**
	 * These are static, so all instances share them and each onCreate overwrites them with its own
	 * intent extras.
	 */
	private static String City, Area;
	private String uidStr;
	/**
	 * Each map has the keys "seachName" (the keyword) and "ID"; the adapter holds this same list,
	 * so it must be notified after each change.
	 */
	List<Map<String, String>> list;
	SouSuoAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_search);
		Intent intent = getIntent();
		City = intent.getStringExtra("city");// 城市
		Area = intent.getStringExtra("area");// 地点
		// This default matches the goods hint and the "0" record type requested below.
		searchType = "宝贝";
		this.initViews();

		// uidStr is only set inside initViews, so this request must come after it.
		RequestClass.GetMySearchRecord(mInterface, uidStr, "0", this);
		et_goods_search.setHint("输入搜索商品关键字");

	}

	protected void initViews() {
		// 初始化状态栏和虚拟功能键
		SystemBar.initSystemBar(this);
		list = new ArrayList<Map<String, String>>();
		SharedPreferences preferences = getSharedPreferences("settings",
				Context.MODE_PRIVATE);
		// Falls back to "" when no uid is stored, and that value is passed to the adapter, the
		// requests and the result screen.
		uidStr = preferences.getString("uid", "");

		ImageView back = (ImageView) findViewById(R.id.back);
		TextView sousuo = (TextView) findViewById(R.id.tv_sousuo);
		tv_type = (TextView) findViewById(R.id.tv_type);
		et_goods_search = (EditText) findViewById(R.id.et_goods_search);
		ListView lv_jilu = (ListView) findViewById(R.id.lv_jilu);



		adapter = new SouSuoAdapter(this, list, uidStr, City, Area);
		lv_jilu.setAdapter(adapter);
		back.setOnClickListener(this);
		sousuo.setOnClickListener(this);
		tv_type.setOnClickListener(this);
		lv_jilu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// This is started with startActivity, not for a result, so returning from it does
				// not reload history.
				Intent intent = new Intent(GoodsSearchActivity.this,
						SouSuoDetailActivity.class);
				intent.putExtra("city", City);
				intent.putExtra("area", Area);
				intent.putExtra("uidStr", uidStr);
				intent.putExtra("searchType", searchType);
				intent.putExtra("keyWord", list.get(position).get("seachName"));
				intent.putExtra("goodsType","notype");
				startActivity(intent);
			}
		});
		// 搜索框的键盘搜索键点击回调
		et_goods_search
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// Returns true (consumed) for the listed actions and false for any other
						// action id.
						boolean bo = false;
						switch (actionId) {
						case EditorInfo.IME_ACTION_SEARCH:
							KeyWord = et_goods_search.getText().toString()
									.trim();

							// Input is trimmed first, so whitespace-only text counts as empty and
							// only shows a toast.
							if (KeyWord.equals("")) {
								ToastUtils.showToast(GoodsSearchActivity.this,
										"搜索不能为空");
							} else {

								Intent intent = new Intent(
										GoodsSearchActivity.this,
										SouSuoDetailActivity.class);
								intent.putExtra("city", City);
								intent.putExtra("area", Area);
								intent.putExtra("uidStr", uidStr);
								intent.putExtra("searchType", searchType);
								intent.putExtra("keyWord", KeyWord);
								intent.putExtra("goodsType","notype");
								// Request code 809 makes onActivityResult clear and reload the
								// history list.
								startActivityForResult(intent,809);

							}

							bo = true;
							break;
						// These actions are consumed but do nothing, so the search action is the
						// only one that starts a search.
						case EditorInfo.IME_ACTION_NONE:
						case EditorInfo.IME_ACTION_DONE:
						case EditorInfo.IME_ACTION_GO:
						case EditorInfo.IME_ACTION_NEXT:
						case EditorInfo.IME_ACTION_PREVIOUS:
						case EditorInfo.IME_ACTION_SEND:
							bo = true;
							break;
						}
						return bo;

					}
				});

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.back) {
			// The keyboard is hidden before finishing.
			hintKeyBoard();
			finish();
		} else if (id == R.id.tv_sousuo) {
			KeyWord = et_goods_search.getText().toString().trim();
			if (KeyWord.equals("")) {
				ToastUtils.showToast(GoodsSearchActivity.this, "搜索不能为空");
			} else {
				Intent intent = new Intent(GoodsSearchActivity.this,
						SouSuoDetailActivity.class);
				intent.putExtra("city", City);
				intent.putExtra("area", Area);
				intent.putExtra("uidStr", uidStr);
				intent.putExtra("searchType", searchType);
				intent.putExtra("keyWord", KeyWord);
				intent.putExtra("goodsType", "notype");
				startActivityForResult(intent,809);
			}
		} else if (id == R.id.tv_type) {
			showPopupMenu(tv_type);
		}
	}

	private void showPopupMenu(View view) {
		PopupMenu popupMenu = new PopupMenu(this, view);
		popupMenu.getMenuInflater().inflate(R.menu.popmenu_view,
				popupMenu.getMenu());
		popupMenu
				.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

					@Override
					public boolean onMenuItemClick(MenuItem menuItem) {
						// searchType takes the menu title text, which onActivityResult later
						// compares against the two known titles.
						tv_type.setText(menuItem.getTitle());
						searchType = (String) menuItem.getTitle();
						// Cleared before any reload because the callback only appends; if the
						// title matches neither branch, the list stays empty and no request is
						// made.
						list.clear();
						adapter.notifyDataSetChanged();
						if (menuItem.getTitle().equals("宝贝")) {
							et_goods_search.setHint("输入搜索商品关键字");
							RequestClass.GetMySearchRecord(mInterface, uidStr,
									"0", GoodsSearchActivity.this);
						} else if (menuItem.getTitle().equals("店铺")) {
							et_goods_search.setHint("输入搜索店铺关键字");
							RequestClass.GetMySearchRecord(mInterface, uidStr,
									"1", GoodsSearchActivity.this);
						}
						// Returning false means the click is not marked as consumed.
						return false;
					}
				});
		popupMenu
				.setOnDismissListener(new PopupMenu.OnDismissListener() {// 关闭事件

					@Override
					public void onDismiss(PopupMenu menu) {

					}
				});

		popupMenu.show();
	}

	/**
	 * 回调函数
	 */
	RequestInterface mInterface = new RequestInterface() {

		@Override
		public void onRequestSuccess(String json, String Type) {
			// For example, ResultData [{"keyword":"a","ID":"3"}] appends one map {seachName:"a",
			// ID:"3"}. A JSONException partway through keeps the maps already added but skips the
			// notify.
			try {

				JSONObject jsonObject = new JSONObject(json);
				if (jsonObject.getString("ResultFlag").equals("1")) {
					JSONArray jsonArray = jsonObject
							.getJSONArray("ResultData");
					for (int i = 0; i < jsonArray.length(); i++) {
						Map<String, String> map = new HashMap<String, String>();
						JSONObject jsonObject2 = jsonArray.getJSONObject(i);
						String str = jsonObject2.getString("keyword");
						String url = jsonObject2.getString("ID");
						map.put("seachName", str);
						map.put("ID", url);
						list.add(map);
					}
				}
				// Called whether or not ResultFlag is "1", so a cleared list is also redrawn
				// empty.
				adapter.notifyDataSetChanged();
			} catch (JSONException e) {
				e.printStackTrace();

			}

		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only code 809 is handled, and it reloads whatever the resultCode.
		switch (requestCode){
			case 809:
				list.clear();
				adapter.notifyDataSetChanged();
				if (searchType.equals("宝贝")) {
					RequestClass.GetMySearchRecord(mInterface, uidStr,
							"0", GoodsSearchActivity.this);
				} else if (searchType.equals("店铺")) {
					RequestClass.GetMySearchRecord(mInterface, uidStr,
							"1", GoodsSearchActivity.this);
				}
				break;
		}
	}

	/**
	 * Hides the soft keyboard only when the input method is active and a focused view with a
	 * window token exists; HIDE_NOT_ALWAYS leaves a keyboard shown with SHOW_FORCED.
	 */
	public void hintKeyBoard() {
		// 拿到InputMethodManager
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// 如果window上view获取焦点 && view不为空
		if (imm.isActive() && getCurrentFocus() != null) {
			// 拿到view的token 不为空
			if (getCurrentFocus().getWindowToken() != null) {
				// 表示软键盘窗口总是隐藏，除非开始时以SHOW_FORCED显示。
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}
}
