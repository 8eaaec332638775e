/*
 * Models a response with an int code, an int flag, a message and a list of DataBean house records.
 * Unlike the other entities in this package, every getter returns the raw field, so msg, data and
 * the DataBean Strings can come back as null. The ints and the boolean default to 0 and false.
 */
package com.mivoria.z1.database.entity;

import java.util.List;

public class MessageManageEntity {

    private int code;
    private int flag;
    private String msg;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    /**
     * No null-to-empty conversion here: an unset msg comes back as null.
     */
    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Returns null when data was never set, so callers must check before iterating.
     */
    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Static nested bean; one instance per house entry in the data list.
     */
    public static class DataBean {
        private int defFlag;
        private String defaultFloor;
        /**
         * floorList is a single String, not a List, so any splitting into floors happens outside
         * this class.
         */
        private String floorList;
        private int houseCategory;
        private String houseId;
        private String houseName;
        /**
         * An int here, 0 when unset, unlike the String isOwner in DeviceEntity.ObjEntity.
         */
        private int isOwner;
        private boolean isVirtual;
        private String picUrl;
        /**
         * safeSmsSwitch and safeSwitch are ints, not booleans, so their values are not limited to
         * on and off by this class.
         */
        private int safeSmsSwitch;
        private int safeSwitch;
        private String shareUser;
        private String userId;

        public int getDefFlag() {
            return defFlag;
        }

        public void setDefFlag(int defFlag) {
            this.defFlag = defFlag;
        }

        public String getDefaultFloor() {
            return defaultFloor;
        }

        public void setDefaultFloor(String defaultFloor) {
            this.defaultFloor = defaultFloor;
        }

        public String getFloorList() {
            return floorList;
        }

        public void setFloorList(String floorList) {
            this.floorList = floorList;
        }

        public int getHouseCategory() {
            return houseCategory;
        }

        public void setHouseCategory(int houseCategory) {
            this.houseCategory = houseCategory;
        }

        public String getHouseId() {
            return houseId;
        }

        public void setHouseId(String houseId) {
            this.houseId = houseId;
        }

        public String getHouseName() {
            return houseName;
        }

        public void setHouseName(String houseName) {
            this.houseName = houseName;
        }

        public int getIsOwner() {
            return isOwner;
        }

        public void setIsOwner(int isOwner) {
            this.isOwner = isOwner;
        }

        /**
         * The getter is named isIsVirtual for the field isVirtual, so bean introspection sees the
         * property "isVirtual", not "virtual".
         */
        public boolean isIsVirtual() {
            return isVirtual;
        }

        public void setIsVirtual(boolean isVirtual) {
            this.isVirtual = isVirtual;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        public int getSafeSmsSwitch() {
            return safeSmsSwitch;
        }

        public void setSafeSmsSwitch(int safeSmsSwitch) {
            this.safeSmsSwitch = safeSmsSwitch;
        }

        public int getSafeSwitch() {
            return safeSwitch;
        }

        public void setSafeSwitch(int safeSwitch) {
            this.safeSwitch = safeSwitch;
        }

        public String getShareUser() {
            return shareUser;
        }

        public void setShareUser(String shareUser) {
            this.shareUser = shareUser;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }
}
