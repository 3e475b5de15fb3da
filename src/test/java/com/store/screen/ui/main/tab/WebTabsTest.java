/*
 * Checks the web pages in MainActivity's tabs: the URL each one loads, its inapp header and its
 * appJs bridge, link handling, back through page history, and results such as a scan, a payment
 * answer or a chosen file, each of which must reach the page that asked. setUp logs out, builds
 * the activity and drains the screens its launch started. tearDown destroys the activity and
 * clears capture.image. showTab selects a tab and an inner page through a new intent, and fragment
 * and web find a fragment at any depth and then its BrowserWebView. Results go back through a
 * reflective call to onActivityResult, using the answer of the started CaptureActivity. qr writes
 * a real QR picture whose path goes into capture.image.
 */
package com.store.screen.ui.main.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.inputmethod.EditorInfo;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.store.screen.R;
import com.store.screen.ServerRule;
import com.store.screen.ui.add.ApplyAddFriendActivity;
import com.store.screen.ui.browser.BrowserWebActivity;
import com.store.screen.ui.browser.BrowserWebActivityTest;
import com.store.screen.ui.browser.LoadJavaScriptToAndroid;
import com.store.screen.ui.account.LoginMng;
import com.store.screen.ui.contact.BusinessFragment;
import com.store.screen.ui.dynamic.DemandFragment;
import com.store.screen.ui.dynamic.FollowFragment;
import com.store.screen.ui.dynamic.MerchantFragment;
import com.store.screen.ui.main.MainActivity;
import com.store.screen.ui.profile.ProfileActivity;
import com.store.screen.ui.widget.web.BrowserWebView;
import com.syvitia.im.core.constant.ConstantUrl;
import com.xys.libzxing.zxing.activity.CaptureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The main screen's web tabs: home, live, me, business (messages tab) and the dynamic tab's three pages.
 * Native graphics: the QR scanner's stand-in decodes a real picture.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebTabsTest {

    @Rule
    public ServerRule server = new ServerRule();

    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() {
        LoginMng.getInstance().logout();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // The tabs' pages request permissions at launch, and drain forgets those requests so later
        // next() calls see only what a test itself caused.
        drain();
    }

    @After
    public void tearDown() {
        // Taking the activity down to destroy runs the fragments' teardown before the next test
        // builds a new activity.
        controller.pause().stop().destroy();
        // Clearing the property keeps a picture chosen in this test from being scanned in the next
        // one.
        System.clearProperty("capture.image");
    }

    @Test
    public void eachTabLoadsItsPageWithTheHeaderAndTheBridge() {
        // Selecting tabs 1 and 3 at inner page 2 attaches those tabs' inner pages, so the lookups
        // below can find them.
        showTab(1, 2);
        showTab(3, 2);
        assertPage(homeFragment.class, "http://portal.shop.example/");
        assertPage(DirectSeedingFragment.class, "http://portal.shop.example/live.html?inapp=android");
        assertPage(SettingFragment2.class, "http://portal.shop.example/member.html?inapp=android");
        assertPage(BusinessFragment.class, "http://shop.example/corps.html?inapp=android");
        assertPage(MerchantFragment.class, ConstantUrl.MERCHANT_URL);
        assertPage(DemandFragment.class, ConstantUrl.SNS_URL);
        assertPage(FollowFragment.class, ConstantUrl.FOLLOW_URL);
    }

    /**
     * A page must have loaded exactly that URL, sent the inapp header with the value android, and
     * carry an appJs bridge of type LoadJavaScriptToAndroid.
     */
    private void assertPage(Class<? extends Fragment> tab, String url) {
        ShadowWebView page = shadowOf(web(tab));
        assertEquals(url, page.getLastLoadedUrl());
        assertEquals("android", page.getLastAdditionalHttpHeaders().get("inapp"));
        assertTrue(page.getJavascriptInterface("appJs") instanceof LoadJavaScriptToAndroid);
    }

    @Test
    public void aLinkOpensTheBrowserAndBackWalksThePageHistory() {
        showTab(1, 2);
        BrowserWebView home = web(homeFragment.class);
        // The home client takes the link itself by returning true and opens it in the browser.
        // Because the URL already has ?id=7, the inapp query is added with &.
        assertTrue(shadowOf(home).getWebViewClient().shouldOverrideUrlLoading(home, "http://portal.shop.example/goods.html?id=7"));
        assertEquals("http://portal.shop.example/goods.html?id=7&inapp=android",
                next().getStringExtra(BrowserWebActivity.EXTRS_URL));
        // the business page keeps its own index pages
        BrowserWebView business = web(BusinessFragment.class);
        // The business page loads its index.php link in place and unchanged, and starts no other
        // screen.
        shadowOf(business).getWebViewClient().shouldOverrideUrlLoading(business, "http://shop.example/index.php?c=1");
        assertEquals("http://shop.example/index.php?c=1", shadowOf(business).getLastLoadedUrl());
        assertNull(next());

        showTab(3, 2);
        BrowserWebView follow = web(FollowFragment.class);
        // With two entries in the history, the first back returns to FOLLOW_URL through goBack.
        // The second back finds no earlier entry, so the goBack count stays at 1.
        shadowOf(follow).pushEntryToHistory(ConstantUrl.FOLLOW_URL);
        shadowOf(follow).pushEntryToHistory("http://app.shop.example/quan/post.html?id=3");
        main.onBackPressed();
        assertEquals(ConstantUrl.FOLLOW_URL, follow.getUrl());
        main.onBackPressed();
        assertEquals(1, shadowOf(follow).getGoBackInvocations());
    }

    @Test
    public void backOnADeviceWithoutTheBridgeWalksThePageHistory() {
        // below Android 4.2 a page gets no appJs bridge
        SettingFragment2 me = new SettingFragment2();
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is set to JELLY_BEAN only while the fragment is committed, so its view is
        // created as on that level. The finally block restores the real value for the rest of the
        // run, even if the commit throws.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.JELLY_BEAN);
        try {
            main.getSupportFragmentManager().beginTransaction().add(me, "old device").commitNow();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        ShadowWebView page = shadowOf((BrowserWebView) me.getView().findViewById(R.id.browser_webview));
        assertNull(page.getJavascriptInterface("appJs"));
        page.pushEntryToHistory("http://portal.shop.example/member.html?inapp=android");
        page.pushEntryToHistory("http://portal.shop.example/orders.html");
        // With two entries, the first isFinish call goes back once and reports false. The second
        // call has nothing left to go back to and reports true.
        assertFalse(me.isFinish());
        assertEquals(1, page.getGoBackInvocations());
        assertTrue(me.isFinish());
    }

    @Test
    public void meIsReloadedOnceAfterALogin() {
        ShadowWebView me = shadowOf(web(SettingFragment2.class));
        int before = me.getReloadInvocations();
        // Two pause and resume cycles after the login must give exactly one reload of the me page,
        // so a resume alone does not reload it.
        LoginMng.getInstance().loginToTengx("10001", "token10001", null);
        controller.pause().resume();
        controller.pause().resume();
        assertEquals(before + 1, me.getReloadInvocations());
    }

    @Test
    public void aWeChatPayAnswerGoesOnceToThePageThatPaid() throws Throwable {
        showTab(1, 2);
        showTab(3, 2);
        LoadJavaScriptToAndroid js = (LoadJavaScriptToAndroid) shadowOf(web(homeFragment.class)).getJavascriptInterface("appJs");
        String order = "{\"appid\":\"wx1\",\"partnerid\":\"p1\",\"prepayid\":\"pp1\",\"package\":\"Sign=WXPay\","
                + "\"noncestr\":\"n1\",\"timestamp\":\"1491000000\",\"sign\":\"s1\"}";
        BrowserWebActivityTest.fromPage(() -> js.wxPay(order, "onWxHome"));
        // The resume delivers the payment answer as a javascript: call of onWxHome on the home
        // page only. The other pages must still show their own URLs.
        controller.pause().resume();
        idle();
        assertEquals("javascript:onWxHome('-2')", shadowOf(web(homeFragment.class)).getLastLoadedUrl());
        assertPage(SettingFragment2.class, "http://portal.shop.example/member.html?inapp=android");
        assertPage(BusinessFragment.class, "http://shop.example/corps.html?inapp=android");
        assertPage(FollowFragment.class, ConstantUrl.FOLLOW_URL);

        // After the home page loads something new, a further resume must not send the answer
        // again, so it is delivered once.
        web(homeFragment.class).loadUrl("http://portal.shop.example/");
        controller.pause().resume();
        idle();
        assertEquals("http://portal.shop.example/", shadowOf(web(homeFragment.class)).getLastLoadedUrl());
    }

    @Test
    public void homeSearchOpensTheResultPageWithTheKeyword() {
        EditText search = (EditText) fragment(main.getSupportFragmentManager(), homeFragment.class)
                .getView().findViewById(R.id.ed_input);
        // Searching with a keyword that has non-ASCII letters and a space gives a UTF-8
        // form-encoded kw, with + for the space, followed by &inapp=android.
        search.setText("绿茶 tea");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("http://portal.shop.example/result.html?kw=%E7%BB%BF%E8%8C%B6+tea&inapp=android",
                next().getStringExtra(BrowserWebActivity.EXTRS_URL));
    }

    @Test
    public void homeScanOpensTheLinkTheFriendsProfileOrTheAddFriendScreen() throws Exception {
        // Granting CAMERA lets the scan button start the capture screen without asking for
        // permission first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        String friend = BrowserWebActivityTest.signInWithAFriend();
        Fragment home = fragment(main.getSupportFragmentManager(), homeFragment.class);

        // A scanned link opens the browser with the URL unchanged. A friend's id opens
        // ProfileActivity with that id as identify. Any other id opens ApplyAddFriendActivity. A
        // cancelled scan opens nothing.
        assertEquals("http://new.shop.example/mall.html", scan(home, "http://new.shop.example/mall.html")
                .getStringExtra(BrowserWebActivity.EXTRS_URL));
        Intent profile = scan(home, friend);
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(friend, profile.getStringExtra("identify"));
        Intent add = scan(home, friend + "2");
        assertEquals(ApplyAddFriendActivity.class.getName(), add.getComponent().getClassName());
        assertNull(scan(home, null));
    }

    @Test
    public void whatAPageAsksForComesBackToThatPage() throws Throwable {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        showTab(1, 2);
        LoadJavaScriptToAndroid js = (LoadJavaScriptToAndroid) shadowOf(web(BusinessFragment.class)).getJavascriptInterface("appJs");
        // The property must be set before the bridge call, because the capture screen reads the
        // picture from it.
        System.setProperty("capture.image", qr("GOODS-1688").getPath());
        BrowserWebActivityTest.fromPage(() -> js.scanCode("onScan"));
        ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
        // Only create() runs. The capture activity has its result code and intent set by then, and
        // they become the answer.
        Activity capture = Robolectric.buildActivity(CaptureActivity.class, scan.intent).create().get();
        answer(scan, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        // The scanned text comes back to the business page and appears in the latest dialog's
        // dialog_msg view.
        TextView shown = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_msg);
        assertEquals("GOODS-1688", shown.getText().toString());

        // the file chooser of the page shown
        showTab(0, -1);
        BrowserWebView home = web(homeFragment.class);
        // A one-slot array holds what the callback receives, since a lambda may only capture
        // effectively final variables.
        Uri[][] chosen = new Uri[1][];
        // A true return means the page's client takes the chooser request and starts a screen for
        // a result.
        assertTrue(shadowOf(home).getWebChromeClient().onShowFileChooser(home, files -> chosen[0] = files, new Chooser()));
        ShadowActivity.IntentForResult choose = shadowOf(main).getNextStartedActivityForResult();
        // A RESULT_OK answer with a data URI must reach the callback as a one-element array
        // holding that URI.
        answer(choose, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/tea.png")));
        assertEquals("file:///sdcard/tea.png", chosen[0][0].toString());
    }

    private static class Chooser extends WebChromeClient.FileChooserParams {
        @Override
        public int getMode() {
            return MODE_OPEN;
        }

        @Override
        public String[] getAcceptTypes() {
            return new String[]{"image/*"};
        }

        @Override
        public boolean isCaptureEnabled() {
            return false;
        }

        @Override
        public CharSequence getTitle() {
            return null;
        }

        @Override
        public String getFilenameHint() {
            return null;
        }

        @Override
        public Intent createIntent() {
            return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        }
    }

    /** Scans a QR code of text (none: the scan is cancelled) from the home head; the screen opened then. */
    private Intent scan(Fragment home, String text) throws Exception {
        // Without the property, the capture screen has no picture to read, and its answer is the
        // cancelled case.
        if (text == null) {
            System.clearProperty("capture.image");
        } else {
            System.setProperty("capture.image", qr(text).getPath());
        }
        home.getView().findViewById(R.id.iv_scan).performClick();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        // The request for a result is also recorded as a plain start. Consuming it here means the
        // next() at the end returns only the screen that the result opened.
        assertEquals(CaptureActivity.class.getName(), next().getComponent().getClassName());
        Activity capture = Robolectric.buildActivity(CaptureActivity.class, request.intent).create().get();
        answer(request, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        idle();
        return next();
    }

    /** The started screen's answer reaches the main screen as the system hands it back. */
    private void answer(ShadowActivity.IntentForResult request, int resultCode, Intent data) {
        // onActivityResult is protected on the activity, so reflection makes the call, with the
        // request code of the recorded start.
        ReflectionHelpers.callInstanceMethod(main, "onActivityResult", ClassParameter.from(int.class, request.requestCode),
                ClassParameter.from(int.class, resultCode), ClassParameter.from(Intent.class, data));
        // Handling the result may post further work, and the idle runs it before the test looks
        // for a started screen.
        idle();
    }

    private static File qr(String text) throws Exception {
        // Each module of the 160 by 160 matrix becomes a black or a white pixel, and the picture
        // is saved as a PNG. Quality 100 has no effect on lossless PNG. The temporary file is
        // deleted when the JVM exits.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 160, 160);
        Bitmap picture = Bitmap.createBitmap(160, 160, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 160; x++) {
            for (int y = 0; y < 160; y++) {
                picture.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        File file = File.createTempFile("code", ".png");
        file.deleteOnExit();
        try (OutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Selects the main tab, and in it the page item (as a page's toMsgPage/toQuanPage do). */
    private void showTab(int tab, int item) {
        // Both extras go on one new intent delivered to the running activity, the same path the
        // tab intent takes in MainActivityTest.
        controller.newIntent(new Intent(main, MainActivity.class)
                .putExtra(MainActivity.EXTRS_TAB_COUNT, tab).putExtra(MainActivity.EXTRS_TAB_ITEM, item));
        drain();
    }

    /** Forgets the screens started so far (the tabs' own permission requests). */
    private void drain() {
        idle();
        // Handling one start may post another, so the loop keeps idling until both the plain queue
        // and the for-result queue are empty.
        while (next() != null || shadowOf(main).getNextStartedActivityForResult() != null) {
            idle();
        }
    }

    private BrowserWebView web(Class<? extends Fragment> tab) {
        return (BrowserWebView) fragment(main.getSupportFragmentManager(), tab).getView().findViewById(R.id.browser_webview);
    }

    /** The fragment of that class on the main screen, in a tab or in a tab's pager. */
    static Fragment fragment(FragmentManager manager, Class<? extends Fragment> cls) {
        for (Fragment f : manager.getFragments()) {
            if (cls.isInstance(f)) {
                return f;
            }
            if (f != null && f.getChildFragmentManager().getFragments() != null) {
                Fragment child = fragment(f.getChildFragmentManager(), cls);
                if (child != null) {
                    return child;
                }
            }
        }
        return null;
    }

    private Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
