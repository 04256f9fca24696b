package com.valsazo.qibangyilian.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.Map;

/**
 * Page that loads its data when it is shown (lazyLoad), with the province, city and district
 * data of ui.BaseActivity3 for the pages that pick a region.
 */
public abstract class BaseFragment extends Fragment {

    protected String[] mProvinceDatas;
    protected Map<String, String[]> mCitisDatasMap = new HashMap<String, String[]>();
    protected Map<String, String[]> mDistrictDatasMap = new HashMap<String, String[]>();
    protected Map<String, String> mZipcodeDatasMap = new HashMap<String, String>();
    protected String mCurrentProviceName;
    protected String mCurrentCityName;
    protected String mCurrentDistrictName = "";
    protected String mCurrentZipCode = "";

    /**
     * A page that is visible when its view is made loads at once; a hidden one loads when it is
     * shown.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!isHidden()) {
            lazyLoad();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            lazyLoad();
        }
    }

    protected abstract void lazyLoad();

    /**
     * Fills the province fields; the pages that pick a region override it.
     */
    protected void initProvinceDatas() {
    }
}
