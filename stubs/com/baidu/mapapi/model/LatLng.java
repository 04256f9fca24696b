/*
 * A plain stand-in for the Baidu map SDK (a map renderer is not rebuilt): see MapView and BaiduMap.
 */
package com.baidu.mapapi.model;

public class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
