/*
 * Hosts one BrowserWebView page whose address subclasses supply through getUrl, loading it once
 * when the view is first created. By default, links to other pages open in a new
 * BrowserWebActivity instead of in place, and a progress bar tracks loading. A JavaScript bridge
 * named appJs also receives resume and activity results. isFinish turns a back press into
 * web-history navigation until the start page is reached.
 */
package com.store.screen.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.syvitia.common.DeviceUtil;
import com.store.screen.R;
import com.store.screen.ui.browser.BrowserWebActivity;
import com.store.screen.ui.browser.LoadJavaScriptToAndroid;
import com.store.screen.ui.main.tab.DirectSeedingFragment;
import com.store.screen.ui.widget.web.BrowserWebView;
import com.store.screen.ui.widget.web.BrowserWebViewClient;
import com.tencent.qcloud.ui.TemplateTitle;

import java.util.HashMap;
import java.util.Map;

public abstract class WebFragment extends BaseFragment {

    protected BrowserWebView webView;

    private ProgressBar loadingbar;

    private View view;
    private LoadJavaScriptToAndroid toAndroid;
    protected TemplateTitle mTitle;

    protected FrameLayout mFrameHead;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached, so initView and the first page load run once per fragment
        // instance even if the view is requested again.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_web, null, false);
            initView(view);
        }
        return view;
    }

    protected void initView(View view) {
        mFrameHead  = (FrameLayout)view.findViewById(R.id.fl_head);
        mTitle = (TemplateTitle) view.findViewById(R.id.temp_title);
        webView = (BrowserWebView) view.findViewById(R.id.browser_webview);
        loadingbar = (ProgressBar) view.findViewById(R.id.browser_loadingBar);
        webView.setVideoFrame(mVideoFrame);
        webView.initSetting();
        webView.setWebViewClient(new BrowserWebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // A pending scroll fraction is applied once, 100 ms after load, as top +
                // (contentHeight - top) * fraction; for example, top 0, height 2000 and fraction
                // 0.25 scroll to 500.
                if (mHasToRestoreState && 0 < mProgressToRestore) {
                    mHasToRestoreState = false;
                    view.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            float webviewsize = webView.getContentHeight()
                                    - webView.getTop();
                            float positionInWV = webviewsize
                                    * mProgressToRestore;
                            int positionY = (int) (webView.getTop() + positionInWV);
                            webView.scrollTo(0,positionY);
                        }
                    }, 100);
                }
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Navigation is swallowed by returning true while the fragment is hidden or its
                // activity is gone.
                if (getSafeActivity() != null && isVisible()) {
                    // Any URL other than the start page opens in a new BrowserWebActivity when
                    // isJumpNewBrowser allows it. A link ending in a?id=3 becomes
                    // a?id=3&inapp=android, and one ending in a becomes a?inapp=android. getUrl
                    // must not return null here.
                    if (!getUrl().equals(url) && isJumpNewBrowser(url)) {
                        // append to an existing query string instead of starting a second one
                        String separator = url.contains("?") ? "&" : "?";
                        BrowserWebActivity.startBrowserWebActivity(WebFragment.this, "", url + separator + "inapp=android", true);
                        return true;
                    }
                    return super.shouldOverrideUrlLoading(view, url);
                }
                return true;
            }
        });
        webView.setWebViewOnLoadListener(new BrowserWebView.WebViewOnLoadListener() {
            @Override
            public void setLoadingBar(int bar) {
                // Progress below 100 updates and shows the bar; 100 hides it.
                if (bar < 100) {
                    loadingbar.setProgress(bar);
                    loadingbar.setVisibility(View.VISIBLE);
                } else {
                    loadingbar.setVisibility(View.GONE);
                }
            }

            @Override
            public void setTitle(String title) {

            }
        });

        addJavascriptInterface(webView);
        // The start page is loaded together with the inapp=android map from getParamsMap.
        webView.loadUrl(getUrl(), getParamsMap());
        webView.setFocusableInTouchMode(true);
        webView.requestFocus();
    }

    /**
     * Subclasses return false to let a given link load in this same view.
     */
    protected boolean isJumpNewBrowser(String url) {
        return true;
    }

    @NonNull
    private Map<String, String> getParamsMap() {
        Map<String, String> map = new HashMap<>();
        map.put("inapp", "android");
        return map;
    }

    protected void addJavascriptInterface(BrowserWebView webView) {
        // The bridge is installed only when DeviceUtil.hasJellyBeanMr1() is true; otherwise
        // toAndroid stays null, and the null checks in isFinish, onResume and onActivityResult
        // skip it.
        if (DeviceUtil.hasJellyBeanMr1()) {
            toAndroid = new LoadJavaScriptToAndroid(getSafeActivity(), webView);
            // Only a DirectSeedingFragment gives the bridge its title view; every other subclass
            // passes null, and both get a main-thread Handler.
            if(this instanceof DirectSeedingFragment){
                toAndroid.setViewTitle(mTitle,new Handler(Looper.getMainLooper()));
            }else{
                toAndroid.setViewTitle(null,new Handler(Looper.getMainLooper()));
            }
            webView.addJavascriptInterface(toAndroid, "appJs");
        }
    }

    @Override
    public boolean isFinish() {
        // With no page loaded, the host may finish. If the bridge's startBackurl handles the
        // press, the fragment stays. Otherwise it steps back in history unless the current page is
        // the start page, where finishing is allowed even if history remains.
        if (webView == null || webView.getUrl() == null) {
            return true;
        }
        if (toAndroid == null || !toAndroid.startBackurl()) {
            if (webView.canGoBack()) {
                if (!webView.getUrl().equals(getUrl())) {
                    webView.goBack();
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    @SuppressLint("NewApi")
    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }

    }

    @SuppressLint("NewApi")
    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
        // a WeChat-pay answer waiting for this page's callback
        if (toAndroid != null) {
            toAndroid.onResume();
        }
    }

    /**
     * Pending scroll fraction and its flag, checked in onPageFinished; restoration runs only while
     * the flag is set and the fraction is above zero.
     */
    private float mProgressToRestore;
    private boolean mHasToRestoreState;
    /**
     * Returns the scroll position as a fraction of the content height.
     * @param content
     */
    private float calculateProgression(WebView content) {
        float positionTopView = content.getTop();
        float contentHeight = content.getContentHeight();
        float currentScrollPosition = content.getScrollY();
        // Example: scrollY 600, top 100 and content height 2000 give (600 - 100) / 2000 = 0.25.
        return (currentScrollPosition - positionTopView)
                / contentHeight;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Requires the view to have been created, since webView is dereferenced directly.
        webView.onActivityResult(requestCode, resultCode, data);
        if(toAndroid!=null){
            toAndroid.onActivityResult(requestCode,resultCode,data);
        }
    }

    abstract protected String getUrl();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
