/*
 * Shows a received file as text in a bubble: the summary prefix with the file name, then the size
 * on a second line. save does nothing.
 */
package com.store.screen.model.message;

import android.content.Context;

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
        // Element 0 must be a TIMFileElem, or the cast throws ClassCastException.
        TIMFileElem elem = (TIMFileElem) message.getElement(0);
        TextMessage.showText(this, viewHolder, context, getSummary() + "\n" + FileUtil.getFileSizeStr(elem.getFileSize()));
    }

    @Override
    public String getSummary() {
        TIMFileElem elem = (TIMFileElem) message.getElement(0);
        // The summary_file string is joined to the name without a separator, so any spacing has to
        // come from the string resource.
        return MyApplication.getContext().getString(R.string.summary_file) + elem.getFileName();
    }

    @Override
    public void save() {

    }
}
