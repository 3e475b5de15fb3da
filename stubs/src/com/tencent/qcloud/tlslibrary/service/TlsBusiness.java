/*
 * Plain stand-in for the IM login library's sign-in service, which is not rebuilt: the app signs
 * in with its own server's token, which the IM replacement (TIMManager.login) takes as the user
 * signature, so there is nothing to set up here.
 */
package com.tencent.qcloud.tlslibrary.service;

import android.content.Context;

public class TlsBusiness {
    private TlsBusiness() {
    }

    public static void init(Context context) {
    }
}
