/*
 * Holds a list reply of country entries: an int flag, a message and a list of DataBean items. Each
 * item has a country name, an area code and a common flag, all strings.
 */
package com.mivoria.z1.database.entity;

import java.util.List;

public class AreaEntity {
    private int flag;
    private String msg;
    /**
     * setData keeps the caller's list reference, so later changes to that list show through
     * getData; null until set.
     */
    private List<DataBean> data;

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

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String countryName;
        /**
         * A String, so a code keeps any leading zeros.
         */
        private String areaCode;
        private String commonFlag;

        public String getCountryName() {
            return countryName;
        }

        public void setCountryName(String countryName) {
            this.countryName = countryName;
        }

        public String getAreaCode() {
            return areaCode;
        }

        public void setAreaCode(String areaCode) {
            this.areaCode = areaCode;
        }

        public String getCommonFlag() {
            return commonFlag;
        }

        public void setCommonFlag(String commonFlag) {
            this.commonFlag = commonFlag;
        }
    }
}
