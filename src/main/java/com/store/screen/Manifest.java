/*
 * Groups this app's custom permission name strings as constants in a nested permission class.
 */
package com.store.screen;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.store.screen.permission.C2D_MESSAGE";
        public static final String MIPUSH_RECEIVE = "com.store.screen.permission.MIPUSH_RECEIVE";
    }
}
