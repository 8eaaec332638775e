/*
 * Holds a DataBean, an int flag and a msg string. The DataBean carries a userToken string, an int
 * bindStatus and an isAdd string, and data stays null when nothing was assigned.
 */
package com.mivoria.z1.database.entity.entity4;

public class CheckBindEntity {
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
        private String userToken;
        /**
         * Primitive int, so an unset bindStatus reads 0 and cannot be told apart from an explicit
         * 0.
         */
        private int bindStatus;
        /**
         * A String rather than a boolean, so callers compare its text.
         */
        private String isAdd;

        public String getUserToken() {
            return userToken;
        }

        public void setUserToken(String userToken) {
            this.userToken = userToken;
        }

        public int getBindStatus() {
            return bindStatus;
        }

        public void setBindStatus(int bindStatus) {
            this.bindStatus = bindStatus;
        }

        public String getIsAdd() {
            return isAdd;
        }

        public void setIsAdd(String isAdd) {
            this.isAdd = isAdd;
        }
    }
}
