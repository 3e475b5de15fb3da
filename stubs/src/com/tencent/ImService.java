/*
 * Part of the in-process IM service replacement (stands in for the Tencent IM SDK and its server).
 * The service itself: the users, their conversations, friends, friend requests and blacklists, in
 * memory and shared by every TIMManager client of the process, so that what one user does reaches
 * the others. Calls and callbacks run on the caller's thread (the app calls from its main thread).
 */
package com.tencent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class ImService {
    static final int ERR_NOT_LOGGED_IN = 6014;
    static final int ERR_INVALID = 6017;
    static final int ERR_NOT_FRIEND = 31704;
    static final int ERR_IN_BLACKLIST = 20007;

    /** A user of the service. */
    static final class User {
        final String id;
        String nickName = "";
        String faceUrl = "";
        /** Logged in once or named in a friend request: found by a profile search. */
        boolean known;
        final Map<String, TIMConversation> conversations = new LinkedHashMap<>();
        /** Friend id to the remark this user gave the friend. */
        final Map<String, String> friends = new LinkedHashMap<>();
        final List<String> blackList = new ArrayList<>();
        final List<TIMFriendFutureItem> futures = new ArrayList<>();
        /** Conversations that got messages while the user was logged out nowhere. */
        final Set<TIMConversation> offline = new LinkedHashSet<>();

        User(String id) {
            this.id = id;
        }

        TIMConversation conversation(TIMConversationType type, String peer) {
            TIMConversation c = conversations.get(key(type, peer));
            if (c == null) {
                c = new TIMConversation(this, type, peer);
                conversations.put(key(type, peer), c);
            }
            return c;
        }

        static String key(TIMConversationType type, String peer) {
            return type + "/" + peer;
        }

        TIMFriendFutureItem future(String identifier, TIMFriendFutureItemType type) {
            for (TIMFriendFutureItem item : futures) {
                if (item.getIdentifier().equals(identifier) && item.getType() == type) {
                    return item;
                }
            }
            return null;
        }
    }

    /**
     * Kept only in memory for the process's lifetime; nothing here removes a user or a client, so
     * state carries over between clients and logins.
     */
    private static final Map<String, User> users = new HashMap<>();
    private static final List<TIMManager> clients = new ArrayList<>();
    private static long lastId;

    private ImService() {
    }

    static User user(String id) {
        User u = users.get(id);
        if (u == null) {
            u = new User(id);
            users.put(id, u);
        }
        return u;
    }

    static boolean isKnown(String id) {
        User u = users.get(id);
        return u != null && u.known;
    }

    static void addClient(TIMManager client) {
        clients.add(client);
    }

    /** The clients on which the user is logged in. */
    static List<TIMManager> clientsOf(String id) {
        List<TIMManager> list = new ArrayList<>();
        for (TIMManager c : clients) {
            if (id.equals(c.loginUser)) {
                list.add(c);
            }
        }
        return list;
    }

    static List<TIMFriendshipListener> friendshipListeners(String id) {
        List<TIMFriendshipListener> list = new ArrayList<>();
        for (TIMManager c : clientsOf(id)) {
            if (c.friendshipListener != null) {
                list.add(c.friendshipListener);
            }
        }
        return list;
    }

    static String newId() {
        return String.valueOf(++lastId);
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** The profile of user id as the viewer sees it: with the viewer's remark for id. */
    static TIMUserProfile profile(User viewer, String id) {
        User u = user(id);
        String remark = viewer == null ? null : viewer.friends.get(id);
        return new TIMUserProfile(id, u.nickName, u.faceUrl, remark == null ? "" : remark);
    }

    static void ok(TIMCallBack cb) {
        if (cb != null) {
            cb.onSuccess();
        }
    }

    static void fail(TIMCallBack cb, int code, String desc) {
        if (cb != null) {
            cb.onError(code, desc);
        }
    }

    static <T> void ok(TIMValueCallBack<T> cb, T data) {
        if (cb != null) {
            cb.onSuccess(data);
        }
    }

    static void fail(TIMValueCallBack<?> cb, int code, String desc) {
        if (cb != null) {
            cb.onError(code, desc);
        }
    }
}
