/*
 * Drives friend data from tests against the IM replacement. login signs the app in. as, ask,
 * request, befriend and unfriend act as any user, either through the app's own manager or through
 * a second client that logs in and out around each act. phoneBook puts rows in a fake contacts
 * provider that the app reads through ContactsContract. A test sets its phone book before the
 * app's contact code runs.
 */
package com.store.screen;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.store.screen.ui.account.LoginMng;
import com.store.screen.utils.PhoneUtils;
import com.tencent.TIMAddFriendRequest;
import com.tencent.TIMFriendResponseType;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMManager;
import com.tencent.TIMValueCallBack;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

/**
 * Test helper for the friend side: logs the app in, acts in the IM replacement as any user (another's
 * on a second device, logged out after each act), and fills the device's phone book.
 */
public final class Contacts {

    /**
     * The second client, shared by every act as another user. It stays logged out between acts.
     */
    private static final TIMManager DEVICE = new TIMManager();

    /** The app's user signs in (web account and IM), as the login page does. */
    public static void login(String id) {
        // The token is "token" plus the id, the same form ServerRule.login stores.
        LoginMng.getInstance().loginToTengx(id, "token" + id, null);
        // Runs the main-looper work the login posted, so the login is done when this returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Acts as the user: on the app's device when the app is signed in as them (one device each). */
    public static void as(String id, Consumer<TIMFriendshipManager> act) {
        // The app's signed-in user acts through the app's own manager. Logging the same id into
        // DEVICE would make a second device for that user.
        if (id.equals(TIMManager.getInstance().getLoginUser())) {
            act.accept(TIMFriendshipManager.getInstance());
            return;
        }
        DEVICE.login(id, "sig" + id, null);
        try {
            act.accept(new TIMFriendshipManager(DEVICE));
        } finally {
            // Logs out even if act throws, so the next call starts on a logged-out client.
            DEVICE.logout(null);
        }
    }

    /** The answer of one IM call made as this user. */
    public static <T> T ask(String id, BiConsumer<TIMFriendshipManager, TIMValueCallBack<T>> call) {
        // A list holds the answer because a lambda cannot assign a local variable.
        List<T> answer = new ArrayList<>();
        as(id, f -> call.accept(f, new TIMValueCallBack<T>() {
            @Override
            public void onError(int code, String desc) {
                // Any error fails the test with the service's description.
                throw new AssertionError(desc);
            }

            @Override
            public void onSuccess(T data) {
                answer.add(data);
            }
        }));
        // The answer must arrive inside as, before the logout. If it never arrives, the list stays
        // empty and get(0) throws.
        return answer.get(0);
    }

    /** from asks to; their earlier requests are replaced. */
    public static void request(String from, String to) {
        TIMAddFriendRequest request = new TIMAddFriendRequest();
        request.setIdentifier(to);
        // No callback is given, so the test does not wait for a result.
        as(from, f -> f.addFriend(Collections.singletonList(request), null));
    }

    public static void befriend(String a, String b) {
        request(a, b);
        // AgreeAndAdd also adds a back to b's list, so the two are friends both ways.
        as(b, f -> f.addFriendResponse(a, TIMFriendResponseType.AgreeAndAdd, null));
    }

    public static void unfriend(String a, String b) {
        // Only a deletes; the result is not waited for.
        as(a, f -> f.delFriend(Collections.singletonList(b), null));
    }

    /** The device's contacts, name and number in turn; the app reads them afresh. */
    public static void phoneBook(String... nameNumber) {
        // Held in a static field because Robolectric creates the provider itself. The provider
        // reads the field on every query.
        PhoneBook.rows = nameNumber;
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        // Sets PhoneUtils' static phoneUtils field to null through reflection.
        ReflectionHelpers.setStaticField(PhoneUtils.class, "phoneUtils", null);
    }

    /** The phone rows of the device's contacts provider. */
    public static class PhoneBook extends ContentProvider {
        static String[] rows;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{Phone.DISPLAY_NAME, Phone.NUMBER, Phone.PHOTO_ID, Phone.CONTACT_ID});
            // Entries come in pairs, so the array must have an even length or rows[i + 1] runs off
            // the end. Contact ids are the index of the name: {"A","1","B","2"} gives ids 0 and 2,
            // and every photo id is 0. The projection, selection and sort are ignored, so every
            // query returns all rows.
            for (int i = 0; i < rows.length; i += 2) {
                cursor.addRow(new Object[]{rows[i], rows[i + 1], 0, i});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
