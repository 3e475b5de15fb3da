/*
 * Part of the in-process IM service replacement (stands in for the Tencent IM SDK and its server).
 * A location element: a description and its coordinates.
 */
package com.tencent;

public class TIMLocationElem extends TIMElem {
    private String desc;
    private double latitude;
    private double longitude;

    @Override
    public TIMElemType getType() {
        return TIMElemType.Location;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
