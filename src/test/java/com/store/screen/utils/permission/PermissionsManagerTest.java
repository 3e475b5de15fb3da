/*
 * Checks how PermissionsManager tracks pending requests. A request is answered once every
 * permission in it is settled, notifyPermissionsChange reports the system's answers, and callbacks
 * arrive on the main thread. The manager is a shared instance, so both tests register and settle
 * requests on the same object.
 */
package com.store.screen.utils.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionsManagerTest {

    private static final String CAMERA = Manifest.permission.CAMERA;
    private static final String LOCATION = Manifest.permission.ACCESS_FINE_LOCATION;

    /** Records each answer and whether it came on the main thread. */
    private static class Answers extends PermissionsResultAction {
        /**
         * Holds each answer in arrival order. The suffix " off main" marks an answer delivered off
         * the main thread, so a wrong thread shows up in the string comparison.
         */
        final List<String> got = new ArrayList<>();

        @Override
        public void onGranted() {
            got.add("granted" + (Looper.myLooper() == Looper.getMainLooper() ? "" : " off main"));
        }

        @Override
        public void onDenied(String permission) {
            got.add("denied " + permission + (Looper.myLooper() == Looper.getMainLooper() ? "" : " off main"));
        }
    }

    @Test
    public void answersOnTheMainThreadWhenAskedFromAnother() throws Exception {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // CAMERA is already granted, so the first request needs no answer from the system.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        final Answers granted = new Answers();
        final Answers asked = new Answers();
        // as the web page's bridge asks, on its own thread
        Thread bridge = new Thread(() -> {
            PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(activity, new String[]{CAMERA}, granted);
            PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(activity, new String[]{LOCATION}, asked);
        });
        bridge.start();
        // join makes sure both requests are registered before the system thread answers.
        bridge.join();
        Thread system = new Thread(() -> PermissionsManager.getInstance().notifyPermissionsChange(
                new String[]{LOCATION}, new int[]{PackageManager.PERMISSION_DENIED}));
        system.start();
        system.join();
        // Answers are posted to the main looper, which has not run yet, so neither callback has
        // fired.
        assertTrue(granted.got.isEmpty() && asked.got.isEmpty());
        // Running the main looper delivers both answers; the missing suffix shows each ran on the
        // main thread.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[granted]", granted.got.toString());
        assertEquals("[denied " + LOCATION + "]", asked.got.toString());
    }

    @Test
    public void aRequestIsAnsweredOnceWhenSettled() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PermissionsManager manager = PermissionsManager.getInstance();
        Answers first = new Answers();
        manager.requestPermissionsIfNecessaryForResult(activity, new String[]{CAMERA, LOCATION}, first);
        // On the main thread, answers arrive without idling the looper, and one denial settles the
        // whole request as denied.
        manager.notifyPermissionsChange(new String[]{LOCATION}, new int[]{PackageManager.PERMISSION_DENIED});
        // The later grant does not answer the first request again, because it is already settled.
        manager.notifyPermissionsChange(new String[]{CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("[denied " + LOCATION + "]", first.got.toString());

        Answers second = new Answers();
        manager.requestPermissionsIfNecessaryForResult(activity, new String[]{CAMERA, LOCATION}, second);
        manager.notifyPermissionsChange(new String[]{CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        // One grant out of two is not enough; the request keeps waiting for LOCATION.
        assertTrue(second.got.isEmpty());
        manager.notifyPermissionsChange(new String[]{LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("[granted]", second.got.toString());
        // The second round of answers reaches only the second request.
        assertEquals(1, first.got.size());
    }
}
