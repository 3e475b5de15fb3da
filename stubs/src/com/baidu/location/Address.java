/*
 * Plain stand-in for the Baidu location SDK (a device: the phone's positioning, not rebuilt). Like a
 * mock location, it reports the position the JVM system properties location.latitude,
 * location.longitude, location.city and location.address give, and no fix without the first two.
 * The address of a fix.
 */
package com.baidu.location;

public class Address {
    public final String address;
    public final String city;

    Address(String address, String city) {
        this.address = address;
        this.city = city;
    }
}
