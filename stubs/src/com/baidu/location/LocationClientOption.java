/*
 * Plain stand-in for the Baidu location SDK (a device: the phone's positioning, not rebuilt). Like a
 * mock location, it reports the position the JVM system properties location.latitude,
 * location.longitude, location.city and location.address give, and no fix without the first two.
 * The client's options, which change nothing here.
 */
package com.baidu.location;

public class LocationClientOption {
    /**
     * Baidu's LocationMode also has Battery_Saving and Device_Sensors.
     */
    public enum LocationMode {
        Hight_Accuracy
    }

    public void setLocationMode(LocationMode mode) {
    }

    public void setCoorType(String coorType) {
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
    }

    public void setOpenGps(boolean openGps) {
    }
}
