/*
 * One shared listener counts the app's activities between onStart and onStop, and a count above
 * zero means the app is visible. init must run before get, which returns null until then. Only the
 * started and stopped callbacks change anything.
 */
package com.store.screen.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Tells whether one of the app's activities is on screen, by counting the started ones. Counting
 * starts rather than resumes keeps the app in the foreground while one activity replaces another.
 */
public class Foreground implements Application.ActivityLifecycleCallbacks {

    private static Foreground instance;

    /**
     * Only the lifecycle callbacks change this count, and they arrive on the main thread.
     */
    private int started = 0;

    /**
     * Registers with the Application, from its onCreate.
     */
    public static void init(Application application) {
        instance = new Foreground();
        application.registerActivityLifecycleCallbacks(instance);
    }

    public static Foreground get() {
        return instance;
    }

    public boolean isForeground() {
        return started > 0;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // When A starts B, B starts before A stops, so the count goes 1, 2, 1 and never reaches
        // zero in between.
        started++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        started--;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
