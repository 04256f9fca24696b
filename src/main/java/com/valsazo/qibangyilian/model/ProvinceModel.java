/*
 * One province of the region XML: its name and its city list, both set by the constructor, with no
 * setters.
 */
package com.valsazo.qibangyilian.model;

import java.util.List;

/**
 * 省（assets 省市区 XML 的 province 节点）
 */
public class ProvinceModel {

    private String name;
    private List<CityModel> cityList;

    /**
     * Keeps the given list itself; XmlParserHandler adds cities to it afterwards.
     */
    public ProvinceModel(String name, List<CityModel> cityList) {
        this.name = name;
        this.cityList = cityList;
    }

    public String getName() {
        return name;
    }

    public List<CityModel> getCityList() {
        return cityList;
    }
}
