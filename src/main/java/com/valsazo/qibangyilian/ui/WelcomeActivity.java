/*
 * Shows a swipeable intro of three full-screen guide images and slides a dot indicator under them.
 * init builds one ImageView per drawable in ids and hands the list to GuidePagerAdapter;
 * setListener then tracks the dot's width, wires the open button and listens for page changes.
 * curPos holds the previously selected page, so each page change animates the dot from the old
 * slot to the new one and shows the open button only while the last page is selected.
 */
package com.valsazo.qibangyilian.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.adapter.GuidePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class WelcomeActivity extends Activity {
	
	// 引导图片资源
	private int[] ids = { R.drawable.guide_pager, R.drawable.guide_pager1,R.drawable.guide_pager2};
	
	// 底部小点图片
	private ImageView curDot;
	
	private Button open;
	
	// 记录当前选中位置
	private int curPos;

	private List<View> guides = new ArrayList<View>();
	private ViewPager pager;

	private static final int TO_THE_END = 0;
	private static final int LEAVE_FROM_END = 1;
	
	/**
	 * Width of the dot in pixels, used as the distance between two indicator slots; it stays 0
	 * until the first pre-draw pass.
	 */
	private int offset;

	/**
	 * Created on the main thread, so the posted messages change the button's visibility on the UI
	 * thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == TO_THE_END) {
				open.setVisibility(View.VISIBLE);
			} else if (msg.what == LEAVE_FROM_END) {
				open.setVisibility(View.GONE);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_welcome);
		init();
		setListener();
	}

	/**
	 * 初始化
	 */
	private void init() {
		// 初始化引导图片列表
		for (int i = 0; i < ids.length; i++) {
			ImageView iv = new ImageView(this);
			iv.setImageResource(ids[i]);
			iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			guides.add(iv);
		}
		
		curDot = (ImageView) findViewById(R.id.cur_dot);
		open = (Button) findViewById(R.id.open);
		pager = (ViewPager) findViewById(R.id.contentPager);
		GuidePagerAdapter adapter = new GuidePagerAdapter(guides, this);
		pager.setAdapter(adapter);
	}
	
	private void setListener() {
		// Returning true lets each frame draw; the width is re-read before every draw, so offset
		// is set once the dot has been laid out.
		curDot.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			
			@Override
			public boolean onPreDraw() {
				offset = curDot.getWidth();
				return true;
			}
		});
		
		// 立即体验按钮与点击最后一页相同：离开引导页
		open.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button does whatever the last guide page does when clicked, so both leave
				// the intro the same way.
				guides.get(guides.size() - 1).performClick();
			}
		});

		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// 移动底部小点到选中页
				moveCursorTo(position);
				// Show or hide the open button when arriving at or leaving the last page
				if (position == ids.length - 1) {
					handler.sendEmptyMessage(TO_THE_END);
				} else if (curPos == ids.length - 1) {
					// curPos still holds the old page here, so only a move away from the last page
					// hides the button; a move between earlier pages sends nothing.
					handler.sendEmptyMessage(LEAVE_FROM_END);
				}
				// 当前position
				curPos = position;
			}
			
			@Override
			public void onPageScrolled(int positionIndex, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
	}
	
	/*
	 * 实现移动动画效果
	 *
	 * @param position 页卡的索引位置
	 */
		private void moveCursorTo(int position) {
		// 定义动画
		TranslateAnimation animation = new TranslateAnimation(curPos*offset,
				position*offset, 0, 0);

		animation.setDuration(300);// 设置动画持续时间
		// Example with a 20 px dot: going from page 0 to page 2 slides from x=0 to x=40 over 300
		// ms. fillAfter keeps the dot there, and the next animation starts from curPos*offset,
		// which matches because onPageSelected updates curPos only after this call.
		animation.setFillAfter(true);
		curDot.startAnimation(animation); // 开始动画
		
	}
	
	/**
	 * Returns false without calling super, so the activity's own key handling is skipped and every
	 * key event is reported as not consumed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//【解释】返回true表示该键被消费，false表示不消费
		return false;
}	
}
