/*
 * A TabHost whose setup and addTab take fragment-style arguments but use only plain TabHost
 * behaviour.
 */
package com.store.screen.ui.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TabHost;

/**
 * The bottom tab bar: it draws the indicators and reports the selected tab. The pages themselves
 * are the pager's own list (the view with containerId), so a tab's content here is an empty view
 * and the fragment class given to addTab is not instantiated.
 */
public class MFragmentTabHost extends TabHost {

    public MFragmentTabHost(Context context) {
        super(context);
    }

    public MFragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Needs the TabWidget android:id/tabs and the FrameLayout android:id/tabcontent inside.
     */
    public void setup(Context context, FragmentManager manager, int containerId) {
        // context, manager and containerId are ignored; TabHost.setup locates the tab widget and
        // the content frame by their ids.
        super.setup();
    }

    public void addTab(TabSpec tabSpec, Class<?> clss, Bundle args) {
        // TabHost.addTab rejects a spec that has no content, so each tab gets a factory that
        // returns a fresh empty view; clss and args are ignored.
        tabSpec.setContent(new TabContentFactory() {
            @Override
            public View createTabContent(String tag) {
                return new View(getContext());
            }
        });
        addTab(tabSpec);
    }
}
