/*
 * Holds a result made of an int flag, a text message and one DataBean payload that splits entries
 * into a success list and a failed list. Fields are only stored and returned by the accessors,
 * with no checks or defaults, so any list that was never set stays null.
 */
package com.mivoria.z1.database.entity.entity5;

import java.util.List;

public class AvtiveModelEntity {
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
         * Success and failure entries sit in two separate lists, so callers must null-check each
         * one on its own.
         */
        private List<SuccessListBean> success;
        private List<FailureListBean> failed;

        public List<SuccessListBean> getSuccess() {
            return success;
        }

        public void setSuccess(List<SuccessListBean> success) {
            this.success = success;
        }

        public List<FailureListBean> getFailed() {
            return failed;
        }

        public void setFailed(List<FailureListBean> failed) {
            this.failed = failed;
        }

        public static class SuccessListBean {
        }

        public static class FailureListBean {
        }
    }
}
