/*
 * Carries one phone-contact record in mutable fields, filled by the full constructor or by setters
 * one at a time. The getters for the id, the recommend flag and the four monitor flags return a
 * default instead of null. The phone number, link id and contact name come back exactly as stored,
 * null included.
 */
package com.lin.im.core.dao.model;

public class OldPhoneInfo {
    private String phoneNumber;
    /**
     * Nullable; get_id reports an unset id as 0.
     */
    private Long _id;
    private String pcLinkId;
    private String contactName;

    private Boolean isRecommend;

    //Available monitor flag
    private Long monitorFlag0;
    private Long monitorFlag1;
    private Long monitorFlag2;
    private Long monitorFlag3;

    public OldPhoneInfo() {
    }

    /**
     * Sets only the phone number; every other field stays null until set, so those getters return
     * their defaults.
     */
    public OldPhoneInfo(String phoneNumber){
        this.phoneNumber = phoneNumber;
    }

    public OldPhoneInfo(String phoneNumber, Long _id, String pcLinkId,
                        String contactName, Boolean isRecommend,
                        Long monitorFlag0, Long monitorFlag1,
                        Long monitorFlag2, Long monitorFlag3) {
        this.phoneNumber = phoneNumber;
        this._id = _id;
        this.pcLinkId = pcLinkId;
        this.contactName = contactName;
        this.isRecommend = isRecommend;
        this.monitorFlag0 = monitorFlag0;
        this.monitorFlag1 = monitorFlag1;
        this.monitorFlag2 = monitorFlag2;
        this.monitorFlag3 = monitorFlag3;
    }

    public String getPhoneNumber() {
        return this.phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }


    public Long get_id() {
        // Returns 0L when unset, so callers cannot tell an unset id from a stored 0.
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


    public String getContactName() {
        return this.contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public Boolean getIsRecommend() {
        // The ternary's type is primitive boolean, so a null field becomes false and the field is
        // unboxed only when it is non-null.
        return isRecommend==null ? false : this.isRecommend;
    }

    public void setIsRecommend(Boolean isRecommend) {
        this.isRecommend = isRecommend;
    }

    public Long getMonitorFlag0() {
        // The int literal promotes the expression to long, so a null flag yields a boxed 0L and a
        // null field is never unboxed.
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
}
