/*
 * Plain stand-in for the Umeng social SDK (sharing to, and signing in with, WeChat, QQ and Weibo;
 * not rebuilt, and none of those apps is here): the listener of a share.
 */
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

public interface UMShareListener {
    void onResult(SHARE_MEDIA platform);

    void onError(SHARE_MEDIA platform, Throwable t);

    void onCancel(SHARE_MEDIA platform);
}
