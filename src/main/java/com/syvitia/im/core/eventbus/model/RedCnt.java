/*
 * Event carrying a count: action takes one of the constants below, with towards and cnt as its
 * other values.
 */
package com.syvitia.im.core.eventbus.model;

public class RedCnt {
    public static final int FRIEND_REQUEST = 1000001;
    public static final int FRIEND_COMMOND = 1000002;
    public static final int FRIEND_SAY_HELLO = 1000004;
    public static final int DESKTOP_MSG_COUNT = 2000001;
    public static final int FB_MSG_CHAT = 3000001;
    public static final int FB_MSG_MOMENTS = 3000002;
    public static final int UNION_REQUEST = 4000001;

    public int action;
    public int towards;
    public long cnt;
}
