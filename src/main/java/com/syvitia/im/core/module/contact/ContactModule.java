/*
 * Fetches contact user data from the server, stores it in the UserInfoDao table and serves it from
 * two in-memory maps, one keyed by phone number and one by user id. Each fetch that returns data
 * writes the rows with insertOrReplaceInTx and sets isReLoad. The getters rebuild both maps from
 * the database when the map is empty or that flag is set. Friend permission values follow the same
 * path into the stored UserInfo through updateFriendPermissionInfo, where a negative value leaves
 * that field unchanged.
 */
package com.syvitia.im.core.module.contact;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.syvitia.im.core.api.ApiManager;
import com.syvitia.im.core.api.callback.DefaultResponseCallback;
import com.syvitia.im.core.listener.ApiCallback;
import com.syvitia.im.core.model.FriendSetInfo;
import com.syvitia.im.core.module.BaseBuss;
import com.lin.im.core.dao.UserInfoDao;
import com.lin.im.core.dao.model.UserInfo;

import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.Response;

public class ContactModule extends BaseBuss {


    /**
     * Keyed by getTel(); filled only by loadUserInfosFromDB, so it matches the table as of the
     * last reload.
     */
    public ArrayMap<String, UserInfo> mUserInfos = new ArrayMap<>();
    /**
     * Same rows keyed by getUserid(); getUserInfosforId hands out this map itself, not a copy.
     */
    public ArrayMap<String, UserInfo> mUserInfosforId = new ArrayMap<>();
    /**
     * Set after any fetch that returns data; while it is true, every getter call reloads both maps
     * from the database.
     */
    private boolean isReLoad = false;

    /**
     *  同步通讯录联系人
     * @param phones
     */
    public void getUserInfosByNumber(String phones, final ApiCallback<LinkedList<UserInfo>> reqCallback) {
        FormBody.Builder builder = getCommonBuilder();
        builder.add("tels",phones);

        String url = "http://shop.example/api/app.php?do=userInfoByTels";
        //GET请求
        ApiManager.getInstance().callGetApi(url, builder.build(), new DefaultResponseCallback<LinkedList<UserInfo>>(reqCallback) {

            @Override
            public void onResponse(int iRet, String strMsg, int funId, LinkedList<UserInfo> respData) {

                super.onResponse(iRet, strMsg, funId, respData);
            }

            @Override
            protected LinkedList<UserInfo> transfer(int iRet, String strMsg, int funId, LinkedList<UserInfo> respData) {
                // Only a non-null list touches the database; a null response leaves the table and
                // isReLoad as they were.
                if(respData!=null){
                    isReLoad = true;
                    insertUserInfos(respData);
                }
                return super.transfer(iRet, strMsg, funId, respData);
            }
        });

    }

    public void getUserInfosByUserId(String ids, final ApiCallback<LinkedList<UserInfo>> reqCallback,
                                     final boolean isLoadFriend) {
        FormBody.Builder builder = getCommonBuilder();
        builder.add("ids", ids);

        String url = "http://shop.example/api/app.php?do=userInfoByIds";
        ApiManager.getInstance().callGetApi(url, builder.build(), new DefaultResponseCallback<LinkedList<UserInfo>>(reqCallback) {

            @Override
            public void onResponse(int iRet, String strMsg, int funId, LinkedList<UserInfo> respData) {

                super.onResponse(iRet, strMsg, funId, respData);
            }

            @Override
            protected LinkedList<UserInfo> transfer(int iRet, String strMsg, int funId, LinkedList<UserInfo> respData) {
                if (respData != null) {
                    isReLoad = true;
                    // For a friend load, each row is marked as a friend before it is stored, so
                    // the replace writes that flag too.
                    if (isLoadFriend) {
                        for (UserInfo userInfo : respData) {
                            userInfo.setIsFriend(true);
                        }
                    }
                    insertUserInfos(respData);
                }
                return super.transfer(iRet, strMsg, funId, respData);
            }
        });

    }


    /**
     * Writes all rows in one transaction; a row whose key already exists is replaced rather than
     * duplicated.
     */
    private void insertUserInfos(LinkedList<UserInfo> userInfos){
        UserInfoDao userInfoDao = mImCore.getDbModule().getDaoSession().getUserInfoDao();
        userInfoDao.insertOrReplaceInTx(userInfos);
    }

    public List<UserInfo> getUserInfos(){
        // Also reloads whenever the map is empty, so an empty table is queried again on every
        // call.
        if(mUserInfos == null || mUserInfos.size()== 0 || isReLoad){
            loadUserInfosFromDB();
        }
        // Returns a new list, so callers can change it without touching the cached map.
        return new ArrayList<>(mUserInfos.values());
    }
    /**
     * key is a phone number, since mUserInfos is keyed by getTel(); returns null when no row has
     * that number.
     */
    public UserInfo getUserInfo(String key){
        if(mUserInfos == null || mUserInfos.size()== 0 || isReLoad){
            loadUserInfosFromDB();
        }
        return mUserInfos.get(key);
    }

    public ArrayMap<String, UserInfo> getUserInfosforId() {
        if (mUserInfosforId == null || mUserInfosforId.size() == 0 || isReLoad) {
            loadUserInfosFromDB();
        }
        return mUserInfosforId;
    }

    private void loadUserInfosFromDB(){
        UserInfoDao userInfoDao = mImCore.getDbModule().getDaoSession().getUserInfoDao();
        List<UserInfo> userInfos = userInfoDao.loadAll();
        // Both maps are cleared before refilling, so rows deleted from the table drop out; if two
        // rows share a phone number or user id, the later one in load order wins.
        mUserInfos.clear();
        mUserInfosforId.clear();
        for(UserInfo user:userInfos){
            mUserInfos.put(user.getTel(),user);
            mUserInfosforId.put(user.getUserid(),user);
        }
    }
    /**
     * Reads the per-friend settings for identify and, on a return code of 200, copies all three
     * values into the stored UserInfo.
     */
    public void getFriendSetInfo(final String identify, final ApiCallback<FriendSetInfo> callback){

        FormBody.Builder builder = getCommonBuilder();
        builder.add("toUserId",identify);

        String url = "http://shop.example/api/app.php?do=myCustomerSet";
        ApiManager.getInstance().callGetApi(url, builder.build(), new DefaultResponseCallback<FriendSetInfo>(callback) {

            @Override
            public void onResponse(int iRet, String strMsg, int funId, FriendSetInfo respData) {
                super.onResponse(iRet,strMsg,funId,respData);
                if(iRet==200){
                        updateFriendPermissionInfo(identify,respData.unseemy,respData.unseehe,respData.black);
                }
            }
        });


    }

    /**
     * 更新好友相关权限信息，参数小于0时不更新该项
     * @param identify
     * @param unseemy
     * @param unseehe
     * @param black
     */
    public void updateFriendPermissionInfo(String identify,int unseemy,int unseehe,int black){
        // Looks the row up in the database rather than in the cached maps; an unknown or empty id
        // means nothing is written.
        UserInfo userInfo = getUserInfoByUserId(identify);
        if(userInfo != null){
            // Negative means keep: for example, (id, -1, 1, -1) sets only unseehe to 1 and leaves
            // unseemy and black as stored.
            if(black >= 0){
                userInfo.setBlack(black);
            }
            if(unseehe >= 0){
                userInfo.setUnseehe(unseehe);
            }
            if(unseemy >= 0){
                userInfo.setUnseemy(unseemy);
            }
            mImCore.getDbModule().getDaoSession().getUserInfoDao().update(userInfo);
        }
    }

    /**
     * 通过用户id查找用户数据
     * @param userid
     * @return
     */
    public UserInfo getUserInfoByUserId(String userid){
        UserInfo userInfo = null;
        // A null or empty id skips the query and returns null; with several matches the first row
        // is used.
        if(!TextUtils.isEmpty(userid)){
            UserInfoDao userInfoDao = mImCore.getDbModule().getDaoSession().getUserInfoDao();
            QueryBuilder<UserInfo> qb=userInfoDao.queryBuilder();
            Query<UserInfo> query =  qb.where(UserInfoDao.Properties.Userid.eq(userid)).build();
            List<UserInfo> userInfos = query.list();
            if(userInfos != null && userInfos.size()>0){
                userInfo = userInfos.get(0);
            }
        }
        return userInfo;
    }

    public void setSnsPermission(final String identify,final int unseemy, final int unseehe
            , final int black, final ApiCallback<Response> callback){

        FormBody.Builder builder = getCommonBuilder();
        // Each setting is sent only when it is zero or more, so negative settings are left out of
        // the request.
        if(unseemy>=0){
            builder.add("unseemy",String.valueOf(unseemy));
        }
        if(unseehe>=0){
            builder.add("unseehe",String.valueOf(unseehe));
        }
        if(black>=0){
            builder.add("black",String.valueOf(black));
        }
        builder.add("toUserId",identify);

        String url = "http://shop.example/api/app.php?do=saveSetToCustomer";
        ApiManager.getInstance().callGetApi(url, builder.build(), new DefaultResponseCallback<Response>(callback) {

            @Override
            public void onResponse(int iRet, String strMsg, int funId, Response respData) {
                super.onResponse(iRet,strMsg,funId,respData);
                if(respData.isSuccessful()){
                    // The same arguments go to the local update, which skips the negative ones
                    // just as the request did.
                    updateFriendPermissionInfo(identify,unseemy,unseehe,black);
                }
            }
        });

    }
    public void delFriend(final String identify ,final ApiCallback<Response> callback){

        FormBody.Builder builder = getCommonBuilder();
        // The single identify is sent under the ids key; this call changes no local data.
        builder.add("ids",identify);

        String url = "http://shop.example/api/app.php?do=delFriend";
        //GET请求
        ApiManager.getInstance().callGetApi(url, builder.build(), new DefaultResponseCallback<Response>(callback) {

            @Override
            public void onResponse(int iRet, String strMsg, int funId, Response respData) {
                super.onResponse(iRet,strMsg,funId,respData);
            }
        });

    }

}
