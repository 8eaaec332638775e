/*
 * Holds one device record as a Serializable bean. It has a String field for each device attribute
 * and two boolean flags. Every String getter turns a null field into "", so callers never get null
 * from them, though the fields themselves may still be null. The booleans start false until a
 * setter changes them. toString reads the raw fields instead of the getters and covers only the
 * first eight.
 */
package com.mivoria.z1.database.entity;

import java.io.Serializable;

/**
 * Implementing Serializable lets instances go through Java object serialization. Every field is a
 * String or a boolean, so any field added later must also be serializable, or writing the object
 * will throw NotSerializableException.
 */
public class DeviceDetailEntity implements Serializable {
    private String updateDate;
    private String ziId;
    private String id;
    /**
     * The field keeps its "is" prefix, but the accessors are isNewRecord() and setNewRecord().
     * JavaBeans introspection therefore sees a property named "newRecord", not "isNewRecord".
     */
    private boolean isNewRecord;
    private String deviceId;
    private String deviceName;
    private String createDate;
    private String deviceType;
    /**
     * 厂商品牌
     */
    private String deviceBrand;
    /**
     * 云启，小翼管家
     */
    private String assistBrand;
    /**
     * 是否打开云启或小翼管家
     */
    private String assistFlag;
    /**
     * 修改值:用于指明那个设备
     */
    private String rid;
    /**
     * 场景名称
     */
    private String addressName;
    /**
     * 场景id
     */
    private String addressId;
    /**
     * 是否可以添加小翼管家
     */
    private String cancelFlag;
    /**
     * 灯类型
     */
    private String lightType;
    /**
     * 插座类型
     */
    private String plugType;
    /**
     * 是否选中
     */
    private boolean isCheck;
    /**
     * 帘类型
     */
    private String blindType;
    /**
     * 绑定设备状态
     */
    private String relatedStatus;

    /**
     * Returns "" when the field was never set or was set to null, so an unset date and an empty
     * one look the same to callers. Every String getter in this class follows the same
     * null-to-empty rule.
     */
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

    public String getId() {
        return id == null ? "" : id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returns false until setNewRecord(true) is called, because a boolean field defaults to false.
     */
    public boolean isNewRecord() {
        return isNewRecord;
    }

    public void setNewRecord(boolean newRecord) {
        isNewRecord = newRecord;
    }

    public String getDeviceId() {
        return deviceId == null ? "" : deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceName() {
        return deviceName == null ? "" : deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getCreateDate() {
        return createDate == null ? "" : createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getDeviceType() {
        return deviceType == null ? "" : deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceBrand() {
        return deviceBrand == null ? "" : deviceBrand;
    }

    public void setDeviceBrand(String deviceBrand) {
        this.deviceBrand = deviceBrand;
    }

    public String getAssistBrand() {
        return assistBrand == null ? "" : assistBrand;
    }

    public void setAssistBrand(String assistBrand) {
        this.assistBrand = assistBrand;
    }

    public String getAssistFlag() {
        return assistFlag == null ? "" : assistFlag;
    }

    public void setAssistFlag(String assistFlag) {
        this.assistFlag = assistFlag;
    }

    public String getRid() {
        return rid == null ? "" : rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getAddressName() {
        return addressName == null ? "" : addressName;
    }

    public void setAddressName(String addressName) {
        this.addressName = addressName;
    }

    public String getAddressId() {
        return addressId == null ? "" : addressId;
    }

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }

    public String getCancelFlag() {
        return cancelFlag == null ? "" : cancelFlag;
    }

    public void setCancelFlag(String cancelFlag) {
        this.cancelFlag = cancelFlag;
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

    /**
     * The selection flag starts false and is not part of toString, so it does not show in logged
     * output.
     */
    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public String getBlindType() {
        return blindType == null ? "" : blindType;
    }

    public void setBlindType(String blindType) {
        this.blindType = blindType;
    }

    public String getRelatedStatus() {
        return relatedStatus == null ? "" : relatedStatus;
    }

    public void setRelatedStatus(String relatedStatus) {
        this.relatedStatus = relatedStatus;
    }

    /**
     * Concatenates the raw fields, not the getters, so a null field prints as the text null rather
     * than "". For example, an object with only deviceId "7" set prints id='null' and
     * deviceId='7'. Fields after deviceType, such as deviceBrand, rid or isCheck, are left out.
     */
    @Override
    public String toString() {
        return "DeviceDetailEntity{" +
                "updateDate='" + updateDate + '\'' +
                ", ziId='" + ziId + '\'' +
                ", id='" + id + '\'' +
                ", isNewRecord=" + isNewRecord +
                ", deviceId='" + deviceId + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", createDate='" + createDate + '\'' +
                ", deviceType='" + deviceType + '\'' +
                '}';
    }
}
