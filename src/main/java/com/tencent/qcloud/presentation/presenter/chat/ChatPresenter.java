/*
 * Drives one conversation for a chat screen or for a sender with no screen. It loads the draft and
 * pages of history into the ChatView, sends messages, and stays a MessageEvent observer between
 * start and onDestroy, so messages for its conversation raised elsewhere reach the view. After
 * sends, reads and draft edits it raises MessageEvent with null, so conversation lists reload
 * without any chat screen adding a message.
 */
package com.tencent.qcloud.presentation.presenter.chat;

import android.text.TextUtils;

import com.syvitia.common.MLog;
import com.store.screen.model.message.CustomMessage;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageDraft;
import com.tencent.TIMTextElem;
import com.tencent.TIMValueCallBack;
import com.tencent.qcloud.presentation.event.MessageEvent;
import com.tencent.qcloud.presentation.presenter.base.LifePresenter;
import com.tencent.qcloud.presentation.viewfeatures.ChatView;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 聊天界面逻辑。view 可以为空：分享和网页桥接只发送消息，不显示界面。
 */
public class ChatPresenter extends LifePresenter implements Observer {

    private static final String TAG = "ChatPresenter";
    /**
     * Page size for history requests.
     */
    private static final int LAST_MESSAGE_NUM = 20;

    private ChatView view;
    private TIMConversation conversation;

    public ChatPresenter(ChatView view, String identify, TIMConversationType type) {
        this.view = view;
        // The conversation handle is fixed at construction; every call goes to this peer and type.
        conversation = TIMManager.getInstance().getConversation(type, identify);
    }

    /**
     * 加载草稿和第一页历史消息，并开始接收新消息
     */
    public void start() {
        // Observable ignores an observer that is already added, so a repeated start does not
        // register twice.
        MessageEvent.getInstance().addObserver(this);
        if (conversation.hasDraft()) {
            view.showDraft(conversation.getDraft());
        }
        getMessage(null);
    }

    /**
     * 获取比 lastMessage 更早的一页消息，lastMessage 为空时取最新的一页
     */
    public void getMessage(TIMMessage lastMessage) {
        conversation.getMessage(LAST_MESSAGE_NUM, lastMessage, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
                // A failed load is only logged; the view keeps what it already shows.
                MLog.e(TAG + " get message error " + code + " " + desc);
            }

            @Override
            public void onSuccess(List<TIMMessage> messages) {
                if (view != null) {
                    view.showMessage(messages);
                }
            }
        });
    }

    /**
     * 发送消息：有界面时先显示为发送中，结果回到界面；成功后通知会话列表和聊天界面
     */
    public void sendMessage(final TIMMessage message) {
        if (view != null) {
            // Shown before sending, so the view already has the message when onSendMessageSuccess
            // or onSendMessageFail arrives for it.
            view.showMessage(message);
        }
        conversation.sendMessage(message, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                MLog.e(TAG + " send message error " + code + " " + desc);
                if (view != null) {
                    view.onSendMessageFail(code, desc, message);
                }
            }

            @Override
            public void onSuccess(TIMMessage msg) {
                // With a view, the message is already shown, so MessageEvent gets null; update
                // ignores null and cannot add the message a second time.
                if (view != null) {
                    view.onSendMessageSuccess(msg);
                }
                // 没有界面时（分享、网页）把消息交给已打开的聊天界面显示
                MessageEvent.getInstance().onNewMessage(view == null ? msg : null);
            }
        });
    }

    /**
     * 告诉对方正在输入：只发给在线的对方，不存储，不算未读
     */
    public void sendTyping() {
        // The null callback means the result of the typing notice is never checked.
        conversation.sendOnlineMessage(new CustomMessage(CustomMessage.Type.TYPING).getMessage(), null);
    }

    /**
     * 设置会话为已读，并通知会话列表刷新
     */
    public void readMessages() {
        conversation.setReadMessage();
        // null makes conversation lists reload, while chat screens, which only act on a message,
        // ignore it.
        MessageEvent.getInstance().onNewMessage(null);
    }

    /**
     * 保存草稿，空文本清除草稿
     */
    public void saveDraft(String text) {
        if (TextUtils.isEmpty(text)) {
            // Empty text with no draft returns before notifying, so no reload is raised for
            // nothing.
            if (!conversation.hasDraft()) {
                return;
            }
            conversation.setDraft(null);
        } else {
            TIMMessageDraft draft = new TIMMessageDraft();
            TIMTextElem elem = new TIMTextElem();
            elem.setText(text);
            draft.addElem(elem);
            conversation.setDraft(draft);
        }
        MessageEvent.getInstance().onNewMessage(null);
    }

    public TIMConversation getConversation() {
        return conversation;
    }

    @Override
    public void update(Observable observable, Object data) {
        // Any other data, including the null raised after reads and draft edits, is ignored here.
        if (observable instanceof MessageEvent && data instanceof TIMMessage) {
            TIMMessage msg = (TIMMessage) data;
            // 只显示本会话的消息
            if (msg.getConversation() != null && msg.getConversation().getType() == conversation.getType()
                    && conversation.getPeer().equals(msg.getConversation().getPeer())) {
                // A message is shown only when both its conversation type and its peer equal this
                // conversation's.
                view.showMessage(msg);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Otherwise the singleton MessageEvent would keep this presenter and its view referenced
        // and keep calling update after the screen is gone.
        MessageEvent.getInstance().deleteObserver(this);
    }
}
