/*
 * Represents the new-friend entry in the conversation list, holding the latest friend-request item
 * and an unread count that callers set. Its summary picks a display name, preferring a locally
 * cached contact nickname, then builds a sentence from the item's type. Opening the entry launches
 * the friendship management screen.
 */
package com.store.screen.model;

import android.content.Context;
import android.text.TextUtils;

import com.syvitia.im.core.IMCore;
import com.store.screen.MyApplication;
import com.store.screen.R;
import com.store.screen.ui.add.FriendshipManageMessageActivity;
import com.tencent.TIMFriendFutureItem;

public class FriendshipConversation extends Conversation{

    /**
     * Latest friend-request item; it may be null, which makes the time 0 and the summary empty.
     */
    private TIMFriendFutureItem lastMessage;
    /**
     * Changed only through setUnreadCount; this class never computes it.
     */
    private long unreadCount;
    public FriendshipConversation(TIMFriendFutureItem message){
        this.lastMessage = message;
    }
    @Override
    public long getLastMessageTime() {
        if (lastMessage == null){
            return 0;
        }
        return  lastMessage.getAddTime();
    }

    @Override
    public long getUnreadNum() {
        return unreadCount;
    }

    @Override
    public void readAllMessage() {

    }

    @Override
    public int getAvatar() {

        return R.mipmap.ic_contact_add;
    }

    @Override
    public String getAvatarUrl() {
        // Empty URL; the only avatar this entry supplies is the drawable from getAvatar.
        return "";
    }

    @Override
    public void navToDetail(Context context) {
        FriendshipManageMessageActivity.start(context);

    }

    @Override
    public String getLastMessageSummary() {
        String content = "";
        if (lastMessage == null){
            return content;
        }

        // Starts from the SDK nickname, which is replaced by the cached contact's nickname chain
        // when a cached contact exists.
        String name = lastMessage.getProfile().getNickName();
        com.lin.im.core.dao.model.UserInfo user = IMCore.getInstance().getContactModule().
                getUserInfoByUserId(lastMessage.getProfile().getIdentifier());
        if (user != null) {
            name = user.getNickName();
        } else {
            // not cached locally yet: request it
            IMCore.getInstance().
                    getContactModule().getUserInfosByUserId(lastMessage.getIdentifier(), null, false);
        }
        // An empty or unset name falls back to the item's identifier.
        if (TextUtils.isEmpty(name)){
                name = lastMessage.getIdentifier();
        }

        // Each request type gets its own sentence; any other type leaves content empty.
        switch (lastMessage.getType()){
            case TIM_FUTURE_FRIEND_PENDENCY_IN_TYPE:
                content = name + MyApplication.getContext().getString(R.string.summary_friend_add);
                break;
            case TIM_FUTURE_FRIEND_PENDENCY_OUT_TYPE:
                // Outgoing requests put the "me" string first and the name last, unlike incoming
                // ones, where the name leads.
                content = MyApplication.getContext().getString(R.string.summary_me) +
                        MyApplication.getContext().getString(R.string.summary_friend_add_me) + name;
                break;
            case TIM_FUTURE_FRIEND_DECIDE_TYPE:
                content = MyApplication.getContext().getString(R.string.summary_friend_added) + name;
                break;
            case TIM_FUTURE_FRIEND_RECOMMEND_TYPE:
                content = MyApplication.getContext().getString(R.string.summary_friend_recommend) + name;
                break;
        }

        return content;
    }

    @Override
    public String getName() {
        return MyApplication.getContext().getString(R.string.new_friend);
    }

    public void setLastMessage(TIMFriendFutureItem message){
        this.lastMessage = message;
    }

    public void setUnreadCount(long count){
        this.unreadCount = count;
    }


}
