/*
 * The last-row check runs in onScroll. Whether a load may start depends on three flags that
 * loadMoreFinish updates: loading, list empty and has more. A load starts the UI handler's
 * onLoading before the load handler is called.
 */
package in.srain.cube.views.loadmore;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * LoadMoreContainer for a ListView: the footer view is added below the rows, and the next page is
 * asked for once the last row scrolls into view.
 */
public class LoadMoreListViewContainer implements LoadMoreContainer, AbsListView.OnScrollListener {

    private ListView mListView;
    private View mFooterView;
    private LoadMoreUIHandler mLoadMoreUIHandler;
    private LoadMoreHandler mLoadMoreHandler;

    /**
     * True from the moment a load starts until loadMoreFinish. It stops repeat scroll events from
     * asking for the same page again.
     */
    private boolean mIsLoading;
    /**
     * These start as empty and with no more pages, so nothing loads until the first loadMoreFinish
     * reports rows and more pages.
     */
    private boolean mListEmpty = true;
    private boolean mHasMore = false;

    public LoadMoreListViewContainer(ListView listView) {
        mListView = listView;
    }

    @Override
    public void setLoadMoreView(View view) {
        mFooterView = view;
    }

    @Override
    public void setLoadMoreUIHandler(LoadMoreUIHandler handler) {
        mLoadMoreUIHandler = handler;
    }

    /**
     * Must run after setLoadMoreView, because a footer set later is never added. Also replaces any
     * scroll listener the list had before.
     */
    @Override
    public void setupView() {
        if (mFooterView != null) {
            // Not selectable, so a tap on the footer never reaches the list's item click listener.
            mListView.addFooterView(mFooterView, null, false);
        }
        mListView.setOnScrollListener(this);
    }

    @Override
    public void setLoadMoreHandler(LoadMoreHandler handler) {
        mLoadMoreHandler = handler;
    }

    @Override
    public void loadMoreFinish(boolean emptyResult, boolean hasMore, String description) {
        // Clears the loading flag before the UI callback, so the next scroll can start a new load.
        mIsLoading = false;
        mListEmpty = emptyResult;
        mHasMore = hasMore;
        if (mLoadMoreUIHandler != null) {
            mLoadMoreUIHandler.onLoadFinish(this, emptyResult, hasMore, description);
        }
    }

    private void tryToPerformLoadMore() {
        // A load starts only when none is running, the list has rows, more pages exist and a
        // handler is set.
        if (mIsLoading || mListEmpty || !mHasMore || mLoadMoreHandler == null) {
            return;
        }
        // Set before the handler runs, because the handler may call loadMoreFinish in the same
        // call, which clears the flag again.
        mIsLoading = true;
        if (mLoadMoreUIHandler != null) {
            mLoadMoreUIHandler.onLoading(this, null);
        }
        mLoadMoreHandler.onLoadMore(this);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The footer counts as an item, so the end is reached when the last row or the footer shows.
        // A list without rows (cleared for a new first page) asks for nothing.
        int rows = totalItemCount - mListView.getHeaderViewsCount() - mListView.getFooterViewsCount();
        // Example: 20 rows, no header and one footer, so total = 21. With first = 10 and visible =
        // 10, 20 >= 20, so the last row is on screen and a load is tried.
        if (rows > 0 && firstVisibleItem + visibleItemCount >= totalItemCount - 1) {
            tryToPerformLoadMore();
        }
    }
}
