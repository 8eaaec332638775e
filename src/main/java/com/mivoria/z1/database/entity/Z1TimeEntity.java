/*
 * Holds an int flag, a msg string and a DataBean whose min, cmdType, week and time are all
 * strings. flag reads 0 when never set and every DataBean field starts null, so callers parse the
 * time values themselves and must handle data being absent.
 */
package com.mivoria.z1.database.entity;

public class Z1TimeEntity {
    private int flag;
    private String msg;
    private DataBean data;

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

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Each field is stored exactly as given, with no check of format or range.
     */
    public static class DataBean {
        private String min;
        private String cmdType;
        private String week;
        private String time;

        public String getMin() {
            return min;
        }

        public void setMin(String min) {
            this.min = min;
        }

        public String getCmdType() {
            return cmdType;
        }

        public void setCmdType(String cmdType) {
            this.cmdType = cmdType;
        }

        public String getWeek() {
            return week;
        }

        public void setWeek(String week) {
            this.week = week;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }
    }
}
