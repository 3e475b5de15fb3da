/*
 * Working replacement of ViewPagerIndicator's CirclePageIndicator (the served one lacks
 * setExtraSpacing): a row of dots, one a page of its ViewPager, the current one filled and the
 * others rings. It follows the pager's page changes and hands them on to the listener set with
 * setOnPageChangeListener.
 */
package com.viewpagerindicator;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {
    private static final int COLOR = 0xFFBBBBBB;

    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private float extraSpacing;
    private ViewPager pager;
    private ViewPager.OnPageChangeListener listener;
    private int current;

    private final DataSetObserver pagesChanged = new DataSetObserver() {
        @Override
        public void onChanged() {
            requestLayout();
            invalidate();
        }
    };

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Style attributes from XML are ignored: radius 3dp, one grey color and a 1dp ring stroke
        // are fixed, unlike the library's indicator, which reads radius, colors and stroke width
        // from attrs.
        float density = getResources().getDisplayMetrics().density;
        radius = 3 * density;
        fill.setColor(COLOR);
        ring.setColor(COLOR);
        ring.setStyle(Paint.Style.STROKE);
        ring.setStrokeWidth(density);
    }

    /** Space added between two dots, beyond the default of one radius. */
    public void setExtraSpacing(float extraSpacing) {
        this.extraSpacing = extraSpacing;
        requestLayout();
        invalidate();
    }

    public void setViewPager(ViewPager viewPager) {
        if (pager != null) {
            pager.removeOnPageChangeListener(this);
        }
        pager = viewPager;
        pager.addOnPageChangeListener(this);
        // A pager without an adapter is still taken and shows no dots, whereas the library's
        // setViewPager throws IllegalStateException for it.
        if (pager.getAdapter() != null) {
            pager.getAdapter().registerDataSetObserver(pagesChanged);
        }
        current = pager.getCurrentItem();
        requestLayout();
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    private int pageCount() {
        return pager == null || pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
    }

    private float step() {
        return 3 * radius + extraSpacing;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = pageCount();
        float width = count == 0 ? 0 : (count - 1) * step() + 2 * radius + ring.getStrokeWidth();
        float height = 2 * radius + ring.getStrokeWidth();
        setMeasuredDimension(
                resolveSize((int) Math.ceil(width) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize((int) Math.ceil(height) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = pageCount();
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - (count - 1) * step()) / 2;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(left + i * step(), cy, radius, i == current ? fill : ring);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    /**
     * Here the current dot changes only through this call and the filled dot stays put during a
     * swipe, while the library's indicator also tracks onPageScrolled offsets and slides the
     * filled dot with positionOffset.
     */
    @Override
    public void onPageSelected(int position) {
        current = position;
        invalidate();
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
