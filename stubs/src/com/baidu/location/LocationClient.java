/*
 * Plain stand-in for the Baidu location SDK (a device: the phone's positioning, not rebuilt). Like a
 * mock location, it reports the position the JVM system properties location.latitude,
 * location.longitude, location.city and location.address give, and no fix without the first two.
 * The client: each start brings one report, on the main thread, unless it is stopped first.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            BDLocation location = read();
            for (BDLocationListener l : new ArrayList<>(listeners)) {
                l.onReceiveLocation(location);
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    /** The options change nothing: the reported position is the settings'. */
    public void setLocOption(LocationClientOption option) {
    }

    public void start() {
        handler.removeCallbacks(report);
        handler.post(report);
    }

    public void stop() {
        handler.removeCallbacks(report);
    }

    /** The position the settings give, or no fix. */
    private static BDLocation read() {
        String lat = System.getProperty("location.latitude");
        String lng = System.getProperty("location.longitude");
        if (lat == null || lng == null) {
            return new BDLocation(BDLocation.TypeCriteriaException, 0, 0, null, null);
        }
        return new BDLocation(BDLocation.TypeGpsLocation, Double.parseDouble(lat), Double.parseDouble(lng),
                System.getProperty("location.city"), System.getProperty("location.address"));
    }
}
