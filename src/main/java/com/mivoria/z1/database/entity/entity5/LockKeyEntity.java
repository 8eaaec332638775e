/*
 * Holds a result made of an int flag, a message and one DataBean of key, token and expiry strings.
 * No field is parsed or checked here, and all four values are returned exactly as they were
 * stored, so any of them may be null.
 */
package com.mivoria.z1.database.entity.entity5;

public class LockKeyEntity {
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
        private String snapKey;
        /**
         * expireDate is kept as text, so comparing it with a clock value needs parsing, and this
         * class never does that.
         */
        private String expireDate;
        private String token;
        private String deviceTokenToApp;

        public String getSnapKey() {
            return snapKey;
        }

        public void setSnapKey(String snapKey) {
            this.snapKey = snapKey;
        }

        public String getExpireDate() {
            return expireDate;
        }

        public void setExpireDate(String expireDate) {
            this.expireDate = expireDate;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getDeviceTokenToApp() {
            return deviceTokenToApp;
        }

        public void setDeviceTokenToApp(String deviceTokenToApp) {
            this.deviceTokenToApp = deviceTokenToApp;
        }
    }
}
