/*
 * Part of the in-process IM service replacement (stands in for the Tencent IM SDK and its server).
 * Send states of a message.
 */
package com.tencent;

public enum TIMMessageStatus {
    Sending, SendSucc, SendFail
}
