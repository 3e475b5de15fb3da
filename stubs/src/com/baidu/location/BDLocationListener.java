/*
 * Plain stand-in for the Baidu location SDK (a device: the phone's positioning, not rebuilt). Like a
 * mock location, it reports the position the JVM system properties location.latitude,
 * location.longitude, location.city and location.address give, and no fix without the first two.
 * The listener of the client's reports.
 */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
