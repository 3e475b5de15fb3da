/*
 * Defines a load-more footer that keeps the base footer behaviour but builds its content from the
 * app's colorful footer layout.
 */
package com.store.screen.ui.widget.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.store.screen.R;

import in.srain.cube.views.loadmore.LoadMoreFooterView;

public class PtrColorfulLoadMore extends LoadMoreFooterView {

    public PtrColorfulLoadMore(Context context) {
        super(context);
    }

    public PtrColorfulLoadMore(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PtrColorfulLoadMore(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void setupView() {
        // Inflates into this view, then points the inherited text and progress fields at the
        // layout's state text and loading indicator.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_colorful_ptr_footer, this);

        mTextView = (TextView) findViewById(R.id.tv_ptr_load_more_state);
        mProgressView = findViewById(R.id.pb_ptr_load_more_loading);
    }
}
