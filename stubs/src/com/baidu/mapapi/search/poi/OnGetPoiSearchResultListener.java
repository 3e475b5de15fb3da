/*
 * Working replacement of the Baidu POI search (a map server, not reachable here): it searches a
 * small list of places it ships (stubs/resources/com/baidu/mapapi/search/poi/places.txt) by city
 * and keyword, page by page.
 * The listener of the search's results; only city searches (onGetPoiResult) are made.
 */
package com.baidu.mapapi.search.poi;

public interface OnGetPoiSearchResultListener {
    void onGetPoiResult(PoiResult result);

    void onGetPoiDetailResult(PoiDetailResult result);

    void onGetPoiIndoorResult(PoiIndoorResult result);
}
