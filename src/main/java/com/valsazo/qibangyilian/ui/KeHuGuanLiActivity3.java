/*
 * Hosts a two-page screen for the uid and OpType read from the launching intent's "uid" and
 * "OpTypeNum" extras, logging both once on creation. initView sizes the tab bar from the screen
 * width, then places KeHuFragment1 and KeHuFragment2, each built with that uid and OpType, in a
 * ViewPager that ignores touches. The radio buttons rb_daiduihuan and rb_end drive the pager
 * through onClick. The pager lives in a static field, set in initView and cleared in onDestroy.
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

public class KeHuGuanLiActivity3 extends AppCompatActivity implements View.OnClickListener{
    private RadioButton rb_daiduihuan;
    private RadioButton rb_end;
    public static ViewPager mViewPager;
    private List<Fragment> mFragmentslist = new ArrayList<>();
    private String uidStr;
    private String OpType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ke_hu);
        OpType = getIntent().getStringExtra("OpTypeNum");
        uidStr = getIntent().getStringExtra("uid");
        // Debug log of both values, one per line; either shows as "null" when its extra is absent.
        LogUtils.d("用户55"+uidStr+"\n"+OpType);
        initView();

        rb_daiduihuan.setChecked(true);
    }
    private void initView() {
        SystemBar.initSystemBar(KeHuGuanLiActivity3.this);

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
        // The layout params must be RelativeLayout.LayoutParams, meaning both views sit directly
        // in a RelativeLayout, or the cast throws.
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
        // With a limit of 1 both pages of this two-page pager stay within the retained range while
        // switching.
        mViewPager.setOffscreenPageLimit(1);
        //设置ViewPager不可滑动
        mViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true swallows every touch, so swipes never turn the page.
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
                // onClick goes through the static field, so it drives whichever pager initView
                // stored last.
                mViewPager.setCurrentItem(0);
                break;
            case R.id.rb_end:
                mViewPager.setCurrentItem(1);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the static only while it still refers to this instance's pager, so an instance
        // destroyed after a newer one was created leaves the newer pager in place.
        if (mViewPager != null && mViewPager == findViewById(R.id.vp_content)) {
            mViewPager = null;
        }
        super.onDestroy();
    }
}
