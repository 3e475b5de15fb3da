/*
 * Wraps one delivery of a stored return code and data to an ApiCallback as a Callable, so it can
 * be queued on an executor. The callback comes from SoftApiCallback.consumed(); a null holder or
 * null callback means nothing is called.
 */
package com.syvitia.im.core.task;

import com.syvitia.im.core.listener.ApiCallback;
import com.syvitia.im.core.module.recyler.SoftApiCallback;

import java.util.concurrent.Callable;

public class ApiCallable<T> implements Callable<Void> {
    private SoftApiCallback<T> mSoftApiCallback;
    private final int mRet;
    private final T mData;

    public ApiCallable(SoftApiCallback<T> softApiCallback, int ret, T data) {
        mSoftApiCallback = softApiCallback;
        mRet = ret;
        mData = data;
    }

    @Override
    public Void call() throws Exception {
        if (mSoftApiCallback != null) {
            ApiCallback<T> apiCallback = mSoftApiCallback.consumed();
            if (apiCallback != null) {
                call(apiCallback);
            }
        }
        return null;
    }

    /**
     * Subclasses can override this to deliver differently; the base version passes an empty
     * message.
     */
    protected void call(ApiCallback<T> apiCallback) throws Exception {
        apiCallback.onResult(mRet, "", mData);
    }

}
