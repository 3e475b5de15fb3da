/*
 * Provides a pull-to-refresh header whose title text and progress drawable follow the frame's
 * callbacks. The frame reports pull position through onUIPositionChange, which forwards it to an
 * optional slide listener, sets the drawable level from the offset and swaps the prompt text when
 * the pull crosses the refresh offset under touch. onUIRefreshBegin starts a shared progress
 * animation, onUIRefreshComplete shows a completion icon and text and notifies the listener, and
 * onUIReset restores the progress drawable. Text comes from the HeaderStyle given by
 * setHeaderStyle; with no style, every title is cleared.
 */
package com.store.screen.ui.widget.pullrefresh;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.store.screen.R;
import com.store.screen.utils.AnimationUtils;

import in.srain.cube.views.ptr.HeaderStyle;
import in.srain.cube.views.ptr.OnSlideListener;
import in.srain.cube.views.ptr.PtrClassicHeaderHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * 颜色变化的下拉刷新头。
 */
public class PtrColorfulHeader extends FrameLayout implements PtrClassicHeaderHandler {

    /**
     * Every other method assumes this is set, which happens in initViews during construction.
     */
    private TextView mTitleTextView;
    /**
     * Loaded once per header and reused both as the title's left icon and as the target of the
     * progress animation.
     */
    private Drawable mProgressDrawable;
    /**
     * Created lazily on the first refresh and reused by later refreshes.
     */
    private Animation mAnimation;

    private HeaderStyle mHeaderStyle;

    private OnSlideListener mOnSlideListener;

    public PtrColorfulHeader(Context context, int resId) {
        super(context);
        initViews(resId);
    }

    public PtrColorfulHeader(Context context) {
        super(context);
        initViews(0);
    }

    public PtrColorfulHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(0);
    }

    public PtrColorfulHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(0);
    }

    /**
     * Passing 0 selects the default layout; any other id is inflated in its place, and it must
     * contain the same title TextView id.
     */
    protected void initViews(int resId) {
        int layoutId = (resId == 0 ? R.layout.layout_colorful_ptr_header : resId);
        View header = LayoutInflater.from(getContext()).inflate(layoutId, this);
        if (header != null) {
            mTitleTextView = (TextView) header.findViewById(R.id.tv_ptr_header_title);
            mProgressDrawable = getResources().getDrawable(R.drawable.ic_colorful_progress);
        }

        resetView();
    }

    @Override
    public void setHeaderStyle(HeaderStyle headerStyle) {
        mHeaderStyle = headerStyle;

        if (mHeaderStyle != null) {
            // The style's size is already in pixels, so COMPLEX_UNIT_PX stops it from being scaled
            // a second time.
            mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mHeaderStyle.titleTextSize);
            mTitleTextView.setTextColor(mHeaderStyle.titleTextColor);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void setOnSlideListener(OnSlideListener onSlideListener) {
        mOnSlideListener = onSlideListener;
    }

    @Override
    public void setLastUpdateTimeKey(String key) {

    }

    @Override
    public void setLastUpdateTimeRelateObject(Object object) {

    }

    /**
     * Restores the progress drawable as the left icon, since onUIRefreshComplete swaps it for the
     * completion icon.
     */
    private void resetView() {
        if (mProgressDrawable != null) {
            mProgressDrawable.setLevel(0);
            mTitleTextView.setCompoundDrawablesWithIntrinsicBounds(mProgressDrawable,
                    null, null, null);
        }

        setAnimation(null);
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        resetView();
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        crossRotateLineFromBottomUnderTouch(frame);
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        mTitleTextView.setVisibility(View.VISIBLE);
        if (mAnimation == null) {
            mAnimation = AnimationUtils.getColorProgressAnimation(mProgressDrawable);
        }
        startAnimation(mAnimation);
        // An absent style gives 0, which setTitle turns into empty text.
        setTitle(mHeaderStyle == null ? 0 : mHeaderStyle.loadingTextResId);
    }

    /**
     * 0 is treated as "no text" rather than passed to setText(int), which needs a valid resource
     * id.
     */
    public void setTitle(int resId) {
        if (resId != 0) {
            mTitleTextView.setText(resId);
        } else {
            mTitleTextView.setText(null);
        }
    }

    public void setTitle(CharSequence title) {
        mTitleTextView.setText(title);
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        mTitleTextView.setVisibility(View.VISIBLE);
        mTitleTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_pull_refresh_complete, 0, 0, 0);
        setTitle(mHeaderStyle == null ? 0 : mHeaderStyle.completeResId);
        setAnimation(null);

        if (mOnSlideListener != null) {
            mOnSlideListener.onComplete();
        }
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        final int mOffsetToRefresh = frame.getOffsetToRefresh();
        final int currentPos = ptrIndicator.getCurrentPosY();
        final int lastPos = ptrIndicator.getLastPosY();

        if (mOnSlideListener != null) {
            mOnSlideListener.onSlide(isUnderTouch, currentPos, lastPos);
        }

        if (mProgressDrawable != null) {
                // The level is the negated position times 100, e.g. currentPos 30 gives -3000.
                mProgressDrawable.setLevel(-currentPos * 100);
        }

        // Crossing back up: with an offset of 120, lastPos 125 and currentPos 118 match here,
        // while equal positions on both sides match neither branch.
        if (currentPos < mOffsetToRefresh && lastPos >= mOffsetToRefresh) {
            // Prompts change only while the finger is down in the prepare state, not while the
            // header springs back on its own.
            if (isUnderTouch && status == PtrFrameLayout.PTR_STATUS_PREPARE) {
                crossRotateLineFromBottomUnderTouch(frame);
            }
        } else if (currentPos > mOffsetToRefresh && lastPos <= mOffsetToRefresh) {
            if (isUnderTouch && status == PtrFrameLayout.PTR_STATUS_PREPARE) {
                crossRotateLineFromTopUnderTouch(frame);
            }
        }
    }

    private void crossRotateLineFromTopUnderTouch(PtrFrameLayout frame) {
        // In pull-to-refresh mode the release prompt is shown on the upward path instead, so
        // nothing changes here.
        if (!frame.isPullToRefresh()) {
            mTitleTextView.setVisibility(View.VISIBLE);
            setTitle(mHeaderStyle == null ? 0 : mHeaderStyle.releaseId);
        }
    }

    /**
     * Also runs from onUIRefreshPrepare, so the first prompt of each pull is set here.
     */
    private void crossRotateLineFromBottomUnderTouch(PtrFrameLayout frame) {
        mTitleTextView.setVisibility(View.VISIBLE);
        if (frame.isPullToRefresh()) {
            setTitle(mHeaderStyle == null ? 0 : mHeaderStyle.releaseId);
        } else {
            setTitle(mHeaderStyle == null ? 0 : mHeaderStyle.pullId);
        }
    }
}
