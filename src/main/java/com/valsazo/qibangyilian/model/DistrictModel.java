/*
 * One district of the region XML: its name and zipcode, set by the constructor and read-only after
 * that.
 */
package com.valsazo.qibangyilian.model;

/**
 * 区/县及其邮编（assets 省市区 XML 的 district 节点）
 */
public class DistrictModel {

    private String name;
    private String zipcode;

    public DistrictModel(String name, String zipcode) {
        this.name = name;
        this.zipcode = zipcode;
    }

    public String getName() {
        return name;
    }

    public String getZipcode() {
        return zipcode;
    }
}
