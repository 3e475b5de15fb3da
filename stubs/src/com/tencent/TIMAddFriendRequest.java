/*
 * Part of the in-process IM service replacement (stands in for the Tencent IM SDK and its server).
 * A friend request to send: whom, with what words, and the remark the sender will give them.
 */
package com.tencent;

public class TIMAddFriendRequest {
    private String identifier;
    String addWording;
    String remark;

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setAddWording(String addWording) {
        this.addWording = addWording;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
