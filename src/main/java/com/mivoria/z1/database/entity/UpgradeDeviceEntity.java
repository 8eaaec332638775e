/*
 * Holds a response with an int flag, a msg string and a list of DataBean entries. Each entry
 * carries houseName, addressId, ziName, ziId and price as strings.
 */
package com.mivoria.z1.database.entity;

import java.util.List;

public class UpgradeDeviceEntity {
    /**
     * Stored and returned by reference; null when never set, and any element may itself be null.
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
        private String houseName;
        private String addressId;
        private String ziName;
        /**
         * price is a String here, unlike the int price in MessageEntity.DataBean. It must be
         * parsed before any arithmetic, and a malformed value fails only at that point.
         */
        private String price;
        private String ziId;

        public String getHouseName() {
            return houseName;
        }

        public void setHouseName(String houseName) {
            this.houseName = houseName;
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

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getZiId() {
            return ziId;
        }

        public void setZiId(String ziId) {
            this.ziId = ziId;
        }
    }
}
