/*
 * Wraps one drawable and forwards drawing, bounds, state, alpha and size queries to it. Every
 * colour filter set from outside is kept as the tint and applied to the wrapped drawable. A null
 * wrapped drawable is allowed; the wrapper then draws nothing and reports no size.
 */
package com.syvitia.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Wraps a drawable and draws it through a tint colour filter that subclasses set from the state
 * in onStateChange.
 */
public class TintDrawable extends Drawable {

    /**
     * Protected so subclasses can read or swap the wrapped drawable; every method checks it for
     * null.
     */
    protected Drawable mDrawable;

    private ColorFilter mColorTint;

    public TintDrawable(Drawable drawable) {
        mDrawable = drawable;
    }

    public void setColorTint(ColorFilter colorTint) {
        mColorTint = colorTint;
        // The tint is stored even with nothing wrapped, so getColorTint still returns it.
        if (mDrawable != null) {
            mDrawable.setColorFilter(colorTint);
        }
        invalidateSelf();
    }

    public ColorFilter getColorTint() {
        return mColorTint;
    }

    @Override
    public void draw(Canvas canvas) {
        if (mDrawable != null) {
            mDrawable.draw(canvas);
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        if (mDrawable != null) {
            // Without passing the bounds on, the wrapped drawable would draw at its own bounds
            // rather than where this one is placed.
            mDrawable.setBounds(bounds);
        }
    }

    @Override
    public boolean isStateful() {
        // Always stateful so views push their state here; onStateChange then decides whether
        // anything changed.
        return true;
    }

    /**
     * Hands the state on to the wrapped drawable.
     */
    @Override
    protected boolean onStateChange(int[] stateSet) {
        // True only when the wrapped drawable's look changed, which tells the caller to redraw;
        // with nothing wrapped it is always false.
        return mDrawable != null && mDrawable.setState(stateSet);
    }

    @Override
    public int getIntrinsicWidth() {
        // -1 means no intrinsic size.
        return mDrawable != null ? mDrawable.getIntrinsicWidth() : -1;
    }

    @Override
    public int getIntrinsicHeight() {
        return mDrawable != null ? mDrawable.getIntrinsicHeight() : -1;
    }

    @Override
    public void setAlpha(int alpha) {
        if (mDrawable != null) {
            mDrawable.setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        // Routing through setColorTint keeps the stored tint and the applied filter the same.
        setColorTint(cf);
    }

    @Override
    public int getOpacity() {
        return mDrawable != null ? mDrawable.getOpacity() : PixelFormat.TRANSPARENT;
    }
}
