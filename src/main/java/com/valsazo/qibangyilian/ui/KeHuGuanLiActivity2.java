/*
 * Hosts a two-page screen for a uid and OpType handed in through the launching intent's "uid" and
 * "OpTypeNum" extras, with no login check. initView scales the tab bar to the screen width and
 * loads KeHuFragment1 and KeHuFragment2 into a ViewPager whose swiping is blocked. The two radio
 * buttons, handled in onClick, are therefore the only way to switch between pages 0 and 1. The
 * pager is kept in a static field that onDestroy clears.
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

import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.adapter.ListFragmentPagerAdapter;
import com.valsazo.qibangyilian.api.SystemBar;
import com.valsazo.qibangyilian.fragment.KeHuFragment1;
import com.valsazo.qibangyilian.fragment.KeHuFragment2;

import java.util.ArrayList;
import java.util.List;

public class KeHuGuanLiActivity2 extends AppCompatActivity implements View.OnClickListener{
    private RadioButton rb_daiduihuan;
    public static ViewPager mViewPager;
    private List<Fragment> mFragmentslist = new ArrayList<>();
    private String uidStr;
    private String OpType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ke_hu);
        // A missing extra leaves the value null, and it reaches both fragments unchanged.
        OpType = getIntent().getStringExtra("OpTypeNum");
        uidStr = getIntent().getStringExtra("uid");
        initView();

        // Checks the first tab to match page 0 set in initView; setChecked does not trigger
        // onClick.
        rb_daiduihuan.setChecked(true);
    }
    private void initView() {
        SystemBar.initSystemBar(KeHuGuanLiActivity2.this);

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
        // Both casts assume the parent of rg_button and ll_bac is a RelativeLayout.
        para = (RelativeLayout.LayoutParams) rg_button.getLayoutParams();
        para.height = height50;
        rg_button.setLayoutParams(para);


        RelativeLayout.LayoutParams para1;
        para1 = (RelativeLayout.LayoutParams) ll_bac.getLayoutParams();
        para1.height = height;
        ll_bac.setLayoutParams(para1);

        rb_daiduihuan = (RadioButton) findViewById(R.id.rb_daiduihuan);

        RadioButton rb_end = (RadioButton) findViewById(R.id.rb_end);

        back.setOnClickListener(this);
        rb_daiduihuan.setOnClickListener(this);

        rb_end.setOnClickListener(this);
        mViewPager = (ViewPager) findViewById(R.id.vp_content);
        mViewPager.setOffscreenPageLimit(1);
        //设置ViewPager不可滑动
        mViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consuming every touch stops drags from reaching the pager, so only
                // setCurrentItem in onClick moves it.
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
    protected void onDestroy() {
        // If mViewPager is already null the comparison with the found view fails and nothing
        // happens; otherwise only this instance's own pager is cleared, leaving a newer instance's
        // pager alone.
        if (mViewPager == findViewById(R.id.vp_content)) {
            mViewPager = null;
        }
        super.onDestroy();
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
}
