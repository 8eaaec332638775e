/*
 * Holds a payment reply: an int flag, a message and a DataBean of the strings appid, partnerid,
 * prepayId, noncestr, timestamp, sign and prepayid. Values are stored exactly as given; nothing
 * here builds, orders or checks them.
 */
package com.mivoria.z1.database.entity;

public class AppPayEntity {
    private DataBean data;
    /**
     * Primitive, so 0 when unset.
     */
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
        private String appid;
        private String partnerid;
        /**
         * prepayId and prepayid below are separate fields differing only in case. Each has its own
         * accessors, and setting one leaves the other unchanged.
         */
        private String prepayId;
        private String noncestr;
        /**
         * Kept as a String, so its exact text, leading zeros included, survives untouched.
         */
        private String timestamp;
        /**
         * Stored as received; no signature is computed or verified in this class.
         */
        private String sign;
        private String prepayid;

        public String getAppid() {
            return appid;
        }

        public void setAppid(String appid) {
            this.appid = appid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public void setPartnerid(String partnerid) {
            this.partnerid = partnerid;
        }

        public String getPrepayId() {
            return prepayId;
        }

        public void setPrepayId(String prepayId) {
            this.prepayId = prepayId;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public void setNoncestr(String noncestr) {
            this.noncestr = noncestr;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public void setPrepayid(String prepayid) {
            this.prepayid = prepayid;
        }
    }
}
