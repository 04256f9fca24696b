/*
 * Shows one list that switches between provinces and the cities of the chosen province, using the
 * tables prepared by initProvinceDatas in the base class. isCityList records which list is shown,
 * and items holds exactly the strings displayed, so a tapped position maps straight into it. Back
 * steps from cities to provinces before closing.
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

/**
 * 招商信息的地区筛选：先选省（或“全国”），再选市（或“全省”），以结果码 1002 交回 extras
 * province、city。“全国”交回 province "全国"、city ""；“全省”交回该省和 city "全省"。
 */
public class ProviceCityActivity extends BaseActivity3 implements View.OnClickListener, AdapterView.OnItemClickListener {

    private TextView tv_title;
    private ListView lv_region;
    private boolean isCityList;
    /**
     * Always the adapter's array, including the prepended first entry, so position 0 is the
     * whole-country or whole-province choice.
     */
    private String[] items;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_provice_city);
        SystemBar.initSystemBar(this);
        ImageView back = (ImageView) findViewById(R.id.back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        lv_region = (ListView) findViewById(R.id.lv_region);
        back.setOnClickListener(this);
        lv_region.setOnItemClickListener(this);
        // The tables must be ready before showProvinces reads mProvinceDatas.
        initProvinceDatas();
        showProvinces();
    }

    private void showProvinces() {
        isCityList = false;
        tv_title.setText("选择省份");
        items = withFirst("全国", mProvinceDatas);
        lv_region.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, items));
    }

    private void showCities() {
        isCityList = true;
        tv_title.setText(mCurrentProviceName);
        // A province with no city entry gives a list holding only the whole-province choice.
        items = withFirst("全省", mCitisDatasMap.get(mCurrentProviceName));
        lv_region.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, items));
    }

    private String[] withFirst(String first, String[] rest) {
        // A null array is treated as empty, so the result always has at least the first entry;
        // three cities give four entries.
        int n = rest == null ? 0 : rest.length;
        String[] all = new String[n + 1];
        all[0] = first;
        if (n > 0) {
            System.arraycopy(rest, 0, all, 1, n);
        }
        return all;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!isCityList) {
            if (position == 0) {
                backResult("全国", "");
            } else {
                // Stored in the inherited field so that showCities and the later result both read
                // it.
                mCurrentProviceName = items[position];
                showCities();
            }
        } else {
            mCurrentCityName = items[position];
            backResult(mCurrentProviceName, mCurrentCityName);
        }
    }

    private void backResult(String province, String city) {
        Intent data = new Intent();
        data.putExtra("province", province);
        data.putExtra("city", city);
        setResult(1002, data);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // Routed through onBackPressed so the on-screen arrow also steps back one list.
                onBackPressed();
                break;
        }
    }

    /**
     * 市列表时回到省份列表，省份列表时关闭（不交回结果）
     */
    @Override
    public void onBackPressed() {
        if (isCityList) {
            showProvinces();
        } else {
            super.onBackPressed();
        }
    }
}
