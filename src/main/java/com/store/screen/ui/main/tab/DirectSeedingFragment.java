/*
 * A web tab that loads the live page into the inherited web view and hides the shared title bar.
 */
package com.store.screen.ui.main.tab;

import android.view.View;

import com.store.screen.R;
import com.store.screen.ui.WebFragment;

public class DirectSeedingFragment extends WebFragment {
    @Override
    protected void initView(View view) {
        super.initView(view);
        // The title text is still set while the bar is hidden, so the bar shows the right label if
        // it is made visible again.
        mTitle.setVisibility(View.GONE);
        mTitle.setTitleText(getString(R.string.tab_directs));
    }

    @Override
    protected String getUrl() {
        return "http://portal.shop.example/live.html?inapp=android";
    }
}
