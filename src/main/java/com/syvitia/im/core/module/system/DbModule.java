/*
 * Opens the shared system database once the module is created. onCreate calls initSysDb, which
 * builds a DevOpenHelper for the im_sys.db file under the app's databases directory and opens a
 * writable connection into dbSys. Only then are daoMaster and the session that getDaoSession
 * returns created.
 */
package com.syvitia.im.core.module.system;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.syvitia.common.DeviceUtil;
import com.syvitia.common.MLog;
import com.syvitia.im.core.IInterCore;
import com.syvitia.im.core.module.BaseBuss;
import com.lin.im.core.dao.DaoMaster;
import com.lin.im.core.dao.DaoSession;

import java.io.File;

public class DbModule extends BaseBuss {

    private static final String TAG = "DbModule";
    public static final String DB_SYS_NAME = "im_sys.db";
    //session唯一数据库对象dbMaster，dbSys
    public DaoMaster daoMaster;
    private DaoSession daoSession;
    public SQLiteDatabase dbSys;

    public int openSysDatabaseTryTimes = 10;

    /**
     * 获取账号在数据库目录下的存放目录
     */
    public static String getAccountRoot(Context context, int accountId) {
        // Example: account 42 yields the databases path followed by 42 and a separator.
        return getDbFilePath(context) + String.valueOf(accountId) + File.separator;
    }

    public static String getDbFilePath(Context context) {
        return Environment.getDataDirectory() + "/data/" + context.getPackageName() + "/databases/";
    }

    @Override
    public void onCreate(IInterCore imCore) {
        super.onCreate(imCore);

        initSysDb();
    }

    private void initSysDb() {
        String dbPath = getDbFilePath(mContext) + DB_SYS_NAME;

        DaoMaster.DevOpenHelper helperSys;
        // The helper constructor depends on DeviceUtil.hasHoneycomb; the first one passes the
        // schema version explicitly.
        if (DeviceUtil.hasHoneycomb()) {
            helperSys = new DaoMaster.DevOpenHelper(mContext, dbPath, null, DaoMaster.SCHEMA_VERSION);
        } else {
            helperSys = new DaoMaster.DevOpenHelper(mContext, dbPath, null);
        }
        openSysDatabase(helperSys);

        // Must follow openSysDatabase, since DaoMaster wraps whatever dbSys holds at this point.
        daoMaster = new DaoMaster(dbSys);
        daoSession = daoMaster.newSession();
    }


    private void openSysDatabase(DaoMaster.DevOpenHelper helperSys){
        try {
            dbSys = helperSys.getWritableDatabase();
        } catch (Throwable e) {
            // Retries recursively while decrementing the shared counter, so at most ten extra
            // attempts are made over the module's lifetime; each failure is logged after its
            // retries return.
            if(openSysDatabaseTryTimes-- > 0){
                openSysDatabase(helperSys);
            }
            MLog.e(TAG, "openSysDatabase DaoMasterSys Throwable : " + e.getMessage());
        }
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }
}
