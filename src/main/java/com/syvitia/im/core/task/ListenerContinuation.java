/*
 * Bolts continuation that hands a finished task's result to each listener in the set collection,
 * then runs a final hook. filter decides whether listeners are notified at all, and the subclass's
 * second type argument limits which listeners receive the result. Exceptions are swallowed, and
 * then returns null.
 */
package com.syvitia.im.core.task;

import bolts.Continuation;
import bolts.Task;

import com.syvitia.im.core.listener.BussJNIListener;

import java.util.Collection;

public abstract class ListenerContinuation<TTaskResult, T extends BussJNIListener> implements Continuation<TTaskResult, Void> {

    private Collection<T> mListeners;
    private boolean mLogTaskError;

    public void setListeners(Collection<T> listeners) {
        mListeners = listeners;
    }

    /**
     * Override this to skip listener notification for some tasks; finalCall still runs.
     */
    public boolean filter(Task<TTaskResult> task) {
        return true;
    }

    public void finalCall(Task<TTaskResult> task) {
    }

    /**
     * Returns this, so the call can be chained onto construction.
     */
    public ListenerContinuation<TTaskResult, T> logTaskError() {
        mLogTaskError = true;
        return this;
    }

    @Override
    public Void then(Task<TTaskResult> task) throws Exception {
        if (mLogTaskError && task.getError() != null) {
        }
        try {
            if (mListeners != null && filter(task)) {
                // Index 1 is the listener type, because TTaskResult comes first; for example,
                // ListenerContinuation<String, FooListener> filters on FooListener.
                Class listenerClass = CoreTask.getInterfaceType(this, 1);
                for (T listener : mListeners) {
                    if (listener != null
                            && (listenerClass == null || listenerClass.isInstance(listener))) {
                        try {
                            call(task.getResult(), listener);
                        } catch (Exception e) {
                        }
                    }
                }
            }
            // Runs even with no listeners set, and after a listener's exception.
            finalCall(task);
        } catch (Exception e) {
        }
        return null;
    }

    public abstract void call(TTaskResult result, T listener) throws Exception;

}
