/*
 * Holds app-wide constants: a selection limit, sex codes, file size levels and suffixes, request
 * parameter names, URL prefixes, SharedPreferences keys, storage directory names, and image size
 * and dimension limits. Each value is a compile-time constant or a boxed literal.
 */
package com.syvitia.app.common;

public class GlobalConst {
    public static final int SELECT_MAX_NUMBER = 9;

    //性别标记
    public static final Integer SEX_MAN = 1;
    /**
     * Both sex codes are boxed Integer objects, so compare them with equals or after unboxing.
     */
    public static final Integer SEX_WOMAN = 2;

    //文件路径后缀大小
    public static final String FILE_SUFFIX_ORIGINAL = "";
    public static final String FILE_SUFFIX_LARGE = "_l";
    public static final String FILE_SUFFIX_SMALL = "_s";

    //文件大小
    public static final int FILE_SIZE_ORIGINAL = 0;
    /**
     * The size levels are numbered 0, 1 and 2.
     */
    public static final int FILE_SIZE_LARGE = 1;
    public static final int FILE_SIZE_SMALL = 2;

    //接口参数
    public static final String ACCOUNT_USERID = "userid";
    public static final String ACCOUNT_TOKEN = "token";

    //http
    public static final String HTTP_PREFIX = "http://";
    /**
     * Each prefix includes the scheme separator, so a startsWith test can tell plain addresses
     * from secure ones.
     */
    public static final String HTTPS_PREFIX = "https://";

    //SharedPreferences Keys
    public static final String PHONE_OLD_COUNT = "phone_old";
    /**
     * These are SharedPreferences key names. Renaming one leaves values saved under the old name
     * unread.
     */
    public static final String APP_IS_GUIDE = "app_is_guide";
    public static final String APP_LOADING_TITLE = "app_loading_title";
    public static final String APP_LOADING_LINK = "app_loading_link";
    public static final String APP_LOADING_IMG = "app_loading_img";

    //文件相关
    public static final String ROOT_SDCARD_PATH = "/7Go";
    /**
     * Directory names begin with a slash so they can be appended straight to a root path.
     */
    public static final String SDCARD_IMAGE_PATH = "/image";
    public static final String SDCARD_RECORD_IMAGE_PATH = "/recordimage";
    public static final String SDCARD_NOTICE_IMAGE_PATH = "/noticeimage";
    public static final String SDCARD_FEEDBACK_TEMP_PATH = "/feedbacktemp";
    public static final String SDCARD_AVATAR_IMAGE_CACHE_PATH = "/avatarImagesCache";
    public static final String SDCARD_IMAGE_CACHE_PATH = "/imagesCache";
    public static final String SDCARD_AVATAR_PATH = "/avatar";
    public static final String SDCARD_EMOJI_PATH = "/emoji";
    public static final String SDCARD_VOICE_PATH = "/voice";
    public static final String SDCARD_RECORD_VIDEO_PATH = "/recordvideo";
    public static final String SDCARD_VIDEO_PATH = "/video";
    public static final String SDCARD_TEMP_PATH = "/temp";
    public static final String SDCARD_USER_SAVE_IMAGE_PATH = "/WeGamers";

    /**
     * Unlike the directory names around them, these two chat background names have no leading
     * slash.
     */
    public static final String HEAD_GROUP_CHAT_BG_PATH = "groupchat";
    public static final String HEAD_FRIEND_CHAT_BG = "friendchat";

    public static final String SDCARD_CHAT_BG_PATH = "/chatbackground";
    public static final String SDCARD_SKIN_PATH = "/skin";
    public static final String SDCARD_FILE_DOWNLOAD_PATH = "/file/download";

    //3G下载大小
    public static final int NOWIFI_LARGE_IMAGE_SIZE = 200 * 1024;
    /**
     * 200 × 1024 is 204,800 and 1024 × 1024 is 1,048,576. The Wi-Fi limits below are exactly twice
     * these values.
     */
    public static final int NOWIFI_LONG_IMAGE_SIZE = 1024 * 1024;

    //wifi下大图大小
    public static final int WIFI_LARGE_IMAGE_SIZE = 400 * 1024;
    public static final int WIFI_LONG_IMAGE_SIZE = 2048 * 1024;

    //图片压缩标准
    public static final int SIZE_PHOTO_SMALL_WIDTH = 180;
    public static final int SIZE_PHOTO_SMALL_HEIGHT = 300;
    public static final int SIZE_PHOTO_COMPRESS = 1920;

    //界面中查看大图的宽度
    public static final int SIZE_PHOTO_NORMAL_WIDTH = 1080;
    /**
     * The PNG limits are separate from the general compression size of 1920 above.
     */
    public static final int SIZE_PHOTO_PNG_COMPRESS = 700;
    public static final int SIZE_PHOTO_PNG_SMALL_COMPRESS = 500;
}
