/*
 * Hosts two FenLeiNewFragment pages in a swipeable ViewPager tied to a scrolling tab indicator,
 * and the back button closes the screen.
 */
package com.valsazo.qibangyilian.ui;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.adapter.FarmAdapter1;
import com.valsazo.qibangyilian.api.SystemBar;
import com.valsazo.qibangyilian.fragment.FenLeiNewFragment;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

import java.util.ArrayList;
import java.util.List;

public class SelectProductTypeActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView back;
    IndicatorViewPager indicatorViewPager;
    ScrollIndicatorView indicator;
    ViewPager viewPager;
    FarmAdapter1 adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_product_type);
        initView();
    }
    private void initView() {
        SystemBar.initSystemBar(this);
        back = (ImageView)findViewById(R.id.back);
        back.setOnClickListener(this);
        viewPager = (ViewPager) findViewById(R.id.vp_viewpager);
        final Resources res = getResources();
        indicator = (ScrollIndicatorView) findViewById(R.id.farm_indicator);
        // A red bar of height 5 marks the selected tab. As pages change, the transition listener
        // moves the tab text between the theme colour at size 20 and the content colour at size
        // 15.
        indicator.setScrollBar(new ColorBar(this, Color.RED, 5));
        int selectColor = res.getColor(R.color.theme_color);
        int unSelectColor = res.getColor(R.color.content);
        indicator.setOnTransitionListener(new OnTransitionTextListener(20, 15, selectColor, unSelectColor));
        indicator.setSplitAuto(true);
        // IndicatorViewPager keeps the selected tab and the ViewPager page in step once its
        // adapter is set.
        indicatorViewPager = new IndicatorViewPager(indicator, viewPager);
        String[] nameArray = {"商品","服务"};
        List<Fragment> fragmentList= new ArrayList<>();
        // Fragments and nameArray titles are paired by index, so both must keep the same order and
        // length. The two pages differ only in their first argument, "0" or "1".
        fragmentList.add(new FenLeiNewFragment("0","1"));
        fragmentList.add(new FenLeiNewFragment("1","1"));
        adapter=new FarmAdapter1(this,getSupportFragmentManager(),fragmentList,nameArray);
        indicatorViewPager.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        // Only the back view is registered with this listener, so it is the only case handled.
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
        }
    }
}
