/*
 * Holds a parsed device-list response: an integer flag, a message string and a list of device
 * entries typed by DeviceDetailListData's nested DeviceListBean. The getters substitute empty
 * values for nulls, so callers can read msg and iterate data without null checks even when those
 * fields were never set. The nested DataBean is a separate flat device record with the same
 * null-to-empty rule for its String fields, and the outer data list does not use it.
 */
package com.lorreno.demo.mivoria;

import com.common.openapi.entity.DeviceDetailListData;

import java.util.ArrayList;
import java.util.List;

public class LcDataListEntity {

    /**
     * Plain int, so an unset flag reads as 0 rather than null.
     */
    private int flag;
    private String msg;
    private List<DeviceDetailListData.ResponseData.DeviceListBean> data;

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getMsg() {
        // An unset or null message reads as the empty string, never null.
        return msg==null?"":msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<DeviceDetailListData.ResponseData.DeviceListBean> getData() {
        // While data is null, a new empty list is built on each call, so items added to that
        // returned list are not kept; setData is the way to store a list.
        return data==null?new ArrayList<DeviceDetailListData.ResponseData.DeviceListBean>():data;
    }

    public void setData(List<DeviceDetailListData.ResponseData.DeviceListBean> data) {
        // Stores the given reference as is; passing null here later makes getData fall back to an
        // empty list again.
        this.data = data;
    }

    /**
     * Flat device record in which every String getter returns "" for a null field, while the int
     * fields read 0 when never set.
     */
    public static class DataBean {

        private int id;
        private String houseId;
        private String userId;
        private String addressId;
        private String deviceName;
        private int deviceType;
        private String deviceModel;
        private String version;
        private String alarmStatus;
        private String deviceProvider;
        private String deviceId;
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
