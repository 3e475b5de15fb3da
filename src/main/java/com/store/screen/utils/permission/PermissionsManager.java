/*
 * A singleton keeps the list of actions still waiting for the system's answer. Each request first
 * checks every permission: granted ones are reported to the action at once, and only the missing
 * ones are requested, all under one shared request code. When the answer is forwarded, every
 * waiting action is offered each result in order, and an action that reports itself settled leaves
 * the list. Requests and answers may come from different threads, so the list is touched only
 * under its own lock.
 */
package com.store.screen.utils.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions and answers each request's PermissionsResultAction. What is
 * already granted is answered at once; the rest is asked of the system, whose answer comes back
 * through notifyPermissionsChange (BaseActivity and BaseFragment forward every result).
 */
public class PermissionsManager {

    /**
     * All requests share this code, so results are matched to actions by permission name, not by
     * code.
     */
    private static final int REQUEST_CODE = 1;

    private static PermissionsManager instance = new PermissionsManager();

    /**
     * Actions still waiting for at least one answer from the system.
     */
    private final List<PermissionsResultAction> mPendingActions = new ArrayList<PermissionsResultAction>();

    private PermissionsManager() {
    }

    public static PermissionsManager getInstance() {
        return instance;
    }

    public boolean hasAllPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            // Stops at the first permission not granted; an empty array counts as all granted.
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public void requestPermissionsIfNecessaryForResult(Activity activity, String[] permissions,
                                                       PermissionsResultAction action) {
        List<String> missing = settleGranted(activity, permissions, action);
        if (!missing.isEmpty()) {
            // Nothing is requested when all are granted, and in that case the action has already
            // been answered.
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[missing.size()]), REQUEST_CODE);
        }
    }

    public void requestPermissionsIfNecessaryForResult(Fragment fragment, String[] permissions,
                                                       PermissionsResultAction action) {
        List<String> missing = settleGranted(fragment.getActivity(), permissions, action);
        if (!missing.isEmpty()) {
            // Requested through the fragment, so the answer arrives in the fragment's own result
            // callback.
            fragment.requestPermissions(missing.toArray(new String[missing.size()]), REQUEST_CODE);
        }
    }

    /**
     * The system's answer to a request: every waiting action gets the results it asked for.
     */
    public void notifyPermissionsChange(String[] permissions, int[] results) {
        List<PermissionsResultAction> actions;
        synchronized (mPendingActions) {
            // The list is copied under the lock, so onResult runs outside the lock and actions can
            // be removed while the copy is walked.
            actions = new ArrayList<PermissionsResultAction>(mPendingActions);
        }
        for (PermissionsResultAction action : actions) {
            for (int i = 0; i < permissions.length; i++) {
                // For example, results {GRANTED, DENIED} for {P1, P2}: an action that asked for
                // both hears P1 granted, then P2 denied, and calls onDenied with P2.
                Permissions result = results[i] == PackageManager.PERMISSION_GRANTED ? Permissions.GRANTED : Permissions.DENIED;
                // True means this action is settled; the break skips its remaining results, which
                // onResult would ignore anyway.
                if (action.onResult(permissions[i], result)) {
                    synchronized (mPendingActions) {
                        mPendingActions.remove(action);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Answers the granted permissions at once and returns the ones still to ask for; a request
     * without an action is only asked.
     */
    private List<String> settleGranted(Context context, String[] permissions, PermissionsResultAction action) {
        List<String> missing = new ArrayList<String>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (action != null) {
            // Registered before any result is given, because onResult ignores a permission the
            // action does not hold.
            action.registerPermissions(permissions);
            // Only an action that still waits on the system is queued; for example, with P1
            // granted and P2 missing, the action is queued and hears P1 now, and onGranted waits
            // for P2.
            if (!missing.isEmpty()) {
                synchronized (mPendingActions) {
                    mPendingActions.add(action);
                }
            }
            for (String permission : permissions) {
                if (!missing.contains(permission)) {
                    // When nothing is missing, the last of these calls empties the action's set
                    // and fires onGranted.
                    action.onResult(permission, Permissions.GRANTED);
                }
            }
        }
        return missing;
    }
}
