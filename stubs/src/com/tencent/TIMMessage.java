/*
 * Part of the in-process IM service replacement (stands in for the Tencent IM SDK and its server).
 * A message: its elements, and once sent its sender, time stamp, status and conversation. A new
 * message is Sending and belongs to no conversation until it is sent.
 */
package com.tencent;

import java.util.ArrayList;
import java.util.List;

public class TIMMessage {
    private List<TIMElem> elems = new ArrayList<>();
    private String msgId = ImService.newId();
    private long timestamp = ImService.now();
    private String sender;
    TIMMessageStatus status = TIMMessageStatus.Sending;
    TIMConversation conversation;
    /** A received message its user has not read yet. */
    boolean unread;

    public int addElement(TIMElem e) {
        elems.add(e);
        return 0;
    }

    public TIMElem getElement(int i) {
        return i < elems.size() ? elems.get(i) : null;
    }

    public long getElementCount() {
        return elems.size();
    }

    void prepareSend(String sender, TIMConversation conversation) {
        this.sender = sender;
        this.conversation = conversation;
        timestamp = ImService.now();
        for (TIMElem e : elems) {
            if (e instanceof TIMImageElem) {
                ((TIMImageElem) e).makeImages();
            }
        }
    }

    /** The peer's copy of a sent message: same id, elements, sender and time. */
    TIMMessage copy() {
        TIMMessage m = new TIMMessage();
        m.elems = elems;
        m.msgId = msgId;
        m.timestamp = timestamp;
        m.sender = sender;
        m.status = status;
        return m;
    }

    public long timestamp() {
        return timestamp;
    }

    /** Unsent messages are the local user's own; stored ones are when the conversation owner sent them. */
    public boolean isSelf() {
        return sender == null || conversation.owner == null || sender.equals(conversation.owner.id);
    }

    public String getSender() {
        return sender;
    }

    public String getMsgId() {
        return msgId;
    }

    public TIMConversation getConversation() {
        return conversation;
    }

    public TIMMessageStatus status() {
        return status;
    }

    public boolean remove() {
        return conversation != null && conversation.remove(this);
    }

    /** The sender's profile as the conversation's owner sees it (remark included). */
    public TIMUserProfile getSenderProfile() {
        return sender == null ? null : ImService.profile(conversation.owner, sender);
    }

    /** Null outside groups; groups keep no name cards. */
    public TIMGroupMemberInfo getSenderGroupMemberProfile() {
        return conversation != null && conversation.getType() == TIMConversationType.Group
                ? new TIMGroupMemberInfo() : null;
    }

    public TIMGroupReceiveMessageOpt getRecvFlag() {
        // Always ReceiveAndNotify here; the SDK gives the receive option set for the message's
        // group.
        return TIMGroupReceiveMessageOpt.ReceiveAndNotify;
    }
}
