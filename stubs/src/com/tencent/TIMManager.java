/*
 * Part of the in-process IM service replacement (stands in for the Tencent IM SDK and its server).
 * A client of the service: getInstance() is the app's own (its device); new TIMManager() is another
 * one of the same service (another user's device). Each has its own login and listeners.
 */
package com.tencent;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TIMManager {
    private static final TIMManager instance = new TIMManager();

    String loginUser;
    TIMFriendshipListener friendshipListener;
    private TIMOfflinePushListener offlinePushListener;
    private TIMUserStatusListener userStatusListener;
    private final List<TIMMessageListener> messageListeners = new ArrayList<>();

    public TIMManager() {
        ImService.addClient(this);
    }

    public static TIMManager getInstance() {
        return instance;
    }

    /** Nothing to start: the service runs in this process. */
    public void init(Context ctx) {
    }

    /** The service writes no log. */
    public void setLogLevel(TIMLogLevel level) {
    }

    /**
     * Logs the user in on this client (replacing its previous login); then hands one notification
     * per conversation that got messages while the user was logged out to the offline-push listener.
     */
    public void login(String identifier, String userSig, TIMCallBack cb) {
        // Only emptiness is checked, so any non-empty userSig logs in; the real service's server
        // rejects a signature it cannot verify.
        if (TextUtils.isEmpty(identifier) || TextUtils.isEmpty(userSig)) {
            ImService.fail(cb, ImService.ERR_INVALID, "identifier and userSig are required");
            return;
        }
        ImService.User user = ImService.user(identifier);
        user.known = true;
        // One device per user: a login elsewhere forces the earlier client offline.
        for (TIMManager other : ImService.clientsOf(identifier)) {
            if (other != this) {
                other.loginUser = null;
                if (other.userStatusListener != null) {
                    other.userStatusListener.onForceOffline();
                }
            }
        }
        loginUser = identifier;
        ImService.ok(cb);
        List<TIMConversation> waiting = new ArrayList<>(user.offline);
        user.offline.clear();
        for (TIMConversation c : waiting) {
            if (offlinePushListener != null && c.getUnreadMessageNum() > 0) {
                offlinePushListener.handleNotification(new TIMOfflinePushNotification(c));
            }
        }
    }

    public void logout(TIMCallBack cb) {
        loginUser = null;
        ImService.ok(cb);
    }

    public String getLoginUser() {
        return loginUser == null ? "" : loginUser;
    }

    /** Told onForceOffline when the user logs in on another client; signatures never expire here. */
    public void setUserStatusListener(TIMUserStatusListener listener) {
        userStatusListener = listener;
    }

    public void setOfflinePushListener(TIMOfflinePushListener listener) {
        offlinePushListener = listener;
    }

    public void addMessageListener(TIMMessageListener listener) {
        messageListeners.add(listener);
    }

    public void removeMessageListener(TIMMessageListener listener) {
        messageListeners.remove(listener);
    }

    void notifyNewMessage(TIMMessage msg) {
        // Every listener gets the message and the boolean each returns is ignored, while the SDK
        // stops passing a message on once a listener returns true.
        for (TIMMessageListener l : new ArrayList<>(messageListeners)) {
            l.onNewMessages(Collections.singletonList(msg));
        }
    }

    /** The logged-in user's conversation (created empty if new); a detached one when logged out. */
    public TIMConversation getConversation(TIMConversationType type, String peer) {
        if (loginUser == null) {
            return new TIMConversation(null, type, peer);
        }
        return ImService.user(loginUser).conversation(type, peer);
    }

    /** The logged-in user's conversations that hold messages or a draft. */
    public List<TIMConversation> getConversationList() {
        List<TIMConversation> list = new ArrayList<>();
        if (loginUser != null) {
            for (TIMConversation c : ImService.user(loginUser).conversations.values()) {
                if (c.getLastMsgs(1).size() > 0 || c.hasDraft()) {
                    list.add(c);
                }
            }
        }
        return list;
    }

    public boolean deleteConversation(TIMConversationType type, String peer) {
        if (loginUser == null) {
            return false;
        }
        ImService.User user = ImService.user(loginUser);
        TIMConversation c = user.conversations.remove(ImService.User.key(type, peer));
        user.offline.remove(c);
        return c != null;
    }
}
