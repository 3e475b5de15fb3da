/*
 * Shows friend requests that the presenter loads into items, a list shared with FutureItemAdapter.
 * Every onResume asks for a fresh load. onGetFriendshipMessage then replaces the contents of items
 * and looks up users whose names the local contact table lacks. Rows read names from the contact
 * module each time they bind, so that lookup only needs to redraw the list. Accepting goes through
 * the static acceptFriendRequest. On success it sends a system line to the new friend's chat and
 * reloads the list.
 */
package com.store.screen.ui.add;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lin.im.core.dao.model.UserInfo;
import com.syvitia.common.ToastUtil;
import com.syvitia.im.core.IMCore;
import com.syvitia.im.core.listener.ApiCallback;
import com.store.screen.R;
import com.store.screen.model.message.CustomMessage;
import com.store.screen.ui.BaseActivity;
import com.store.screen.ui.widget.AvatarImageView;
import com.tencent.TIMConversationType;
import com.tencent.TIMFriendFutureItem;
import com.tencent.TIMFriendResult;
import com.tencent.TIMFriendStatus;
import com.tencent.TIMFriendFutureItemType;
import com.tencent.TIMValueCallBack;
import com.tencent.qcloud.presentation.presenter.chat.ChatPresenter;
import com.tencent.qcloud.presentation.presenter.contact.FriendshipManagerPresenter;
import com.tencent.qcloud.presentation.viewfeatures.FriendshipMessageView;
import com.tencent.qcloud.ui.TemplateTitle;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * New friends: the requests received and sent, each with its state. A received one can be
 * accepted, which makes both friends. Opening the screen marks the received ones read. The title's
 * action opens the search for users to add.
 */
public class FriendshipManageMessageActivity extends BaseActivity<FriendshipManagerPresenter> implements FriendshipMessageView {

    /**
     * The adapter is built on this same list object. It must be changed in place and followed by
     * notifyDataSetChanged, not replaced.
     */
    private List<TIMFriendFutureItem> items = new ArrayList<>();
    private FutureItemAdapter adapter;

    public static void start(Context context) {
        Intent intent = new Intent(context, FriendshipManageMessageActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected FriendshipManagerPresenter bindPresenter() {
        return new FriendshipManagerPresenter(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friendship_manage_message);
        ListView listView = (ListView) findViewById(R.id.friendship_list);
        // Shown instead of the list whenever items is empty.
        listView.setEmptyView(findViewById(R.id.friendship_empty));
        adapter = new FutureItemAdapter(this, items);
        listView.setAdapter(adapter);
        ((TemplateTitle) findViewById(R.id.friendship_title)).setMoreImgAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchFriendActivity.startSearchFriendActivity(FriendshipManageMessageActivity.this);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the list after coming back from search or from a
        // chat.
        getSupportPresenter().getFriendshipMessage();
        FriendshipManagerPresenter.readFriendshipMessage();
    }

    @Override
    public void onGetFriendshipLastMessage(TIMFriendFutureItem message, long unreadCount) {
    }

    @Override
    public void onGetFriendshipMessage(List<TIMFriendFutureItem> message) {
        // clear plus addAll keeps the list instance the adapter holds. Assigning a new list would
        // leave the adapter showing the old one.
        items.clear();
        items.addAll(message);
        adapter.notifyDataSetChanged();
        loadUnknownUsers();
    }

    /**
     * Asks the app server for the names and avatars of users the local table lacks.
     */
    private void loadUnknownUsers() {
        // Ids are joined with a trailing comma. For example, missing users a and b give "a,b,".
        StringBuilder ids = new StringBuilder();
        for (TIMFriendFutureItem item : items) {
            if (IMCore.getInstance().getContactModule().getUserInfoByUserId(item.getIdentifier()) == null) {
                ids.append(item.getIdentifier()).append(",");
            }
        }
        // When every user is already known, no request is made.
        if (TextUtils.isEmpty(ids)) {
            return;
        }
        IMCore.getInstance().getContactModule().getUserInfosByUserId(ids.toString(),
                new ApiCallback<LinkedList<UserInfo>>(getSupportApiRecycler()) {
                    @Override
                    public void onResult(int code, String desc, LinkedList<UserInfo> result) {
                        // Only code 200 counts. The returned list is not read here; the redraw
                        // relies on the lookup in getView.
                        if (code == 200) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }, false);
    }

    private void accept(final String identify, final String name) {
        showWaitDlgDefault(true);
        // The wait dialog stays up until one of the two callbacks hides it.
        FriendshipManagerPresenter.acceptFriendRequest(identify, new TIMValueCallBack<TIMFriendResult>() {
            @Override
            public void onError(int code, String desc) {
                showWaitDlgDefault(false);
                ToastUtil.showMessage(R.string.newfri_agree_fail);
            }

            @Override
            public void onSuccess(TIMFriendResult result) {
                showWaitDlgDefault(false);
                // A successful call can still carry a failed status, which is treated the same as
                // an error.
                if (result.getStatus() != TIMFriendStatus.TIM_FRIEND_STATUS_SUCC) {
                    ToastUtil.showMessage(R.string.newfri_agree_fail);
                    return;
                }
                // the new friends' chat opens with a system line
                CustomMessage message = new CustomMessage();
                message.newSysMessage(getString(R.string.chat_sys_add_msg, name));
                // This presenter has no view and is only used to send; the outcome of the send is
                // not watched.
                new ChatPresenter(null, identify, TIMConversationType.C2C).sendMessage(message.getMessage());
                // Reloading turns the accepted row from the agree button into its new state.
                getSupportPresenter().getFriendshipMessage();
            }
        });
    }

    private class FutureItemAdapter extends ArrayAdapter<TIMFriendFutureItem> {

        FutureItemAdapter(Context context, List<TIMFriendFutureItem> objects) {
            super(context, R.layout.item_friendship_message, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_friendship_message, parent, false);
            }
            final TIMFriendFutureItem item = getItem(position);
            UserInfo user = IMCore.getInstance().getContactModule().getUserInfoByUserId(item.getIdentifier());
            // The name comes from the local contact's nickname, then the request profile's
            // nickname, then the raw identifier. For example, with no contact and an empty profile
            // nickname, the identifier is shown.
            String name = user != null ? user.getNickName() : item.getProfile().getNickName();
            if (TextUtils.isEmpty(name)) {
                name = item.getIdentifier();
            }
            final String shownName = name;
            AvatarImageView avatar = (AvatarImageView) convertView.findViewById(R.id.avatar);
            if (user != null) {
                // A null sex is passed as 0.
                avatar.setAvatar(user.getSex() == null ? 0 : user.getSex(), user.getHeadimg());
            } else {
                avatar.setAvatar(item.getProfile().getGender(), item.getProfile().getFaceUrl());
            }
            ((TextView) convertView.findViewById(R.id.name)).setText(name);
            ((TextView) convertView.findViewById(R.id.description)).setText(item.getAddWording());
            TextView status = (TextView) convertView.findViewById(R.id.status);
            // Recycled rows may still hold an accept listener and enabled state from an incoming
            // request, so both are reset before each bind.
            status.setOnClickListener(null);
            status.setEnabled(false);
            // Only incoming pending requests can be accepted. Outgoing ones wait, and decided ones
            // show as accepted.
            if (item.getType() == TIMFriendFutureItemType.TIM_FUTURE_FRIEND_PENDENCY_IN_TYPE) {
                status.setText(R.string.newfri_agree);
                status.setEnabled(true);
                status.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // shownName is a final copy, so the click sends the same name that the row
                        // displays.
                        accept(item.getIdentifier(), shownName);
                    }
                });
            } else if (item.getType() == TIMFriendFutureItemType.TIM_FUTURE_FRIEND_PENDENCY_OUT_TYPE) {
                status.setText(R.string.newfri_wait);
            } else if (item.getType() == TIMFriendFutureItemType.TIM_FUTURE_FRIEND_DECIDE_TYPE) {
                status.setText(R.string.newfri_accept);
            } else {
                status.setText("");
            }
            return convertView;
        }
    }
}
