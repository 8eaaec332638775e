/*
 * Describes a four-level tree in which the response holds one DataBean, the DataBean holds a list
 * of group entries, each group holds a list of controls and each control holds a list of settings.
 * Reading one setting value means calling getData(), getModeAiDevices(), getControls() and
 * getSettings() in that order, and any of these may return null because no field is initialised.
 * The SettingsBean type at the bottom is also used by ModelChangeEntity.ModeControlsBean, so both
 * share one settings shape. All accessors store and return references unchanged, and nothing is
 * copied or validated.
 */
package com.mivoria.z1.database.entity.entity5;

import java.util.List;

public class NewModelSetEntity {
    /**
     * A single object rather than a list as in ModelSortEntity or NewSceneEntity, so getData() can
     * be null while flag and msg hold values.
     */
    private DataBean data;
    /**
     * Defaults to 0 until set, and it has no tie to DataBean.flag.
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
        /**
         * Held as text, unlike the outer int flag, so the two cannot be compared without
         * converting one side.
         */
        private String flag;
        private List<ModeAiDevicesBean> modeAiDevices;

        public String getFlag() {
            return flag;
        }

        public void setFlag(String flag) {
            this.flag = flag;
        }

        public List<ModeAiDevicesBean> getModeAiDevices() {
            return modeAiDevices;
        }

        public void setModeAiDevices(List<ModeAiDevicesBean> modeAiDevices) {
            this.modeAiDevices = modeAiDevices;
        }

        /**
         * Holds both a single ziId and a list ziIds, and the class keeps no rule linking the two,
         * so one may be set while the other is null.
         */
        public static class ModeAiDevicesBean {
            private List<ControlsBean> controls;
            /**
             * floor, addressName and gatewayName are free text, and nothing here checks them.
             */
            private String floor;
            private String addressName;
            private String gatewayName;
            /**
             * execType is held as text here too, matching the String execType in
             * ModelChangeEntity.ModeAiDevicesBean.
             */
            private String execType;
            /**
             * offline is a String and not a boolean, so checks against it are text comparisons,
             * and a null value must be handled before calling equals on it.
             */
            private String offline;
            private String ziId;
            private List<String> ziIds;
            private String groupId;
            private String groupName;

            /**
             * Returns the stored list itself, so editing it changes this group's controls
             * directly.
             */
            public List<ControlsBean> getControls() {
                return controls;
            }

            public void setControls(List<ControlsBean> controls) {
                this.controls = controls;
            }

            public String getFloor() {
                return floor;
            }

            public void setFloor(String floor) {
                this.floor = floor;
            }

            public String getAddressName() {
                return addressName;
            }

            public void setAddressName(String addressName) {
                this.addressName = addressName;
            }

            public String getGatewayName() {
                return gatewayName;
            }

            public void setGatewayName(String gatewayName) {
                this.gatewayName = gatewayName;
            }

            public String getExecType() {
                return execType;
            }

            public void setExecType(String execType) {
                this.execType = execType;
            }

            public String getOffline() {
                return offline;
            }

            public void setOffline(String offline) {
                this.offline = offline;
            }

            public String getZiId() {
                return ziId;
            }

            public void setZiId(String ziId) {
                this.ziId = ziId;
            }

            public List<String> getZiIds() {
                return ziIds;
            }

            public void setZiIds(List<String> ziIds) {
                this.ziIds = ziIds;
            }

            public String getGroupId() {
                return groupId;
            }

            public void setGroupId(String groupId) {
                this.groupId = groupId;
            }

            public String getGroupName() {
                return groupName;
            }

            public void setGroupName(String groupName) {
                this.groupName = groupName;
            }

            /**
             * One control within a group, carrying deviceId and conndeviceId, and also id and
             * ziId, as separate values with no derivation between them.
             */
            public static class ControlsBean {
                private String deviceModel;
                private String deviceType;
                /**
                 * An int, unlike the String online and relatedStatus beside it, so it defaults to
                 * 0 when never set while those default to null.
                 */
                private int openFlag;
                private String cmdType;
                /**
                 * Null until setSettings is called, so code iterating the settings needs a null
                 * check first.
                 */
                private List<SettingsBean> settings;
                private String id;
                private String subType;
                private String conndeviceId;
                private String deviceId;
                private String ziId;
                private String relatedStatus;
                private String deviceName;
                private String conndeviceAddress;
                private String online;

                public String getDeviceModel() {
                    return deviceModel;
                }

                public void setDeviceModel(String deviceModel) {
                    this.deviceModel = deviceModel;
                }

                public String getDeviceType() {
                    return deviceType;
                }

                public void setDeviceType(String deviceType) {
                    this.deviceType = deviceType;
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

                public List<SettingsBean> getSettings() {
                    return settings;
                }

                /**
                 * Stores the caller's list reference, so later changes the caller makes to that
                 * list show up here.
                 */
                public void setSettings(List<SettingsBean> settings) {
                    this.settings = settings;
                }

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public String getSubType() {
                    return subType;
                }

                public void setSubType(String subType) {
                    this.subType = subType;
                }

                public String getConndeviceId() {
                    return conndeviceId;
                }

                public void setConndeviceId(String conndeviceId) {
                    this.conndeviceId = conndeviceId;
                }

                public String getDeviceId() {
                    return deviceId;
                }

                public void setDeviceId(String deviceId) {
                    this.deviceId = deviceId;
                }

                public String getZiId() {
                    return ziId;
                }

                public void setZiId(String ziId) {
                    this.ziId = ziId;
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

                public String getConndeviceAddress() {
                    return conndeviceAddress;
                }

                public void setConndeviceAddress(String conndeviceAddress) {
                    this.conndeviceAddress = conndeviceAddress;
                }

                public String getOnline() {
                    return online;
                }

                public void setOnline(String online) {
                    this.online = online;
                }

                /**
                 * A single name, value, label and id record, where value is text regardless of
                 * what the setting controls, so numeric settings must be parsed.
                 * ModelChangeEntity.ModeControlsBean refers to this class by its full nested name,
                 * so moving or renaming it breaks that class too.
                 */
                public static class SettingsBean {
                    private String name;
                    private String value;
                    private String label;
                    private String id;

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

                    public String getId() {
                        return id;
                    }

                    public void setId(String id) {
                        this.id = id;
                    }
                }
            }
        }
    }
}
