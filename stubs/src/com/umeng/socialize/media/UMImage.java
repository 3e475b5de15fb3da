/*
 * Plain stand-in for the Umeng social SDK (sharing to, and signing in with, WeChat, QQ and Weibo;
 * not rebuilt, and none of those apps is here): a picture to share, by url.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    /**
     * The url is dropped, whereas Umeng's UMImage keeps it to load the picture.
     */
    public UMImage(Context context, String url) {
    }
}
