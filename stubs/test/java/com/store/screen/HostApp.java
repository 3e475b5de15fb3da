/*
 * Marks the shadow external storage mounted, then runs MyApplication's own startup.
 */
package com.store.screen;

import android.os.Environment;

import org.robolectric.shadows.ShadowEnvironment;

/**
 * The host's part of a device for tests and the start command (not app code): a device has its external
 * storage mounted before the app starts, while Robolectric begins with it removed. Everything else is the
 * app's own {@link MyApplication}.
 */
public class HostApp extends MyApplication {

    @Override
    public void onCreate() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        super.onCreate();
    }
}
