/*
 * Part of the in-process IM service replacement (stands in for the Tencent IM SDK and its server).
 * An element of a message (text, picture, location, custom data, ...).
 */
package com.tencent;

public abstract class TIMElem {
    public abstract TIMElemType getType();
}
