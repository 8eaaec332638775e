/*
 * Holds a reply made of an integer flag, a message and one nested ObjEntity. The ObjEntity's
 * string fields describe open, close and stop codes and flags, infrared values, and address and id
 * values. Every string getter in both classes turns a stored null into "", while the setters store
 * whatever they are given, so a caller cannot tell an unset field from an empty one. The nested
 * object itself has no default: getObj returns null until setObj is called, so callers must check
 * it before reading its fields.
 */
package com.mivoria.z1.database.entity.entitya2;

public class BlindTestEntity {

    /**
     * Plain int with no default handling; it reads 0 until setFlag is called.
     */
    private int flag;
    private ObjEntity obj;
    private String msg;

    /**
     * Returns "" rather than null, so callers can concatenate or compare the message without a
     * null check.
     */
    public String getMsg() {
        return msg==null?"":msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    /**
     * Unlike the string getters, this returns the stored reference as it is, which is null on a
     * fresh instance.
     */
    public ObjEntity getObj() {
        return obj;
    }

    public void setObj(ObjEntity obj) {
        this.obj = obj;
    }

    /**
     * Static nested class, so it can be built without an outer BlindTestEntity and holds no link
     * back to the outer flag and message.
     */
    public static class ObjEntity {

        private String openFlag;
        private String closeFlag;
        private String stopFlag;
        private String voiceFlag;
        private String openCode;
        private String closeCode;
        private String stopCode;
        private String relatedId;
        private String id;
        /**
         * pid is a primitive int that defaults to 0, whereas codePid is a String that reads back
         * as "" when unset; nothing here converts one into the other.
         */
        private int pid;
        /**
         * The field is named isNewRecord, but its accessors are isNewRecord and setNewRecord, so
         * accessor-based property naming sees it as newRecord.
         */
        private boolean isNewRecord;
        private String addressId;
        private String ziId;
        private String addressName;
        private String codePid;

        public String getStopCode() {
            return stopCode == null ? "" : stopCode;
        }

        public void setStopCode(String stopCode) {
            this.stopCode = stopCode;
        }

        public String getStopFlag() {
            return stopFlag == null ? "" : stopFlag;
        }

        public void setStopFlag(String stopFlag) {
            this.stopFlag = stopFlag;
        }

        public String getVoiceFlag() {
            return voiceFlag == null ? "" : voiceFlag;
        }

        public void setVoiceFlag(String voiceFlag) {
            this.voiceFlag = voiceFlag;
        }

        /**
         * Declared after some methods, yet handled like the other string fields: null is stored as
         * given and read back as "".
         */
        private String offInfrared;
        private String onInfrared;

        public int getPid() {
            return pid;
        }

        public void setPid(int pid) {
            this.pid = pid;
        }

        public boolean isNewRecord() {
            return isNewRecord;
        }

        public void setNewRecord(boolean newRecord) {
            isNewRecord = newRecord;
        }

        public String getAddressId() {
            return addressId == null ? "" : addressId;
        }

        public void setAddressId(String addressId) {
            this.addressId = addressId;
        }

        public String getCloseCode() {
            return closeCode == null ? "" : closeCode;
        }

        public void setCloseCode(String closeCode) {
            this.closeCode = closeCode;
        }

        public String getCloseFlag() {
            return closeFlag == null ? "" : closeFlag;
        }

        public void setCloseFlag(String closeFlag) {
            this.closeFlag = closeFlag;
        }

        public String getOpenCode() {
            return openCode == null ? "" : openCode;
        }

        public void setOpenCode(String openCode) {
            this.openCode = openCode;
        }

        public String getOpenFlag() {
            return openFlag == null ? "" : openFlag;
        }

        public void setOpenFlag(String openFlag) {
            this.openFlag = openFlag;
        }

        public String getZiId() {
            return ziId == null ? "" : ziId;
        }

        public void setZiId(String ziId) {
            this.ziId = ziId;
        }

        public String getAddressName() {
            return addressName == null ? "" : addressName;
        }

        public void setAddressName(String addressName) {
            this.addressName = addressName;
        }

        public String getCodePid() {
            return codePid == null ? "" : codePid;
        }

        public void setCodePid(String codePid) {
            this.codePid = codePid;
        }

        public String getId() {
            return id == null ? "" : id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getOffInfrared() {
            return offInfrared == null ? "" : offInfrared;
        }

        public void setOffInfrared(String offInfrared) {
            this.offInfrared = offInfrared;
        }

        public String getOnInfrared() {
            return onInfrared == null ? "" : onInfrared;
        }

        public void setOnInfrared(String onInfrared) {
            this.onInfrared = onInfrared;
        }

        public String getRelatedId() {
            return relatedId == null ? "" : relatedId;
        }

        public void setRelatedId(String relatedId) {
            this.relatedId = relatedId;
        }
    }
}
