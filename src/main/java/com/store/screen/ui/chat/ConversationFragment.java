/*
 * Keeps a list of one-to-one chats, group chats and one friend-request row, rebuilt from the IM
 * SDK when the fragment resumes or an observed event fires. Friendship events go through
 * FriendshipManagerPresenter, whose onGetFriendshipLastMessage callback stores the request row and
 * then rebuilds. Every other event rebuilds at once. refresh refills the one conversationList the
 * adapter reads, sorts it and pushes the summed unread count to MainActivity. Observers are added
 * when the view is first created and removed in onFinish.
 */
package com.store.screen.ui.chat;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.store.screen.R;
import com.store.screen.model.Conversation;
import com.store.screen.model.FriendshipConversation;
import com.store.screen.model.FriendshipInfo;
import com.store.screen.model.NomalConversation;
import com.store.screen.model.message.CustomMessage;
import com.store.screen.model.message.Message;
import com.store.screen.model.message.MessageFactory;
import com.store.screen.ui.BaseFragment;
import com.store.screen.ui.main.MainActivity;
import com.store.screen.ui.widget.AvatarImageView;
import com.store.screen.utils.TimeUtil;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMFriendFutureItem;
import com.tencent.TIMFriendGenderType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.qcloud.presentation.event.FriendshipEvent;
import com.tencent.qcloud.presentation.event.MessageEvent;
import com.tencent.qcloud.presentation.event.RefreshEvent;
import com.tencent.qcloud.presentation.presenter.base.ILifePresenter;
import com.tencent.qcloud.presentation.presenter.contact.FriendshipManagerPresenter;
import com.tencent.qcloud.presentation.viewfeatures.FriendshipMessageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 会话列表：单聊、群聊和新朋友，新的在前
 */
public class ConversationFragment extends BaseFragment<ILifePresenter> implements Observer, FriendshipMessageView {

    /**
     * Upper bound on the recent messages scanned per conversation; if all ten are hidden custom
     * messages, the row shows no last message.
     */
    private static final int LAST_MESSAGE_NUM = 10;

    /**
     * Inflated once and kept, so returning to the fragment reuses the list, adapter and observer
     * registrations instead of adding them again.
     */
    private View view;
    private ConversationAdapter adapter;
    /**
     * The adapter reads this very list, so refresh changes it in place; assigning a new list would
     * leave the view showing stale rows.
     */
    private List<Conversation> conversationList = new ArrayList<>();
    /**
     * The single friend-request row; null when there is no pending request or the user is logged
     * out.
     */
    private FriendshipConversation friendshipConversation;
    private FriendshipManagerPresenter friendshipManagerPresenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_conversation, container, false);
            ListView listView = (ListView) view.findViewById(R.id.list);
            adapter = new ConversationAdapter(getContext(), conversationList);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    conversationList.get(position).navToDetail(getActivity());
                }
            });
            friendshipManagerPresenter = new FriendshipManagerPresenter(this);
            MessageEvent.getInstance().addObserver(this);
            RefreshEvent.getInstance().addObserver(this);
            FriendshipEvent.getInstance().addObserver(this);
            FriendshipInfo.getInstance().addObserver(this);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The presenter answers through onGetFriendshipLastMessage, which rebuilds again once the
        // request row is known.
        if (friendshipManagerPresenter != null && getSafeActivity() != null && isUserLogin(false)) {
            friendshipManagerPresenter.getFriendshipLastMessage();
        }
        // Rebuilds at once with the request row already held, so the list is current before the
        // presenter answers.
        refresh();
    }

    @Override
    protected void onFinish() {
        // Mirrors the four registrations in onCreateView; without this the singletons would keep
        // calling into a finished fragment.
        MessageEvent.getInstance().deleteObserver(this);
        RefreshEvent.getInstance().deleteObserver(this);
        FriendshipEvent.getInstance().deleteObserver(this);
        FriendshipInfo.getInstance().deleteObserver(this);
    }

    @Override
    public void update(Observable observable, Object data) {
        // A friendship event reloads the request row and lets its callback refresh; message,
        // refresh and friend-info events rebuild directly.
        if (observable instanceof FriendshipEvent) {
            if (friendshipManagerPresenter != null && getSafeActivity() != null && isUserLogin(false)) {
                friendshipManagerPresenter.getFriendshipLastMessage();
            }
        } else {
            refresh();
        }
    }

    @Override
    public void onGetFriendshipLastMessage(TIMFriendFutureItem message, long unreadCount) {
        // A null item means no pending request, so the row disappears on the rebuild below.
        if (message == null) {
            friendshipConversation = null;
        } else {
            // An existing row object is reused, and only its last item and unread count change.
            if (friendshipConversation == null) {
                friendshipConversation = new FriendshipConversation(message);
            } else {
                friendshipConversation.setLastMessage(message);
            }
            friendshipConversation.setUnreadCount(unreadCount);
        }
        refresh();
    }

    @Override
    public void onGetFriendshipMessage(List<TIMFriendFutureItem> message) {

    }

    /**
     * 重新读取会话，排序后刷新列表和未读数
     */
    private void refresh() {
        // Before onCreateView there is no adapter, and after detach there is no activity, so
        // events arriving then are ignored.
        if (adapter == null || getSafeActivity() == null) {
            return;
        }
        conversationList.clear();
        // When logged out, the list stays empty and the request row is dropped, so the next user
        // never sees the previous user's requests.
        if (isUserLogin(false)) {
            for (TIMConversation item : TIMManager.getInstance().getConversationList()) {
                // Only C2C and Group conversations are listed; every other SDK conversation type
                // is skipped.
                if (item.getType() != TIMConversationType.C2C && item.getType() != TIMConversationType.Group) {
                    continue;
                }
                NomalConversation conversation = new NomalConversation(item);
                conversation.setLastMessage(getLastMessage(item));
                conversationList.add(conversation);
            }
            if (friendshipConversation != null) {
                // Added before sorting, so the request row takes its place by the same ordering as
                // the chats.
                conversationList.add(friendshipConversation);
            }
        } else {
            friendshipConversation = null;
        }
        Collections.sort(conversationList);
        adapter.notifyDataSetChanged();

        // The request row counts too: chats with 3 and 5 unread plus a request row with 1 give 9.
        long unread = 0;
        for (Conversation conversation : conversationList) {
            unread += conversation.getUnreadNum();
        }
        // Only MainActivity shows the badge; under another host the total is dropped.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setMsgUnread(unread);
        }
    }

    /**
     * 最新一条能显示的消息，跳过无法显示的自定义消息
     */
    private Message getLastMessage(TIMConversation conversation) {
        // Takes the first usable message, in the order getLastMsgs returns them.
        for (TIMMessage item : conversation.getLastMsgs(LAST_MESSAGE_NUM)) {
            Message message = MessageFactory.getMessage(item);
            if (message instanceof CustomMessage && ((CustomMessage) message).getType() == CustomMessage.Type.INVALID) {
                continue;
            }
            // The factory can yield null for a message it can't map; such messages are skipped as
            // well.
            if (message != null) {
                return message;
            }
        }
        return null;
    }

    private static class ConversationAdapter extends ArrayAdapter<Conversation> {

        ConversationAdapter(Context context, List<Conversation> objects) {
            super(context, R.layout.item_conversation, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_conversation, parent, false);
                holder = new ViewHolder();
                holder.avatar = (AvatarImageView) convertView.findViewById(R.id.avatar);
                holder.tvName = (TextView) convertView.findViewById(R.id.name);
                holder.lastMessage = (TextView) convertView.findViewById(R.id.last_message);
                holder.time = (TextView) convertView.findViewById(R.id.message_time);
                holder.unread = (TextView) convertView.findViewById(R.id.unread_num);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Conversation data = getItem(position);
            holder.tvName.setText(data.getName());
            holder.avatar.setAvatar(TIMFriendGenderType.Unknow, data.getAvatarUrl(), data.getAvatar());
            holder.lastMessage.setText(data.getLastMessageSummary());
            holder.time.setText(TimeUtil.getChatTimeStr(data.getLastMessageTime()));
            long unread = data.getUnreadNum();
            // Hidden at zero; counts above 99 are capped, so 150 shows "99+" while 42 shows "42".
            if (unread > 0) {
                holder.unread.setVisibility(View.VISIBLE);
                holder.unread.setText(unread > 99 ? "99+" : String.valueOf(unread));
            } else {
                holder.unread.setVisibility(View.GONE);
            }
            return convertView;
        }

        private static class ViewHolder {
            AvatarImageView avatar;
            TextView tvName;
            TextView lastMessage;
            TextView time;
            TextView unread;
        }
    }
}
