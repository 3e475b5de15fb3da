/*
 * Part of the in-process IM service replacement (stands in for the Tencent IM SDK and its server).
 * Listener of the login state. The in-process service never forces a user offline and never
 * expires a signature, so it never calls it.
 */
package com.tencent;

public interface TIMUserStatusListener {
    void onForceOffline();

    void onUserSigExpired();
}
