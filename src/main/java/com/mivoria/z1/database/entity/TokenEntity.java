/*
 * Holds a response with an int flag, a msg string and a DataBean carrying token, androidVersions
 * and startUpImgUrl, all as strings.
 */
package com.mivoria.z1.database.entity;

public class TokenEntity {
    /**
     * Null until set, so getData().getToken() needs a null check on the outer value first.
     */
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
        private String token;
        /**
         * A single String despite the plural name; any splitting or comparison is left to the
         * caller.
         */
        private String androidVersions;
        private String startUpImgUrl;

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getAndroidVersions() {
            return androidVersions;
        }

        public void setAndroidVersions(String androidVersions) {
            this.androidVersions = androidVersions;
        }

        public String getStartUpImgUrl() {
            return startUpImgUrl;
        }

        public void setStartUpImgUrl(String startUpImgUrl) {
            this.startUpImgUrl = startUpImgUrl;
        }
    }
}
