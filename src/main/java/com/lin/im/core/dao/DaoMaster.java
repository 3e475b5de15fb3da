/*
 * Sets up the greenDAO schema for the local database at version 11, whose only table is USER_INFO.
 * DevOpenHelper creates that table on a fresh install and hands every version jump to
 * DbUpdateHelper. The DaoMaster constructor registers UserInfoDao so that its config lands in
 * daoConfigMap, and each newSession passes that map to a DaoSession. A session opened without a
 * type gets session-wide identity scope, so loading the same user id twice in one session returns
 * the same object.
 */
package com.lin.im.core.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import com.lin.im.core.dao.helper.DbUpdateHelper;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 11): knows all DAOs of the system database.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing databases, so the step
     * from the previous version has to be handled in DbUpdateHelper.onUpgradeUser.
     */
    public static final int SCHEMA_VERSION = 11;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        UserInfoDao.createTable(db, ifNotExists);
    }

    /**
     * Opens the database with the given schema version; tables are created on first open and
     * upgraded step by step through DbUpdateHelper.
     */
    public static class DevOpenHelper extends SQLiteOpenHelper {

        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            this(context, name, factory, SCHEMA_VERSION);
        }

        public DevOpenHelper(Context context, String name, CursorFactory factory, int version) {
            super(context, name, factory, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Passing false means a plain CREATE TABLE, which is enough because SQLiteOpenHelper
            // calls onCreate only for a database that has no version yet.
            createAllTables(db, false);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            DbUpdateHelper.onUpgradeUser(db, oldVersion, newVersion);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        // Registration fills daoConfigMap, and DaoSession reads UserInfoDao's config from that
        // map, so every session depends on this call.
        registerDaoClass(UserInfoDao.class);
    }

    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

}
