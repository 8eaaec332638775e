/*
 * Holds a result made of an int flag, a message and one DataBean that groups several current
 * readings, a today figure, a total and a status list of date and value pairs. Every reading is a
 * String, so callers must parse it before doing arithmetic and must handle null for any field that
 * was never set.
 */
package com.mivoria.z1.database.entity.entity5;

import java.util.List;

public class ElectricQuantityEntity {
    private DataBean data;
    private int flag;
    private String msg;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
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
         * today, total and the three cur fields are independent strings, and nothing here keeps
         * them consistent with each other or with the status list.
         */
        private String today;
        private String curCurrent;
        private String curPower;
        private String curVoltage;
        private String total;
        /**
         * Each StatusBean is a date and value pair. Unlike ElectricMonthEntity.DataBean it is not
         * Comparable, so the list keeps whatever order the setter was given.
         */
        private List<StatusBean> status;

        public String getToday() {
            return today;
        }

        public void setToday(String today) {
            this.today = today;
        }

        public String getCurCurrent() {
            return curCurrent;
        }

        public void setCurCurrent(String curCurrent) {
            this.curCurrent = curCurrent;
        }

        public String getCurPower() {
            return curPower;
        }

        public void setCurPower(String curPower) {
            this.curPower = curPower;
        }

        public String getCurVoltage() {
            return curVoltage;
        }

        public void setCurVoltage(String curVoltage) {
            this.curVoltage = curVoltage;
        }

        public String getTotal() {
            return total;
        }

        public void setTotal(String total) {
            this.total = total;
        }

        public List<StatusBean> getStatus() {
            return status;
        }

        public void setStatus(List<StatusBean> status) {
            this.status = status;
        }

        public static class StatusBean {
            private String date;
            private String value;

            public String getDate() {
                return date;
            }

            public void setDate(String date) {
                this.date = date;
            }

            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                this.value = value;
            }
        }
    }
}
