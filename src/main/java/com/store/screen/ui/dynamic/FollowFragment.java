/*
 * Shows the follow pane as a WebFragment that loads ConstantUrl.FOLLOW_URL, hiding the layout's
 * fake_status_bar view before WebFragment's own view setup runs.
 */
package com.store.screen.ui.dynamic;

import android.view.View;

import com.store.screen.R;
import com.store.screen.ui.WebFragment;
import com.syvitia.im.core.constant.ConstantUrl;

/**
 * 关注动态: the web page of the dynamic tab's follow pane.
 */
public class FollowFragment extends WebFragment {

    @Override
    protected String getUrl() {
        return ConstantUrl.FOLLOW_URL;
    }

    @Override
    protected void initView(View view) {
        view.findViewById(R.id.fake_status_bar).setVisibility(View.GONE);
        super.initView(view);
    }
}
