/*
 * Part of the in-process IM service replacement (stands in for the Tencent IM SDK and its server).
 * Listener of the notifications for messages that reached a user while logged out; they are
 * handed over at the user's next login.
 */
package com.tencent;

public interface TIMOfflinePushListener {
    void handleNotification(TIMOfflinePushNotification notification);
}
