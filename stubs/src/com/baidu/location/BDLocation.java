/*
 * Plain stand-in for the Baidu location SDK (a device: the phone's positioning, not rebuilt). Like a
 * mock location, it reports the position the JVM system properties location.latitude,
 * location.longitude, location.city and location.address give, and no fix without the first two.
 * One report: a fix (type TypeGpsLocation) with its position, city and address, or no fix (type
 * TypeCriteriaException, no position); or a place the app was given by hand (no type).
 */
package com.baidu.location;

public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeNetWorkLocation = 161;

    private final int locType;
    private final double latitude;
    private final double longitude;
    private final Address address;

    /** A place given by hand, such as one picked from a search. */
    public BDLocation(double latitude, double longitude, String address) {
        this(0, latitude, longitude, null, address);
    }

    BDLocation(int locType, double latitude, double longitude, String city, String address) {
        this.locType = locType;
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = new Address(address, city);
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCity() {
        return address.city;
    }

    public String getAddrStr() {
        return address.address;
    }

    public Address getAddress() {
        return address;
    }
}
