/*
 * Carries one record of string fields plus a list of nested ItemsBean entries, with a plain getter
 * and setter for each field and no logic between them. Nothing is checked or derived. Every field
 * starts as null and holds exactly what the last setter call gave it. The outer record and each
 * item both have yblId, yblType and code, but these are separate fields, so setting one never
 * changes the other.
 */
package com.mivoria.z1.database.entity.entity5;

import java.util.List;

public class YBLBodyEntity {
    /**
     * The setter stores the caller's list itself, not a copy. Later changes to that list, or to
     * the one returned by getItems, show up here, and null is accepted.
     */
    private List<ItemsBean> items;
    /**
     * Kept as a String rather than a number, so any arithmetic needs parsing by the caller.
     * Nothing ties this value to the size of items.
     */
    private String deviceCount;
    private String parentId;
    private String addressNo;
    private String code;
    private String yblId;
    private String yblType;
    private String ziId;
    private String sendSetAddress;

    public List<ItemsBean> getItems() {
        return items;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    public String getDeviceCount() {
        return deviceCount;
    }

    public void setDeviceCount(String deviceCount) {
        this.deviceCount = deviceCount;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getAddressNo() {
        return addressNo;
    }

    public void setAddressNo(String addressNo) {
        this.addressNo = addressNo;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getYblId() {
        return yblId;
    }

    public void setYblId(String yblId) {
        this.yblId = yblId;
    }

    public String getYblType() {
        return yblType;
    }

    public void setYblType(String yblType) {
        this.yblType = yblType;
    }

    public String getZiId() {
        return ziId;
    }

    public void setZiId(String ziId) {
        this.ziId = ziId;
    }

    public String getSendSetAddress() {
        return sendSetAddress;
    }

    public void setSendSetAddress(String sendSetAddress) {
        this.sendSetAddress = sendSetAddress;
    }

    /**
     * Static nested type, so items can be created without an outer instance. An item holds no
     * reference back to the record that lists it.
     */
    public static class ItemsBean {
        private String yblId;
        private String yblType;
        private String deviceName;
        private String subtype;
        private String addressId;
        private String code;

        public String getYblId() {
            return yblId;
        }

        public void setYblId(String yblId) {
            this.yblId = yblId;
        }

        public String getYblType() {
            return yblType;
        }

        public void setYblType(String yblType) {
            this.yblType = yblType;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }

        public String getSubtype() {
            return subtype;
        }

        public void setSubtype(String subtype) {
            this.subtype = subtype;
        }

        public String getAddressId() {
            return addressId;
        }

        public void setAddressId(String addressId) {
            this.addressId = addressId;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }
    }
}
