/*
 * Backs a friend settings screen: each method starts an asynchronous request through the IM
 * contact module or the friendship presenter and reports the outcome to the FriendSetView passed
 * in at construction. Contact-module calls hand their callbacks getApiRecycler() from
 * LifePresenter and treat errCode 200 as success. setBlacklist chains two steps: the blacklist
 * change first, then a matching permission update only if that change succeeds. getUserInfo is the
 * one synchronous call, returning the contact module's user info directly.
 */
package com.store.screen.ui.profile.presenter;

import android.util.Log;

import com.syvitia.im.core.IMCore;
import com.syvitia.im.core.listener.ApiCallback;
import com.syvitia.im.core.model.FriendSetInfo;
import com.lin.im.core.dao.model.UserInfo;
import com.tencent.TIMFriendResult;
import com.tencent.TIMFriendStatus;
import com.tencent.TIMValueCallBack;
import com.tencent.qcloud.presentation.presenter.base.LifePresenter;
import com.tencent.qcloud.presentation.presenter.contact.FriendshipManagerPresenter;

import java.util.Collections;
import java.util.List;

public class FriendSetPresenter extends LifePresenter {
    /**
     * View that receives every result; it is set once here and never cleared.
     */
    private FriendSetView mView;

    public FriendSetPresenter(FriendSetView view) {
        mView = view;
    }


    /**
     * Writes the first of setSnsPermission's three permission slots, 1 when checked and 0 when
     * not, and passes -1 in the other two; the result goes to onSetSuccess or onSetFail.
     */
    public void setMeSnsPermission(String userId, boolean isCheck) {
        IMCore.getInstance().getContactModule().setSnsPermission(userId, isCheck ? 1 : 0, -1, -1, new ApiCallback(getApiRecycler()) {
            @Override
            public void onResult(int errCode, String errMsg, Object obj) {
                if (errCode == 200) {
                    mView.onSetSuccess();
                } else {
                    mView.onSetFail(errCode, errMsg);
                }
            }
        });
    }

    /**
     * Same as setMeSnsPermission but writes the second slot instead of the first.
     */
    public void setToSnsPermission(String userId, boolean isCheck) {
        IMCore.getInstance().getContactModule().setSnsPermission(userId, -1, isCheck ? 1 : 0, -1, new ApiCallback(getApiRecycler()) {
            @Override
            public void onResult(int errCode, String errMsg, Object obj) {
                if (errCode == 200) {
                    mView.onSetSuccess();
                } else {
                    mView.onSetFail(errCode, errMsg);
                }
            }
        });
    }

    /**
     * Adds to or removes from the blacklist depending on isCheck; once that succeeds, sets the
     * third permission slot to match (0 : 不开通, 1 : 开通).
     */
    public void setBlacklist(String userId, final boolean isCheck) {
        if (isCheck) {
            // Both branches wrap the single id in a one-element list and differ only in add versus
            // delete.
            FriendshipManagerPresenter.addBlackList(Collections.singletonList(userId),
                    new TIMValueCallBack<List<TIMFriendResult>>() {
                        @Override
                        public void onError(int code, String desc) {
                            Log.e("setBlacklist", "add black list error " + desc);
                            mView.onSetBlackListFail(isCheck);
                        }

                        @Override
                        public void onSuccess(List<TIMFriendResult> result) {
                            // Only the first entry is read, since the list holds a single user; a
                            // status other than SUCC is a failure.
                            if (result.get(0).getStatus() == TIMFriendStatus.TIM_FRIEND_STATUS_SUCC) {
                                // The follow-up permission update has no callback, so its outcome
                                // is never reported; the view hears success as soon as the update
                                // is sent.
                                IMCore.getInstance().getContactModule().setSnsPermission(userId, -1, -1, isCheck ? 1 : 0, null);
                                mView.onSetBlackListSuccess(isCheck);
                            } else {
                                mView.onSetBlackListFail(isCheck);
                            }
                        }
                    });
        } else {
            FriendshipManagerPresenter.delBlackList(Collections.singletonList(userId),
                    new TIMValueCallBack<List<TIMFriendResult>>() {
                        @Override
                        public void onError(int code, String desc) {
                            // Unlike the add branch, errors here are not logged.
                            mView.onSetBlackListFail(isCheck);
                        }

                        @Override
                        public void onSuccess(List<TIMFriendResult> result) {
                            if (result.get(0).getStatus() == TIMFriendStatus.TIM_FRIEND_STATUS_SUCC) {
                                IMCore.getInstance().getContactModule().setSnsPermission(userId, -1, -1, isCheck ? 1 : 0, null);
                                mView.onSetBlackListSuccess(isCheck);
                            } else {
                                mView.onSetBlackListFail(isCheck);
                            }
                        }
                    });
        }
    }

    /**
     * Returns the value directly instead of going through the view.
     */
    public UserInfo getUserInfo(String userId) {
        return IMCore.getInstance().getContactModule().getUserInfoByUserId(userId);
    }

    public void initUserInfoSetInfo(String userId) {
        IMCore.getInstance().getContactModule().getFriendSetInfo(userId, new ApiCallback<FriendSetInfo>(getApiRecycler()) {
            @Override
            public void onResult(int errCode, String errMsg, FriendSetInfo obj) {
                // Non-200 results are dropped, so the view gets no call on failure.
                if (errCode == 200) {
                    mView.onFriendSetInfo(obj);
                }
            }
        });
    }

    /**
     * Callbacks the presenter drives; the blacklist results echo isCheck so the view knows which
     * state was requested.
     */
    public interface FriendSetView {

        void onFriendSetInfo(FriendSetInfo friendSetModel);

        void onSetSuccess();

        void onSetFail(int errCode, String errMsg);

        void onSetBlackListSuccess(boolean isCheck);

        void onSetBlackListFail(boolean isCheck);
    }

}
