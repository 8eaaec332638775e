/*
 * Holds a response with an int flag, a msg string and an ObjEntity. The ObjEntity nests a
 * VersionInfoBean with versionId and serviceUrl as strings, next to an int sysMsgNnum.
 */
package com.mivoria.z1.database.entity;

public class VersionEntity {
    private int flag;
    /**
     * Reaching versionId takes getObj().getVersionInfo().getVersionId(). Both obj and versionInfo
     * are null until set, so each step needs a check.
     */
    private ObjEntity obj;
    private String msg;

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public ObjEntity getObj() {
        return obj;
    }

    public void setObj(ObjEntity obj) {
        this.obj = obj;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public static class ObjEntity {
        private VersionInfoBean versionInfo;
        /**
         * A primitive int, so it reads 0 when never set and cannot show that the value was absent.
         */
        private int sysMsgNnum;

        public VersionInfoBean getVersionInfo() {
            return versionInfo;
        }

        public void setVersionInfo(VersionInfoBean versionInfo) {
            this.versionInfo = versionInfo;
        }

        public int getSysMsgNnum() {
            return sysMsgNnum;
        }

        public void setSysMsgNnum(int sysMsgNnum) {
            this.sysMsgNnum = sysMsgNnum;
        }

        public static class VersionInfoBean {
            private String versionId;
            private String serviceUrl;

            public String getVersionId() {
                return versionId;
            }

            public void setVersionId(String versionId) {
                this.versionId = versionId;
            }

            public String getServiceUrl() {
                return serviceUrl;
            }

            public void setServiceUrl(String serviceUrl) {
                this.serviceUrl = serviceUrl;
            }
        }
    }
}
