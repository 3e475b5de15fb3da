/*
 * Callbacks a presenter makes into a friend-request screen: a short summary of the newest request
 * with the unread count, or a whole list of requests.
 */
package com.tencent.qcloud.presentation.viewfeatures;

import com.tencent.TIMFriendFutureItem;

import java.util.List;

/**
 * A screen that shows friend requests.
 */
public interface FriendshipMessageView {

    /**
     * The newest request (null when there is none) and the count of unread incoming ones.
     */
    void onGetFriendshipLastMessage(TIMFriendFutureItem message, long unreadCount);

    void onGetFriendshipMessage(List<TIMFriendFutureItem> message);
}
