/*
 * Holds a lazily created single-thread executor for resending messages, plus the reflection helper
 * that the listener tasks use to find their listener type. After shutdownResendMessageExecutor,
 * the next get call builds a new executor.
 */
package com.syvitia.im.core.task;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CoreTask {
    private static volatile ExecutorService sResendMessageExecutor;

    public static Executor getResendMessageExecutor() {
        // Double-checked creation: the outer test avoids locking on the common path, and the inner
        // test stops two threads from each building an executor. A shut-down executor is replaced
        // as well.
        if (sResendMessageExecutor == null || sResendMessageExecutor.isShutdown()) {
            synchronized (CoreTask.class) {
                if (sResendMessageExecutor == null || sResendMessageExecutor.isShutdown()) {
                    sResendMessageExecutor = Executors.newSingleThreadExecutor();
                }
            }
        }
        return sResendMessageExecutor;
    }

    public static void shutdownResendMessageExecutor() {
        // Tasks already queued still run after shutdown(); clearing the field makes the next
        // getResendMessageExecutor call create a fresh executor.
        if (sResendMessageExecutor != null && !sResendMessageExecutor.isShutdown()) {
            synchronized (CoreTask.class) {
                sResendMessageExecutor.shutdown();
                sResendMessageExecutor = null;
            }
        }
    }

    /**
     * Returns the class of the generic type argument at index i of the object's superclass,
     * or null if it cannot be resolved.
     */
    public static Class getInterfaceType(Object object, int i) {
        try {
            Type type = object.getClass().getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                // Example: for class X extends Base<Foo, Bar>, i = 1 gives Bar. An out-of-range i
                // throws, and the catch turns that into null; a type argument that is itself
                // generic is not a Class, so it also gives null.
                Type typeArgument = ((ParameterizedType) type).getActualTypeArguments()[i];
                if (typeArgument instanceof Class) {
                    return (Class) typeArgument;
                }
            }
        } catch (Exception e) {
            // Empty
        }
        return null;
    }

}
