/*
 * Opens the picture browser through its static start methods from a blank activity, then builds it
 * from the intent that activity started. One test starts at picture 1 of three and keeps image
 * loading paused while the browser is built, so the page's progress view can be seen. It then
 * waits for the load and swipes. The other test passes a single picture and checks that the page
 * dots are hidden. The page helper finds a pager child by the position kept in its image's tag.
 */
package com.store.screen.ui.imgbroeser;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.store.screen.ImUsers;
import com.store.screen.R;
import com.store.screen.ServerRule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import uk.co.senab.photoview.HackyViewPager;

/**
 * The picture browser: a list from a given picture on, or one picture, each page showing its
 * progress until its picture is in.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageBrowseActivityTest {

    /** The screen a picture is tapped on. */
    private final Activity from = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void aListOpensAtItsPictureShowsProgressUntilLoadedAndSwipes() throws Exception {
        ArrayList<String> pictures = new ArrayList<>(Arrays.asList(
                ImUsers.picture("b0.png"), ImUsers.picture("b1.png"), ImUsers.picture("b2.png")));
        // Start index 1 means the browser should open on b1.png.
        ImageBrowseActivity.startImageBrowseActivity(from, 1, pictures);
        Activity browser;
        ImageLoader.getInstance().pause(); // loads wait until the progress is seen
        try {
            browser = Robolectric.buildActivity(ImageBrowseActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        } finally {
            // Resumed in finally so a failed build cannot leave the shared loader paused for later
            // tests.
            ImageLoader.getInstance().resume();
        }
        HackyViewPager pager = (HackyViewPager) browser.findViewById(R.id.imgs_viewpager);
        assertEquals(1, pager.getCurrentItem());
        // Page dots show because there is more than one picture.
        assertEquals(View.VISIBLE, browser.findViewById(R.id.view_pager_indicator).getVisibility());
        final View page = page(pager, 1);
        assertEquals(View.VISIBLE, page.findViewById(R.id.loading_progress).getVisibility());
        // Polls until the finished load hides the progress view.
        ServerRule.waitFor(() -> page.findViewById(R.id.loading_progress).getVisibility() == View.GONE);
        // The loaded drawable's width is checked against 40 pixels to show the picture itself was
        // set.
        assertEquals(40, ((ImageView) page.findViewById(R.id.iv_pic)).getDrawable().getIntrinsicWidth());

        pager.setCurrentItem(2);
        assertEquals(2, pager.getCurrentItem());
        // page throws when no child holds position 2, so this checks that the new page was
        // created.
        page(pager, 2);
    }

    @Test
    public void onePictureHasNoPageDots() throws Exception {
        ImageBrowseActivity.startImageBrowseActivity(from, ImUsers.picture("b0.png"));
        Activity browser = Robolectric.buildActivity(ImageBrowseActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        assertEquals(1, ((HackyViewPager) browser.findViewById(R.id.imgs_viewpager)).getAdapter().getCount());
        assertEquals(View.GONE, browser.findViewById(R.id.view_pager_indicator).getVisibility());
    }

    private static View page(ViewGroup pager, int position) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // Each page's image is tagged with an ImgLoad that knows its pager position; children
            // are matched by that tag rather than by child index.
            if (((ImgLoad) page.findViewById(R.id.iv_pic).getTag()).getPosition() == position) {
                return page;
            }
        }
        throw new AssertionError("no page " + position);
    }
}
