/*
 * Plain holder with public fields for a launch-screen image, its link and its title; the
 * no-argument constructor leaves all three null to be filled later.
 */
package com.syvitia.im.core.model;

/**
 * 启动页图片: imgurl 图片地址, link 点击打开的链接, title 链接标题
 */
public class LoadingImg {

    public String imgurl;
    public String link;
    public String title;

    public LoadingImg() {
    }

    public LoadingImg(String imgurl, String link, String title) {
        this.imgurl = imgurl;
        this.link = link;
        this.title = title;
    }
}
