/*
 * A plain stand-in for the Baidu geocoding service (no real geocoding): see GeoCoder.
 */
package com.baidu.mapapi.search.geocode;

public class ReverseGeoCodeResult {
    private final String address;

    ReverseGeoCodeResult(String address) {
        this.address = address;
    }

    /** The address of the position, or null when it is not known. */
    public String getAddress() {
        return address;
    }
}
