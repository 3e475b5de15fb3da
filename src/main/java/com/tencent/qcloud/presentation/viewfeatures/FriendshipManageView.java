/*
 * Callbacks a friendship presenter makes into its screen: the IM status after an add, a delete or
 * a group change, and a user's details and latest post from the app server, or the error when the
 * details fail to load.
 */
package com.tencent.qcloud.presentation.viewfeatures;

import com.lin.im.core.dao.model.UserInfo;
import com.syvitia.im.core.model.DynamicInfo;
import com.tencent.TIMFriendStatus;

/**
 * A screen that adds or deletes friends and shows a user's details and latest post.
 */
public interface FriendshipManageView {

    void onAddFriend(TIMFriendStatus status);

    void onDelFriend(TIMFriendStatus status);

    void onChangeGroup(TIMFriendStatus status, String groupName);

    void onLoadUserInfoFail(int errCode, String errMsg);

    void onLoadUserInfo(UserInfo info);

    /**
     * The user's latest post, with its pictures.
     */
    void onLoadSnsInfo(DynamicInfo info);
}
