package com.valsazo.qibangyilian.model;

import java.util.List;

/**
 * 城市（省市区数据）
 */
public class CityModel {

    private String name;

    private List<DistrictModel> districtList;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<DistrictModel> getDistrictList() {
        return districtList;
    }

    public void setDistrictList(List<DistrictModel> districtList) {
        this.districtList = districtList;
    }
}
