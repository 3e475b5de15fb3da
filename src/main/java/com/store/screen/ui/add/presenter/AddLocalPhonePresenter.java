/*
 * Finds which phone contacts are registered users and which of them have pending friend requests,
 * reporting progress to an AddLocalView. getUsersProfile sends the numbers in comma-separated
 * batches from a background task; each successful batch reply attaches the matching UserInfo and
 * friend profile to the PhoneModels and calls onGetUsersProfileSuccess(false), then starts a
 * pending-request lookup that marks matching models and calls onGetUsersProfileSuccess(true).
 * Every batch callback writes into the same models list, so the view may be notified while later
 * batches are still outstanding.
 */
package com.store.screen.ui.add.presenter;

import bolts.Task;

import com.syvitia.im.core.IMCore;
import com.syvitia.im.core.listener.ApiCallback;
import com.lin.im.core.dao.model.UserInfo;
import com.store.screen.model.FriendProfile;
import com.store.screen.model.FriendshipInfo;
import com.store.screen.ui.contact.model.PhoneModel;
import com.tencent.TIMFriendFutureItem;
import com.tencent.qcloud.presentation.presenter.base.LifePresenter;
import com.tencent.qcloud.presentation.presenter.contact.FriendshipManagerPresenter;
import com.tencent.qcloud.presentation.viewfeatures.FriendshipMessageView;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Callable;

public class AddLocalPhonePresenter extends LifePresenter {

    public AddLocalView mAddLocalView;
    private boolean isGetUserInfoed;

    public AddLocalPhonePresenter(AddLocalView addLocalView) {
        this.mAddLocalView = addLocalView;
    }

    public void getUsersProfile(final List<PhoneModel> models) {
        Task.callInBackground(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                // Numbers are joined with a trailing comma and flushed every 100, e.g. 250 numbers
                // give requests of 100, 100 and 50 numbers; the call after the loop sends the
                // remainder.
                StringBuilder stringBuilder = new StringBuilder();
                int i = 0;
                for (PhoneModel model : models) {
                    i++;
                    stringBuilder.append(model.getPhoneNumber()).append(",");
                    if (i >= 100) {
                        getUserInfoForPhone(stringBuilder, models);
                        i = 0;
                        stringBuilder = new StringBuilder();
                    }
                }
                getUserInfoForPhone(stringBuilder, models);
                return null;
            }
        });
    }

    private void getUserInfoForPhone(StringBuilder stringBuilder, final List<PhoneModel> models) {
        IMCore.getInstance().getContactModule().getUserInfosByNumber(stringBuilder.toString(), new ApiCallback<LinkedList<UserInfo>>(getApiRecycler()) {
            @Override
            public void onResult(int code, String desc, LinkedList<UserInfo> result) {

                // Only code 200 with a result counts as success; each reply is matched against the
                // whole models list by exact equality of phone number and tel.
                if (code == 200 && result != null) {
                    for (PhoneModel model : models) {
                        for (UserInfo userInfo : result) {
                            if (model.getPhoneNumber().equals(userInfo.getTel())) {
                                model.setUserInfo(userInfo);
                                FriendProfile profile = FriendshipInfo.getInstance().getProfile(userInfo.getUserid());
                                model.setProfile(profile);
                            }
                        }
                    }
                    // The first notification carries false, meaning profiles are attached but
                    // pending requests are not yet known.
                    mAddLocalView.onGetUsersProfileSuccess(false);
                    getPendingVerifMessage(models);
                } else if (mAddLocalView != null) {
                    mAddLocalView.onGetUsersProfileFail(code, desc);
                }
            }
        });
    }

    /**
     * A new FriendshipManagerPresenter is created per successful batch, so the pending lookup and
     * the second notification repeat for each batch.
     */
    private void getPendingVerifMessage(final List<PhoneModel> models) {
        FriendshipManagerPresenter friendshipManagerPresenter = new FriendshipManagerPresenter(new FriendshipMessageView() {

            @Override
            public void onGetFriendshipMessage(List<TIMFriendFutureItem> friends) {
                for (PhoneModel model : models) {
                    for (TIMFriendFutureItem futureItem : friends) {
                        UserInfo userInfo = model.getUserInfo();
                        // Models without an attached UserInfo are skipped; a match on user id and
                        // request identifier marks the model as pending.
                        if (userInfo != null && userInfo.getUserid().equals(futureItem.getIdentifier())) {
                            model.setPendingVerif(true);
                        }
                    }
                }
                mAddLocalView.onGetUsersProfileSuccess(true);
            }

            @Override
            public void onGetFriendshipLastMessage(TIMFriendFutureItem message, long unreadCout) {

            }
        });
        friendshipManagerPresenter.getPendingVerifMessage();
    }

    public List<UserInfo> getUserInfos() {
        return IMCore.getInstance().getContactModule().getUserInfos();
    }

    /**
     * onGetUsersProfileSuccess receives false after profile matching and true after pending
     * requests are applied.
     */
    public interface AddLocalView {
        void onGetUsersProfileSuccess(boolean isPendingVerif);

        void onGetUsersProfileFail(int errCode, String errMsg);
    }
}
