/*
 * Serves the contact screen through one ContactView callback and two badge counts read on demand.
 * initFriendInfo sends one batched lookup for all given friends and calls the view back only on
 * success. The counts come from the IM SDK's pending requests and from comparing the device's
 * contact count with one stored in ConfigMng.
 */
package com.store.screen.ui.contact.presenter;

import android.text.TextUtils;

import com.lin.im.core.dao.model.UserInfo;
import com.syvitia.app.common.GlobalConst;
import com.syvitia.common.ConfigMng;
import com.syvitia.im.core.IMCore;
import com.syvitia.im.core.listener.ApiCallback;
import com.store.screen.model.FriendProfile;
import com.store.screen.utils.PhoneUtils;
import com.tencent.TIMFriendshipManager;
import com.tencent.qcloud.presentation.presenter.base.LifePresenter;

import java.util.LinkedList;
import java.util.List;

/**
 * Contact list: loads the friends' user data from the app server, and counts new requests and new
 * phone contacts for the header badges.
 */
public class ContactPresenter extends LifePresenter {

    private ContactView mView;

    public ContactPresenter(ContactView view) {
        mView = view;
    }

    /**
     * Fetches names, phones and avatars of these friends from the app server into the local user
     * table; the view refreshes the list once they are stored.
     */
    public void initFriendInfo(List<FriendProfile> profiles) {
        StringBuilder ids = new StringBuilder();
        for (FriendProfile profile : profiles) {
            // Ids are joined with a trailing comma, so friends a and b give "a,b,".
            ids.append(profile.getIdentify()).append(",");
        }
        // An empty friend list builds no ids, so no request is sent and the view is never called.
        if (TextUtils.isEmpty(ids)) {
            return;
        }
        IMCore.getInstance().getContactModule().getUserInfosByUserId(ids.toString(), new ApiCallback<LinkedList<UserInfo>>(getApiRecycler()) {
            @Override
            public void onResult(int code, String desc, LinkedList<UserInfo> result) {
                // Only code 200 with a result triggers a refresh; any other reply is dropped
                // without telling the view.
                if (code == 200 && result != null) {
                    mView.onRefresh();
                }
            }
        }, true);
    }

    /**
     * Incoming friend requests not yet read.
     */
    public long getNewFriendUnReadNum() {
        return TIMFriendshipManager.getInstance().getPendencyUnreadCount();
    }

    /**
     * Phone contacts added since the phone contact list was last opened.
     */
    public long getNewPhoneNum() {
        int all = PhoneUtils.getInstance().getPhoneAllCount(getAppContext());
        // The stored count defaults to 0, so before any value is saved every contact counts as
        // new; 120 on the phone with 115 stored gives 5.
        return all - ConfigMng.getInstance(getAppContext()).loadIntKey(GlobalConst.PHONE_OLD_COUNT, 0);
    }

    public interface ContactView {
        void onRefresh();
    }
}
