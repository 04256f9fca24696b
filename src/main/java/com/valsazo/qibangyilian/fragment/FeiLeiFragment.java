/*
 * Builds a two-tab page, "商品" and "服务", with a scroll indicator over a ViewPager. Each tab is a
 * FenLeiNewFragment with tag "0" or "1" and isSelectType "0". The view and its tabs are built once
 * and reused.
 */
package com.valsazo.qibangyilian.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.adapter.FarmAdapter;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

import java.util.ArrayList;
import java.util.List;

public class FeiLeiFragment extends BaseFragment {
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Tabs and adapter are built only on first inflation, so returning to this page keeps the
        // existing pager.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_fenlei, null);
            initView();
        }

        // A reused view may still sit in its old container; detaching it avoids the error Android
        // raises when a view with a parent is added again.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null){
            parent.removeView(view);
        }

        return view;
    }

    private void initView() {
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.vp_viewpager);
        Resources res = getResources();
        ScrollIndicatorView indicator = (ScrollIndicatorView) view.findViewById(R.id.farm_indicator);

        // Red slide bar of size 5 under the selected tab.
        indicator.setScrollBar(new ColorBar(getContext(), 0xffff0000, 5));

        // The transition listener moves title text between size 15 in the theme's content color
        // and size 20 in the theme color.
        float unSelectSize = 15;
        float selectSize = 20;

        int selectColor = res.getColor(R.color.theme_color);
        int unSelectColor = res.getColor(R.color.content);
        indicator.setOnTransitionListener(new OnTransitionTextListener(selectSize, unSelectSize, selectColor, unSelectColor));
        indicator.setSplitAuto(true);
        IndicatorViewPager indicatorViewPager = new IndicatorViewPager(indicator, viewPager);
        String[] titlenames = {"商品", "服务"};
        List<Fragment> list = new ArrayList<Fragment>();
        list.add(new FenLeiNewFragment("0", "0"));
        list.add(new FenLeiNewFragment("1","0"));
        // The child fragment manager is used because the tab pages are nested inside this
        // fragment.
        FarmAdapter farmAdapter = new FarmAdapter(getContext(), getChildFragmentManager(), list, titlenames);
        indicatorViewPager.setAdapter(farmAdapter);
    }

    @Override
    protected void lazyLoad() {

    }

}
