/*
 * Holds a result made of an int flag, a message and a list of DataBean entries, each pairing a
 * date string with a value string. Because DataBean is Comparable, a list of entries can be sorted
 * by date.
 */
package com.mivoria.z1.database.entity.entity5;

import java.util.List;

public class ElectricMonthEntity {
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

    public static class DataBean implements Comparable<DataBean> {
        private String value;
        private String date;

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        /**
         * Null dates sort first, and other dates follow plain String order, so "10" sorts before
         * "9". The value field is ignored, so two beans with equal dates compare as 0.
         */
        @Override
        public int compareTo(DataBean o) {
            if (date == null) {
                return o.date == null ? 0 : -1;
            }
            return o.date == null ? 1 : date.compareTo(o.date);
        }
    }
}
