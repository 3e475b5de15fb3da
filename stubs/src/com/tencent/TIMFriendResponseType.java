/*
 * Part of the in-process IM service replacement (stands in for the Tencent IM SDK and its server).
 * Answers to a friend request.
 */
package com.tencent;

public enum TIMFriendResponseType {
    Agree, AgreeAndAdd, Reject
}
