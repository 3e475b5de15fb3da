/*
 * Read-only holder for one post's link and image addresses.
 */
package com.syvitia.im.core.model;

/**
 * 用户的一条动态(圈子): link 动态页面的链接, imgs 动态包含的所有图片
 */
public class DynamicInfo {

    private String link;
    private String[] imgs;

    public String getLink() {
        return link;
    }

    public String[] getImgs() {
        // A missing image list reads as an empty array, so callers can loop without a null check.
        return imgs == null ? new String[0] : imgs;
    }
}
