package com.valsazo.qibangyilian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.shizhefei.view.indicator.IndicatorViewPager;
import com.valsazo.qibangyilian.R;

import java.util.List;

/**
 * Tab pages for an IndicatorViewPager: page i is fragments.get(i) and its tab shows titles[i], so
 * both must be given in the same order.
 */
public class FarmAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {
    private LayoutInflater inflater;
    private List<Fragment> fragments;
    private String[] titles;

    public FarmAdapter(Context context, FragmentManager fragmentManager, List<Fragment> fragments, String[] titles) {
        super(fragmentManager);
        this.inflater = LayoutInflater.from(context);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    /**
     * The tab is a plain TextView, which the indicator's OnTransitionTextListener resizes and
     * recolours as the pages are swiped.
     */
    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.farm_tab, container, false);
        }
        ((TextView) convertView).setText(titles[position]);
        return convertView;
    }

    @Override
    public Fragment getFragmentForPage(int position) {
        return fragments.get(position);
    }
}
