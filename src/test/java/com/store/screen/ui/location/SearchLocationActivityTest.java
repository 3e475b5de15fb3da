/*
 * Drives the place search screen with a location in Beijing given through system properties. It
 * checks that results come from that city and that scrolling to the bottom loads one more page. It
 * also checks that a new search replaces the list, that cancelling the wait keeps the screen open,
 * and that without a location the screen closes with a toast. LocationUtil's cached location is
 * set to null before each test, so no test starts with one. The idle helper moves the clock on 100
 * ms so that delayed work runs before each check.
 */
package com.store.screen.ui.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.store.screen.R;
import com.store.screen.location.LocationUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SearchLocationActivityTest {

    private Activity search;
    private ListView list;

    @Before
    public void fixInBeijing() {
        LocationUtil.getInstance().location = null;
        System.setProperty("location.latitude", "39.9");
        System.setProperty("location.longitude", "116.4");
        System.setProperty("location.city", "北京市");
    }

    @After
    public void noFix() {
        System.clearProperty("location.latitude");
        System.clearProperty("location.longitude");
        System.clearProperty("location.city");
    }

    @Test
    public void searchesTheFixsCityLoadsMoreAtTheBottomAndGivesTheTappedPlaceBack() {
        open();
        search("区");
        // The first page holds 15 places, all in the city of the current location.
        assertEquals(15, rows());
        for (int i = 0; i < rows(); i++) {
            assertEquals("北京市", ((PoiInfo) list.getItemAtPosition(i)).city);
        }
        scrollToBottom();
        // The second page adds one place, the footer switches to the no-more text, and a further
        // scroll adds nothing.
        assertEquals(16, rows());
        assertEquals(search.getString(R.string.custom_listview_txt_nomore), footerText());
        scrollToBottom();
        assertEquals(16, rows());

        // Position 15 is the sixteenth row, the one the second page added.
        list.performItemClick(null, 15, 0);
        Intent place = shadowOf(search).getResultIntent();
        // The result carries the place's name, address and coordinates as extras.
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        assertEquals("798艺术区", place.getStringExtra("name"));
        assertEquals("朝阳区酒仙桥路4号", place.getStringExtra("address"));
        // Coordinates are compared within 1e-6.
        assertEquals(39.9842, place.getDoubleExtra("latitude", 0), 1e-6);
        assertEquals(116.4950, place.getDoubleExtra("longitude", 0), 1e-6);
    }

    @Test
    public void aNextPageThatFindsNothingKeepsTheList() {
        open();
        search("北京");
        assertEquals(15, rows());
        // Here the next page finds nothing: the 15 rows stay and the footer says there is no more.
        scrollToBottom();
        assertEquals(15, rows());
        assertEquals(search.getString(R.string.custom_listview_txt_nomore), footerText());
    }

    @Test
    public void searchingAgainShowsTheNewFirstPageOnce() {
        open();
        search("区");
        // The second search replaces the first one's rows rather than adding to them, and its
        // first page appears once.
        search("北京");
        assertEquals(15, rows());
    }

    @Test
    public void cancellingTheSearchsWaitLeavesTheScreenOpen() {
        open();
        ((EditText) search.findViewById(R.id.et_search_txt)).setText("北京");
        search.findViewById(R.id.btn_search).performClick();
        // Cancels the wait dialog while the search runs; the results still arrive and the screen
        // stays open.
        ShadowDialog.getLatestDialog().cancel();
        idle();
        assertFalse(search.isFinishing());
        assertEquals(15, rows());
    }

    @Test
    public void withoutAFixTheScreenCloses() {
        // Clears the properties set before the test, so the screen finds no location when it
        // opens.
        noFix();
        open();
        assertTrue(search.isFinishing());
        assertEquals("定位失败", ShadowToast.getTextOfLatestToast());
    }

    private void open() {
        search = Robolectric.buildActivity(SearchLocationActivity.class, new Intent()).setup().get();
        list = (ListView) search.findViewById(R.id.list_location);
        idle();
    }

    private void search(String keyword) {
        ((EditText) search.findViewById(R.id.et_search_txt)).setText(keyword);
        search.findViewById(R.id.btn_search).performClick();
        idle();
    }

    private void scrollToBottom() {
        // Selecting the last row brings the list to its bottom, which is what starts loading the
        // next page.
        list.setSelection(rows() - 1);
        idle();
    }

    private int rows() {
        // Counts data rows only, leaving out the load-more footer.
        return list.getCount() - list.getFooterViewsCount();
    }

    private String footerText() {
        return ((TextView) list.findViewById(R.id.tv_ptr_load_more_state)).getText().toString();
    }

    private static void idle() {
        // Moves the main looper's clock on 100 ms, so work delayed by up to that much runs, not
        // only what is due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
