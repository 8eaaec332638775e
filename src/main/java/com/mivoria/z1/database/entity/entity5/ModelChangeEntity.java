/*
 * Holds two independent lists, one of group-level entries and one of per-device control entries,
 * as a plain mutable bean with no logic of its own. Every getter hands back the field reference
 * itself and every setter stores the caller's reference, so the lists are shared with whoever
 * built or read them. All fields stay null until set.
 */
package com.mivoria.z1.database.entity.entity5;

import java.util.List;

public class ModelChangeEntity {
    /**
     * Null until setModeAiDevices is called, because nothing here fills it with an empty list, so
     * readers must check for null before iterating.
     */
    private List<ModeAiDevicesBean> modeAiDevices;
    /**
     * Kept apart from modeAiDevices with no link between the two, so the class itself does not tie
     * an entry here to any group entry.
     */
    private List<ModeControlsBean> modeControls;

    public List<ModeAiDevicesBean> getModeAiDevices() {
        return modeAiDevices;
    }

    public void setModeAiDevices(List<ModeAiDevicesBean> modeAiDevices) {
        this.modeAiDevices = modeAiDevices;
    }

    public List<ModeControlsBean> getModeControls() {
        return modeControls;
    }

    public void setModeControls(List<ModeControlsBean> modeControls) {
        this.modeControls = modeControls;
    }

    /**
     * Not the same class as NewModelSetEntity.DataBean.ModeAiDevicesBean despite the shared simple
     * name, so moving data between them means copying fields one by one. This one also carries no
     * controls list.
     */
    public static class ModeAiDevicesBean {
        private String groupId;
        private String execType;
        /**
         * ziIds and gatewayIds are separate lists, and the class keeps no rule that they have
         * equal length or line up by index.
         */
        private List<String> ziIds;
        private List<String> gatewayIds;
        private String groupName;

        public String getGroupId() {
            return groupId;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        public String getExecType() {
            return execType;
        }

        public void setExecType(String execType) {
            this.execType = execType;
        }

        public List<String> getZiIds() {
            return ziIds;
        }

        public void setZiIds(List<String> ziIds) {
            this.ziIds = ziIds;
        }

        public List<String> getGatewayIds() {
            return gatewayIds;
        }

        public void setGatewayIds(List<String> gatewayIds) {
            this.gatewayIds = gatewayIds;
        }

        public String getGroupName() {
            return groupName;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }
    }

    public static class ModeControlsBean {
        private String deviceType;
        private String cmdType;
        private String deviceId;
        private String deviceModel;
        private String id;
        private String ziId;
        /**
         * Reuses the SettingsBean type nested in NewModelSetEntity, so any change to that class's
         * fields also changes what this list carries.
         */
        private List<NewModelSetEntity.DataBean.ModeAiDevicesBean.ControlsBean.SettingsBean> settings;

        public String getDeviceType() {
            return deviceType;
        }

        public void setDeviceType(String deviceType) {
            this.deviceType = deviceType;
        }

        public String getCmdType() {
            return cmdType;
        }

        public void setCmdType(String cmdType) {
            this.cmdType = cmdType;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public String getDeviceModel() {
            return deviceModel;
        }

        public void setDeviceModel(String deviceModel) {
            this.deviceModel = deviceModel;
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

        public List<NewModelSetEntity.DataBean.ModeAiDevicesBean.ControlsBean.SettingsBean> getSettings() {
            return settings;
        }

        public void setSettings(List<NewModelSetEntity.DataBean.ModeAiDevicesBean.ControlsBean.SettingsBean> settings) {
            this.settings = settings;
        }
    }
}
