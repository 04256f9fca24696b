/*
 * One province of the region picker's JSON, filled by Gson into private fields. Its name is the
 * picker's first-column text, and its cities each carry a name and a list of district names.
 */
package com.valsazo.qibangyilian.bean;

import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

/**
 * 省市区选择器的数据（assets/province.json，Gson 解析）：
 * 省 {"name", "city":[{"name", "area":[区县名...]}]}
 */
public class JsonBean implements IPickerViewData {

    private String name;
    private List<CityBean> city;

    public List<CityBean> getCityList() {
        return city;
    }

    /**
     * 选择器第一列显示的文字：省名
     */
    @Override
    public String getPickerViewText() {
        return name;
    }

    public static class CityBean {

        private String name;
        private List<String> area;

        public String getName() {
            return name;
        }

        public List<String> getArea() {
            return area;
        }
    }
}
