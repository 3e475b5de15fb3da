/*
 * Sets Robolectric's secure ANDROID_ID, then expects DeviceUtil.getMAC to give 02:00:00:00:00:00,
 * the fixed address Android reports when the real MAC is hidden, and getDeviceIDForServer to give
 * that ANDROID_ID unchanged.
 */
package com.syvitia.common;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The id the server tells devices apart by.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceUtilTest {

    @Test
    public void withoutImeiOrRealMacTheDeviceIsToldByItsAndroidId() {
        Application app = RuntimeEnvironment.getApplication();
        // Set before either DeviceUtil call so the expected id is already in place when it is
        // read.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9f3c2a71e4b05d86");
        assertEquals("02:00:00:00:00:00", DeviceUtil.getMAC(app));
        assertEquals("9f3c2a71e4b05d86", DeviceUtil.getDeviceIDForServer(app));
    }
}
