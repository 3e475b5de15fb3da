/*
 * Resizes a content view after every global layout so that its height equals the distance from its
 * top to the bottom of the window's visible frame. assistActivity only installs the listener. The
 * view tree observer then holds the listener, and through it the instance.
 */
package com.store.screen.ui.widget;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * Android issue 54971: on devices whose navigation bar can be shown and hidden, the content is
 * laid out under the bar. This keeps the content view ending where the visible frame ends.
 */
public class AndroidBug54971Workaround {

    private final View mContent;
    private int mUsableHeight;

    public static void assistActivity(View content) {
        new AndroidBug54971Workaround(content);
    }

    private AndroidBug54971Workaround(View content) {
        mContent = content;
        content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                resizeContent();
            }
        });
    }

    private void resizeContent() {
        Rect frame = new Rect();
        mContent.getWindowVisibleDisplayFrame(frame);
        int[] location = new int[2];
        mContent.getLocationOnScreen(location);
        // From the content's top to the bottom of what the bar leaves visible.
        int usableHeight = frame.bottom - location[1];
        // For example, a visible frame ending at 1800 px with the content's top at 72 px gives
        // 1728 px. This check ends the cycle: requestLayout causes another global layout, which
        // finds the same height and changes nothing. mUsableHeight starts at 0, so the first
        // non-zero result is always applied.
        if (usableHeight != mUsableHeight) {
            ViewGroup.LayoutParams params = mContent.getLayoutParams();
            params.height = usableHeight;
            mContent.requestLayout();
            mUsableHeight = usableHeight;
        }
    }
}
