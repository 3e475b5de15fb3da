/*
 * Central logger: each message goes to Logcat and is also timestamped and queued in memory, then
 * appended in batches to a log file on a single background thread. i and d emit only when
 * BuildCfg.debug is set, while e and eNow always log. A batch is flushed only when a new message
 * arrives at least 5 seconds after the previous flush, so queued lines wait for a later call; eNow
 * clears that throttle to flush at once. Nothing reaches disk until setLogPath gives a file path,
 * and setContext enables the persisted timer that prunes old files under the log root.
 */
package com.syvitia.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 调试信息。全局考虑，所有Log信息必须使用本类输出
 */
public class MLog {
	public static final String TAG = "link";
	/**
	 * Used both as the SharedPreferences file name and as the key inside it.
	 */
	public static final String KEY_UILOG_START_TIME = "uilog_start_time";
	private static String LogRoot;
	private static String LogFilePath;
	/**
	 * In-memory copy of the pruning timer's start; 0 means not yet loaded.
	 */
	private static long lastStartTime = 0;

	/**
	 * Every access is synchronized on the list itself, since logging can come from any thread.
	 */
	private static final ArrayList<String> msgList = new ArrayList<String>();
	/**
	 * A value of 0 lets the next message flush immediately.
	 */
	private static long lastWriteTime = 0;
	private static Context appContext;
	/**
	 * One worker thread keeps batches written in the order they were taken.
	 */
	private static final ExecutorService LOG_EXECUTOR = Executors.newSingleThreadScheduledExecutor();

	public static void setContext(Context context) {
		appContext = context;
	}

	public static void setLogPath(String root, String file) {
		LogRoot = root;
		LogFilePath = file;
	}

	public static void i(String tag, String msg) {
		if (!TextUtils.isEmpty(msg) && BuildCfg.debug) {
			Log.i(tag, msg);
			addMsg(msg);
		}
	}

	public static void d(String tag, String msg) {
		if (!TextUtils.isEmpty(msg) && BuildCfg.debug) {
			Log.d(tag, msg);
			addMsg(msg);
		}
	}

	public static void e(String tag, String msg) {
		if (!TextUtils.isEmpty(msg)) {
			Log.e(tag, msg);
			addMsg(msg);
		}
	}

	public static void eNow(String msg) {
		if (!TextUtils.isEmpty(msg)) {
			Log.e(TAG, msg);
			// Resetting the throttle makes the write triggered by this message flush the whole
			// queue now.
			lastWriteTime = 0;
			addMsg(msg);
		}
	}

	public static void i(String msg) {
		if (!TextUtils.isEmpty(msg) && BuildCfg.debug) {
			Log.i(TAG, msg);
			addMsg(msg);
		}
	}

	public static void d(String msg) {
		if (!TextUtils.isEmpty(msg) && BuildCfg.debug) {
			Log.d(TAG, msg);
			addMsg(msg);
		}
	}

	public static void e(String msg) {
		if (!TextUtils.isEmpty(msg)) {
			Log.e(TAG, msg);
			addMsg(msg);
		}
	}

	/**
	 * Each line is prefixed with TimeUtil's second-precision timestamp before queuing.
	 */
	private static void addMsg(String msg) {
		synchronized (msgList) {
			msg = TimeUtil.getCurrTimeStampStr() + "  " + msg;
			msgList.add(msg);
		}
		write();
	}

	private static void write() {
		// Example: with the last flush at 10,000 ms, a message at 12,000 ms stays queued (2,000 <
		// 5,000); one at 15,000 ms flushes it together with all earlier lines.
		if (System.currentTimeMillis() - lastWriteTime < 5000)
			return;
		lastWriteTime = System.currentTimeMillis();
		ArrayList<String> msgsTemp = null;
		synchronized (msgList) {
			if (msgList.size() > 0) {
				// The queue is copied and cleared under the lock so other logging threads are not
				// held while the file is written.
				msgsTemp = new ArrayList<String>(msgList);
				msgList.clear();
			}
		}
		if (msgsTemp != null && msgsTemp.size() > 0) {
			final ArrayList<String> list = msgsTemp;
			LOG_EXECUTOR.execute(new Runnable() {
				@Override
				public void run() {
					try {
						StringBuilder sb = new StringBuilder("\n");
						for (String msg : list) {
							sb.append(msg).append("\n");
						}
						list.clear();
						writeLog(sb.toString());
						clearUILogs();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}

	}

	private static void clearUILogs() {
		// On first use the start time is loaded from preferences; if none is stored, the current
		// time is stored as the start.
		if (lastStartTime == 0) {
			lastStartTime = loadLongKey(KEY_UILOG_START_TIME);
			if (lastStartTime == 0) {
				lastStartTime = System.currentTimeMillis();
				saveLongKey(KEY_UILOG_START_TIME, lastStartTime);
			}
		}
		long duration = System.currentTimeMillis() - lastStartTime;
		try {
			// Once 6 days (518,400,000 ms) have passed since the start, files under LogRoot last
			// modified more than 3 days ago are deleted and the timer restarts. A null LogRoot
			// throws inside the try and is swallowed.
			if (duration >= 1000L * 60 * 60 * 24 * 6) {
				File folder = new File(LogRoot);
				if (folder == null || !folder.isDirectory())
					return;
				File[] arrFile = folder.listFiles();
				if (arrFile == null || arrFile.length == 0)
					return;
				for (File f : arrFile) {
					if (f != null && f.lastModified() < System.currentTimeMillis() - 1000L * 60 * 60 * 24 * 3) {
						f.delete();
					}
				}
				lastStartTime = System.currentTimeMillis();
				saveLongKey(KEY_UILOG_START_TIME, lastStartTime);
			}
		} catch (Throwable e) {
		}
	}

	private static void saveLongKey(String key, long value) {
		if (appContext != null) {
			// Without a context nothing is saved; commit writes synchronously on the logging
			// thread.
			SharedPreferences sp = appContext.getSharedPreferences(key, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putLong(key, value);
			editor.commit();
		}
	}

	private static long loadLongKey(String key) {
		if (appContext != null) {
			final SharedPreferences sp = appContext.getSharedPreferences(key, Context.MODE_PRIVATE);
			// Gives 0 when there is no context or no stored value, which clearUILogs treats as not
			// started.
			return sp.getLong(key, 0L);
		}
		return 0;
	}

	private static void writeLog(String log) {
		if (TextUtils.isEmpty(LogFilePath))
			return;
		try {

			// Without a configured file path the batch is dropped.
			File fileLog = new File(LogFilePath);
			// Once the file reaches 1 MB (1,048,576 bytes), it is renamed to <millis>.txt under
			// LogRoot and this batch starts a new file.
			if (IOUtil.getFileSize(fileLog) >= 1 * 1024 * 1024) {
				fileLog.renameTo(new File(LogRoot, System.currentTimeMillis() + ".txt"));
				IOUtil.writeFile(fileLog, log);
			} else {
				IOUtil.writeFile(fileLog, log);
			}
		} catch (Throwable ex) {
		}
	}

	public static final String TAG_N2A = "N2A";

}
