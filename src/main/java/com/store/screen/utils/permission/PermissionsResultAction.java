/*
 * Tracks the permissions that one request still waits on. registerPermissions fills the set, each
 * onResult removes one entry, and the first denial or the emptied set settles the action. Once
 * settled, every later result is ignored.
 */
package com.store.screen.utils.permission;

import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * What to do once the permissions of one request are settled: onGranted when all are granted,
 * onDenied with the first one refused. Exactly one of them is called, on the main thread.
 */
public abstract class PermissionsResultAction {

    /**
     * Permissions not answered yet; an entry is removed as its result comes in.
     */
    private final Set<String> mPermissions = new HashSet<String>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Never reset after it is set, so one action can settle only one request.
     */
    private boolean mDone = false;

    public abstract void onGranted();

    public abstract void onDenied(String permission);

    synchronized void registerPermissions(String[] permissions) {
        Collections.addAll(mPermissions, permissions);
    }

    /**
     * Takes the result of one permission; a permission this action did not ask for, or one
     * already answered, changes nothing.
     *
     * @return true once the action has been answered
     */
    synchronized boolean onResult(final String permission, Permissions result) {
        // For example, after asking for {A, B}, a result for C returns false and changes nothing,
        // and so does a repeated result for A.
        if (mDone || !mPermissions.remove(permission)) {
            return mDone;
        }
        // A denial settles the action at once, even while other permissions are still waiting.
        if (result == Permissions.DENIED) {
            mDone = true;
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    onDenied(permission);
                }
            });
        } else if (mPermissions.isEmpty()) {
            mDone = true;
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    onGranted();
                }
            });
        }
        return mDone;
    }

    /**
     * Runs at once on the main thread; from another thread (the web page's bridge) it is posted.
     */
    private void runOnMain(Runnable runnable) {
        // For example, a result forwarded by an activity runs inline, while a call from a worker
        // thread is posted and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mHandler.post(runnable);
        }
    }
}
