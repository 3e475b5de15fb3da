/*
 * Working replacement of the Baidu POI search (a map server, not reachable here): it searches a
 * small list of places it ships (stubs/resources/com/baidu/mapapi/search/poi/places.txt) by city
 * and keyword, page by page.
 * The search: the places whose city matches (an empty city matches all; a trailing 市 is ignored)
 * and whose name or address holds the keyword, reported to the listener on the main thread.
 * Each line of places.txt is: city, name, address, latitude, longitude, separated by tabs.
 */
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
    private static List<PoiInfo> places;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    /**
     * Always returns true and reads the bundled list without any network call. Matching is a
     * case-insensitive substring test on name or address, while Baidu's server matches in its own
     * way.
     */
    public boolean searchInCity(PoiCitySearchOption option) {
        String city = trimCity(option.city);
        String keyword = option.keyword == null ? "" : option.keyword.trim().toLowerCase();
        List<PoiInfo> found = new ArrayList<>();
        for (PoiInfo p : places()) {
            if ((city.isEmpty() || trimCity(p.city).equals(city))
                    && (p.name.toLowerCase().contains(keyword) || p.address.toLowerCase().contains(keyword))) {
                found.add(p);
            }
        }
        int from = Math.min(option.pageNum * option.pageCapacity, found.size());
        int to = Math.min(from + option.pageCapacity, found.size());
        // As Baidu's (RESULT_NOT_FOUND), a page without places holds no list.
        final PoiResult result = new PoiResult(from < to ? new ArrayList<>(found.subList(from, to)) : null);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetPoiResult(result);
                }
            }
        });
        return true;
    }

    /** No more results are reported after this. */
    public void destroy() {
        listener = null;
    }

    private static String trimCity(String city) {
        String c = city == null ? "" : city.trim();
        return c.endsWith("市") ? c.substring(0, c.length() - 1) : c;
    }

    private static synchronized List<PoiInfo> places() {
        if (places == null) {
            places = new ArrayList<>();
            try {
                BufferedReader in = new BufferedReader(
                        new InputStreamReader(PoiSearch.class.getResourceAsStream("places.txt"), "UTF-8"));
                try {
                    for (String line = in.readLine(); line != null; line = in.readLine()) {
                        String[] f = line.split("\t");
                        if (f.length == 5) {
                            PoiInfo p = new PoiInfo();
                            p.city = f[0];
                            p.name = f[1];
                            p.address = f[2];
                            p.location = new LatLng(Double.parseDouble(f[3]), Double.parseDouble(f[4]));
                            places.add(p);
                        }
                    }
                } finally {
                    in.close();
                }
            } catch (IOException e) {
                throw new IllegalStateException("places.txt unreadable", e);
            }
        }
        return places;
    }
}
