/*
 * A plain stand-in for the Baidu place (POI) search service (no real search). A city search
 * answers on the main thread, after the call returns as the service's answer would. The only
 * place it knows is the configured location (see com.baidu.location.LocationSetting, the same one
 * GeoCoder knows): it is found when its address contains the keyword and, if a city is given,
 * the city too; any other search finds nothing (getAllPoi() is null).
 */
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.location.LocationSetting;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchInCity(PoiCitySearchOption option) {
        final String keyword = option.keyword;
        final String city = option.city;
        if (keyword == null || keyword.length() == 0) {
            return false;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                String address = LocationSetting.address();
                List<PoiInfo> found = null;
                if (address.contains(keyword) && (city == null || city.length() == 0 || address.contains(city))) {
                    PoiInfo info = new PoiInfo();
                    info.name = address;
                    info.address = address;
                    info.location = new LatLng(LocationSetting.latitude(), LocationSetting.longitude());
                    found = new ArrayList<PoiInfo>();
                    found.add(info);
                }
                if (listener != null) {
                    listener.onGetPoiResult(new PoiResult(found));
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
