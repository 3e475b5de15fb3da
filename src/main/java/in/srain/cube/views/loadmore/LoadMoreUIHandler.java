/*
 * This package's list container calls onLoading with a null progress text when a load starts, and
 * calls onLoadFinish from loadMoreFinish.
 */
package in.srain.cube.views.loadmore;

/**
 * The footer's side of a LoadMoreContainer: one call per load-more state.
 */
public interface LoadMoreUIHandler {

    void onLoading(LoadMoreContainer container, String sProgress);

    void onLoadFinish(LoadMoreContainer container, boolean empty, boolean hasMore, String description);

    void onWaitToLoadMore(LoadMoreContainer container);

    void onLoadError(LoadMoreContainer container, int errorCode, String errorMessage);
}
