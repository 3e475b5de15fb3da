/*
 * Turns the IM service's friend callbacks into Observable notifications whose only data is a
 * NotifyType, so observers learn the kind of change and must fetch friend data again themselves.
 * One instance exists from class load. init must be called before it receives anything, and
 * observers run synchronously on the thread that raised each notification.
 */
package com.tencent.qcloud.presentation.event;

import com.tencent.TIMFriendFutureItem;
import com.tencent.TIMFriendshipListener;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMUserProfile;

import java.util.List;
import java.util.Observable;

/**
 * Passes the logged-in user's friend changes from the IM service on to its observers, each as its
 * {@link NotifyType}.
 */
public class FriendshipEvent extends Observable implements TIMFriendshipListener {

    private static FriendshipEvent instance = new FriendshipEvent();

    public static FriendshipEvent getInstance() {
        return instance;
    }

    private FriendshipEvent() {
    }

    /**
     * Listens to the IM service for the user now logged in, and tells the observers to reload,
     * since the user may have changed since the last call.
     */
    public void init() {
        TIMFriendshipManager.getInstance().setFriendshipListener(this);
        notify(NotifyType.REFRESH);
    }

    private void notify(NotifyType type) {
        // Without setChanged first, notifyObservers does nothing.
        setChanged();
        notifyObservers(type);
    }

    @Override
    public void onAddFriends(List<String> identifiers) {
        // The changed identifiers are not passed on; observers get only the type.
        notify(NotifyType.ADD);
    }

    @Override
    public void onDelFriends(List<String> identifiers) {
        notify(NotifyType.DEL);
    }

    @Override
    public void onFriendProfileUpdate(List<TIMUserProfile> profiles) {
        notify(NotifyType.PROFILE_UPDATE);
    }

    @Override
    public void onAddFriendReqs(List<TIMFriendFutureItem> items) {
        notify(NotifyType.ADD_REQ);
    }

    public enum NotifyType {
        REFRESH,
        ADD,
        DEL,
        PROFILE_UPDATE,
        ADD_REQ,
    }
}
