/*
 * Contract for a point the clustering code can group: its coordinates and its own icon.
 */
package com.valsazo.qibangyilian.tool.baidutool;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.model.LatLng;

/**
 * 可聚合的地图点
 */
public interface ClusterItem {

    LatLng getPosition();

    /** 单独显示时的标记图标 */
    BitmapDescriptor getBitmapDescriptor();
}
