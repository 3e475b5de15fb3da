/*
 * For the start command and tests: Robolectric's own TabHost and TabSpec shadows keep the tabs in a
 * list of their own and never put their indicators into the TabWidget, so the main screen's tab bar
 * would stay empty. Named in @Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class}),
 * these shadows let TabHost and TabSpec run their real code.
 */
package com.store.screen;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    /**
     * Declares no methods, unlike Robolectric's ShadowTabSpec, which replaces setIndicator and
     * setContent.
     */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
