/*
 * Part of the in-process IM service replacement (stands in for the Tencent IM SDK and its server).
 * Kinds of the picture entries of an image element.
 */
package com.tencent;

public enum TIMImageType {
    Original, Thumb, Large
}
