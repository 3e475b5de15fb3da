/*
 * Part of the in-process IM service replacement (stands in for the Tencent IM SDK and its server).
 * Listener of the messages that reach the user logged in on a client.
 */
package com.tencent;

import java.util.List;

public interface TIMMessageListener {
    boolean onNewMessages(List<TIMMessage> msgs);
}
