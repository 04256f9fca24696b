/*
 * Hosts a two-page screen for the logged-in user. onCreate reads the uid and role flags from the
 * "settings" preferences, derives OpType from them, and sends the user to LoginActivity when no
 * uid is stored. Otherwise initView sizes the tab bar from the screen width and fills a ViewPager
 * with KeHuFragment1 and KeHuFragment2, both given the same uid and OpType. Swiping is blocked, so
 * the two radio buttons are the only way to change pages, and onClick maps them to pages 0 and 1.
 */
package com.valsazo.qibangyilian.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

public class KeHuGuanLiActivity extends AppCompatActivity implements View.OnClickListener{
    private RadioButton rb_daiduihuan;
    /**
     * Static and reassigned in every initView, so it refers to the pager of the most recently
     * built instance until that instance is destroyed.
     */
    public static ViewPager mViewPager;
    private List<Fragment> mFragmentslist = new ArrayList<>();
    private String uidStr;
    private String OpType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ke_hu);
        SharedPreferences sp2 = getSharedPreferences("settings", Context.MODE_PRIVATE);
        uidStr = sp2.getString("uid", "");
        String UserType = sp2.getString("UserType", "");
        String IsAgentBigAreaManager = sp2.getString("IsAgentBigAreaManager", "");
        String IsPartner = sp2.getString("IsPartner", "");
        String IsAgentHeHuoRen = sp2.getString("IsAgentHeHuoRen", "");
        // Later checks overwrite earlier ones, so precedence runs IsAgentBigAreaManager, then
        // UserType "0", then IsAgentHeHuoRen, then IsPartner: with IsPartner "1" and UserType "0"
        // the result is "2". If no flag matches, OpType stays null and is passed on as null.
        if ("1".equals(IsPartner)) {
            OpType = "4";
        }
        if ("1".equals(IsAgentHeHuoRen)) {
            OpType = "3";
        }
        if ("0".equals(UserType)) {
            OpType = "2";
        }
        if ("1".equals(IsAgentBigAreaManager)) {
            OpType = "1";
        }
        // With no stored uid initView never runs and rb_daiduihuan stays null, which is why
        // setChecked is kept inside the else branch.
        if (uidStr.equals("")) {
            Intent intent = new Intent(KeHuGuanLiActivity.this, LoginActivity.class);
            startActivity(intent);
            finish();
        }else {
            initView();
            rb_daiduihuan.setChecked(true);
        }
    }
    private void initView() {
        SystemBar.initSystemBar(KeHuGuanLiActivity.this);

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
        // The casts require rg_button and ll_bac to sit directly in a RelativeLayout; any other
        // parent makes them throw ClassCastException.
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
        // A limit of 1 keeps both pages of this two-page pager within the retained range while
        // switching.
        mViewPager.setOffscreenPageLimit(1);
        //设置ViewPager不可滑动
        mViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch, so the pager never sees a drag and pages
                // change only through onClick.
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
        // The identity check clears the static only when it still holds this instance's pager, so
        // destroying an older instance does not null out the pager of a newer one still in use.
        if (mViewPager != null && mViewPager == findViewById(R.id.vp_content)) {
            mViewPager = null;
        }
        super.onDestroy();
    }
}
