/*
 * Exercises ContactModule against ServerRule's server while logged in as 10001. The first test
 * looks users up by phone number and by id, then finds them again through the module's local
 * getters. The second changes a friend's settings, reads them back with getFriendSetInfo and
 * deletes the friend. Every network call reports through a Got, and each step awaits it before the
 * next step reads what it stored.
 */
package com.syvitia.im.core.module.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lin.im.core.dao.model.UserInfo;
import com.store.screen.ServerRule;
import com.store.screen.ServerRule.Got;
import com.syvitia.im.core.IMCore;
import com.syvitia.im.core.model.FriendSetInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedList;

import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
public class ContactModuleTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void usersByPhoneAndByIdAreStoredAndFoundAgain() {
        ContactModule contacts = IMCore.getInstance().getContactModule();
        ServerRule.login("10001");
        Got<LinkedList<UserInfo>> byTel = new Got<>();
        // The list ends in a comma, yet only two users are expected back, one per number.
        contacts.getUserInfosByNumber("13800000002,13800000004,", byTel);
        assertEquals(2, byTel.await().data.size());

        assertEquals("Zhou Mei", contacts.getUserInfo("13800000002").getNickName());
        assertTrue(contacts.getUserInfo("13800000002").getIsFriend());
        assertFalse(contacts.getUserInfo("13800000004").getIsFriend());

        Got<LinkedList<UserInfo>> byId = new Got<>();
        contacts.getUserInfosByUserId("10003", byId, true);
        byId.await();
        assertEquals("Chen Bo", contacts.getUserInfoByUserId("10003").getNickName());
        // Three: the two found by phone plus 10003 found by id, so both kinds of lookup fill the
        // same store.
        assertEquals(3, contacts.getUserInfos().size());
    }

    @Test
    public void friendSettingsAreReadAndChangedAndTheFriendDeleted() {
        ContactModule contacts = IMCore.getInstance().getContactModule();
        ServerRule.login("10001");
        Got<LinkedList<UserInfo>> friend = new Got<>();
        contacts.getUserInfosByUserId("10002", friend, false);
        friend.await();

        Got<Response> set = new Got<>();
        contacts.setSnsPermission("10002", 1, -1, 1, set);
        assertEquals(200, set.await().ret);
        // The local copy changes some time after the awaited answer, so black is polled with
        // waitFor rather than read at once.
        ServerRule.waitFor(() -> contacts.getUserInfoByUserId("10002").getBlack() == 1);
        assertEquals(1, (int) contacts.getUserInfoByUserId("10002").getUnseemy());

        Got<FriendSetInfo> read = new Got<>();
        contacts.getFriendSetInfo("10002", read);
        assertEquals(200, read.await().ret);
        assertEquals(1, read.data.unseemy);
        assertEquals(0, read.data.unseehe);

        Got<Response> del = new Got<>();
        contacts.delFriend("10002", del);
        assertEquals(200, del.await().ret);
        Got<LinkedList<UserInfo>> after = new Got<>();
        contacts.getUserInfosByUserId("10002", after, false);
        assertFalse(after.await().data.getFirst().getIsFriend());
    }
}
