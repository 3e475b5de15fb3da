/*
 * A ViewPager that, while mCompatTouchEvent is on, claims each gesture from its ancestors when the
 * finger goes down, and forwards every size change to an optional listener. Touch handling itself
 * stays in ViewPager; this class only adds the disallow request before passing the event on.
 */
package com.syvitia.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager that reports its size changes and, in compat mode (the default), keeps its drags
 * from the parent views around it, as a pager nested in a scrolling parent needs.
 */
public class CustomViewPager extends ViewPager {

    private boolean mCompatTouchEvent = true;
    private OnSizeChangeListenter mOnSizeChangeListenter;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * false: the parents may take over the pager's touches, as with a plain ViewPager.
     */
    public void setCompatTouchEvent(boolean compatTouchEvent) {
        mCompatTouchEvent = compatTouchEvent;
    }

    public void setOnSizeChangedListener(OnSizeChangeListenter listener) {
        mOnSizeChangeListenter = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Ancestors clear the disallow flag at each ACTION_DOWN, so it must be asked for again at
        // the start of every gesture. Asking on DOWN keeps the drags for the pager rather than for
        // a parent that would intercept them.
        if (mCompatTouchEvent && ev.getActionMasked() == MotionEvent.ACTION_DOWN && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The listener gets only the new size, and only after ViewPager has handled the change.
        super.onSizeChanged(w, h, oldw, oldh);
        if (mOnSizeChangeListenter != null) {
            mOnSizeChangeListenter.onSizeChanged(w, h);
        }
    }

    public interface OnSizeChangeListenter {
        void onSizeChanged(int w, int h);
    }
}
