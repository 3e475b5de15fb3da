/*
 * Presents one IM friend for display by wrapping an SDK TIMUserProfile and, when one is attached,
 * a local UserInfo. The UserInfo takes priority for avatar, nickname and user name. The profile
 * alone supplies identifier, gender, remark and friend groups. A click routes by current
 * friendship status to either the add-friend screen or the profile screen.
 */
package com.store.screen.model;

import android.content.Context;

import com.store.screen.MyApplication;
import com.store.screen.R;
import com.store.screen.ui.add.ApplyAddFriendActivity;
import com.store.screen.ui.profile.ProfileActivity;
import com.tencent.TIMFriendGenderType;
import com.tencent.TIMUserProfile;

/**
 * 好友资料
 */
public class FriendProfile implements ProfileSummary{

    private TIMUserProfile profile;
    /**
     * Selection state changed by callers through setIsSelected; it starts as false.
     */
    private boolean isSelected;

    //IM
    private com.lin.im.core.dao.model.UserInfo userInfo;
    public com.lin.im.core.dao.model.UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(com.lin.im.core.dao.model.UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public FriendProfile(TIMUserProfile profile) {
        this.profile = profile;
    }

    @Override
    public int getAvatarRes() {
        //TODO 根据性别返回不同的默认头像
        return R.mipmap.ic_contact_default_male;
    }

    @Override
    public String getAvatarUrl() {
        // With a UserInfo attached, its headimg is used even if null; the SDK face URL is read
        // only when no UserInfo is set.
        return userInfo != null ? userInfo.getHeadimg() : profile.getFaceUrl();
    }

    @Override
    public String getName() {
        // Priority: a non-empty remark, then the UserInfo nickname chain, then a non-empty SDK
        // nickname, then the identifier. Example: remark "", no UserInfo and nickname "" give the
        // identifier.
        return !profile.getRemark().equals("")? profile.getRemark()
                : userInfo != null ? userInfo.getNickName()
                : !profile.getNickName().equals("") ? profile.getNickName()
                : profile.getIdentifier();
    }

    public String getNickName() {
        return userInfo != null ? userInfo.getNickName(): profile.getNickName();
    }

    public String getUserName() {
        return userInfo != null ? userInfo.getUserName(): profile.getIdentifier();
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public void onClick(Context context) {
        /**
         *  如果不是你好友则打开添加好友界面，否则打开资料界面
         */
        if (!FriendshipInfo.getInstance().isFriend(profile.getIdentifier())){
            // The add screen receives the identifier plus the display name resolved by getName.
            ApplyAddFriendActivity.start(context,profile.getIdentifier(),getName());
        }else{
            ProfileActivity.navToProfile(context, profile.getIdentifier());
        }
    }

    public boolean isSelected() {
       return isSelected;
    }

    public void setIsSelected(boolean isSelected){
        this.isSelected = isSelected;
    }


    @Override
    public String getIdentify(){
        return profile.getIdentifier();
    }

    @Override
    public TIMFriendGenderType getGender(){
        return profile.getGender();
    }

    public String getRemark(){
        return profile.getRemark();
    }

    public String getGroupName() {
        // Takes the first friend group, or the default group name string when the list is empty.
        return profile.getFriendGroups().size()==0? MyApplication.getContext().getString(R.string.default_group_name) : profile.getFriendGroups().get(0);
    }
}
