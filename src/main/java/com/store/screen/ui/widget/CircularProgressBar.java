/*
 * Draws a full faint ring and, over it, a white arc whose sweep grows with mProgress out of 100.
 * setProgress stores the value and schedules a redraw, so it can be fed straight from a loading
 * callback.
 */
package com.store.screen.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top with the progress, 0..100.
 */
public class CircularProgressBar extends View {
    private static final int RING_COLOR = 0x55FFFFFF;
    private static final int PROGRESS_COLOR = Color.WHITE;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private int mProgress;

    public CircularProgressBar(Context context) {
        this(context, null);
    }

    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
    }

    public void setProgress(int progress) {
        mProgress = progress;
        // postInvalidate may be called from any thread, unlike invalidate.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is a tenth of the smaller side and at least 2 px: a 60 x 60 view gets 6 px.
        // The oval is inset by 3 px so that the whole stroke stays inside the bounds.
        float stroke = Math.max(2f, Math.min(getWidth(), getHeight()) / 10f);
        mPaint.setStrokeWidth(stroke);
        mOval.set(stroke / 2, stroke / 2, getWidth() - stroke / 2, getHeight() - stroke / 2);
        mPaint.setColor(RING_COLOR);
        canvas.drawOval(mOval, mPaint);
        mPaint.setColor(PROGRESS_COLOR);
        // An angle of -90 degrees is the top; progress 25 sweeps 360 * 25 / 100 = 90 degrees,
        // ending at the right side.
        canvas.drawArc(mOval, -90, 360f * mProgress / 100, false, mPaint);
    }
}
