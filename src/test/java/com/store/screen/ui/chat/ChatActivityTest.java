/*
 * Robolectric tests of the one-to-one chat screen. Each test drives a ChatActivity against the
 * service set up by ServerRule, with ImUsers supplying the local user and a friend account. Tests
 * seed history through the friend's TIMManager or through my own conversation before calling
 * open(). open() goes through ChatActivity.navToChat and builds the activity from the intent that
 * call started, so the history is in place when the screen first loads. Rows are read through
 * row(), which takes the ChatAdapter.ViewHolder tag of a freshly built adapter view. Outgoing
 * traffic is read through received(), the friend's newest message from me.
 */
package com.store.screen.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.store.screen.ImUsers;
import com.store.screen.R;
import com.store.screen.ServerRule;
import com.store.screen.model.NomalConversation;
import com.store.screen.model.message.CustomMessage;
import com.store.screen.model.message.ImageMessage;
import com.store.screen.model.message.LocationMessage;
import com.store.screen.model.message.SystemMessage;
import com.store.screen.model.message.TextMessage;
import com.store.screen.ui.adapters.ChatAdapter;
import com.store.screen.ui.browser.BrowserWebActivity;
import com.store.screen.ui.contact.ContactSelectActivity;
import com.store.screen.ui.imgbroeser.ImageBrowseActivity;
import com.store.screen.ui.location.BaiduMapActivity;
import com.store.screen.ui.profile.ProfileActivity;
import com.syvitia.im.core.constant.ConstantUrl;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMImageElem;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMSoundElem;
import com.tencent.TIMTextElem;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The chat screen with a friend on another client of the IM replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    /**
     * JUnit makes a new test instance for each test method, so each test gets its own rule
     * instance.
     */
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Built anew before each test; its me field is the local user's id, used whenever the friend's
     * side addresses me.
     */
    private ImUsers im;
    /**
     * The other account's session, which sends messages into this chat and reads what the screen
     * sends.
     */
    private TIMManager friend;
    /**
     * The friend's login id: the conversation identifier passed to navToChat and myConversation
     * and expected in profile intents.
     */
    private String peer;

    /**
     * Runs before every test, so no test sees the accounts or messages of another.
     */
    @Before
    public void logIn() {
        im = new ImUsers();
        friend = im.user("Zhou Mei", true);
        peer = friend.getLoginUser();
    }

    @Test
    public void historyShowsOldestFirstOnBothSidesAndIsReadWhenShown() {
        // The three messages are created in time order, friend then me then friend, so the list
        // must show them in that same order to prove oldest-first.
        im.send(friend, "hi");
        myConversation().sendMessage(new TextMessage("hello back").getMessage(), null);
        TIMMessage voice = new TIMMessage();
        voice.addElement(new TIMSoundElem());
        fromFriend(voice);
        ChatActivity chat = open().get();

        assertEquals(3, list(chat).getAdapter().getCount());
        ChatAdapter.ViewHolder first = row(chat, 0);
        assertEquals(View.VISIBLE, first.leftPanel.getVisibility());
        assertEquals(View.GONE, first.rightPanel.getVisibility());
        // Only the first row carries a time label; the second row, sent just after it, hides it.
        assertEquals(View.VISIBLE, first.tvTime.getVisibility());
        assertEquals("hi", text(first.leftMessage));
        ChatAdapter.ViewHolder mine = row(chat, 1);
        assertEquals(View.VISIBLE, mine.rightPanel.getVisibility());
        assertEquals(View.GONE, mine.tvTime.getVisibility());
        // A delivered message of mine shows neither the sending spinner nor the error mark.
        assertEquals(View.GONE, mine.sending.getVisibility());
        assertEquals(View.GONE, mine.error.getVisibility());
        assertEquals("hello back", text(mine.rightMessage));
        // A voice message has no text, so its bubble starts with the summary_voice string instead.
        assertTrue(text(row(chat, 2).leftMessage).startsWith(chat.getString(R.string.summary_voice)));
        // Showing the conversation clears its unread count on my side.
        assertEquals(0, myConversation().getUnreadMessageNum());

        // Tapping the friend's avatar must open ProfileActivity with the peer id under the
        // identify extra.
        first.mLeftAvatar.performClick();
        Intent profile = next();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(peer, profile.getStringExtra("identify"));
    }

    @Test
    public void scrollingToTheTopLoadsOlderMessagesAndMovesTheTimeLabel() {
        // Twenty-five messages exceed one page, so the screen first loads only the newest ones.
        for (int i = 1; i <= 25; i++) {
            im.send(friend, "m" + i);
        }
        ChatActivity chat = open().get();
        ListView list = list(chat);
        // The first page holds 20 messages, so the oldest one shown is 25 - 20 + 1 = 6, that is
        // m6.
        assertEquals(20, list.getAdapter().getCount());
        assertEquals("m6", text(row(chat, 0).leftMessage));

        // Selecting row 0 and then reporting an idle scroll state stands in for the user scrolling
        // to the top, which triggers loading of the 5 older messages.
        list.setSelection(0);
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(25, list.getAdapter().getCount());
        assertEquals("m1", text(row(chat, 0).leftMessage));
        assertEquals(View.VISIBLE, row(chat, 0).tvTime.getVisibility());
        // After the older messages load, the time label moves to the new first row (m1), and row
        // 5, the former first row m6, hides its label.
        assertEquals(View.GONE, row(chat, 5).tvTime.getVisibility());
    }

    @Test
    public void sendsTextPictureAndContactCard() throws Exception {
        // A second friend, so the contact picker lists two people and the card test can tell them
        // apart.
        TIMManager other = im.user("Chen Bo", true);
        ChatActivity chat = open().get();
        EditText input = (EditText) chat.findViewById(R.id.input);
        input.setText("hello");
        chat.findViewById(R.id.btn_send).performClick();
        // A successful send empties the input box.
        assertEquals("", input.getText().toString());
        assertEquals("hello", ((TIMTextElem) received().getElement(0)).getText());
        assertEquals("hello", text(row(chat, 0).rightMessage));

        // The image button starts a picker; receiveResult feeds it a file Uri, and the sent image
        // element must carry that file's path.
        chat.findViewById(R.id.btn_image).performClick();
        String picture = ImUsers.picture("p.png");
        shadowOf(chat).receiveResult(next(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(picture))));
        assertEquals(picture, ((TIMImageElem) received().getElement(0)).getPath());

        // The card button starts ContactSelectActivity; its result intent is handed back to the
        // chat as the pick's answer.
        chat.findViewById(R.id.btn_card).performClick();
        Intent pick = next();
        Activity select = Robolectric.buildActivity(ContactSelectActivity.class, pick).setup().get();
        ListView friends = (ListView) select.findViewById(R.id.list_contact);
        friends.performItemClick(null, 1, 0); // below the search row: Chen Bo, then Zhou Mei
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        CustomMessage card = new CustomMessage(received());
        assertEquals(CustomMessage.Type.PERSONAL, card.getType());
        // The custom element's bytes are decoded with the platform charset and must contain the
        // picked user's id.
        assertTrue(new String(((TIMCustomElem) received().getElement(0)).getData()).contains(other.getLoginUser()));
    }

    @Test
    public void aMessageTheFriendRefusesShowsAsFailed() {
        new TIMFriendshipManager(friend).addBlackList(Collections.singletonList(im.me), null);
        ChatActivity chat = open().get();
        ((EditText) chat.findViewById(R.id.input)).setText("hello");
        chat.findViewById(R.id.btn_send).performClick();
        // The error mark shows as soon as the send fails.
        assertEquals(View.VISIBLE, row(chat, 0).error.getVisibility());
        // The failure toast is posted to the main looper, so the looper is run before the toast is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(chat.getString(R.string.chat_send_fail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedPictureWhoseExifCannotBeReadKeepsItsPreview() throws Exception {
        // The image was sent, failed and then had its file deleted, so this row is drawn without a
        // readable source file.
        ChatActivity chat = failedPictureWithoutItsFile(); // its Exif can't be opened
        ImageView preview = (ImageView) row(chat, 0).rightMessage.getChildAt(0);
        // The preview still holds a bitmap even though the file's Exif data cannot be read.
        assertTrue(((BitmapDrawable) preview.getDrawable()).getBitmap() != null);
    }

    /**
     * NATIVE graphics mode decodes images for real, so the missing file yields no bounds to
     * decode.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aFailedPictureThatCannotBeDecodedStillShowsItsRow() throws Exception {
        ChatActivity chat = failedPictureWithoutItsFile(); // no bounds to decode
        // Even without decodable bounds the row is still built and shows its error mark.
        assertEquals(View.VISIBLE, row(chat, 0).error.getVisibility());
    }

    @Test
    public void aSystemLineFromASenderWhoseProfileIsNotLoadedNamesItsId() {
        im.send(friend, "hi");
        ChatActivity chat = open().get();
        ChatAdapter.ViewHolder holder = row(chat, 0);
        // An anonymous TIMMessage that reports the peer as sender and is not mine, wrapped in a
        // SystemMessage with an empty second argument.
        SystemMessage line = new SystemMessage(new TIMMessage() {
            @Override public boolean isSelf() { return false; }
            @Override public String getSender() { return peer; }
        }, "");
        // Drawn into the holder of a real row so the view fields it fills exist.
        line.showMessage(holder, chat);
        // With no loaded profile for the sender, both the shown line and the summary name the raw
        // peer id in the chat_sys_add_msg text.
        assertEquals(chat.getString(R.string.chat_sys_add_msg, peer), holder.systemMessage.getText().toString());
        assertEquals(chat.getString(R.string.chat_sys_add_msg, peer), line.getSummary());
    }

    @Test
    public void typingNoticesReachTheOtherSideOnlyWhileItIsThere() {
        // Collects every message the friend's session receives, including online-only ones.
        List<TIMMessage> got = new ArrayList<>();
        friend.addMessageListener(msgs -> got.addAll(msgs));
        ChatActivity chat = open().get();
        ((EditText) chat.findViewById(R.id.input)).setText("h");
        // Typing a single character sends a TYPING custom message to the friend, who is listening.
        assertEquals(CustomMessage.Type.TYPING, new CustomMessage(got.get(0)).getType());
        // The typing notice is online-only: it never enters the friend's stored history.
        assertEquals(0, friend.getConversation(TIMConversationType.C2C, im.me).getLastMsgs(1).size());

        // The friend sends a typing notice back, as an online message only.
        friend.getConversation(TIMConversationType.C2C, im.me)
                .sendOnlineMessage(new CustomMessage(CustomMessage.Type.TYPING).getMessage(), null);
        TextView title = (TextView) chat.findViewById(R.id.title_text);
        // While the notice is fresh the title shows chat_typing, and my stored history stays
        // empty.
        assertEquals(chat.getString(R.string.chat_typing), title.getText().toString());
        assertEquals(0, myConversation().getLastMsgs(1).size());
        // After six seconds of main-looper time with no new notice, the title falls back to the
        // friend's name.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals("Zhou Mei", title.getText().toString());
    }

    @Test
    public void tappingPictureMapAndLinkCardOpensThem() throws Exception {
        String picture = ImUsers.picture("q.png");
        // Four messages from the friend, in this order: a picture, a named place, a place without
        // a name, and a link card; row indices below follow this order.
        fromFriend(new ImageMessage(picture).getMessage());
        fromFriend(new LocationMessage("West Lake", "Hangzhou", 30.25, 120.15).getMessage());
        fromFriend(new LocationMessage("[位置]", "No. 8 Nanshan Rd, Hangzhou", 30.24, 120.16).getMessage());
        CustomMessage link = new CustomMessage();
        link.newCollectionMessage("Tea", "Spring tea", "", "http://shop.example/tea.html");
        fromFriend(link.getMessage());
        ChatActivity chat = open().get();

        row(chat, 0).leftMessage.performClick();
        assertEquals(Collections.singletonList("file://" + picture),
                next().getStringArrayListExtra(ImageBrowseActivity.IMG_BROWSER_LIST));

        View place = row(chat, 1).leftMessage;
        // The map thumbnail's URL puts longitude before latitude: 120.15,30.25 for lat 30.25, lon
        // 120.15.
        assertTrue(ImageLoader.getInstance().getLoadingUriForView((ImageView) place.findViewById(R.id.iv_map))
                .startsWith("http://api.map.baidu.com/staticimage?center=120.15,30.25&"));
        place.performClick();
        Activity map = Robolectric.buildActivity(BaiduMapActivity.class, next()).setup().get();
        // The map screen shows the name and address on two lines and the latitude with six
        // decimals, 30.25 becoming 30.250000.
        assertEquals("West Lake\nHangzhou", ((TextView) map.findViewById(R.id.map_name)).getText().toString());
        assertTrue(((TextView) map.findViewById(R.id.map_coordinate)).getText().toString().contains("30.250000"));

        // a place without a name: the bubble and the map show its address alone
        place = row(chat, 2).leftMessage;
        assertEquals("No. 8 Nanshan Rd, Hangzhou", ((TextView) place.findViewById(R.id.location_name)).getText().toString());
        place.performClick();
        map = Robolectric.buildActivity(BaiduMapActivity.class, next()).setup().get();
        assertEquals("No. 8 Nanshan Rd, Hangzhou", ((TextView) map.findViewById(R.id.map_name)).getText().toString());

        // Tapping the link card opens BrowserWebActivity on the card's URL.
        row(chat, 3).leftMessage.performClick();
        assertEquals("http://shop.example/tea.html", next().getStringExtra(BrowserWebActivity.EXTRS_URL));
    }

    @Test
    public void myCollectionPageSharesALinkCardIntoThisChat() throws Exception {
        ChatActivity chat = open().get();
        // The title's more button opens the collection page in BrowserWebActivity, tagged with the
        // peer id and the CHAT_MY_COLLECTION URL.
        chat.findViewById(R.id.title_more_text).performClick();
        Intent page = next();
        assertEquals(peer, page.getStringExtra(BrowserWebActivity.EXTRS_IDENTIFY));
        assertEquals(ConstantUrl.CHAT_MY_COLLECTION, page.getStringExtra(BrowserWebActivity.EXTRS_URL));

        BrowserWebActivity web = Robolectric.buildActivity(BrowserWebActivity.class, page).setup().get();
        // The page's appJs bridge is fetched from the WebView shadow and called reflectively, as
        // the page's script would call it.
        Object appJs = shadowOf((WebView) web.findViewById(R.id.browser_webview)).getJavascriptInterface("appJs");
        appJs.getClass().getMethod("talkShareCompany", String.class).invoke(appJs,
                "{\"title\":\"Tea\",\"note\":\"Spring tea\",\"img\":\"\",\"url\":\"http://shop.example/tea.html\"}");
        // The bridge call posts a confirm dialog to the main looper, so the looper is run before
        // the dialog is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_ok).performClick();
        // Confirming sends a COLLECTION custom message to the friend and adds it as the chat's
        // only row.
        assertEquals(CustomMessage.Type.COLLECTION, new CustomMessage(received()).getType());
        assertEquals(1, list(chat).getAdapter().getCount());
    }

    @Test
    public void unsentTextIsKeptAsADraft() {
        ActivityController<ChatActivity> controller = open();
        ((EditText) controller.get().findViewById(R.id.input)).setText("half");
        // Pausing with text in the box stores it as the conversation's draft, shown in the list
        // summary after the conversation_draft prefix.
        controller.pause();
        assertEquals(controller.get().getString(R.string.conversation_draft) + "half",
                new NomalConversation(myConversation()).getLastMessageSummary());
        ActivityController<ChatActivity> again = open();
        EditText input = (EditText) again.get().findViewById(R.id.input);
        // Reopening the chat puts the draft back into the input box.
        assertEquals("half", input.getText().toString());
        input.setText("");
        // Pausing with an empty box removes the draft.
        again.pause();
        assertTrue(!myConversation().hasDraft());
    }

    /**
     * navToChat only starts an activity from the application context; next() takes that intent and
     * setup() runs the activity through create, start and resume.
     */
    private ActivityController<ChatActivity> open() {
        Application app = RuntimeEnvironment.getApplication();
        ChatActivity.navToChat(app, peer, TIMConversationType.C2C);
        return Robolectric.buildActivity(ChatActivity.class, next()).setup();
    }

    /**
     * The friend blocks me so the image send fails, and the file is then deleted, so reopening
     * shows a failed picture whose source is gone.
     */
    private ChatActivity failedPictureWithoutItsFile() throws Exception {
        new TIMFriendshipManager(friend).addBlackList(Collections.singletonList(im.me), null);
        String picture = ImUsers.picture("gone.png");
        myConversation().sendMessage(new ImageMessage(picture).getMessage(), null);
        new File(picture).delete();
        return open().get();
    }

    /**
     * My own session's C2C conversation with the peer, taken from the TIMManager singleton, the
     * local user.
     */
    private TIMConversation myConversation() {
        return TIMManager.getInstance().getConversation(TIMConversationType.C2C, peer);
    }

    /**
     * The friend's newest message in their conversation with me; get(0) throws when nothing has
     * arrived.
     */
    private TIMMessage received() {
        return friend.getConversation(TIMConversationType.C2C, im.me).getLastMsgs(1).get(0);
    }

    /**
     * Sent from the friend's side, so it lands in my history as an incoming message.
     */
    private void fromFriend(TIMMessage msg) {
        friend.getConversation(TIMConversationType.C2C, im.me).sendMessage(msg, null);
    }

    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static ListView list(ChatActivity chat) {
        return (ListView) chat.findViewById(R.id.list);
    }

    /**
     * A null convertView makes the adapter inflate a fresh row each call, so each holder reflects
     * the item at that adapter position.
     */
    private static ChatAdapter.ViewHolder row(ChatActivity chat, int i) {
        ListView list = list(chat);
        return (ChatAdapter.ViewHolder) list.getAdapter().getView(i, null, list).getTag();
    }

    /**
     * Assumes the bubble's first child is a TextView; any other bubble content makes the cast
     * fail.
     */
    private static String text(ViewGroup bubble) {
        return ((TextView) bubble.getChildAt(0)).getText().toString();
    }
}
