/*
 * Calls run in this order: set the view, the UI handler and the load handler, then call setupView
 * once. Each onLoadMore is then answered with loadMoreFinish, which updates the footer and decides
 * whether another page may be asked for.
 */
package in.srain.cube.views.loadmore;

import android.view.View;

/**
 * A list that asks its LoadMoreHandler for the next page when the user reaches its end, and shows
 * the state in a footer view driven through a LoadMoreUIHandler.
 */
public interface LoadMoreContainer {

    void setLoadMoreView(View view);

    void setLoadMoreUIHandler(LoadMoreUIHandler handler);

    /**
     * Adds the footer view to the list and starts watching the scroll position.
     */
    void setupView();

    void setLoadMoreHandler(LoadMoreHandler handler);

    /**
     * Ends a load. An empty list asks for no more pages, since its first page is loaded by the
     * caller; the description is shown in the footer when there is nothing more.
     */
    void loadMoreFinish(boolean emptyResult, boolean hasMore, String description);
}
