/*
 * Drives the profile screen end to end against the test server. Setup makes 10002 a friend of
 * 10001, posts one picture as 10002, then opens 10002's profile as 10001 through navToProfile.
 * Each test then works on the shared profile field: it reads its views, clicks them and pops the
 * intents they start from the screen's shadow queue. Settings flows chain screens by hand. A
 * started intent builds the next activity, and that activity's result is fed back with
 * receiveResult, because Robolectric starts neither on its own.
 */
package com.store.screen.ui.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.lin.im.core.dao.model.UserInfo;
import com.store.screen.Contacts;
import com.store.screen.R;
import com.store.screen.ServerRule;
import com.store.screen.model.FriendshipInfo;
import com.store.screen.ui.browser.BrowserWebActivity;
import com.store.screen.ui.chat.ChatActivity;
import com.store.screen.ui.imgbroeser.ImageBrowseActivity;
import com.store.screen.ui.settings.EditActivity;
import com.syvitia.im.core.IMCore;
import com.syvitia.im.core.model.FriendSetInfo;
import com.tencent.TIMFriendshipManager;
import com.tencent.qcloud.presentation.event.FriendshipEvent;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Built fresh in openProfile before every test; next() and text() both read from it.
     */
    private Activity profile;

    /** 10002 (Zhou Mei, remark Mei) posted a picture; 10001 opens her profile. */
    @Before
    public void openProfile() {
        // Friendship, remark and blacklist are reset on every run, so state left on the server by
        // friendSettings, which blacklists and deletes 10002, does not leak into the next test.
        Contacts.befriend("10001", "10002");
        Contacts.as("10001", f -> f.setFriendRemark("10002", "Mei", null));
        Contacts.as("10001", f -> f.delBlackList(Collections.singletonList("10002"), null));
        // The post must be made while logged in as 10002, so this login comes before
        // postDynamicInfo, and the switch to 10001 comes after it.
        ServerRule.login("10002");
        ArrayList<String> pictures = new ArrayList<>(Collections.singletonList(new File("stubs/test/resources/com/store/screen/server/pic.png").getAbsolutePath()));
        ServerRule.Got<okhttp3.Response> posted = new ServerRule.Got<>();
        IMCore.getInstance().getDynamicModule().postDynamicInfo(0, "Tea", "", pictures, 0, 0, "", posted);
        // Blocks until the post's response arrives, so the profile has exactly one picture to
        // load.
        posted.await();
        Contacts.login("10001");
        ServerRule.Got<LinkedList<UserInfo>> users = new ServerRule.Got<>();
        IMCore.getInstance().getContactModule().getUserInfosByUserId("10002", users, true);
        // Awaited so that the lookup of 10002's user info has finished before the profile opens.
        users.await();
        FriendshipEvent.getInstance().init();
        // navToProfile needs a starting activity, and a plain one is enough. The intent it fires
        // is taken from that activity's shadow, so the profile is built from the extras
        // navToProfile really sets.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ProfileActivity.navToProfile(host, "10002");
        profile = Robolectric.buildActivity(ProfileActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    @Test
    public void profileShowsFriendAndPosts() {
        assertEquals("Mei", text(R.id.tv_remark));
        assertEquals("昵称：Zhou Mei", text(R.id.tv_nickname));
        assertEquals("用户号：13800000002", text(R.id.tv_username));
        assertEquals("她的动态", ((TextView) profile.findViewById(R.id.tv_sns_title).findViewById(R.id.lcv_name)).getText());
        ViewGroup images = (ViewGroup) profile.findViewById(R.id.ll_images);
        // Posts load after the screen is set up, so the test waits for the single picture posted
        // in setup instead of checking at once.
        ServerRule.waitFor(() -> images.getChildCount() == 1);

        profile.findViewById(R.id.avatar).performClick();
        // next() pops intents in start order, so each click must be followed by its own next()
        // before the following click.
        assertEquals(ImageBrowseActivity.class.getName(), next().getComponent().getClassName());
        profile.findViewById(R.id.ll_dynamic).performClick();
        assertTrue(next().getStringExtra(BrowserWebActivity.EXTRS_URL).contains("quan/area_pyq.html"));
        profile.findViewById(R.id.tv_detail).performClick();
        assertTrue(next().getStringExtra(BrowserWebActivity.EXTRS_URL).endsWith("personal.html?inapp=android&uid=10002"));
        profile.findViewById(R.id.profile_title).findViewById(R.id.title_more_text).performClick();
        assertEquals(FriendSetActivity.class.getName(), next().getComponent().getClassName());
        profile.findViewById(R.id.btnChat).performClick();
        Intent chat = next();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("10002", chat.getStringExtra("identify"));
    }

    @Test
    public void profileDeletesFriend() {
        profile.findViewById(R.id.btnDel).performClick();
        assertTrue(profile.isFinishing());
        assertFalse(FriendshipInfo.getInstance().isFriend("10002"));
    }

    @Test
    public void friendSettings() {
        profile.findViewById(R.id.profile_title).findViewById(R.id.title_more_text).performClick();
        Intent setIntent = next();
        Activity set = Robolectric.buildActivity(FriendSetActivity.class, setIntent).setup().get();

        set.findViewById(R.id.tv_set_remark).performClick();
        Intent editIntent = shadowOf(set).getNextStartedActivity();
        Activity edit = Robolectric.buildActivity(EditActivity.class, editIntent).setup().get();
        ((EditText) edit.findViewById(R.id.edit_content)).setText("Meimei");
        edit.findViewById(R.id.edit_title).findViewById(R.id.title_more_text).performClick();
        // Hands EditActivity's result code and intent back to the settings screen as an activity
        // result; without this the new remark never reaches it.
        shadowOf(set).receiveResult(editIntent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertEquals("Meimei", ((TextView) set.findViewById(R.id.tv_set_remark).findViewById(R.id.lcv_content)).getText());
        assertEquals("Meimei", FriendshipInfo.getInstance().getProfile("10002").getRemark());

        // Each of the three switches is turned on once.
        press(set, R.id.tv_set_permission_me);
        press(set, R.id.tv_set_permission_to);
        press(set, R.id.tv_add_blacklist);
        ServerRule.waitFor(() -> {
            UserInfo local = IMCore.getInstance().getContactModule().getUserInfoByUserId("10002");
            // The sum reaches 3 only when all three flags are set in the local record (1 + 1 + 1).
            // The server's copy is then read back and checked flag by flag.
            return local.getUnseemy() + local.getUnseehe() + local.getBlack() == 3;
        });
        ServerRule.Got<FriendSetInfo> saved = new ServerRule.Got<>();
        IMCore.getInstance().getContactModule().getFriendSetInfo("10002", saved);
        FriendSetInfo info = saved.await().data;
        assertEquals(1, info.unseemy);
        assertEquals(1, info.unseehe);
        assertEquals(1, info.black);
        // The blacklist switch must also reach the IM library's own blacklist for 10001, not just
        // the app's friend settings.
        assertEquals(Collections.singletonList("10002"), Contacts.ask("10001", TIMFriendshipManager::getBlackList));

        set.findViewById(R.id.btnChat).performClick();
        // The settings screen finishes on its own after the button. Its result is then forwarded
        // to the profile, which is expected to finish and drop 10002 as a friend.
        ServerRule.waitFor(set::isFinishing);
        shadowOf(profile).receiveResult(setIntent, shadowOf(set).getResultCode(), shadowOf(set).getResultIntent());
        assertTrue(profile.isFinishing());
        assertFalse(FriendshipInfo.getInstance().isFriend("10002"));
        // delFriend goes out on its own background task: ask the server until it has been handled
        ServerRule.waitFor(() -> {
            ServerRule.Got<LinkedList<UserInfo>> found = new ServerRule.Got<>();
            IMCore.getInstance().getContactModule().getUserInfosByNumber("13800000002", found);
            // The local friend list is already cleared above, so this loop polls
            // getUserInfosByNumber until its isFriend flag is false as well.
            return !found.await().data.get(0).getIsFriend();
        });
    }

    @Test
    public void friendSettingsOpenOnceNoLongerAFriend() {
        profile.findViewById(R.id.profile_title).findViewById(R.id.title_more_text).performClick();
        // The intent is taken while 10002 is still a friend; the friendship then ends before the
        // settings screen is built from it.
        Intent setIntent = next();
        Contacts.unfriend("10002", "10001");
        // Waits until the local friend list sees the removal, so the settings screen opens in the
        // no-longer-a-friend state.
        ServerRule.waitFor(() -> !FriendshipInfo.getInstance().isFriend("10002"));
        Activity set = Robolectric.buildActivity(FriendSetActivity.class, setIntent).setup().get();
        press(set, R.id.tv_add_blacklist);
        // Blacklisting must still reach the server after the friendship is gone.
        assertEquals(Collections.singletonList("10002"), Contacts.ask("10001", TIMFriendshipManager::getBlackList));
    }

    /** A tap on the row's switch. */
    private static void press(Activity set, int row) {
        CompoundButton button = (CompoundButton) set.findViewById(row).findViewById(R.id.lcv_switch);
        // Looks the switch up inside the given row. setPressed brackets the toggle so that a
        // listener checking isPressed() sees the change as a user tap.
        button.setPressed(true);
        button.toggle();
        button.setPressed(false);
    }

    private Intent next() {
        // Pops the next intent the profile started, or null if none is left; each call consumes
        // one.
        return shadowOf(profile).getNextStartedActivity();
    }

    private String text(int id) {
        // Reads a TextView on the profile as a plain String so it compares with assertEquals.
        return ((TextView) profile.findViewById(id)).getText().toString();
    }
}
