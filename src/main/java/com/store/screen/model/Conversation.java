/*
 * Base type for one row of the conversation list. Subclasses supply the time, unread count,
 * avatar, summary, name and navigation, and the shared compareTo orders rows by last message time,
 * newest first.
 */
package com.store.screen.model;

import android.content.Context;

import com.tencent.TIMConversationType;

/**
 * 会话数据，会话列表的一行
 */
public abstract class Conversation implements Comparable<Conversation> {

    //会话对象id
    protected String identify;

    //会话类型
    protected TIMConversationType type;

    //会话对象名称
    protected String name;

    /**
     * 获取最后一条消息的时间
     */
    abstract public long getLastMessageTime();

    /**
     * 获取未读消息数量
     */
    abstract public long getUnreadNum();

    /**
     * 将所有消息标记为已读
     */
    abstract public void readAllMessage();

    /**
     * 获取头像
     */
    abstract public int getAvatar();

    /**
     * 获取头像url
     */
    abstract public String getAvatarUrl();

    /**
     * 跳转到聊天界面或会话详情
     *
     * @param context 跳转上下文
     */
    abstract public void navToDetail(Context context);

    /**
     * 获取最后一条消息摘要
     */
    abstract public String getLastMessageSummary();

    /**
     * 获取名称
     */
    abstract public String getName();

    /**
     * 新的会话排在前面
     */
    @Override
    public int compareTo(Conversation another) {
        // If this row's time is 100 and another's is 200, the gap is 100 and the result is 1, so
        // this row sorts after the newer one. Returning the sign, instead of casting the long gap
        // to int, keeps large gaps from wrapping.
        long timeGap = another.getLastMessageTime() - getLastMessageTime();
        return timeGap > 0 ? 1 : timeGap < 0 ? -1 : 0;
    }
}
