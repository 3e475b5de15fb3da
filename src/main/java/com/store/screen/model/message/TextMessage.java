/*
 * Text messages made of text and face elements. They are built from a received TIMMessage, from a
 * plain string to send, or from a draft, in which case they serve only as a summary. getText
 * flattens the elements in order into one string, which both the bubble and the summary use.
 * showText is the shared renderer that the voice and file messages also call.
 */
package com.store.screen.model.message;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

import com.store.screen.MyApplication;
import com.store.screen.R;
import com.store.screen.ui.adapters.ChatAdapter;
import com.store.screen.utils.EmoticonUtil;
import com.tencent.TIMElem;
import com.tencent.TIMFaceElem;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageDraft;
import com.tencent.TIMTextElem;

/**
 * 文本消息，包括表情
 */
public class TextMessage extends Message {

    public TextMessage(TIMMessage message) {
        this.message = message;
    }

    /**
     * Wraps s as the message's only element.
     */
    public TextMessage(String s) {
        message = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(s);
        message.addElement(elem);
    }

    /**
     * 草稿，只用于显示摘要
     */
    public TextMessage(TIMMessageDraft draft) {
        message = new TIMMessage();
        // The draft's elements are copied in order, so getText reads them exactly as it reads a
        // sent message.
        for (TIMElem elem : draft.getElems()) {
            message.addElement(elem);
        }
    }

    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder, Context context) {
        showText(this, viewHolder, context, getText());
    }

    /**
     * 在气泡里显示一段文字：文本消息，以及用文字说明内容的语音、文件消息
     */
    static void showText(Message message, ChatAdapter.ViewHolder viewHolder, Context context, String text) {
        message.clearView(viewHolder);
        TextView tv = new TextView(MyApplication.getContext());
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setTextColor(context.getResources().getColor(R.color.chat_text_color));
        tv.setText(text);
        message.getBubbleView(viewHolder).addView(tv);
        message.showStatus(viewHolder);
    }

    @Override
    public String getSummary() {
        return getText();
    }

    @Override
    public void save() {

    }

    /**
     * 文字原样，表情显示为其标签，如 [微笑]
     */
    private String getText() {
        StringBuilder text = new StringBuilder();
        // Elements of any other type add nothing. Text "hi", then a face with index 2, then text
        // "!" give "hi" + emoticonData[2] + "!".
        for (int i = 0; i < message.getElementCount(); ++i) {
            TIMElem elem = message.getElement(i);
            switch (elem.getType()) {
                case Text:
                    text.append(((TIMTextElem) elem).getText());
                    break;
                case Face:
                    int index = ((TIMFaceElem) elem).getIndex();
                    // A face index that is negative or past the end of emoticonData is dropped
                    // instead of throwing ArrayIndexOutOfBoundsException.
                    if (index >= 0 && index < EmoticonUtil.emoticonData.length) {
                        text.append(EmoticonUtil.emoticonData[index]);
                    }
                    break;
            }
        }
        return text.toString();
    }
}
