/*
 * Plain stand-in for the Umeng social SDK (sharing to, and signing in with, WeChat, QQ and Weibo;
 * not rebuilt, and none of those apps is here): the platforms the app names.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, SINA
}
