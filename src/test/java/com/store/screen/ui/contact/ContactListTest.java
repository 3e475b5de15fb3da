/*
 * Robolectric tests of the contact list page, which is a ContactFragment inside MessageFragment,
 * and of the contact search and picker screens. openContacts builds the server state through
 * Contacts: friendships, a remark, a pending request and a phone book. It then logs in, opens
 * MainActivity, finds the page's view and waits until the list has loaded. Tests read rows through
 * row() and wait on later server-side changes with ServerRule.waitFor, because the list updates
 * only when the service pushes a change. closeMain tears the activity down after each test unless
 * the test already did.
 */
package com.store.screen.ui.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.store.screen.Contacts;
import com.store.screen.R;
import com.store.screen.ServerRule;
import com.store.screen.model.FriendshipInfo;
import com.store.screen.ui.add.FriendshipManageMessageActivity;
import com.store.screen.ui.add.LocalContactListActivity;
import com.store.screen.ui.main.MainActivity;
import com.store.screen.ui.main.tab.MessageFragment;
import com.store.screen.ui.profile.ProfileActivity;
import com.store.screen.ui.view.SideBar;
import com.syvitia.common.ConfigMng;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ContactListTest {

    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Kept so a test can destroy the activity itself and closeMain can tell that it already
     * happened.
     */
    private ActivityController<MainActivity> controller;
    private FragmentActivity main;
    private View contacts;
    private ListView list;

    /** 10001 has friends 10002 (remark 周美) and 10003, an unread request, and three phone contacts. */
    @Before
    public void openContacts() {
        // Grants both permissions before anything starts, so the screen's reads of the seeded
        // phone book are not refused.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.SEND_SMS);
        Contacts.befriend("10001", "10002");
        Contacts.befriend("10003", "10001");
        Contacts.unfriend("10001", "10004");
        Contacts.as("10001", f -> f.setFriendRemark("10002", "周美", null));
        Contacts.as("10001", f -> f.pendencyReport(null));
        // A request from another account gives the new-friends entry its unread count of 1.
        Contacts.request("20001", "10001");
        Contacts.phoneBook("Zhou Mei", "13800000002", "Wang Wu", "13900000009", "Li Si", "13900000008");
        ConfigMng.getInstance(null).saveIntKey("phone_old", 1);
        Contacts.login("10001");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // Walks from the messages tab into its child pages to reach the ContactFragment's view; if
        // none is found, contacts stays null and the lookup below throws.
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            if (tab instanceof MessageFragment) {
                for (Fragment page : tab.getChildFragmentManager().getFragments()) {
                    if (page instanceof ContactFragment) contacts = page.getView();
                }
            }
        }
        list = (ListView) contacts.findViewById(R.id.list_contact);
        // Blocks until the list shows three rows with Chen Bo at position 1, so every test starts
        // from a loaded list.
        ServerRule.waitFor(() -> list.getCount() == 3 && "Chen Bo".equals(row(list, 1, R.id.name)));
    }

    @After
    public void closeMain() {
        // Some tests destroy the activity themselves; destroying it again here is skipped.
        if (!main.isDestroyed()) controller.pause().stop().destroy();
    }

    @Test
    public void friendsUnderInitialsWithHeaderCounts() {
        // Each row carries its section letter: C for Chen Bo, then Z for the row shown under the
        // remark 周美 rather than under the account's own name.
        assertEquals("C", row(list, 1, R.id.catalog));
        assertEquals("周美", row(list, 2, R.id.name));
        assertEquals("Z", row(list, 2, R.id.catalog));
        assertEquals("1", ((TextView) contacts.findViewById(R.id.contact_new_friend).findViewById(R.id.unread_num)).getText());
        // The phone-contacts entry shows a count of 2 from the three seeded phone contacts.
        assertEquals("2", ((TextView) contacts.findViewById(R.id.contact_item_phone).findViewById(R.id.unread_num)).getText());

        contacts.findViewById(R.id.contact_item_phone).performClick();
        assertEquals(LocalContactListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        contacts.findViewById(R.id.contact_new_friend).performClick();
        assertEquals(FriendshipManageMessageActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        SideBar bar = (SideBar) contacts.findViewById(R.id.sidrbar);
        // A touch at 25.5/27, about 0.944 of the bar's height, lands in the middle of slot 25 of
        // 27 evenly spaced slots, which must select list position 2.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, bar.getHeight() * 25.5f / 27, 0));
        ServerRule.waitFor(() -> list.getSelectedItemPosition() == 2);

        // Tapping Chen Bo's row opens the profile of 10003.
        list.performItemClick(list.getChildAt(1), 1, 0);
        Intent profile = shadowOf(main).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("10003", profile.getStringExtra("identify"));

        // Removing the friendship on the server while the page is open shrinks the list to two
        // rows.
        Contacts.unfriend("10002", "10001");
        ServerRule.waitFor(() -> list.getCount() == 2);
    }

    @Test
    public void searchFiltersByNameOrPinyin() {
        contacts.findViewById(R.id.contact_search).performClick();
        Activity search = Robolectric.buildActivity(SearchContactActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ListView found = (ListView) search.findViewById(R.id.list_contact);
        ((EditText) search.findViewById(R.id.et_search_txt)).setText("zho");
        assertEquals(1, found.getCount());
        ((EditText) search.findViewById(R.id.et_search_txt)).setText("美");
        assertEquals("周美", row(found, 0, R.id.name));
        ((EditText) search.findViewById(R.id.et_search_txt)).setText("bo");
        assertEquals("Chen Bo", row(found, 0, R.id.name));
        // From the plain contact page, a search hit opens that contact's profile.
        found.performItemClick(null, 0, 0);
        assertEquals("10003", shadowOf(search).getNextStartedActivity().getStringExtra("identify"));

        // from the contact picker, the pick returns to it
        ContactSelectActivity.start(search, 7);
        Activity select = Robolectric.buildActivity(ContactSelectActivity.class, shadowOf(search).getNextStartedActivity()).setup().get();
        select.findViewById(R.id.contact_search).performClick();
        Intent pickIntent = shadowOf(select).getNextStartedActivity();
        Activity pick = Robolectric.buildActivity(SearchContactActivity.class, pickIntent).setup().get();
        ((EditText) pick.findViewById(R.id.et_search_txt)).setText("zhou");
        ((ListView) pick.findViewById(R.id.list_contact)).performItemClick(null, 0, 0);
        // Picking from the picker's search finishes it; its result is passed back to the picker,
        // which then carries 10002 under RESULT_IDENTIFY.
        assertTrue(pick.isFinishing());
        shadowOf(select).receiveResult(pickIntent, Activity.RESULT_OK, shadowOf(pick).getResultIntent());
        assertEquals("10002", shadowOf(select).getResultIntent().getStringExtra(ContactSelectActivity.RESULT_IDENTIFY));
    }

    @Test
    public void aClosedListNoLongerFollowsFriends() {
        // The activity is destroyed before the server change, so no update should reach the list.
        controller.pause().stop().destroy();
        Contacts.unfriend("10002", "10001");
        // The shared FriendshipInfo still learns of the removal, while the dead list keeps its
        // three rows.
        ServerRule.waitFor(() -> FriendshipInfo.getInstance().getAllFriends().size() == 1);
        assertEquals(3, list.getAdapter().getCount());
    }

    /**
     * Builds a fresh row view and returns the field's text, or null when that field is hidden.
     */
    static String row(ListView list, int position, int id) {
        View row = list.getAdapter().getView(position, null, list);
        TextView text = (TextView) row.findViewById(id);
        return text.getVisibility() == View.VISIBLE ? text.getText().toString() : null;
    }
}
