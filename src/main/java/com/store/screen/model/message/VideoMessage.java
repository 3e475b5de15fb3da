/*
 * Shows a received video as a vertical stack in the bubble. A thumbnail loaded from the local
 * snapshot file comes first, when a path is known, followed by the summary with the duration. The
 * bubble is tagged with the video element type before its content goes in, and showStatus runs
 * last. save does nothing.
 */
package com.store.screen.model.message;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.syvitia.common.DisplayUtil;
import com.syvitia.common.TimeUtil;
import com.store.screen.MyApplication;
import com.store.screen.R;
import com.store.screen.ui.adapters.ChatAdapter;
import com.store.screen.ui.widget.CycleImageView;
import com.store.screen.utils.img.ImageOptions;
import com.tencent.TIMElemType;
import com.tencent.TIMMessage;
import com.tencent.TIMVideoElem;

/**
 * 视频消息（只接收）：显示截图和时长
 */
public class VideoMessage extends Message {

    public VideoMessage(TIMMessage message) {
        this.message = message;
    }

    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder, Context context) {
        clearView(viewHolder);
        TIMVideoElem elem = (TIMVideoElem) message.getElement(0);
        RelativeLayout bubble = getBubbleView(viewHolder);
        // 标记气泡类型，位置消息据此不复用这里的布局
        bubble.setTag(R.id.tag_first, TIMElemType.Video);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Without a snapshot path the thumbnail is skipped and only the text line shows.
        if (!TextUtils.isEmpty(elem.getSnapshotPath())) {
            CycleImageView iv = new CycleImageView(MyApplication.getContext());
            iv.setType(1);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // A 4:3 box: if dp2px(120) is 360, the height is 360 * 3 / 4 = 270 px.
            int width = DisplayUtil.dp2px(120);
            layout.addView(iv, new LinearLayout.LayoutParams(width, width * 3 / 4));
            ImageLoader.getInstance().displayImage("file://" + elem.getSnapshotPath(), iv, ImageOptions.getChatImageThum(true));
        }
        TextView tv = new TextView(MyApplication.getContext());
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setTextColor(context.getResources().getColor(R.color.chat_text_color));
        tv.setText(getSummary() + " " + TimeUtil.getShowTime((int) elem.getDuration()));
        layout.addView(tv);
        bubble.addView(layout);
        showStatus(viewHolder);
    }

    @Override
    public String getSummary() {
        return MyApplication.getContext().getString(R.string.summary_video);
    }

    @Override
    public void save() {

    }
}
