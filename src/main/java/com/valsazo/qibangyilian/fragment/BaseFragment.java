package com.valsazo.qibangyilian.fragment;

import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.valsazo.qibangyilian.model.CityModel;
import com.valsazo.qibangyilian.model.DistrictModel;
import com.valsazo.qibangyilian.model.ProvinceModel;
import com.valsazo.qibangyilian.service.XmlParserHandler;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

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

    protected void initProvinceDatas() {
        AssetManager asset = getActivity().getAssets();
        try {
            InputStream input = asset.open("province_city_data.xml");
            SAXParserFactory spf = SAXParserFactory.newInstance();
            SAXParser parser = spf.newSAXParser();
            XmlParserHandler handler = new XmlParserHandler();
            parser.parse(input, handler);
            input.close();
            List<ProvinceModel> provinceList = handler.getDataList();
            if (provinceList != null && !provinceList.isEmpty()) {
                mCurrentProviceName = provinceList.get(0).getName();
            }
            mProvinceDatas = new String[provinceList.size()];
            for (int i = 0; i < provinceList.size(); i++) {
                mProvinceDatas[i] = provinceList.get(i).getName();
                List<CityModel> cityList = provinceList.get(i).getCityList();
                String[] cityNames = new String[cityList.size()];
                for (int j = 0; j < cityList.size(); j++) {
                    cityNames[j] = cityList.get(j).getName();
                    List<DistrictModel> districtList = cityList.get(j).getDistrictList();
                    String[] districtNames = new String[districtList.size()];
                    for (int k = 0; k < districtList.size(); k++) {
                        districtNames[k] = districtList.get(k).getName();
                        mZipcodeDatasMap.put(districtNames[k], districtList.get(k).getZipcode());
                    }
                    mDistrictDatasMap.put(cityNames[j], districtNames);
                }
                mCitisDatasMap.put(mProvinceDatas[i], cityNames);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
