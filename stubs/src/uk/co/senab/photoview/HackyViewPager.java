/*
 * Working replacement of the PhotoView sample's HackyViewPager (not in the served PhotoView
 * library): a ViewPager that survives the IllegalArgumentException which zoomed PhotoViews' touch
 * events cause in onInterceptTouchEvent, by not intercepting that event.
 */
package uk.co.senab.photoview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class HackyViewPager extends ViewPager {
    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // Drops the event without logging, where the PhotoView sample's class prints the stack
            // trace first.
            return false;
        }
    }
}
