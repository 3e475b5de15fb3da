/*
 * Part of the in-process IM service replacement (stands in for the Tencent IM SDK and its server).
 * Genders of a profile (the service sets none: Unknow).
 */
package com.tencent;

public enum TIMFriendGenderType {
    Unknow, Male, Female
}
