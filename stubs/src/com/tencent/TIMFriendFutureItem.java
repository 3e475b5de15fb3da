/*
 * Part of the in-process IM service replacement (stands in for the Tencent IM SDK and its server).
 * A friend request entry of a user: received (IN), sent (OUT), or accepted (DECIDE).
 */
package com.tencent;

public class TIMFriendFutureItem {
    private final ImService.User owner;
    TIMFriendFutureItemType type;
    private final String identifier;
    private final String addWording;
    private final long addTime;
    /** The remark the sender of an OUT request gives the other user once they are friends. */
    final String remark;
    boolean read;

    TIMFriendFutureItem(ImService.User owner, TIMFriendFutureItemType type, String identifier,
                        String addWording, long addTime, String remark) {
        this.owner = owner;
        this.type = type;
        this.identifier = identifier;
        this.addWording = addWording;
        this.addTime = addTime;
        this.remark = remark;
    }

    public TIMFriendFutureItemType getType() {
        return type;
    }

    public String getIdentifier() {
        return identifier;
    }

    /** The other user's profile as the entry's owner sees it. */
    public TIMUserProfile getProfile() {
        return ImService.profile(owner, identifier);
    }

    public long getAddTime() {
        return addTime;
    }

    public String getAddWording() {
        return addWording;
    }
}
