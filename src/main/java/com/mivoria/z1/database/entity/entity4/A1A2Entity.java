/*
 * Holds an int flag, a msg string and a DataBean with standardCode, ver and connectFlag strings.
 * flag stays 0 unless set, and data stays null when no payload was supplied, so check data before
 * using its getters.
 */
package com.mivoria.z1.database.entity.entity4;

public class A1A2Entity {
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
     * connectFlag is a String rather than a boolean, so callers compare its text.
     */
    public static class DataBean {
        private String standardCode;
        private String ver;
        private String connectFlag;

        public String getStandardCode() {
            return standardCode;
        }

        public void setStandardCode(String standardCode) {
            this.standardCode = standardCode;
        }

        public String getVer() {
            return ver;
        }

        public void setVer(String ver) {
            this.ver = ver;
        }

        public String getConnectFlag() {
            return connectFlag;
        }

        public void setConnectFlag(String connectFlag) {
            this.connectFlag = connectFlag;
        }
    }
}
