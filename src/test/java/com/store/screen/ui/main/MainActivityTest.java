/*
 * Drives MainActivity under Robolectric with the RealTabHost shadows. Each test launches the
 * activity through setup and idles the main looper, so posted work has settled before any
 * assertion runs. setUp logs the TIMManager singleton out, so a test has an IM user only when it
 * calls signIn before launch, and the activity then sees that user as it is created. Tab checks
 * read the tab widget, the ViewPager and its FragmentPagerAdapter. Session checks watch the
 * started activities, the broadcasts and the latest AlertDialog through Robolectric shadows.
 */
package com.store.screen.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.store.screen.Contacts;
import com.store.screen.R;
import com.store.screen.RealTabHost;
import com.store.screen.ServerRule;
import com.store.screen.ui.browser.BrowserWebActivity;
import com.store.screen.ui.customview.KIckDialogActivity;
import com.store.screen.ui.main.tab.DirectSeedingFragment;
import com.store.screen.ui.main.tab.DynamicFragment;
import com.store.screen.ui.main.tab.MessageFragment;
import com.store.screen.ui.main.tab.SettingFragment2;
import com.store.screen.ui.main.tab.homeFragment;
import com.store.screen.utils.Badge;
import com.syvitia.common.ConfigMng;
import com.tencent.TIMManager;
import com.tencent.TIMUserStatusListener;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;

/**
 * The main screen: tabs, the tab intent, back, the unread count, and the end of a session.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class MainActivityTest {

    // JUnit applies only public @Rule fields, so this must stay public for the rule to wrap every
    // test.
    @Rule
    public ServerRule server = new ServerRule();

    private Application app;
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The singleton outlives a single activity, so logging it out here keeps one test's
        // session from reaching the next.
        TIMManager.getInstance().logout(null);
    }

    // setup() takes the activity through create, start, resume and visible. The idle that follows
    // runs whatever those steps posted, so tabs, pager and fragments exist before a test reads
    // them.
    private void launch() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A fresh user signed in as the web login does. */
    private static String signIn() {
        // System.nanoTime() gives a new id on each call, so repeated sign-ins in a run never reuse
        // a user.
        String me = "m" + System.nanoTime();
        Contacts.login(me);
        return me;
    }

    // Returns the first fragment in the activity's own manager that is an instance of cls, or null
    // if none is. Child fragment managers are not searched; WebTabsTest.fragment does that.
    private <F extends Fragment> F page(Class<F> cls) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        return null;
    }

    @Test
    public void fiveTabsEachShowsItsPageOnTap() {
        launch();
        TabWidget tabs = ((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget();
        ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
        int[] titles = {R.string.tab_home, R.string.tab_message, R.string.tab_directs, R.string.tab_dynameic, R.string.tab_me};
        Class<?>[] pages = {homeFragment.class, MessageFragment.class, DirectSeedingFragment.class,
                DynamicFragment.class, SettingFragment2.class};
        // The tab widget holds exactly one child view per tab, and each tab must match its title,
        // its icon and its pager page.
        assertEquals(5, tabs.getTabCount());
        // the pages are the pager's own: the tab host makes none
        assertEquals(5, main.getSupportFragmentManager().getFragments().size());
        // The loop runs from the last tab to the first, so every tap moves the pager off its
        // current item. Tab 0 is already selected at launch, so tapping it first would prove
        // nothing.
        for (int i = 4; i >= 0; i--) {
            View tab = tabs.getChildTabViewAt(i);
            // Tab 2 is not checked for a title or an icon. Its selected state is read instead from
            // video_icon, which must be selected only while i is 2.
            if (i != 2) {
                assertEquals(app.getString(titles[i]), ((TextView) tab.findViewById(R.id.title)).getText().toString());
                assertNotNull(((ImageView) tab.findViewById(R.id.icon)).getDrawable());
            }
            tab.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(i, pager.getCurrentItem());
            // getItem(i) must produce the fragment class listed for that position, in the same
            // order as the titles.
            assertTrue(pages[i].isInstance(((FragmentPagerAdapter) pager.getAdapter()).getItem(i)));
            assertEquals(i == 2, main.findViewById(R.id.video_icon).isSelected());
        }
    }

    @Test
    public void tabIntentSelectsTheTabAndItsItem() {
        launch();
        Intent intent = new Intent(app, MainActivity.class);
        // Tab 3 with item 1: the tab extra must move both the pager and the tab host, and the item
        // extra must reach the inner message_pager of the DynamicFragment.
        intent.putExtra(MainActivity.EXTRS_TAB_COUNT, 3);
        intent.putExtra(MainActivity.EXTRS_TAB_ITEM, 1);
        // newIntent hands the intent to the running activity instead of creating a second one, so
        // the selection has to come from its new-intent handling.
        controller.newIntent(intent);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
        assertEquals(3, ((TabHost) main.findViewById(android.R.id.tabhost)).getCurrentTab());
        assertEquals(1, ((ViewPager) page(DynamicFragment.class).getView().findViewById(R.id.message_pager)).getCurrentItem());
    }

    @Test
    public void backClosesTheOtherScreensAndMovesTheAppToTheBackground() {
        launch();
        // Starting a browser screen from main gives back something other than main to close.
        BrowserWebActivity.startBrowserWebActivity(main, "", "http://portal.shop.example/live.html");
        BrowserWebActivity web = Robolectric.buildActivity(BrowserWebActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // A single back press on main must finish the other screen, leave main alive, and move the
        // whole task to the background.
        main.onBackPressed();
        assertTrue(web.isFinishing());
        assertFalse(main.isFinishing());
        assertTrue(shadowOf(main).isTaskMovedToBack());
    }

    @Test
    public void unreadMessagesShowOnTheMessagesTab() {
        String me = signIn();
        launch();
        // Prefixing the receiver's id with "o" gives a sender distinct from the signed-in user,
        // and one text must give an unread count of 1.
        SplashActivityTest.sendText("o" + me, me);
        shadowOf(Looper.getMainLooper()).idle();

        // Index 1 of the tab widget is the messages tab, whose tabTextUnread view shows the count.
        View tab = ((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(1);
        TextView unread = (TextView) tab.findViewById(R.id.tabTextUnread);
        assertEquals(View.VISIBLE, unread.getVisibility());
        assertEquals("1", unread.getText().toString());
        int badge = -1;
        // Every broadcast is scanned and the last badge count wins. The value stays -1 if no badge
        // broadcast was sent, so a missing broadcast also fails the check.
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (Badge.ACTION_BADGE_COUNT_UPDATE.equals(i.getAction())) {
                badge = i.getIntExtra("badge_count", -1);
            }
        }
        assertEquals(1, badge);
    }

    @Test
    public void signedInElsewhereOpensTheKickDialogWhichLeadsBackToLogin() {
        String me = signIn();
        launch();
        // A second TIMManager instance logs in as the same user. The main screen's listener treats
        // this as a sign-in elsewhere and starts KIckDialogActivity.
        new TIMManager().login(me, "sig", null);
        Intent kick = shadowOf(app).getNextStartedActivity();
        assertEquals(KIckDialogActivity.class.getName(), kick.getComponent().getClassName());

        KIckDialogActivity dialog = Robolectric.buildActivity(KIckDialogActivity.class, kick).setup().get();
        // Confirming the dialog must start the web login page with MainActivity as the screen to
        // return to, clear the stored userid to its empty default, and finish the dialog activity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent login = shadowOf(app).getNextStartedActivity();
        assertTrue(login.getStringExtra(BrowserWebActivity.EXTRS_URL).contains("login.html"));
        assertEquals(MainActivity.class.getName(), login.getStringExtra(BrowserWebActivity.EXTRS_LOGIN_JUMP));
        assertEquals("", ConfigMng.getInstance(app).loadStringKey("userid", ""));
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void expiredSignatureNoticeLogsOutToTheSplash() throws Exception {
        signIn();
        launch();
        // the IM service reports the signature expired to the listener the main screen set
        Field field = TIMManager.class.getDeclaredField("userStatusListener");
        field.setAccessible(true);
        ((TIMUserStatusListener) field.get(TIMManager.getInstance())).onUserSigExpired();
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.tls_expire), shadowOf(notice).getMessage().toString());
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming the expiry notice must start SplashActivity, finish main, and leave both the
        // stored userid and the IM login user empty.
        assertEquals(SplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertEquals("", ConfigMng.getInstance(app).loadStringKey("userid", ""));
        assertEquals("", TIMManager.getInstance().getLoginUser());
    }
}
