/*
 * Holds a device-list response whose data entries use the DataBean type declared inside this
 * class. getMsg turns a null message into "" and getData turns a null list into a fresh empty
 * list, so readers need no null checks; flag is a plain int that reads 0 until set.
 */
package com.lorreno.demo.mivoria;

import java.util.ArrayList;
import java.util.List;

public  class LcListEntity {

    private int flag;
    private String msg;
    /**
     * The element type is this class's own DataBean, unlike LcDataListEntity, whose list holds
     * DeviceDetailListData entries.
     */
    private List<DataBean> data;

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getMsg() {
        return msg==null?"":msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<DataBean> getData() {
        // A new ArrayList is made on every call while data is null, so adding to the result does
        // not change this object; setData is the way to store entries.
        return data==null?new ArrayList<DataBean>():data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Device record with nine String fields whose getters each map null to "", plus three int
     * fields that fall back to 0 when never set.
     */
    public static class DataBean {

        private String alarmStatus;
        private String userId;
        private String addressId;
        private String houseId;
        private String deviceName;
        private String deviceModel;
        private String version;
        private String deviceProvider;
        private String deviceId;
        /**
         * deviceType, id and thirdDeviceAccountId are primitives, so their getters return the
         * stored int directly with no null handling.
         */
        private int deviceType;
        private int id;
        private int thirdDeviceAccountId;

        public String getAlarmStatus() {
            return alarmStatus==null?"":alarmStatus;
        }

        public void setAlarmStatus(String alarmStatus) {
            this.alarmStatus = alarmStatus;
        }

        public String getVersion() {
            return version==null?"":version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getDeviceName() {
            return deviceName==null?"":deviceName;
        }

        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }

        public String getAddressId() {
            return addressId==null?"":addressId;
        }

        public void setAddressId(String addressId) {
            this.addressId = addressId;
        }

        public String getDeviceId() {
            return deviceId==null?"":deviceId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public String getDeviceModel() {
            return deviceModel==null?"":deviceModel;
        }

        public void setDeviceModel(String deviceModel) {
            this.deviceModel = deviceModel;
        }

        public String getDeviceProvider() {
            return deviceProvider==null?"":deviceProvider;
        }

        public void setDeviceProvider(String deviceProvider) {
            this.deviceProvider = deviceProvider;
        }

        public int getDeviceType() {
            return deviceType;
        }

        public void setDeviceType(int deviceType) {
            this.deviceType = deviceType;
        }

        public String getHouseId() {
            return houseId==null?"":houseId;
        }

        public void setHouseId(String houseId) {
            this.houseId = houseId;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getThirdDeviceAccountId() {
            return thirdDeviceAccountId;
        }

        public void setThirdDeviceAccountId(int thirdDeviceAccountId) {
            this.thirdDeviceAccountId = thirdDeviceAccountId;
        }

        public String getUserId() {
            return userId==null?"":userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }
}
