/*
 * Process-wide holder for the signed-in user's id and signature, which callers set, and for the
 * self profile, which initProfile fetches asynchronously. Nothing here clears these fields, so
 * they keep their values until they are set again.
 */
package com.store.screen.model;

import com.syvitia.common.MLog;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;

/**
 * The signed-in user as the IM layer knows it: id, signature and the self profile.
 */
public class UserInfo {

    private static final String TAG = UserInfo.class.getSimpleName();

    /**
     * Created with the class, so getInstance never returns null and needs no lock.
     */
    private static UserInfo ourInstance = new UserInfo();

    private String id;
    private String userSig;
    private TIMUserProfile profile;

    public static UserInfo getInstance() {
        return ourInstance;
    }

    private UserInfo() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserSig() {
        return userSig;
    }

    public void setUserSig(String userSig) {
        this.userSig = userSig;
    }

    /**
     * Null until initProfile has fetched it.
     */
    public TIMUserProfile getProfile() {
        return profile;
    }

    /**
     * Fetches the self profile; a failure (for instance while signed out) keeps the last one.
     */
    public void initProfile() {
        TIMFriendshipManager.getInstance().getSelfProfile(new TIMValueCallBack<TIMUserProfile>() {
            @Override
            public void onError(int code, String desc) {
                MLog.e(TAG, "getSelfProfile failed: " + code + " " + desc);
            }

            @Override
            public void onSuccess(TIMUserProfile result) {
                // Written in the SDK callback, so getProfile called right after initProfile may
                // still return the old profile or null.
                profile = result;
            }
        });
    }
}
