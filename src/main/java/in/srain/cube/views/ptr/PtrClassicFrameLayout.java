/*
 * A pull-to-refresh layout whose header view and pull handler can be swapped. Every constructor
 * calls initViews after super, so a PtrClassicHeader is in place from the start. mPtrClassicHeader
 * always tracks the most recently set handler, and the style and update-time setters go to it. The
 * load-more calls are kept only so that callers have them.
 */
package in.srain.cube.views.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.chanven.lib.cptr.loadmore.ILoadViewMoreFactory;

/**
 * PtrFrameLayout with a header that can be swapped and styled. It starts with a PtrClassicHeader;
 * setHeader puts another view in its place.
 */
public class PtrClassicFrameLayout extends PtrFrameLayout {

    /**
     * Never null after construction, because initViews fills it. getHeader returns whichever
     * handler was set last.
     */
    private PtrClassicHeaderHandler mPtrClassicHeader;

    public PtrClassicFrameLayout(Context context) {
        super(context);
        initViews();
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        PtrClassicHeader header = new PtrClassicHeader(getContext());
        // One object serves as both the view and the pull handler.
        setHeader(header, header);
    }

    public PtrClassicHeaderHandler getHeader() {
        return mPtrClassicHeader;
    }

    /**
     * The view replaces the current header view and the handler starts receiving the pull
     * callbacks. The old handler keeps receiving them until the caller removes it.
     */
    public void setHeader(View view, PtrClassicHeaderHandler header) {
        // The view is swapped first, then the handler is added, and only then is it recorded as
        // the target of setHeaderStyle.
        setHeaderView(view);
        addPtrUIHandler(header);
        mPtrClassicHeader = header;
    }

    public void setHeaderStyle(HeaderStyle headerStyle) {
        // Only the latest handler gets the style. An earlier handler that was not removed keeps
        // its own.
        mPtrClassicHeader.setHeaderStyle(headerStyle);
    }

    public void setLastUpdateTimeRelateObject(Object object) {
        mPtrClassicHeader.setLastUpdateTimeRelateObject(object);
    }

    /**
     * This frame adds no load-more footer of its own (its content loads more itself, as
     * LoadMoreListViewContainer does): there is none to enable, and none to style (null).
     */
    public void setLoadMoreEnable(boolean loadMoreEnable) {
    }

    public ILoadViewMoreFactory.ILoadMoreView getLoadMoreView() {
        return null;
    }
}
