/*
 * One city of the region XML: a name and a district list, both fixed by the constructor.
 */
package com.valsazo.qibangyilian.model;

import java.util.List;

/**
 * 市（assets 省市区 XML 的 city 节点）
 */
public class CityModel {

    private String name;
    private List<DistrictModel> districtList;

    /**
     * Keeps the given list itself, so XmlParserHandler can add districts to it after creating the
     * city.
     */
    public CityModel(String name, List<DistrictModel> districtList) {
        this.name = name;
        this.districtList = districtList;
    }

    public String getName() {
        return name;
    }

    public List<DistrictModel> getDistrictList() {
        return districtList;
    }
}
