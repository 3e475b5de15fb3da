/*
 * Renders a chat message that carries a shared contact card, and builds that message's one-line
 * summary. The constructor keeps the underlying message plus the card's user id, nickname, user
 * name and avatar URL. showMessage inflates the card layout into the bubble and sets a tap handler
 * that opens either the profile screen or the add-friend screen, depending on whether the id is
 * found in the local friend cache. getSummary builds its text from the conversation peer or the
 * sender, looked up in the same cache, and falls back to a fixed tag whenever a lookup yields
 * null.
 */
package com.store.screen.model.message;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.store.screen.MyApplication;
import com.store.screen.R;
import com.store.screen.model.FriendProfile;
import com.store.screen.model.FriendshipInfo;
import com.store.screen.ui.adapters.ChatAdapter;
import com.store.screen.ui.add.ApplyAddFriendActivity;
import com.store.screen.ui.profile.ProfileActivity;
import com.store.screen.utils.img.ImageOptions;
import com.tencent.TIMConversation;
import com.tencent.TIMElemType;
import com.tencent.TIMMessage;
import com.tencent.TIMUserProfile;

public class PersonalMessage extends Message {
    private String userid;
    private String nickName;
    private String userName;
    private String headimg;

    public PersonalMessage(TIMMessage message, String userid, String nickName, String userName, String headimg) {
        this.message = message;
        this.userid = userid;
        this.nickName = nickName;
        this.userName = userName;
        this.headimg = headimg;
    }

    @Override
    public void showMessage(final ChatAdapter.ViewHolder viewHolder, final Context context) {
        // Runs before the inflate below, which appends the card layout into the bubble as its
        // parent view.
        clearView(viewHolder);
        RelativeLayout bubbleView = getBubbleView(viewHolder);
        // Passing bubbleView as the root attaches the card layout to the bubble, so the
        // findViewById calls below search inside it.
        View.inflate(context, R.layout.layout_item_chat_personalcard, bubbleView);
        ImageView ivAvatar = (ImageView) bubbleView.findViewById(R.id.iv_avatar);
        TextView tvName = (TextView) bubbleView.findViewById(R.id.tv_name);
        TextView tvUserName = (TextView) bubbleView.findViewById(R.id.tv_username);
        ImageLoader.getInstance().displayImage(headimg, ivAvatar, ImageOptions.getAvtarImageOption());
        tvName.setText(nickName);
        tvUserName.setText(userName);
        // Tags the bubble with the Custom element type under tag_first, so code that reads the tag
        // back can tell what the bubble holds.
        bubbleView.setTag(R.id.tag_first, TIMElemType.Custom);
        showStatus(viewHolder);
        bubbleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The friend lookup runs at tap time, not bind time, so a friendship added after
                // the row was shown still routes to the profile screen.
                FriendProfile profile = FriendshipInfo.getInstance().getProfile(userid);
                if (profile != null) {
                    ProfileActivity.navToProfile(context, userid);
                } else {
                    // The card's user is not in the friend cache, so the add-friend request screen
                    // opens with the card's nickname.
                    ApplyAddFriendActivity.start(context, userid, nickName);
                }
            }
        });
    }

    @Override
    public String getSummary() {
        String starText = "";
        // For own messages the name comes from the conversation peer, who received the card; for
        // received messages it comes from the sender. Each branch falls back to the fixed tag if
        // the conversation or profile is missing, or if the id is not a cached friend.
        if (message.isSelf()) {
            TIMConversation parent = message.getConversation();
            if (parent == null) {
                starText = "[名片]";
            } else {
                FriendProfile profile = FriendshipInfo.getInstance().getProfile(parent.getPeer());
                if (profile == null) {
                    starText = "[名片]";
                } else {
                    // The string resource takes two arguments: the recipient friend's name, then
                    // the card's nickname.
                    starText = MyApplication.getContext().getString(R.string.chat_share_card_to, profile.getName(), nickName);
                }
            }
        } else {
            TIMUserProfile profile = message.getSenderProfile();
            if (profile == null) {
                starText = "[名片]";
            } else {
                FriendProfile pro = FriendshipInfo.getInstance().getProfile(profile.getIdentifier());
                if (pro == null) {
                    starText = "[名片]";
                } else {
                    // Here the first argument is the sender's cached friend name and the second is
                    // the card's nickname.
                    starText = MyApplication.getContext().getString(R.string.chat_share_card_me, pro.getName(), nickName);
                }
            }
        }
        return starText;
    }

    /**
     * Nothing is persisted for this message type.
     */
    @Override
    public void save() {

    }
}
