package com.tencent.qcloud.presentation.event;

import com.store.screen.model.message.CustomMessage;
import com.store.screen.model.message.Message;
import com.store.screen.model.message.MessageFactory;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;

import java.util.List;
import java.util.Observable;

/**
 * 消息通知事件，上层界面可以订阅此事件
 * <p/>
 * Observers get each new message as the update data. A null update means messages changed without a
 * new one (sent, read, draft), so lists only reload.
 */
public class MessageEvent extends Observable implements TIMMessageListener {

    private static volatile MessageEvent instance;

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
            // A typing notice is shown once and not kept, so it never counts as unread or as the
            // last message.
            Message message = MessageFactory.getMessage(item);
            if (message instanceof CustomMessage && ((CustomMessage) message).getType() == CustomMessage.Type.TYPING) {
                item.remove();
            }
            onNewMessage(item);
        }
        return false;
    }

    /**
     * 主动通知新消息
     */
    public void onNewMessage(TIMMessage message) {
        setChanged();
        notifyObservers(message);
    }
}
