/*
 * A plain stand-in for the Baidu location SDK (a device's position is not rebuilt): the position
 * that LocationClient reports, and the only address GeoCoder knows, come from these JVM system
 * properties (set them with -D on the command line or System.setProperty in a test):
 *   baidu.location.latitude   default 39.915
 *   baidu.location.longitude  default 116.404
 *   baidu.location.city       default 北京市
 *   baidu.location.district   default 东城区
 *   baidu.location.address    default 北京市东城区
 *   baidu.location.radius     default 30 (accuracy in metres)
 *   baidu.location.locType    default 161 (a network fix; 62 is "no fix")
 */
package com.baidu.location;

public final class LocationSetting {

    private LocationSetting() {
    }

    public static double latitude() {
        return Double.parseDouble(System.getProperty("baidu.location.latitude", "39.915"));
    }

    public static double longitude() {
        return Double.parseDouble(System.getProperty("baidu.location.longitude", "116.404"));
    }

    public static String address() {
        return System.getProperty("baidu.location.address", "北京市东城区");
    }

    /** The current fix; city and district only when the address was asked for. */
    static BDLocation read(boolean withAddress) {
        return new BDLocation(latitude(), longitude(),
                Float.parseFloat(System.getProperty("baidu.location.radius", "30")),
                Integer.parseInt(System.getProperty("baidu.location.locType", "161")),
                withAddress ? System.getProperty("baidu.location.city", "北京市") : null,
                withAddress ? System.getProperty("baidu.location.district", "东城区") : null);
    }
}
