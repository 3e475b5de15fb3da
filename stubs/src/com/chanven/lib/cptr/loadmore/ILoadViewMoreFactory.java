/*
 * Working replacement of the load-more footer interfaces of the chanven pull-to-refresh library
 * (not served): the footer view's styling setters that PullRefreshFactory calls.
 */
package com.chanven.lib.cptr.loadmore;

public interface ILoadViewMoreFactory {

    interface ILoadMoreView {
        void setTextColor(int color);

        void setTextSize(float size);

        void setLoadingTextResId(int resId);

        void setClickToLoadResId(int resId);

        void setLoadErrorResId(int resId);

        void setNoMoreTextResId(int resId);
    }
}
