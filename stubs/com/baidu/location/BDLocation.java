/*
 * A plain stand-in for the Baidu location SDK: one location fix, as LocationSetting gives it.
 */
package com.baidu.location;

/**
 * An immutable location fix, set once by its package-private constructor; city and district may be
 * null.
 */
public class BDLocation {
    private final double latitude;
    private final double longitude;
    private final float radius;
    private final int locType;
    private final String city;
    private final String district;

    BDLocation(double latitude, double longitude, float radius, int locType, String city, String district) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.locType = locType;
        this.city = city;
        this.district = district;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    public int getLocType() {
        return locType;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }
}
