/*
 * Gives out the shared core typed as ICore, which leaves out the per-module reset.
 */
package com.syvitia.im.core;

public class IMCore {

    public static final ICore getInstance() {
        return IMCoreApi.getCoreInstance();
    }

}
