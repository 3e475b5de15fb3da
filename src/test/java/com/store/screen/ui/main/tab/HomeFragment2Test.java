/*
 * Shows homeFragment2 inside the Host activity and checks its advert pager, its channel links and
 * its pull-to-refresh. The data comes either from the rule's server or, with the server stopped,
 * from the home data cached under HOME_DATA_. Every test starts with that cache removed, so the
 * fragment loads from the server unless a test stores data first. Time moves by idling the main
 * looper for fixed spans. frames adds a real-time wait for work from other threads, and settle
 * adds real draws that drive the pager's smooth scroll.
 */
package com.store.screen.ui.main.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.support.v4.view.ViewPager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.store.screen.R;
import com.store.screen.ServerRule;
import com.store.screen.ui.BaseActivity;
import com.store.screen.ui.browser.BrowserWebActivity;
import com.syvitia.common.ConfigMng;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import in.srain.cube.views.ptr.PtrFrameLayout;

@RunWith(RobolectricTestRunner.class)
public class HomeFragment2Test {

    @Rule
    public ServerRule server = new ServerRule();

    private final ConfigMng config = ConfigMng.getInstance(RuntimeEnvironment.getApplication());
    private Host host;
    private ViewPager pager;

    /** homeFragment2 has no host in the app: a screen that shows it, as a tab would. */
    public static class Host extends BaseActivity {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout content = new FrameLayout(this);
            // The container borrows R.id.pager's id only so the fragment has a view id to be added
            // under.
            content.setId(R.id.pager);
            setContentView(content);
            // commitNow attaches the fragment at once, so its views exist as soon as setup()
            // returns.
            getSupportFragmentManager().beginTransaction().add(R.id.pager, new homeFragment2()).commitNow();
        }
    }

    @Before
    public void noHomeCached() {
        config.removeKey("HOME_DATA_");
        config.commitSync();
    }

    @Test
    public void advertsChannelsAndPullToRefresh() throws InterruptedException {
        open();
        // The adapter is set only once the server's data has arrived off the main thread, hence
        // the polling.
        ServerRule.waitFor(() -> pager.getAdapter() != null);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("Spring fair", ((TextView) host.findViewById(R.id.tv_pager_name)).getText().toString());

        // The adverts cycle every 3 s.
        idle(3000);
        // After one 3000 ms cycle the pager has moved from item 0 to 1, and the caption follows
        // the current advert.
        assertEquals(1, pager.getCurrentItem());
        assertEquals("New stores", ((TextView) host.findViewById(R.id.tv_pager_name)).getText().toString());

        // The tap opens the current advert's link, which is item 1 at this point. The
        // inapp=android query is appended to the link.
        host.findViewById(R.id.top_view_avd).performClick();
        assertEquals("http://new.store.example/dealer.html?inapp=android",
                shadowOf(host).getNextStartedActivity().getStringExtra(BrowserWebActivity.EXTRS_URL));
        host.findViewById(R.id.ll_supply_chain).performClick();
        assertEquals("http://new.store.example/supplier.html?inapp=android",
                shadowOf(host).getNextStartedActivity().getStringExtra(BrowserWebActivity.EXTRS_URL));

        // A pull reloads the home data.
        noHomeCached();
        PtrFrameLayout ptr = (PtrFrameLayout) host.findViewById(R.id.load_more_list_view_ptr_frame);
        long t = SystemClock.uptimeMillis();
        // The drag goes down at y 50, moves from 100 to 450 in steps of 50, and comes up at 450, a
        // 400 px pull that leaves the layout refreshing on release.
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        for (int y = 100; y <= 450; y += 50) {
            ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 450, 0));
        assertTrue(ptr.isRefreshing());
        // Refreshing ends through a scroller that keeps posting itself, so frames must step the
        // clock until the new data is stored and the refresh has finished.
        frames(() -> config.loadStringKey("HOME_DATA_", null) != null && !ptr.isRefreshing());
    }

    @Test
    public void offlineTheCachedAdvertsCycleThereAndBack() {
        // With the server stopped, the three adverts can come only from the cache stored next.
        server.app.stop();
        config.saveStringKey("HOME_DATA_", "{\"p_1\":[{\"title\":\"a\"},{\"title\":\"b\"},{\"title\":\"c\"}]}");
        config.commitSync();
        open();
        // With three adverts and a 3 s cycle, the pager goes 0 to 1, 1 to 2, then back to 1 and
        // then to 0. The cycle reverses at each end instead of wrapping from 2 to 0.
        int[] expected = {1, 2, 1, 0};
        for (int item : expected) {
            idle(3000);
            // The pager scrolls smoothly, so the scroll has to finish before the current item is
            // read.
            settle();
            assertEquals(item, pager.getCurrentItem());
        }
    }

    @Test
    public void aTapOnTheAdvertAreaBeforeTheFirstLoadDoesNothing() {
        // With the server stopped and nothing cached, no advert list is ever loaded, and a tap
        // must neither open a screen nor close the host.
        server.app.stop();
        open();
        host.findViewById(R.id.top_view_avd).performClick();
        assertNull(shadowOf(host).getNextStartedActivity());
        assertFalse(host.isFinishing());
    }

    @Test
    public void anEmptyAdvertListShowsNoAdvertAndATapDoesNothing() {
        server.app.stop();
        config.saveStringKey("HOME_DATA_", "{\"p_1\":[]}");
        config.commitSync();
        open();
        idle(3000);
        // An empty cached list gives an adapter with no pages even after a full cycle.
        assertEquals(0, pager.getAdapter().getCount());
        host.findViewById(R.id.top_view_avd).performClick();
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    private void open() {
        host = Robolectric.buildActivity(Host.class).setup().get();
        pager = (ViewPager) host.findViewById(R.id.view_pager_adv);
    }

    /** Runs the main looper a task at a time as frames pass: the pull's scroller posts itself until its time is up. */
    private static void frames(BooleanSupplier done) throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
            if (looper.isIdle()) {
                Thread.sleep(5);
            } else {
                looper.runOneTask();
            }
        }
        assertTrue(done.getAsBoolean());
    }

    /** Lets the pager's smooth scroll finish, frame by frame, as the screen draws. */
    private void settle() {
        View decor = host.getWindow().getDecorView();
        // The bitmap takes the decor's laid-out size. A view never laid out has width 0, and
        // Bitmap.createBitmap throws on that.
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        // Drawing the decor calls ViewPager's computeScroll, which is what advances a smooth
        // scroll. Three rounds of 500 ms each, with a draw after each, let the scroll reach its
        // target.
        for (int i = 0; i < 3; i++) {
            idle(500);
            decor.draw(canvas);
        }
        // The last short idle runs anything the final draw posted, such as the pager's page
        // change.
        idle(20);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
