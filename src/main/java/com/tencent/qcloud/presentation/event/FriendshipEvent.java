package com.tencent.qcloud.presentation.event;

import com.tencent.TIMFriendFutureItem;
import com.tencent.TIMFriendshipListener;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMUserProfile;

import java.util.List;
import java.util.Observable;

/**
 * Passes the logged-in user's friend changes from the IM service on to its observers, each as a
 * {@link NotifyCmd}.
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
        notify(NotifyType.REFRESH, null);
    }

    private void notify(NotifyType type, Object data) {
        setChanged();
        notifyObservers(new NotifyCmd(type, data));
    }

    @Override
    public void onAddFriends(List<String> identifiers) {
        notify(NotifyType.ADD, identifiers);
    }

    @Override
    public void onDelFriends(List<String> identifiers) {
        notify(NotifyType.DEL, identifiers);
    }

    @Override
    public void onFriendProfileUpdate(List<TIMUserProfile> profiles) {
        notify(NotifyType.PROFILE_UPDATE, profiles);
    }

    @Override
    public void onAddFriendReqs(List<TIMFriendFutureItem> items) {
        notify(NotifyType.ADD_REQ, items);
    }

    public enum NotifyType {
        REFRESH,
        ADD,
        DEL,
        PROFILE_UPDATE,
        ADD_REQ,
    }

    /**
     * What changed, and the listener's data for it (the ids, profiles or requests).
     */
    public static class NotifyCmd {
        public final NotifyType type;
        public final Object data;

        NotifyCmd(NotifyType type, Object data) {
            this.type = type;
            this.data = data;
        }
    }
}
