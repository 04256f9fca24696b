/*
 * Builds a two-page pager of AllGoodsFragment3 instances that share the same HID. It keeps the
 * pager in step with two radio buttons: clicking a button moves the pager, and swiping the pager
 * checks the matching button.
 */
package com.valsazo.qibangyilian.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.adapter.ListFragmentPagerAdapter;
import com.valsazo.qibangyilian.api.SystemBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 合伙人的商户。extra "HID" 是合伙人的 uid；两页都是 AllGoodsFragment3（GetHeHuoRenBusinessList），
 * OpType "1" 是互信商家（可拉黑），"2" 是已拉黑的商家（可拉回），与 HeHuoRenLaHeiBusiness 的 OpType 相同。
 */
public class ShangHuActivity extends AppCompatActivity implements View.OnClickListener {
    private ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shang_hu);
        // Passed unchanged to both pages; a missing extra reaches them as null.
        String HID = getIntent().getStringExtra("HID");
        SystemBar.initSystemBar(this);
        ImageView back = (ImageView) findViewById(R.id.back);
        RadioButton rb_hu_xin = (RadioButton) findViewById(R.id.rb_hu_xin);
        RadioButton rb_la_hei = (RadioButton) findViewById(R.id.rb_la_hei);
        mViewPager = (ViewPager) findViewById(R.id.vp_content);
        back.setOnClickListener(this);
        rb_hu_xin.setOnClickListener(this);
        rb_la_hei.setOnClickListener(this);

        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new AllGoodsFragment3("1", HID));
        fragments.add(new AllGoodsFragment3("2", HID));
        // The order of the fragments fixes the page indexes: page 0 is OpType "1" and page 1 is
        // OpType "2". The button handlers rely on this.
        mViewPager.setAdapter(new ListFragmentPagerAdapter(getSupportFragmentManager(), fragments));
        // Checking a button in response to a swipe does not fire its click listener, so the two
        // updates never loop.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                ((RadioButton) findViewById(position == 0 ? R.id.rb_hu_xin : R.id.rb_la_hei)).setChecked(true);
            }
        });
        // Marks the first button at start, since the pager opens on page 0 and no page-change
        // event fires for it.
        rb_hu_xin.setChecked(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.rb_hu_xin:
                mViewPager.setCurrentItem(0);
                break;
            case R.id.rb_la_hei:
                mViewPager.setCurrentItem(1);
                break;
        }
    }
}
