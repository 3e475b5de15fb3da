/*
 * Each test opens the browser on PAGE while logged out and calls one family of appJs methods
 * through fromPage. It then checks what the page call led to: a started intent and its extras, a
 * requested permission, the title bar, a toast, or the javascript: URL loaded back into the
 * WebView as a callback. The location test sets system properties that tearDown clears. The
 * chat-card test reads its result as the friend, on a second TIMManager.
 */
package com.store.screen.ui.browser;

import static com.store.screen.ui.browser.BrowserWebActivityTest.PAGE;
import static com.store.screen.ui.browser.BrowserWebActivityTest.bridge;
import static com.store.screen.ui.browser.BrowserWebActivityTest.fromPage;
import static com.store.screen.ui.browser.BrowserWebActivityTest.idle;
import static com.store.screen.ui.browser.BrowserWebActivityTest.next;
import static com.store.screen.ui.browser.BrowserWebActivityTest.open;
import static com.store.screen.ui.browser.BrowserWebActivityTest.signInWithAFriend;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.store.screen.R;
import com.store.screen.ServerRule;
import com.store.screen.ui.account.LoginMng;
import com.store.screen.ui.add.ApplyAddFriendActivity;
import com.store.screen.ui.chat.ChatActivity;
import com.store.screen.ui.main.MainActivity;
import com.store.screen.ui.profile.ProfileActivity;
import com.syvitia.im.core.constant.ConstantUrl;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.Arrays;

/**
 * The appJs bridge, each method called as a page in the in-app browser calls it (on the page's
 * thread); its login and page-navigation methods are in {@link BrowserWebActivityTest}.
 */
@RunWith(RobolectricTestRunner.class)
public class LoadJavaScriptToAndroidTest {

    @Rule
    public ServerRule server = new ServerRule();

    private ActivityController<BrowserWebActivity> controller;
    private BrowserWebActivity browser;
    private LoadJavaScriptToAndroid js;

    @Before
    public void setUp() {
        // The user is logged out first, so the talk test can see the login page opened before
        // anyone signs in.
        LoginMng.getInstance().logout();
        controller = Robolectric.buildActivity(BrowserWebActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BrowserWebActivity.class)
                        .putExtra(BrowserWebActivity.EXTRS_URL, PAGE)).setup();
        browser = controller.get();
        js = bridge(browser);
        // Draining the looper clears what building the activity queued before any bridge call.
        idle();
    }

    @After
    public void tearDown() {
        // System properties are shared by the whole JVM, so they are cleared after every test to
        // keep a location fix from reaching later tests.
        System.clearProperty("location.latitude");
        System.clearProperty("location.longitude");
    }

    @Test
    public void talkAndUserPagesAskForALoginThenOpenTheChatProfileOrAddFriend() throws Throwable {
        // While logged out, talk opens the login page instead of a chat.
        fromPage(() -> js.talk("10002"));
        assertEquals("http://new.shop.example/login.html?inapp=android", next().getStringExtra(BrowserWebActivity.EXTRS_URL));

        String friend = signInWithAFriend();
        fromPage(() -> js.talk(friend));
        assertOpened(ChatActivity.class, friend);
        fromPage(() -> js.toUserInfoPage(friend));
        assertOpened(ProfileActivity.class, friend);
        // The altered id is not the friend's, and the user page of a non-friend opens the apply
        // screen.
        fromPage(() -> js.toUserInfoPage(friend + "2"));
        assertOpened(ApplyAddFriendActivity.class, friend + "2");
    }

    /**
     * Consumes the next started intent and checks its target class and its identify extra.
     */
    private static void assertOpened(Class<? extends Activity> screen, String identify) {
        Intent intent = next();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(identify, intent.getStringExtra("identify"));
    }

    @Test
    public void tabPagesOpenTheMainScreenOnTheirTabAndItem() throws Throwable {
        Runnable[] calls = {js::toHomePage, js::toMsgPage, js::toLivePage, js::toQuanPage, js::toMyPage};
        // Each pair is the tab and item expected for the call at the same index; toMsgPage, for
        // example, must put tab 1 and item 0 into the intent.
        int[][] tabItem = {{0, -1}, {1, 0}, {2, -1}, {3, 0}, {4, -1}};
        for (int i = 0; i < calls.length; i++) {
            fromPage(calls[i]);
            Intent main = next();
            assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
            // The flags must be exactly CLEAR_TOP and SINGLE_TOP, which bring an existing main
            // screen forward instead of stacking a new one.
            assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, main.getFlags());
            // No call sends -9, so the -1 item of the other tabs is checked as a value that is
            // actually present, not as a missing extra.
            assertEquals(tabItem[i][0], main.getIntExtra(MainActivity.EXTRS_TAB_COUNT, -9));
            assertEquals(tabItem[i][1], main.getIntExtra(MainActivity.EXTRS_TAB_ITEM, -9));
        }
    }

    @Test
    public void bothShareFormsAskForTheirPermissionsThenShare() throws Throwable {
        String[] needed = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // The JSON form must request location, phone state and storage permission together, in
        // that order.
        fromPage(() -> js.share("{\"title\":\"春茶\",\"content\":\"明前龙井\",\"url\":\"http://new.shop.example/goods.html?id=9\","
                + "\"img\":\"http://api.mall.example/files/pic.png\",\"backFun\":\"onShare\",\"type\":\"wx\"}"));
        assertEquals(Arrays.asList(needed), Arrays.asList(shadowOf(browser).getLastRequestedPermission().requestedPermissions));
        // once granted, each form goes to the share stand-in (no platform app here: nothing opens)
        int granted = PackageManager.PERMISSION_GRANTED;
        // The grant is reported to the activity under request code 1 and then granted at app
        // level, so the five-argument form that follows has nothing left to ask. The test passes
        // as long as neither form throws on the bridge thread.
        browser.onRequestPermissionsResult(1, needed, new int[]{granted, granted, granted});
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(needed);
        fromPage(() -> js.share("春茶", "明前龙井", "http://new.shop.example/goods.html?id=9", "http://api.mall.example/files/pic.png", "onShare"));
    }

    @Test
    public void topMenuDrivesTheTitleBar() throws Throwable {
        View bar = browser.findViewById(R.id.layout_title_bar);
        fromPage(js::hideTopMenu);
        assertEquals(View.GONE, bar.getVisibility());
        fromPage(js::showTopMenu);
        assertEquals(View.VISIBLE, bar.getVisibility());

        // The arguments are the title, the back URL, the right button's text and the page function
        // that the button calls.
        fromPage(() -> js.setTopMenu("订单", "", "编辑", "onEdit"));
        assertEquals("订单", ((TextView) browser.findViewById(R.id.title_text)).getText().toString());
        TextView more = (TextView) browser.findViewById(R.id.title_more_text);
        assertEquals("编辑", more.getText().toString());
        more.performClick();
        // The button calls the named function with an empty string argument.
        assertEquals("javascript:onEdit('')", shadowOf(browser.webView).getLastLoadedUrl());
        // All-empty arguments hide the right button but leave the title as it was.
        fromPage(() -> js.setTopMenu("", "", "", ""));
        assertEquals(View.GONE, more.getVisibility());
        assertEquals("订单", ((TextView) browser.findViewById(R.id.title_text)).getText().toString());
    }

    @Test
    public void navigationOpensAMapAppAtThePlaceOrSaysThereIsNone() throws Throwable {
        // The arguments are longitude, then latitude. With no app handling geo URIs, a toast is
        // shown and nothing starts.
        fromPage(() -> js.navigation(114.3, 30.5, "茶城"));
        assertEquals("没有可使用的地图应用！", ShadowToast.getTextOfLatestToast());
        assertNull(next());

        ComponentName map = new ComponentName("com.example.maps", "com.example.maps.Map");
        // An activity is registered for VIEW on geo data so the navigation intent resolves.
        IntentFilter geo = new IntentFilter(Intent.ACTION_VIEW);
        geo.addCategory(Intent.CATEGORY_DEFAULT);
        geo.addDataScheme("geo");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(map);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(map, geo);
        fromPage(() -> js.navigation(114.3, 30.5, "茶城"));
        // The URI lists latitude first, 30.5,114.3, repeats the pair as the query, and appends the
        // URL-encoded place name in parentheses.
        assertEquals("geo:30.5,114.3?q=30.5,114.3(%E8%8C%B6%E5%9F%8E)", next().getDataString());
    }

    @Test
    public void locationAnswersThePageWithTheFixOnly() throws Throwable {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowWebView page = shadowOf(browser.webView);
        fromPage(() -> js.location("onPlace"));
        // With permission but no fix, no callback is loaded, so the last URL is still the page.
        assertEquals(PAGE, page.getLastLoadedUrl());

        System.setProperty("location.latitude", "30.5");
        System.setProperty("location.longitude", "114.3");
        fromPage(() -> js.location("onPlace"));
        // Once a fix exists, the callback receives latitude, then longitude, as numbers.
        assertEquals("javascript:onPlace(30.5,114.3)", page.getLastLoadedUrl());
    }

    @Test
    public void bothPaymentsAnswerUnpaidToThePagesCallback() throws Throwable {
        ShadowWebView page = shadowOf(browser.webView);
        fromPage(() -> js.aliPay("partner=\"2088\"&out_trade_no=\"T1\"&sign=\"s\"", "onAliPay"));
        // aliPay answers asynchronously, so the callback URL with code 4000 is awaited rather than
        // checked at once.
        ServerRule.waitFor(() -> "javascript:onAliPay('4000')".equals(page.getLastLoadedUrl()));

        JSONObject order = new JSONObject().put("appid", "wx1").put("partnerid", "p1").put("prepayid", "pp1")
                .put("package", "Sign=WXPay").put("noncestr", "n1").put("timestamp", "1491000000").put("sign", "s1");
        fromPage(() -> js.wxPay(order.toString(), "onWxPay"));
        // WeChat answers through its own screen: the page hears it when it shows again
        controller.pause().resume();
        idle();
        assertEquals("javascript:onWxPay('-2')", page.getLastLoadedUrl());
    }

    @Test
    public void talkShareCompanySendsTheLinkCardIntoTheFriendsChat() throws Throwable {
        String friend = signInWithAFriend();
        String me = LoginMng.getInstance().getAccountUserId();
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        // The browser is opened for a result on the chat-collection URL, with the friend's id as
        // the second argument and request code 400.
        BrowserWebActivity.startBrowserWebActivityForResult(chat, friend, "", ConstantUrl.CHAT_MY_COLLECTION, 400);
        BrowserWebActivity collection = open(shadowOf(chat).getNextStartedActivityForResult().intent);

        // The card JSON holds a title, note, image and link; sharing asks for confirmation in a
        // dialog, and its OK button sends the card.
        fromPage(() -> bridge(collection).talkShareCompany("{\"title\":\"春茶礼盒\",\"note\":\"明前龙井\","
                + "\"img\":\"http://api.mall.example/files/pic.png\",\"url\":\"http://new.shop.example/goods.html?id=9\"}"));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_ok).performClick();
        idle();

        // A second TIMManager logs in as the friend, so the message is read as it arrived on the
        // friend's side, not from the sender's copy.
        TIMManager friendsDevice = new TIMManager();
        friendsDevice.login(friend, "sig", null);
        TIMMessage card = friendsDevice.getConversation(TIMConversationType.C2C, me).getLastMsgs(1).get(0);
        // The card's custom data is JSON whose actionParam is itself a JSON string, and the link
        // must survive both levels.
        JSONObject data = new JSONObject(new String(((TIMCustomElem) card.getElement(0)).getData()));
        assertEquals("http://new.shop.example/goods.html?id=9", new JSONObject(data.getString("actionParam")).getString("url"));
        // Logging the second manager out keeps the friend's session from carrying into later
        // tests.
        friendsDevice.logout(null);
    }
}
