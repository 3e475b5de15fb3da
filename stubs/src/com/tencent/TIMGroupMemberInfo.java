/*
 * Part of the in-process IM service replacement (stands in for the Tencent IM SDK and its server).
 * A group member's info, as a group message's sender. Groups keep no name cards here.
 */
package com.tencent;

public class TIMGroupMemberInfo {
    public String getNameCard() {
        // Always empty here; the SDK returns the name card the member set in the group.
        return "";
    }
}
