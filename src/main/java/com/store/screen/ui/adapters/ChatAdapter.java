/*
 * Adapter for the chat list over a list of Message. Each new row is inflated once and its views
 * are cached in a ViewHolder stored as the view's tag. Recycled rows reuse that holder. getView
 * hands the holder to the message's own showMessage, which decides which of the left, right,
 * system and status views to fill. Long presses on either bubble are sent to the parent list's
 * context menu, so the list's registered menu also opens from a bubble.
 */
package com.store.screen.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.store.screen.R;
import com.store.screen.model.message.Message;
import com.store.screen.ui.widget.AvatarImageView;

import java.util.List;

/**
 * 聊天界面的消息列表，每条消息由自己的类画到 ViewHolder 上
 */
public class ChatAdapter extends ArrayAdapter<Message> {

    /**
     * Layout inflated for every new row; it must contain all the ids the holder looks up.
     */
    private int resourceId;

    public ChatAdapter(Context context, int resource, List<Message> objects) {
        super(context, resource, objects);
        resourceId = resource;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        View view;
        ViewHolder viewHolder;
        if (convertView != null) {
            view = convertView;
            // A recycled row came from this adapter, so it already carries its ViewHolder as its
            // tag.
            viewHolder = (ViewHolder) view.getTag();
        } else {
            // Inflated without a parent, so the root's layout_ attributes are not applied.
            view = LayoutInflater.from(getContext()).inflate(resourceId, null);
            viewHolder = new ViewHolder();
            viewHolder.leftMessage = (RelativeLayout) view.findViewById(R.id.leftMessage);
            viewHolder.rightMessage = (RelativeLayout) view.findViewById(R.id.rightMessage);
            viewHolder.leftPanel = view.findViewById(R.id.leftPanel);
            viewHolder.rightPanel = view.findViewById(R.id.rightPanel);
            viewHolder.sending = view.findViewById(R.id.sending);
            viewHolder.error = view.findViewById(R.id.sendError);
            viewHolder.sender = (TextView) view.findViewById(R.id.sender);
            viewHolder.rightDesc = (TextView) view.findViewById(R.id.rightDesc);
            viewHolder.systemMessage = (TextView) view.findViewById(R.id.systemMessage);
            viewHolder.tvTime = (TextView) view.findViewById(R.id.time);
            viewHolder.mLeftAvatar = (AvatarImageView) view.findViewById(R.id.leftAvatar);
            viewHolder.mRightAvatar = (AvatarImageView) view.findViewById(R.id.rightAvatar);
            view.setTag(viewHolder);
            // 气泡可点击，长按气泡也打开列表的菜单
            View.OnLongClickListener showMenu = new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Opens the parent list's context menu for the row that holds the bubble.
                    // Returning its result consumes the long press when a menu is shown.
                    return parent.showContextMenuForChild(v);
                }
            };
            // The listener is attached only when a row is inflated; recycled rows keep it.
            viewHolder.leftMessage.setOnLongClickListener(showMenu);
            viewHolder.rightMessage.setOnLongClickListener(showMenu);
        }
        Message data = getItem(position);
        // A null item leaves the row showing whatever the recycled view last held.
        if (data != null) {
            data.showMessage(viewHolder, getContext());
        }
        return view;
    }

    /**
     * Its fields are public so that each Message type can fill them in showMessage.
     */
    public static class ViewHolder {
        public RelativeLayout leftMessage;
        public RelativeLayout rightMessage;
        public View leftPanel;
        public View rightPanel;
        public AvatarImageView mLeftAvatar;
        public AvatarImageView mRightAvatar;
        public View sending;
        public View error;
        public TextView sender;
        public TextView systemMessage;
        public TextView rightDesc;
        public TextView tvTime;
    }
}
