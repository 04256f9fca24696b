/*
 * Hosts a two-page screen whose uid and OpType come from the launching intent's "uid" and
 * "OpTypeNum" extras, both logged at creation. Screen width drives the heights of the tab bar and
 * its container, and a ViewPager holds KeHuFragment1 and KeHuFragment2, each given the same uid
 * and OpType. Touch input on the pager is swallowed, so the two radio buttons are the only
 * controls: onClick maps rb_daiduihuan to page 0 and rb_end to page 1. The static mViewPager set
 * in initView is cleared again in onDestroy.
 */
package com.valsazo.qibangyilian.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.LogUtils;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.adapter.ListFragmentPagerAdapter;
import com.valsazo.qibangyilian.api.SystemBar;
import com.valsazo.qibangyilian.fragment.KeHuFragment1;
import com.valsazo.qibangyilian.fragment.KeHuFragment2;

import java.util.ArrayList;
import java.util.List;

public class KeHuGuanLiActivity4 extends AppCompatActivity implements View.OnClickListener{
    private RadioButton rb_daiduihuan;
    private RadioButton rb_end;
    public static ViewPager mViewPager;
    private List<Fragment> mFragmentslist = new ArrayList<>();
    private String uidStr;
    private String OpType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, since every findViewById there searches it.
        setContentView(R.layout.activity_ke_hu);
        OpType = getIntent().getStringExtra("OpTypeNum");
        uidStr = getIntent().getStringExtra("uid");
        LogUtils.d("用户55"+uidStr+"\n"+OpType);
        initView();

        // Marks the first tab as selected to match page 0; setting checked does not call onClick.
        rb_daiduihuan.setChecked(true);
    }
    private void initView() {
        SystemBar.initSystemBar(KeHuGuanLiActivity4.this);

        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        //屏幕宽度
        int width = wm.getDefaultDisplay().getWidth();
        //指定高度
        int height50 = width/2/67*25;
        int height = height50*31/50;

        ImageView back = (ImageView) findViewById(R.id.back);
        LinearLayout ll_bac = (LinearLayout) findViewById(R.id.ll_button);
        RadioGroup rg_button = (RadioGroup) findViewById(R.id.rg_button);

        RelativeLayout.LayoutParams para;
        // Casting requires both views to be direct children of a RelativeLayout.
        para = (RelativeLayout.LayoutParams) rg_button.getLayoutParams();
        para.height = height50;
        rg_button.setLayoutParams(para);


        RelativeLayout.LayoutParams para1;
        para1 = (RelativeLayout.LayoutParams) ll_bac.getLayoutParams();
        para1.height = height;
        ll_bac.setLayoutParams(para1);

        rb_daiduihuan = (RadioButton) findViewById(R.id.rb_daiduihuan);

        rb_end = (RadioButton) findViewById(R.id.rb_end);

        back.setOnClickListener(this);
        rb_daiduihuan.setOnClickListener(this);

        rb_end.setOnClickListener(this);
        mViewPager = (ViewPager) findViewById(R.id.vp_content);
        mViewPager.setOffscreenPageLimit(1);
        //设置ViewPager不可滑动
        mViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // true marks each touch as handled, blocking drags so only onClick changes the
                // page.
                return true;
            }
        });

        mFragmentslist.add(new KeHuFragment1(uidStr,OpType));
        mFragmentslist.add(new KeHuFragment2(uidStr,OpType));

        ListFragmentPagerAdapter mAdapter = new ListFragmentPagerAdapter(getSupportFragmentManager(), mFragmentslist);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(0);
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
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.rb_daiduihuan:
                mViewPager.setCurrentItem(0);
                break;
            case R.id.rb_end:
                mViewPager.setCurrentItem(1);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The identity check keeps a newer instance's pager in the static field when an older
        // instance is destroyed.
        if (mViewPager != null && mViewPager == findViewById(R.id.vp_content)) {
            mViewPager = null;
        }
        super.onDestroy();
    }
}
