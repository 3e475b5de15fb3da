/*
 * Derives an address-book entry's display data from its registered user when there is one. Sex,
 * avatar and nickname read userInfo and fall back to Unknow, null or the address-book name.
 * Registration and friendship are read from whether userInfo and the inherited profile are set.
 */
package com.store.screen.ui.contact.model;

import android.graphics.Bitmap;

import com.lin.im.core.dao.model.UserInfo;
import com.syvitia.app.common.GlobalConst;
import com.tencent.TIMFriendGenderType;

/**
 * A contact of the phone's address book. The user info is set when the number belongs to a
 * registered user, the profile (inherited) when that user is a friend.
 */
public class PhoneModel extends ContactModel {

    private String contactName;
    private Bitmap contactAvatar;
    private String phoneNumber;
    private UserInfo userInfo;
    private boolean pendingVerif;

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public void setContactAvatar(Bitmap contactAvatar) {
        this.contactAvatar = contactAvatar;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public boolean isRegist() {
        return userInfo != null;
    }

    public boolean isFriend() {
        return getProfile() != null;
    }

    public boolean isPendingVerif() {
        return pendingVerif;
    }

    public void setPendingVerif(boolean pendingVerif) {
        this.pendingVerif = pendingVerif;
    }

    /**
     * The registered user's sex; Unknow for a number no user has.
     */
    @Override
    public TIMFriendGenderType getSex() {
        if (userInfo == null || userInfo.getSex() == null) {
            return TIMFriendGenderType.Unknow;
        }
        // Any non-null value other than SEX_WOMAN, even an unexpected one, maps to Male.
        return GlobalConst.SEX_WOMAN.equals(userInfo.getSex()) ? TIMFriendGenderType.Female : TIMFriendGenderType.Male;
    }

    @Override
    public String getAvatar() {
        // Overrides the inherited field, so a value given to setAvatar is never returned here;
        // unregistered numbers get null.
        return userInfo != null ? userInfo.getHeadimg() : null;
    }

    public String getNickName() {
        // Unregistered numbers show the name stored in the phone's address book.
        return userInfo != null ? userInfo.getNickName() : contactName;
    }
}
