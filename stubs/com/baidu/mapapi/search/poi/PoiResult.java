/*
 * A plain stand-in for the Baidu place (POI) search service (no real search): see PoiSearch.
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.List;

public class PoiResult {
    private final List<PoiInfo> allPoi;

    PoiResult(List<PoiInfo> allPoi) {
        this.allPoi = allPoi;
    }

    /** The places found, or null when none was. */
    public List<PoiInfo> getAllPoi() {
        return allPoi;
    }
}
