/*
 * Wires the app's pull-to-refresh look into frame layouts and load-more footers.
 * setupPtrFrameLayout replaces a frame's header with a PtrColorfulHeader, sets the refresh ratio
 * and applies a HeaderStyle built once and cached in a static field for all later frames. With a
 * footer requested, it also enables load-more and styles the frame's own load-more view.
 * getFootView applies the same text settings to a standalone footer and returns that same
 * instance.
 */
package com.store.screen.ui.widget.pullrefresh;

import android.content.Context;
import android.content.res.Resources;

import com.chanven.lib.cptr.loadmore.ILoadViewMoreFactory;
import com.syvitia.common.DisplayUtil;
import com.store.screen.R;

import in.srain.cube.views.loadmore.LoadMoreFooterView;
import in.srain.cube.views.ptr.HeaderStyle;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class PullRefreshFactory {
    /**
     * Holds the first style built; its drawables are shared by every frame that later gets this
     * style.
     */
    private static HeaderStyle sHeaderStyle = null;

    /**
     * Get a footer view set pre-defined styles.
     */
    public static LoadMoreFooterView getFootView(Context context) {
        PtrColorfulLoadMore ptrColorfulLoadMore = new PtrColorfulLoadMore(context);
        return getFootView(ptrColorfulLoadMore);
    }

    /**
     * Set pre-defined styles.
     */
    public static LoadMoreFooterView getFootView(LoadMoreFooterView footerView) {
        Resources resources = footerView.getContext().getResources();
        footerView.setTextColor(resources.getColor(R.color.color_pull_refresh_text));
        // 14sp is converted to pixels with the footer's own resources.
        footerView.setTextSize(DisplayUtil.sp2px(resources, 14));
        footerView.setLoadingText(R.string.custom_listview_txt_loadmore);
        footerView.setClickToLoadText(R.string.cube_views_load_more_click_to_load_more);
        footerView.setLoadErrorText(R.string.cube_views_load_more_error);
        return footerView;
    }

    /**
     * Set header and footer view using custom views, and set pre-defined styles
     */
    public static void setupPtrFrameLayout(PtrClassicFrameLayout mPtrFrame, boolean isHasFooter) {
        final Context context = mPtrFrame.getContext();
        // The header is installed before load-more is enabled, so both overloads give the same
        // header.
        setupPtrFrameLayout(mPtrFrame);

        if (isHasFooter) {
            // Load-more is enabled before the view is fetched, so getLoadMoreView returns the view
            // that will be used.
            mPtrFrame.setLoadMoreEnable(true);
            Resources resources = context.getResources();
            ILoadViewMoreFactory.ILoadMoreView footerView =
                    mPtrFrame.getLoadMoreView();
            footerView.setTextColor(resources.getColor(R.color.tip_text_A_color));
            footerView.setTextSize(DisplayUtil.sp2px(resources, 14));
            footerView.setLoadingTextResId(R.string.custom_listview_txt_loadmore);
            footerView.setClickToLoadResId(R.string.contacs_btn_showmore);
            footerView.setLoadErrorResId(R.string.cube_views_load_more_error);
            footerView.setNoMoreTextResId(R.string.custom_listview_txt_nomore);
        }
    }

    /**
     * Set header view using the default custom layout, and set pre-defined styles
     */
    public static void setupPtrFrameLayout(PtrClassicFrameLayout mPtrFrame) {
        // 0 makes PtrColorfulHeader fall back to its default layout.
        setupPtrFrameLayout(mPtrFrame, 0);
    }

    /**
     * Set header view using a custom layout, and set pre-defined styles
     */
    public static void setupPtrFrameLayout(PtrClassicFrameLayout mPtrFrame, int layoutResId) {
        // header
        final PtrColorfulHeader header = new PtrColorfulHeader(mPtrFrame.getContext(), layoutResId);
        // Drops the old header's UI callbacks so it stops receiving updates once the new header
        // replaces it.
        mPtrFrame.removePtrUIHandler(mPtrFrame.getHeader());

        // The same object acts as the header view and as its UI handler.
        mPtrFrame.setHeader(header, header);
        // A ratio of 1.0 sets the refresh threshold to the full header height.
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.0f);

        final Resources resources = mPtrFrame.getResources();
        HeaderStyle headerStyle = getHeaderStyle(resources);

        mPtrFrame.setHeaderStyle(headerStyle);
    }

    /**
     * Only the first call reads resources; later calls return the cached style regardless of the
     * Resources passed.
     */
    private static HeaderStyle getHeaderStyle(final Resources resources) {
        HeaderStyle headerStyle = sHeaderStyle;
        if (headerStyle == null) {
            headerStyle = new HeaderStyle();
            int textColor = resources.getColor(R.color.color_pull_refresh_text);
            headerStyle.rotateImage = resources.getDrawable(R.drawable.ic_post_down);

            headerStyle.progressImage = resources.getDrawable(R.drawable.ic_progress_circle);
            if (headerStyle.progressImage != null) {
                // Gives the progress drawable fixed 16dp bounds.
                int size = DisplayUtil.dp2px(16);
                headerStyle.progressImage.setBounds(0, 0, size, size);
            }

            headerStyle.titleTextColor = textColor;
            headerStyle.titleTextSize = DisplayUtil.sp2px(resources, 14);
            headerStyle.lastUpdateTextColor = textColor;

            // header views
            headerStyle.loadingTextResId = R.string.custom_listview_txt_loadmore;
            headerStyle.completeResId = R.string.cube_ptr_refresh_complete;

            // last update.
            headerStyle.lastUpdateId = R.string.custom_listview_txt_lastrefresh;
            headerStyle.hoursId = R.string.cube_ptr_hours_ago;
            headerStyle.minutesId = R.string.cube_ptr_minutes_ago;
            headerStyle.secondsId = R.string.cube_ptr_seconds_ago;

            // The header shows releaseId once the pull passes the offset and pullId above it.
            headerStyle.releaseId = R.string.custom_listview_txt_upfresh;
            headerStyle.pullId = R.string.custom_listview_txt_pullfresh;

        }

        if (sHeaderStyle == null) {
            sHeaderStyle = headerStyle;
        }
        return headerStyle;
    }

}
