/*
 * Working replacement of the Baidu POI search (a map server, not reachable here): it searches a
 * small list of places it ships (stubs/resources/com/baidu/mapapi/search/poi/places.txt) by city
 * and keyword, page by page.
 * The result of a place's detail search, which nothing makes.
 */
package com.baidu.mapapi.search.poi;

public class PoiDetailResult {
}
