/*
 * Finds the app's launcher activity and broadcasts the count together with that activity's package
 * and class, which tells the receiving launcher which icon to mark. Nothing is sent when the
 * package has no launch intent or the intent has no component.
 */
package com.store.screen.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * The unread count on the launcher icon, through the badge broadcast that launchers supporting it
 * listen to. Launchers without badges ignore it.
 */
public class Badge {

    public static final String ACTION_BADGE_COUNT_UPDATE = "android.intent.action.BADGE_COUNT_UPDATE";

    public static void updateIconBadgeCount(Context context, int count) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch == null || launch.getComponent() == null) {
            return;
        }
        ComponentName launcher = launch.getComponent();
        Intent intent = new Intent(ACTION_BADGE_COUNT_UPDATE);
        // Receivers look these three extras up by name, so the keys must stay exactly as written.
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", launcher.getPackageName());
        intent.putExtra("badge_count_class_name", launcher.getClassName());
        context.sendBroadcast(intent);
    }
}
