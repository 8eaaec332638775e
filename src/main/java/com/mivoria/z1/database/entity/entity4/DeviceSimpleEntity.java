/*
 * Serializable holder for a list of device records plus an int flag and a msg string. Each
 * DataBean is a flat set of string attributes plus an optional AdditionBean that carries its own
 * deviceVersion. Serializable is declared on all three types so the whole graph can be written
 * out, as long as the List stored in data is a serializable implementation. All fields are mutable
 * and unchecked, and the list is stored and returned by reference, so changes made through getData
 * affect this object.
 */
package com.mivoria.z1.database.entity.entity4;

import java.io.Serializable;
import java.util.List;

public class DeviceSimpleEntity implements Serializable {
    /**
     * Stays null when never set, so test for null before iterating. An empty list and a null list
     * are different states.
     */
    private List<DataBean> data;
    /**
     * Primitive int, so it reads 0 when never set.
     */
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

    /**
     * One device record. Its overlapping identifiers and names, ziId, id and addressId, and name,
     * ziName and deviceName, are each stored independently, so setting one never fills another.
     */
    public static class DataBean implements Serializable {
        private String ziId;
        private String addressId;
        private String ziName;
        private String deviceVersion;
        private String name;
        private String deviceType;
        /**
         * floorCode and floor are two separate strings, and nothing keeps them consistent.
         */
        private String floorCode;
        private String deviceName;
        private String floor;
        private String icon;
        /**
         * connectFlag and online are strings rather than booleans, so state checks compare text.
         */
        private String connectFlag;
        private String standardCode;
        private String deviceModel;
        private String online;
        private String id;
        /**
         * Null when never set, so check addition before reading its deviceVersion.
         */
        private AdditionBean addition;

        public String getZiId() {
            return ziId;
        }

        public void setZiId(String ziId) {
            this.ziId = ziId;
        }

        public String getAddressId() {
            return addressId;
        }

        public void setAddressId(String addressId) {
            this.addressId = addressId;
        }

        public String getZiName() {
            return ziName;
        }

        public void setZiName(String ziName) {
            this.ziName = ziName;
        }

        public String getDeviceVersion() {
            return deviceVersion;
        }

        public void setDeviceVersion(String deviceVersion) {
            this.deviceVersion = deviceVersion;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDeviceType() {
            return deviceType;
        }

        public void setDeviceType(String deviceType) {
            this.deviceType = deviceType;
        }

        public String getFloorCode() {
            return floorCode;
        }

        public void setFloorCode(String floorCode) {
            this.floorCode = floorCode;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }

        public String getFloor() {
            return floor;
        }

        public void setFloor(String floor) {
            this.floor = floor;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getConnectFlag() {
            return connectFlag;
        }

        public void setConnectFlag(String connectFlag) {
            this.connectFlag = connectFlag;
        }

        public String getStandardCode() {
            return standardCode;
        }

        public void setStandardCode(String standardCode) {
            this.standardCode = standardCode;
        }

        public String getDeviceModel() {
            return deviceModel;
        }

        public void setDeviceModel(String deviceModel) {
            this.deviceModel = deviceModel;
        }

        public String getOnline() {
            return online;
        }

        public void setOnline(String online) {
            this.online = online;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public AdditionBean getAddition() {
            return addition;
        }

        public void setAddition(AdditionBean addition) {
            this.addition = addition;
        }

        /**
         * Its deviceVersion is separate from the outer DataBean.deviceVersion, so the two can hold
         * different values.
         */
        public static class AdditionBean implements Serializable {
            private String deviceVersion;

            public String getDeviceVersion() {
                return deviceVersion;
            }

            public void setDeviceVersion(String deviceVersion) {
                this.deviceVersion = deviceVersion;
            }
        }
    }
}
