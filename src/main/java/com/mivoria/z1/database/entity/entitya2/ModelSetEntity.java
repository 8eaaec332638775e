/*
 * Describes a result made of an int flag, a String msg and a DataBean. The DataBean carries a
 * String flag and a list of ControlListEntity device records, and each record has its own list of
 * SettingsBean name, value and label triples. Callers reach a setting through getData,
 * getControlList, one entry, getSettings and one entry, and every level is null until set. No
 * method validates or derives anything, so keeping fields such as deviceType and subType
 * consistent is left to whoever fills the objects.
 */
package com.mivoria.z1.database.entity.entitya2;

import java.util.List;

public class ModelSetEntity {
    /**
     * Null until setData is called, so code reading the control list must check it before calling
     * getControlList.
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
        private List<ControlListEntity> controlList;
        /**
         * Unlike the outer int flag, this flag is a String. The two cannot be compared directly,
         * and this one can be null while the outer one cannot.
         */
        private String flag;

        public List<ControlListEntity> getControlList() {
            return controlList;
        }

        public void setControlList(List<ControlListEntity> controlList) {
            this.controlList = controlList;
        }

        public String getFlag() {
            return flag;
        }

        public void setFlag(String flag) {
            this.flag = flag;
        }

        /**
         * Every field except openFlag is a String, including online and relatedStatus. Any numeric
         * or true/false meaning must be parsed by the reader, and each of these fields may be
         * null.
         */
        public static class ControlListEntity {
            /**
             * conndeviceId and conndeviceAddress sit beside deviceId and deviceAddress as separate
             * fields, and nothing links or syncs them.
             */
            private String conndeviceId;
            private String id;
            private String ziId;
            private String deviceAddress;
            private String deviceType;
            private String subType;
            private String conndeviceAddress;
            private String relatedStatus;
            private String deviceName;
            /**
             * The only primitive field here, so it reads 0 when never set while every String field
             * reads null.
             */
            private int openFlag;
            private String cmdType;
            private String deviceModel;
            /**
             * Stored and returned by reference, so adding to the list returned by getSettings
             * changes this record.
             */
            private List<SettingsBean> settings;
            private String online;
            private String gatewayName;
            private String floor;
            private String deviceId;

            public String getConndeviceId() {
                return conndeviceId;
            }

            public void setConndeviceId(String conndeviceId) {
                this.conndeviceId = conndeviceId;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getZiId() {
                return ziId;
            }

            public void setZiId(String ziId) {
                this.ziId = ziId;
            }

            public String getDeviceAddress() {
                return deviceAddress;
            }

            public void setDeviceAddress(String deviceAddress) {
                this.deviceAddress = deviceAddress;
            }

            public String getDeviceType() {
                return deviceType;
            }

            public void setDeviceType(String deviceType) {
                this.deviceType = deviceType;
            }

            public String getSubType() {
                return subType;
            }

            public void setSubType(String subType) {
                this.subType = subType;
            }

            public String getConndeviceAddress() {
                return conndeviceAddress;
            }

            public void setConndeviceAddress(String conndeviceAddress) {
                this.conndeviceAddress = conndeviceAddress;
            }

            public String getRelatedStatus() {
                return relatedStatus;
            }

            public void setRelatedStatus(String relatedStatus) {
                this.relatedStatus = relatedStatus;
            }

            public String getDeviceName() {
                return deviceName;
            }

            public void setDeviceName(String deviceName) {
                this.deviceName = deviceName;
            }

            public int getOpenFlag() {
                return openFlag;
            }

            public void setOpenFlag(int openFlag) {
                this.openFlag = openFlag;
            }

            public String getCmdType() {
                return cmdType;
            }

            public void setCmdType(String cmdType) {
                this.cmdType = cmdType;
            }

            public String getDeviceModel() {
                return deviceModel;
            }

            public void setDeviceModel(String deviceModel) {
                this.deviceModel = deviceModel;
            }

            public List<SettingsBean> getSettings() {
                return settings;
            }

            public void setSettings(List<SettingsBean> settings) {
                this.settings = settings;
            }

            public String getOnline() {
                return online;
            }

            public void setOnline(String online) {
                this.online = online;
            }

            public String getGatewayName() {
                return gatewayName;
            }

            public void setGatewayName(String gatewayName) {
                this.gatewayName = gatewayName;
            }

            public String getFloor() {
                return floor;
            }

            public void setFloor(String floor) {
                this.floor = floor;
            }

            public String getDeviceId() {
                return deviceId;
            }

            public void setDeviceId(String deviceId) {
                this.deviceId = deviceId;
            }

            /**
             * Each setting is three independent Strings. Nothing enforces that name is unique
             * within a settings list.
             */
            public static class SettingsBean {
                private String name;
                private String value;
                private String label;

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public String getValue() {
                    return value;
                }

                public void setValue(String value) {
                    this.value = value;
                }

                public String getLabel() {
                    return label;
                }

                public void setLabel(String label) {
                    this.label = label;
                }
            }
        }
    }

    /**
     * ObjEntity has no fields of its own and only nests a second class named ControlListEntity.
     * That class is a different type from DataBean.ControlListEntity, so code that uses both must
     * qualify the name.
     */
    public static class ObjEntity {
        public static class ControlListEntity {
            /**
             * This ControlListEntity carries only ziId, so it cannot stand in for the fuller
             * DataBean version.
             */
            private String ziId;

            public String getZiId() {
                return ziId;
            }

            public void setZiId(String ziId) {
                this.ziId = ziId;
            }
        }
    }
}
