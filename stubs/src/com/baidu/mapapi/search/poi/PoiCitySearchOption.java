/*
 * Working replacement of the Baidu POI search (a map server, not reachable here): it searches a
 * small list of places it ships (stubs/resources/com/baidu/mapapi/search/poi/places.txt) by city
 * and keyword, page by page.
 * What a city search looks for: a keyword in a city, page pageNum of pageCapacity places.
 */
package com.baidu.mapapi.search.poi;

public class PoiCitySearchOption {
    String city;
    String keyword;
    int pageCapacity = 10;
    int pageNum;

    public PoiCitySearchOption city(String city) {
        this.city = city;
        return this;
    }

    public PoiCitySearchOption keyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    public PoiCitySearchOption pageCapacity(int pageCapacity) {
        this.pageCapacity = pageCapacity;
        return this;
    }

    public PoiCitySearchOption pageNum(int pageNum) {
        this.pageNum = pageNum;
        return this;
    }
}
