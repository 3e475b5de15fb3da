/*
 * Result holder carrying a single int id.
 */
package com.syvitia.im.core.model;

public class FriendSetResult {
    public int id;
}
