/*
 * Fetches the next page. It must end with loadMoreFinish on the container it is given.
 */
package in.srain.cube.views.loadmore;

public interface LoadMoreHandler {

    void onLoadMore(LoadMoreContainer loadMoreContainer);
}
