/*
 * Working replacement of the Baidu POI search (a map server, not reachable here): it searches a
 * small list of places it ships (stubs/resources/com/baidu/mapapi/search/poi/places.txt) by city
 * and keyword, page by page.
 * A place found.
 */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

/**
 * Baidu's PoiInfo also has uid and phoneNum, which are absent here.
 */
public class PoiInfo {
    public String name;
    public String address;
    public String city;
    public LatLng location;
}
