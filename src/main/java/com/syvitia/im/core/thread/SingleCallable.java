/*
 * Runs runBackground with the stored parameter on the invoking thread, then posts onResultUI to
 * Bolts' UI_THREAD_EXECUTOR together with the JNI listeners taken from the given BaseBuss. The
 * listener collection is read after the background work finishes, not at construction.
 */
package com.syvitia.im.core.thread;

import bolts.Task;

import com.syvitia.im.core.listener.BussJNIListener;
import com.syvitia.im.core.module.BaseBuss;

import java.util.Collection;
import java.util.concurrent.Callable;

/**
 * 有返回值
 *
 */
public abstract class SingleCallable<Object, Result> implements Callable<Boolean> {

    private static final String TAG = "SingleCallable";

    public Object mParam;

    private BaseBuss baseBuss;

    /**
     * baseBuss must be non-null, because call() dereferences it.
     */
    public SingleCallable(BaseBuss baseBuss) {
        this.baseBuss = baseBuss;
    }

    public SingleCallable(BaseBuss baseBuss, Object param) {
        this.baseBuss = baseBuss;
        this.mParam = param;
    }

    /**
     * 后台运行方法
     */
    protected abstract Result runBackground(Object object);

    /**
     * 后台运行结束返回方法
     */
    protected void onResultUI(Result result, Collection<BussJNIListener> jniListenerList) {
    }

    @Override
    public Boolean call() {
        Result result = runBackground(mParam);
        Collection<BussJNIListener> jniBussList = baseBuss.getAllJNIListener();
        postTask(result, jniBussList);
        return true;
    }

    private void postTask(final Result result, final Collection<BussJNIListener> jniListenerList) {
        // Unlike AsyncCallable, this ignores ThreadManager.isShutdown, so the UI callback is
        // queued even after stop.
        Task.call(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                onResultUI(result, jniListenerList);
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

}
