/*
 * Reads app-level facts from the platform's PackageManager and ActivityManager: this app's version
 * name and code, the current process name, whether the main process is in the foreground, the
 * application context, and whether another package is installed. All methods are static and share
 * no state. Failed lookups return a default (empty string, 0, null or false) instead of throwing,
 * though a null context is handled differently from method to method.
 */
package com.syvitia.common;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.List;

public class AppUtil {
	
	/**
	 * 获取应用的版本名
	 * 
	 * @param context
	 * @return
	 */
	public static String getVersionName(Context context) {
		// Stays empty when the lookup throws; catching Throwable also swallows the
		// NullPointerException that a null context causes here.
		String version = "";
		PackageManager manager;
		try {
			manager = context.getPackageManager();
			PackageInfo packInfo = manager.getPackageInfo(
					context.getPackageName(), 0);
			version = packInfo.versionName;
		} catch (Throwable e) {
			e.printStackTrace();
		}

		return version;
	}

	/**
	 * @brief  获取应用的版本号
	 * @param context
	 * @return
	 */
	public static int getVersionCode(Context context) {
		// Returns 0 for a null context or an unknown package; unlike getVersionName, only
		// NameNotFoundException is caught.
		int version = 0;

		if (null != context) {
			PackageManager manager = context.getPackageManager();
			PackageInfo packInfo;
			try {
				packInfo = manager.getPackageInfo(
						context.getPackageName(), 0);
				version = packInfo.versionCode;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}

		return version;
	} 
	
	/**
	 * Matches this process's pid against the running-process list and returns that entry's name;
	 * null when nothing matches or the lookup throws, which includes a null list.
	 */
	public static String getCurProcessName(Context mContext) {
        int pid = android.os.Process.myPid();
        try {
            ActivityManager mActivityManager = (ActivityManager)mContext.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
                if (appProcess != null &&  appProcess.pid == pid) {
                    return appProcess.processName;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return null;
        
	}
    /**
     * True only when a process whose name equals the package name, i.e. the default main process,
     * has IMPORTANCE_FOREGROUND; processes with any other name don't count. False for a null
     * context or a null process list.
     */
    public static boolean isAppOnForeground(Context context) {
        if (context == null) {
            return false;
        }
        
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = context.getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses =  activityManager.getRunningAppProcesses();
        if (appProcesses == null) {
            return false;
        }
        
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess != null
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && appProcess.processName != null
                    && appProcess.processName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Prefers the application context so a long-lived holder such as ConfigMng does not keep an
     * Activity alive; falls back to the given context when that is null, and returns null for a
     * null context.
     */
    public static Context getAppContext(Context context) {
        Context appContext = null;
        if (null != context) {
            appContext = context.getApplicationContext();
        }
        
        if(null == appContext) {
            appContext = context;
        }
        return appContext;
    }
    
	public static boolean checkApkExist(Context context, String packageName) {
	// An empty or null name goes straight to false; the if governs only the try, so a found
	// package returns true and NameNotFoundException falls through to false.
	// GET_UNINSTALLED_PACKAGES also finds packages removed with their data kept.
	if(!TextUtils.isEmpty(packageName))
		try {
			context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return false;
	}    
}
