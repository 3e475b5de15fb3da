package com.store.screen.model.message;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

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
        clearView(viewHolder);
        TIMSoundElem elem = (TIMSoundElem) message.getElement(0);
        TextView tv = new TextView(MyApplication.getContext());
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setTextColor(context.getResources().getColor(R.color.chat_text_color));
        tv.setText(context.getString(R.string.chat_voice_duration, getSummary(), elem.getDuration()));
        getBubbleView(viewHolder).addView(tv);
        showStatus(viewHolder);
    }

    @Override
    public String getSummary() {
        return MyApplication.getContext().getString(R.string.summary_voice);
    }

    @Override
    public void save() {

    }
}
