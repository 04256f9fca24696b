/*
 * A plain stand-in for the Baidu location SDK: see LocationClient.
 */
package com.baidu.location;

public class LocationClientOption {
    String addrType;
    int scanSpan;

    /** "all" asks for the address (city and district) with each fix. */
    public void setAddrType(String addrType) {
        this.addrType = addrType;
    }

    public void setCoorType(String coorType) {
    }

    /** Milliseconds between fixes; below 1000 only one fix is given. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setLocationNotify(boolean notify) {
    }

    public void setOpenGps(boolean openGps) {
    }
}
