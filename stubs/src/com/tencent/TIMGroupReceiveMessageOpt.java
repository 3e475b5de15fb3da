/*
 * Part of the in-process IM service replacement (stands in for the Tencent IM SDK and its server).
 * How a message is received (C2C messages: ReceiveAndNotify).
 */
package com.tencent;

public enum TIMGroupReceiveMessageOpt {
    ReceiveAndNotify, NotReceive, ReceiveNotNotify
}
