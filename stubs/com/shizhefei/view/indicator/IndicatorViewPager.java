// Small working replacement of the shizhefei ViewPagerIndicator library, written for this project
// from its callers: binds a ScrollIndicatorView to a ViewPager of fragments, so that tapping a tab
// turns the pager and turning the pager selects the tab.
package com.shizhefei.view.indicator;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class IndicatorViewPager {

    /**
     * The pages and their tabs: getCount() pages, page i shows getFragmentForPage(i) and its tab is
     * getViewForTab(i, convertView, container) (convertView is the tab view made before for that
     * position, or null; the tab's text may be a TextView anywhere in it).
     */
    public static abstract class IndicatorFragmentPagerAdapter {

        private static long adapterCount;

        private final FragmentManager fragmentManager;
        private final FragmentsAdapter pagerAdapter;

        public IndicatorFragmentPagerAdapter(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
            this.pagerAdapter = new FragmentsAdapter(this, ++adapterCount << 32);
        }

        public abstract int getCount();

        public abstract View getViewForTab(int position, View convertView, ViewGroup container);

        public abstract Fragment getFragmentForPage(int position);

        /** Removes this adapter's fragments once another adapter has taken over the pager. */
        private void removeFragments() {
            if (fragmentManager.isDestroyed()) {
                return;
            }
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            for (int i = 0; i < getCount(); i++) {
                Fragment fragment = getFragmentForPage(i);
                if (fragment.isAdded() || fragment.isDetached()) {
                    transaction.remove(fragment);
                }
            }
            transaction.commitNowAllowingStateLoss();
        }
    }

    /**
     * The ViewPager side of an IndicatorFragmentPagerAdapter. Page ids differ from one adapter to
     * the next, so that a new adapter on the same pager shows its own fragments.
     */
    private static class FragmentsAdapter extends FragmentPagerAdapter {

        private final IndicatorFragmentPagerAdapter owner;
        private final long idBase;

        @SuppressWarnings("deprecation")
        FragmentsAdapter(IndicatorFragmentPagerAdapter owner, long idBase) {
            super(owner.fragmentManager);
            this.owner = owner;
            this.idBase = idBase;
        }

        @Override
        public Fragment getItem(int position) {
            return owner.getFragmentForPage(position);
        }

        @Override
        public int getCount() {
            return owner.getCount();
        }

        @Override
        public long getItemId(int position) {
            return idBase + position;
        }
    }

    private final ScrollIndicatorView indicatorView;
    private final ViewPager viewPager;

    public IndicatorViewPager(ScrollIndicatorView indicatorView, ViewPager viewPager) {
        this.indicatorView = indicatorView;
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                IndicatorViewPager.this.indicatorView.onPageScrolled(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                IndicatorViewPager.this.indicatorView.setCurrentItem(position);
            }
        });
        indicatorView.setOnTabClickListener(new ScrollIndicatorView.OnTabClickListener() {
            @Override
            public void onTabClick(int position) {
                IndicatorViewPager.this.viewPager.setCurrentItem(position);
            }
        });
    }

    /** Shows the adapter's pages in the pager and its tabs in the indicator, from the first page. */
    public void setAdapter(IndicatorFragmentPagerAdapter adapter) {
        List<View> tabs = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            tabs.add(adapter.getViewForTab(i, indicatorView.getTabAt(i), indicatorView.getTabStrip()));
        }
        PagerAdapter previous = viewPager.getAdapter();
        viewPager.setAdapter(adapter.pagerAdapter);
        if (previous instanceof FragmentsAdapter && previous != adapter.pagerAdapter) {
            ((FragmentsAdapter) previous).owner.removeFragments();
        }
        indicatorView.setTabs(tabs);
        indicatorView.setCurrentItem(viewPager.getCurrentItem());
    }

    public int getCurrentItem() {
        return viewPager.getCurrentItem();
    }

    public void setCurrentItem(int item, boolean anim) {
        viewPager.setCurrentItem(item, anim);
        indicatorView.setCurrentItem(viewPager.getCurrentItem());
    }
}
