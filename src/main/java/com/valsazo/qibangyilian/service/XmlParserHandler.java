/*
 * SAX handler that builds the province, city and district tree from the region XML as start tags
 * arrive. Each province tag opens a new city list and each city tag opens a new district list; the
 * tags that follow fill these lists. Only start tags are handled, so nesting comes from document
 * order. Call getDataList after parsing ends.
 */
package com.valsazo.qibangyilian.service;

import com.valsazo.qibangyilian.model.CityModel;
import com.valsazo.qibangyilian.model.DistrictModel;
import com.valsazo.qibangyilian.model.ProvinceModel;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 解析 assets 里的省市区 XML：
 * &lt;root&gt;&lt;province name&gt;&lt;city name&gt;&lt;district name zipcode/&gt;...
 */
public class XmlParserHandler extends DefaultHandler {

    private List<ProvinceModel> provinceList = new ArrayList<ProvinceModel>();
    private List<CityModel> cityList;
    private List<DistrictModel> districtList;

    public List<ProvinceModel> getDataList() {
        return provinceList;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException {
        // Some parsers leave localName empty when namespace processing is off, so the qualified
        // name is used in that case.
        String tag = localName == null || localName.length() == 0 ? qName : localName;
        if (tag.equals("province")) {
            cityList = new ArrayList<CityModel>();
            provinceList.add(new ProvinceModel(attributes.getValue("name"), cityList));
        } else if (tag.equals("city")) {
            districtList = new ArrayList<DistrictModel>();
            // A city must come after a province tag; before any province, cityList is still null
            // and this throws a NullPointerException.
            cityList.add(new CityModel(attributes.getValue("name"), districtList));
        } else if (tag.equals("district")) {
            districtList.add(new DistrictModel(attributes.getValue("name"), attributes.getValue("zipcode")));
        }
    }
}
