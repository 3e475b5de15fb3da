/*
 * Event whose action is one of the refresh codes below, with subAction and titleName as extra
 * values for the receiver.
 */
package com.syvitia.im.core.eventbus.model;

public class UnionEvent {
    public final static int UNION_DETAIL_REFRESH = 1000;
    public final static int UNION_DETAIL_TITLE_REFRESH = 1001;
    public final static int UNION_OWNER_REFRESH = 1002;
    public final static int UNION_GIFT_REFRESH = 1003;
    public final static int UNION_DETAIL_DISPLAYNAME_REFRESH = 10004;
    public final static int UNION_GIFT_UNREAD_REFRESH = 10005;

    public int action, subAction;
    public String titleName;

}
