/*
 * Wraps one SDK conversation, single or group chat, so a conversation list can show its avatar,
 * title, summary line, unread count and time. The constructor copies the SDK conversation's type
 * and peer id into the inherited type and identify fields, and the other methods branch on these.
 * Callers pass in the newest message through setLastMessage. The summary and time methods compare
 * that message with any saved draft by timestamp. For one-to-one chats, names and avatars come
 * from the friend list first, then from a contact lookup cached in mUserInfo.
 */
package com.store.screen.model;

import android.content.Context;

import com.syvitia.im.core.IMCore;
import com.store.screen.MyApplication;
import com.store.screen.R;
import com.store.screen.model.message.Message;
import com.store.screen.model.message.TextMessage;
import com.store.screen.ui.chat.ChatActivity;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;

/**
 * 普通会话，单聊，群聊
 */

public class NomalConversation extends Conversation {

    private TIMConversation conversation;
    /**
     * Supplied from outside and null until setLastMessage is called; with no message and no draft
     * the summary is empty and the time is 0.
     */
    private Message lastMessage;
    /**
     * Fetched lazily by user id only when the peer has no friend profile; once non-null it is
     * reused by both getAvatarUrl and getName without another lookup.
     */
    private com.lin.im.core.dao.model.UserInfo mUserInfo;

    public NomalConversation(TIMConversation conversation) {
        this.conversation = conversation;
        type = conversation.getType();
        identify = conversation.getPeer();
    }

    public void setLastMessage(Message msg) {
        lastMessage = msg;
    }

    public Message getLastMessage() {
        return lastMessage;
    }


    @Override
    public int getAvatar() {
        // Both conversation types map to the same default image; any other type yields 0, meaning
        // no resource.
        switch (type){
            case C2C:
                return R.mipmap.ic_contact_default_male;
            case Group:
                return R.mipmap.ic_contact_default_male;
        }
        return 0;
    }

    @Override
    public String getAvatarUrl() {
        // Stays null for groups, and for peers with neither a friend profile nor a contact record.
        String url = null;
        if(type == TIMConversationType.C2C) {
            // A friend profile wins; otherwise a found contact record's head image is returned
            // directly.
            FriendProfile friendProfile = FriendshipInfo.getInstance().getProfile(identify);
            if(friendProfile == null) {
                if(mUserInfo == null) {
                    mUserInfo = IMCore.getInstance().getContactModule().getUserInfoByUserId(identify);
                }

                if(mUserInfo != null) {
                    return mUserInfo.getHeadimg();
                }
            }

            if(friendProfile != null){
                url = friendProfile.getAvatarUrl();
            }
        }
        return url;
    }

    /**
     * 跳转至会话界面
     * @param context 上下文
     */
    @Override
    public void navToDetail(Context context) {
        ChatActivity.navToChat(context, identify, type);
    }

    /**
     * 获取会话简略信息
     * @return 简略信息
     */
    @Override
    public String getLastMessageSummary() {
        String summary ;
        if(conversation.hasDraft()){
            TextMessage draft = new TextMessage(conversation.getDraft());
            // Equal timestamps favour the message. Example: message at 100 and draft at 120 gives
            // the draft label plus the draft text; message at 120 and draft at 100 gives the
            // message summary.
            if(lastMessage != null && lastMessage.getMessage().timestamp() >= conversation.getDraft().getTimestamp()){
                summary = lastMessage.getSummary();
            }else {
                summary = MyApplication.getContext().getString(R.string.conversation_draft) + draft.getSummary();
            }
        }else {
            if (lastMessage == null) {
                summary = "";
            } else {
                // Only the first element decides the label, so video, voice, image and location
                // show a fixed localized word, and other kinds use the message's own summary.
                TIMElem elem = lastMessage.getMessage().getElement(0);
                if(elem.getType() == TIMElemType.Video){
                    summary = MyApplication.getContext().getString(R.string.summary_video);
                }else if(elem.getType() == TIMElemType.Sound){
                    summary = MyApplication.getContext().getString(R.string.summary_voice);
                }else if(elem.getType() == TIMElemType.Image){
                    summary = MyApplication.getContext().getString(R.string.summary_image);
                }else if(elem.getType() == TIMElemType.Location){
                    summary = MyApplication.getContext().getString(R.string.summary_location);
                }else {
                    summary = lastMessage.getSummary();
                }
            }
        }
        return summary;
    }

    @Override
    public String getName() {
        // An empty group name falls back to the group id.
        if(type == TIMConversationType.Group) {
            name = GroupInfo.getInstance().getGroupName(identify);
            if (name.equals("")) {
                name = identify;
            }
        }
        else{
            FriendProfile friendProfile = FriendshipInfo.getInstance().getProfile(identify);
            // Same lookup order as getAvatarUrl; a contact record's nick name is returned without
            // being stored in name.
            if(friendProfile == null) {
                if(mUserInfo == null) {
                    mUserInfo = IMCore.getInstance().getContactModule().getUserInfoByUserId(identify);
                }

                if(mUserInfo != null) {
                    return mUserInfo.getNickName();
                }
            }
            // Reached with a friend profile, or when neither source has data, in which case the
            // peer id becomes the name.
            name = friendProfile == null ? identify : friendProfile.getName();
        }
        return name;
    }

    /**
     * 获取未读消息数
     * @return 未读消息数
     */
    @Override
    public long getUnreadNum() {
        return conversation == null ? 0 : conversation.getUnreadMessageNum();
    }

    /**
     * 设置消息已读
     */
    @Override
    public void readAllMessage() {
        if (conversation != null){
            conversation.setReadMessage();
        }
    }

    /**
     * 获取最后一条消息时间
     * @return 消息时间
     */
    @Override
    public long getLastMessageTime() {
        // Uses the same comparison as getLastMessageSummary, so a list sorted by this time agrees
        // with the summary shown: the later of message and draft wins, and a tie goes to the
        // message.
        if(conversation.hasDraft()){
            return lastMessage != null && lastMessage .getMessage().timestamp() >= conversation.getDraft().getTimestamp() ? lastMessage .getMessage().timestamp() : conversation.getDraft().getTimestamp();
        }else {
            return lastMessage == null? 0 : lastMessage.getMessage().timestamp();
        }
    }

    /**
     * 获取会话类型
     * @return 会话类型，群|个人
     */
    public TIMConversationType getType() {
        // Reads the type from the SDK object on each call, not from the inherited type field.
        return conversation.getType();
    }
}
