/*
 * Models a response that carries a message, an int flag and a list of ObjEntity entries. Each
 * entry in turn holds a list of DeviceDetailEntity records, so a device list is read by walking
 * obj and then each entry's list. Both levels return "" for null Strings. The list getters return
 * a new empty ArrayList when the field is null. Because that empty list is not stored, items added
 * to it are lost unless the caller passes a list to the setter.
 */
package com.mivoria.z1.database.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DeviceEntity implements Serializable {
    private String msg;
    /**
     * An int with no null case; it reads 0 until setFlag is called.
     */
    private int flag;
    private List<ObjEntity> obj;

    public String getMsg() {
        return msg == null ? "" : msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    /**
     * When obj is null, each call builds a fresh ArrayList, so getObj().add(x) on a new instance
     * leaves obj null and the next call returns an empty list again. When obj is set, the stored
     * list itself is returned, and changes to it show in this object.
     */
    public List<ObjEntity> getObj() {
        return obj == null ? new ArrayList<>() : obj;
    }

    public void setObj(List<ObjEntity> obj) {
        this.obj = obj;
    }

    /**
     * Declared static, so it can be created and serialized without an enclosing DeviceEntity. It
     * is Serializable, and so is its element type DeviceDetailEntity, which keeps the whole tree
     * writable by Java serialization.
     */
    public static class ObjEntity implements Serializable {
        private String createDate;
        private String wifiName;
        private String powerFlag;
        private String updateDate;
        private String ziId;
        private String id;
        private String isOwner;
        /**
         * Same naming as in DeviceDetailEntity: the accessors isNewRecord/setNewRecord expose the
         * bean property "newRecord".
         */
        private boolean isNewRecord;
        private String userName;
        private String activeFlag;
        private String onlineFlag;
        private String ziName;
        /**
         * Holds the detail records for this entry. getList applies the same fresh-list-on-null
         * rule as DeviceEntity.getObj.
         */
        private List<DeviceDetailEntity> list;
        private String partnerName;
        private String partner;
        private String assistBrand;
        private String assistFlag;
        /**
         * plugNum, blindNum and lightNum are Strings, not numbers, so a caller must parse them
         * before doing arithmetic. Their getters return "" when the field is null, and
         * Integer.parseInt("") throws NumberFormatException.
         */
        private String plugNum;
        private String blindNum;
        private String lightNum;
        private String loadErrorType;
        private String loadStatus;
        private String addressId;
        private String deviceVersion;
        private String safeNum;
        private String isNewOtaFlag; /*是否有OTA升级*/
        private String deviceAddress;/*设备所在地址*/

        public String getZiName() {
            return ziName == null ? "" : ziName;
        }

        public void setZiName(String ziName) {
            this.ziName = ziName;
        }

        public String getUpdateDate() {
            return updateDate == null ? "" : updateDate;
        }

        public void setUpdateDate(String updateDate) {
            this.updateDate = updateDate;
        }

        public String getDeviceAddress() {
            return deviceAddress == null ? "" : deviceAddress;
        }

        public void setDeviceAddress(String deviceAddress) {
            this.deviceAddress = deviceAddress;
        }

        public String getZiId() {
            return ziId == null ? "" : ziId;
        }

        public void setZiId(String ziId) {
            this.ziId = ziId;
        }

        /**
         * isOwner is a String here, while MessageManageEntity.DataBean keeps its own isOwner as an
         * int, so the two cannot be compared directly.
         */
        public String getIsOwner() {
            return isOwner == null ? "" : isOwner;
        }

        public void setIsOwner(String isOwner) {
            this.isOwner = isOwner;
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

        public String getUserName() {
            return userName == null ? "" : userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        /**
         * Returns a new empty list, not stored, when list is null. Adding to that result has no
         * lasting effect; call setList to attach records.
         */
        public List<DeviceDetailEntity> getList() {
            return list == null ? new ArrayList<>() : list;
        }

        public void setList(List<DeviceDetailEntity> list) {
            this.list = list;
        }

        public String getCreateDate() {
            return createDate == null ? "" : createDate;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public String getActiveFlag() {
            return activeFlag == null ? "" : activeFlag;
        }

        public void setActiveFlag(String activeFlag) {
            this.activeFlag = activeFlag;
        }

        public String getOnlineFlag() {
            return onlineFlag == null ? "" : onlineFlag;
        }

        public void setOnlineFlag(String onlineFlag) {
            this.onlineFlag = onlineFlag;
        }

        public String getPartnerName() {
            return partnerName == null ? "" : partnerName;
        }

        public void setPartnerName(String partnerName) {
            this.partnerName = partnerName;
        }

        public String getPartner() {
            return partner == null ? "" : partner;
        }

        public void setPartner(String partner) {
            this.partner = partner;
        }

        public String getLightNum() {
            return lightNum == null ? "" : lightNum;
        }

        public void setLightNum(String lightNum) {
            this.lightNum = lightNum;
        }

        public String getBlindNum() {
            return blindNum == null ? "" : blindNum;
        }

        public void setBlindNum(String blindNum) {
            this.blindNum = blindNum;
        }

        public String getPlugNum() {
            return plugNum == null ? "" : plugNum;
        }

        public void setPlugNum(String plugNum) {
            this.plugNum = plugNum;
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

        public String getDeviceVersion() {
            return deviceVersion == null ? "" : deviceVersion;
        }

        public void setDeviceVersion(String deviceVersion) {
            this.deviceVersion = deviceVersion;
        }

        public String getLoadStatus() {
            return loadStatus == null ? "" : loadStatus;
        }

        public void setLoadStatus(String loadStatus) {
            this.loadStatus = loadStatus;
        }

        public String getLoadErrorType() {
            return loadErrorType == null ? "" : loadErrorType;
        }

        public void setLoadErrorType(String loadErrorType) {
            this.loadErrorType = loadErrorType;
        }

        public String getAddressId() {
            return addressId == null ? "" : addressId;
        }

        public void setAddressId(String addressId) {
            this.addressId = addressId;
        }

        /**
         * Like the other count-like fields, safeNum is a String, and it is "" when unset.
         */
        public String getSafeNum() {
            return safeNum == null ? "" : safeNum;
        }

        public void setSafeNum(String safeNum) {
            this.safeNum = safeNum;
        }

        public String getPowerFlag() {
            return powerFlag == null ? "" : powerFlag;
        }

        public void setPowerFlag(String powerFlag) {
            this.powerFlag = powerFlag;
        }

        public String getWifiName() {
            return wifiName == null ? "" : wifiName;
        }

        public void setWifiName(String wifiName) {
            this.wifiName = wifiName;
        }

        public String getIsNewOtaFlag() {
            return isNewOtaFlag == null ? "" : isNewOtaFlag;
        }

        public void setIsNewOtaFlag(String isNewOtaFlag) {
            this.isNewOtaFlag = isNewOtaFlag;
        }
    }
}
