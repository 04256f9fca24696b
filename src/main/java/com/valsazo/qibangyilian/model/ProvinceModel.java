package com.valsazo.qibangyilian.model;

import java.util.List;

/**
 * 省份（省市区数据）
 */
public class ProvinceModel {

    private String name;

    private List<CityModel> cityList;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<CityModel> getCityList() {
        return cityList;
    }

    public void setCityList(List<CityModel> cityList) {
        this.cityList = cityList;
    }
}
