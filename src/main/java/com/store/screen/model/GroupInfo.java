/*
 * One eagerly created instance answers group-name lookups, and every id, null included, gets the
 * empty string.
 */
package com.store.screen.model;

/**
 * 群资料。The IM replacement carries no groups or group profiles, so no group has a name here and
 * callers fall back to the group id.
 */
public class GroupInfo {

    private static GroupInfo instance = new GroupInfo();

    private GroupInfo() {
    }

    public static GroupInfo getInstance() {
        return instance;
    }

    /**
     * 获取群名称，未知时为空串
     */
    public String getGroupName(String identify) {
        return "";
    }
}
