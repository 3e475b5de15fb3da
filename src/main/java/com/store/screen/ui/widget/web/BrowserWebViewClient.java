/*
 * Reloads every http or https link the page follows in the same WebView, adding the "inapp:
 * android" header; links with any other scheme get the default handling.
 */
package com.store.screen.ui.widget.web;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps a page's links inside the WebView, and loads them with the same "inapp: android" header
 * as the first page, so every page knows it runs in the app.
 */
public class BrowserWebViewClient extends WebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            Map<String, String> extraHeaders = new HashMap<>();
            extraHeaders.put("inapp", "android");
            view.loadUrl(url, extraHeaders);
            // Returning true tells WebView the load is already under way, so it does not load the
            // url a second time without the header.
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }
}
