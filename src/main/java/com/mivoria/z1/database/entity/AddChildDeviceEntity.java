/*
 * Holds a reply made of a message and an ObjBean with device id, device brand, id, assist flag and
 * assist brand. Every field is a String that stays null until its setter runs; nothing is checked
 * or converted.
 */
package com.mivoria.z1.database.entity;

public class AddChildDeviceEntity {
    /**
     * Null until set, so reading an ObjBean field through getObj fails on a reply whose obj was
     * never filled.
     */
    private ObjBean obj;
    private String msg;

    public ObjBean getObj() {
        return obj;
    }

    public void setObj(ObjBean obj) {
        this.obj = obj;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Static nested class, so an instance can be built without an enclosing AddChildDeviceEntity.
     */
    public static class ObjBean {
        private String deviceId;
        private String deviceBrand;
        private String id;
        /**
         * Kept as a String; no value is parsed or limited here.
         */
        private String assistFlag;
        private String assistBrand;

        public String getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public String getDeviceBrand() {
            return deviceBrand;
        }

        public void setDeviceBrand(String deviceBrand) {
            this.deviceBrand = deviceBrand;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getAssistFlag() {
            return assistFlag;
        }

        public void setAssistFlag(String assistFlag) {
            this.assistFlag = assistFlag;
        }

        public String getAssistBrand() {
            return assistBrand;
        }

        public void setAssistBrand(String assistBrand) {
            this.assistBrand = assistBrand;
        }
    }
}
