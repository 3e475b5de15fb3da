/*
 * Notice payload whose notifytype picks one of the two type constants, with the text in content.
 */
package com.syvitia.im.core.eventbus.model;

public class SysNotice {
    /** 客户端升级提示 */
    public static final int IGG_SYS_NOTIFYTYPE_CHECKUPDATE = 1;
    /** 弹窗消息 */
    public static final int IGG_SYS_NOTIFYTYPE_POP = 2;

    /**
     * {@link #IGG_SYS_NOTIFYTYPE_CHECKUPDATE} {@link #IGG_SYS_NOTIFYTYPE_POP}
     */
    public int notifytype;
    public String content;
}
