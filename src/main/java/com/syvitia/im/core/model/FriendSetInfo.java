/*
 * Per-friend settings holder whose three ints ContactModule copies into a stored UserInfo.
 */
package com.syvitia.im.core.model;

public class FriendSetInfo {

    public int unseemy;
    public int unseehe;
    public int black;

}
