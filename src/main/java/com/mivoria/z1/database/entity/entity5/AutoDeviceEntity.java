/*
 * Carries a flag, a message and a list of DataBean entries. Each entry is a flat set of seven
 * strings identifying a device by ids, type, model, sub type, name and address. The accessors only
 * store and return fields, so every string stays null until set and the list is kept by reference.
 */
package com.mivoria.z1.database.entity.entity5;

import java.util.List;

public class AutoDeviceEntity {
    /**
     * setData keeps the given list rather than a copy, and a list that was never set stays null
     * rather than empty.
     */
    private List<DataBean> data;
    private int flag;
    private String msg;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public static class DataBean {
        /**
         * Every field, ids included, is a String, so comparisons must use equals rather than ==
         * and must allow for null.
         */
        private String ziId;
        private String deviceType;
        private String id;
        private String deviceModel;
        private String name;
        /**
         * addressId is stored as text and is not checked against anything.
         */
        private String addressId;
        private String subType;

        public String getZiId() {
            return ziId;
        }

        public void setZiId(String ziId) {
            this.ziId = ziId;
        }

        public String getDeviceType() {
            return deviceType;
        }

        public void setDeviceType(String deviceType) {
            this.deviceType = deviceType;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getDeviceModel() {
            return deviceModel;
        }

        public void setDeviceModel(String deviceModel) {
            this.deviceModel = deviceModel;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAddressId() {
            return addressId;
        }

        public void setAddressId(String addressId) {
            this.addressId = addressId;
        }

        public String getSubType() {
            return subType;
        }

        public void setSubType(String subType) {
            this.subType = subType;
        }
    }
}
