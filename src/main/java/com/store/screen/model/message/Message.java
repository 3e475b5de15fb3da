/*
 * Base for chat message types that each wrap one SDK TIMMessage and draw it into a ChatAdapter
 * row. A subclass's showMessage usually calls getBubbleView, which sets up the time, the side
 * panel, the sender name, the avatar and the bubble background and returns the left or right
 * content layout. It then fills that layout and calls showStatus last. isSameTypeView keeps the
 * last content type in a view tag so subclasses can reuse child views in recycled rows.
 * getParamsWh fits media dimensions into the bubble limits, and setHasTime decides whether the
 * time header is shown.
 */
package com.store.screen.model.message;

import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.widget.RelativeLayout;

import com.syvitia.common.DisplayUtil;
import com.syvitia.im.core.IMCore;
import com.store.screen.R;
import com.store.screen.model.FriendshipInfo;
import com.store.screen.model.UserInfo;
import com.store.screen.ui.adapters.ChatAdapter;
import com.store.screen.ui.add.ApplyAddFriendActivity;
import com.store.screen.ui.profile.ProfileActivity;
import com.store.screen.utils.TimeUtil;
import com.tencent.TIMConversationType;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMFriendGenderType;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageStatus;
import com.tencent.TIMUserProfile;

/**
 * 消息基类
 */
public abstract class Message {
    protected final String TAG = "Message";
    /**
     * Set by each subclass constructor. Every method except remove uses it without a null check.
     */
    TIMMessage message;
    /**
     * Read by getBubbleView; false until setHasTime is called.
     */
    private boolean hasTime;

    private String desc;

    public TIMMessage getMessage() {
        return message;
    }

    /**
     * 判断气泡视图上次显示的类型是否与新类型相同，并记录新类型
     *
     * @param v
     *            气泡视图
     * @param e
     *            当前要设置的类型
     * @return 当前类型是否是同一类型
     */
    public boolean isSameTypeView(View v, TIMElemType e) {
        // The tag is always overwritten with e. The result is false on a view's first use and
        // whenever the type changed, and a second call in the same pass would return true.
        Object obj = v.getTag(R.id.tag_first);
        boolean isSameType = false;
        if (obj == null) {
            v.setTag(R.id.tag_first, e);
        } else {
            TIMElemType type = (TIMElemType) obj;
            v.setTag(R.id.tag_first, e);
            isSameType = type == e;
        }

        return isSameType;

    }

    public RelativeLayout getBubbleView(final ChatAdapter.ViewHolder viewHolder) {
        // Each call redoes the whole header setup (time, desc, panels, avatar, listener,
        // background), so clearView and subclasses that call this several times repeat that work.
        viewHolder.tvTime.setVisibility(hasTime ? View.VISIBLE : View.GONE);
        viewHolder.tvTime.setText(TimeUtil.getChatTimeStr(message.timestamp()));
        viewHolder.systemMessage.setVisibility(View.GONE);

        // 显示消息内容
        RelativeLayout mLayout;

        showDesc(viewHolder);
        // Messages sent by the current user go in the right panel; all others go in the left one.
        if (message.isSelf()) {
            viewHolder.leftPanel.setVisibility(View.GONE);
            viewHolder.rightPanel.setVisibility(View.VISIBLE);
            // With no current-user profile the right avatar is not updated, so a recycled row
            // keeps whatever it showed before.
            TIMUserProfile profile = UserInfo.getInstance().getProfile();
            if(profile != null) {
                // The contact module's head image replaces the profile's face URL whenever it has
                // a record for that user.
                com.lin.im.core.dao.model.UserInfo userInfo = IMCore.getInstance().getContactModule()
                        .getUserInfoByUserId(profile.getIdentifier());
                TIMFriendGenderType sex = profile.getGender();
                String imgUrl = profile.getFaceUrl();
                if (userInfo != null) {
                    imgUrl = userInfo.getHeadimg();
                }
                viewHolder.mRightAvatar.setAvatar(sex, imgUrl);
            }
            setBackgroud(viewHolder.rightMessage);
            mLayout = viewHolder.rightMessage;
        } else {
            viewHolder.leftPanel.setVisibility(View.VISIBLE);
            viewHolder.rightPanel.setVisibility(View.GONE);
            if (message.getConversation().getType() == TIMConversationType.Group) {
                viewHolder.sender.setVisibility(View.VISIBLE);
                // Name fallback order: the group name card, then the sender's nickname, then the
                // raw sender id, each tried only while the name is still an empty string.
                String name = "";
                if (message.getSenderGroupMemberProfile() != null) {
                    name = message.getSenderGroupMemberProfile().getNameCard();
                }

                if(name.equals("") && message.getSenderProfile()!=null){
                    name = message.getSenderProfile().getNickName();
                }

                if (name.equals("")) {
                    name = message.getSender();
                }

                viewHolder.sender.setText(name);
            } else {
                viewHolder.sender.setVisibility(View.GONE);
            }
            TIMUserProfile profile = message.getSenderProfile();
            if(profile != null) {
                String imgUrl = profile.getFaceUrl();
                // 优先使用 IMCore 模块中的联系人头像
                com.lin.im.core.dao.model.UserInfo userInfo = IMCore.getInstance().getContactModule()
                        .getUserInfoByUserId(profile.getIdentifier());
                if (userInfo != null) {
                    imgUrl = userInfo.getHeadimg();
                }
                viewHolder.mLeftAvatar.setAvatar(profile.getGender(), imgUrl);
            }
            // The listener is replaced on every call and reads the sender profile when the click
            // happens; it does nothing if that profile is null.
            viewHolder.mLeftAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TIMUserProfile senderProfile = message.getSenderProfile();
                    if (senderProfile == null) {
                        return;
                    }
                    //判断好友是否存在，存在跳好友页，不存在跳申请页
                    String userId = senderProfile.getIdentifier();
                    if(FriendshipInfo.getInstance().isFriend(userId)) {
                        ProfileActivity.navToProfile(viewHolder.leftPanel.getContext(), userId);
                    } else {
                        ApplyAddFriendActivity.start(viewHolder.leftPanel.getContext(), userId,
                                senderProfile.getNickName());
                    }
                }
            });
            setBackgroud(viewHolder.leftMessage);
            mLayout = viewHolder.leftMessage;
        }
        return mLayout;
    }

    /**
     * 显示消息
     * <p/>
     * (想对很多类型的消息都可以分为，只显示缩略图，原文件，和普通的文本消息)
     *
     * @param viewHolder 界面样式
     */
    public abstract void showMessage(ChatAdapter.ViewHolder viewHolder, Context mContext);

    /**
     * 显示消息摘要
     *
     * @return 消息摘要
     */
    public abstract String getSummary();

    /**
     * 保存消息
     */
    public abstract void save();


    /**
     * Fits a width and height in dp inside half the screen width and the screen height divided by
     * 4.3, keeping the aspect ratio, then raises any side below a fifth of its limit to a third of
     * that limit.
     */
    public static Point getParamsWh(Context mCOntext, Long weight, Long high) {
        Point size = new Point();
        int mHeightMax = (int) (DisplayUtil.getScreenHeight() / 4.3);// 最大最大高度
        int mWidthMax = DisplayUtil.getScreenWidth() / 2;// 最大的宽度
        // 转化为本地单位
        size.x = DisplayUtil.dp2px(weight.longValue());
        size.y = DisplayUtil.dp2px(high.longValue());

        // Scales by the smaller of the two ratios so both sides fit. On a 1080 x 1920 screen the
        // limits are 540 x 446; a 1200 x 900 px input gives ratios 0.496 for height and 0.45 for
        // width, so the result is 540 x 405.
        if (size.x > mWidthMax || size.y > mHeightMax) {
            double mPercentU = mHeightMax * 1.0 / size.y * 1.0;// 高最大高度适配
            double mPercentM = mWidthMax * 1.0 / size.x * 1.0;// 最大宽度适配

            if (mPercentU < mPercentM) {
                size.y = mHeightMax;
                size.x = (int) (size.x * mPercentU);
            } else {
                size.y = (int) (size.y * mPercentM);
                size.x = mWidthMax;
            }
        }

        // An input of 0 x 0 skips the scaling and lands here, becoming 540 / 3 = 180 by 446 / 3 =
        // 148 on that screen.
        if (size.x < mWidthMax * 1.0 / 5.0 || size.y < mHeightMax * 1.0 / 5.0) {
            if (size.x < (mWidthMax / 5)) {
                size.x = mWidthMax / 3;
            }
            if (size.y < (mHeightMax / 5)) {
                size.y = mHeightMax / 3;
            }
        }

        return size;
    }

    /**
     * 放入不同消息的背景
     *
     * @param view
     */
    private void setBackgroud(RelativeLayout view) {
        // With no first element the background is left as it was, which in a recycled row means
        // the previous message's bubble style.
        TIMElem elem = message.getElement(0);
        if (elem != null) {
            TIMElemType type = elem.getType();
            if (message.isSelf()) {
                if (type == TIMElemType.Video || type == TIMElemType.Image) {
                    view.setBackgroundResource(R.drawable.chat_bubbles2_to_selector);
                } else if (type == TIMElemType.Location || type == TIMElemType.Custom) {
                    view.setBackgroundResource(R.drawable.chat_bubbles3_to_selector);

                } else {
                    view.setBackgroundResource(R.drawable.chat_bubbles_to_selector);
                }
            } else {
                if (type == TIMElemType.Video || type == TIMElemType.Image) {
                    view.setBackgroundResource(R.drawable.chat_bubbles2_come_selector);
                } else if (type == TIMElemType.Location || type == TIMElemType.Custom) {
                    view.setBackgroundResource(R.drawable.chat_bubbles3_come_selector);
                } else {
                    view.setBackgroundResource(R.drawable.chat_bubbles_come_selector);
                }
            }
        }
    }

    /**
     * Only these three statuses change the indicators; any other status leaves them as they were.
     */
    public void showStatus(ChatAdapter.ViewHolder viewHolder) {
        switch (message.status()) {
            case Sending:
                viewHolder.error.setVisibility(View.GONE);
                viewHolder.sending.setVisibility(View.VISIBLE);
                break;
            case SendSucc:
                viewHolder.error.setVisibility(View.GONE);
                viewHolder.sending.setVisibility(View.GONE);
                break;
            case SendFail:
                viewHolder.error.setVisibility(View.VISIBLE);
                viewHolder.sending.setVisibility(View.GONE);
                viewHolder.leftPanel.setVisibility(View.GONE);
                break;
        }
    }

    public boolean isSelf() {

        return message.isSelf();
    }

    public void remove() {
        // Guarded, unlike most methods here, because a null message can reach this point.
        if (message != null) {
            message.remove();
        }

    }

    public boolean getHasTime() {
        return hasTime;
    }

    /**
     * The time is shown when this message's timestamp is more than 5 * 60 = 300 greater than the
     * other's, for example 1000 against 600. A null other message always shows the time, and a
     * newer other message never does.
     */
    public void setHasTime(TIMMessage nextMessage) {
        if (nextMessage == null) {
            hasTime = true;
        } else {
            hasTime = message.timestamp() - nextMessage.timestamp() > 5 * 60L;
        }

    }

    public boolean isSendFail() {
        return message.status() == TIMMessageStatus.SendFail;
    }

    /**
     * Calls getBubbleView twice, so the header setup runs two more times; it must also run before
     * the content is rebuilt so that no stale click handler stays on the bubble.
     */
    protected void clearView(ChatAdapter.ViewHolder viewHolder) {
        getBubbleView(viewHolder).removeAllViews();
        getBubbleView(viewHolder).setOnClickListener(null);
    }

    public String getSender() {

        // A null sender becomes an empty string, so callers can compare the result without a null
        // check.
        return message.getSender() == null ? "" : message.getSender();
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    private void showDesc(ChatAdapter.ViewHolder viewHolder){
        // The desc always goes into rightDesc, whichever side the message is drawn on.
        if(desc!=null && !desc.equals("")){
            viewHolder.rightDesc.setVisibility(View.VISIBLE);
            viewHolder.rightDesc.setText(desc);
        }else{
            viewHolder.rightDesc.setVisibility(View.GONE);
        }
    }
}
