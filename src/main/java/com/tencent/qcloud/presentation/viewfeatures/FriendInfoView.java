/*
 * Callbacks a user-search presenter makes into its screen: the IM profiles found by id, or the app
 * server's answer to a phone-number search, or why that search failed.
 */
package com.tencent.qcloud.presentation.viewfeatures;

import com.lin.im.core.dao.model.UserInfo;
import com.tencent.TIMUserProfile;

import java.util.List;

/**
 * A screen that looks users up by id or phone number.
 */
public interface FriendInfoView {

    void showUserInfo(List<TIMUserProfile> users);

    /**
     * The user the app server has for the searched number, or null when it has none.
     */
    void onSearchUserInfoSuccess(UserInfo userInfo);

    void onSearchUserInfoFail(int code, String desc);
}
