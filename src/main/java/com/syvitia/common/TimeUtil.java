/*
 * Time helpers: current time as Unix seconds, milliseconds or formatted strings, parsing a fixed
 * date pattern, differences in minutes or hours, second counts turned into clock-style strings, a
 * label for the default zone's offset, and repeating broadcast alarms. Each formatting or parsing
 * call builds a new SimpleDateFormat, so it uses the default time zone and locale. startPolling
 * and stopPolling build the same action Intent with request code 0, so the cancel matches the
 * alarm that start registered.
 */
package com.syvitia.common;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class TimeUtil {

	/**
	 * 获取与当前时间相差的分钟数
	 * @param unixTime
	 * @return
	 */
	public static int getItervalMinute(long unixTime){
		// Integer division truncates and the absolute value makes future times count too: a time
		// 150 seconds away gives 2.
		return (int)Math.abs((getCurrUnixTime() - unixTime)/60);
	}
	
	
	/**
	 * 获取当前Unix时间戳（秒）
	 * @return
	 */
	public static long getCurrUnixTime(){
		return System.currentTimeMillis()/1000;
	}
	
	/**
	 * 毫秒
	 * @return
	 */
	public static long getCurrTimeStemp(){
		return System.currentTimeMillis();
	}
	
	/**
	 * 返回当前时间字符串，精确到秒
	 * @return
	 */
	public static String getCurrTimeStampStr(){
		Date currDate = new Date(System.currentTimeMillis());
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return formatter.format(currDate);
	}
	
	/**
	 * 获取格式化时间的时间戳
	 * @param strFormatTime
	 * @return
	 */
	public static long getTimestamp(String strFormatTime) {
		long timestamp = 0;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date date = sdf.parse(strFormatTime);
			// Text that does not match the pattern gives 0.
			timestamp = date.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return timestamp;
	}
	
	/**
	 * 返回当前时间字符串
	 * @return
	 */
	public static String getCurrTimeStr(){
		Date currDate = new java.util.Date(System.currentTimeMillis());
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return formatter.format(currDate);
	}
	
	
	/**
	 * 计算时间差
	 * @param nowTime
	 * @param oldTime
	 * @return 相差分钟数
	 */
	public static long countMinuteDiffer(long nowTime,long oldTime){
		// Truncates toward zero: 119,999 ms gives 1.
		return (nowTime - oldTime) / 60000;
	}
	
	/**
	 * 返回当前日期字符串
	 * @return
	 */
	public static String getDate(){
		Date currDate = new java.util.Date(System.currentTimeMillis());
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		return formatter.format(currDate);
	}
	
	/**
	 * 转换时间格式
	 * @param length
	 * @return
	 */
	public static String getShowTime(int length) {
		// Examples: 125 gives "2:05 ", 9 gives "0:09 "; a negative length gives a lone space,
		// since a space is always appended.
		String str = "";
		if (length >= 60) {
			str = length / 60 + ":"
					+ ((length % 60 >= 10) ? length % 60 : "0" + length % 60);
		} else {
			if (length >= 0) {
				str = "0:" + ((length >= 10) ? length : "0" + length);
			}
		}

		return (str + " ");
	}
	
	/**
	 * 获取时区
	 * @return
	 */
	public static String getGMTTimeZone() {
		TimeZone tz = TimeZone.getDefault();
		// The raw offset ignores daylight saving, and integer division drops partial hours: +5:30
		// gives "GMT+5", -3:30 gives "GMT-3".
		int hour_raw = tz.getRawOffset() / 60000 / 60;
		if (hour_raw >= 0) {
			return "GMT+" + hour_raw;
		} else {
			return "GMT" + hour_raw;
		}
	}
	
	/**
	 * 启动定时轮询
	 * @param context
	 * @param seconds
	 * @param action
	 */
	public static void startPolling(Context context,long seconds,String action) {
		Intent intent = new Intent();
		intent.setAction(action);
		// Request code 0 and the action are what stopPolling must reproduce to cancel this alarm.
		PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);
		long firstime = SystemClock.elapsedRealtime();
		
		try {
			AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
			// Schedule the alarm!
			am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstime, 1000 * seconds, sender);
		} catch (Throwable e) {
			MLog.e(e.toString());
		}
	}
	
	/**
	 * 关闭轮询
	 * @param context
	 * @param action
	 */
	public static void stopPolling(Context context,String action) {
		Intent intent = new Intent();
		intent.setAction(action);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		try {
			AlarmManager manager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
			manager.cancel(pendingIntent);
		} catch (Throwable e) {
			MLog.e(e.toString());
		}
	}
	
	
	
	/**
	 * 计算时间差
	 * @param nowTime
	 * @param oldTime
	 * @return 相差hour
	 */
	public static long countHourDiffer(long nowTime,long oldTime){
		return (nowTime - oldTime) / 3600000;
	}
	
	/**
	 * 将秒转换成时
	 * @param second
	 * @return
	 */
	public static int secondToHour(int second) {
		// Whole days are dropped: 90,000 seconds is 25 hours, giving 1.
		int hour = second / 3600;
		return hour % 24;
	}
	
	/**
	 * 将秒转换成分
	 * @param second
	 * @return
	 */
	public static int secondToMinute(int second) {
		// The hour-of-day result is reused: for 3,700 seconds the hour is 1, giving (3,700 -
		// 3,600) / 60 = 1; when the hour is 0 the whole count is divided by 60.
		int minute = secondToHour(second);
		if (minute > 0 ){
			minute = (second - (minute*3600))/60;
		}
		else {
			minute = second/60;
		}
		return minute;
	}
	
	/**
	 * 0~9前面加0
	 * @param added
	 * @return
	 */
	public static String addZero(int added) {
		String add;
		if (added < 10) {
			add="0"+added;
		}
		else {
			add = ""+added;
		}
		return add;
	}
	
	/**
	 * 获取小时分钟的秒数
	 * @param hour
	 * @param minute
	 * @return
	 */
	public static int HourAndMinuteToSecond(int hour, int minute) {
		return hour*60*60 + minute*60;
	}
	
	/**
	 * Examples: 3,725 gives "1:02:05", 125 gives "02:05"; a negative count gives null.
	 */
	public static String countToTime(int count) {
		if (count < 0) {
			return null;
		}
		if (count >= 3600) {
			return String.format("%d:%02d:%02d", 
					(count / 3600), count%3600 /60, count%60);
		}
		return String.format("%02d:%02d", count%3600 /60, count%60);
	}
}
