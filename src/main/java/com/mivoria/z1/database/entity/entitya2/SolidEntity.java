/*
 * Holds an int flag, a String msg and one ObjBean that carries versionName, downUrl and md5
 * strings.
 */
package com.mivoria.z1.database.entity.entitya2;

public class SolidEntity {
    private ObjBean obj;
    private int flag;
    private String msg;

    public ObjBean getObj() {
        return obj;
    }

    public void setObj(ObjBean obj) {
        this.obj = obj;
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

    public static class ObjBean {
        private String versionName;
        /**
         * downUrl and md5 are only stored side by side. No download or hash check happens here, so
         * any comparison of a fetched file against md5 must happen in the caller.
         */
        private String downUrl;
        private String md5;

        public String getVersionName() {
            return versionName;
        }

        public void setVersionName(String versionName) {
            this.versionName = versionName;
        }

        public String getDownUrl() {
            return downUrl;
        }

        public void setDownUrl(String downUrl) {
            this.downUrl = downUrl;
        }

        public String getMd5() {
            return md5;
        }

        public void setMd5(String md5) {
            this.md5 = md5;
        }
    }
}
