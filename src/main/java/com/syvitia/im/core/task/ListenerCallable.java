/*
 * Makes one abstract call per listener in a collection, as a Callable for an executor. The
 * concrete subclass's first generic argument selects which listeners get the call. Null listeners
 * are skipped and every exception is swallowed, so call() returns null either way.
 */
package com.syvitia.im.core.task;

import com.syvitia.im.core.listener.BussJNIListener;

import java.util.Collection;
import java.util.concurrent.Callable;

public abstract class ListenerCallable<T extends BussJNIListener> implements Callable<Void> {

    private Collection<T> mListeners;

    /**
     * Must be set before call() runs; without it, call() does nothing.
     */
    public void setListeners(Collection<T> listeners) {
        mListeners = listeners;
    }

    @Override
    public Void call() {
        try {
            if (mListeners != null) {
                // The type resolves only when a subclass fixes T in its extends clause, such as an
                // anonymous class. Otherwise it is null, and every non-null listener is called.
                Class listenerClass = CoreTask.getInterfaceType(this, 0);
                // An exception from one listener is dropped; later listeners are still called.
                for (T listener : mListeners) {
                    if (listener != null
                            && (listenerClass == null || listenerClass.isInstance(listener))) {
                        try {
                            call(listener);
                        } catch (Exception e) {
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    public abstract void call(T listener) throws Exception;

}
