/*
 * Plain stand-in for the Umeng push SDK (a push service, not rebuilt): it keeps the settings it is
 * given; with no push server the device is never registered, so no registration id or callback
 * ever comes.
 */
package com.umeng.message;

import android.content.Context;

public class PushAgent {
    private static PushAgent instance;

    private boolean enabled;

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void setPushCheck(boolean check) {
    }

    public void setLocalNotificationIntervalLimit(boolean limit) {
    }

    public void setNotificationPlaySound(int mode) {
    }

    public void onAppStart() {
    }

    public void enable(IUmengRegisterCallback callback) {
        enabled = true;
    }

    public void startLBS() {
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isRegistered() {
        return false;
    }

    public String getRegistrationId() {
        return "";
    }
}
