/*
 * Holds one process-wide list of open activities, guarded by the instance's lock, so any code can
 * check for screens or finish them by class. Adding an activity that is already listed does
 * nothing. The finish methods walk a copy taken under the lock and call finish outside it.
 */
package com.store.screen.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's open activities, in the order they were created. BaseActivity adds and removes them.
 */
public class AppManager {

    private static AppManager instance = new AppManager();

    private final List<Activity> activities = new ArrayList<Activity>();

    private AppManager() {
    }

    public static AppManager getAppManager() {
        return instance;
    }

    /**
     * Because duplicates are skipped, a single removeActivity always takes the activity out.
     */
    public synchronized void addActivity(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public synchronized boolean hasActivity(Class<?> cls) {
        for (Activity activity : activities) {
            // This is an exact class match, so a subclass of cls does not count.
            if (activity.getClass() == cls) {
                return true;
            }
        }
        return false;
    }

    /**
     * Finishes every open activity of class cls.
     */
    public void finishActivity(Class<?> cls) {
        // For example, two open instances of cls both get finish(); if none is open, nothing
        // happens.
        for (Activity activity : snapshot()) {
            if (activity.getClass() == cls) {
                activity.finish();
            }
        }
    }

    /**
     * Finishes every open activity but self, the one instance of cls that stays.
     */
    public void finishActivityWithoutSelf(Class<?> cls, Activity self) {
        for (Activity activity : snapshot()) {
            // The comparison is by identity, so another instance of the same class is finished
            // too.
            if (activity != self) {
                activity.finish();
            }
        }
    }

    /**
     * finish() removes the activity from the list, so the loops walk a copy.
     */
    private synchronized List<Activity> snapshot() {
        return new ArrayList<Activity>(activities);
    }
}
