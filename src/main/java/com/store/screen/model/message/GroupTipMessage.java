/*
 * Renders a group tip as a centred system line. Both sender panels are hidden, and the time row
 * shows only when getHasTime says so. The text names the operator and the affected members. save
 * does nothing.
 */
package com.store.screen.model.message;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.store.screen.MyApplication;
import com.store.screen.R;
import com.store.screen.ui.adapters.ChatAdapter;
import com.store.screen.utils.TimeUtil;
import com.tencent.TIMGroupTipsElem;
import com.tencent.TIMMessage;

/**
 * 群提示消息（只接收）：居中的一行，操作者和涉及的成员
 */
public class GroupTipMessage extends Message {

    public GroupTipMessage(TIMMessage message) {
        this.message = message;
    }

    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder, Context context) {
        // Both panels are hidden because the view holder may still show them from an earlier
        // message.
        viewHolder.leftPanel.setVisibility(View.GONE);
        viewHolder.rightPanel.setVisibility(View.GONE);
        viewHolder.tvTime.setVisibility(getHasTime() ? View.VISIBLE : View.GONE);
        viewHolder.tvTime.setText(TimeUtil.getChatTimeStr(message.timestamp()));
        viewHolder.systemMessage.setVisibility(View.VISIBLE);
        viewHolder.systemMessage.setText(getSummary());
    }

    @Override
    public String getSummary() {
        TIMGroupTipsElem elem = (TIMGroupTipsElem) message.getElement(0);
        // Members are joined with commas and no spaces, so users a and b give "a,b" as the second
        // format argument, after the operator.
        return MyApplication.getContext().getString(R.string.summary_group_tips, elem.getOpUser(),
                TextUtils.join(",", elem.getUserList()));
    }

    @Override
    public void save() {

    }
}
