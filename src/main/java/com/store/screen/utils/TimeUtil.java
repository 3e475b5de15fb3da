/*
 * Formats a chat time given in seconds by comparing it with local midnight today, then midnight
 * yesterday, then the current year. Patterns use the default locale, and the word for yesterday
 * comes from the app's string resources.
 */
package com.store.screen.utils;

import com.store.screen.MyApplication;
import com.store.screen.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 聊天时间显示
 */
public class TimeUtil {

    /**
     * 聊天时间：今天 "HH:mm"，昨天 "昨天 HH:mm"，今年 "MM-dd HH:mm"，更早 "yyyy-MM-dd HH:mm"
     *
     * @param timeStamp 时间戳（秒）
     */
    public static String getChatTimeStr(long timeStamp) {
        // Zero means no time, so an empty string is shown rather than a 1970 date.
        if (timeStamp == 0) {
            return "";
        }
        // Converts seconds to milliseconds; the product is a long, so it does not overflow.
        Date date = new Date(timeStamp * 1000);
        Calendar dayStart = Calendar.getInstance();
        dayStart.set(Calendar.HOUR_OF_DAY, 0);
        dayStart.set(Calendar.MINUTE, 0);
        dayStart.set(Calendar.SECOND, 0);
        dayStart.set(Calendar.MILLISECOND, 0);
        int year = dayStart.get(Calendar.YEAR);
        // For example, at 10:00 now, a stamp at 00:00 today is not before midnight and shows as
        // "00:00".
        if (!date.before(dayStart.getTime())) {
            return format("HH:mm", date);
        }
        // Moves back one calendar day, so this check covers everything from midnight yesterday
        // onward.
        dayStart.add(Calendar.DAY_OF_MONTH, -1);
        if (!date.before(dayStart.getTime())) {
            return MyApplication.getContext().getString(R.string.time_yesterday) + " " + format("HH:mm", date);
        }
        Calendar time = Calendar.getInstance();
        time.setTime(date);
        // Compared with today's year, so on 1 January a stamp from 30 December is shown with its
        // year.
        if (time.get(Calendar.YEAR) == year) {
            return format("MM-dd HH:mm", date);
        }
        return format("yyyy-MM-dd HH:mm", date);
    }

    private static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }
}
