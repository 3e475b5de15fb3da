/*
 * Working replacement of the Baidu POI search (a map server, not reachable here): it searches a
 * small list of places it ships (stubs/resources/com/baidu/mapapi/search/poi/places.txt) by city
 * and keyword, page by page.
 * A position.
 */
package com.baidu.mapapi.model;

public class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
