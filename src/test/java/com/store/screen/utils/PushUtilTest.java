/*
 * ImUsers sets up IM accounts that send to the test user im.me. Each test drives an activity
 * lifecycle to put the app in the foreground or background, sends messages, then reads the posted
 * notifications from the shadow NotificationManager. The login test instead logs out, lets
 * messages wait, and logs back in through LoginMng while the splash screen is already running.
 */
package com.store.screen.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.store.screen.ImUsers;
import com.store.screen.ServerRule;
import com.store.screen.model.message.CustomMessage;
import com.store.screen.ui.account.LoginMng;
import com.store.screen.ui.chat.ChatActivity;
import com.store.screen.ui.location.BaiduMapActivity;
import com.store.screen.ui.main.SplashActivity;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;

/**
 * Notifications of incoming messages: PushUtil's while the app is in the background, and the IM
 * service's offline pushes at login, handed to the splash screen's listener.
 */
@RunWith(RobolectricTestRunner.class)
public class PushUtilTest {

    @Rule
    public ServerRule server = new ServerRule();

    /**
     * The application whose NotificationManager every assertion reads.
     */
    private final Application app = RuntimeEnvironment.getApplication();


    @Test
    public void aMessageInTheBackgroundIsNotifiedAndOpensItsChat() {
        ImUsers im = new ImUsers();
        TIMManager friend = im.user("Zhou Mei", true);
        ActivityController<BaiduMapActivity> screen = Robolectric.buildActivity(BaiduMapActivity.class).setup();
        im.send(friend, "seen on screen");
        // While an activity is started and resumed, an incoming message posts no notification.
        assertEquals(0, notifications().size());

        // Pausing and stopping the only screen puts the app in the background, so the next message
        // posts a notification.
        screen.pause().stop();
        im.send(friend, "hello");
        List<Notification> posted = notifications();
        assertEquals(1, posted.size());
        assertEquals("Zhou Mei", shadowOf(posted.get(0)).getContentTitle().toString());
        assertEquals("hello", shadowOf(posted.get(0)).getContentText().toString());
        // The notification's pending intent is unwrapped to the intent it would start, so the
        // target screen and its extras can be checked.
        Intent open = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(friend.getLoginUser(), open.getStringExtra("identify"));
    }

    @Test
    public void eachNotificationOpensTheChatOfItsOwnSender() {
        ImUsers im = new ImUsers();
        TIMManager first = im.user("Zhou Mei", true);
        TIMManager second = im.user("Chen Bo", true);
        // Built and backgrounded at once, so both messages arrive while the app is in the
        // background.
        Robolectric.buildActivity(BaiduMapActivity.class).setup().pause().stop();
        im.send(first, "hello");
        im.send(second, "hi");
        // Index 0 is expected to belong to the later sender, and its intent must name that sender,
        // not the first one.
        Intent open = shadowOf(notifications().get(0).contentIntent).getSavedIntent();
        assertEquals("Chen Bo", shadowOf(notifications().get(0)).getContentTitle().toString());
        assertEquals(second.getLoginUser(), open.getStringExtra("identify"));
    }

    @Test
    public void messagesWhileLoggedOutAreNotifiedAtLoginButTypingNoticesAreNot() {
        // Granted up front so the splash screen does not stop to ask for them. The idle below runs
        // main-looper tasks that fall due within a second of setup.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ImUsers im = new ImUsers();
        TIMManager friend = im.user("Zhou Mei", true);
        // Logged out, so the next two messages wait for delivery at login.
        TIMManager.getInstance().logout(null);
        im.send(friend, "while away");
        friend.getConversation(TIMConversationType.C2C, im.me)
                .sendOnlineMessage(new CustomMessage(CustomMessage.Type.TYPING).getMessage(), null);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears anything posted before login, so the count below covers only what login delivers.
        manager.cancelAll();

        LoginMng.getInstance().loginToTengx(im.me, "sig", null);
        shadowOf(Looper.getMainLooper()).idle();
        // Only the text message is notified; the typing notice adds nothing.
        assertEquals(1, notifications().size());
        assertEquals("while away", shadowOf(notifications().get(0)).getContentText().toString());
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }
}
