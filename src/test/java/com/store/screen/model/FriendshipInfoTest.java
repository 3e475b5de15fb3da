/*
 * Checks that FriendshipInfo answers for whichever user is signed in. Friendships are set up for
 * three users, then 10001 and 10003 log in in turn, and FriendshipEvent init runs after each login
 * so the friend data is read again. 10002 counts as a friend only for 10001, and after logout the
 * friend list must come back empty.
 */
package com.store.screen.model;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.store.screen.Contacts;
import com.store.screen.ServerRule;
import com.store.screen.ui.account.LoginMng;
import com.tencent.qcloud.presentation.event.FriendshipEvent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FriendshipInfoTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void followsTheSignedInUser() {
        Contacts.befriend("10001", "10002");
        Contacts.unfriend("10003", "10002");
        Contacts.befriend("10003", "10004");
        Contacts.login("10001");
        FriendshipEvent.getInstance().init();
        assertTrue(FriendshipInfo.getInstance().isFriend("10002"));
        Contacts.login("10003");
        FriendshipEvent.getInstance().init();
        // 10003 had been unfriended from 10002, so this answer must change with the user, and
        // nothing from 10001's list may linger.
        assertFalse(FriendshipInfo.getInstance().isFriend("10002"));
        assertTrue(FriendshipInfo.getInstance().isFriend("10004"));
        LoginMng.getInstance().logout();
        // Idling runs whatever logout queued on the main looper before refresh is called.
        shadowOf(Looper.getMainLooper()).idle();
        FriendshipInfo.getInstance().refresh();
        assertTrue(FriendshipInfo.getInstance().getAllFriends().isEmpty());
    }
}
