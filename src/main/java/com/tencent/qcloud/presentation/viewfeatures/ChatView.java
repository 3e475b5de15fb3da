/*
 * Callbacks a chat presenter makes into its screen: messages to show, the saved draft, and whether
 * each send got through.
 */
package com.tencent.qcloud.presentation.viewfeatures;

import com.tencent.TIMMessage;
import com.tencent.TIMMessageDraft;

import java.util.List;

/**
 * 聊天界面的接口
 */
public interface ChatView {

    /**
     * 显示一条消息：对方新消息，或自己刚发出的消息
     */
    void showMessage(TIMMessage message);

    /**
     * 显示一页历史消息，从新到旧
     */
    void showMessage(List<TIMMessage> messages);

    /**
     * 显示草稿
     */
    void showDraft(TIMMessageDraft draft);

    void onSendMessageSuccess(TIMMessage message);

    /**
     * Called when a send fails, with the error code and text and the message that was not
     * delivered.
     */
    void onSendMessageFail(int code, String desc, TIMMessage message);
}
