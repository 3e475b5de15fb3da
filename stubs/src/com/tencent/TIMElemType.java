/*
 * Part of the in-process IM service replacement (stands in for the Tencent IM SDK and its server).
 * Message element types.
 */
package com.tencent;

public enum TIMElemType {
    Invalid, Text, Image, Sound, Custom, File, GroupTips, Face, Location, Video
}
