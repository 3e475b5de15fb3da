/*
 * Part of the in-process IM service replacement (stands in for the Tencent IM SDK and its server).
 * Kinds of friend request entries: received, sent, decided (accepted), recommended.
 */
package com.tencent;

public enum TIMFriendFutureItemType {
    TIM_FUTURE_FRIEND_PENDENCY_IN_TYPE, TIM_FUTURE_FRIEND_PENDENCY_OUT_TYPE,
    TIM_FUTURE_FRIEND_DECIDE_TYPE, TIM_FUTURE_FRIEND_RECOMMEND_TYPE
}
