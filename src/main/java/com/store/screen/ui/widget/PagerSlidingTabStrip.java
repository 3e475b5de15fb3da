/*
 * A horizontal strip that builds one tab per page of a ViewPager and keeps the two in step.
 * setViewPager registers the private PageListener and builds the tabs from the pager's current
 * adapter, so the adapter must be set first. While the pager scrolls, the listener records the
 * position and fraction, scrolls the strip to keep the current tab centred, and redraws. onDraw
 * then slides the indicator between tabs using those two fields. Every pager event is afterwards
 * forwarded to the listener given to setOnPageChangeListener.
 */
package com.store.screen.ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tabs for a ViewPager. Its only child is the LinearLayout of the tabs, one per page: the view a
 * ViewTabProvider adapter gives, or else a TextView with the page title, styled by the text
 * setters. The current tab is selected, with an indicator line under it and an underline across.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    public interface ViewTabProvider {
        View getTabView(int position);
    }

    private final LinearLayout tabsContainer;
    private final PageListener pageListener = new PageListener();
    private final Paint rectPaint = new Paint();
    private ViewPager pager;
    private ViewPager.OnPageChangeListener delegatePageListener;

    /**
     * The page the indicator starts from and the fraction of the way to the next page; both are
     * written by onPageScrolled and read by onDraw.
     */
    private int currentPosition = 0;
    private float currentPositionOffset = 0f;
    /**
     * True when the tabs are TextViews built here; the style updates rely on it before casting the
     * children.
     */
    private boolean textTabs;

    private int indicatorColor = 0xFF666666;
    private int underlineColor = 0x1A000000;
    private int indicatorHeight;
    private int underlineHeight;
    private int tabPadding;
    /**
     * Read only when tabs are added, so setShouldExpand must come before setViewPager to take
     * effect.
     */
    private boolean shouldExpand = false;
    private boolean textAllCaps = true;
    private int tabTextSize;
    private ColorStateList tabTextColor = ColorStateList.valueOf(0xFF666666);

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill viewport lets the tab row stretch to the strip's width when the tabs are narrower,
        // which expanded tabs need in order to share the space.
        setFillViewport(true);
        // A HorizontalScrollView skips onDraw by default, and the indicator and underline are
        // drawn there.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        indicatorHeight = dp(3);
        underlineHeight = dp(1);
        tabPadding = dp(12);
        tabTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
    }

    private int dp(int value) {
        // applyDimension gives a float and the cast drops the fraction: 3 dp at density 2.75 is
        // 8.25, stored as 8 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(pageListener);
        // Tabs are built once from the adapter's current pages, so the adapter must already hold
        // its pages when this runs.
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.delegatePageListener = listener;
    }

    private void notifyDataSetChanged() {
        // Rebuilding from nothing means a repeated call doesn't duplicate tabs.
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        // An adapter that implements ViewTabProvider supplies its own tab views; any other adapter
        // gets title tabs from getPageTitle.
        textTabs = !(adapter instanceof ViewTabProvider);
        for (int i = 0; i < adapter.getCount(); i++) {
            View tab;
            if (textTabs) {
                TextView text = new TextView(getContext());
                text.setText(adapter.getPageTitle(i));
                text.setGravity(Gravity.CENTER);
                text.setSingleLine();
                text.setPadding(tabPadding, 0, tabPadding, 0);
                tab = text;
            } else {
                tab = ((ViewTabProvider) adapter).getTabView(i);
            }
            addTab(i, tab);
        }
        updateTabStyles();
        // Starting from the pager's current item makes the indicator and selected state right
        // before any scroll event arrives.
        currentPosition = pager.getCurrentItem();
        updateSelection(currentPosition);
    }

    private void addTab(final int position, View tab) {
        tab.setFocusable(true);
        // position is captured per tab, so a tap moves the pager to that tab's page, and the new
        // selection comes back through PageListener.
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(position);
            }
        });
        // Expanded tabs get width 0 and weight 1 so they share the row equally; otherwise each tab
        // is as wide as its content.
        LinearLayout.LayoutParams params = shouldExpand
                ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
                : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        tabsContainer.addView(tab, position, params);
    }

    /**
     * Text size, colour and caps apply to the title tabs; a provider's views keep their own style.
     */
    private void updateTabStyles() {
        if (!textTabs) {
            return;
        }
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            // The cast holds because textTabs is true only when every child was built here as a
            // TextView.
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            // The size is in pixels as stored; the default is 14 sp, already converted in the
            // constructor.
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
            tab.setTextColor(tabTextColor);
            tab.setAllCaps(textAllCaps);
        }
    }

    private void updateSelection(int position) {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            // The selected state lets a ColorStateList from setTextColorResource colour the
            // current title differently.
            tabsContainer.getChildAt(i).setSelected(i == position);
        }
    }

    private void scrollToChild(int position, int offset) {
        View tab = tabsContainer.getChildAt(position);
        if (tab != null) {
            // Centres the tab, moved on by offset: with a strip width of 400, a tab at left 500
            // with width 100 and offset 0 gives 500 - 150 = 350, placing the tab at 150 to 250 on
            // screen. HorizontalScrollView clamps the value to its scroll range.
            scrollTo(tab.getLeft() + offset - (getWidth() - tab.getWidth()) / 2, 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int tabCount = tabsContainer.getChildCount();
        // Nothing is drawn in the layout editor or when there are no tabs, where currentTab would
        // be null.
        if (isInEditMode() || tabCount == 0) {
            return;
        }
        // onDraw runs in content coordinates, so the tab edges are used as they are whatever the
        // scroll position.
        final int height = getHeight();

        View currentTab = tabsContainer.getChildAt(currentPosition);
        float lineLeft = currentTab.getLeft();
        float lineRight = currentTab.getRight();
        // while scrolling, the line slides between the current and the next tab
        if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
            View nextTab = tabsContainer.getChildAt(currentPosition + 1);
            // A linear blend: with the current tab at 0 to 100, the next tab at 100 to 240 and an
            // offset of 0.25, the line runs from 25 to 135.
            lineLeft = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * lineLeft;
            lineRight = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * lineRight;
        }
        rectPaint.setColor(indicatorColor);
        canvas.drawRect(lineLeft, height - indicatorHeight, lineRight, height, rectPaint);

        // The underline spans the whole tab row and is drawn after the indicator, so it covers the
        // indicator's bottom underlineHeight pixels.
        rectPaint.setColor(underlineColor);
        canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, rectPaint);
    }

    private class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            currentPosition = position;
            currentPositionOffset = positionOffset;
            View tab = tabsContainer.getChildAt(position);
            if (tab != null) {
                // Scrolling by the same fraction of the tab's width keeps the strip moving with
                // the finger instead of jumping when the page changes.
                scrollToChild(position, (int) (positionOffset * tab.getWidth()));
            }
            invalidate();
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                // Once the pager settles, the strip snaps so that the current page's tab is
                // exactly centred.
                scrollToChild(pager.getCurrentItem(), 0);
            }
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Only the selected state changes here; the indicator's position comes from
            // onPageScrolled.
            updateSelection(position);
            if (delegatePageListener != null) {
                delegatePageListener.onPageSelected(position);
            }
        }
    }

    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
        invalidate();
    }

    public int getIndicatorColor() {
        return indicatorColor;
    }

    /**
     * The height is in pixels, and the strip redraws at once.
     */
    public void setIndicatorHeight(int indicatorLineHeightPx) {
        this.indicatorHeight = indicatorLineHeightPx;
        invalidate();
    }

    public void setUnderlineHeight(int underlineHeightPx) {
        this.underlineHeight = underlineHeightPx;
        invalidate();
    }

    public void setShouldExpand(boolean shouldExpand) {
        // Doesn't rebuild existing tabs; see shouldExpand.
        this.shouldExpand = shouldExpand;
    }

    public void setAllCaps(boolean textAllCaps) {
        // Text settings restyle the existing title tabs at once and are ignored for provider tabs.
        this.textAllCaps = textAllCaps;
        updateTabStyles();
    }

    public void setTextSize(int textSizePx) {
        this.tabTextSize = textSizePx;
        updateTabStyles();
    }

    public void setTextColorResource(int resId) {
        // Loaded as a ColorStateList, so the selected-state colours follow updateSelection.
        this.tabTextColor = getResources().getColorStateList(resId);
        updateTabStyles();
    }
}
