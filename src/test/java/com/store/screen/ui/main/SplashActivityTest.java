/*
 * Exercises SplashActivity through the manifest's launcher intent: the first-run guide, the
 * loading image and its link, the permission request, and the hand-off to MainActivity with or
 * without a saved account. setUp stores the guide as already seen and removes any cached loading
 * image, so by default every test behaves like a later run. Tests that want the first run remove
 * the guide flag themselves. ConfigMng is the store that the activity and the tests share, and
 * commitSync makes each change visible before the launch. sendText is also used by
 * MainActivityTest to deliver a message from a second client.
 */
package com.store.screen.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.store.screen.R;
import com.store.screen.ServerRule;
import com.store.screen.ui.browser.BrowserWebActivity;
import com.syvitia.common.ConfigMng;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The launch (SplashActivity, the manifest's launcher) and the guide.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    private Application app;
    private ConfigMng config;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        config = ConfigMng.getInstance(app);
        TIMManager.getInstance().logout(null);
        // a later run: the guide was seen, no loading image cached yet
        config.saveBooleanKey("app_is_guide", false);
        config.removeKey("app_loading_img");
        config.commitSync();
    }

    /**
     * Granting READ_PHONE_STATE and WRITE_EXTERNAL_STORAGE up front lets the splash go on without
     * asking. With grant false, the request stays pending for the test to answer. The assertion
     * also checks that the manifest's launcher entry is SplashActivity.
     */
    private Activity launch(boolean grant) {
        if (grant) {
            shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
    }

    /**
     * Each call removes one recorded start from the application's queue and returns null once the
     * queue is empty, so the calls must follow the order in which screens were started.
     */
    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** A text from user "from", on a client of its own, to user "to". */
    static void sendText(String from, String to) {
        // A separate TIMManager, not the singleton, so the sender's login never replaces the
        // session of the app under test.
        TIMManager client = new TIMManager();
        client.login(from, "sig", null);
        TIMMessage msg = new TIMMessage();
        TIMTextElem text = new TIMTextElem();
        text.setText("hello");
        msg.addElement(text);
        // The C2C conversation is keyed by the receiver's id. The null callback means the send
        // result is not waited on.
        client.getConversation(TIMConversationType.C2C, to).sendMessage(msg, null);
    }

    @Test
    public void guideOnFirstRunGoStoresItAndOpensMain() {
        // Removing the key, rather than storing true, leaves the activity to its default, and the
        // assertions below show that the default shows the guide.
        config.removeKey("app_is_guide");
        config.commitSync();
        Activity splash = launch(true);
        ViewPager guide = (ViewPager) splash.findViewById(R.id.view_pager_guide);
        assertEquals(View.VISIBLE, splash.findViewById(R.id.fl_guide).getVisibility());
        assertEquals(View.GONE, splash.findViewById(R.id.iv_load).getVisibility());
        assertEquals(3, guide.getAdapter().getCount());

        splash.findViewById(R.id.tv_goto).performClick();
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // The flag is read with true as its default, so a false result proves that a false value
        // was actually stored.
        assertFalse(config.loadBooleanKey("app_is_guide", true));

        // A second launch in the same test shows that the stored flag takes effect: the guide is
        // gone and the loading image is shown.
        Activity again = launch(true);
        assertEquals(View.GONE, again.findViewById(R.id.fl_guide).getVisibility());
        assertEquals(View.VISIBLE, again.findViewById(R.id.iv_load).getVisibility());
    }

    @Test
    public void onlyTheLastGuidePageOpensMainOnTap() {
        config.removeKey("app_is_guide");
        config.commitSync();
        Activity splash = launch(true);
        ViewPager guide = (ViewPager) splash.findViewById(R.id.view_pager_guide);
        // A tap on page 0's image must start nothing; only the last guide page leads on to
        // MainActivity.
        guide.getChildAt(0).findViewById(R.id.iv_guide_img).performClick();
        assertNull(next());

        // The jump is made without smooth scrolling, and the idle lets the pager lay out the pages
        // around item 2 before its children are read.
        guide.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        // pages 1 and 2 are left, in the order they were added
        View last = guide.getChildAt(guide.getChildCount() - 1);
        last.findViewById(R.id.iv_guide_img).performClick();
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
        assertFalse(config.loadBooleanKey("app_is_guide", true));
    }

    @Test
    public void laterRunShowsTheCachedImageThenTheServersAndATapOpensItsLink() {
        config.saveStringKey("app_loading_img", "http://api.mall.example/files/pic.png");
        config.saveStringKey("app_loading_link", "http://new.shop.example/cached.html");
        config.saveStringKey("app_loading_title", "cached");
        config.commitSync();
        Activity splash;
        // holding the server's lock keeps its answer back: the cached image's link answers a tap
        synchronized (server.app) {
            splash = launch(true);
            splash.findViewById(R.id.iv_load).performClick();
            assertEquals("http://new.shop.example/cached.html", next().getStringExtra(BrowserWebActivity.EXTRS_URL));
        }
        // waitFor polls until the server's answer has replaced the stored link with one containing
        // mall.html. The idle then lets the activity apply that answer on the main looper.
        ServerRule.waitFor(() -> config.loadStringKey("app_loading_link", "").contains("mall.html"));
        shadowOf(Looper.getMainLooper()).idle();
        splash.findViewById(R.id.iv_load).performClick();
        Intent browser = next();
        assertEquals(BrowserWebActivity.class.getName(), browser.getComponent().getClassName());
        // A link opened from the image gains the inapp=android query, and it is opened in
        // BrowserWebActivity.
        assertEquals("http://new.shop.example/mall.html?inapp=android", browser.getStringExtra(BrowserWebActivity.EXTRS_URL));
        ImageView image = (ImageView) splash.findViewById(R.id.iv_load);
        // The drawable arrives after a download, so the test polls for it instead of asserting at
        // once.
        ServerRule.waitFor(() -> image.getDrawable() != null);
    }

    @Test
    public void refusedPermissionShowsNeedPermissionAndCloses() {
        Activity splash = launch(false);
        // With nothing granted, the splash asked for exactly two permissions. The answer grants
        // the first and denies the second, and one denial is enough to close the screen with the
        // need_permission toast.
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        assertEquals(2, asked.length);
        // Calling onRequestPermissionsResult with the recorded request code plays back the
        // system's answer to that request.
        splash.onRequestPermissionsResult(shadowOf(splash).getLastRequestedPermission().requestCode, asked,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.need_permission), ShadowToast.getTextOfLatestToast());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void savedAccountStartsImLogsInAndOpensMain() {
        // a message that reached the user while logged out: an offline push at the login
        String me = "s" + System.nanoTime();
        // The text is sent before any login, so it waits as an offline message for the user's IM
        // login and shows up as a single notification.
        sendText("o" + me, me);
        ServerRule.login(me);

        Activity splash = launch(true);
        // Advancing the looper clock by two seconds runs delayed work, including the start of
        // MainActivity, that a plain idle would leave queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(me, TIMManager.getInstance().getLoginUser());
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
    }

    @Test
    public void withoutAccountOpensMain() {
        Activity splash = launch(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // Without a saved account no IM login happens, so the login user stays empty while main
        // still opens.
        assertEquals("", TIMManager.getInstance().getLoginUser());
    }
}
