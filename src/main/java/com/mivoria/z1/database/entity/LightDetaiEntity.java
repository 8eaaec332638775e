/*
 * Holds one light or switch record as a plain bean. Most fields are Strings whose getters return
 * "" instead of null. Only voiceControlTag is an int, defaulting to 0. Four booleans, one of them
 * isNewRecord, default to false. The class does not implement Serializable, so Java object
 * serialization of an instance throws NotSerializableException, unlike DeviceDetailEntity.
 */
package com.mivoria.z1.database.entity;

/**
 * Setters store values as given; only the String getters apply the null-to-empty rule, so null can
 * still sit in the fields.
 */
public class LightDetaiEntity {
    private String updateDate;
    private String ziId;
    private String pid;
    private String addressName;
    private String id;
    private boolean isNewRecord;
    private String createDate;
    /**
     * onInfrared and offInfrared are separate Strings with no link between them in this class;
     * setting one leaves the other unchanged.
     */
    private String onInfrared;
    private String offInfrared;
    private String offFlag;
    private String onFlag;
    private String voiceFlag;
    private String studyFlag;
    private String closeCode;
    /**
     * openCode, closeCode and stopCode are independent Strings. Each getter yields "" when its
     * code was never set, so callers should check for empty before sending one.
     */
    private String openCode;
    private String panelId;
    private String addressId;
    private String deviceInfrared;
    private String deviceType;
    private String openFlag;
    private String producer;
    private String rawCode;
    private String lightType;
    private String plugType;
    private String stopCode;
    /**
     * Stored as a String like the other flags here, so its values are whatever text the setter
     * receives. The getter returns "" when unset.
     */
    private String reverseFlag;
    /**
     * 语音是否上报过
     */
    private int voiceControlTag;

    /**
     * 是否显示闪烁灯或者点动灯
     */
    private boolean isBlingBling;

    /**
     * 开灯，关灯点动指示灯
     */
    private boolean isOpenBlingBling;
    /**
     * Kept apart from isOpenBlingBling, so both can be true at once, and isBlingBling is not
     * derived from either of them.
     */
    private boolean isCloseBlingBling;

    public String getUpdateDate() {
        return updateDate == null ? "" : updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public String getZiId() {
        return ziId == null ? "" : ziId;
    }

    public void setZiId(String ziId) {
        this.ziId = ziId;
    }

    public String getPid() {
        return pid == null ? "" : pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getAddressName() {
        return addressName == null ? "" : addressName;
    }

    public void setAddressName(String addressName) {
        this.addressName = addressName;
    }

    public String getId() {
        return id == null ? "" : id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isNewRecord() {
        return isNewRecord;
    }

    public void setNewRecord(boolean newRecord) {
        isNewRecord = newRecord;
    }

    public String getCreateDate() {
        return createDate == null ? "" : createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getOnInfrared() {
        return onInfrared == null ? "" : onInfrared;
    }

    public void setOnInfrared(String onInfrared) {
        this.onInfrared = onInfrared;
    }

    public String getOffInfrared() {
        return offInfrared == null ? "" : offInfrared;
    }

    public void setOffInfrared(String offInfrared) {
        this.offInfrared = offInfrared;
    }

    public String getOffFlag() {
        return offFlag == null ? "" : offFlag;
    }

    public void setOffFlag(String offFlag) {
        this.offFlag = offFlag;
    }

    public String getOnFlag() {
        return onFlag == null ? "" : onFlag;
    }

    public void setOnFlag(String onFlag) {
        this.onFlag = onFlag;
    }

    public String getVoiceFlag() {
        return voiceFlag == null ? "" : voiceFlag;
    }

    public void setVoiceFlag(String voiceFlag) {
        this.voiceFlag = voiceFlag;
    }

    public String getStudyFlag() {
        return studyFlag == null ? "" : studyFlag;
    }

    public void setStudyFlag(String studyFlag) {
        this.studyFlag = studyFlag;
    }

    public String getCloseCode() {
        return closeCode == null ? "" : closeCode;
    }

    public void setCloseCode(String closeCode) {
        this.closeCode = closeCode;
    }

    public String getOpenCode() {
        return openCode == null ? "" : openCode;
    }

    public void setOpenCode(String openCode) {
        this.openCode = openCode;
    }

    public String getPanelId() {
        return panelId == null ? "" : panelId;
    }

    public void setPanelId(String panelId) {
        this.panelId = panelId;
    }

    public String getAddressId() {
        return addressId == null ? "" : addressId;
    }

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }

    public String getDeviceInfrared() {
        return deviceInfrared == null ? "" : deviceInfrared;
    }

    public void setDeviceInfrared(String deviceInfrared) {
        this.deviceInfrared = deviceInfrared;
    }

    public String getDeviceType() {
        return deviceType == null ? "" : deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getOpenFlag() {
        return openFlag == null ? "" : openFlag;
    }

    public void setOpenFlag(String openFlag) {
        this.openFlag = openFlag;
    }

    public String getProducer() {
        return producer == null ? "" : producer;
    }

    public void setProducer(String producer) {
        this.producer = producer;
    }

    public String getRawCode() {
        return rawCode == null ? "" : rawCode;
    }

    public void setRawCode(String rawCode) {
        this.rawCode = rawCode;
    }

    public String getLightType() {
        return lightType == null ? "" : lightType;
    }

    public void setLightType(String lightType) {
        this.lightType = lightType;
    }

    public String getPlugType() {
        return plugType == null ? "" : plugType;
    }

    public void setPlugType(String plugType) {
        this.plugType = plugType;
    }

    public String getStopCode() {
        return stopCode == null ? "" : stopCode;
    }

    public void setStopCode(String stopCode) {
        this.stopCode = stopCode;
    }

    public String getReverseFlag() {
        return reverseFlag == null ? "" : reverseFlag;
    }

    public void setReverseFlag(String reverseFlag) {
        this.reverseFlag = reverseFlag;
    }

    /**
     * Returns the int as stored; 0 means either never set or set to 0 explicitly.
     */
    public int getVoiceControlTag() {
        return voiceControlTag;
    }

    public void setVoiceControlTag(int voiceControlTag) {
        this.voiceControlTag = voiceControlTag;
    }

    /**
     * The field isBlingBling has accessors isBlingBling/setBlingBling, so bean tools see the
     * property "blingBling". The same pattern holds for isOpenBlingBling and isCloseBlingBling.
     */
    public boolean isBlingBling() {
        return isBlingBling;
    }

    public void setBlingBling(boolean blingBling) {
        isBlingBling = blingBling;
    }

    public boolean isOpenBlingBling() {
        return isOpenBlingBling;
    }

    public void setOpenBlingBling(boolean openBlingBling) {
        isOpenBlingBling = openBlingBling;
    }

    public boolean isCloseBlingBling() {
        return isCloseBlingBling;
    }

    public void setCloseBlingBling(boolean closeBlingBling) {
        isCloseBlingBling = closeBlingBling;
    }
}
