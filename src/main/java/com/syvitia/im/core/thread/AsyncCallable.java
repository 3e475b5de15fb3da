/*
 * Base for background work whose result goes to the UI thread. call() runs runBackground on
 * whichever thread invokes it, then posts onResultUI through Bolts' UI_THREAD_EXECUTOR unless
 * ThreadManager has been stopped. next lets background code post intermediate values to onNext on
 * the same executor.
 */
package com.syvitia.im.core.thread;

import bolts.Task;

import java.util.concurrent.Callable;

/**
 * 异步线程
 *
 */
public abstract class AsyncCallable<PARAM, Next, Result> implements Callable<Boolean> {

    public PARAM param;

    public AsyncCallable() {
    }

    public AsyncCallable(PARAM param) {
        this.param = param;
    }

    /**
     * 后台运行方法
     */
    protected abstract Result runBackground(PARAM p);

    /**
     * 用于线程之间传递消息，在主线程中执行
     */
    protected void onNext(Next value) {
    }

    /**
     * May be called from runBackground any number of times; each value is posted separately, and
     * posting is not blocked after shutdown.
     */
    protected void next(final Next value) {
        postCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                onNext(value);
                return null;
            }
        });
    }

    /**
     * 后台运行结束返回方法
     */
    protected void onResultUI(Result result) {
    }

    @Override
    public Boolean call() {
        // An exception from runBackground propagates out of call, and nothing is posted.
        Result result = runBackground(param);
        postTask(result);
        return true;
    }

    private void postTask(final Result result) {
        // After ThreadManager.stop the result is dropped, so onResultUI is never called.
        if (!ThreadManager.isShutdown) {
            postCallable(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    onResultUI(result);
                    return null;
                }
            });
        }
    }

    private static void postCallable(Callable<Void> callable) {
        Task.call(callable, Task.UI_THREAD_EXECUTOR).getError();
    }


}
