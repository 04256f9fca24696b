package com.valsazo.qibangyilian.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pager over a caller-supplied list of fragments.
 */
public class ListFragmentPagerAdapter extends FragmentPagerAdapter {
	private static final int TAB_COUNT = 2;
	private   List<Fragment>  mFragmentList;

	public ListFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
		super(fm);
		mFragmentList = fragmentList;
	}


	@Override
	public Fragment getItem(int position) {
		// Fragments are returned for any position within the list; a null list or a position
		// past its end yields null.
		if (mFragmentList != null && position < mFragmentList.size()) {
			return mFragmentList.get(position);
		}
		return null;
	}

	@Override
	public int getCount() {
		// A null list counts as zero pages.
		return mFragmentList == null ? 0 : mFragmentList.size();
	}

}
