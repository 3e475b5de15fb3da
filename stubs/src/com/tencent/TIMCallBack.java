/*
 * Part of the in-process IM service replacement (stands in for the Tencent IM SDK and its server).
 * Callback of a call that answers nothing but success or failure.
 */
package com.tencent;

public interface TIMCallBack {
    void onError(int code, String desc);

    void onSuccess();
}
