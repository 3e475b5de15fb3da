/*
 * Part of the in-process IM service replacement (stands in for the Tencent IM SDK and its server).
 * Outcome of a friend operation for one user.
 */
package com.tencent;

public enum TIMFriendStatus {
    TIM_FRIEND_STATUS_SUCC, TIM_FRIEND_STATUS_UNKNOWN, TIM_ADD_FRIEND_STATUS_PENDING,
    TIM_ADD_FRIEND_STATUS_ALREADY_FRIEND, TIM_ADD_FRIEND_STATUS_IN_OTHER_SIDE_BLACK_LIST,
    TIM_DEL_FRIEND_STATUS_NO_FRIEND, TIM_RESPONSE_FRIEND_STATUS_NO_REQ
}
