/*
 * Renders a shared link card, with an image, a title and an optional note, inside a chat bubble,
 * and opens its url in an in-app browser when the bubble is tapped. CustomMessage creates one when
 * it parses or builds a collection payload, passing in its own SDK message so both refer to it.
 */
package com.store.screen.model.message;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.store.screen.MyApplication;
import com.store.screen.R;
import com.store.screen.ui.adapters.ChatAdapter;
import com.store.screen.ui.browser.BrowserWebActivity;
import com.store.screen.utils.img.ImageOptions;
import com.tencent.TIMElemType;
import com.tencent.TIMMessage;

public class CollectionMessage extends Message {
    private String title;
    private String note;
    private String img;
    private String url;

    public CollectionMessage(TIMMessage message, String title, String note, String img, String url) {
        this.message = message;
        this.title = title;
        this.note = note;
        this.img = img;
        this.url = url;
    }

    @Override
    public void showMessage(final ChatAdapter.ViewHolder holder, final Context context) {
        // Runs before inflating so that a recycled row does not keep views from the message it
        // showed before.
        clearView(holder);
        // 把消息显示在ViewHolder上
        final RelativeLayout parent = getBubbleView(holder);
        View.inflate(context, R.layout.layout_item_chat_collection, parent);
        ImageView iv_image = (ImageView) parent.findViewById(R.id.iv_iamge);
        TextView  tv_title = (TextView) parent.findViewById(R.id.tv_title);
        TextView  tv_desc  = (TextView) parent.findViewById(R.id.tv_desc);

        ImageLoader.getInstance().displayImage(img, iv_image, ImageOptions.getLagerImageOptionByCache());
        tv_title.setText(title);
        // With an empty or null note the description view keeps the text the inflated layout gives
        // it.
        if(!TextUtils.isEmpty(note))
            tv_desc.setText(note);
        parent.setTag(R.id.tag_first, TIMElemType.Custom);
        showStatus(holder);

        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BrowserWebActivity.startBrowserWebActivity(context, title, url, false);
            }
        });
    }

    @Override
    public String getSummary() {
        String data = "";
        // The title is preferred, and the note is used only when the title is empty. Example:
        // empty title and note "Spring sale" give the localized link prefix followed by "Spring
        // sale".
        if(TextUtils.isEmpty(title))
            data = note;
        else data = title;

        return MyApplication.getContext().getString(R.string.summary_link) + data;
    }

    @Override
    public void save() {

    }
}
