/*
 * Shows two swipeable tabs, goods and merchants, backed by GoodsStoreFragment and
 * SalesStoreFragment, to a signed-in user. onCreate checks the stored uid: without one it starts
 * login and finishes, otherwise initView builds the tab indicator and the pager.
 */
package com.valsazo.qibangyilian.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.adapter.FarmAdapter;
import com.valsazo.qibangyilian.api.SystemBar;
import com.valsazo.qibangyilian.fragment.GoodsStoreFragment;
import com.valsazo.qibangyilian.fragment.SalesStoreFragment;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

import java.util.ArrayList;
import java.util.List;

public class MyStoreActivity extends AppCompatActivity implements View.OnClickListener {

    ImageView back ;
    ScrollIndicatorView indicator;
    IndicatorViewPager indicatorViewPager;

    ViewPager viewPager;

    FarmAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_store);

        SharedPreferences settings = getSharedPreferences("settings", Context.MODE_PRIVATE);
        String uid = settings.getString("uid", "");
        // Without a stored uid, the login screen is started and this activity finishes. This
        // activity's views, including the back button, are never set up.
        if (uid.equals("")){
            startActivity(new Intent(this,LoginActivity.class));
            finish();
        }else {
            initView();
        }

    }

    /**
     * Links the ScrollIndicatorView to the ViewPager through IndicatorViewPager; titles and
     * fragments are matched by index, so both must keep the same length and order.
     */
    private void initView() {
        SystemBar.initSystemBar(this);
        back = (ImageView)findViewById(R.id.back);
        viewPager = (ViewPager)findViewById(R.id.vp_viewpager);
        back.setOnClickListener(this);

        Resources resources = getResources();
        indicator = (ScrollIndicatorView) findViewById(R.id.farm_indicator);
        // A red slide bar with a thickness of 5 marks the selected tab.
        indicator.setScrollBar(new ColorBar(this, Color.RED, 5));
        float unSelectSize = 15;
        float selectSize = 20;

        int selectColor = resources.getColor(R.color.theme_color);
        int unSelectColor = resources.getColor(R.color.content);
        // The selected tab's text grows to size 20 in the theme colour while the others shrink to
        // 15 in the content colour, blending between the two during swipes.
        indicator.setOnTransitionListener(new OnTransitionTextListener(selectSize, unSelectSize, selectColor, unSelectColor));
        // Tabs divide the available width automatically.
        indicator.setSplitAuto(true);

        indicatorViewPager = new IndicatorViewPager(indicator, viewPager);

        String[] titles = new String[]{"商品","商家"};
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new GoodsStoreFragment());
        fragments.add(new SalesStoreFragment());

        adapter = new FarmAdapter(this, getSupportFragmentManager(), fragments, titles);
        indicatorViewPager.setAdapter(adapter);

    }

    /**
     * Only the back button is registered with this listener, and it closes the screen.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back :
                finish();
                break;
                default:
                    break;
        }
    }
}
