/*
 * Event payload for video chat state changes: action holds one of the CHAT_VIDEO_* codes below.
 * The other public fields carry the room, keys, user names, member count and error details that go
 * with that action.
 */
package com.syvitia.im.core.eventbus.model;

public class ChatVideoNotifition {
    public static final int CHAT_VIDEO_SYNC = 1001;
    public static final int CHAT_VIDEO_BUSY = 1002;
    public static final int CHAT_VIDEO_CANCEL = 1003;
    public static final int CHAT_VIDEO_ACCEPT = 1004;
    public static final int CHAT_VIDEO_SHUTDOWN = 1005;
    public static final int CHAT_VIDEO_ADD_FRIEND = 1006;
    public static final int CHAT_VIDEO_CONNECT_TOAST = 1007;
    public static final int CHAT_VIDEO_RECONNECT = 1008;
    public static final int CHAT_VIDEO_SINGLE_FAIL = 1009;
    public static final int CHAT_VIDEO_STOP = 1010;
    public static final int CHAT_VIDEO_DESTORY = 1011;
    public static final int CHAT_VIDEO_PHONE_RING = 1012;
    public static final int CHAT_VIDEO_HEADSET = 1013;
    public static final int CHAT_VIDEO_HOME_WATCHER = 1014;

    public int action;
    public int sequence;
    public String otherUserName;
    public String addUserName;
    public String selfUserName;
    public long createTime;
    public long uid;
    public long roomId;
    public String roomKey;
    public String sdkKey;
    public int memberCount;
    public int chatType;
    /**
     * Starts as true, unlike the other fields, which take Java defaults such as 0, null and false.
     */
    public boolean candestory = true;
    public int errCode;
    public boolean isLoginOut;

}
