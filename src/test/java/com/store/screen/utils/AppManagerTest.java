/*
 * Checks that AppManager's list of open BaseActivity screens follows screens as they are built and
 * finished, and that finishActivityWithoutSelf finishes every screen of a class except the given
 * one.
 */
package com.store.screen.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.store.screen.ui.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppManagerTest {

    /**
     * A concrete, public static subclass, so Robolectric can instantiate it as a BaseActivity.
     */
    public static class Screen extends BaseActivity {
    }

    @Test
    public void finishingAllButSelfKeepsOnlySelf() {
        Screen a = Robolectric.buildActivity(Screen.class).setup().get();
        Screen self = Robolectric.buildActivity(Screen.class).setup().get();
        Screen b = Robolectric.buildActivity(Screen.class).setup().get();
        // finish() takes each one off the list while it is walked
        AppManager.getAppManager().finishActivityWithoutSelf(Screen.class, self);
        assertTrue(a.isFinishing() && b.isFinishing());
        assertFalse(self.isFinishing());
        assertTrue(AppManager.getAppManager().hasActivity(Screen.class));
        self.finish();
        // Finishing the last screen takes it off the list, so no screen of the class remains.
        assertFalse(AppManager.getAppManager().hasActivity(Screen.class));
    }
}
