/*
 * Display helpers: thousands separators, birthday formatting, age from a birthday, and compact
 * counts with k and M suffixes. Both getAge overloads subtract one year when today's month and day
 * fall before the birthday's, and return -1 for unusable input.
 */
package com.syvitia.im.core.utils;

import com.syvitia.common.MLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class MathUtil {

    public static String getNumBySplit(String pnum) {
        // 从右边算起，每隔N位数插入一个特定字符，此时是3位
        String allStr = "" + pnum;
        int length = allStr.length();
        String result = allStr;
        if (length > 3) {
            result = "";
            // big counts full groups of three and other the leading remainder. For example,
            // 1234567 has big 2 and other 1, giving 1, then 234, then 567, which makes 1,234,567.
            // For 123456, other is 0, so the result is 123,456 with no leading comma.
            int big = length / 3;
            int other = length % 3;

            if (other > 0)
                result += allStr.substring(0, other) + ",";
            for (int i = 0; i < big; i++) {
                // The last group gets no trailing comma.
                if (i == big - 1)
                    result += allStr.substring(i * 3 + other, i * 3 + other + 3);
                else
                    result += allStr.substring(i * 3 + other, i * 3 + other + 3) + ",";
            }
        }
        return result;
    }

    public static String getStrBirthDay(int birthdayY, int birthdayM, int birthdayD) {
        return String.format("%d-%02d-%02d", birthdayY, birthdayM, birthdayD);
    }

    /**
     * Get Age
     */
    public static int getAge(int birthdayY, int birthdayM, int birthdayD) {
        // Any zero part, such as an unknown month, means no age can be computed, and the method
        // returns -1.
        if(birthdayY != 0 && birthdayM != 0 && birthdayD != 0) {
            // 获取当前系统时间
            Calendar cal = Calendar.getInstance();
            int yearNow = cal.get(Calendar.YEAR);
            int monthNow = cal.get(Calendar.MONTH) + 1;
            int dayOfMonthNow = cal.get(Calendar.DAY_OF_MONTH);
            int age = yearNow - birthdayY;
            // Example: born in month 5 on day 20, checked in month 5 on day 19; the year
            // difference drops by one. On day 20, or in month 6, it stays.
            if (monthNow <= birthdayM) {
                if (monthNow == birthdayM) {
                    if (dayOfMonthNow < birthdayD) {
                        age--;
                    }
                } else {
                    age--;
                }
            }
            return age;
        } else {
            return -1;
        }
    }

    /**
     * 获取年龄
     *
     * @param strBirthDay 形如：1991-06-06
     * @return Age 年龄
     */
    public static int getAge(String strBirthDay) {

        String strFormatTime = strBirthDay;
        if (strFormatTime == null) {
            return -1;
        }
        // 获取出生日期
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

        Date birthday;
        try {
            // Text not matching yyyy-MM-dd gives -1. The default lenient parser rolls out-of-range
            // parts over, so month 13 becomes January of the next year.
            birthday = format.parse(strFormatTime);
        } catch (ParseException e) {
            e.printStackTrace();
            return -1;
        }

        // 获取当前系统时间
        Calendar cal = Calendar.getInstance();
        // A birthday later than now gives -1 instead of a negative age.
        if (cal.getTime().before(birthday)) {// 出生日期晚于当前时间，无法计算
            MLog.d("The birthDay is before Now.");
            return -1;
        }
        int yearNow = cal.get(Calendar.YEAR);
        int monthNow = cal.get(Calendar.MONTH) + 1;
        int dayOfMonthNow = cal.get(Calendar.DAY_OF_MONTH);

        // The same Calendar is reused for the birth fields, so today's values must be read before
        // setTime.
        cal.setTime(birthday);
        int yearBirth = cal.get(Calendar.YEAR);
        int monthBirth = cal.get(Calendar.MONTH) + 1;
        int dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH);

        int age = yearNow - yearBirth;

        if (monthNow <= monthBirth) {
            if (monthNow == monthBirth) {
                if (dayOfMonthNow < dayOfMonthBirth) {
                    age--;
                }
            } else {
                age--;
            }
        }
        return age;
    }

    /**
     * 数字计数
     */
    public static String getCountString(int count) {
        String countTxt;
        // Negative counts display as 0.
        if (count < 0) {
            countTxt = "0";
        } else if (count < 10000) {
            countTxt = count + "";
        } else if (count < 1000000) {
            // Integer division truncates, so 15999 gives 15k and 1500000 gives 1M. Values below
            // 10000 are shown in full, so 9999 stays 9999.
            countTxt = count / 1000 + "k";
        } else {
            countTxt = count / 1000000 + "M";
        }

        return countTxt;
    }

}
