/*
 * Wraps a WebView so a host screen can configure it once and then pass it lifecycle events.
 * initSetting turns on scripts and DOM storage and installs an inner chrome client. That client
 * forwards progress and title to the listener, swaps the page for the video frame during
 * full-screen playback, and keeps the page's pending file-chooser callback. The host must forward
 * onActivityResult here so that callback gets the chosen files, and forward the instance-state
 * calls so the history survives recreation. The client reads the listener and the frame at each
 * callback, so they may be set before or after initSetting.
 */
package com.store.screen.ui.widget.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

/**
 * The app's WebView: page settings, a chrome client that reports progress and title to a
 * WebViewOnLoadListener, full-screen video in a frame given by the host, and the page's file
 * chooser, whose result comes back through onActivityResult.
 */
public class BrowserWebView extends WebView {

    /**
     * Request code of the file chooser started for a page's file input.
     */
    private static final int REQUEST_FILE_CHOOSER = 1100;

    /**
     * Read on each progress and title callback; while it is null those updates are dropped.
     */
    private WebViewOnLoadListener mOnLoadListener;
    private FrameLayout mVideoFrame;
    /**
     * Non-null exactly while a full-screen view is shown, which also makes a second request get
     * refused.
     */
    private View mCustomView;
    private WebChromeClient.CustomViewCallback mCustomViewCallback;
    /**
     * At most one page callback waits here, and it is cleared once answered so it is never called
     * twice.
     */
    private ValueCallback<Uri[]> mFilePathCallback;

    public BrowserWebView(Context context) {
        super(context);
    }

    public BrowserWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The frame that shows a page's video in full screen; null keeps videos inline.
     */
    public void setVideoFrame(FrameLayout videoFrame) {
        mVideoFrame = videoFrame;
    }

    public void setWebViewOnLoadListener(WebViewOnLoadListener listener) {
        mOnLoadListener = listener;
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void initSetting() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Together with overview mode, this lays the page out at its declared viewport width and
        // zooms out to fit the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // Without this client, no progress, title, full-screen video or file input reaches the
        // host.
        setWebChromeClient(new BrowserChromeClient());
    }

    /**
     * Goes one page back in the history; false when there is no page to go back to.
     */
    public boolean goback() {
        if (canGoBack()) {
            goBack();
            return true;
        }
        return false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_FILE_CHOOSER && mFilePathCallback != null) {
            // Gets null when the user cancelled, which the page takes as no file chosen.
            mFilePathCallback.onReceiveValue(chosenFiles(resultCode, data));
            // Cleared so that a later result with the same request code is ignored.
            mFilePathCallback = null;
        }
    }

    /**
     * The files the chooser answered with: each item of its clip data, or its data; null when
     * nothing was chosen.
     */
    private static Uri[] chosenFiles(int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null) {
            return null;
        }
        ClipData clip = data.getClipData();
        if (clip != null) {
            // For example, three files picked in a multi-select chooser give an array of three, in
            // clip order.
            Uri[] files = new Uri[clip.getItemCount()];
            for (int i = 0; i < files.length; i++) {
                files[i] = clip.getItemAt(i).getUri();
            }
            return files;
        }
        // A single pick comes back as the intent's data, so one photo gives an array of one.
        return data.getData() == null ? null : new Uri[]{data.getData()};
    }

    public void onSaveInstanceState(Bundle outState) {
        // Writes the back/forward list into the bundle; the host calls this from its own
        // onSaveInstanceState.
        saveState(outState);
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        restoreState(savedInstanceState);
    }

    public interface WebViewOnLoadListener {
        /**
         * @param progress 0..100
         */
        void setLoadingBar(int progress);

        void setTitle(String title);
    }

    private class BrowserChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (mOnLoadListener != null) {
                mOnLoadListener.setLoadingBar(newProgress);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (mOnLoadListener != null) {
                mOnLoadListener.setTitle(title);
            }
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // With no frame there is nowhere to show the view, and a second request is refused
            // while one is on screen; either way the page is told the view is hidden, so it leaves
            // full screen.
            if (mVideoFrame == null || mCustomView != null) {
                callback.onCustomViewHidden();
                return;
            }
            mCustomView = view;
            mCustomViewCallback = callback;
            mVideoFrame.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            mVideoFrame.setVisibility(View.VISIBLE);
            // The page is hidden, not removed, so it keeps its state and returns as it was.
            BrowserWebView.this.setVisibility(View.GONE);
        }

        @Override
        public void onHideCustomView() {
            // Also called when nothing was shown or the request was refused, so it returns early
            // in that case.
            if (mCustomView == null) {
                return;
            }
            mVideoFrame.removeView(mCustomView);
            mVideoFrame.setVisibility(View.GONE);
            BrowserWebView.this.setVisibility(View.VISIBLE);
            mCustomView = null;
            // The page is told it left full screen only after the views are back in place.
            mCustomViewCallback.onCustomViewHidden();
            mCustomViewCallback = null;
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            // startActivityForResult needs an Activity; returning false tells WebView that this
            // request was not handled.
            if (!(getContext() instanceof Activity)) {
                return false;
            }
            // Only one chooser at a time: an earlier one still waiting gets no files.
            if (mFilePathCallback != null) {
                mFilePathCallback.onReceiveValue(null);
            }
            mFilePathCallback = filePathCallback;
            try {
                ((Activity) getContext()).startActivityForResult(fileChooserParams.createIntent(), REQUEST_FILE_CHOOSER);
            } catch (ActivityNotFoundException e) {
                // Dropped unanswered, because returning false hands the request back to WebView.
                mFilePathCallback = null;
                return false;
            }
            return true;
        }
    }
}
