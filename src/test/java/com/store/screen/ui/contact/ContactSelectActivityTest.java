/*
 * Drives the contact picker under Robolectric as the system's share target. It builds
 * multiple-picture and single-picture share intents and starts the picker with them. It taps the
 * first friend to bring up the send dialog, then checks the dialog's count, the messages that
 * reach the friend and the chat that opens. Other tests press the side letter bar, and check that
 * a destroyed picker's list stops changing when a friend is added. ImUsers creates the signed-in
 * user and the friends, and the share, pick and title helpers are shared by all tests.
 */
package com.store.screen.ui.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.store.screen.ImUsers;
import com.store.screen.R;
import com.store.screen.ServerRule;
import com.store.screen.model.FriendshipInfo;
import com.store.screen.ui.chat.ChatActivity;
import com.store.screen.ui.chat.extend.ShareToChat;
import com.tencent.TIMConversationType;
import com.tencent.TIMImageElem;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The friend picker as the system's share target for pictures, and its letter bar.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactSelectActivityTest {

    /**
     * Declared as a JUnit rule, so whatever it sets up and tears down wraps every test below.
     */
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void sharedPicturesAndTextGoToThePickedFriendsChat() throws Exception {
        // Creates the signed-in side and one friend; the friend's TIMManager is kept to read the
        // conversation from the receiving end.
        ImUsers im = new ImUsers();
        TIMManager friend = im.user("Zhou Mei", true);
        Intent share = share(2);
        // Because share() pins the intent to the app's own package, the first resolved activity
        // must be the picker, which shows it is registered for multiple PNG shares.
        assertEquals(ContactSelectActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(share, 0).get(0).activityInfo.name);
        // setup() runs create, start and resume, so the picker has read the shared URIs before a
        // friend is tapped.
        Activity select = Robolectric.buildActivity(ContactSelectActivity.class, share).setup().get();
        Dialog dialog = pick(select);
        // The title is formatted from a string resource with the picture count, here 2, the number
        // of URIs put in the intent.
        assertEquals(select.getString(R.string.system_share_send_number4_txt, 2), title(dialog));
        ((EditText) dialog.findViewById(R.id.et_edit_area)).setText("look");
        dialog.findViewById(R.id.dialog_btn_ok).performClick();

        // Reads the last three messages from the friend's side of the C2C conversation with the
        // sender, im.me.
        List<TIMMessage> got = friend.getConversation(TIMConversationType.C2C, im.me).getLastMsgs(3);
        // The asserted order puts the note at index 0, s1 at index 1 and s0 at index 2, one
        // element per message.
        assertEquals("look", ((TIMTextElem) got.get(0).getElement(0)).getText());
        assertTrue(((TIMImageElem) got.get(1).getElement(0)).getPath().endsWith("s1.png"));
        assertTrue(((TIMImageElem) got.get(2).getElement(0)).getPath().endsWith("s0.png"));
        // After sending, the picker starts the chat with that friend, passes the friend's login id
        // as the identify extra, and finishes.
        Intent chat = shadowOf(select).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(friend.getLoginUser(), chat.getStringExtra("identify"));
        assertTrue(select.isFinishing());
    }

    @Test
    public void atMostNinePicturesAreShared() throws Exception {
        new ImUsers().user("Zhou Mei", true);
        // Eleven pictures are offered, two over the limit.
        Activity select = Robolectric.buildActivity(ContactSelectActivity.class, share(11)).setup().get();
        Dialog dialog = pick(select);
        // Both the title count and the preview pager's page count stop at 9, so pictures past the
        // ninth are dropped rather than the share being refused.
        assertEquals(select.getString(R.string.system_share_send_number4_txt, 9), title(dialog));
        assertEquals(9, ((ViewPager) dialog.findViewById(R.id.pager)).getAdapter().getCount());
    }

    @Test
    public void aPicturePathIsTakenFromSharedStorageButNotFromTheAppsOwnFiles() throws Exception {
        new ImUsers().user("Zhou Mei", true);
        // A path among the app's own picture files is rejected: no dialog is shown, so pick
        // returns null.
        assertNull(pick(Robolectric.buildActivity(ContactSelectActivity.class, share(ImUsers.picture("own.png"))).setup().get()));

        // The same kind of picture, copied into external storage, is accepted and counted as one
        // picture.
        File shared = new File(Environment.getExternalStorageDirectory(), "shared.png");
        Files.copy(new File(ImUsers.picture("s.png")).toPath(), shared.toPath());
        Activity select = Robolectric.buildActivity(ContactSelectActivity.class, share(shared.getPath())).setup().get();
        assertEquals(select.getString(R.string.system_share_send_number4_txt, 1), title(pick(select)));
    }

    @Test
    public void theLetterBarScrollsToThatLettersFirstFriend() {
        ImUsers im = new ImUsers();
        for (char c = 'A'; c <= 'Z'; c++) {
            im.user(c + " Friend", true);
        }
        Activity select = Robolectric.buildActivity(ContactSelectActivity.class).setup().get();
        View bar = select.findViewById(R.id.sidrbar);
        // The bar is split into 27 equal slots, A to Z then #; M is slot 12 counting from 0, and
        // 12.5 is the middle of that slot, so a 540 px bar gives y = 250.
        float y = bar.getHeight() * 12.5f / 27; // M, of A..Z and #
        // A lone ACTION_DOWN at x 1 is enough to choose the letter; no move or up event follows.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, y, 0));
        // The scroll is posted to the main looper, so it is run before the list is read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) select.findViewById(R.id.list_contact);
        // Child 0 is the first visible row, so M Friend at the top shows the list scrolled to the
        // first friend under M.
        assertEquals("M Friend", ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void aClosedPickerNoLongerFollowsFriends() {
        ImUsers im = new ImUsers();
        im.user("A Friend", true);
        ActivityController<ContactSelectActivity> select = Robolectric.buildActivity(ContactSelectActivity.class).setup();
        ListView list = (ListView) select.get().findViewById(R.id.list_contact);
        shadowOf(Looper.getMainLooper()).idle();
        // Two rows: the search row plus the one friend.
        assertEquals(2, list.getAdapter().getCount());
        select.pause().stop().destroy();
        im.user("B Friend", true);
        shadowOf(Looper.getMainLooper()).idle();
        // The shared friend list does hold both friends, so an unchanged adapter count shows the
        // closed picker no longer reacts to friend changes.
        assertEquals(2, FriendshipInfo.getInstance().getAllFriends().size());
        assertEquals(2, list.getAdapter().getCount());
    }

    /**
     * Builds a multiple-picture share with URIs for s0.png, s1.png and so on, typed image/png and
     * pinned to the app's package so only its own activities resolve.
     */
    private static Intent share(int pictures) throws Exception {
        ArrayList<Uri> uris = new ArrayList<>();
        for (int i = 0; i < pictures; i++) {
            uris.add(Uri.fromFile(new File(ImUsers.picture("s" + i + ".png"))));
        }
        return new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/png")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
    }

    /**
     * A single-picture share carrying a file path in ShareToChat.EXTRA_IMGPATH instead of a URI,
     * with no package set.
     */
    private static Intent share(String path) {
        return new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(ShareToChat.EXTRA_IMGPATH, path);
    }

    /** Taps the first friend, below the search row. */
    private static Dialog pick(Activity select) {
        // Runs pending main-looper work first, so the friend rows are loaded before the tap.
        shadowOf(Looper.getMainLooper()).idle();
                ((ListView) select.findViewById(R.id.list_contact)).performItemClick(null, 1, 0);
        // Returns the most recent dialog Robolectric saw, or null when the tap showed none; the
        // rejected-path test relies on that null.
        return ShadowDialog.getLatestDialog();
    }

    private static String title(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString();
    }
}
