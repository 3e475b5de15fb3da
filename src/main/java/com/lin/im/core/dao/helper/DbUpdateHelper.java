/*
 * Applies schema upgrade statements for each version step, logging each failing statement and
 * continuing with the rest.
 */
package com.lin.im.core.dao.helper;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.syvitia.common.MLog;

public class DbUpdateHelper {
	
	/**
	 * User
	 * 
	 * @param sqLiteDatabase
	 * @param oldVersion
	 * @param newVersion
	 */
	public static void onUpgradeUser(SQLiteDatabase sqLiteDatabase , int oldVersion, int newVersion) {
		try {
			update(sqLiteDatabase , oldVersion, newVersion , UpdateDbUser.SQL);
		} catch (Exception e) {
			MLog.e("devuser : onUpgradeUser , "+e.getMessage());
		}
	}
	
	
	
	
	/**
	 * @param sqLiteDatabase
	 * @param oldVersion
	 * @param newVersion
	 * @param sqlArrays
	 */
	public static final void update(SQLiteDatabase sqLiteDatabase ,int oldVersion , int newVersion, String[][] sqlArrays) {
		// The step index is version - 1, so upgrading from 3 to 5 runs sqlArrays[2] and then
		// sqlArrays[3]. If oldVersion >= newVersion, nothing runs.
		for (int version = oldVersion - 1; version < newVersion - 1; version++) {
			String[] sqlList = sqlArrays[version];
			for (String sql : sqlList) {
				if (!TextUtils.isEmpty(sql)) {
					try {
						sqLiteDatabase.execSQL(sql);
					} catch (Exception e) {
						MLog.e("devuser : update sql = "+sql+" , e:"+e.getMessage());
					}
				}
			}
		}
	}
}
