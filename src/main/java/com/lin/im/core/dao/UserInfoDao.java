/*
 * Maps UserInfo rows to and from the USER_INFO table for greenDAO. createTable fixes the column
 * order and Properties gives each column its ordinal. bindValues writes an entity into a statement
 * at ordinal plus one, and readEntity reads it back from a cursor at offset plus ordinal, so all
 * four must change together. The user id string is both the primary key and the identity-scope
 * key. _id is an ordinary nullable column.
 */
package com.lin.im.core.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.lin.im.core.dao.model.UserInfo;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "USER_INFO". The key is USERID: users parsed from the server carry no local _id,
 * so each user is stored and replaced by its user id.
 */
public class UserInfoDao extends AbstractDao<UserInfo, String> {

	/**
	 * Quoted in both createTable and dropTable, so the name is used exactly as written.
	 */
	public static final String TABLENAME = "USER_INFO";

	/**
	 * Properties of entity UserInfo.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	 */
	public static class Properties {
		/**
		 * Ordinal 0 with the primary-key flag set: cursor column offset + 0 holds the key that
		 * readKey returns.
		 */
		public final static Property Userid = new Property(0, String.class, "userid", true, "USERID");
		/**
		 * _id is not the key here; it is stored as an ordinary INTEGER column at ordinal 1.
		 */
		public final static Property _id = new Property(1, Long.class, "_id", false, "_ID");
		public final static Property PcLinkId = new Property(2, String.class, "pcLinkId", false, "PC_LINK_ID");
		public final static Property Username = new Property(3, String.class, "username", false, "USERNAME");
		public final static Property Nickname = new Property(4, String.class, "nickname", false, "NICKNAME");
		public final static Property Name = new Property(5, String.class, "name", false, "NAME");
		public final static Property Tel = new Property(6, String.class, "tel", false, "TEL");
		public final static Property Sex = new Property(7, Integer.class, "sex", false, "SEX");
		public final static Property Headimg = new Property(8, String.class, "headimg", false, "HEADIMG");
		/**
		 * A Boolean kept in an INTEGER column, written by bindValues as 1 or 0.
		 */
		public final static Property IsFriend = new Property(9, Boolean.class, "isFriend", false, "IS_FRIEND");
		public final static Property Unseemy = new Property(10, Integer.class, "unseemy", false, "UNSEEMY");
		public final static Property Unseehe = new Property(11, Integer.class, "unseehe", false, "UNSEEHE");
		public final static Property Black = new Property(12, Integer.class, "black", false, "BLACK");
		/**
		 * The four monitor flags are 64-bit values, bound with bindLong and read with getLong.
		 */
		public final static Property MonitorFlag0 = new Property(13, Long.class, "monitorFlag0", false, "MONITOR_FLAG0");
		public final static Property MonitorFlag1 = new Property(14, Long.class, "monitorFlag1", false, "MONITOR_FLAG1");
		public final static Property MonitorFlag2 = new Property(15, Long.class, "monitorFlag2", false, "MONITOR_FLAG2");
		public final static Property MonitorFlag3 = new Property(16, Long.class, "monitorFlag3", false, "MONITOR_FLAG3");
	};

	public UserInfoDao(DaoConfig config) {
		super(config);
	}

	public UserInfoDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		// Column order must match the Property ordinals, the bind indexes (ordinal + 1) and the
		// cursor offsets in readEntity.
		db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"" + TABLENAME + "\" (" +
				"\"USERID\" TEXT PRIMARY KEY NOT NULL ," + // 0: userid
				"\"_ID\" INTEGER," + // 1: _id
				"\"PC_LINK_ID\" TEXT," + // 2: pcLinkId
				"\"USERNAME\" TEXT," + // 3: username
				"\"NICKNAME\" TEXT," + // 4: nickname
				"\"NAME\" TEXT," + // 5: name
				"\"TEL\" TEXT," + // 6: tel
				"\"SEX\" INTEGER," + // 7: sex
				"\"HEADIMG\" TEXT," + // 8: headimg
				"\"IS_FRIEND\" INTEGER," + // 9: isFriend
				"\"UNSEEMY\" INTEGER," + // 10: unseemy
				"\"UNSEEHE\" INTEGER," + // 11: unseehe
				"\"BLACK\" INTEGER," + // 12: black
				"\"MONITOR_FLAG0\" INTEGER," + // 13: monitorFlag0
				"\"MONITOR_FLAG1\" INTEGER," + // 14: monitorFlag1
				"\"MONITOR_FLAG2\" INTEGER," + // 15: monitorFlag2
				"\"MONITOR_FLAG3\" INTEGER);"); // 16: monitorFlag3
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		// ifExists adds IF EXISTS, so dropping an absent table does nothing instead of raising an
		// SQLiteException.
		db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + TABLENAME + "\"");
	}

	/** @inheritdoc */
	@Override
	protected void bindValues(SQLiteStatement stmt, UserInfo entity) {
		// greenDAO reuses its statements across entities, so clearing resets every slot to NULL
		// first; without it, a null string, which bindString skips, would keep the previous
		// entity's value.
		stmt.clearBindings();
		// The bind index is the Property ordinal plus one, since SQLite parameters count from 1:
		// userid (ordinal 0) goes to 1, and monitorFlag3 (ordinal 16) goes to 17.
		bindString(stmt, 1, entity.getUserid());
		stmt.bindLong(2, entity.get_id());
		bindString(stmt, 3, entity.getPcLinkId());
		bindString(stmt, 4, entity.getUsername());
		bindString(stmt, 5, entity.getNickname());
		bindString(stmt, 6, entity.getName());
		bindString(stmt, 7, entity.getTel());
		stmt.bindLong(8, entity.getSex());
		bindString(stmt, 9, entity.getHeadimg());
		// true is stored as 1 and false as 0.
		stmt.bindLong(10, entity.getIsFriend() ? 1L : 0L);
		stmt.bindLong(11, entity.getUnseemy());
		stmt.bindLong(12, entity.getUnseehe());
		stmt.bindLong(13, entity.getBlack());
		stmt.bindLong(14, entity.getMonitorFlag0());
		stmt.bindLong(15, entity.getMonitorFlag1());
		stmt.bindLong(16, entity.getMonitorFlag2());
		stmt.bindLong(17, entity.getMonitorFlag3());
	}

	/** Null strings bind nothing and stay NULL after clearBindings. */
	private static void bindString(SQLiteStatement stmt, int index, String value) {
		// The check is needed because SQLiteStatement.bindString throws IllegalArgumentException
		// on a null value.
		if (value != null) {
			stmt.bindString(index, value);
		}
	}

	/** @inheritdoc */
	@Override
	public String readKey(Cursor cursor, int offset) {
		// offset is where this entity's columns start in the cursor: 0 for a plain query, and
		// larger when other columns come first. The key is the first of them.
		return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
	}

	/** @inheritdoc */
	@Override
	public UserInfo readEntity(Cursor cursor, int offset) {
		// This form builds a new entity. The three-argument form fills an existing one, which
		// greenDAO uses when it refreshes a cached entity.
		UserInfo entity = new UserInfo();
		readEntity(cursor, entity, offset);
		return entity;
	}

	/** @inheritdoc */
	@Override
	public void readEntity(Cursor cursor, UserInfo entity, int offset) {
		// Each column is read at offset plus its ordinal, and an SQL NULL stays null in the boxed
		// field; with offset 3, SEX comes from cursor column 10.
		entity.setUserid(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
		entity.set_id(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
		entity.setPcLinkId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
		entity.setUsername(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
		entity.setNickname(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
		entity.setName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
		entity.setTel(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
		entity.setSex(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
		entity.setHeadimg(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
		// Any non-zero value reads as true, 0 as false and NULL as null.
		entity.setIsFriend(cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0);
		entity.setUnseemy(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
		entity.setUnseehe(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
		entity.setBlack(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
		entity.setMonitorFlag0(cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13));
		entity.setMonitorFlag1(cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14));
		entity.setMonitorFlag2(cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15));
		entity.setMonitorFlag3(cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16));
	}

	/** @inheritdoc */
	@Override
	protected String updateKeyAfterInsert(UserInfo entity, long rowId) {
		// The primary key is the user id, so the rowId from the insert is ignored.
		return entity.getUserid();
	}

	/** @inheritdoc */
	@Override
	public String getKey(UserInfo entity) {
		// A null entity yields a null key rather than throwing.
		return entity != null ? entity.getUserid() : null;
	}

	/** @inheritdoc */
	@Override
	protected boolean isEntityUpdateable() {
		return true;
	}

}
