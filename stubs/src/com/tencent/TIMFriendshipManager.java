/*
 * Part of the in-process IM service replacement (stands in for the Tencent IM SDK and its server).
 * Profiles, friends, friend requests and the blacklist of the user logged in on a client:
 * getInstance() acts for the app's own client, new TIMFriendshipManager(client) for another one.
 * Every change reaches the other user concerned.
 */
package com.tencent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TIMFriendshipManager {
    private static final TIMFriendshipManager instance = new TIMFriendshipManager(TIMManager.getInstance());

    private final TIMManager client;

    public TIMFriendshipManager(TIMManager client) {
        this.client = client;
    }

    public static TIMFriendshipManager getInstance() {
        return instance;
    }

    private ImService.User me() {
        return client.loginUser == null ? null : ImService.user(client.loginUser);
    }

    /** The logged-in user; null after failing cb when nobody is logged in. */
    private ImService.User me(TIMCallBack cb) {
        if (me() == null) {
            ImService.fail(cb, ImService.ERR_NOT_LOGGED_IN, "not logged in");
        }
        return me();
    }

    private ImService.User me(TIMValueCallBack<?> cb) {
        if (me() == null) {
            ImService.fail(cb, ImService.ERR_NOT_LOGGED_IN, "not logged in");
        }
        return me();
    }

    public void setFriendshipListener(TIMFriendshipListener listener) {
        client.friendshipListener = listener;
    }

    public void getSelfProfile(TIMValueCallBack<TIMUserProfile> cb) {
        ImService.User me = me(cb);
        if (me == null) {
            return;
        }
        ImService.ok(cb, ImService.profile(me, me.id));
    }

    public void setNickName(String nick, TIMCallBack cb) {
        ImService.User me = me(cb);
        if (me == null) {
            return;
        }
        me.nickName = nick;
        profileChanged(me);
        ImService.ok(cb);
    }

    public void setFaceUrl(String url, TIMCallBack cb) {
        ImService.User me = me(cb);
        if (me == null) {
            return;
        }
        me.faceUrl = url;
        profileChanged(me);
        ImService.ok(cb);
    }

    /** Tells each friend of the user that the user's profile changed. */
    private static void profileChanged(ImService.User me) {
        for (String friend : new ArrayList<>(me.friends.keySet())) {
            List<TIMUserProfile> profile = Collections.singletonList(ImService.profile(ImService.user(friend), me.id));
            for (TIMFriendshipListener l : ImService.friendshipListeners(friend)) {
                l.onFriendProfileUpdate(profile);
            }
        }
    }

    /** The profiles of the users the service knows (logged in once, or named in a request). */
    public void getUsersProfile(List<String> identifiers, TIMValueCallBack<List<TIMUserProfile>> cb) {
        ImService.User me = me(cb);
        if (me == null) {
            return;
        }
        List<TIMUserProfile> list = new ArrayList<>();
        for (String id : identifiers) {
            if (ImService.isKnown(id)) {
                list.add(ImService.profile(me, id));
            }
        }
        ImService.ok(cb, list);
    }

    public void getFriendList(TIMValueCallBack<List<TIMUserProfile>> cb) {
        ImService.User me = me(cb);
        if (me == null) {
            return;
        }
        List<TIMUserProfile> list = new ArrayList<>();
        for (String id : me.friends.keySet()) {
            list.add(ImService.profile(me, id));
        }
        ImService.ok(cb, list);
    }

    /** Each request reaches the other user's pending list, replacing earlier entries of the pair. */
    public void addFriend(List<TIMAddFriendRequest> reqs, TIMValueCallBack<List<TIMFriendResult>> cb) {
        ImService.User me = me(cb);
        if (me == null) {
            return;
        }
        List<TIMFriendResult> results = new ArrayList<>();
        for (TIMAddFriendRequest req : reqs) {
            String id = req.getIdentifier();
            ImService.User other = ImService.user(id);
            // Every request that is neither to a friend nor blocked waits here for the other
            // user's answer. The SDK's server instead follows the other user's add-friend setting:
            // it adds the friend at once when they allow anyone, and refuses when they allow
            // nobody.
            TIMFriendStatus status = TIMFriendStatus.TIM_ADD_FRIEND_STATUS_PENDING;
            if (me.friends.containsKey(id)) {
                status = TIMFriendStatus.TIM_ADD_FRIEND_STATUS_ALREADY_FRIEND;
            } else if (other.blackList.contains(me.id)) {
                status = TIMFriendStatus.TIM_ADD_FRIEND_STATUS_IN_OTHER_SIDE_BLACK_LIST;
            } else {
                other.known = true;
                dropEntries(me, id);
                dropEntries(other, me.id);
                long time = ImService.now();
                me.futures.add(new TIMFriendFutureItem(me, TIMFriendFutureItemType.TIM_FUTURE_FRIEND_PENDENCY_OUT_TYPE,
                        id, req.addWording, time, req.remark));
                TIMFriendFutureItem in = new TIMFriendFutureItem(other,
                        TIMFriendFutureItemType.TIM_FUTURE_FRIEND_PENDENCY_IN_TYPE, me.id, req.addWording, time, null);
                other.futures.add(in);
                for (TIMFriendshipListener l : ImService.friendshipListeners(id)) {
                    l.onAddFriendReqs(Collections.singletonList(in));
                }
            }
            results.add(new TIMFriendResult(id, status));
        }
        ImService.ok(cb, results);
    }

    private static void dropEntries(ImService.User user, String identifier) {
        for (int i = user.futures.size() - 1; i >= 0; i--) {
            if (user.futures.get(i).getIdentifier().equals(identifier)) {
                user.futures.remove(i);
            }
        }
    }

    /** Answers the request the user got from identifier: agreed, both become friends; rejected, it is dropped. */
    public void addFriendResponse(String identifier, TIMFriendResponseType type, TIMValueCallBack<TIMFriendResult> cb) {
        ImService.User me = me(cb);
        if (me == null) {
            return;
        }
        TIMFriendFutureItem in = me.future(identifier, TIMFriendFutureItemType.TIM_FUTURE_FRIEND_PENDENCY_IN_TYPE);
        if (in == null) {
            ImService.ok(cb, new TIMFriendResult(identifier, TIMFriendStatus.TIM_RESPONSE_FRIEND_STATUS_NO_REQ));
            return;
        }
        ImService.User other = ImService.user(identifier);
        TIMFriendFutureItem out = other.future(me.id, TIMFriendFutureItemType.TIM_FUTURE_FRIEND_PENDENCY_OUT_TYPE);
        if (type == TIMFriendResponseType.Reject) {
            me.futures.remove(in);
            other.futures.remove(out);
        } else {
            in.type = TIMFriendFutureItemType.TIM_FUTURE_FRIEND_DECIDE_TYPE;
            me.friends.put(identifier, "");
            other.friends.put(me.id, out == null || out.remark == null ? "" : out.remark);
            if (out != null) {
                out.type = TIMFriendFutureItemType.TIM_FUTURE_FRIEND_DECIDE_TYPE;
            }
            for (TIMFriendshipListener l : ImService.friendshipListeners(me.id)) {
                l.onAddFriends(Collections.singletonList(identifier));
            }
            for (TIMFriendshipListener l : ImService.friendshipListeners(identifier)) {
                l.onAddFriends(Collections.singletonList(me.id));
            }
        }
        ImService.ok(cb, new TIMFriendResult(identifier, TIMFriendStatus.TIM_FRIEND_STATUS_SUCC));
    }

    /** Ends each friendship on both sides. */
    public void delFriend(List<String> identifiers, TIMValueCallBack<List<TIMFriendResult>> cb) {
        ImService.User me = me(cb);
        if (me == null) {
            return;
        }
        List<TIMFriendResult> results = new ArrayList<>();
        for (String id : identifiers) {
            if (me.friends.remove(id) == null) {
                results.add(new TIMFriendResult(id, TIMFriendStatus.TIM_DEL_FRIEND_STATUS_NO_FRIEND));
                continue;
            }
            ImService.user(id).friends.remove(me.id);
            for (TIMFriendshipListener l : ImService.friendshipListeners(me.id)) {
                l.onDelFriends(Collections.singletonList(id));
            }
            for (TIMFriendshipListener l : ImService.friendshipListeners(id)) {
                l.onDelFriends(Collections.singletonList(me.id));
            }
            results.add(new TIMFriendResult(id, TIMFriendStatus.TIM_FRIEND_STATUS_SUCC));
        }
        ImService.ok(cb, results);
    }

    public void setFriendRemark(String identifier, String remark, TIMCallBack cb) {
        ImService.User me = me(cb);
        if (me == null) {
            return;
        }
        if (!me.friends.containsKey(identifier)) {
            ImService.fail(cb, ImService.ERR_NOT_FRIEND, "not a friend");
            return;
        }
        me.friends.put(identifier, remark);
        List<TIMUserProfile> profile = Collections.singletonList(ImService.profile(me, identifier));
        for (TIMFriendshipListener l : ImService.friendshipListeners(me.id)) {
            l.onFriendProfileUpdate(profile);
        }
        ImService.ok(cb);
    }

    /** Blacklisted users can neither send friend requests nor messages to this user. */
    public void addBlackList(List<String> ids, TIMValueCallBack<List<TIMFriendResult>> cb) {
        ImService.User me = me(cb);
        if (me == null) {
            return;
        }
        List<TIMFriendResult> results = new ArrayList<>();
        // Blacklisting leaves any friendship in place here, whereas the SDK's server ends the
        // friendship when a friend is blacklisted.
        for (String id : ids) {
            if (!me.blackList.contains(id)) {
                me.blackList.add(id);
            }
            results.add(new TIMFriendResult(id, TIMFriendStatus.TIM_FRIEND_STATUS_SUCC));
        }
        ImService.ok(cb, results);
    }

    public void delBlackList(List<String> ids, TIMValueCallBack<List<TIMFriendResult>> cb) {
        ImService.User me = me(cb);
        if (me == null) {
            return;
        }
        List<TIMFriendResult> results = new ArrayList<>();
        for (String id : ids) {
            me.blackList.remove(id);
            results.add(new TIMFriendResult(id, TIMFriendStatus.TIM_FRIEND_STATUS_SUCC));
        }
        ImService.ok(cb, results);
    }

    public void getBlackList(TIMValueCallBack<List<String>> cb) {
        ImService.User me = me(cb);
        if (me == null) {
            return;
        }
        ImService.ok(cb, new ArrayList<>(me.blackList));
    }

    /** The user's requests in and out and the accepted ones, newest first (they are kept in time order). */
    public void getFutureFriendships(TIMValueCallBack<List<TIMFriendFutureItem>> cb) {
        ImService.User me = me(cb);
        if (me == null) {
            return;
        }
        List<TIMFriendFutureItem> list = new ArrayList<>(me.futures);
        Collections.reverse(list);
        ImService.ok(cb, list);
    }

    /** The received requests not yet reported read. */
    public long getPendencyUnreadCount() {
        ImService.User me = me();
        if (me == null) {
            return 0;
        }
        long count = 0;
        for (TIMFriendFutureItem item : me.futures) {
            if (item.getType() == TIMFriendFutureItemType.TIM_FUTURE_FRIEND_PENDENCY_IN_TYPE && !item.read) {
                count++;
            }
        }
        return count;
    }

    /** Marks the received requests read. */
    public void pendencyReport(TIMCallBack cb) {
        ImService.User me = me(cb);
        if (me == null) {
            return;
        }
        for (TIMFriendFutureItem item : me.futures) {
            item.read = true;
        }
        ImService.ok(cb);
    }
}
