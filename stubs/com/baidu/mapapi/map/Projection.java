/*
 * A plain stand-in for the Baidu map SDK (a map renderer is not rebuilt): see MapView and BaiduMap.
 */
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

/**
 * Converts between map positions and pixels of the map view: a spherical Mercator world of
 * 256 * 2^zoom pixels, with the map status target at the centre of the view.
 */
public final class Projection {
    private static final double TILE_SIZE = 256;

    private final MapStatus status;
    private final int width;
    private final int height;

    Projection(MapStatus status, int width, int height) {
        this.status = status;
        this.width = width;
        this.height = height;
    }

    public Point toScreenLocation(LatLng position) {
        double[] p = worldPixel(position, status.zoom);
        double[] c = worldPixel(status.target, status.zoom);
        return new Point((int) Math.round(p[0] - c[0] + width / 2.0),
                (int) Math.round(p[1] - c[1] + height / 2.0));
    }

    public LatLng fromScreenLocation(Point point) {
        double size = worldSize(status.zoom);
        double[] c = worldPixel(status.target, status.zoom);
        double x = c[0] + point.x - width / 2.0;
        double y = c[1] + point.y - height / 2.0;
        double longitude = x / size * 360.0 - 180.0;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / size))));
        return new LatLng(latitude, longitude);
    }

    static double worldSize(float zoom) {
        return TILE_SIZE * Math.pow(2, zoom);
    }

    /** Pixel of a position in the whole world map at this zoom, from its north-west corner. */
    static double[] worldPixel(LatLng position, float zoom) {
        double size = worldSize(zoom);
        double sin = Math.sin(Math.toRadians(position.latitude));
        double x = (position.longitude + 180.0) / 360.0 * size;
        double y = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size;
        return new double[]{x, y};
    }
}
