/*
 * Creates the single CoreModule lazily with double-checked locking; the volatile field lets other
 * threads see the fully built instance.
 */
package com.syvitia.im.core;

public class IMCoreApi {

    private static volatile IInterCore instance = null;

    public static final IInterCore getCoreInstance() {
        if (instance == null) {
            synchronized (IMCoreApi.class) {
                if (instance == null) {
                    instance = new CoreModule();
                }
            }
        }
        return instance;
    }
}
