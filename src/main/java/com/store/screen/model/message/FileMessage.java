package com.store.screen.model.message;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

import com.syvitia.app.common.utils.FileUtil;
import com.store.screen.MyApplication;
import com.store.screen.R;
import com.store.screen.ui.adapters.ChatAdapter;
import com.tencent.TIMFileElem;
import com.tencent.TIMMessage;

/**
 * 文件消息（只接收）：显示文件名和大小
 */
public class FileMessage extends Message {

    public FileMessage(TIMMessage message) {
        this.message = message;
    }

    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder, Context context) {
        clearView(viewHolder);
        TIMFileElem elem = (TIMFileElem) message.getElement(0);
        TextView tv = new TextView(MyApplication.getContext());
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setTextColor(context.getResources().getColor(R.color.chat_text_color));
        tv.setText(getSummary() + "\n" + FileUtil.getFileSizeStr(elem.getFileSize()));
        getBubbleView(viewHolder).addView(tv);
        showStatus(viewHolder);
    }

    @Override
    public String getSummary() {
        TIMFileElem elem = (TIMFileElem) message.getElement(0);
        return MyApplication.getContext().getString(R.string.summary_file) + elem.getFileName();
    }

    @Override
    public void save() {

    }
}
