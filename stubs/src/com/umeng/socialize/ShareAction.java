/*
 * Plain stand-in for the Umeng social SDK (sharing to, and signing in with, WeChat, QQ and Weibo;
 * not rebuilt, and none of those apps is here): a share; open() and share() answer through the
 * listener's onError that no platform app is there to share with.
 */
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareAction {
    private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
    private SHARE_MEDIA platform;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
    }

    /**
     * Text, title, url and picture are all dropped here, while Umeng's ShareAction keeps them as
     * the content to share.
     */
    public ShareAction withText(String text) {
        return this;
    }

    public ShareAction withTitle(String title) {
        return this;
    }

    public ShareAction withTargetUrl(String targetUrl) {
        return this;
    }

    public ShareAction withMedia(UMImage media) {
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        displayList = platforms;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    /** The share board: none of the listed platforms has its app here. */
    public void open() {
        fail(displayList.length > 0 ? displayList[0] : null);
    }

    public void share() {
        fail(platform);
    }

    private void fail(SHARE_MEDIA to) {
        if (listener != null) {
            listener.onError(to, new IllegalStateException("no " + to + " app is installed to share with"));
        }
    }
}
