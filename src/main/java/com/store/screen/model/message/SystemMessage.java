/*
 * Shows a centered system line announcing an added contact, and returns the same text as the
 * message summary. showMessage and getSummary resolve a nickname the same way. For received
 * messages the name starts from the sender's profile nickname, or the raw id, and is replaced by
 * the contact module's stored user info when that exists. For own messages only the conversation
 * peer's stored user info is used, and the possibly null name is formatted into one string
 * resource.
 */
package com.store.screen.model.message;

import android.content.Context;
import android.view.View;

import com.syvitia.im.core.IMCore;
import com.lin.im.core.dao.model.UserInfo;
import com.store.screen.MyApplication;
import com.store.screen.R;
import com.store.screen.ui.adapters.ChatAdapter;
import com.tencent.TIMMessage;
import com.tencent.TIMUserProfile;

public class SystemMessage extends Message {
    private String content;

    public SystemMessage(TIMMessage message, String content){
        this.message = message;
        this.content = content;
    }

    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder, Context context) {
        // Hides both chat bubble panels so this row shows only the system line.
        viewHolder.leftPanel.setVisibility(View.GONE);
        viewHolder.rightPanel.setVisibility(View.GONE);
        viewHolder.systemMessage.setVisibility(View.VISIBLE);
        // Stays null for an own message whose peer has no stored user info, and is passed to the
        // format as is.
        String nick = null;
        if ( !message.isSelf()) {
            TIMUserProfile profile = message.getSenderProfile();
            // A sender whose profile is not loaded yet is named by its id.
            String strUserId = profile != null ? profile.getIdentifier() : message.getSender();
            UserInfo user = IMCore.getInstance().getContactModule().getUserInfoByUserId(strUserId);
            // Uses the profile nickname, or the raw id when no profile is loaded; e.g. with no
            // profile and sender "u1", the name is "u1" unless user info for "u1" is stored.
            nick = profile != null ? profile.getNickName() : strUserId;
            // Stored contact info takes precedence over the messaging profile's nickname.
            if (null != user) {
                nick = user.getNickName();
            }
        }else {
            // For own messages the name comes from the peer of the conversation, not from the
            // sender.
            UserInfo user = IMCore.getInstance().getContactModule().getUserInfoByUserId(message.getConversation().getPeer());
            if (null != user) {
                nick = user.getNickName();
            }
        }
        viewHolder.systemMessage.setText(context.getString(R.string.chat_sys_add_msg, nick));
    }

    @Override
    public String getSummary() {
        // Repeats the name resolution in showMessage so the summary matches the displayed line; a
        // change to one should be mirrored in the other.
        String nick = null;
        if ( !message.isSelf()) {
            TIMUserProfile profile = message.getSenderProfile();
            // A sender whose profile is not loaded yet is named by its id.
            String strUserId = profile != null ? profile.getIdentifier() : message.getSender();
            UserInfo user = IMCore.getInstance().getContactModule().getUserInfoByUserId(strUserId);
            nick = profile != null ? profile.getNickName() : strUserId;
            if (null != user) {
                nick = user.getNickName();
            }
        }else {
            UserInfo user = IMCore.getInstance().getContactModule().getUserInfoByUserId(message.getConversation().getPeer());
            if (null != user) {
                nick = user.getNickName();
            }
        }
        // Uses the application context because this method receives none.
        return MyApplication.getContext().getString(R.string.chat_sys_add_msg, nick);
    }

    /**
     * Nothing is persisted for this message type.
     */
    @Override
    public void save() {

    }
}
