/*
 * Member web tab that shows the title bar with the "me" title. On resume it reloads the page when
 * LoginMng's isRefreshMe flag is set, then clears the flag so each request causes only one reload.
 */
package com.store.screen.ui.main.tab;

import android.content.Intent;
import android.view.View;

import com.store.screen.R;
import com.store.screen.ui.WebFragment;
import com.store.screen.ui.account.LoginMng;

public class SettingFragment2 extends WebFragment {
    @Override
    protected String getUrl() {
        return "http://portal.shop.example/member.html?inapp=android";
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        mTitle.setVisibility(View.VISIBLE);
        mTitle.setTitleText(getString(R.string.tab_me));
    }

    @Override
    public void onResume() {
        super.onResume();
        // If webView is still null the flag stays set, so the reload happens on a later resume
        // instead.
        if(webView!=null && LoginMng.getInstance().isRefreshMe){
            webView.reload();
            LoginMng.getInstance().isRefreshMe=false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only passes the result on to the superclass.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
