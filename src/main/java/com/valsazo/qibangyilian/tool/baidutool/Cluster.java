/*
 * Immutable holder of a marker position and the points it stands for.
 */
package com.valsazo.qibangyilian.tool.baidutool;

import com.baidu.mapapi.model.LatLng;

import java.util.Collections;
import java.util.List;

/**
 * 一组在当前缩放级别下相互靠近的地图点，显示为一个标记
 */
public class Cluster<T extends ClusterItem> {
    private final LatLng position;
    private final List<T> items;

    public Cluster(LatLng position, List<T> items) {
        this.position = position;
        // A read-only view: callers cannot change items, but changes to the passed list still show
        // through.
        this.items = Collections.unmodifiableList(items);
    }

    /** 标记的位置：各点经纬度的平均值 */
    public LatLng getPosition() {
        return position;
    }

    public List<T> getItems() {
        return items;
    }

    public int getSize() {
        return items.size();
    }
}
