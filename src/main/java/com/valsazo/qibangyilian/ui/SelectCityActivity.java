/*
 * Reads the located city from settings and flattens the inherited per-province city tables, in
 * province order, into one list. Tapping the location line and tapping a city row both finish
 * through backResult, so the caller sees the same extra either way.
 */
package com.valsazo.qibangyilian.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.api.SystemBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 选择城市：上面是定位到的城市（settings 的 location），下面按省份顺序列出所有城市。
 * 选中后以结果码 99 交回 extra lngCityName。
 */
public class SelectCityActivity extends BaseActivity3 implements View.OnClickListener, AdapterView.OnItemClickListener {

    private String locationCity;
    private List<String> cityList = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_city);
        SystemBar.initSystemBar(this);
        SharedPreferences settings = getSharedPreferences("settings", MODE_PRIVATE);
        locationCity = settings.getString("location", "");
        ImageView back = (ImageView) findViewById(R.id.back);
        TextView tv_location = (TextView) findViewById(R.id.tv_location);
        ListView lv_city = (ListView) findViewById(R.id.lv_city);
        back.setOnClickListener(this);
        // The located city is empty when no location has been stored; the location line is then
        // hidden.
        if (locationCity.equals("")) {
            tv_location.setVisibility(View.GONE);
        } else {
            tv_location.setText("定位城市：" + locationCity);
            // The click listener is set only when a city is shown, so an empty name can never be
            // returned from the location line.
            tv_location.setOnClickListener(this);
        }
        // Must run before the loop reads mProvinceDatas and mCitisDatasMap.
        initProvinceDatas();
        if (mProvinceDatas != null) {
            for (String province : mProvinceDatas) {
                String[] cities = mCitisDatasMap.get(province);
                // Provinces without a city entry are skipped rather than added as empty rows.
                if (cities != null) {
                    Collections.addAll(cityList, cities);
                }
            }
        }
        lv_city.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, cityList));
        lv_city.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions map directly into cityList, the same list the adapter shows.
        backResult(cityList.get(position));
    }

    private void backResult(String city) {
        Intent data = new Intent();
        data.putExtra("lngCityName", city);
        // Result code 99 with this single extra is the only result this screen sends.
        setResult(99, data);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tv_location:
                backResult(locationCity);
                break;
        }
    }
}
