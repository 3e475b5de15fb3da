/*
 * Part of the in-process IM service replacement (stands in for the Tencent IM SDK and its server).
 * A user's profile as one user sees it: the remark is that user's for this one ("" if none).
 */
package com.tencent;

import java.util.ArrayList;
import java.util.List;

public class TIMUserProfile {
    private final String identifier;
    private final String nickName;
    private final String faceUrl;
    private final String remark;

    TIMUserProfile(String identifier, String nickName, String faceUrl, String remark) {
        this.identifier = identifier;
        this.nickName = nickName;
        this.faceUrl = faceUrl;
        this.remark = remark;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getNickName() {
        return nickName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public String getRemark() {
        return remark;
    }

    /** The service sets no gender. */
    public TIMFriendGenderType getGender() {
        return TIMFriendGenderType.Unknow;
    }

    /** The service keeps no friend groups. */
    public List<String> getFriendGroups() {
        // A new empty list on each call; the SDK lists the friend groups this user is in.
        return new ArrayList<>();
    }
}
