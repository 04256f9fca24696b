/*
 * Shows one goods item in two swipeable tabs and fills in its title from a network lookup. The
 * goods ID comes from the "ID" extra, or from the "GoodsId" query parameter when the screen is
 * opened with a URI. That ID is passed to both tab fragments and to the goods-info request. The
 * request callback stores the parsed fields and posts message 1 to the handler, which copies
 * goodName into the title view. EventBus registration in onCreate is paired with unregistration in
 * onDestroy, and a matching event closes the screen.
 */
package com.valsazo.qibangyilian.ui;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.LogUtils;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.adapter.FarmAdapter;
import com.valsazo.qibangyilian.api.SystemBar;
import com.valsazo.qibangyilian.fragment.GoodsDetailFragment1;
import com.valsazo.qibangyilian.fragment.GoodsFragment;
import com.valsazo.qibangyilian.tool.MessageEvent;
import com.valsazo.qibangyilian.tool.RequestClass;
import com.valsazo.qibangyilian.tool.RequestInterface;
import com.valsazo.qibangyilian.tool.UIHelper2;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsDetailActivity extends AppCompatActivity implements View.OnClickListener{
	
	/**
	 * Filled by the request callback; of these, only goodName is shown on screen here.
	 */
	String name,goodName,IsEnjoyArea,IsDiscountArea,GoodsPic,Describe,IsArea;
	ImageView back;
	ImageView home_back;
	ViewPager viewPager;
	FarmAdapter adapter;
	IndicatorViewPager indicatorViewPager;
	ScrollIndicatorView indicator;
	String Gid;
	TextView tv_name;
	ImageView img_shopcar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_datail);
		Intent intent = getIntent();
		Gid = intent.getStringExtra("ID");
		name = intent.getStringExtra("name");
		IsArea = intent.getStringExtra("IsArea");
		//网址
		Uri uri = getIntent().getData();
		// A URI overrides the extra: if the URI has no "GoodsId" parameter, getQueryParameter
		// gives null and Gid becomes null.
		if (uri != null) {

			//网址 url
			String scheme = uri.toString();
			LogUtils.d("打印数据", scheme);
			Gid = uri.getQueryParameter("GoodsId");
			LogUtils.d("商品", Gid);
		}
		// Must run after Gid and IsArea are set, because the fragments are built with them, and
		// before the request, because the handler writes to tv_name.
		initView();
		// The dialog is hidden by the success callback or in onDestroy.
		UIHelper2.showDialogForLoading(this, "加载中...", false);
		RequestClass.GetGoodInfoByGoodID(mInterface, Gid, this);
		// ================ 注册EventBus
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result with request code 0 closes this screen, whatever the resultCode or data.
		if(requestCode == 0){
			finish();
		}
	}

	// ================= EventBus接收消息事件
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(MessageEvent event) {
		// Only this exact message text closes the screen; other events are ignored.
		if(event.getMessage().equals("返回首页")){
			finish();
		}
	}
	private void initView() {
		// 初始化状态栏和虚拟功能键
		SystemBar.initSystemBar(this);

		back = findViewById(R.id.back);
		viewPager = findViewById(R.id.vp_viewpager);
		home_back = findViewById(R.id.home_back);
		tv_name = findViewById(R.id.tv_name);
		img_shopcar = findViewById(R.id.img_shopcar);
		// The title starts as the "name" extra and is replaced by GoodsTitle once the lookup
		// succeeds.
		tv_name.setText(name);
		back.setOnClickListener(this);
		home_back.setOnClickListener(this);
		img_shopcar.setOnClickListener(this);
		final Resources res = getResources();
		indicator = (ScrollIndicatorView) findViewById(R.id.farm_indicator);
		indicator.setScrollBar(new ColorBar(this, Color.RED, 5));
		int selectColor = res.getColor(R.color.theme_color);
		int unSelectColor = res.getColor(R.color.content);
		// The selected tab text is size 20 in theme_color, and unselected tabs are size 15 in
		// content color.
		indicator.setOnTransitionListener(new OnTransitionTextListener(20.0F, 15.0F, selectColor, unSelectColor));
		indicator.setSplitAuto(true);

		indicatorViewPager = new IndicatorViewPager(indicator, viewPager);
		// Titles pair with fragments by index: 0 is GoodsFragment and 1 is GoodsDetailFragment1.
		final String[] titles = {"商品","详情"};
		final List<Fragment> list = new ArrayList<>();
		list.add(new GoodsFragment(Gid,IsArea));
		list.add(new GoodsDetailFragment1(Gid));
		adapter = new FarmAdapter(this,getSupportFragmentManager(), list,titles);
		indicatorViewPager.setAdapter(adapter);

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		UIHelper2.hideDialogForLoading();
		EventBus.getDefault().unregister(this);
	}
	RequestInterface mInterface = new RequestInterface() {
		@Override
		public void onRequestSuccess(String json, String Type) {
			// Hidden before parsing, so the dialog goes away even if the JSON is bad or ResultFlag
			// is not "1".
			UIHelper2.hideDialogForLoading();
			try {
				JSONObject jsonObject = new JSONObject(json);
				if(jsonObject.getString("ResultFlag").equals("1")){
					JSONObject goodsObject = jsonObject.getJSONObject("ResultData");
					// getString throws JSONException on a missing key, so fields read before it
					// stay set, later ones stay unset, and no message is sent.
					goodName = goodsObject.getString("GoodsTitle");
					IsEnjoyArea = goodsObject.getString("IsEnjoyArea");
					IsDiscountArea = goodsObject.getString("IsDiscountArea");
					GoodsPic = goodsObject.getString("GoodsPic");
					Describe= goodsObject.getString("Describe");
					// The view change goes through the handler, so the text is set on the thread
					// that owns the handler's Looper.
					Message message = new Message();
					message.what = 1;
					handler.sendMessage(message);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * Created with the activity, so it is bound to the main thread's Looper.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only what == 1 is handled, and it is sent solely by the success callback.
			switch (msg.what){
				case 1:
					tv_name.setText(goodName);
					break;
			}
		}
	};


	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.back) {
			finish();
		} else if (id == R.id.home_back) {
			// Opens MainActivity on top of this screen without finishing it.
			startActivity(new Intent(this, MainActivity.class));
		} else if (id == R.id.img_shopcar) {
			startActivity(new Intent(this, ShoppingCarActivity.class));
		}
	}
}
