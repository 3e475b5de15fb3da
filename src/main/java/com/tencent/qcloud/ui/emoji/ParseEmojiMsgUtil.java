/*
 * Returns a message's text for a notification: null becomes an empty string, and any other text
 * comes back unchanged.
 */
package com.tencent.qcloud.ui.emoji;

import android.content.Context;

/**
 * 表情消息处理
 */
public class ParseEmojiMsgUtil {

    /**
     * 通知栏文字：通知栏不能显示表情图片，表情保持其文字标签（如 [微笑]，见 EmoticonUtil），
     * 没有摘要的消息（如无法解析的自定义消息）显示为空文字
     */
    public static String dealPushExpression(Context context, String content) {
        return content == null ? "" : content;
    }
}
