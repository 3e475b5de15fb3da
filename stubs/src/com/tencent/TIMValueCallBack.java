/*
 * Part of the in-process IM service replacement (stands in for the Tencent IM SDK and its server).
 * Callback of a call that answers a value.
 */
package com.tencent;

public interface TIMValueCallBack<T> {
    void onError(int code, String desc);

    void onSuccess(T data);
}
