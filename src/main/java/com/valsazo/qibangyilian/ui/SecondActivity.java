/*
 * Walks three levels of region lists (province, city and district) in one single-choice list, with
 * level saying which is shown and items holding its strings. On start it uses the incoming
 * province and city to decide where to open, and pre-checks the current entry. A tap either goes
 * one level deeper or finishes with the three names held in the inherited current-name fields.
 * Back climbs a level and re-checks the entry just left.
 */
package com.valsazo.qibangyilian.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.api.SystemBar;

import java.util.Arrays;

/**
 * 省市区选择：依次选省、市、区/县，以结果码 1002 交回 extras province、city、area。
 * 带着 province/city（/area）打开时，停在这个城市的区/县列表，当前项已勾选。
 */
public class SecondActivity extends BaseActivity3 implements View.OnClickListener, AdapterView.OnItemClickListener {

    private TextView tv_title;
    private ListView lv_region;
    private int level;// 0 省，1 市，2 区/县
    private String[] items;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second);
        SystemBar.initSystemBar(this);
        ImageView back = (ImageView) findViewById(R.id.back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        lv_region = (ListView) findViewById(R.id.lv_region);
        lv_region.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        back.setOnClickListener(this);
        lv_region.setOnItemClickListener(this);
        initProvinceDatas();

        Intent intent = getIntent();
        String province = intent.getStringExtra("province");
        String city = intent.getStringExtra("city");
        // An unknown or missing province makes cities null and falls back to the province list.
        String[] cities = province == null ? null : mCitisDatasMap.get(province);
        if (cities == null) {
            showList(0, null);
        } else {
            mCurrentProviceName = province;
            // Opens at the district level only when the city belongs to the province and has at
            // least one district. Otherwise the city list opens, with the city checked if it is
            // present.
            if (Arrays.asList(cities).contains(city) && mDistrictDatasMap.get(city) != null
                    && mDistrictDatasMap.get(city).length > 0) {
                mCurrentCityName = city;
                showList(2, intent.getStringExtra("area"));
            } else {
                showList(1, city);
            }
        }
    }

    private void showList(int level, String checked) {
        this.level = level;
        if (level == 0) {
            tv_title.setText("选择省份");
            items = mProvinceDatas;
        } else if (level == 1) {
            tv_title.setText(mCurrentProviceName);
            items = mCitisDatasMap.get(mCurrentProviceName);
        } else {
            tv_title.setText(mCurrentProviceName + " " + mCurrentCityName);
            items = mDistrictDatasMap.get(mCurrentCityName);
        }
        // A missing table shows an empty list instead of passing null to the adapter.
        if (items == null) {
            items = new String[0];
        }
        lv_region.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, items));
        // Clears any check left over from the previous level, since the same list view is reused.
        lv_region.clearChoices();
        // A null or unknown name gives -1, and nothing is checked.
        int index = Arrays.asList(items).indexOf(checked);
        if (index >= 0) {
            lv_region.setItemChecked(index, true);
            lv_region.setSelection(index);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (level == 0) {
            mCurrentProviceName = items[position];
            showList(1, null);
        } else if (level == 1) {
            mCurrentCityName = items[position];
            String[] areas = mDistrictDatasMap.get(mCurrentCityName);
            // Cities without districts finish right away with an empty area rather than showing an
            // empty third list.
            if (areas == null || areas.length == 0) {
                mCurrentDistrictName = "";
                backResult();
            } else {
                showList(2, null);
            }
        } else {
            mCurrentDistrictName = items[position];
            backResult();
        }
    }

    private void backResult() {
        Intent data = new Intent();
        data.putExtra("province", mCurrentProviceName);
        data.putExtra("city", mCurrentCityName);
        data.putExtra("area", mCurrentDistrictName);
        setResult(1002, data);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
        }
    }

    /**
     * 返回上一级列表，在省份列表时关闭（不交回结果）
     */
    @Override
    public void onBackPressed() {
        if (level > 0) {
            // From the city list it re-checks the province; from the district list it re-checks
            // the city.
            showList(level - 1, level == 1 ? mCurrentProviceName : mCurrentCityName);
        } else {
            super.onBackPressed();
        }
    }
}
