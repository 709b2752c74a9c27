// Stand-in for the Baidu Location SDK (not served): settings for LocationClient. Only what
// DestinationApplication.getBDLocationClientOption() sets.
package com.baidu.location;

public class LocationClientOption {

    boolean openGps;
    String coorType = "gcj02";
    int scanSpan;
    boolean isNeedAddress;

    /** Whether the GPS provider may be used (the network provider always may). */
    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    /** Coordinate system name; the stand-in reports Android's coordinates unchanged. */
    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    /** Below 1000 ms: one fix per start(). From 1000 ms on: a fix at most every scanSpan ms. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    /** Whether each fix carries an address text (BDLocation.getAddrStr()). */
    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }
}
