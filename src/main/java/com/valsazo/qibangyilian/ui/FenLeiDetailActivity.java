/*
 * Category detail screen that shows one of three sort-order fragments in a ViewPager and switches
 * between them only through radio-button taps, because the pager consumes all touch events. The
 * AreaId extra picks the fragment set: for "1" to "4" a distance page replaces the country page
 * and the area id is passed to each fragment. Tapping a sort button moves the pager, invokes the
 * matching listener registered through the setters, then flips that button's selected state. A
 * broadcast with action "city" updates the region text on the country button.
 */
package com.valsazo.qibangyilian.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.adapter.ListFragmentPagerAdapter;
import com.valsazo.qibangyilian.api.SystemBar;
import com.valsazo.qibangyilian.fragment.FLcountryFragment;
import com.valsazo.qibangyilian.fragment.FLjvliFragment;
import com.valsazo.qibangyilian.fragment.FLpriceFragment;
import com.valsazo.qibangyilian.fragment.FLxiaoliangFragment;

import java.util.ArrayList;
import java.util.List;

public class FenLeiDetailActivity extends AppCompatActivity implements View.OnClickListener {
    ListView listView;
    /**
     * Callbacks for the price, sales and distance buttons; each holds at most one listener,
     * replaced by its setter, and may be null, so onClick checks before calling.
     */
    private OnScendClickListener onScendClickListener;
    private MyBroadReservce myBroadReservce;
    private OnFirstClickListener onFirstClickListener;
    private OnThirdClickListener onThirdClickListener;
    public static boolean flag;
    /**
     * Static, so it refers to the pager of the most recently resumed instance.
     */
    public static ViewPager mViewPager;
    RadioButton rb_country, rb_xiaoliang, rb_price, rb_jvli;
    public RelativeLayout rl_content;
    private List<Fragment> mFragmentslist = new ArrayList<>();
    /**
     * Region label passed to the fragments when they are built; starts as "全国" but is replaced by
     * the country button's text before any fragment is created.
     */
    private String rightValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fenlei_detail);
        initView();
    }

    private void initView() {
        SystemBar.initSystemBar(this);
        Intent intent = getIntent();
        rightValue = "全国";
        String tag = intent.getStringExtra("tag");
        String title = intent.getStringExtra("title");
        String AreaId = intent.getStringExtra("AreaId");
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(title);
        //查找控件
        rl_content = (RelativeLayout) findViewById(R.id.rl_content);
        rb_xiaoliang = (RadioButton) findViewById(R.id.rb_xiaoliang);
        rb_price = (RadioButton) findViewById(R.id.rb_price);
        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        // AreaId "1" to "4" shows the distance button instead of the country button; in the other
        // branch rb_jvli is never looked up, stays null and gets no click listener.
        if ("1".equals(AreaId) || "2".equals(AreaId) || "3".equals(AreaId) || "4".equals(AreaId)) {
            rb_country = (RadioButton) findViewById(R.id.rb_country);
            rb_jvli = (RadioButton) findViewById(R.id.rb_jvli);
            rb_country.setVisibility(View.GONE);
            rb_jvli.setVisibility(View.VISIBLE);
            rb_jvli.setOnClickListener(this);
        } else {
            rb_country = (RadioButton) findViewById(R.id.rb_country);
            rb_country.setOnClickListener(this);
        }
        listView = (ListView) findViewById(R.id.listview);

        //监听事件
        iv_back.setOnClickListener(this);
        rb_xiaoliang.setOnClickListener(this);
        rb_price.setOnClickListener(this);

        //viewpager的设置
        mViewPager = (ViewPager) findViewById(R.id.vp_content);
        // With three pages, a limit of 3 keeps every fragment's page in memory while another page
        // is shown.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch, so the user cannot swipe; pages change only
                // through setCurrentItem in onClick.
                return true;
            }
        });
        // rb_country is assigned in both branches above, so this read works for either AreaId case
        // even when the button is hidden.
        rightValue = rb_country.getText().toString().trim();
        if ("1".equals(AreaId) || "2".equals(AreaId) || "3".equals(AreaId) || "4".equals(AreaId)) {
            // Page order matters: onClick maps index 0 to the country or distance page, 1 to sales
            // and 2 to price, matching the order in which fragments are added.
            FLjvliFragment zongfragment = new FLjvliFragment(tag, rightValue, AreaId, "1");
            FLxiaoliangFragment xiliangfragment = new FLxiaoliangFragment(tag, rightValue, AreaId, "1");
            FLpriceFragment mpricefragment = new FLpriceFragment(tag, rightValue, AreaId, "1");
            mFragmentslist.add(zongfragment);
            mFragmentslist.add(xiliangfragment);
            mFragmentslist.add(mpricefragment);
        } else {
            FLcountryFragment contryFragment = new FLcountryFragment(tag, rightValue);
            FLxiaoliangFragment xiliangfragment = new FLxiaoliangFragment(tag, rightValue, "", "");
            FLpriceFragment mpricefragment = new FLpriceFragment(tag, rightValue, "", "");
            mFragmentslist.add(contryFragment);
            mFragmentslist.add(xiliangfragment);
            mFragmentslist.add(mpricefragment);
        }
        ListFragmentPagerAdapter mAdapter = new ListFragmentPagerAdapter(getSupportFragmentManager(), mFragmentslist);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(1);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        myBroadReservce = new MyBroadReservce();
        IntentFilter filter = new IntentFilter();
        filter.addAction("city");
        // Registered once per onCreate and unregistered in onDestroy.
        registerReceiver(myBroadReservce, filter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                FenLeiDetailActivity.this.finish();
                break;
            case R.id.rb_country:
                mViewPager.setCurrentItem(0);
                break;
            case R.id.rb_price:
                mViewPager.setCurrentItem(2);
                // The listener runs before the selected state flips, so a listener reading
                // rb_price.isSelected() sees the state from before this tap; repeated taps
                // alternate off, on, off.
                if (null != onScendClickListener) {
                    onScendClickListener.SecondClick();
                }
                if (rb_price.isSelected()) {
                    rb_price.setSelected(false);
                } else {
                    rb_price.setSelected(true);

                }
                break;
            case R.id.rb_xiaoliang:
                mViewPager.setCurrentItem(1);
                if (null != onFirstClickListener) {
                    onFirstClickListener.FirstClick();
                }
                if (rb_xiaoliang.isSelected()) {
                    rb_xiaoliang.setSelected(false);
                } else {
                    rb_xiaoliang.setSelected(true);

                }
                break;
            // Only reachable when AreaId was "1" to "4", since rb_jvli gets no click listener
            // otherwise.
            case R.id.rb_jvli:
                mViewPager.setCurrentItem(0);
                if (null != onThirdClickListener) {
                    onThirdClickListener.ThirdClick();
                }
                if (rb_jvli.isSelected()) {
                    rb_jvli.setSelected(false);
                } else {
                    rb_jvli.setSelected(true);
                }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reclaims the static pager reference when this instance returns to the front, since
        // another instance may have overwritten it meanwhile.
        mViewPager = (ViewPager) findViewById(R.id.vp_content);
    }

    @Override
    protected void onDestroy() {
        // Clears the static reference only if it still belongs to this instance; e.g. if A opens B
        // and A is destroyed later, mViewPager keeps pointing at B's pager.
        if (mViewPager == findViewById(R.id.vp_content)) {
            mViewPager = null;
        }
        super.onDestroy();
        unregisterReceiver(myBroadReservce);

    }

    public class MyBroadReservce extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only rightValue and the text of rb_country change; the fragments keep the value they
            // were constructed with. A missing "right" extra sets rightValue to null and leaves
            // the button text empty.
            if (intent.getAction().equals("city")) {
                rightValue = intent.getStringExtra("right");
                rb_country.setText(rightValue);
            }
        }
    }

    /**
     * Registers the callback run on each price-button tap; a second call replaces the first
     * listener.
     */
    public void setOnScendClickListener(OnScendClickListener onScendClickListener) {
        this.onScendClickListener = onScendClickListener;
    }

    public void setOnFirstClickListener(OnFirstClickListener onFirstClickListener) {
        this.onFirstClickListener = onFirstClickListener;
    }

    public interface OnScendClickListener {
        void SecondClick();
    }

    public interface OnFirstClickListener {
        void FirstClick();
    }

    public void setOnThirdClickListener(OnThirdClickListener onThirdClickListener) {
        this.onThirdClickListener = onThirdClickListener;
    }

    public interface OnThirdClickListener {
        void ThirdClick();
    }
}
