/*
 * Holds a result made of an int flag, a text message and a list of DataBean entries, each a flat
 * group of string names and ids. The class only stores what the setters give it, and no field is
 * checked or defaulted beyond Java's own defaults.
 */
package com.mivoria.z1.database.entity.entity5;

import java.util.List;

public class BaseModelEntity {
    private List<DataBean> data;
    /**
     * As a primitive, flag reads 0 until it is set, so a 0 cannot be told apart from a flag that
     * was never supplied.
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

    public static class DataBean {
        private String addressName;
        private String gatewayName;
        /**
         * houseId and ziId are plain strings and no code here compares them, so matching them is
         * left to callers.
         */
        private String houseId;
        private String ziId;

        public String getAddressName() {
            return addressName;
        }

        public void setAddressName(String addressName) {
            this.addressName = addressName;
        }

        public String getGatewayName() {
            return gatewayName;
        }

        public void setGatewayName(String gatewayName) {
            this.gatewayName = gatewayName;
        }

        public String getHouseId() {
            return houseId;
        }

        public void setHouseId(String houseId) {
            this.houseId = houseId;
        }

        public String getZiId() {
            return ziId;
        }

        public void setZiId(String ziId) {
            this.ziId = ziId;
        }
    }
}
