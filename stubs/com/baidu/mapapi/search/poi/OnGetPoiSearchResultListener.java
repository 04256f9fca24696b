/*
 * A plain stand-in for the Baidu place (POI) search service (no real search): see PoiSearch.
 */
package com.baidu.mapapi.search.poi;

public interface OnGetPoiSearchResultListener {
    void onGetPoiResult(PoiResult result);
}
