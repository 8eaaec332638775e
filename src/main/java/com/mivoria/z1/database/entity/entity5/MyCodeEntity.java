/*
 * Wraps a list of entries, each with name, id, rid, brand, deviceType and model strings, alongside
 * an int flag and a message, using plain accessors with no checks.
 */
package com.mivoria.z1.database.entity.entity5;

import java.util.List;

public class MyCodeEntity {
    /**
     * Null until setData is called, and the getter returns that same list, so callers can change
     * it in place.
     */
    private List<DataBean> data;
    /**
     * Defaults to 0 until set.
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
     * Every field is a String, including deviceType, so comparisons against type codes are text
     * comparisons.
     */
    public static class DataBean {
        private String name;
        private String id;
        /**
         * rid is kept apart from id, and nothing here derives one from the other.
         */
        private String rid;
        private String brand;
        private String deviceType;
        private String model;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getRid() {
            return rid;
        }

        public void setRid(String rid) {
            this.rid = rid;
        }

        public String getBrand() {
            return brand;
        }

        public void setBrand(String brand) {
            this.brand = brand;
        }

        public String getDeviceType() {
            return deviceType;
        }

        public void setDeviceType(String deviceType) {
            this.deviceType = deviceType;
        }

        public String getModel() {
            return model;
        }

        public void setModel(String model) {
            this.model = model;
        }
    }
}
