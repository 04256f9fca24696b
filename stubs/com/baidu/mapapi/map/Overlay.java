/*
 * A plain stand-in for the Baidu map SDK (a map renderer is not rebuilt): see MapView and BaiduMap.
 */
package com.baidu.mapapi.map;

/** Something drawn on the map; kept by its BaiduMap until removed. */
public abstract class Overlay {
    BaiduMap map;

    public void remove() {
        if (map != null) {
            map.removeOverlay(this);
            map = null;
        }
    }
}
