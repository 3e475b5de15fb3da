/*
 * Holds the friend list as a map from user id to FriendProfile, in the order the IM service
 * returned it. The single instance observes FriendshipEvent and reloads through refresh, which
 * asks TIMFriendshipManager asynchronously. The new map is filled completely before it replaces
 * the old one. Each profile carries the app user data looked up by the same identifier. Observers
 * are notified after every reload, including a failed one.
 */
package com.store.screen.model;

import com.syvitia.common.MLog;
import com.syvitia.im.core.IMCore;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;
import com.tencent.qcloud.presentation.event.FriendshipEvent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * The logged-in user's friends, loaded from the IM service with the app server's user data (as
 * stored by ContactModule) attached. It reloads on every FriendshipEvent, then tells its
 * observers.
 */
public class FriendshipInfo extends Observable implements Observer {

    private static final String TAG = FriendshipInfo.class.getSimpleName();

    private static FriendshipInfo instance;

    private Map<String, FriendProfile> friends = new LinkedHashMap<>();

    private FriendshipInfo() {
        FriendshipEvent.getInstance().addObserver(this);
        // The first getInstance already starts a load; until it answers, the list is empty.
        refresh();
    }

    public static synchronized FriendshipInfo getInstance() {
        if (instance == null) {
            instance = new FriendshipInfo();
        }
        return instance;
    }

    @Override
    public void update(Observable observable, Object data) {
        // a new request changes no friend
        if (data != FriendshipEvent.NotifyType.ADD_REQ) {
            refresh();
        }
    }

    /**
     * Reloads the friend list; the observers are told when it has arrived. Without a login the
     * list is emptied.
     */
    public void refresh() {
        TIMFriendshipManager.getInstance().getFriendList(new TIMValueCallBack<List<TIMUserProfile>>() {
            @Override
            public void onError(int code, String desc) {
                MLog.e(TAG, "get friend list error " + code + " " + desc);
                // On failure the list is emptied rather than kept, so isFriend answers false for
                // everyone until a later reload succeeds.
                friends = new LinkedHashMap<>();
                setChanged();
                notifyObservers();
            }

            @Override
            public void onSuccess(List<TIMUserProfile> profiles) {
                Map<String, FriendProfile> map = new LinkedHashMap<>();
                for (TIMUserProfile item : profiles) {
                    FriendProfile profile = new FriendProfile(item);
                    profile.setUserInfo(IMCore.getInstance().getContactModule().getUserInfoByUserId(item.getIdentifier()));
                    // A repeated identifier overwrites the earlier profile but keeps its first
                    // position in the LinkedHashMap.
                    map.put(item.getIdentifier(), profile);
                }
                friends = map;
                setChanged();
                notifyObservers();
            }
        });
    }

    public boolean isFriend(String identify) {
        return friends.containsKey(identify);
    }

    /**
     * The friend's profile, or null when the user is no friend.
     */
    public FriendProfile getProfile(String identify) {
        return friends.get(identify);
    }

    public List<FriendProfile> getAllFriends() {
        // Returns a copy, so callers can change the list without touching the map.
        return new ArrayList<>(friends.values());
    }
}
