/*
 * Plain stand-in for the Umeng social SDK (sharing to, and signing in with, WeChat, QQ and Weibo;
 * not rebuilt, and none of those apps is here): the listener of a sign-in step.
 */
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public interface UMAuthListener {
    void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data);

    void onError(SHARE_MEDIA platform, int action, Throwable t);

    void onCancel(SHARE_MEDIA platform, int action);
}
