/*
 * Shows a received voice message as text only, through TextMessage.showText: the summary and its
 * duration, filled into the chat_voice_duration format. save does nothing.
 */
package com.store.screen.model.message;

import android.content.Context;

import com.store.screen.MyApplication;
import com.store.screen.R;
import com.store.screen.ui.adapters.ChatAdapter;
import com.tencent.TIMMessage;
import com.tencent.TIMSoundElem;

/**
 * 语音消息（只接收）：显示时长
 */
public class VoiceMessage extends Message {

    public VoiceMessage(TIMMessage message) {
        this.message = message;
    }

    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder, Context context) {
        // Element 0 must be a TIMSoundElem, or the cast throws ClassCastException.
        TIMSoundElem elem = (TIMSoundElem) message.getElement(0);
        TextMessage.showText(this, viewHolder, context,
                context.getString(R.string.chat_voice_duration, getSummary(), elem.getDuration()));
    }

    @Override
    public String getSummary() {
        return MyApplication.getContext().getString(R.string.summary_voice);
    }

    @Override
    public void save() {

    }
}
