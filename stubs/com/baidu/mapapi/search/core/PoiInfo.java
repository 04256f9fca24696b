/*
 * A plain stand-in for the Baidu place (POI) search service (no real search): see
 * com.baidu.mapapi.search.poi.PoiSearch.
 */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {
    public String name;
    public String address;
    public LatLng location;
}
