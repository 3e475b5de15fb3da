/*
 * Exercises the post editor end to end under Robolectric with the real tab host. It opens the
 * editor from the main screen's tab, adds and removes pictures in the grid and in the full-screen
 * viewer, picks a place through the search screen, and sends. Results between screens are fed back
 * by hand with receiveResult, using the result code and intent each child screen set. After a
 * send, the user's newest post is read back from the server, and each stored picture is compared
 * byte for byte with the file that was picked. The location comes from system properties, which
 * are cleared after each test.
 */
package com.store.screen.ui.dynamic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.store.screen.R;
import com.store.screen.RealTabHost;
import com.store.screen.ServerRule;
import com.store.screen.ui.browser.BrowserWebActivity;
import com.store.screen.ui.location.SearchLocationActivity;
import com.store.screen.ui.main.MainActivity;
import com.syvitia.app.common.utils.OkHttpUtil;
import com.syvitia.im.core.module.sns.DynamicModule;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import okhttp3.FormBody;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class EditEdmandActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    // The application under test; its cache directory holds the generated photos, and its shadow
    // records activities started from the main screen.
    private final Application app = RuntimeEnvironment.getApplication();

    // Clears the location set by the place step so it cannot reach the next test.
    @After
    public void noFix() {
        System.clearProperty("location.latitude");
        System.clearProperty("location.longitude");
        System.clearProperty("location.city");
    }

    @Test
    public void postFromTheDynamicTabWithPicturesAndAPlace() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(3).performClick();
        idle();
        View postButton = main.findViewById(R.id.iv_titlebar_right);
        // Before login the post button opens a web screen instead of the editor.
        postButton.performClick();
        assertEquals(BrowserWebActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Once logged in as 10001, the same button starts the editor, and that intent is used to
        // build it.
        ServerRule.login("10001");
        postButton.performClick();
        EditEdmandActivity edit = Robolectric.buildActivity(EditEdmandActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        ShadowActivity editShadow = shadowOf(edit);

        ((EditText) edit.findViewById(R.id.et_post_title)).setText("Fresh tea");
        ((EditText) edit.findViewById(R.id.et_post_content)).setText("Picked today");
        // Marks the post as a supply post, which the server stores as isgq.
        edit.findViewById(R.id.rb_post_supply).performClick();

        // Three pictures from the device through the trailing cell; one deleted in the grid.
        GridView grid = (GridView) edit.findViewById(R.id.gv_post_photos);
        // With no pictures the grid holds only the add cell at position 0, so this tap asks for
        // pictures.
        grid.performItemClick(null, 0, 0);
        Intent pick = editShadow.getNextStartedActivityForResult().intent;
        // Three photos come back as a multi-item ClipData, the way a multiple selection is
        // returned.
        ClipData clip = ClipData.newRawUri("", Uri.fromFile(photo(0)));
        clip.addItem(new ClipData.Item(Uri.fromFile(photo(1))));
        clip.addItem(new ClipData.Item(Uri.fromFile(photo(2))));
        Intent picked = new Intent();
        picked.setClipData(clip);
        editShadow.receiveResult(pick, Activity.RESULT_OK, picked);
        // Three pictures plus the trailing add cell.
        assertEquals(4, grid.getAdapter().getCount());
        // Deletes photo 0 through its badge, leaving photo 1 and photo 2.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv_del).performClick();

        // A tap opens the viewer, which deletes the one shown and gives the list back.
        grid.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult view = editShadow.getNextStartedActivityForResult();
        Activity viewer = Robolectric.buildActivity(SelectedPhotoOperatorActivity.class, view.intent).setup().get();
        // The viewer's title action deletes the shown picture, and back hands the remaining list
        // back as its result.
        viewer.findViewById(R.id.title_more_text).performClick();
        viewer.findViewById(R.id.title_back).performClick();
        editShadow.receiveResult(view.intent, shadowOf(viewer).getResultCode(), shadowOf(viewer).getResultIntent());
        // One picture, photo 2, plus the add cell.
        assertEquals(2, grid.getAdapter().getCount());

        // The place: searched near the current fix.
        System.setProperty("location.latitude", "39.9");
        System.setProperty("location.longitude", "116.4");
        System.setProperty("location.city", "北京市");
        edit.findViewById(R.id.tv_post_location).performClick();
        ShadowActivity.IntentForResult place = editShadow.getNextStartedActivityForResult();
        Activity search = Robolectric.buildActivity(SearchLocationActivity.class, place.intent).setup().get();
        // Runs the search screen's start-up work before typing.
        idle();
        ((EditText) search.findViewById(R.id.et_search_txt)).setText("故宫");
        search.findViewById(R.id.btn_search).performClick();
        idle();
        ListView list = (ListView) search.findViewById(R.id.list_location);
        // Takes the first result; its name and address become the post's place.
        list.performItemClick(null, 0, 0);
        editShadow.receiveResult(place.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        assertEquals("故宫博物院", ((TextView) edit.findViewById(R.id.tv_post_location)).getText().toString());

        edit.findViewById(R.id.title_more_text).performClick();
        // The send runs off the main thread, so the test polls until the editor finishes, which is
        // taken as a successful send.
        ServerRule.waitFor(edit::isFinishing);

        JsonObject post = newestPost("10001");
        assertEquals("Fresh tea", post.get("title").getAsString());
        // The supply choice is stored as the module's supply constant in text form.
        assertEquals(String.valueOf(DynamicModule.SNS_POST_TYPE_SUPPLY), post.get("isgq").getAsString());
        assertEquals("北京市东城区景山前街4号", post.get("address").getAsString());
        // Only photo 2 is left: photo 0 was deleted in the grid and photo 1 in the viewer.
        assertEquals(1, post.getAsJsonArray("imgs").size());
        // The stored picture is downloaded and must match photo 2's bytes exactly.
        assertArrayEquals(Files.readAllBytes(photo(2).toPath()), download(post.getAsJsonArray("imgs").get(0)));
    }

    @Test
    public void aFailedPostIsReportedAndTheDraftStays() {
        // This user's post is expected to fail, which drives the failure path.
        ServerRule.login("99999");
        EditEdmandActivity edit = Robolectric.buildActivity(EditEdmandActivity.class).setup().get();
        ((EditText) edit.findViewById(R.id.et_post_title)).setText("Fresh tea");
        edit.findViewById(R.id.title_more_text).performClick();
        // Polls until a toast appears, since the send runs in the background.
        ServerRule.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(edit.getString(R.string.post_fail), ShadowToast.getTextOfLatestToast());
        // The waiting dialog is dismissed even when the send fails.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The editor stays open with the typed title, so the draft can be sent again.
        assertFalse(edit.isFinishing());
        assertEquals("Fresh tea", ((EditText) edit.findViewById(R.id.et_post_title)).getText().toString());
    }

    @Test
    // the post's module reads Robolectric's clock, which stands still: every picture is handled in one millisecond
    @Config(instrumentedPackages = "com.syvitia.im.core.module.sns")
    public void theGridTakesNinePicturesAndThePostSendsEachOnceInOrder() throws Exception {
        ServerRule.login("10001");
        EditEdmandActivity edit = Robolectric.buildActivity(EditEdmandActivity.class).setup().get();
        GridView grid = (GridView) edit.findViewById(R.id.gv_post_photos);
        grid.performItemClick(null, 0, 0);
        ClipData clip = ClipData.newRawUri("", Uri.fromFile(photo(0)));
        // Ten photos, 0 to 9, one more than the grid holds.
        for (int i = 1; i < 10; i++) {
            clip.addItem(new ClipData.Item(Uri.fromFile(photo(i))));
        }
        Intent picked = new Intent();
        picked.setClipData(clip);
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked);
        // A full grid shows nine pictures and no add cell; photo 8 is last and photo 9 is dropped.
        assertEquals(9, grid.getAdapter().getCount());
        assertEquals(photo(8).getPath(), grid.getAdapter().getItem(8));

        // Deleting photo 4 shifts photo 5 to position 4 and brings the add cell back at position
        // 8, still nine cells in all.
        grid.getAdapter().getView(4, null, grid).findViewById(R.id.iv_del).performClick();
        assertEquals(9, grid.getAdapter().getCount());
        assertEquals(photo(5).getPath(), grid.getAdapter().getItem(4));
        assertNull(grid.getAdapter().getItem(8));
        // The add cell, whose item is null, hides its delete badge.
        assertEquals(View.GONE, grid.getAdapter().getView(8, null, grid).findViewById(R.id.iv_del).getVisibility());
        // the delete badge's word shows on the badge, and not on the add cell
        assertEquals(0, badgeWord(grid, 0).getLeft());
        assertTrue(badgeWord(grid, 8).getRight() <= 0);

        ((EditText) edit.findViewById(R.id.et_post_title)).setText("Eight teas");
        edit.findViewById(R.id.title_more_text).performClick();
        ServerRule.waitFor(edit::isFinishing);
        JsonArray imgs = newestPost("10001").getAsJsonArray("imgs");
        // The eight remaining photos in grid order, without the deleted photo 4; each must be
        // stored once and at its own index.
        int[] sent = {0, 1, 2, 3, 5, 6, 7, 8};
        assertEquals(sent.length, imgs.size());
        for (int i = 0; i < sent.length; i++) {
            assertArrayEquals(Files.readAllBytes(photo(sent[i]).toPath()), download(imgs.get(i)));
        }
    }

    @Test
    public void deletingTheOnlyPictureInTheViewerLeavesAnEmptyGrid() throws Exception {
        // No login is needed, since nothing is sent.
        EditEdmandActivity edit = Robolectric.buildActivity(EditEdmandActivity.class).setup().get();
        GridView grid = (GridView) edit.findViewById(R.id.gv_post_photos);
        grid.performItemClick(null, 0, 0);
        // A single pick comes back as the intent's data URI rather than as ClipData.
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo(0))));
        grid.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult view = shadowOf(edit).getNextStartedActivityForResult();
        Activity viewer = Robolectric.buildActivity(SelectedPhotoOperatorActivity.class, view.intent).setup().get();
        // Deleting the only picture leaves nothing to show, so the viewer finishes.
        viewer.findViewById(R.id.title_more_text).performClick();
        assertTrue(viewer.isFinishing());
        // the closing window still lays out its pager
        View pager = viewer.findViewById(R.id.moment_photo_pager);
        // Measuring the finishing viewer's pager at 480 by 800 must still work with an empty list.
        pager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        shadowOf(edit).receiveResult(view.intent, shadowOf(viewer).getResultCode(), shadowOf(viewer).getResultIntent());
        // Only the add cell is left, and its item is null.
        assertEquals(1, grid.getAdapter().getCount());
        assertNull(grid.getAdapter().getItem(0));
    }

    /** The user's newest post, as the server lists it. */
    private static JsonObject newestPost(String uid) throws Exception {
        // Asks the server for the user's posts and takes element 0 of the returned array as the
        // newest.
        return JsonParser.parseString(OkHttpUtil.newCall(OkHttpUtil.getRequest(
                "http://api.mall.example/api/app.php?do=quanByUserId", new FormBody.Builder().add("uid", uid).build()))
                .body().string()).getAsJsonArray().get(0).getAsJsonObject();
    }

    private static byte[] download(JsonElement url) throws Exception {
        // Fetches a stored picture from the URL the post holds, with no form body.
        return OkHttpUtil.newCall(OkHttpUtil.getRequest(url.getAsString(), null)).body().bytes();
    }

    /** The word over a cell's delete badge, after the cell is laid out. */
    private static View badgeWord(GridView grid, int position) {
        View cell = grid.getAdapter().getView(position, null, grid);
        // UNSPECIFIED for both specs lets the cell take its preferred size before it is laid out
        // at the origin.
        cell.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        cell.layout(0, 0, cell.getMeasuredWidth(), cell.getMeasuredHeight());
        // The word is the second child of the badge's parent.
        return ((ViewGroup) cell.findViewById(R.id.iv_del).getParent()).getChildAt(1);
    }

    private File photo(int i) throws Exception {
        // A photo is written only when its cache file is missing, and is reused after that.
        File photo = new File(app.getCacheDir(), "photo" + i + ".png");
        if (!photo.exists()) {
            try (FileOutputStream out = new FileOutputStream(photo)) {
                // Each photo is 40 + i pixels wide, so the files differ and the byte comparisons
                // can tell them apart.
                Bitmap.createBitmap(40 + i, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        return photo;
    }

    private static void idle() {
        // Runs all work already posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
