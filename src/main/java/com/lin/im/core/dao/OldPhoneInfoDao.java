/*
 * Maps OldPhoneInfo entities, keyed by their phone number string, to a nine-column SQLite table
 * through greenDAO. The static methods build and run the table and index DDL, while bindValues and
 * the readEntity overloads convert between an entity and the column order fixed by Properties.
 * TABLENAME is shared static state: createTable and dropTable overwrite it with any non-empty name
 * they receive, and the index builders and log messages read it. The two update methods run raw
 * changes inside a session transaction, then refresh drops greenDAO's cached entities so later
 * loads re-read the rows.
 */
package com.lin.im.core.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.syvitia.common.MLog;
import com.lin.im.core.dao.model.OldPhoneInfo;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.concurrent.Callable;

public class OldPhoneInfoDao extends AbstractDao<OldPhoneInfo, String> {

	/**
	 * Default table name. Once createTable or dropTable is given a non-empty name, the
	 * one-argument overloads and the index names use that name instead.
	 */
	public static String TABLENAME = "OLD_PHONE_INFO";

	/**
	 * Properties of entity OldPhoneInfo.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	 */
	public static class Properties {
		/**
		 * Each ordinal equals the column's cursor offset and its bind position minus one.
		 * PhoneNumber is the only property flagged as the primary key.
		 */
		public final static Property PhoneNumber = new Property(0, String.class, "phoneNumber", true, "PHONE_NUMBER");
		public final static Property _id = new Property(1, Long.class, "_id", false, "_ID");
		public final static Property PcLinkId = new Property(2, String.class, "pcLinkId", false, "PC_LINK_ID");
		public final static Property ContactName = new Property(3, String.class, "contactName", false, "CONTACT_NAME");
		public final static Property IsRecommend = new Property(4, Boolean.class, "isRecommend", false, "IS_RECOMMEND");
		public final static Property MonitorFlag0 = new Property(5, Long.class, "monitorFlag0", false, "MONITOR_FLAG0");
		public final static Property MonitorFlag1 = new Property(6, Long.class, "monitorFlag1", false, "MONITOR_FLAG1");
		public final static Property MonitorFlag2 = new Property(7, Long.class, "monitorFlag2", false, "MONITOR_FLAG2");
		public final static Property MonitorFlag3 = new Property(8, Long.class, "monitorFlag3", false, "MONITOR_FLAG3");
	};


	public OldPhoneInfoDao(DaoConfig config) {
		super(config);
	}
	
	/**
	 * Supplies the session that both update methods run their transaction through.
	 */
	public OldPhoneInfoDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
    	createTable(db, ifNotExists, TABLENAME);
    }
    
	/** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists, String tableName) {
    	// Storing the name first matters, because the index builders below read TABLENAME and not
    	// the tableName argument, so they name and target the table just created. An empty name
    	// leaves TABLENAME unchanged.
    	if (!TextUtils.isEmpty(tableName)) {
    		TABLENAME = tableName;
    	}
    	
    	String TABLENAME_DAO_SQL = getCreateTableSql(ifNotExists, tableName);
    	if (!TextUtils.isEmpty(TABLENAME_DAO_SQL)) {
    		db.execSQL(TABLENAME_DAO_SQL);
    	}

    	// add 索引 
    	String IDX_OLD_PHONE_INFO_PC_LINK_ID = getIndex_IDX_OLD_PHONE_INFO_PC_LINK_ID(ifNotExists);
    	if (!TextUtils.isEmpty(IDX_OLD_PHONE_INFO_PC_LINK_ID)) {
    		db.execSQL(IDX_OLD_PHONE_INFO_PC_LINK_ID);
    	}
    	
    	String IDX_OLD_PHONE_INFO_PHONE_NUMBER = getIndex_IDX_OLD_PHONE_INFO_PHONE_NUMBER(ifNotExists);
    	if (!TextUtils.isEmpty(IDX_OLD_PHONE_INFO_PHONE_NUMBER)) {
    		db.execSQL(IDX_OLD_PHONE_INFO_PHONE_NUMBER);
    	}
    }
    
    // add 索引
    public static String getIndex_IDX_OLD_PHONE_INFO_PC_LINK_ID(boolean ifNotExists) {
        // The table name is appended to the index name so each table copy gets its own index. With
        // TABLENAME set to OLD_PHONE_INFO_2 this yields
        // [IDX_OLD_PHONE_INFO_PC_LINK_ID_OLD_PHONE_INFO_2] ON [OLD_PHONE_INFO_2].
        String IDX_OLD_PHONE_INFO_PC_LINK_ID =
        		"CREATE INDEX " + (ifNotExists ? "IF NOT EXISTS " : "") + 
        		"[IDX_OLD_PHONE_INFO_PC_LINK_ID_" + TABLENAME + "]" +  // 添加后缀
        		" ON [" + TABLENAME + "]"+ // 表名
        		" (\"PC_LINK_ID\");";     // 列名
        return IDX_OLD_PHONE_INFO_PC_LINK_ID;
    }
    
    // add 索引
    public static String getIndex_IDX_OLD_PHONE_INFO_PHONE_NUMBER(boolean ifNotExists) {
        // Built the same way as the PC_LINK_ID index, but over the PHONE_NUMBER key column.
        String IDX_OLD_PHONE_INFO_PHONE_NUMBER =
        		"CREATE INDEX " + (ifNotExists ? "IF NOT EXISTS " : "") + 
        		"[IDX_OLD_PHONE_INFO_PHONE_NUMBER_" + TABLENAME + "]" +  // 添加后缀
        		" ON [" + TABLENAME + "]"+ // 表名
        		" (\"PHONE_NUMBER\");";     // 列名
        return IDX_OLD_PHONE_INFO_PHONE_NUMBER;
    }

    /**
     * Uses the tableName argument rather than TABLENAME. The column order must stay in step with
     * Properties, bindValues and readEntity. PHONE_NUMBER is a TEXT primary key, and constraint is
     * empty, so it appends nothing.
     */
    public static String getCreateTableSql(boolean ifNotExists, String tableName) {
        String constraint = "";
        
        String TABLENAME_DAO_SQL =
        		  "CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"" +tableName+ "\" (" +
                  "\"PHONE_NUMBER\" TEXT PRIMARY KEY NOT NULL ," + // 0: phoneNumber
	              "\"_ID\" INTEGER," + // 1: _id
	              "\"PC_LINK_ID\" TEXT," + // 2: pcLinkId
	              "\"CONTACT_NAME\" TEXT," + // 3: contactName
	              "\"IS_RECOMMEND\" INTEGER," + // 4: isRecommend
	              "\"MONITOR_FLAG0\" INTEGER," + // 5: monitorFlag0
	              "\"MONITOR_FLAG1\" INTEGER," + // 6: monitorFlag1
	              "\"MONITOR_FLAG2\" INTEGER," + // 7: monitorFlag2
	              "\"MONITOR_FLAG3\" INTEGER" + constraint + ");"; // 8: monitorFlag3
        return TABLENAME_DAO_SQL;
    }

	/** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
    	dropTable(db, ifExists, TABLENAME);
    }
    
	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists, String tableName) {
		// As in createTable, a non-empty name is stored into TABLENAME before the drop runs.
		if (!TextUtils.isEmpty(tableName)) {
			TABLENAME = tableName;
		}
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + tableName + "\"";
    	db.execSQL(sql);
    }

	/**
	 * @inheritdoc
	 */
	@Override
	protected void bindValues(SQLiteStatement stmt, OldPhoneInfo entity) {
		// Clearing first resets every parameter to NULL. A null field below then stays NULL
		// instead of keeping the value bound for the previous entity on this reused statement.
		stmt.clearBindings();
 
		String phoneNumber = entity.getPhoneNumber();
		if (phoneNumber != null) {
			stmt.bindString(1, phoneNumber);
		}
 
		Long _id = entity.get_id();
		if (_id != null) {
			stmt.bindLong(2, _id);
		}
 
		String pcLinkId = entity.getPcLinkId();
		if (pcLinkId != null) {
			stmt.bindString(3, pcLinkId);
		}
 
		String contactName = entity.getContactName();
		if (contactName != null) {
			stmt.bindString(4, contactName);
		}
 
		Boolean isRecommend = entity.getIsRecommend();
		if (isRecommend != null) {
			// Booleans are stored as 1 or 0, and readEntity maps any non-zero value back to true.
			stmt.bindLong(5, isRecommend ? 1L : 0L);
		}
 
		Long monitorFlag0 = entity.getMonitorFlag0();
		if (monitorFlag0 != null) {
			stmt.bindLong(6, monitorFlag0);
		}
 
		Long monitorFlag1 = entity.getMonitorFlag1();
		if (monitorFlag1 != null) {
			stmt.bindLong(7, monitorFlag1);
		}
 
		Long monitorFlag2 = entity.getMonitorFlag2();
		if (monitorFlag2 != null) {
			stmt.bindLong(8, monitorFlag2);
		}
 
		Long monitorFlag3 = entity.getMonitorFlag3();
		if (monitorFlag3 != null) {
			stmt.bindLong(9, monitorFlag3);
		}
	}

	/** @inheritdoc */
	@Override
	public String readKey(Cursor cursor, int offset) {
		// The key is the phone number, taken from the first column of this entity's slice, which
		// starts at offset.
		return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
	}    
	
	/** @inheritdoc */
	@Override
	public OldPhoneInfo readEntity(Cursor cursor, int offset) {
		// offset lets the row be read when this entity's columns do not start at column 0. Each
		// column is null-checked, so SQL NULL becomes a null field rather than 0 or false.
		OldPhoneInfo entity = new OldPhoneInfo(
			cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // phoneNumber
			cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // _id
			cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // pcLinkId
			cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // contactName
			cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0, // isRecommend
			cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // monitorFlag0
			cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // monitorFlag1
			cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // monitorFlag2
			cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8) // monitorFlag3
		);
		return entity;
	}
	
	 /** @inheritdoc */
	@Override
	public void readEntity(Cursor cursor, OldPhoneInfo entity, int offset) {
		// Same mapping as the constructor form, but it fills an existing entity in place.
		entity.setPhoneNumber(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
		entity.set_id(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
		entity.setPcLinkId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
		entity.setContactName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
		entity.setIsRecommend(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
		entity.setMonitorFlag0(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
		entity.setMonitorFlag1(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
		entity.setMonitorFlag2(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
		entity.setMonitorFlag3(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
	 }
    
	/** @inheritdoc */
	@Override
	protected String updateKeyAfterInsert(OldPhoneInfo entity, long rowId) {
		// The key is the text phone number, so the SQLite rowId is not used and the entity's own
		// number is returned.
		return entity.getPhoneNumber();
	}
	
	/** @inheritdoc */
	@Override
	public String getKey(OldPhoneInfo entity) {
		// A null entity yields a null key rather than an exception.
		if(entity != null) {
			return entity.getPhoneNumber();
		} else {
			return null;
		}
	}

	/** @inheritdoc */
	@Override
	protected boolean isEntityUpdateable() {
		return true;
	}
	
	
	/**
	 * Runs SQLiteDatabase.update on this DAO's table inside a session transaction and returns the
	 * number of rows changed. It returns 0 if anything throws, because the exception is logged and
	 * swallowed.
	 */
	public int update(final ContentValues cValues, final String where, final String[] whereArgs) {
		int result = 0;
		try {
			result = getSession().callInTx(new Callable<Integer>() {
				@Override
				public Integer call() throws Exception {
					return getDatabase().update(getTablename(), cValues, where, whereArgs);
				}
			});
		} catch (Exception e) {
			MLog.e(TABLENAME, "updateException '" + TABLENAME + "' e.getMessage = " + e.getMessage());
		}
		// Called on success and failure alike, because raw updates bypass greenDAO and cached
		// entities may no longer match their rows.
		refresh();
		return result;
	}
	
	/**
	 * Executes the given SQL in a transaction. The result is 0 on both success and failure, since
	 * execSQL gives no row count.
	 */
	public int update(final String sql) {
		int result = 0;
		try {
			result = getSession().callInTx(
					new Callable<Integer>() {
						@Override
						public Integer call() throws Exception {
							getDatabase().execSQL(sql);
							return 0;
						}
			});
		} catch (Exception e) {
			MLog.e(TABLENAME, "updateException '" + TABLENAME + "' sql = '"+sql+"'  ; e.getMessage = " + e.getMessage());
		}
		refresh();
		return result;
	}
	
	/**
	 * Clears both identity caches that AbstractDao keeps, so the next load builds entities from
	 * the database instead of returning cached objects. A cache that is null is skipped.
	 */
	public void refresh() {
		if(identityScope != null) {
			identityScope.clear();
		}
		if(identityScopeLong != null) {
			identityScopeLong.clear();
		}
	} 

}
