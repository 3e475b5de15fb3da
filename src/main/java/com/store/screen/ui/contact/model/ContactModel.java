/*
 * Holds a contact row's display fields and friend profile. Each getter returns what its setter
 * last stored, which is null until set. The sort letters come from PinyinModel.
 */
package com.store.screen.ui.contact.model;

import com.store.screen.model.FriendProfile;
import com.tencent.TIMFriendGenderType;
import com.tencent.qcloud.presentation.model.PinyinModel;

/**
 * One row of a contact list: the shown name and avatar, and the friend behind it, grouped by the
 * pinyin initial it inherits.
 */
public class ContactModel extends PinyinModel {

    private String name;
    private String avatar;
    private TIMFriendGenderType sex;
    /**
     * Set only for rows that stand for a friend; PhoneModel.isFriend tests exactly this.
     */
    private FriendProfile profile;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public TIMFriendGenderType getSex() {
        return sex;
    }

    public void setSex(TIMFriendGenderType sex) {
        this.sex = sex;
    }

    public FriendProfile getProfile() {
        return profile;
    }

    public void setProfile(FriendProfile profile) {
        this.profile = profile;
    }
}
