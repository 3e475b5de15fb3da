/*
 * Serves three kinds of friend screens, and each constructor fills only one of the three view
 * fields. A method may therefore only be called on a presenter built with the view it reports to:
 * friendInfoView for user searches, friendshipManageView for posts and adding or removing friends,
 * and friendshipMessageView for friend requests. Friend lists, profiles and requests come from
 * TIMFriendshipManager through small callback classes that log failures. User records and posts
 * come from the app's own modules through ApiCallback, built with getApiRecycler(). The static
 * methods touch no view and hand results to the caller's callback, so they work without an
 * instance.
 */
package com.tencent.qcloud.presentation.presenter.contact;

import com.lin.im.core.dao.model.UserInfo;
import com.syvitia.common.MLog;
import com.syvitia.im.core.IMCore;
import com.syvitia.im.core.listener.ApiCallback;
import com.syvitia.im.core.model.DynamicInfo;
import com.tencent.TIMAddFriendRequest;
import com.tencent.TIMCallBack;
import com.tencent.TIMFriendFutureItem;
import com.tencent.TIMFriendFutureItemType;
import com.tencent.TIMFriendResponseType;
import com.tencent.TIMFriendResult;
import com.tencent.TIMFriendStatus;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;
import com.tencent.qcloud.presentation.presenter.base.LifePresenter;
import com.tencent.qcloud.presentation.viewfeatures.FriendInfoView;
import com.tencent.qcloud.presentation.viewfeatures.FriendshipManageView;
import com.tencent.qcloud.presentation.viewfeatures.FriendshipMessageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Friends and friend requests through the IM service, and the users' data through the app
 * server. Each constructor takes the view its screen implements; results go to that view.
 */
public class FriendshipManagerPresenter extends LifePresenter {

    private static final String TAG = FriendshipManagerPresenter.class.getSimpleName();

    /**
     * Only the field matching the constructor used is non-null.
     */
    private FriendshipManageView friendshipManageView;
    private FriendInfoView friendInfoView;
    private FriendshipMessageView friendshipMessageView;

    public FriendshipManagerPresenter(FriendshipManageView view) {
        friendshipManageView = view;
    }

    public FriendshipManagerPresenter(FriendInfoView view) {
        friendInfoView = view;
    }

    public FriendshipManagerPresenter(FriendshipMessageView view) {
        friendshipMessageView = view;
    }

    /**
     * A user of the local user table, by phone number or else by id; null when neither matches.
     */
    public UserInfo getUserInfo(String key) {
        // The key is tried as a phone number first, so a key matching one user's phone and another
        // user's id gives the phone match.
        UserInfo userInfo = IMCore.getInstance().getContactModule().getUserInfo(key);
        if (userInfo == null) {
            userInfo = IMCore.getInstance().getContactModule().getUserInfoByUserId(key);
        }
        return userInfo;
    }

    public UserInfo getUserInfoByUserId(String userId) {
        return IMCore.getInstance().getContactModule().getUserInfoByUserId(userId);
    }

    /**
     * Asks the app server for the user with this phone number.
     */
    public void searchUserInfo(final String phone) {
        IMCore.getInstance().getContactModule().getUserInfosByNumber(phone, new ApiCallback<LinkedList<UserInfo>>(getApiRecycler()) {
            @Override
            public void onResult(int code, String desc, LinkedList<UserInfo> result) {
                // Any code other than 200 goes to the fail path with the server's code and text.
                if (code != 200) {
                    friendInfoView.onSearchUserInfoFail(code, desc);
                    return;
                }
                UserInfo found = null;
                if (result != null) {
                    for (UserInfo userInfo : result) {
                        // Only an exact phone match counts. A list whose users all have other
                        // numbers, an empty list and a null list all give
                        // onSearchUserInfoSuccess(null).
                        if (phone.equals(userInfo.getTel())) {
                            found = userInfo;
                            break;
                        }
                    }
                }
                friendInfoView.onSearchUserInfoSuccess(found);
            }
        });
    }

    /**
     * Friends whose remark, or else nickname, starts with (fromStart) or contains the key.
     */
    public void searchFriendByName(final String key, final boolean fromStart) {
        TIMFriendshipManager.getInstance().getFriendList(new ProfilesCallBack() {
            @Override
            public void onSuccess(List<TIMUserProfile> friends) {
                List<TIMUserProfile> result = new ArrayList<>();
                for (TIMUserProfile profile : friends) {
                    // An empty remark falls back to the nickname. With remark "" and nickname
                    // "Anna", key "An" matches when fromStart is true, and key "na" matches only
                    // when fromStart is false. Matching is case-sensitive.
                    String name = profile.getRemark().equals("") ? profile.getNickName() : profile.getRemark();
                    if (name != null && (fromStart ? name.startsWith(key) : name.contains(key))) {
                        result.add(profile);
                    }
                }
                // The filtered list is shown even when empty; only a failed call shows null.
                friendInfoView.showUserInfo(result);
            }
        });
    }

    public void searchFriendById(String identify) {
        // The single id is wrapped in a list, and the view gets the profiles list as returned.
        TIMFriendshipManager.getInstance().getUsersProfile(Collections.singletonList(identify), new ProfilesCallBack() {
            @Override
            public void onSuccess(List<TIMUserProfile> result) {
                friendInfoView.showUserInfo(result);
            }
        });
    }

    /**
     * Shows no users when the IM call fails.
     */
    private abstract class ProfilesCallBack implements TIMValueCallBack<List<TIMUserProfile>> {
        /**
         * Non-static so it can reach friendInfoView; subclasses only supply onSuccess.
         */
        @Override
        public void onError(int code, String desc) {
            MLog.e(TAG, "get profiles error " + desc);
            friendInfoView.showUserInfo(null);
        }
    }

    /**
     * Loads the user's posts from the app server and shows the latest one.
     */
    public void loadUserDynamicInfo(String userId) {
        IMCore.getInstance().getDynamicModule().loadUserDynamicInfo(userId, new ApiCallback<LinkedList<DynamicInfo>>(getApiRecycler()) {
            @Override
            public void onResult(int code, String desc, LinkedList<DynamicInfo> result) {
                // A failed call, a null list or an empty list tells the view nothing; otherwise
                // only the first entry is passed on.
                if (code == 200 && result != null && result.size() > 0) {
                    friendshipManageView.onLoadSnsInfo(result.getFirst());
                }
            }
        });
    }

    /**
     * Sends a friend request; the view gets its status (pending, already friends, ...).
     */
    public void addFriend(String identify, String wording) {
        TIMAddFriendRequest request = new TIMAddFriendRequest();
        request.setIdentifier(identify);
        request.setAddWording(wording);
        // One request per call, so StatusCallBack can read the single result.
        TIMFriendshipManager.getInstance().addFriend(Collections.singletonList(request), new StatusCallBack(true));
    }

    public void delFriend(String identify) {
        // false routes the status to onDelFriend.
        TIMFriendshipManager.getInstance().delFriend(Collections.singletonList(identify), new StatusCallBack(false));
    }

    /**
     * Hands the status of the one user added (add) or deleted to the view; UNKNOWN when the call
     * fails.
     */
    private class StatusCallBack implements TIMValueCallBack<List<TIMFriendResult>> {
        /**
         * Picks which view method gets the status: onAddFriend when true, onDelFriend when false.
         */
        private final boolean add;

        StatusCallBack(boolean add) {
            this.add = add;
        }

        @Override
        public void onError(int code, String desc) {
            MLog.e(TAG, "add or delete friend error " + desc);
            // On failure the same view method gets TIM_FRIEND_STATUS_UNKNOWN, so the view is
            // called exactly once however the request ends.
            show(TIMFriendStatus.TIM_FRIEND_STATUS_UNKNOWN);
        }

        @Override
        public void onSuccess(List<TIMFriendResult> result) {
            // Only the first result is read, matching the one-element request lists built above.
            show(result.get(0).getStatus());
        }

        private void show(TIMFriendStatus status) {
            if (add) {
                friendshipManageView.onAddFriend(status);
            } else {
                friendshipManageView.onDelFriend(status);
            }
        }
    }

    /**
     * The newest request and the count of unread incoming ones.
     */
    public void getFriendshipLastMessage() {
        TIMFriendshipManager.getInstance().getFutureFriendships(new FuturesCallBack() {
            @Override
            public void onSuccess(List<TIMFriendFutureItem> items) {
                // An empty list gives null as the last request. The unread count is read from the
                // SDK at the moment the list arrives.
                friendshipMessageView.onGetFriendshipLastMessage(items.isEmpty() ? null : items.get(0),
                        TIMFriendshipManager.getInstance().getPendencyUnreadCount());
            }
        });
    }

    /**
     * All requests, in and out, newest first.
     */
    public void getFriendshipMessage() {
        // A null type keeps every request.
        getFutureFriendships(null);
    }

    /**
     * The requests this user sent that wait for the other side.
     */
    public void getPendingVerifMessage() {
        getFutureFriendships(TIMFriendFutureItemType.TIM_FUTURE_FRIEND_PENDENCY_OUT_TYPE);
    }

    private void getFutureFriendships(final TIMFriendFutureItemType type) {
        TIMFriendshipManager.getInstance().getFutureFriendships(new FuturesCallBack() {
            @Override
            public void onSuccess(List<TIMFriendFutureItem> items) {
                List<TIMFriendFutureItem> result = new ArrayList<>();
                for (TIMFriendFutureItem item : items) {
                    // Items keep the order received. For example,
                    // TIM_FUTURE_FRIEND_PENDENCY_OUT_TYPE keeps only the requests this user sent,
                    // and no match hands an empty list to the view.
                    if (type == null || item.getType() == type) {
                        result.add(item);
                    }
                }
                friendshipMessageView.onGetFriendshipMessage(result);
            }
        });
    }

    /**
     * The view is told nothing when the requests can't be read.
     */
    private abstract static class FuturesCallBack implements TIMValueCallBack<List<TIMFriendFutureItem>> {
        /**
         * Static because it only logs with TAG and reaches no view.
         */
        @Override
        public void onError(int code, String desc) {
            MLog.e(TAG, "get friend requests error " + desc);
        }
    }

    /**
     * Marks the incoming requests read.
     */
    public static void readFriendshipMessage() {
        // Failures are only logged and success does nothing, so callers get no result.
        TIMFriendshipManager.getInstance().pendencyReport(new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                MLog.e(TAG, "report requests read error " + desc);
            }

            @Override
            public void onSuccess() {
            }
        });
    }

    /**
     * Accepts the user's request: both become friends.
     */
    public static void acceptFriendRequest(String identify, TIMValueCallBack<TIMFriendResult> callBack) {
        // The result reaches only the caller's callBack; no view of this presenter is told.
        TIMFriendshipManager.getInstance().addFriendResponse(identify, TIMFriendResponseType.AgreeAndAdd, callBack);
    }

    public static void setRemarkName(String identify, String remark, TIMCallBack callBack) {
        // The outcome goes only to the caller's callBack.
        TIMFriendshipManager.getInstance().setFriendRemark(identify, remark, callBack);
    }

    public static void addBlackList(List<String> identifiers, TIMValueCallBack<List<TIMFriendResult>> callBack) {
        // Several ids go in one call, and the callback receives the list of results.
        TIMFriendshipManager.getInstance().addBlackList(identifiers, callBack);
    }

    public static void delBlackList(List<String> identifiers, TIMValueCallBack<List<TIMFriendResult>> callBack) {
        TIMFriendshipManager.getInstance().delBlackList(identifiers, callBack);
    }
}
