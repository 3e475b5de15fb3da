/*
 * Chat screen for one conversation, named by the id and type in its start intent and driven by
 * ChatPresenter through the ChatView callbacks. History batches arrive in showMessage(List) and
 * are put in front of the list. Single messages, both received and sent, arrive in
 * showMessage(TIMMessage) and are added at the end. messageList is the adapter's own list, so
 * every change is followed by notifyDataSetChanged. Each message's time label depends on the
 * message just before it, so any insert or send result recomputes the labels it affects. Typing
 * notices are sent with a time limit from the text watcher, and incoming ones show briefly in the
 * title.
 */
package com.store.screen.ui.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.syvitia.app.common.utils.FileUtil;
import com.syvitia.common.ToastUtil;
import com.syvitia.im.core.constant.ConstantUrl;
import com.store.screen.R;
import com.store.screen.model.FriendProfile;
import com.store.screen.model.FriendshipInfo;
import com.store.screen.model.NomalConversation;
import com.store.screen.model.message.CustomMessage;
import com.store.screen.model.message.ImageMessage;
import com.store.screen.model.message.Message;
import com.store.screen.model.message.MessageFactory;
import com.store.screen.model.message.TextMessage;
import com.store.screen.ui.BaseActivity;
import com.store.screen.ui.adapters.ChatAdapter;
import com.store.screen.ui.browser.BrowserWebActivity;
import com.store.screen.ui.contact.ContactSelectActivity;
import com.store.screen.utils.PushUtil;
import com.tencent.TIMConversationType;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageDraft;
import com.tencent.qcloud.presentation.event.MessageEvent;
import com.tencent.qcloud.presentation.presenter.chat.ChatPresenter;
import com.tencent.qcloud.presentation.viewfeatures.ChatView;
import com.tencent.qcloud.ui.TemplateTitle;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 聊天界面：历史消息从旧到新，发送文字、图片和名片
 */
public class ChatActivity extends BaseActivity<ChatPresenter> implements ChatView, View.OnClickListener {

    /**
     * Request codes that tell the results apart in onActivityResult.
     */
    private static final int IMAGE_REQUEST = 200;
    private static final int CARD_REQUEST = 300;
    private static final int COLLECTION_REQUEST = 400;
    /**
     * Context menu item ids that are checked in onContextItemSelected.
     */
    private static final int MENU_DELETE = 1;
    private static final int MENU_RESEND = 2;
    private static final int MENU_SAVE = 3;
    /**
     * 输入状态最多每 10 秒告诉对方一次，对方显示 5 秒
     */
    private static final long TYPING_INTERVAL = 10 * 1000;
    private static final long TYPING_SHOW_TIME = 5 * 1000;

    private List<Message> messageList = new ArrayList<>();
    private ChatAdapter adapter;
    private ListView listView;
    private EditText input;
    private TemplateTitle title;
    private String titleStr;
    private String identify;
    private TIMConversationType type;
    /**
     * Becomes false once a history load returns an empty batch, which stops further loads from the
     * top.
     */
    private boolean hasMore = true;
    /**
     * Starts at 0, so the first keystroke always sends a typing notice.
     */
    private long lastTypingTime;
    /**
     * Created on the main thread with the activity; it schedules and cancels the title reset.
     */
    private Handler handler = new Handler();

    public static void navToChat(Context context, String identify, TIMConversationType type) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("identify", identify);
        intent.putExtra("type", type);
        // Starting from a non-activity context needs a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected ChatPresenter bindPresenter() {
        // Both fields are filled here because the presenter needs them when it is built.
        identify = getIntent().getStringExtra("identify");
        type = (TIMConversationType) getIntent().getSerializableExtra("type");
        return new ChatPresenter(this, identify, type);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        title = (TemplateTitle) findViewById(R.id.chat_title);
        // Kept in titleStr so the title can return to the name after a typing notice.
        titleStr = new NomalConversation(getSupportPresenter().getConversation()).getName();
        title.setTitleText(titleStr);
        // 我的收藏：网页里分享的链接卡片（talkShareCompany）发到本会话
        title.setMoreImgAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BrowserWebActivity.startBrowserWebActivityForResult(ChatActivity.this, identify,
                        getString(R.string.chat_my_collection), ConstantUrl.CHAT_MY_COLLECTION, COLLECTION_REQUEST);
            }
        });

        listView = (ListView) findViewById(R.id.list);
        adapter = new ChatAdapter(this, R.layout.item_message, messageList);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 滑到顶部时加载更早的消息
                if (scrollState == SCROLL_STATE_IDLE && view.getFirstVisiblePosition() == 0
                        && hasMore && !messageList.isEmpty()) {
                    // The oldest message shown is passed as the anchor, so the next batch comes
                    // from before it. Waiting for the idle state avoids repeat loads during a
                    // fling, and the empty-list check keeps get(0) from failing.
                    getSupportPresenter().getMessage(messageList.get(0).getMessage());
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        registerForContextMenu(listView);

        input = (EditText) findViewById(R.id.input);
        findViewById(R.id.btn_send).setOnClickListener(this);
        findViewById(R.id.btn_image).setOnClickListener(this);
        findViewById(R.id.btn_card).setOnClickListener(this);

        // Called before the text watcher is added, so filling in a draft does not count as typing.
        getSupportPresenter().start();
        // 在草稿填入之后监听输入，告诉对方正在输入
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                long now = System.currentTimeMillis();
                // Only one-to-one chats with non-empty text send a notice, at most one per
                // interval. For example, keys at 0 s, 4 s and 10.5 s send at 0 s and 10.5 s.
                if (type == TIMConversationType.C2C && s.length() > 0 && now - lastTypingTime > TYPING_INTERVAL) {
                    lastTypingTime = now;
                    getSupportPresenter().sendTyping();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // 通知栏打开另一个会话时重建界面
        if (!TextUtils.equals(identify, intent.getStringExtra("identify"))) {
            setIntent(intent);
            recreate();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Marks the conversation read each time the screen comes back, and clears the app's
        // notifications.
        getSupportPresenter().readMessages();
        PushUtil.getInstance().reset();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saved on every pause, even when the input is empty.
        getSupportPresenter().saveDraft(input.getText().toString());
    }

    @Override
    protected void onFinish() {
        // Cancels a pending title reset so it cannot run after the screen finishes.
        handler.removeCallbacks(resetTitle);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send:
                String text = input.getText().toString();
                // Whitespace-only input is not sent. Other text is sent untrimmed.
                if (!TextUtils.isEmpty(text.trim())) {
                    getSupportPresenter().sendMessage(new TextMessage(text).getMessage());
                    // Clearing the field runs the watcher with length 0, so no typing notice is
                    // sent.
                    input.setText("");
                }
                break;
            case R.id.btn_image:
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, IMAGE_REQUEST);
                break;
            case R.id.btn_card:
                ContactSelectActivity.start(this, CARD_REQUEST);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == IMAGE_REQUEST) {
            // The picked content URI is turned into a file path; a result with no URI gives null.
            String path = data.getData() == null ? null : FileUtil.getRealPathFromURI(this, data.getData());
            if (path != null && new File(path).exists()) {
                getSupportPresenter().sendMessage(new ImageMessage(path, false).getMessage());
            } else {
                ToastUtil.showMessage(R.string.chat_file_not_exist);
            }
        } else if (requestCode == CARD_REQUEST) {
            String id = data.getStringExtra(ContactSelectActivity.RESULT_IDENTIFY);
            // The card is sent only for ids found in the local friend info; otherwise the result
            // is silently dropped.
            FriendProfile profile = FriendshipInfo.getInstance().getProfile(id);
            if (profile != null) {
                CustomMessage card = new CustomMessage();
                card.newPersonalMessage(id, profile.getNickName(), profile.getUserName(), profile.getAvatarUrl());
                getSupportPresenter().sendMessage(card.getMessage());
            }
        }
    }

    @Override
    public void showMessage(TIMMessage message) {
        Message mMessage = MessageFactory.getMessage(message);
        if (mMessage == null) {
            return;
        }
        // Typing notices only change the title and never enter the list.
        if (isTyping(mMessage)) {
            showTyping();
            return;
        }
        if (isHidden(mMessage)) {
            return;
        }
        if (!message.isSelf()) {
            // A received message ends any typing display at once.
            handler.removeCallbacks(resetTitle);
            title.setTitleText(titleStr);
        }
        // The first message in the list compares against null; every later one compares against
        // the message before it.
        mMessage.setHasTime(messageList.isEmpty() ? null : messageList.get(messageList.size() - 1).getMessage());
        messageList.add(mMessage);
        adapter.notifyDataSetChanged();
        // Scrolls so the new last message is visible.
        listView.setSelection(adapter.getCount() - 1);
        // 界面显示时收到的消息即为已读
        if (!message.isSelf() && !isPause()) {
            getSupportPresenter().readMessages();
        }
    }

    @Override
    public void showMessage(List<TIMMessage> messages) {
        // On the first load the view jumps to the newest message. Later loads keep the previously
        // top message in place.
        boolean first = messageList.isEmpty();
        int newCount = 0;
        // 历史消息从新到旧，依次插到最前
        for (TIMMessage item : messages) {
            Message mMessage = MessageFactory.getMessage(item);
            if (mMessage == null || isHidden(mMessage)) {
                continue;
            }
            // The batch arrives newest first, so inserting each one at 0 leaves the list oldest
            // first. For example, [m5,m4,m3] into [m6] gives [m3,m4,m5,m6].
            messageList.add(0, mMessage);
            ++newCount;
        }
        // This is based on the raw batch, before filtering, so a batch made only of hidden
        // messages still allows another load.
        hasMore = !messages.isEmpty();
        // Recomputes the new messages plus the one right after them, whose previous message has
        // changed. In the example above, newCount is 3 and i runs 0 to 3, so m6 is now compared
        // with m5.
        for (int i = 0; i <= newCount && i < messageList.size(); ++i) {
            messageList.get(i).setHasTime(i == 0 ? null : messageList.get(i - 1).getMessage());
        }
        adapter.notifyDataSetChanged();
        // Position newCount is the message that was first before this load, so the view stays on
        // it.
        listView.setSelection(first ? adapter.getCount() - 1 : newCount);
    }

    @Override
    public void showDraft(TIMMessageDraft draft) {
        // The draft is shown through TextMessage's summary, with the cursor placed at the end.
        input.setText(new TextMessage(draft).getSummary());
        input.setSelection(input.getText().length());
    }

    @Override
    public void onSendMessageSuccess(TIMMessage message) {
        // 发送后才有时间，重算时间标签
        for (int i = 0; i < messageList.size(); ++i) {
            // Matched by object identity against the TIMMessage each wrapper holds.
            if (messageList.get(i).getMessage() == message) {
                messageList.get(i).setHasTime(i == 0 ? null : messageList.get(i - 1).getMessage());
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onSendMessageFail(int code, String desc, TIMMessage message) {
        ToastUtil.showMessage(R.string.chat_send_fail);
        // The failed message stays in the list, where its context menu offers a resend because
        // isSendFail is true.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        // No header rows are added to the list, so the menu position is the index in messageList.
        Message message = messageList.get(info.position);
        menu.add(0, MENU_DELETE, Menu.NONE, R.string.chat_del);
        if (message.isSendFail()) {
            menu.add(0, MENU_RESEND, Menu.NONE, R.string.chat_resend);
        }
        if (message instanceof ImageMessage) {
            menu.add(0, MENU_SAVE, Menu.NONE, R.string.chat_save);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        Message message = messageList.get(info.position);
        switch (item.getItemId()) {
            case MENU_DELETE:
                message.remove();
                messageList.remove(message);
                adapter.notifyDataSetChanged();
                // Fires MessageEvent with null, which carries no new message, after the delete.
                MessageEvent.getInstance().onNewMessage(null);
                break;
            case MENU_RESEND:
                // The same TIMMessage is removed from storage and from the list, then sent again.
                message.remove();
                messageList.remove(message);
                getSupportPresenter().sendMessage(message.getMessage());
                break;
            case MENU_SAVE:
                message.save();
                break;
        }
        // Returns the superclass result even when an item was handled here.
        return super.onContextItemSelected(item);
    }

    private boolean isTyping(Message message) {
        return message instanceof CustomMessage && ((CustomMessage) message).getType() == CustomMessage.Type.TYPING;
    }

    /**
     * 无法显示的自定义消息（如输入结束通知）不进列表
     */
    private boolean isHidden(Message message) {
        return message instanceof CustomMessage && ((CustomMessage) message).getType() == CustomMessage.Type.INVALID;
    }

    /**
     * One shared instance, so removeCallbacks can cancel a reset that is already scheduled.
     */
    private Runnable resetTitle = new Runnable() {
        @Override
        public void run() {
            title.setTitleText(titleStr);
        }
    };

    private void showTyping() {
        title.setTitleText(getString(R.string.chat_typing));
        handler.removeCallbacks(resetTitle);
        // Each new notice restarts the full display time, so steady typing keeps the notice shown.
        handler.postDelayed(resetTitle, TYPING_SHOW_TIME);
    }
}
