/*
 * Fixes AsyncCallable's Next type to Void, for background work that reports only a final result to
 * onResultUI.
 */
package com.syvitia.im.core.thread;

/**
 * 异步有返回值线程
 *
 */
public abstract class AsyncResultCallable<Object, Result> extends AsyncCallable<Object, Void, Result> {

    private static final String TAG = "AsyncResultCallable";

    public AsyncResultCallable() {
        super();
    }

    public AsyncResultCallable(Object param) {
        super(param);
    }
}
