/*
 * Wraps an int flag, a message and one DataBean carrying an id, an int status, a progress string
 * and a reason string.
 */
package com.mivoria.z1.database.entity.entity5;

public class UpgradeEntity {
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
        private String id;
        /**
         * An int that defaults to 0 until set, and the class gives no value a meaning.
         */
        private int status;
        /**
         * Held as text, so arithmetic or a progress bar needs it parsed first, and a null progress
         * must be handled.
         */
        private String progress;
        /**
         * Plain text, and nothing here ties it to status.
         */
        private String reason;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getProgress() {
            return progress;
        }

        public void setProgress(String progress) {
            this.progress = progress;
        }

        public String getReason() {
            return reason;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }
    }
}
