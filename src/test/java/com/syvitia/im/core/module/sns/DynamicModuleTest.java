/*
 * Posts through DynamicModule as user 10002 and checks the result as user 10001. The first test
 * writes two small PNGs to the app's cache folder and posts them with a title, text, coordinates
 * and place. It then lists 10002's posts and downloads the second image, expecting a PNG back. The
 * second test posts with no title, text, place or photos and zero coordinates, and expects the
 * server to accept it.
 */
package com.syvitia.im.core.module.sns;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import com.store.screen.ServerRule;
import com.store.screen.ServerRule.Got;
import com.syvitia.app.common.utils.OkHttpUtil;
import com.syvitia.im.core.IMCore;
import com.syvitia.im.core.model.DynamicInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.LinkedList;

import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
public class DynamicModuleTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void postWithTwoPicturesShowsInTheUsersPosts() throws Exception {
        DynamicModule dynamic = IMCore.getInstance().getDynamicModule();
        ServerRule.login("10002");
        ArrayList<String> photos = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(photo)) {
                // Widths 40 and 41 make two different images; PNG is lossless, so the quality of
                // 100 is ignored.
                Bitmap.createBitmap(40 + i, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            photos.add(photo.getPath());
        }
        Got<Response> posted = new Got<>();
        dynamic.postDynamicInfo(DynamicModule.SNS_POST_TYPE_SUPPLY, "Fresh tea", "Picked today", photos,
                120.1, 30.2, "West Lake", posted);
        assertEquals(200, posted.await().ret);

        // Logged in as someone else, so the post is seen from another user's side.
        ServerRule.login("10001");
        Got<LinkedList<DynamicInfo>> posts = new Got<>();
        dynamic.loadUserDynamicInfo("10002", posts);
        String[] imgs = posts.await().data.getFirst().getImgs();
        assertEquals(2, imgs.length);
        Response img = OkHttpUtil.newCall(OkHttpUtil.getRequest(imgs[1], null));
        assertEquals(200, img.code());
        // Only the first four bytes, the start of the PNG signature, are compared, so the check is
        // on the format, not on identical bytes.
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, java.util.Arrays.copyOf(img.body().bytes(), 4));
    }

    @Test
    public void postWithoutPlaceTitleOrTextIsSent() {
        DynamicModule dynamic = IMCore.getInstance().getDynamicModule();
        ServerRule.login("10002");
        Got<Response> posted = new Got<>();
        dynamic.postDynamicInfo(DynamicModule.SNS_POST_TYPE_DEMAND, null, null, new ArrayList<>(), 0, 0, null, posted);
        assertEquals(200, posted.await().ret);
    }
}
