/*
 * Builds the app's endpoint strings at class load by concatenating SERVICE_URL with page paths, or
 * with NET_PATH plus an action name. Page URLs add the inapp query string while API URLs carry
 * only the action, and some end in a parameter name that callers complete with a value.
 */
package com.syvitia.im.core.constant;

public class ConstantUrl {

    //接口地址
    public static final String SERVICE_URL = "http://app.shop.example/";

    /**
     * params is declared further down; the qualified name ConstantUrl.params avoids an illegal
     * forward reference, and because it is a compile-time constant its value is already set here
     * rather than null.
     */
    public static final String SNS_URL = SERVICE_URL+"quan/area_pyq.html"+ConstantUrl.params;
    public static final String FOLLOW_URL = SERVICE_URL+"quan/area_gz.html"+ConstantUrl.params;

    public static final String LOGIN_URL = SERVICE_URL+"login.html"+ConstantUrl.params;
    /**
     * Ends with uid= so callers append the user id directly.
     */
    public static final String USERINFO_WAP = SERVICE_URL+"member/personal.html"+ConstantUrl.params + "&uid=";


    //左上角我的收藏列表接口
    public static final String CHAT_MY_COLLECTION = SERVICE_URL+"member/collect2.html"+ConstantUrl.params;
    //圈子排行榜
    public static final String MERCHANT_URL = SERVICE_URL + "quan/area_sq.html" +ConstantUrl.params;


    //隐藏了一些参数，只需要从新地址前缀后面直接接请求即可如api/app.php?do=home
    public static final String NET_PATH = "api/app.php?do=";
    /**
     * API URLs get no inapp parameter; the action name follows do= directly.
     */
    public static final String GUIDE_GET_URL = SERVICE_URL+NET_PATH+"firstImg";

    //查询通讯录信息
    public static final String QUERY_USERINFO_BYTELS_URL = SERVICE_URL+NET_PATH+"userInfoByTels";
    //查询用户ids
    public static final String QUERY_USERINFO_BYUSERID_URL = SERVICE_URL+NET_PATH+"userInfoByIds";
    public static final String LOADING_IMAGE_URL = SERVICE_URL+NET_PATH+"loadingImg";
    //发布动态

    public static final String POST_DYNAMIC_SNS = SERVICE_URL+NET_PATH+"addQuan";
    //请求朋友圈
    public static final String QUERY_USER_DYNAMIC = SERVICE_URL+NET_PATH+"quanByUserId";
    //查询好友权限
    public static final String QUERY_FRIEND_PERMISSIONS = SERVICE_URL+NET_PATH+"myCustomerSet";
    //设置好友权限
    public static final String SET_FRIEND_PERMISSIONS = SERVICE_URL+NET_PATH+"saveSetToCustomer";
    /**
     * params opens a query with ?, while params2 starts with & for appending to a URL that already
     * has one.
     */
    public static final String params = "?inapp=android";
    public static final String params2 = "&inapp=android";
    //删除好友的接口地址
    public static final String DEL_FRIEND = SERVICE_URL+NET_PATH+"delFriend";

    public static final String HOME_DATA = SERVICE_URL+NET_PATH+"home";

    public static final String HOME_TO_MALL = SERVICE_URL+"mall.html"+params;

    public static final String HOME_TO_DEALER = SERVICE_URL+"dealer.html"+params;

    public static final String SERVICE_TAB_ME_URL = SERVICE_URL+"member.html"+params;

    public static final String SERVICE_TAB_VIDEO_URL = SERVICE_URL+"live.html"+params;

    public static final String SERVICE_TAB_BUSINES_URL = SERVICE_URL+"corps.html"+params;

    /**
     * Ends with kw= and carries no inapp parameter, so the search keyword is appended last.
     */
    public static final String SEARCH_H5 = SERVICE_URL + "result.html?kw=";

    public static final String HOME_TO_BRAND = SERVICE_URL+"brand.html"+params;

    public static final String HOME_TO_SUPPLIER = SERVICE_URL+"supplier.html"+params;

    public static final String HOME_TO_ORIGINAL = SERVICE_URL+"original.html"+params;

}
