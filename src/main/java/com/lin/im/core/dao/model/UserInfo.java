/*
 * Holds one IM user's profile in mutable fields, set by the full constructor or by setters. The
 * numeric and boolean getters (id, sex, friend, unseemy, unseehe, black, monitor flags) turn null
 * into 0 or false. Two pairs of similarly named getters differ: getUsername and getNickname return
 * the raw field, while getUserName and getNickName fall back through other text fields and end at
 * tel.
 */
package com.lin.im.core.dao.model;

import android.text.TextUtils;

public class UserInfo {
    private String userid;
    /**
     * Nullable; get_id reads an unset id as 0.
     */
    private Long _id;
    private String pcLinkId;
    private String username;
    private String nickname;
    private String name;
    private String tel;
    private Integer sex;
    private String headimg;
    private Boolean isFriend;
    private Integer unseemy;
    private Integer unseehe;
    private Integer black;
    //Available monitor flag
    private Long monitorFlag0;
    private Long monitorFlag1;
    private Long monitorFlag2;
    private Long monitorFlag3;

    public UserInfo() {
    }

    /**
     * Sets only userid; the other fields stay null, so the defaulting getters return 0 or false
     * and the fallback getters may return null.
     */
    public UserInfo(String userid){
        this.userid = userid;
    }

    public UserInfo(String userid, Long _id, String pcLinkId, String username,
                    String nickname, String name, String tel, Integer sex, String headimg,
                    Boolean isFriend, Integer unseemy, Integer unseehe, Integer black,
                    Long monitorFlag0, Long monitorFlag1, Long monitorFlag2, Long monitorFlag3) {
        this.userid = userid;
        this._id = _id;
        this.pcLinkId = pcLinkId;
        this.username = username;
        this.nickname = nickname;
        this.name = name;
        this.tel = tel;
        this.sex = sex;
        this.headimg = headimg;
        this.isFriend = isFriend;
        this.unseemy = unseemy;
        this.unseehe = unseehe;
        this.black = black;
        this.monitorFlag0 = monitorFlag0;
        this.monitorFlag1 = monitorFlag1;
        this.monitorFlag2 = monitorFlag2;
        this.monitorFlag3 = monitorFlag3;
    }

    public String getUserid() {
        return this.userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }


    public Long get_id() {
        // Returns 0L when unset, which looks the same as a stored 0.
        return _id==null ? 0l : _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public String getPcLinkId() {
        return this.pcLinkId;
    }

    public void setPcLinkId(String pcLinkId) {
        this.pcLinkId = pcLinkId;
    }


    public String getUsername() {
        // Returns the raw field, unlike getUserName, which falls back to tel.
        return this.username;
    }

    public void setUsername(String username) {
        this.username = username;
    }


    public String getNickname() {
        return this.nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }


    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }


    public String getTel() {
        return this.tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public Integer getSex() {
        // A null sex reads as 0, the same as a stored 0.
        return sex==null ? 0 : this.sex;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
    }

    public String getHeadimg() {
        return this.headimg;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }

    public Boolean getIsFriend() {
        // Null becomes false; the boolean-typed ternary unboxes the field only when it is
        // non-null.
        return isFriend==null ? false : this.isFriend;
    }

    public void setIsFriend(Boolean isFriend) {
        this.isFriend = isFriend;
    }

    public Integer getUnseemy() {
        return this.unseemy==null ? 0 : this.unseemy;
    }

    public void setUnseemy(Integer unseemy) {
        this.unseemy = unseemy;
    }

    public Integer getUnseehe() {
        return this.unseehe==null ? 0 : this.unseehe;
    }

    public void setUnseehe(Integer unseehe) {
        this.unseehe = unseehe;
    }

    public Integer getBlack() {
        return this.black==null ? 0 : this.black;
    }

    public void setBlack(Integer black) {
        this.black = black;
    }

    public Long getMonitorFlag0() {
        // The int literal promotes the expression to long, so a null flag returns a boxed 0L.
        return this.monitorFlag0==null ? 0 : this.monitorFlag0;
    }

    public void setMonitorFlag0(Long monitorFlag0) {
        this.monitorFlag0 = monitorFlag0;
    }

    public Long getMonitorFlag1() {
        return this.monitorFlag1==null ? 0 : this.monitorFlag1;
    }

    public void setMonitorFlag1(Long monitorFlag1) {
        this.monitorFlag1 = monitorFlag1;
    }

    public Long getMonitorFlag2() {
        return this.monitorFlag2==null ? 0 : this.monitorFlag2;
    }

    public void setMonitorFlag2(Long monitorFlag2) {
        this.monitorFlag2 = monitorFlag2;
    }

    public Long getMonitorFlag3() {
        return this.monitorFlag3==null ? 0 : this.monitorFlag3;
    }

    public void setMonitorFlag3(Long monitorFlag3) {
        this.monitorFlag3 = monitorFlag3;
    }

    public String getUserName() {
        // TextUtils.isEmpty treats null and "" alike, so either one makes this return tel, even
        // when tel is itself null.
        return TextUtils.isEmpty(username) ? tel : username;
    }

    public String getNickName() {
        // Tries nickname, then name, then tel, and moves on only when a value is null or empty.
        // Example: nickname "", name null and tel "138" give "138"; if tel is also empty, it is
        // returned as stored, possibly null.
        String userName = nickname;
        if (TextUtils.isEmpty(userName)) {
            userName = name;
            if (TextUtils.isEmpty(userName)) {
                userName = tel;
            }
        }
        return userName;
    }
}
