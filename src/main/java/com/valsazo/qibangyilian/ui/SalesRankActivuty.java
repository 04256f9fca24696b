/*
 * Shows a sales ranking as four swipeable tabs (cumulative, today, this week, this month), each an
 * AccumulativeFragment built with its tab index, under a scrolling text indicator. Tapping the
 * type label flips the static opType between "0" and "1", builds four new fragments and a new
 * adapter, and puts the pager back on the tab that was showing. The activity also listens on
 * EventBus and closes itself when the return-home message arrives.
 */
package com.valsazo.qibangyilian.ui;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.adapter.FarmAdapter;
import com.valsazo.qibangyilian.api.SystemBar;
import com.valsazo.qibangyilian.fragment.AccumulativeFragment;
import com.valsazo.qibangyilian.tool.MessageEvent;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SalesRankActivuty extends AppCompatActivity implements View.OnClickListener{
    ViewPager viewPager;
    ImageView back;
    ScrollIndicatorView indicator;
    IndicatorViewPager indicatorViewPager;
    FarmAdapter adapter;
    /**
     * Static, so a value left by an earlier instance would survive; onCreate resets it to "0" so
     * each launch starts on the goods view.
     */
    public static String opType = "0";
    private  TextView tv_type;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sales_ranking);
        opType = "0";
        initView();
        // Paired with the unregister in onDestroy so a finished activity no longer receives
        // events.
        EventBus.getDefault().register(this);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageEvent event) {
        // Only the return-home message is acted on; other MessageEvents are ignored.
        if (event.getMessage().equals("返回首页")) {
            finish();
        }
    }
    private void initView() {
        SystemBar.initSystemBar(this);
        back=findViewById(R.id.back);
        viewPager =  findViewById(R.id.vp_viewpager);
        tv_type=findViewById(R.id.tv_type);
        // Keeps one page on each side of the current tab alive while swiping.
        viewPager.setOffscreenPageLimit(1);
        back.setOnClickListener(this);
        tv_type.setOnClickListener(this);
        Resources resources = getResources();

        indicator = (ScrollIndicatorView) findViewById(R.id.farm_indicator);
        // Red underline bar, 5 units high, under the selected tab.
        ColorBar colorBar = new ColorBar(this, Color.RED, 5);

        indicator.setScrollBar(colorBar);

        int selectColor = resources.getColor(R.color.theme_color);
        int unSelectColor = resources.getColor(R.color.black);

        // Selected titles are drawn at size 20 in the theme colour, unselected ones at 15 in
        // black.
        OnTransitionTextListener onTransitionListener = new OnTransitionTextListener(20,15, selectColor, unSelectColor);

        indicator.setOnTransitionListener(onTransitionListener);
        indicator.setSplitAuto(true);
        indicator.setBackgroundColor(getResources().getColor(R.color.white));
        indicatorViewPager = new IndicatorViewPager(indicator, viewPager);
        String[] mFarmes = { "累计" , "今日", "本周",  "本月"};
        List<Fragment> fragments = new ArrayList<>();
        // The constructor index matches the position of the title in mFarmes, from 0 for the
        // cumulative tab to 3 for the monthly tab.
        fragments.add(new AccumulativeFragment(0));
        fragments.add(new AccumulativeFragment(1));
        fragments.add(new AccumulativeFragment(2));
        fragments.add(new AccumulativeFragment(3));
        adapter = new FarmAdapter(SalesRankActivuty.this, getSupportFragmentManager(), fragments, mFarmes);
        indicatorViewPager.setAdapter(adapter);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.tv_type:
                // Toggles between the two modes: "0" switches the label to free mode and sets "1",
                // any other value switches back to goods mode and sets "0".
                if (opType.equals("0")){
                    tv_type.setText("自由");
                    opType = "1";
                }else {
                    tv_type.setText("商品");
                    opType = "0";
                }

                // Stores the current tab so the rebuilt pager can return to it; e.g. on the weekly
                // tab (index 2) the new adapter is installed and the pager is moved back to index
                // 2 with a smooth scroll.
                int selectItem = indicatorViewPager.getCurrentItem ();
                String[] mFarmes = { "累计" , "今日", "本周",  "本月"};
                List<Fragment> fragments = new ArrayList<>();
                // New fragment instances are created after opType has changed instead of reusing
                // the old ones.
                fragments.add(new AccumulativeFragment(0));
                fragments.add(new AccumulativeFragment(1));
                fragments.add(new AccumulativeFragment(2));
                fragments.add(new AccumulativeFragment(3));
                adapter = new FarmAdapter(SalesRankActivuty.this, getSupportFragmentManager(), fragments, mFarmes);
                indicatorViewPager.setAdapter(adapter);
                indicatorViewPager.setCurrentItem(selectItem,true);
                break;
        }
    }
}
