/*
 * A plain stand-in for the Baidu map SDK (a map renderer is not rebuilt): see MapView and BaiduMap.
 */
package com.baidu.mapapi.map;

public final class MapStatusUpdateFactory {

    private MapStatusUpdateFactory() {
    }

    public static MapStatusUpdate newMapStatus(MapStatus status) {
        return new MapStatusUpdate(status);
    }
}
