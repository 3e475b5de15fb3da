/*
 * Plain stand-in for the Umeng analytics SDK (an analytics service, not rebuilt): page and
 * session reports go nowhere.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    private MobclickAgent() {
    }

    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    /**
     * Umeng's version saves pending statistics before a kill; this one saves none.
     */
    public static void onKillProcess(Context context) {
    }
}
