/*
 * Plain stand-in for the Alipay SDK (billing, not rebuilt): every payment answers unpaid, as
 * "resultStatus={4000};memo={...};result={}" (4000: the order was not paid). Only a test's own call
 * to setAnswer may set another answer.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static final String UNPAID = "resultStatus={4000};memo={no Alipay app or cashier is here};result={}";
    private static volatile String answer;

    public PayTask(Activity activity) {
    }

    /** For tests only: the answer of the next payments; null restores unpaid. */
    public static void setAnswer(String result) {
        answer = result;
    }

    /**
     * Both arguments are ignored and the answer comes at once, whereas Alipay's pay blocks while
     * its cashier runs.
     */
    public String pay(String orderInfo, boolean showLoading) {
        String result = answer;
        return result == null ? UNPAID : result;
    }
}
