/*
 * Base activity that loads a province, city and district hierarchy from an XML asset into lookup
 * tables for subclasses to read. initProvinceDatas parses the asset with a SAX handler. It then
 * takes the first province, its first city and that city's first district as the default
 * selection. Finally it flattens the tree into a province-name array and name-keyed maps of
 * cities, districts and zip codes. Subclasses call it before reading the protected fields, which
 * nothing else here fills.
 */
package com.valsazo.qibangyilian.ui;

import android.app.Activity;
import android.content.res.AssetManager;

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

public class BaseActivity3 extends Activity {

    /**
     * Province names in XML order; stays null until initProvinceDatas reaches the flattening loop.
     */
    protected String[] mProvinceDatas;
    /**
     * Province name to its city names, kept in the same order as the XML.
     */
    protected Map<String, String[]> mCitisDatasMap = new HashMap<String, String[]>();
    /**
     * City name to its district names, keyed only by city name, so two cities with the same name
     * in different provinces share one entry and the later one wins.
     */
    protected Map<String, String[]> mDistrictDatasMap = new HashMap<String, String[]>();
    /**
     * District name to zip code; a later district with a repeated name replaces the earlier zip
     * code.
     */
    protected Map<String,String> mZipcodeDatasMap=new HashMap<String, String>();
    protected String mCurrentProviceName;
    protected String mCurrentCityName;
    /**
     * Empty strings rather than null, so they stay usable when the first city has no districts.
     */
    protected String mCurrentDistrictName = "";
    protected String mCurrentZipCode = "";



    protected void initProvinceDatas()
    {
        AssetManager asset = getAssets();
        try {
            // The handler builds the model list as SAX events arrive, and the stream is closed
            // only after parse returns.
            InputStream input = asset.open("province_city_data.xml");
            // 创建一个解析xml的工厂对象
            SAXParserFactory spf = SAXParserFactory.newInstance();
            // 解析xml
            SAXParser parser = spf.newSAXParser();
            XmlParserHandler handler = new XmlParserHandler();
            parser.parse(input, handler);
            input.close();
            // 获取解析出来的数据
            List<ProvinceModel> provinceList = handler.getDataList();
            //初始化默认选中的省、市、区
            if (provinceList!= null && !provinceList.isEmpty()) {
                // The default selection is index 0 at every level: first province, then its first
                // city, then that city's first district and zip code.
                mCurrentProviceName = provinceList.get(0).getName();
                List<CityModel> cityList = provinceList.get(0).getCityList();
                if (cityList!= null && !cityList.isEmpty()) {
                    mCurrentCityName = cityList.get(0).getName();
                    List<DistrictModel> districtList = cityList.get(0).getDistrictList();
                    if (districtList != null && !districtList.isEmpty()) {
                        mCurrentDistrictName = districtList.get(0).getName();
                        mCurrentZipCode = districtList.get(0).getZipcode();
                    }
                }
            }
            mProvinceDatas = new String[provinceList.size()];
            for (int i=0; i< provinceList.size();i++) {
                // 遍历所有省的数据
                mProvinceDatas[i] = provinceList.get(i).getName();
                List<CityModel> cityList = provinceList.get(i).getCityList();
                // Each city-name array is sized to its province's city list, so positions line up
                // with the XML order.
                String[] cityNames = new String[cityList.size()];
                for (int j=0;j<cityList.size();j++) {
                    // 遍历省下面的所有市的数据
                    cityNames[j] = cityList.get(j).getName();
                    List<DistrictModel> districtList = cityList.get(j).getDistrictList();
                    String[] distrinctNameArray = new String[districtList.size()];
                    DistrictModel[] distrinctArray = new DistrictModel[districtList.size()];
                    for (int k=0; k<districtList.size();k++) {
                        // 遍历市下面所有区/县的数据
                        DistrictModel districtModel = new DistrictModel(districtList.get(k).getName(), districtList.get(k).getZipcode());
                        // 区/县对于的邮编，保存到mZipcodeDatasMap
                        mZipcodeDatasMap.put(districtList.get(k).getName(), districtList.get(k).getZipcode());
                        distrinctArray[k] = districtModel;
                        distrinctNameArray[k] = districtModel.getName();
                    }
                    // 市-区/县的数据，保存到mDistrictDatasMap
                    mDistrictDatasMap.put(cityNames[j], distrinctNameArray);
                }
                // 省-市的数据，保存到mCitisDatasMap
                mCitisDatasMap.put(provinceList.get(i).getName(), cityNames);
            }
        } catch (Throwable e) {
            // Any failure from opening the asset, parsing or building the tables lands here and is
            // only logged. Fields filled before the failure keep their values, and the rest stay
            // at their defaults.
            e.printStackTrace();
        }

    }

}
