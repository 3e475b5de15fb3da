/*
 * Tests BrowserWebActivity through its WebView shadow and the appJs bridge. It covers loading a
 * page with the inapp header, the title and progress from the chrome client, and back handling
 * from the key, the title button and page calls. It also covers the login page, its social
 * sign-ins, and where a closed browser leads. Bridge methods are called through fromPage on their
 * own thread, and idling the main looper runs what they post; next hands out started intents one
 * at a time.
 */
package com.store.screen.ui.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.store.screen.ImUsers;
import com.store.screen.R;
import com.store.screen.ServerRule;
import com.store.screen.ui.account.LoginMng;
import com.store.screen.ui.main.MainActivity;
import com.store.screen.ui.main.SplashActivity;
import com.store.screen.utils.AppManager;
import com.syvitia.common.ConfigMng;
import com.tencent.TIMManager;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;


/**
 * The in-app browser; the bridge's page-navigation and login methods, called as the page does.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserWebActivityTest {

    /**
     * LoadJavaScriptToAndroidTest imports this value, so changing it moves both test classes.
     */
    static final String PAGE = "http://new.shop.example/mall.html?inapp=android";

    @Rule
    public ServerRule server = new ServerRule();

    @Before
    public void setUp() {
        // Any main screen is closed and the user is logged out first, then the looper is drained,
        // so the close-to-splash and login checks start from a known state.
        AppManager.getAppManager().finishActivity(MainActivity.class);
        LoginMng.getInstance().logout();
        idle();
    }

    @Test
    public void showsThePageWithItsTitleAndProgress() {
        // Unlike the bare call further down, this one passes a title and false as its last
        // argument.
        BrowserWebActivity.startBrowserWebActivity(RuntimeEnvironment.getApplication(), "商城", PAGE, false);
        BrowserWebActivity browser = open(next());
        ShadowWebView page = shadowOf(browser.webView);
        assertEquals(PAGE, page.getLastLoadedUrl());
        // The URL is loaded with an inapp header set to android, matching the query parameter in
        // the URL itself.
        assertEquals("android", page.getLastAdditionalHttpHeaders().get("inapp"));
        assertTrue(page.getJavascriptInterface("appJs") instanceof LoadJavaScriptToAndroid);

        TextView title = (TextView) browser.findViewById(R.id.title_text);
        assertEquals("商城", title.getText().toString());
        WebChromeClient chrome = page.getWebChromeClient();
        chrome.onReceivedTitle(browser.webView, "春茶");
        // A title that looks like a URL without a scheme is ignored, so the title bar keeps the
        // last real title it received.
        chrome.onReceivedTitle(browser.webView, "new.shop.example/mall.html");
        assertEquals("春茶", title.getText().toString());

        View bar = browser.findViewById(R.id.browser_loadingBar);
        chrome.onProgressChanged(browser.webView, 40);
        assertEquals(View.VISIBLE, bar.getVisibility());
        chrome.onProgressChanged(browser.webView, 100);
        assertEquals(View.GONE, bar.getVisibility());

        // without a title bar, the loading dialog shows the progress
        BrowserWebActivity.startBrowserWebActivity(RuntimeEnvironment.getApplication(), "", PAGE);
        BrowserWebActivity bare = open(next());
        shadowOf(bare.webView).getWebChromeClient().onProgressChanged(bare.webView, 40);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        shadowOf(bare.webView).getWebChromeClient().onProgressChanged(bare.webView, 100);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void backTakesThePagesBackUrlThenItsHistoryThenClosesToTheSplashOnce() throws Throwable {
        // Built straight from an intent that carries only the URL extra, not through
        // startBrowserWebActivity.
        BrowserWebActivity browser = open(new Intent(RuntimeEnvironment.getApplication(), BrowserWebActivity.class)
                .putExtra(BrowserWebActivity.EXTRS_URL, PAGE));
        LoadJavaScriptToAndroid js = bridge(browser);
        ShadowWebView page = shadowOf(browser.webView);
        // The second argument of setTopMenu is a back URL, and the back key then loads it, with
        // the inapp header, instead of leaving the page.
        fromPage(() -> js.setTopMenu("订单", "http://new.shop.example/member.html", "", ""));
        back(browser);
        assertEquals("http://new.shop.example/member.html", page.getLastLoadedUrl());
        assertEquals("android", page.getLastAdditionalHttpHeaders().get("inapp"));

        // The history now holds PAGE, a.html and b.html. Back and pageback each step one entry,
        // from b to a to PAGE, and a pageback with no earlier entry finishes the activity and
        // opens the splash screen.
        page.pushEntryToHistory(PAGE);
        page.pushEntryToHistory("http://new.shop.example/a.html");
        page.pushEntryToHistory("http://new.shop.example/b.html");
        back(browser);
        fromPage(js::pageback);
        assertEquals(PAGE, browser.webView.getUrl());
        fromPage(js::pageback);
        assertTrue(browser.isFinishing());
        assertEquals(SplashActivity.class.getName(), next().getComponent().getClassName());

        BrowserWebActivity other = open(new Intent(RuntimeEnvironment.getApplication(), BrowserWebActivity.class)
                .putExtra(BrowserWebActivity.EXTRS_URL, PAGE));
        // The title bar's back button closes the browser the same way, and the null that follows
        // shows the splash was started once, not twice.
        other.findViewById(R.id.title_back).performClick();
        assertTrue(other.isFinishing());
        assertEquals(SplashActivity.class.getName(), next().getComponent().getClassName());
        assertNull(next());

        // with the main screen open, closing leads back to it
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).create();
        BrowserWebActivity third = open(new Intent(RuntimeEnvironment.getApplication(), BrowserWebActivity.class)
                .putExtra(BrowserWebActivity.EXTRS_URL, PAGE));
        fromPage(bridge(third)::closePage);
        assertTrue(third.isFinishing());
        assertNull(next());
        // Destroying the main screen keeps it from carrying into later tests.
        main.destroy();
    }

    @Test
    public void theLoginPageSignsInAndOpensTheScreenAskedFor() throws Throwable {
        // The login URL is fixed and carries inapp=android, and the login screen hides its title
        // bar.
        BrowserWebActivity.startLoginWeb(RuntimeEnvironment.getApplication(), MainActivity.class.getName());
        Intent intent = next();
        assertEquals("http://new.shop.example/login.html?inapp=android", intent.getStringExtra(BrowserWebActivity.EXTRS_URL));
        BrowserWebActivity login = open(intent);
        assertEquals(View.GONE, login.findViewById(R.id.layout_title_bar).getVisibility());
        LoadJavaScriptToAndroid js = bridge(login);

        // no WeChat or QQ app here: their sign-in posts nothing back and signs nobody in
        fromPage(() -> js.wxLogin("c1", "http://new.shop.example/wx.php"));
        fromPage(() -> js.wxlogin("c1", "http://new.shop.example/wx.php"));
        fromPage(() -> js.qqLogin("c2", "http://new.shop.example/qq.php"));
        fromPage(() -> js.qqlogin("c2", "http://new.shop.example/qq.php"));
        assertFalse(login.isUserLogin(false));
        assertNull(next());

        // loginSucc must save userid and token, log the IM user in, open the screen named in
        // startLoginWeb and reload the page exactly once.
        fromPage(() -> js.loginSucc("10001", "token10001"));
        ConfigMng config = ConfigMng.getInstance(login);
        assertEquals("10001", config.loadStringKey("userid", ""));
        assertEquals("token10001", config.loadStringKey("token", ""));
        assertEquals("10001", TIMManager.getInstance().getLoginUser());
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
        assertEquals(1, shadowOf(login.webView).getReloadInvocations());

        // The page's logout must clear both the account and the IM login user.
        fromPage(js::logout);
        assertFalse(login.isUserLogin(false));
        assertEquals("", TIMManager.getInstance().getLoginUser());
    }

    @Test
    @Config(shadows = PostedWebView.class)
    public void aSocialSignInPostsTheProfileBackToTheShopOnly() {
        BrowserWebActivity login = open(new Intent(RuntimeEnvironment.getApplication(), BrowserWebActivity.class)
                .putExtra(BrowserWebActivity.EXTRS_URL, "http://new.shop.example/login.html?inapp=android"));
        PostedWebView page = Shadow.extract(login.webView);
        // WeChat (no app here) answers with the user's profile; the page named where it goes back
        String[] backurls = {"http://new.shop.example/wx.php", "http://login.partner.example/wx.php"};
        for (String backurl : backurls) {
            // The listener is built by reflection for each back URL in turn. The lookup goes by
            // name and exact parameter types, so renaming or retyping getAuthListener breaks this
            // test only at run time.
            UMAuthListener answer = ReflectionHelpers.callInstanceMethod(bridge(login), "getAuthListener",
                    ClassParameter.from(boolean.class, true), ClassParameter.from(String.class, "c1"),
                    ClassParameter.from(String.class, backurl), ClassParameter.from(SHARE_MEDIA.class, SHARE_MEDIA.WEIXIN));
            // onComplete receives action 2 and an openid, and idling then runs whatever the
            // listener posted.
            answer.onComplete(SHARE_MEDIA.WEIXIN, 2, Collections.singletonMap("openid", "o1"));
            idle();
        }
        // Only the back URL on the shop's host receives a post; the one on another host gets none.
        assertEquals(Collections.singletonList("http://new.shop.example/wx.php"), page.posted);
    }

    /** The WebView that keeps the addresses posted to. */
    @Implements(WebView.class)
    public static class PostedWebView extends ShadowWebView {
        /**
         * Filled in call order by postUrl; the posted body is not kept.
         */
        final List<String> posted = new ArrayList<>();

        @Implementation
        protected void postUrl(String url, byte[] data) {
            posted.add(url);
        }
    }

    /** Signs a new user in (numeric id, as the server's) with a new friend, whose id it returns. */
    public static String signInWithAFriend() {
        return new ImUsers().user("Zhou Mei", true).getLoginUser();
    }

    private static void back(BrowserWebActivity browser) {
        // Only the key-down event is sent, straight to onKeyDown, where the back handling runs.
        browser.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    static BrowserWebActivity open(Intent intent) {
        return Robolectric.buildActivity(BrowserWebActivity.class, intent).setup().get();
    }

    static LoadJavaScriptToAndroid bridge(BrowserWebActivity browser) {
        return (LoadJavaScriptToAndroid) shadowOf(browser.webView).getJavascriptInterface("appJs");
    }

    /**
     * Calls the bridge on a thread of its own, as the page's script does (what it throws there fails
     * the test), then runs what it posted.
     */
    public static void fromPage(Runnable call) throws Throwable {
        Throwable[] thrown = new Throwable[1];
        // The thread is named JavaBridge, the name of the thread that WebView runs bridge calls
        // on.
        Thread bridge = new Thread(call, "JavaBridge");
        bridge.setUncaughtExceptionHandler((thread, e) -> thrown[0] = e);
        bridge.start();
        // join also makes the handler's write to thrown visible here, so a failure inside the
        // bridge call is rethrown on the test thread.
        bridge.join();
        if (thrown[0] != null) {
            throw thrown[0];
        }
        idle();
    }

    static Intent next() {
        // Each call removes the intent it returns, so successive calls walk through the started
        // activities, and null means none is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static void idle() {
        // Runs every task already queued on the main looper, which is how work posted by the
        // bridge gets done.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
