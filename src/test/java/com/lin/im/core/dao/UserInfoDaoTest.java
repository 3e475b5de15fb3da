/*
 * Checks that the user table has one row per user id when no local id is set. It stores two users,
 * then stores the first again with a new nickname, and reads back through a new session.
 */
package com.lin.im.core.dao;

import static org.junit.Assert.assertEquals;

import com.lin.im.core.dao.model.UserInfo;
import com.store.screen.ServerRule;
import com.syvitia.im.core.IMCore;
import com.syvitia.im.core.module.system.DbModule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class UserInfoDaoTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void usersWithoutLocalIdAreKeyedByUserId() {
        DbModule db = IMCore.getInstance().getDbModule();
        UserInfoDao dao = db.getDaoSession().getUserInfoDao();
        // Same user id as the first insert, so it must replace that row, not add one.
        UserInfo renamed = new UserInfo("20001");
        renamed.setNickname("again");
        dao.insertOrReplaceInTx(Arrays.asList(new UserInfo("20001"), new UserInfo("20002")));
        dao.insertOrReplaceInTx(Collections.singletonList(renamed));

        // A new session has an empty identity scope, so these reads come from the database and not
        // from the first session's cached objects.
        UserInfoDao fresh = db.daoMaster.newSession().getUserInfoDao();
        assertEquals(2, fresh.loadAll().size());
        // Two rows remain, and the replaced row carries the newer nickname.
        assertEquals("again", fresh.queryBuilder().where(UserInfoDao.Properties.Userid.eq("20001")).unique().getNickname());
    }
}
