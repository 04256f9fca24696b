/*
 * Lets the user type a city and a keyword, runs a city-scoped Baidu place search and lists the
 * returned places by name and address. Results land in the search listener, which rebuilds two
 * parallel lists: the PoiInfo objects, and the display strings fed to the adapter. Tapping a row
 * looks up the same index in the PoiInfo list and returns that place's coordinates. The searcher
 * is created in onCreate and released in onDestroy.
 */
package com.valsazo.qibangyilian.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.valsazo.qibangyilian.R;
import com.valsazo.qibangyilian.api.SystemBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 店铺坐标点：按城市和关键字搜索地点（百度地点检索），点选一个结果后以结果码 999 返回它的坐标，
 * 附加项 "lat"（纬度）和 "lng"（经度）均为字符串，BusinessSetDataActivity 据此保存店铺坐标。
 * 打开时带来的 "lat"、"lng" 是店铺现有的坐标。
 */
public class PoiSearchDemo extends AppCompatActivity implements View.OnClickListener {
    private EditText et_city, et_keyword;
    private PoiSearch mPoiSearch;
    /**
     * Must stay index-aligned with mNameList, because the tapped row position is used to pick the
     * place from this list.
     */
    private List<PoiInfo> mPoiList = new ArrayList<>();
    private List<String> mNameList = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poi_search);
        SystemBar.initSystemBar(this);
        ImageView back = (ImageView) findViewById(R.id.back);
        TextView tv_search = (TextView) findViewById(R.id.tv_search);
        TextView tv_current = (TextView) findViewById(R.id.tv_current);
        et_city = (EditText) findViewById(R.id.et_city);
        et_keyword = (EditText) findViewById(R.id.et_keyword);
        ListView lv_poi = (ListView) findViewById(R.id.lv_poi);

        String lat = getIntent().getStringExtra("lat");
        String lng = getIntent().getStringExtra("lng");
        // Shows longitude before latitude, with blanks for missing extras.
        tv_current.setText("当前坐标：" + (lng == null ? "" : lng) + "，" + (lat == null ? "" : lat));

        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, mNameList);
        lv_poi.setAdapter(mAdapter);
        lv_poi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PoiInfo info = mPoiList.get(position);
                Intent intent = new Intent();
                // Coordinates are returned as text made from doubles by String.valueOf, not as
                // numbers.
                intent.putExtra("lat", String.valueOf(info.location.latitude));
                intent.putExtra("lng", String.valueOf(info.location.longitude));
                setResult(999, intent);
                finish();
            }
        });
        back.setOnClickListener(this);
        tv_search.setOnClickListener(this);

        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
            @Override
            public void onGetPoiResult(PoiResult result) {
                // Clearing first means a failed or empty search also empties the list shown before
                // it.
                mPoiList.clear();
                mNameList.clear();
                if (result == null || result.getAllPoi() == null || result.getAllPoi().size() == 0) {
                    Toast.makeText(PoiSearchDemo.this, "未找到结果", Toast.LENGTH_SHORT).show();
                } else {
                    for (PoiInfo info : result.getAllPoi()) {
                        // Places without a location are dropped from both lists together. This
                        // keeps the indexes matched, so the row handler never reads a null
                        // location.
                        if (info.location != null) {
                            mPoiList.add(info);
                            mNameList.add(info.name + "\n" + info.address);
                        }
                    }
                }
                // The adapter wraps mNameList itself, so this notify is all that is needed to
                // redraw the rows.
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tv_search:
                String keyword = et_keyword.getText().toString().trim();
                // An empty keyword stops here with a prompt. The city field is passed as typed,
                // even when it is empty.
                if (TextUtils.isEmpty(keyword)) {
                    Toast.makeText(this, "请输入店铺地址", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The reply comes back through the listener set in onCreate, not as a return
                // value.
                mPoiSearch.searchInCity(new PoiCitySearchOption()
                        .city(et_city.getText().toString().trim()).keyword(keyword));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the search object created in onCreate.
        mPoiSearch.destroy();
    }
}
