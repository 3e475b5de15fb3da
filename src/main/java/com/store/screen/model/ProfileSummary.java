package com.store.screen.model;

import android.content.Context;

import com.tencent.TIMFriendGenderType;

/**
 * 联系人资料
 */

public interface ProfileSummary {

    /**
     * 获取头像
     * @return 头像url
     */
    String getAvatarUrl();

    /**
     * Avatar as a local resource id, alongside the avatar URL.
     */
    int getAvatarRes();

    /**
     * 获取姓名
     * @return 联系人姓名
     */
    String getName();

    /**
     * 获取描述
     * @return 联系人描述
     */
    String getDescription();

    /**
     * 资料所属标识
     * @return 标识
     */
    String getIdentify();

    /**
     * 点击资料列表项事件
     * @param activity 上下文
     */
    void onClick(Context activity);

    /**
     * 请查看{@link TIMFriendGenderType}
     * @return 性别
     */
    TIMFriendGenderType getGender();
}
