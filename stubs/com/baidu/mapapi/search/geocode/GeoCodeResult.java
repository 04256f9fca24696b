/*
 * A plain stand-in for the Baidu geocoding service (no real geocoding): see GeoCoder.
 */
package com.baidu.mapapi.search.geocode;

public class GeoCodeResult {
}
