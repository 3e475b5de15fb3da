/*
 * Exercises the add-friend screens against the relations set up before each test. The
 * phone-contact list marks each number as friend, pending, addable or invitable, and offers
 * actions, search and letter jumps. Other tests cover PhoneUtils searches that race the first
 * phone-book load and finding users by number or id. They also cover sending a request that 10003
 * then sees, and accepting an incoming request, which must make both users friends and leave a
 * system message in their chat. Rows are read through the adapter, and asynchronous results are
 * awaited with ServerRule.waitFor.
 */
package com.store.screen.ui.add;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.store.screen.Contacts;
import com.store.screen.R;
import com.lin.im.core.dao.model.UserInfo;
import com.store.screen.ServerRule;
import com.store.screen.model.FriendshipInfo;
import com.store.screen.model.message.CustomMessage;
import com.store.screen.ui.contact.model.PhoneModel;
import com.store.screen.ui.profile.ProfileActivity;
import com.store.screen.ui.view.SideBar;
import com.store.screen.utils.PhoneUtils;
import com.syvitia.im.core.IMCore;
import com.tencent.TIMConversationType;
import com.tencent.TIMFriendFutureItem;
import com.tencent.TIMFriendFutureItemType;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMUserProfile;
import com.tencent.qcloud.presentation.event.FriendshipEvent;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class AddFriendTest {

    @Rule
    public ServerRule server = new ServerRule();

    /** 10001 is friends with 10002, asked 10004, and is a stranger to 10003. */
    @Before
    public void signIn() {
        // READ_CONTACTS is granted up front so the contact screens can read the phone book without
        // a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Contacts.befriend("10001", "10002");
        // 10003 and 10004 are removed first and 10004 is then asked again, so the relations in the
        // Javadoc hold regardless of any earlier state.
        Contacts.unfriend("10001", "10003");
        Contacts.unfriend("10001", "10004");
        Contacts.request("10001", "10004");
        Contacts.login("10001");
        // Friend data is read again after the login, so FriendshipInfo answers for 10001.
        FriendshipEvent.getInstance().init();
    }

    @Test
    public void phoneContactsMarkedAndInvited() {
        // phoneBook takes name and number pairs. Four contacts give five rows: the assertions show
        // that rows 1 to 4 are Chen Bo, Lin Si, Wang Wu and Zhou Mei, sorted by name, after one
        // leading row. The spaced number 138 0000 0003 still matches user 10003.
        Contacts.phoneBook("Zhou Mei", "13800000002", "Chen Bo", "138 0000 0003", "Lin Si", "13800000004", "Wang Wu", "13900000009");
        Activity phones = Robolectric.buildActivity(LocalContactListActivity.class).setup().get();
        ListView list = (ListView) phones.findViewById(R.id.list_contact);
        // Both the row count and Lin Si's pending status must hold before the other statuses are
        // read.
        ServerRule.waitFor(() -> list.getCount() == 5 && "等待验证".equals(status(list, 2).getText()));
        assertEquals("添加", status(list, 1).getText());
        assertEquals("邀请", status(list, 3).getText());
        assertEquals("已添加", status(list, 4).getText());

        // Tapping the addable contact opens the apply screen for the user id that owns that
        // number.
        status(list, 1).performClick();
        Intent apply = shadowOf(phones).getNextStartedActivity();
        assertEquals("10003", apply.getStringExtra("identify"));

        // Tapping the invitable contact starts an SMS to its number with the invitation text. Its
        // status must then change to invited, and the row count must stay at five.
        status(list, 3).performClick();
        Intent sms = shadowOf(phones).getNextStartedActivity();
        assertEquals("smsto:13900000009", sms.getDataString());
        assertEquals(phones.getString(R.string.invitation_content), sms.getStringExtra("sms_body"));
        ServerRule.waitFor(() -> "已邀请".equals(status(list, 3).getText()));
        assertEquals(5, list.getCount());

        SideBar bar = (SideBar) phones.findViewById(R.id.sidrbar);
        // The touch lands at 22.5/27 of the bar's height, which is the middle of the 23rd of 27
        // equal slices, and it must select position 3, Wang Wu's row.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, bar.getHeight() * 22.5f / 27, 0));
        ServerRule.waitFor(() -> list.getSelectedItemPosition() == 3);

        list.getChildAt(0).performClick();
        ((EditText) phones.findViewById(R.id.et_search_txt)).setText("138");
        // Filtering by 138 must list the three contacts whose numbers start with it, the spaced
        // one included, and Wang must list only Wang Wu; no leading row is counted here.
        assertEquals(3, list.getCount());
        ((EditText) phones.findViewById(R.id.et_search_txt)).setText("Wang");
        assertEquals(1, list.getCount());
    }

    @Test
    public void emptyPhoneListTakesLetterTouchAndRestore() {
        // With no contacts the screen must show the no-data toast and still take a touch near the
        // top of the bar, at 2.5/27 of its height, the 3rd slice.
        Contacts.phoneBook();
        ActivityController<LocalContactListActivity> phones = Robolectric.buildActivity(LocalContactListActivity.class).setup();
        ServerRule.waitFor(() -> "获取不到通讯录数据".equals(ShadowToast.getTextOfLatestToast()));
        SideBar bar = (SideBar) phones.get().findViewById(R.id.sidrbar);
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, bar.getHeight() * 2.5f / 27, 0));
        phones.recreate(); // the search field's text is restored before any load
        // The recreated activity must come back unfinished, even though its list was never filled.
        assertFalse(phones.get().isFinishing());
    }

    @Test
    public void contactWithBlankNumberIsLeftOut() {
        // The contact whose number is a single space must be dropped, leaving the leading row plus
        // Chen Bo and Wang Wu.
        Contacts.phoneBook("Chen Bo", "13800000003", "Nobody", " ", "Wang Wu", "13900000009");
        Activity phones = Robolectric.buildActivity(LocalContactListActivity.class).setup().get();
        ListView list = (ListView) phones.findViewById(R.id.list_contact);
        // More than one row means the contacts have arrived; the exact count must then be three,
        // not four.
        ServerRule.waitFor(() -> list.getCount() > 1);
        assertEquals(3, list.getCount());
        // Rows 1 and 2 are the two kept contacts. Both must be visible and the last must be Wang
        // Wu, so the contact named Nobody is not listed at all, not even hidden.
        for (int i = 1; i < 3; i++) {
            assertEquals(View.VISIBLE, list.getChildAt(i).getVisibility());
        }
        assertEquals("Wang Wu", ((TextView) list.getChildAt(2).findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void searchesRacingTheFirstLoadReadThePhoneBookOnce() {
        Contacts.phoneBook("Zhou Mei", "13800000002", "Chen Bo", "13800000003");
        PhoneUtils phones = PhoneUtils.getInstance();
        List<List<PhoneModel>> got = new CopyOnWriteArrayList<>();
        // Holding the PhoneUtils monitor keeps both searches from finishing their load. The wait
        // passes once two threads have initPhoneData as their innermost frame, so both have
        // reached it before the lock is released.
        synchronized (phones) { // two keystrokes' searches both find the cache empty, then load in turn
            phones.searchPhone(RuntimeEnvironment.getApplication(), "138", got::add, false);
            phones.searchPhone(RuntimeEnvironment.getApplication(), "1380", got::add, false);
            ServerRule.waitFor(() -> Thread.getAllStackTraces().values().stream()
                    .filter(s -> s.length > 0 && s[0].getMethodName().equals("initPhoneData")).count() == 2);
        }
        // Each search must answer with the two contacts that match its prefix; both answers are
        // awaited because they come from other threads.
        ServerRule.waitFor(() -> got.size() == 2);
        // Two per answer means the second load neither found an empty cache nor added the phone
        // book a second time, which would give four.
        assertEquals(2, got.get(0).size());
        assertEquals(2, got.get(1).size());
    }

    @Test
    public void findUserByNumberOrId() {
        ServerRule.Got<LinkedList<UserInfo>> friend = new ServerRule.Got<>();
        IMCore.getInstance().getContactModule().getUserInfosByUserId("10002", friend, true);
        friend.await();
        Contacts.phoneBook("Zhou Mei", "13800000002", "Chen Bo", "13800000003", "Wang Wu", "13900000009");
        Activity requests = Robolectric.buildActivity(FriendshipManageMessageActivity.class).setup().get();
        // The more button on the requests screen's title bar opens the search screen, and that
        // started intent is built into the activity below.
        requests.findViewById(R.id.friendship_title).findViewById(R.id.title_more_text).performClick();
        Activity search = Robolectric.buildActivity(SearchFriendActivity.class, shadowOf(requests).getNextStartedActivity()).setup().get();
        EditText input = (EditText) search.findViewById(R.id.et_search_txt);
        ListView phones = (ListView) search.findViewById(R.id.list_search);

        input.setText("138000000");
        // The prefix 138000000 matches two numbers, ending 02 and 03, so two rows are awaited
        // before the full number narrows the search.
        ServerRule.waitFor(() -> phones.getCount() == 2);
        input.setText("13800000003");
        // Positions 0 and 1 are both clicked right after narrowing; the screen that starts must be
        // the apply screen for 10003, the owner of 13800000003.
        phones.performItemClick(null, 0, 0);
        phones.performItemClick(null, 1, 0);
        ServerRule.waitFor(() -> shadowOf(search).peekNextStartedActivity() != null);
        Intent apply = shadowOf(search).getNextStartedActivity();
        assertEquals(ApplyAddFriendActivity.class.getName(), apply.getComponent().getClassName());
        assertEquals("10003", apply.getStringExtra("identify"));

        input.setText("10002");
        // Pressing enter on the id of an existing friend opens that friend's profile, not the
        // apply screen.
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        Intent profile = shadowOf(search).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("10002", profile.getStringExtra("identify"));
    }

    @Test
    public void applyReachesTheOtherUser() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ApplyAddFriendActivity.start(host, "10003", "Chen Bo");
        // start builds the apply intent from the host, and the intent it started is then run as
        // the apply screen.
        Activity apply = Robolectric.buildActivity(ApplyAddFriendActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        assertEquals("Chen Bo", ((TextView) apply.findViewById(R.id.apply_name)).getText().toString());
        ((EditText) apply.findViewById(R.id.apply_wording)).setText("I am Lin Hai");
        apply.findViewById(R.id.apply_title).findViewById(R.id.title_more_text).performClick();
        assertTrue(apply.isFinishing());
        // Sending finishes the screen. The request is then read as 10003, who must see an incoming
        // pending item from 10001 that carries the typed wording.
        List<TIMFriendFutureItem> got = Contacts.ask("10003", TIMFriendshipManager::getFutureFriendships);
        assertEquals("10001", got.get(0).getIdentifier());
        assertEquals(TIMFriendFutureItemType.TIM_FUTURE_FRIEND_PENDENCY_IN_TYPE, got.get(0).getType());
        assertEquals("I am Lin Hai", got.get(0).getAddWording());
    }

    @Test
    public void newFriendsAcceptedAndRead() {
        // 10003's request to 10001 puts Chen Bo's incoming row first in a list of three, ahead of
        // a pending row and an added row.
        Contacts.request("10003", "10001");
        Activity requests = Robolectric.buildActivity(FriendshipManageMessageActivity.class).setup().get();
        ListView list = (ListView) requests.findViewById(R.id.friendship_list);
        ServerRule.waitFor(() -> list.getCount() == 3 && "Chen Bo".equals(text(list, 0, R.id.name)));
        assertEquals("接受", text(list, 0, R.id.status));
        assertEquals("等待验证", text(list, 1, R.id.status));
        assertEquals("已添加", text(list, 2, R.id.status));
        // Once the list has been opened, no pending request may count as unread.
        assertEquals(0, TIMFriendshipManager.getInstance().getPendencyUnreadCount());

        // The accept control is clicked on a freshly built row. After that, row 0 must show added,
        // 10003 must be a local friend, the chat with 10003 must end in a SYSTEM custom message,
        // and 10003's own friend list must hold 10001.
        list.getAdapter().getView(0, null, list).findViewById(R.id.status).performClick();
        assertEquals("已添加", text(list, 0, R.id.status));
        assertTrue(FriendshipInfo.getInstance().isFriend("10003"));
        TIMMessage line = TIMManager.getInstance().getConversation(TIMConversationType.C2C, "10003").getLastMsgs(1).get(0);
        assertEquals(CustomMessage.Type.SYSTEM, new CustomMessage(line).getType());
        List<TIMUserProfile> friends = Contacts.ask("10003", TIMFriendshipManager::getFriendList);
        assertTrue(friends.stream().anyMatch(p -> p.getIdentifier().equals("10001")));
    }

    /**
     * Builds a fresh row with a null convertView and returns one of its TextView texts, so rows
     * outside the visible range can be read and the text always reflects the current adapter data.
     */
    private static String text(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    /**
     * Uses the same fresh-row approach but returns the status view itself, so a test can both read
     * it and click it.
     */
    private static TextView status(ListView list, int position) {
        return (TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.status);
    }
}
