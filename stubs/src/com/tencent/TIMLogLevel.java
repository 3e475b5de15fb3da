/*
 * Part of the in-process IM service replacement (stands in for the Tencent IM SDK and its server).
 * Log levels (the in-process service writes no log).
 */
package com.tencent;

public enum TIMLogLevel {
    OFF, ERROR, WARN, INFO, DEBUG
}
