/*
 * Plain stand-in for the Umeng social SDK (sharing to, and signing in with, WeChat, QQ and Weibo;
 * not rebuilt, and none of those apps is here): sign-in with a platform. Clearing a stored
 * authorization completes (none is ever stored); fetching the platform's user info answers through
 * onError that no platform app is there.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;

public class UMShareAPI {
    private static final int ACTION_DELETE = 1;
    private static final int ACTION_GET_PROFILE = 2;
    private static final UMShareAPI instance = new UMShareAPI();

    private UMShareAPI() {
    }

    public static UMShareAPI get(Context context) {
        return instance;
    }

    /**
     * Both calls answer the listener before returning, while Umeng's answer later, once the
     * platform step ends.
     */
    public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onComplete(platform, ACTION_DELETE, new HashMap<String, String>());
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onError(platform, ACTION_GET_PROFILE,
                new IllegalStateException("no " + platform + " app is installed to sign in with"));
    }

    /** No platform app answers to the app's activities here. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
