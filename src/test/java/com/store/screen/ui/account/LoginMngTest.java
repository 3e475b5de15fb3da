/*
 * Drives the web login from end to end. Asking LoginMng whether a user is signed in, while none
 * is, opens the login page in the in-app browser. The page's appJs bridge then reports success
 * from a background thread, as a page would. The test checks that userid and token were saved and
 * that the account and the IM login user are both 10003. It also checks that the refresh notice
 * arrived on the main thread and that the screen named in the first call opened exactly once.
 */
package com.store.screen.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.store.screen.R;
import com.store.screen.ServerRule;
import com.store.screen.ui.browser.BrowserWebActivity;
import com.store.screen.ui.browser.LoadJavaScriptToAndroid;
import com.store.screen.ui.main.MainActivity;
import com.syvitia.common.ConfigMng;
import com.tencent.TIMManager;
import com.tencent.qcloud.presentation.event.RefreshEvent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Observable;
import java.util.Observer;

/**
 * The account: the web login and what its page hands back.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginMngTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void webLoginSavesTheAccountLogsIntoImAndOpensTheScreenAfter() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The IM logout and the reset of isRefreshMe give a known starting state, so the later
        // asserts can only pass if the login itself set these values.
        TIMManager.getInstance().logout(null);
        LoginMng login = LoginMng.getInstance(app);
        login.isRefreshMe = false;

        // The first argument lets the check open the login page; the class name is the screen
        // expected after a successful login, checked near the end of the test.
        assertFalse(login.isUserLogin(true, MainActivity.class.getName()));
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals("http://new.shop.example/login.html?inapp=android", page.getStringExtra(BrowserWebActivity.EXTRS_URL));
        BrowserWebActivity web = Robolectric.buildActivity(BrowserWebActivity.class, page).setup().get();
        final LoadJavaScriptToAndroid appJs = (LoadJavaScriptToAndroid) shadowOf(
                (WebView) web.findViewById(R.id.browser_webview)).getJavascriptInterface("appJs");

        final boolean[] refreshedOnMain = {false};
        // The observer runs on whatever thread notifies RefreshEvent, so the flag records whether
        // that notice reached it on the main looper rather than on the bridge thread.
        Observer observer = new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                refreshedOnMain[0] = Looper.myLooper() == Looper.getMainLooper();
            }
        };
        RefreshEvent.getInstance().addObserver(observer);
        try {
            // the page signs in on the bridge's thread
            Thread bridge = new Thread(() -> appJs.loginSucc("10003", "token10003"));
            bridge.start();
            // join waits for loginSucc itself; idling the main looper then runs what it posted
            // there, including the refresh notice.
            bridge.join();
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            // RefreshEvent is a shared singleton, and removing the observer in finally keeps it
            // from outliving this test when a step fails.
            RefreshEvent.getInstance().deleteObserver(observer);
        }
        ConfigMng config = ConfigMng.getInstance(app);
        assertEquals("10003", config.loadStringKey("userid", null));
        assertEquals("token10003", config.loadStringKey("token", null));
        assertEquals("10003", login.getAccountUserId());
        assertEquals("10003", TIMManager.getInstance().getLoginUser());
        assertTrue(refreshedOnMain[0]);
        assertTrue(login.isRefreshMe);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Once signed in, the same check returns true, and the null that follows shows it starts
        // no further screen.
        assertTrue(login.isUserLogin(true));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
