/*
 * Checks FileUtil.getRealPathFromURI against a test content provider. The path is read from the
 * cursor's MediaStore DATA column, and the cursor is closed afterwards.
 */
package com.syvitia.app.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.store.screen.Contacts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A picked picture's path, as the chat and the post screens read it.
 */
@RunWith(RobolectricTestRunner.class)
public class FileUtilTest {

    @Test
    public void aContentUriGivesItsPathAndClosesItsCursor() {
        // Registers Pictures under the authority the uri below names, so resolving that uri
        // reaches query().
        Robolectric.setupContentProvider(Pictures.class, "pictures.test");
        assertEquals("/sdcard/DCIM/p.png",
                FileUtil.getRealPathFromURI(RuntimeEnvironment.getApplication(), Uri.parse("content://pictures.test/1")));
        // The provider keeps the cursor it handed out, so the test can see that getRealPathFromURI
        // closed it.
        assertTrue(Pictures.cursor.isClosed());
    }

    /** A picture provider: the phone book's, with one row of a picture's path. */
    public static class Pictures extends Contacts.PhoneBook {
        /**
         * Set by each query() call; static so the test can read it after the call.
         */
        static MatrixCursor cursor;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query gets the same single row, whatever its uri, projection or selection.
            cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{"/sdcard/DCIM/p.png"});
            return cursor;
        }
    }
}
