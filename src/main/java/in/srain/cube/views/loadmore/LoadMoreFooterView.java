/*
 * Drives a list footer that shows one load-more state. It inflates a layout holding a status text
 * and a progress indicator. Each LoadMoreUIHandler callback then sets the footer's visibility, its
 * text and whether progress shows. The three text resource ids start at 0 and are only stored by
 * their setters, so they take effect at the next callback that uses them.
 */
package in.srain.cube.views.loadmore;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import in.srain.cube.views.ptr.R;

public class LoadMoreFooterView extends FrameLayout implements LoadMoreUIHandler {

    //加载中
    private int mLoadingTextResId;
    //点击加载更多
    private int mClickToLoadResId;
    //加载异常
    private int mLoadErrorResId;
    protected TextView mTextView;
    protected View mProgressView;

    public LoadMoreFooterView(Context context) {
        super(context);
        setupView();
    }

    public LoadMoreFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView();
    }

    public LoadMoreFooterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupView();
    }

    public void setLoadingText(int resId) {
        mLoadingTextResId = resId;
    }

    public void setClickToLoadText(int resId) {
        mClickToLoadResId = resId;
    }

    public void setLoadErrorText(int resId) {
        mLoadErrorResId = resId;
    }

    /**
     * The size is applied in raw pixels (COMPLEX_UNIT_PX), not scaled sp.
     */
    public void setTextSize(float sizeInPixel) {
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeInPixel);
    }

    public void setTextColor(int color) {
        mTextView.setTextColor(color);
    }

    /**
     * Every constructor calls this, so mTextView and mProgressView are assigned before any setter
     * or callback runs; an override must assign both.
     */
    protected void setupView() {
        final View footer = LayoutInflater.from(getContext()).inflate(R.layout.layout_default_ptr_load_more_footer, this);
        mTextView = (TextView) footer.findViewById(R.id.tv_ptr_load_more_state);
        mProgressView = footer.findViewById(R.id.pb_ptr_load_more_loading);
    }

    @Override
    public void onLoading(LoadMoreContainer container, String sProgress) {
        setVisibility(VISIBLE);

        // A null or empty progress string falls back to the loading text resource; a value such as
        // "45%" is shown as given.
        if (TextUtils.isEmpty(sProgress)) {
            setText(mLoadingTextResId);
        } else {
            setText(sProgress);
        }

        showProgress(true);
    }

    private void setText(String text) {
        mTextView.setText(text);
    }

    private void showProgress(boolean isShow) {
        mProgressView.setVisibility(isShow ? VISIBLE : GONE);
    }

    /**
     * An id of 0, the value when no setter was called, clears the text instead of looking up a
     * resource.
     */
    private void setText(int resId) {
        if (resId != 0) {
            final String text = getResources().getString(resId);
            setText(text);
        } else {
            setText(null);
        }
    }

    @Override
    public void onLoadFinish(LoadMoreContainer container, boolean empty, boolean hasMore, String description) {
        showProgress(false);
        // While more items remain the footer collapses, so the description only shows once no more
        // data is left.
        if (hasMore) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            setText(description);
        }
    }

    @Override
    public void onWaitToLoadMore(LoadMoreContainer container) {
        setVisibility(VISIBLE);
        setText(mClickToLoadResId);
        showProgress(false);
    }

    @Override
    public void onLoadError(LoadMoreContainer container, int errorCode, String errorMessage) {
        setVisibility(VISIBLE);
        setText(mLoadErrorResId);
        showProgress(false);
    }
}
