/*
 * A single centered line of text that follows the refresh: pull, release, loading and complete.
 * Each state has a text resource id, which a HeaderStyle can override. Pull callbacks from
 * PtrFrameLayout switch the text, and an optional OnSlideListener gets every position change and
 * each completion.
 */
package in.srain.cube.views.ptr;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * PtrClassicFrameLayout's own header until a caller sets another: one line of text telling the
 * user to pull, to release, that the refresh runs and that it is done.
 */
public class PtrClassicHeader extends FrameLayout implements PtrClassicHeaderHandler {

    private TextView mTitleTextView;
    private OnSlideListener mOnSlideListener;

    /**
     * The header's own text ids. setHeaderStyle replaces only the ones its style sets to a nonzero
     * id.
     */
    private int mPullId = R.string.custom_listview_txt_pullfresh;
    private int mReleaseId = R.string.custom_listview_txt_upfresh;
    private int mLoadingId = R.string.custom_listview_txt_loadmore;
    private int mCompleteId = R.string.cube_ptr_refresh_complete;

    public PtrClassicHeader(Context context) {
        super(context);
        mTitleTextView = new TextView(context);
        mTitleTextView.setGravity(Gravity.CENTER);
        // 12dp of top and bottom padding in pixels. For example, density 2.0 gives 24px and
        // density 1.5 gives 18px.
        int padding = Math.round(12 * getResources().getDisplayMetrics().density);
        mTitleTextView.setPadding(0, padding, 0, padding);
        addView(mTitleTextView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mTitleTextView.setText(mPullId);
    }

    /**
     * The style's text ids replace the header's own where they are set.
     */
    @Override
    public void setHeaderStyle(HeaderStyle style) {
        if (style == null) {
            return;
        }
        // Size and color are applied as given, even when they are zero. Only the text ids fall
        // back to the current values.
        mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.titleTextSize);
        mTitleTextView.setTextColor(style.titleTextColor);
        // A zero id means the style leaves that state alone, so the current id stays. An earlier
        // style's ids therefore remain until a later style sets new nonzero ones.
        mPullId = style.pullId != 0 ? style.pullId : mPullId;
        mReleaseId = style.releaseId != 0 ? style.releaseId : mReleaseId;
        mLoadingId = style.loadingTextResId != 0 ? style.loadingTextResId : mLoadingId;
        mCompleteId = style.completeResId != 0 ? style.completeResId : mCompleteId;
    }

    @Override
    public void setOnSlideListener(OnSlideListener listener) {
        mOnSlideListener = listener;
    }

    @Override
    public void setLastUpdateTimeKey(String key) {
    }

    @Override
    public void setLastUpdateTimeRelateObject(Object object) {
    }

    /**
     * Reset and prepare both go back to the pull text, so a new pull never starts on "complete".
     */
    @Override
    public void onUIReset(PtrFrameLayout frame) {
        mTitleTextView.setText(mPullId);
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        mTitleTextView.setText(mPullId);
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        mTitleTextView.setText(mLoadingId);
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        // The text changes before the listener is told, so the listener sees the complete text
        // already shown.
        mTitleTextView.setText(mCompleteId);
        if (mOnSlideListener != null) {
            mOnSlideListener.onComplete();
        }
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        int offsetToRefresh = frame.getOffsetToRefresh();
        int currentPos = ptrIndicator.getCurrentPosY();
        int lastPos = ptrIndicator.getLastPosY();
        // The listener gets every position change, by hand or animated, before the text logic
        // runs.
        if (mOnSlideListener != null) {
            mOnSlideListener.onSlide(isUnderTouch, currentPos, lastPos);
        }
        // While pulled by hand, crossing the refresh offset switches between "pull" and "release".
        if (isUnderTouch && status == PtrFrameLayout.PTR_STATUS_PREPARE && !frame.isPullToRefresh()) {
            // Example with offset 100: going from last 110 to current 95 shows the pull text, and
            // going from 90 to 105 shows the release text. Landing exactly on 100 changes nothing
            // until the next move crosses it.
            if (currentPos < offsetToRefresh && lastPos >= offsetToRefresh) {
                mTitleTextView.setText(mPullId);
            } else if (currentPos > offsetToRefresh && lastPos <= offsetToRefresh) {
                mTitleTextView.setText(mReleaseId);
            }
        }
    }
}
