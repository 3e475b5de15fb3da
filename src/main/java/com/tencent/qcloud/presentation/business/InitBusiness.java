/*
 * Starts the IM SDK for the app and sets its log level, in that order.
 */
package com.tencent.qcloud.presentation.business;

import android.content.Context;

import com.tencent.TIMLogLevel;
import com.tencent.TIMManager;

/**
 * Starts the IM service.
 */
public class InitBusiness {

    private InitBusiness() {
    }

    /**
     * @param logLevel an ordinal of TIMLogLevel
     */
    public static void start(Context context, int logLevel) {
        TIMManager.getInstance().init(context);
        // logLevel indexes TIMLogLevel.values(), so it must run from 0 to one less than the number
        // of levels, or an ArrayIndexOutOfBoundsException is thrown.
        TIMManager.getInstance().setLogLevel(TIMLogLevel.values()[logLevel]);
    }
}
