/*
 * Part of the in-process IM service replacement (stands in for the Tencent IM SDK and its server).
 * Conversation types.
 */
package com.tencent;

public enum TIMConversationType {
    Invalid, C2C, Group, System
}
