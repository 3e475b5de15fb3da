/*
 * Robolectric tests of the main screen's messages tab: MessageFragment's three sub-tabs, the
 * ConversationFragment list inside it, and the unread badge on the main tab bar. Each test sets up
 * accounts through ImUsers, builds MainActivity with main(), and then runs the main looper with
 * idle() after every change so posted list and badge updates land before they are asserted.
 * Fragments are found by walking the activity's fragment manager and then MessageFragment's child
 * manager. assertRow checks the name, summary, time format and unread count of one freshly built
 * list row.
 */
package com.store.screen.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.lin.im.core.dao.model.UserInfo;
import com.store.screen.ImUsers;
import com.store.screen.R;
import com.store.screen.RealTabHost;
import com.store.screen.ServerRule;
import com.store.screen.ui.add.FriendshipManageMessageActivity;
import com.store.screen.ui.contact.BusinessFragment;
import com.store.screen.ui.main.MainActivity;
import com.store.screen.ui.main.tab.MessageFragment;
import com.syvitia.im.core.IMCore;
import com.tencent.TIMAddFriendRequest;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Collections;

/**
 * The messages tab of the main screen: its sub-tabs and the conversation list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class ConversationFragmentTest {

    // The rule is remade for each test, like every field of a JUnit test instance.
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void subTabsShowConversationsContactsAndBusiness() {
        // Constructed before the activity is built; the instance itself is never used.
        new ImUsers();
        MessageFragment messages = messageFragment(main());
        // The tab views sit in the first child of message_tab, one child per sub-tab.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) messages.getView().findViewById(R.id.message_tab)).getChildAt(0);
        assertEquals(3, tabs.getChildCount());
        assertEquals(messages.getString(R.string.message_tab_contact), ((TextView) tabs.getChildAt(1)).getText().toString());
        // Clicking the third sub-tab moves the pager to index 2.
        tabs.getChildAt(2).performClick();
        idle();
        assertEquals(2, ((ViewPager) messages.getView().findViewById(R.id.message_pager)).getCurrentItem());
        // Both the business and the conversation pages exist as children of the messages tab.
        assertTrue(child(messages, BusinessFragment.class) != null);
        assertTrue(child(messages, ConversationFragment.class) != null);
    }

    @Test
    public void messagesShowNewestFirstWithUnreadCountsUntilTheChatIsOpened() throws Exception {
        ImUsers im = new ImUsers();
        TIMManager stranger = im.user("Chen Bo", false);
        TIMManager friend = im.user("Zhou Mei", true);
        im.send(stranger, "first");
        Thread.sleep(1100); // the service's times are in seconds
        MainActivity main = main();
        ListView list = conversationList(main);
        // These arrive after the list is already showing, so they reach it as live updates.
        im.send(friend, "hello");
        im.send(friend, "are you there");
        // Runs the posted list updates before the rows are read.
        idle();
        // Newest conversation first: the friend's two unread messages on top, the stranger's one
        // below, and the badge sums them to 3.
        assertRow(list, 0, "Zhou Mei", "are you there", "2");
        assertRow(list, 1, stranger.getLoginUser(), "first", "1");
        assertEquals("3", badge(main));

        // Opening the top row starts ChatActivity for the friend; building it marks that
        // conversation read.
        list.performItemClick(null, 0, 0);
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(friend.getLoginUser(), chat.getStringExtra("identify"));
        Robolectric.buildActivity(ChatActivity.class, chat).setup();
        idle();
        // The friend's row hides its unread count, and the badge falls to 1, the stranger's
        // message.
        assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.unread_num).getVisibility());
        assertEquals("1", badge(main));
    }

    @Test
    public void aFriendRequestShowsAsTheNewFriendsRow() {
        ImUsers im = new ImUsers();
        MainActivity main = main();
        ListView list = conversationList(main);
        TIMManager asker = im.user("Lin Hai", false);
        TIMAddFriendRequest request = new TIMAddFriendRequest();
        request.setIdentifier(im.me);
        // The request is sent from the asker's session to me.
        new TIMFriendshipManager(asker).addFriend(Collections.singletonList(request), null);
        idle();
        // A friend request shows as a new_friend row whose summary is the asker's name plus
        // summary_friend_add, with one unread.
        assertRow(list, 0, main.getString(R.string.new_friend), "Lin Hai" + main.getString(R.string.summary_friend_add), "1");
        assertEquals("1", badge(main));
        // Tapping that row opens FriendshipManageMessageActivity.
        list.performItemClick(null, 0, 0);
        assertEquals(FriendshipManageMessageActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theMessagesTabRecreatedOnItsBusinessSubTabStaysThere() {
        new ImUsers();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        ((ViewPager) messageFragment(controller.get()).getView().findViewById(R.id.message_pager)).setCurrentItem(2);
        idle();
        // recreate() destroys and rebuilds the activity, so the MessageFragment must be looked up
        // again afterwards.
        controller.recreate();
        idle();
        MessageFragment messages = messageFragment(controller.get());
        assertEquals(2, ((ViewPager) messages.getView().findViewById(R.id.message_pager)).getCurrentItem());
        // The messages tab reports the same isFinish value as its business child page.
        assertEquals(child(messages, BusinessFragment.class).isFinish(), messages.isFinish());
    }

    @Test
    public void aFriendRequestFromACachedUserWithoutAnyNameShowsItsId() {
        ImUsers im = new ImUsers();
        MainActivity main = main();
        TIMManager asker = im.user("Lin Hai", false);
        // Caches a UserInfo holding only the asker's id, so no name is known for it locally.
        IMCore.getInstance().getDbModule().getDaoSession().getUserInfoDao().insertOrReplace(new UserInfo(asker.getLoginUser()));
        TIMAddFriendRequest request = new TIMAddFriendRequest();
        request.setIdentifier(im.me);
        new TIMFriendshipManager(asker).addFriend(Collections.singletonList(request), null);
        idle();
        // With no name cached, the summary starts with the asker's login id.
        assertRow(conversationList(main), 0, main.getString(R.string.new_friend),
                asker.getLoginUser() + main.getString(R.string.summary_friend_add), "1");
    }

    private static void assertRow(ListView list, int position, String name, String summary, String unread) {
        View row = list.getAdapter().getView(position, null, list);
        assertEquals(name, ((TextView) row.findViewById(R.id.name)).getText().toString());
        assertEquals(summary, ((TextView) row.findViewById(R.id.last_message)).getText().toString());
        // The time must be two digits, a colon and two digits, as in 09:05.
        assertTrue(((TextView) row.findViewById(R.id.message_time)).getText().toString().matches("\\d\\d:\\d\\d"));
        assertEquals(unread, ((TextView) row.findViewById(R.id.unread_num)).getText().toString());
    }

    static MainActivity main() {
        // Runs create, start and resume, then drains the main looper so the first list and badge
        // updates are applied.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    private static String badge(MainActivity main) {
        // Reads the unread text of the tab at index 1, the main tab bar's messages tab.
        TabHost tabHost = (TabHost) main.findViewById(android.R.id.tabhost);
        return ((TextView) tabHost.getTabWidget().getChildTabViewAt(1).findViewById(R.id.tabTextUnread)).getText().toString();
    }

    // Searches only top-level fragments and fails the test if the messages tab is absent.
    private static MessageFragment messageFragment(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MessageFragment) {
                return (MessageFragment) f;
            }
        }
        throw new AssertionError("no messages tab");
    }

    // Returns the first child fragment of the given class, or null when there is none.
    private static <T extends Fragment> T child(Fragment parent, Class<T> cls) {
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        return null;
    }

    static ListView conversationList(MainActivity main) {
        return (ListView) child(messageFragment(main), ConversationFragment.class).getView().findViewById(R.id.list);
    }

    // Runs every task currently queued on the main looper.
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
