/*
 * Part of the in-process IM service replacement (stands in for the Tencent IM SDK and its server).
 * Listener of the friend changes of the user logged in on a client.
 */
package com.tencent;

import java.util.List;

public interface TIMFriendshipListener {
    void onAddFriends(List<String> identifiers);

    void onDelFriends(List<String> identifiers);

    void onFriendProfileUpdate(List<TIMUserProfile> profiles);

    void onAddFriendReqs(List<TIMFriendFutureItem> items);
}
