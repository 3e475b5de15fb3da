/*
 * Wraps one Baidu LocationClient shared by the whole app. The client is built on the first onStart
 * with high accuracy, GPS, address lookup and BD09LL coordinates, and gets a single listener;
 * later onStart calls only swap the callback and start it again. The listener filters results
 * through isFix, stores good ones and passes the fix or null to whichever callback is current.
 * onStop clears the callback so that late results go nowhere. The class also builds static-map
 * image URLs.
 */
package com.store.screen.location;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.store.screen.MyApplication;

/**
 * One Baidu location client for the app. onStart asks for a fix and hands it to the callback on the
 * main thread, or null when there is none; the last fix stays in location.
 */
public class LocationUtil {
    private static LocationUtil instance;

    public BDLocation location;
    private LocationClient mClient;
    private LocationCallback mCallback;

    public static synchronized LocationUtil getInstance() {
        if (instance == null) {
            instance = new LocationUtil();
        }
        return instance;
    }

    public void onStart(LocationCallback callback) {
        // Only one callback is held, so a second onStart replaces the first, which then receives
        // nothing more.
        mCallback = callback;
        // Created once; the listener reads mCallback when a result arrives, so it always reaches
        // the latest callback.
        if (mClient == null) {
            mClient = new LocationClient(MyApplication.getContext());
            LocationClientOption option = new LocationClientOption();
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            option.setCoorType(Utils.CoorType_BD09LL);
            option.setIsNeedAddress(true);
            option.setOpenGps(true);
            mClient.setLocOption(option);
            mClient.registerLocationListener(new BDLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation bdLocation) {
                    // Only GPS, network and offline results count as fixes. Any other location
                    // type reaches the callback as null and leaves location at the previous fix.
                    BDLocation fix = isFix(bdLocation) ? bdLocation : null;
                    if (fix != null) {
                        location = fix;
                    }
                    if (mCallback != null) {
                        mCallback.onLocation(fix);
                    }
                }
            });
        }
        mClient.start();
    }

    public void onStop() {
        // Cleared before the client stops, so a result that still arrives finds no callback.
        mCallback = null;
        if (mClient != null) {
            mClient.stop();
        }
    }

    private static boolean isFix(BDLocation bdLocation) {
        if (bdLocation == null) {
            return false;
        }
        int type = bdLocation.getLocType();
        return type == BDLocation.TypeGpsLocation || type == BDLocation.TypeNetWorkLocation
                || type == BDLocation.TypeOffLineLocation;
    }

    /**
     * A picture of the map around the place, from Baidu's static map service.
     *
     * @param marker whether a marker shows the place
     */
    public String getStaticMapUrl(double lat, double lng, int width, int height, boolean marker) {
        // The center parameter takes longitude first: lat 30.5 and lng 114.3 give
        // center=114.3,30.5. Zoom is fixed at 17, and width and height go in unchanged.
        String center = lng + "," + lat;
        String url = "http://api.map.baidu.com/staticimage?center=" + center
                + "&width=" + width + "&height=" + height + "&zoom=17";
        if (marker) {
            // The marker sits on the same point as the map center.
            url += "&markers=" + center;
        }
        return url;
    }

    public interface LocationCallback {
        void onLocation(BDLocation location);
    }
}
