/*
 * Relays new IM messages to observers one message at a time. App code can raise the same
 * notification by hand, passing null for a change that carries no message.
 */
package com.tencent.qcloud.presentation.event;

import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;

import java.util.List;
import java.util.Observable;

/**
 * 消息通知事件，上层界面可以订阅此事件
 * <p/>
 * Observers get each new message as the update data: a received one, or one sent without a chat
 * screen (share, web page). A null update means messages changed without a new one (sent from a chat
 * screen, read, draft), so lists only reload.
 */
public class MessageEvent extends Observable implements TIMMessageListener {

    /**
     * volatile keeps other threads from seeing a partly built instance through the double-checked
     * getInstance.
     */
    private static volatile MessageEvent instance;

    /**
     * Registration happens in the constructor, so messages reach observers only after getInstance
     * has first been called.
     */
    private MessageEvent() {
        //注册消息监听器
        TIMManager.getInstance().addMessageListener(this);
    }

    public static MessageEvent getInstance() {
        if (instance == null) {
            synchronized (MessageEvent.class) {
                if (instance == null) {
                    instance = new MessageEvent();
                }
            }
        }
        return instance;
    }

    @Override
    public boolean onNewMessages(List<TIMMessage> list) {
        for (TIMMessage item : list) {
            onNewMessage(item);
        }
        return false;
    }

    /**
     * 主动通知新消息
     */
    public void onNewMessage(TIMMessage message) {
        // setChanged is needed before each notifyObservers, which otherwise does nothing;
        // observers run on the calling thread.
        setChanged();
        notifyObservers(message);
    }
}
