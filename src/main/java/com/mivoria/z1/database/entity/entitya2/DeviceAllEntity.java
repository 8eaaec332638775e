/*
 * Holds a reply whose payload is a list of ObjEntity records. Each record describes one place with
 * its id, name, owner and user data, counts of blinds, lights and plugs, and lists of device
 * entries of five kinds, all extending DeviceDetailEntity. Four of those kinds override the
 * parent's accessors with their own fields, so code handling them through a DeviceDetailEntity
 * reference reads the subclass values. Every string getter returns "" for null and every list
 * getter returns a new empty ArrayList for null, while the setters store what they get, including
 * null; getUser has no such default.
 */
package com.mivoria.z1.database.entity.entitya2;

import com.mivoria.z1.database.entity.DeviceDetailEntity;

import java.util.ArrayList;
import java.util.List;

public class DeviceAllEntity {

    /**
     * Plain int that reads 0 until set; there is no null mapping, because a primitive cannot hold
     * null.
     */
    private int flag;
    private String msg;
    private List<ObjEntity> obj;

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
     * When obj is null, each call builds a fresh empty list. For example, getObj().add(e) followed
     * by getObj().size() gives 0, because the first list was thrown away; setObj is needed to keep
     * entries.
     */
    public List<ObjEntity> getObj() {
        return obj==null?new ArrayList<>():obj;
    }

    public void setObj(List<ObjEntity> obj) {
        this.obj = obj;
    }

    /**
     * One entry of the payload list. Its string and list getters all default null to "" or to an
     * empty list; only getUser can return null.
     */
    public static class ObjEntity {

        private String conndeviceId;
        private String id;
        private String ziName;
        private boolean isNewRecord;
        private String userName;
        /**
         * blindNum, lightNum and plugNum are independent ints. Nothing here sets them from the
         * sizes of blindList, lightLlist or plugList, so they only agree if callers keep them in
         * step.
         */
        private int blindNum;
        private List<ListEntity> list;
        private int lightNum;
        private String deviceAddress;
        private String ziId;
        /**
         * Kept as a String rather than a boolean and read as "" when unset, so any owner test has
         * to compare text.
         */
        private String isOwner;
        private List<LightLlistEntity> lightLlist;
        private List<PlugListEntity> plugList;
        private List<SafeListEntity> safeList;
        private UserEntity user;
        private int plugNum;

        public String getConndeviceId() {
            return conndeviceId==null?"":conndeviceId;
        }

        public void setConndeviceId(String conndeviceId) {
            this.conndeviceId = conndeviceId;
        }

        public String getId() {
            return id==null?"":id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getZiName() {
            return ziName==null?"":ziName;
        }

        public void setZiName(String ziName) {
            this.ziName = ziName;
        }

        /**
         * Declared among the methods rather than with the other fields, but it behaves like the
         * other lists: a null reads back as a fresh empty list.
         */
        private List<BlindListEntity> blindList;

        public List<BlindListEntity> getBlindList() {
            return blindList==null?new ArrayList<>():blindList;
        }

        public void setBlindList(List<BlindListEntity> blindList) {
            this.blindList = blindList;
        }

        public boolean isNewRecord() {
            return isNewRecord;
        }

        public void setNewRecord(boolean newRecord) {
            isNewRecord = newRecord;
        }

        public String getUserName() {
            return userName==null?"":userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public int getBlindNum() {
            return blindNum;
        }

        public void setBlindNum(int blindNum) {
            this.blindNum = blindNum;
        }

        /**
         * The same null-to-new-list rule applies here: with list unset, getList().add(x) is
         * discarded and a later getList().size() is still 0.
         */
        public List<ListEntity> getList() {
            return list==null?new ArrayList<>():list;
        }

        public void setList(List<ListEntity> list) {
            this.list = list;
        }

        public int getLightNum() {
            return lightNum;
        }

        public void setLightNum(int lightNum) {
            this.lightNum = lightNum;
        }

        public String getDeviceAddress() {
            return deviceAddress==null?"":deviceAddress;
        }

        public void setDeviceAddress(String deviceAddress) {
            this.deviceAddress = deviceAddress;
        }

        public String getZiId() {
            return ziId==null?"":ziId;
        }

        public void setZiId(String ziId) {
            this.ziId = ziId;
        }

        public String getIsOwner() {
            return isOwner==null?"":isOwner;
        }

        public void setIsOwner(String isOwner) {
            this.isOwner = isOwner;
        }

        public List<LightLlistEntity> getLightLlist() {
            return lightLlist==null?new ArrayList<>():lightLlist;
        }

        public void setLightLlist(List<LightLlistEntity> lightLlist) {
            this.lightLlist = lightLlist;
        }

        public List<PlugListEntity> getPlugList() {
            return plugList==null?new ArrayList<>():plugList;
        }

        public void setPlugList(List<PlugListEntity> plugList) {
            this.plugList = plugList;
        }

        public List<SafeListEntity> getSafeList() {
            return safeList==null?new ArrayList<>():safeList;
        }

        public void setSafeList(List<SafeListEntity> safeList) {
            this.safeList = safeList;
        }

        /**
         * Returns null until setUser is called; unlike the list getters, there is no empty
         * default.
         */
        public UserEntity getUser() {
            return user;
        }

        public void setUser(UserEntity user) {
            this.user = user;
        }

        public int getPlugNum() {
            return plugNum;
        }

        public void setPlugNum(int plugNum) {
            this.plugNum = plugNum;
        }

        /**
         * Carries the user's admin flag, login flag, id, new-record flag and role names. admin and
         * isNewRecord are primitives that read false when unset, and the strings read "".
         */
        public static class UserEntity {

            private boolean admin;
            private String loginFlag;
            private String id;
            private boolean isNewRecord;
            /**
             * Held as a single String and read as "" when unset.
             */
            private String roleNames;

            public boolean isAdmin() {
                return admin;
            }

            public void setAdmin(boolean admin) {
                this.admin = admin;
            }

            public String getLoginFlag() {
                return loginFlag==null?"":loginFlag;
            }

            public void setLoginFlag(String loginFlag) {
                this.loginFlag = loginFlag;
            }

            public String getId() {
                return id==null?"":id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public boolean isNewRecord() {
                return isNewRecord;
            }

            public void setNewRecord(boolean newRecord) {
                isNewRecord = newRecord;
            }

            public String getRoleNames() {
                return roleNames==null?"":roleNames;
            }

            public void setRoleNames(String roleNames) {
                this.roleNames = roleNames;
            }
        }

        public static class SafeListEntity extends DeviceDetailEntity{

            private String deviceInfrared;
            /**
             * openFlag and voiceFlag are ints here and default to 0, whereas the plug, light and
             * blind kinds keep voiceFlag as a String that reads "".
             */
            private int openFlag;
            private String rawCode;
            private int voiceFlag;

            public String getDeviceInfrared() {
                return deviceInfrared==null?"":deviceInfrared;
            }

            public void setDeviceInfrared(String deviceInfrared) {
                this.deviceInfrared = deviceInfrared;
            }

            public int getOpenFlag() {
                return openFlag;
            }

            public void setOpenFlag(int openFlag) {
                this.openFlag = openFlag;
            }

            public String getRawCode() {
                return rawCode==null?"":rawCode;
            }

            public void setRawCode(String rawCode) {
                this.rawCode = rawCode;
            }

            public int getVoiceFlag() {
                return voiceFlag;
            }

            public void setVoiceFlag(int voiceFlag) {
                this.voiceFlag = voiceFlag;
            }
        }

        /**
         * Overrides the parent's id, ziId, addressName and newRecord accessors so they read and
         * write this class's own fields, and adds string study and voice flags.
         */
        public static class PlugListEntity extends DeviceDetailEntity{

            private String addressName;
            private String id;
            private boolean isNewRecord;
            private String studyFlag;
            private String voiceFlag;
            private String ziId;

            public String getVoiceFlag() {
                return voiceFlag==null?"":voiceFlag;
            }

            public void setVoiceFlag(String voiceFlag) {
                this.voiceFlag = voiceFlag;
            }

            /**
             * Calls made through a DeviceDetailEntity reference dispatch here too, so code using
             * the parent type also gets "" for a null ziId on plug entries.
             */
            @Override
            public String getZiId() {
                return ziId==null?"":ziId;
            }

            @Override
            public void setZiId(String ziId) {
                this.ziId = ziId;
            }

            @Override
            public String getAddressName() {
                return addressName==null?"":addressName;
            }

            @Override
            public void setAddressName(String addressName) {
                this.addressName = addressName;
            }

            @Override
            public String getId() {
                return id==null?"":id;
            }

            @Override
            public void setId(String id) {
                this.id = id;
            }

            @Override
            public boolean isNewRecord() {
                return isNewRecord;
            }

            @Override
            public void setNewRecord(boolean newRecord) {
                isNewRecord = newRecord;
            }

            public String getStudyFlag() {
                return studyFlag==null?"":studyFlag;
            }

            public void setStudyFlag(String studyFlag) {
                this.studyFlag = studyFlag;
            }
        }

        /**
         * Overrides the same id, ziId, addressName and newRecord accessors as PlugListEntity, and
         * adds on, off and voice flags as Strings plus an int pid.
         */
        public static class LightLlistEntity extends DeviceDetailEntity{

            private String onFlag;
            private String voiceFlag;
            /**
             * pid is an int that defaults to 0 here, while BlindListEntity keeps pid as a String
             * that reads "".
             */
            private int pid;
            private String addressName;
            private String id;
            private boolean isNewRecord;
            private String offFlag;
            private String ziId;

            public String getOnFlag() {
                return onFlag==null?"":onFlag;
            }

            public void setOnFlag(String onFlag) {
                this.onFlag = onFlag;
            }

            public String getVoiceFlag() {
                return voiceFlag==null?"":voiceFlag;
            }

            public void setVoiceFlag(String voiceFlag) {
                this.voiceFlag = voiceFlag;
            }

            @Override
            public String getZiId() {
                return ziId==null?"":ziId;
            }

            @Override
            public void setZiId(String ziId) {
                this.ziId = ziId;
            }

            public int getPid() {
                return pid;
            }

            public void setPid(int pid) {
                this.pid = pid;
            }

            @Override
            public String getAddressName() {
                return addressName==null?"":addressName;
            }

            @Override
            public void setAddressName(String addressName) {
                this.addressName = addressName;
            }

            @Override
            public String getId() {
                return id==null?"":id;
            }

            @Override
            public void setId(String id) {
                this.id = id;
            }

            @Override
            public boolean isNewRecord() {
                return isNewRecord;
            }

            @Override
            public void setNewRecord(boolean newRecord) {
                isNewRecord = newRecord;
            }

            public String getOffFlag() {
                return offFlag==null?"":offFlag;
            }

            public void setOffFlag(String offFlag) {
                this.offFlag = offFlag;
            }
        }

        /**
         * Overrides more parent accessors than the other kinds, covering dates, name, type, brand,
         * device id, rid, assist flag, id, ziId and newRecord, so each reads this class's own
         * field; only addStyle is new to this class.
         */
        public static class ListEntity extends DeviceDetailEntity{

            /**
             * Dates are kept as Strings, so parsing or ordering createDate and updateDate is left
             * to callers. An unset date reads as "", which sorts before any non-empty text under
             * String.compareTo.
             */
            private String createDate;
            private String deviceName;
            private String deviceType;
            private String deviceId;
            private String updateDate;
            private String ziId;
            private String id;
            private boolean isNewRecord;
            private String rid;
            private String addStyle;
            private String assistFlag;
            private String deviceBrand;

            @Override
            public String getDeviceType() {
                return deviceType==null?"":deviceType;
            }

            @Override
            public void setDeviceType(String deviceType) {
                this.deviceType = deviceType;
            }

            @Override
            public String getUpdateDate() {
                return updateDate==null?"":updateDate;
            }

            @Override
            public void setUpdateDate(String updateDate) {
                this.updateDate = updateDate;
            }

            @Override
            public String getZiId() {
                return ziId==null?"":ziId;
            }

            @Override
            public void setZiId(String ziId) {
                this.ziId = ziId;
            }

            @Override
            public String getId() {
                return id==null?"":id;
            }

            @Override
            public void setId(String id) {
                this.id = id;
            }

            @Override
            public boolean isNewRecord() {
                return isNewRecord;
            }

            @Override
            public void setNewRecord(boolean newRecord) {
                isNewRecord = newRecord;
            }

            @Override
            public String getRid() {
                return rid==null?"":rid;
            }

            @Override
            public void setRid(String rid) {
                this.rid = rid;
            }

            @Override
            public String getDeviceId() {
                return deviceId==null?"":deviceId;
            }

            @Override
            public void setDeviceId(String deviceId) {
                this.deviceId = deviceId;
            }

            @Override
            public String getDeviceName() {
                return deviceName==null?"":deviceName;
            }

            @Override
            public void setDeviceName(String deviceName) {
                this.deviceName = deviceName;
            }

            public String getAddStyle() {
                return addStyle==null?"":addStyle;
            }

            public void setAddStyle(String addStyle) {
                this.addStyle = addStyle;
            }

            @Override
            public String getAssistFlag() {
                return assistFlag==null?"":assistFlag;
            }

            @Override
            public void setAssistFlag(String assistFlag) {
                this.assistFlag = assistFlag;
            }

            @Override
            public String getDeviceBrand() {
                return deviceBrand==null?"":deviceBrand;
            }

            @Override
            public void setDeviceBrand(String deviceBrand) {
                this.deviceBrand = deviceBrand;
            }

            @Override
            public String getCreateDate() {
                return createDate==null?"":createDate;
            }

            @Override
            public void setCreateDate(String createDate) {
                this.createDate = createDate;
            }
        }

        /**
         * Overrides id, ziId, addressName and newRecord like the plug and light kinds, and adds
         * voice, reverse and study flags and a String pid.
         */
        public static class BlindListEntity extends DeviceDetailEntity{

            private String voiceFlag;
            private String ziId;
            private String reverseFlag;
            private String addressName;
            private String pid;
            private String id;
            private boolean isNewRecord;
            private String studyFlag;

            public String getVoiceFlag() {
                return voiceFlag==null?"":voiceFlag;
            }

            public void setVoiceFlag(String voiceFlag) {
                this.voiceFlag = voiceFlag;
            }

            @Override
            public String getZiId() {
                return ziId==null?"":ziId;
            }

            @Override
            public void setZiId(String ziId) {
                this.ziId = ziId;
            }

            public String getReverseFlag() {
                return reverseFlag==null?"":reverseFlag;
            }

            public void setReverseFlag(String reverseFlag) {
                this.reverseFlag = reverseFlag;
            }

            @Override
            public String getAddressName() {
                return addressName==null?"":addressName;
            }

            @Override
            public void setAddressName(String addressName) {
                this.addressName = addressName;
            }

            /**
             * Returns "" for a null pid; by contrast, LightLlistEntity.getPid returns 0 for an
             * unset int.
             */
            public String getPid() {
                return pid==null?"":pid;
            }

            public void setPid(String pid) {
                this.pid = pid;
            }

            @Override
            public String getId() {
                return id==null?"":id;
            }

            @Override
            public void setId(String id) {
                this.id = id;
            }

            @Override
            public boolean isNewRecord() {
                return isNewRecord;
            }

            @Override
            public void setNewRecord(boolean newRecord) {
                isNewRecord = newRecord;
            }

            public String getStudyFlag() {
                return studyFlag==null?"":studyFlag;
            }

            public void setStudyFlag(String studyFlag) {
                this.studyFlag = studyFlag;
            }
        }
    }
}
