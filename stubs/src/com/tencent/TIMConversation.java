/*
 * Part of the in-process IM service replacement (stands in for the Tencent IM SDK and its server).
 * A user's conversation with a peer: its stored messages, unread count and draft. A message sent
 * in a C2C conversation lands in the peer's conversation with the sender too.
 */
package com.tencent;

import java.util.ArrayList;
import java.util.List;

public class TIMConversation {
    /** Null for the detached conversation handed out while nobody is logged in. */
    final ImService.User owner;
    private final TIMConversationType type;
    private final String peer;
    /** Oldest first. */
    private final List<TIMMessage> messages = new ArrayList<>();
    private TIMMessageDraft draft;

    TIMConversation(ImService.User owner, TIMConversationType type, String peer) {
        this.owner = owner;
        this.type = type;
        this.peer = peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    public String getPeer() {
        return peer;
    }

    /**
     * Stores the message with the logged-in sender and a time stamp and hands a copy to the peer;
     * fails when the sender is logged in nowhere or the peer has blacklisted the sender.
     */
    public void sendMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> cb) {
        send(msg, true, cb);
    }

    /**
     * Hands a copy to the peer's message listeners on the clients where the peer is logged in, and
     * nothing more: stored on neither side, never unread, never an offline push. Fails as sendMessage.
     */
    public void sendOnlineMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> cb) {
        send(msg, false, cb);
    }

    private void send(TIMMessage msg, boolean store, TIMValueCallBack<TIMMessage> cb) {
        if (owner == null || ImService.clientsOf(owner.id).isEmpty()) {
            msg.status = TIMMessageStatus.SendFail;
            ImService.fail(cb, ImService.ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        msg.prepareSend(owner.id, this);
        if (store && !messages.contains(msg)) {
            messages.add(msg); // a failed message sent again stays where it is
        }
        // Only a C2C peer gets a copy: a Group or System conversation stores the message and
        // reports success but hands it to nobody. The SDK, by contrast, delivers a group message
        // to the group's members.
        ImService.User peerUser = type == TIMConversationType.C2C ? ImService.user(peer) : null;
        if (peerUser != null && peerUser.blackList.contains(owner.id)) {
            msg.status = TIMMessageStatus.SendFail;
            ImService.fail(cb, ImService.ERR_IN_BLACKLIST, "the peer has blacklisted the sender");
            return;
        }
        msg.status = TIMMessageStatus.SendSucc;
        if (peerUser != null) {
            peerUser.conversation(TIMConversationType.C2C, owner.id).receive(msg.copy(), store);
        }
        ImService.ok(cb, msg);
    }

    private void receive(TIMMessage msg, boolean store) {
        msg.conversation = this;
        List<TIMManager> online = ImService.clientsOf(owner.id);
        if (store) {
            msg.unread = true;
            messages.add(msg);
            if (online.isEmpty()) {
                owner.offline.add(this);
            }
        }
        for (TIMManager client : online) {
            client.notifyNewMessage(msg);
        }
    }

    /** At most count stored messages, newest first, older than lastMsg when it is given. */
    public void getMessage(int count, TIMMessage lastMsg, TIMValueCallBack<List<TIMMessage>> cb) {
        int end = messages.size();
        if (lastMsg != null) {
            while (end > 0 && !messages.get(end - 1).getMsgId().equals(lastMsg.getMsgId())) {
                end--;
            }
            end = Math.max(end - 1, 0);
        }
        ImService.ok(cb, newestFirst(end, count));
    }

    public List<TIMMessage> getLastMsgs(long count) {
        return newestFirst(messages.size(), count);
    }

    private List<TIMMessage> newestFirst(int end, long count) {
        List<TIMMessage> list = new ArrayList<>();
        for (int i = end - 1; i >= 0 && list.size() < count; i--) {
            list.add(messages.get(i));
        }
        return list;
    }

    boolean remove(TIMMessage msg) {
        return messages.remove(msg);
    }

    /** The received messages not yet read (a removed one no longer counts). */
    public long getUnreadMessageNum() {
        long count = 0;
        for (TIMMessage m : messages) {
            if (m.unread) {
                count++;
            }
        }
        return count;
    }

    public void setReadMessage() {
        for (TIMMessage m : messages) {
            m.unread = false;
        }
    }

    public boolean hasDraft() {
        return draft != null;
    }

    public TIMMessageDraft getDraft() {
        return draft;
    }

    /** A null or empty draft clears it. */
    public void setDraft(TIMMessageDraft draft) {
        this.draft = draft == null || draft.getElems().isEmpty() ? null : draft;
    }
}
