/*
 * Home page data model made of five lists, p_1 to p_5, each holding one of the nested item types.
 * Every item field is a String, so numbers such as view and focus, and times such as dt_begin,
 * arrive as text. The nested classes are non-static inner classes, so each instance belongs to an
 * enclosing HomeBean.
 */
package com.syvitia.im.core.model;

import java.util.List;

public class HomeBean {

    /**
     * title : 名称
     * imgurl :     图片地址
     * link :       链接
     */

    public List<Adver> p_1;

    /**
     * title : 标题名称
     * view : 浏览量
     * type : 视频类型
     * dt_begin : 起始时间
     * imgurl : 图片地址
     * link : 链接
     */

    public List<VideoData> p_2;
    /**
     * title : 标题
     * isgq : 需求类型
     * dt_add : 需求发布的时间
     * imgs : 需求包含的所有图片
     * link : 链接
     */

    public List<Demand> p_3;
    /**
     * title : 标题名称
     * imgurl : 图片地址
     * link : 链接
     */

    public List<Brand> p_4;

    /**
     * title : 标题名称
     * logo : logo样图
     * imgurl : 图片地址
     * focus : 关注量
     */

    public List<Recommend> p_5;

    /**
     * Item of p_2; username is an extra field beyond those listed above p_2.
     */
    public class VideoData {
        public String title;
        public String view;
        public String type;
        public String dt_begin;
        public String imgurl;
        public String link;
        public String username;
    }

    public class Demand {
        public String title;
        public String isgq;
        public String dt_add;
        public String link;
        public List<String> imgs;
    }

    public class Adver {
        public String title;
        public String imgurl;
        public String link;
    }

    public class Brand {
        public String title;
        public String imgurl;
        public String link;
    }

    public class Recommend {
        public String title;
        public String logo;
        public String imgurl;
        public String focus;
    }
}
