/*
 * Shows a fixed shop page inside the shared web fragment, hides that fragment's fake status bar,
 * and sends every link whose URL lacks an index.php query to an outside browser.
 */
package com.store.screen.ui.contact;

import android.view.View;

import com.store.screen.R;
import com.store.screen.ui.WebFragment;

public class BusinessFragment extends WebFragment{

    @Override
    protected boolean isJumpNewBrowser(String url) {
        //除 index.php 页面外，均在新浏览器中打开
        if (!url.contains("index.php?")) {
            return true;
        }
        return false;
    }

    @Override
    protected String getUrl() {

        return "http://shop.example/corps.html?inapp=android";

    }

    @Override
    protected void initView(View view) {
        view.findViewById(R.id.fake_status_bar).setVisibility(View.GONE);
        super.initView(view);
    }
}
