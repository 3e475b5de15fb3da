/*
 * Checks TimeUtil.getChatTimeStr, which takes epoch seconds, by stepping one Calendar back from
 * 00:05 today across each label boundary.
 */
package com.store.screen.utils;

import static org.junit.Assert.assertEquals;

import com.store.screen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * The chat's time labels: today, yesterday, this year, earlier.
 */
@RunWith(RobolectricTestRunner.class)
public class TimeUtilTest {

    @Test
    public void labelsGrowWithTheDistance() {
        Calendar time = Calendar.getInstance();
        time.set(Calendar.HOUR_OF_DAY, 0);
        time.set(Calendar.MINUTE, 5);
        // Today shows only hours and minutes.
        assertEquals("00:05", TimeUtil.getChatTimeStr(seconds(time)));
        // Ten minutes back crosses midnight to 23:55, so the label switches to the yesterday
        // string.
        time.add(Calendar.MINUTE, -10);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.time_yesterday) + " 23:55",
                TimeUtil.getChatTimeStr(seconds(time)));
        time.add(Calendar.DAY_OF_MONTH, -1);
        // Two days back can fall in the previous year during the first days of January, so the
        // expected pattern is chosen by the same test.
        boolean thisYear = time.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR);
        assertEquals(new SimpleDateFormat(thisYear ? "MM-dd HH:mm" : "yyyy-MM-dd HH:mm").format(time.getTime()),
                TimeUtil.getChatTimeStr(seconds(time)));
        time.add(Calendar.YEAR, -1);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(time.getTime()), TimeUtil.getChatTimeStr(seconds(time)));
        // Zero gives an empty label rather than a date.
        assertEquals("", TimeUtil.getChatTimeStr(0));
    }

    private static long seconds(Calendar time) {
        // getChatTimeStr takes seconds, so milliseconds are divided by 1000 and the remainder is
        // dropped.
        return time.getTimeInMillis() / 1000;
    }
}
