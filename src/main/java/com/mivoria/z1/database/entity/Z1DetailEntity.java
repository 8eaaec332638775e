/*
 * Holds an int flag, a msg string, a DataBean of device details and an ObjBean that carries only a
 * firmware version. DataBean nests a NoDisturbBean settings group and a list of TagsBean
 * icon/label pairs. Nothing links the two copies of firmwareVersion in DataBean and ObjBean, so
 * each is read and written on its own. All members are plain mutable fields with no validation, so
 * nulls and unparsed strings pass straight through to callers.
 */
package com.mivoria.z1.database.entity;

import java.util.List;

public class Z1DetailEntity {
    private ObjBean obj;
    /**
     * Primitive int, so it reads 0 when never set, and an unset flag cannot be told apart from an
     * explicit 0.
     */
    private int flag;
    private String msg;
    /**
     * Stays null when no details were supplied, so check it before calling any DataBean getter.
     */
    private DataBean data;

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

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Most status values here, such as online, voiceControl, voiceSwitch, lightFlag and
     * childControl, are strings rather than booleans, so callers compare their text. Only
     * isVirtual and isFrequentOffline are real booleans, and both default to false.
     */
    public static class DataBean {
        private boolean isVirtual;
        private String wifiName;
        private String online;
        private String subVersion;
        private String standardCode;
        private String ownerUserName;
        private String icon;
        private String standardName;
        private String firmwareVersion;
        private boolean isFrequentOffline;
        private String childControl;
        private String voiceControl;
        private String voiceSwitch;
        private NoDisturbBean noDisturb;
        private String lightFlag;
        private String isNewOtaFlag;
        private List<TagsBean> tags;

        /**
         * Accessors follow the JavaBeans boolean pattern, so introspection sees a property named
         * virtual while the field is named isVirtual. A tool that maps by accessor uses the key
         * "virtual", and one that maps by field uses "isVirtual".
         */
        public boolean isVirtual() {
            return isVirtual;
        }

        public void setVirtual(boolean isVirtual) {
            this.isVirtual = isVirtual;
        }

        public String getWifiName() {
            return wifiName;
        }

        public void setWifiName(String wifiName) {
            this.wifiName = wifiName;
        }

        public String getOnline() {
            return online;
        }

        public void setOnline(String online) {
            this.online = online;
        }

        public String getSubVersion() {
            return subVersion;
        }

        public void setSubVersion(String subVersion) {
            this.subVersion = subVersion;
        }

        public String getStandardCode() {
            return standardCode;
        }

        public void setStandardCode(String standardCode) {
            this.standardCode = standardCode;
        }

        public String getOwnerUserName() {
            return ownerUserName;
        }

        public void setOwnerUserName(String ownerUserName) {
            this.ownerUserName = ownerUserName;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getStandardName() {
            return standardName;
        }

        public void setStandardName(String standardName) {
            this.standardName = standardName;
        }

        public String getFirmwareVersion() {
            return firmwareVersion;
        }

        public void setFirmwareVersion(String firmwareVersion) {
            this.firmwareVersion = firmwareVersion;
        }

        /**
         * Same boolean accessor pattern as isVirtual: the accessor-derived property name is
         * frequentOffline, while the field is isFrequentOffline.
         */
        public boolean isFrequentOffline() {
            return isFrequentOffline;
        }

        public void setFrequentOffline(boolean isFrequentOffline) {
            this.isFrequentOffline = isFrequentOffline;
        }

        public String getChildControl() {
            return childControl;
        }

        public void setChildControl(String childControl) {
            this.childControl = childControl;
        }

        public String getVoiceControl() {
            return voiceControl;
        }

        public void setVoiceControl(String voiceControl) {
            this.voiceControl = voiceControl;
        }

        public String getVoiceSwitch() {
            return voiceSwitch;
        }

        public void setVoiceSwitch(String voiceSwitch) {
            this.voiceSwitch = voiceSwitch;
        }

        public NoDisturbBean getNoDisturb() {
            return noDisturb;
        }

        public void setNoDisturb(NoDisturbBean noDisturb) {
            this.noDisturb = noDisturb;
        }

        public String getLightFlag() {
            return lightFlag;
        }

        public void setLightFlag(String lightFlag) {
            this.lightFlag = lightFlag;
        }

        /**
         * This is a String, not a boolean, so its accessors keep the get prefix and the
         * accessor-derived property name stays isNewOtaFlag, matching the field.
         */
        public String getIsNewOtaFlag() {
            return isNewOtaFlag;
        }

        public void setIsNewOtaFlag(String isNewOtaFlag) {
            this.isNewOtaFlag = isNewOtaFlag;
        }

        /**
         * Returned by reference and null when never set, so callers iterating it need a null
         * check.
         */
        public List<TagsBean> getTags() {
            return tags;
        }

        public void setTags(List<TagsBean> tags) {
            this.tags = tags;
        }

        /**
         * One icon/label pair inside tags. Its icon is separate from the DataBean's own icon
         * field.
         */
        public static class TagsBean {
            private String icon;
            private String label;

            public String getIcon() {
                return icon;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }

            public String getLabel() {
                return label;
            }

            public void setLabel(String label) {
                this.label = label;
            }
        }

        /**
         * Times and volumes are all strings, so startTime, endTime, volume and preVolume need
         * parsing before any comparison or arithmetic, and open is likewise a string rather than a
         * boolean. Nothing here checks that startTime precedes endTime or how volume relates to
         * preVolume.
         */
        public static class NoDisturbBean {
            private String id;
            private String volume;
            private String preVolume;
            private String startTime;
            private String endTime;
            private String open;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getVolume() {
                return volume;
            }

            public void setVolume(String volume) {
                this.volume = volume;
            }

            public String getPreVolume() {
                return preVolume;
            }

            public void setPreVolume(String preVolume) {
                this.preVolume = preVolume;
            }

            public String getStartTime() {
                return startTime;
            }

            public void setStartTime(String startTime) {
                this.startTime = startTime;
            }

            public String getEndTime() {
                return endTime;
            }

            public void setEndTime(String endTime) {
                this.endTime = endTime;
            }

            public String getOpen() {
                return open;
            }

            public void setOpen(String open) {
                this.open = open;
            }
        }
    }

    /**
     * Carries only a firmwareVersion, stored separately from DataBean's field of the same name.
     */
    public static class ObjBean {
        private String firmwareVersion;

        public String getFirmwareVersion() {
            return firmwareVersion;
        }

        public void setFirmwareVersion(String firmwareVersion) {
            this.firmwareVersion = firmwareVersion;
        }
    }
}
