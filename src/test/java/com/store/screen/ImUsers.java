/*
 * Gives tests a signed-in app user, plus other users each on their own IM client. Those users can
 * get nicknames, become the app user's friends and send the app user texts. Ids come from
 * System.nanoTime, so users from earlier tests never clash. picture writes a small image file to
 * the cache directory.
 */
package com.store.screen;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.store.screen.model.FriendshipInfo;
import com.store.screen.model.UserInfo;
import com.store.screen.ui.account.LoginMng;
import com.tencent.TIMAddFriendRequest;
import com.tencent.TIMConversationType;
import com.tencent.TIMFriendResponseType;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;

/**
 * Test helper for the IM jobs: the app's user ({@link #me}) logged in as the web login does (LoginMng), and
 * users on further clients of the IM replacement, with fresh ids in each test since the service outlives it.
 */
public class ImUsers {

    /**
     * A new id for each ImUsers, prefixed with "m" so it differs from the bare-number ids that
     * user() makes.
     */
    public final String me = "m" + System.nanoTime();

    public ImUsers() {
        LoginMng.getInstance().loginToTengx(me, "sig", null);
        shadowOf(Looper.getMainLooper()).idle();
        // Runs after the looper is idle, so the login has finished when the profile loads.
        UserInfo.getInstance().initProfile();
    }

    /** Another user on its own client, with a nickname, made the app user's friend when asked. */
    public TIMManager user(String nick, boolean friend) {
        TIMManager client = new TIMManager();
        // A new id on every call, so two calls in one test get different users.
        String id = String.valueOf(System.nanoTime());
        client.login(id, "sig", null);
        new TIMFriendshipManager(client).setNickName(nick, null);
        if (friend) {
            TIMAddFriendRequest request = new TIMAddFriendRequest();
            request.setIdentifier(id);
            // The app user asks through the app's manager, and the other client agrees, which
            // makes the two friends.
            TIMFriendshipManager.getInstance().addFriend(Collections.singletonList(request), null);
            new TIMFriendshipManager(client).addFriendResponse(me, TIMFriendResponseType.Agree, null);
            // Refreshes the app's friend data, so the new friend shows without waiting for a push.
            FriendshipInfo.getInstance().refresh();
        }
        return client;
    }

    /** A small picture file, as a message or a share carries it. */
    public static String picture(String name) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 40 by 30 ARGB image saved as PNG; the quality value of 100 has no effect on PNG.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /** Sends a text from that client to the app's user. */
    public void send(TIMManager from, String text) {
        TIMMessage msg = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        msg.addElement(elem);
        // Sent in the sender's one-to-one conversation with me. The callback is null, so the test
        // does not wait for delivery.
        from.getConversation(TIMConversationType.C2C, me).sendMessage(msg, null);
    }
}
