/*
 * Holds a layered device listing: an outer wrapper with a numeric flag, a message and a list of
 * DataBean records, where each DataBean carries its own DevicesBean list, and each DevicesBean can
 * carry a nested child list, control keys, one RelatedBlindBean and one LastInfoBean. The classes
 * only store values; nothing here fetches, parses, validates or orders them. Every String getter
 * hides a null field behind a fallback, almost always "", and every List getter hides a null list
 * behind a fresh empty one. DataBean has two field pairs reached through two accessor pairs each
 * (children via Children/Devices, online via Online/OnlineFlag), so whichever setter runs last
 * wins. No call order is needed, but a list read before its setter runs is detached from the
 * object.
 */
package com.mivoria.z1.database.entity.entitya2;

import com.mivoria.z1.database.entity.entity5.AllDeviceEntity;
import com.mivoria.z1.fragment.scene.treerecyclerview.base.BaseItemData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Outer wrapper around the whole listing; it is Serializable, so its nested record classes also
 * implement Serializable to keep the data list writable with standard Java serialization.
 */
public class DeviceEntityV4 implements Serializable {

    /**
     * Primitive int, so an instance that never had setFlag called reads 0; no value of this flag
     * is interpreted anywhere in these classes.
     */
    private int flag;
    /**
     * May stay null; getMsg is the only guarded read path.
     */
    private String msg;
    /**
     * Null until setData is called; getData masks that with an empty list rather than storing one.
     */
    private List<DataBean> data;

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getMsg() {
        // Returns "" both when no message was set and when an empty one was, so callers cannot
        // tell the two cases apart from this getter.
        return msg == null ? "" : msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<DataBean> getData() {
        // When data is null this builds a new empty list on every call and does not keep it, so
        // items added to the result are lost: with data null, getData().add(x) followed by
        // getData().size() gives 0. Call setData with a real list before adding through the
        // getter.
        return data == null ? new ArrayList<>() : data;
    }

    public void setData(List<DataBean> data) {
        // Keeps the caller's list reference, so later changes the caller makes to that list show
        // through getData; passing null is accepted and brings back the empty-list fallback.
        this.data = data;
    }

    /**
     * One record in the outer list; the field comments mark it as a gateway entry with its own
     * device list in children. Being a BaseItemData subtype lets it go wherever that type is
     * accepted.
     */
    public static class DataBean extends BaseItemData implements Serializable{

        private String subVersion;
        private String isOwner;
        private String addressName;
        /**
         * Kept as text, not a boolean; nothing here converts or compares it, so callers decide
         * which strings mean yes.
         */
        private String minOtaFlag;      //是否需要OTA
        private String connectFlag;     //是否网络连接正常
        private String partnerName;
        private String wifiName;         //本地网络SSID
        private String online;          //网关是否在线
        private String appId;
        private String partner;
        /**
         * Primitive int, unlike most flags in this class, so a missing value reads as 0 rather
         * than "".
         */
        private int zigbeeFlag;
        private String id;
        private String userName;
        private String ziId;            //网关ID
        private String name;            //网关名字
        private String addressId;

        // getDevices()/setDevices() share this list
        private List<DevicesBean> children;


        public String getAddressName() {
            return addressName == null ? "" : addressName;
        }

        public void setAddressName(String addressName) {
            // Turns null into "" before storing, so this setter never leaves the field null;
            // setSubVersion and most other setters store null as given. Getters hide the
            // difference, but the stored field value differs.
            this.addressName = addressName == null ? "" : addressName;
        }

        public String getSubVersion() {
            return subVersion == null ? "" : subVersion;
        }

        public void setSubVersion(String subVersion) {
            this.subVersion = subVersion;
        }

        public String getMinOtaFlag() {
            return minOtaFlag == null ? "" : minOtaFlag;
        }

        public void setMinOtaFlag(String minOtaFlag) {
            this.minOtaFlag = minOtaFlag;
        }

        public String getConnectFlag() {
            return connectFlag == null ? "" : connectFlag;
        }

        public void setConnectFlag(String connectFlag) {
            this.connectFlag = connectFlag;
        }

        /**
         * Returns 0 when the flag was never set, because the field is a primitive int.
         */
        public int getZigbeeFlag() {
            return zigbeeFlag;
        }

        public void setZigbeeFlag(int zigbeeFlag) {
            this.zigbeeFlag = zigbeeFlag;
        }

        public String getId() {
            return id == null ? "" : id;
        }

        public void setId(String id) {
            this.id = id;
        }

        /**
         * Accessor pair is named isNewRecord/setNewRecord while the field itself is isNewRecord;
         * the getter just reads that field, which defaults to false.
         */
        public boolean isNewRecord() {
            return isNewRecord;
        }

        public void setNewRecord(boolean newRecord) {
            isNewRecord = newRecord;
        }

        /**
         * Declared after its accessors; Java resolves fields anywhere in the class body, so the
         * placement does not matter.
         */
        private boolean isNewRecord;

        public String getUserName() {
            return userName == null ? "" : userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getZiId() {
            return ziId == null ? "" : ziId;
        }

        public void setZiId(String ziId) {
            this.ziId = ziId;
        }

        public String getName() {
            return name == null ? "" : name;
        }

        public void setName(String name) {
            // Normalizes null to "" like setAddressName, so a name cleared with null is stored as
            // an empty string.
            this.name = name == null ? "" : name;
        }

        public String getOnline() {
            return online == null ? "" : online;
        }

        public void setOnline(String online) {
            // Stores "" for null; setOnlineFlag writes the same field but keeps null, so which
            // setter ran decides whether the field holds null or "".
            this.online = online == null ? "" : online;
        }

        public String getAppId() {
            return appId == null ? "" : appId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public String getPartner() {
            return partner == null ? "" : partner;
        }

        public void setPartner(String partner) {
            this.partner = partner;
        }

        public String getPartnerName() {
            return partnerName == null ? "" : partnerName;
        }

        public void setPartnerName(String partnerName) {
            this.partnerName = partnerName;
        }

        public String getIsOwner() {
            return isOwner == null ? "" : isOwner;
        }

        public void setIsOwner(String isOwner) {
            this.isOwner = isOwner;
        }
        public String getAddressId() {
            return addressId == null ? "" : addressId;
        }

        public void setAddressId(String addressId) {
            this.addressId = addressId;
        }


        /**
         * Reads deviceAddress, which is declared further down with the other late fields; null
         * comes back as "".
         */
        public String getDeviceAddress() {
            return deviceAddress == null ? "" : deviceAddress;
        }

        public void setDeviceAddress(String deviceAddress) {
            this.deviceAddress = deviceAddress;
        }

        public String getWifiName() {
            return wifiName == null ? "" : wifiName;
        }

        public void setWifiName(String wifiName) {
            this.wifiName = wifiName;
        }

        // alias of getOnline()/setOnline() without the null-to-empty conversion on set
        public String getOnlineFlag() {
            // Same read as getOnline: after setOnline("1") this returns "1", and after
            // setOnlineFlag(null) both getters return "".
            return online == null ? "" : online;
        }

        public void setOnlineFlag(String onlineFlag) {
            // Overwrites any value written by setOnline, because both setters assign the single
            // online field.
            this.online = onlineFlag;
        }

        /**
         * The four counters (light, blind, plug, safe) are plain ints; nothing here keeps them in
         * step with the size of the children list.
         */
        public int getLightNum() {
            return lightNum;
        }

        public void setLightNum(int lightNum) {
            this.lightNum = lightNum;
        }

        public int getBlindNum() {
            return blindNum;
        }

        public void setBlindNum(int blindNum) {
            this.blindNum = blindNum;
        }

        public int getPlugNum() {
            return plugNum;
        }

        public void setPlugNum(int plugNum) {
            this.plugNum = plugNum;
        }

        public int getSafeNum() {
            return safeNum;
        }

        public void setSafeNum(int safeNum) {
            this.safeNum = safeNum;
        }

        public String getDeviceVersion() {
            return deviceVersion == null ? "" : deviceVersion;
        }

        public void setDeviceVersion(String deviceVersion) {
            this.deviceVersion = deviceVersion;
        }

        public String getDeviceModel() {
            return deviceModel == null ? "" : deviceModel;
        }

        public void setDeviceModel(String deviceModel) {
            // Normalizes null to ""; DevicesBean.setDeviceModel, by contrast, stores null
            // unchanged.
            this.deviceModel = deviceModel == null ? "" : deviceModel;
        }

        public String getLoadStatus() {
            return loadStatus == null ? "" : loadStatus;
        }

        public void setLoadStatus(String loadStatus) {
            this.loadStatus = loadStatus;
        }

        public String getLoadErrorType() {
            return loadErrorType == null ? "" : loadErrorType;
        }

        public void setLoadErrorType(String loadErrorType) {
            this.loadErrorType = loadErrorType;
        }

        public String getFirmwareVersion() {
            return firmwareVersion == null ? "" : firmwareVersion;
        }

        public void setFirmwareVersion(String firmwareVersion) {
            this.firmwareVersion = firmwareVersion;
        }

        /**
         * An int flag, while minOtaFlag is a String; the two are independent fields and neither
         * getter derives one from the other.
         */
        public int getIsNewOtaFlag() {
            return isNewOtaFlag;
        }

        public void setIsNewOtaFlag(int isNewOtaFlag) {
            this.isNewOtaFlag = isNewOtaFlag;
        }

        /**
         * Field block declared after its accessors; the int counters default to 0 and the Strings
         * to null until set.
         */
        private String deviceAddress;
        private int lightNum;
        private int blindNum;
        private int plugNum;
        private int safeNum;
        private String deviceVersion;
        private String deviceModel;
        private String loadStatus;
        private String loadErrorType;
        private String firmwareVersion;
        private int isNewOtaFlag;

        /**
         * Same detached-list rule as getData: with children null, the returned list is new each
         * call and changes to it are not kept.
         */
        public List<DevicesBean> getChildren() {
            return children == null ? new ArrayList<>() : children;
        }

        public void setChildren(List<DevicesBean> children) {
            // Writes the same field as setDevices, so the two setters replace each other's list.
            this.children = children;
        }

        public List<DevicesBean> getDevices() {
            // Reads the very same children field as getChildren, with the same fresh-list fallback
            // when it is null.
            return children == null ? new ArrayList<>() : children;
        }

        public void setDevices(List<DevicesBean> devices) {
            this.children = devices;
        }

        /**
         * A record inside a DataBean's children list; it holds its own nested lists plus the
         * optional RelatedBlindBean and LastInfoBean objects, and like DataBean it is a
         * BaseItemData subtype.
         */
        public static class DevicesBean extends BaseItemData implements Serializable{

            /**
             * Element type differs from DataBean.children, so a DevicesBean list and this list
             * cannot be swapped for each other.
             */
            private List<AllDeviceEntity.DataBean.DeviceBean.ChildrenBean> children;
            private String relatedId;
            /**
             * Primitive boolean, so an unset value reads false.
             */
            private boolean electricquantity;
            public List<AllDeviceEntity.DataBean.DeviceBean.ChildrenBean> getChildren() {
                // Returns a fresh, unstored empty list when children is null; additions to that
                // result are lost.
                return children == null ? new ArrayList<>() : children;
            }

            public void setChildren(List<AllDeviceEntity.DataBean.DeviceBean.ChildrenBean> children) {
                this.children = children;
            }
            public List<AllDeviceEntity.DataBean.DeviceBean.ControlKeyBean> getControlKeys() {
                // Fallback list is new and unstored, as with the other list getters; the matching
                // setter sits further down.
                return controlKeys == null ? new ArrayList<>() : controlKeys;
            }

            public String getRelatedId() {
                return relatedId == null ? "" : relatedId;
            }

            public void setRelatedId(String relatedId) {
                this.relatedId = relatedId;
            }

            /**
             * Reads the primitive field directly, false until setElectricquantity is called.
             */
            public boolean isElectricquantity() {
                return electricquantity;
            }

            public String getIcon() {
                return icon == null ? "" : icon;
            }

            public void setIcon(String icon) {
                // Normalizes null to "", so the icon field is never null after this setter runs.
                this.icon = icon == null ? "" : icon;
            }

            public String getModelName() {
                return modelName == null ? "" : modelName;
            }

            public void setModelName(String modelName) {
                // Normalizes null to "", like setIcon.
                this.modelName = modelName == null ? "" : modelName;
            }

            public void setElectricquantity(boolean electricquantity) {
                this.electricquantity = electricquantity;
            }

            /**
             * Boolean here, while DataBean.online is a String; moving a status between the two
             * levels needs an explicit mapping that this class does not provide.
             */
            public boolean isOnline() {
                return online;
            }

            public void setOnline(boolean online) {
                this.online = online;
            }

            /**
             * Stores the caller's list reference, so the caller and this object share later
             * changes to it.
             */
            public void setControlKeys(List<AllDeviceEntity.DataBean.DeviceBean.ControlKeyBean> controlKeys) {
                this.controlKeys = controlKeys;
            }

            /**
             * Null until setControlKeys is called; getControlKeys masks that.
             */
            private List<AllDeviceEntity.DataBean.DeviceBean.ControlKeyBean> controlKeys;
            private boolean online;
            private String modelName;   //设备模型
            private String icon;

            private String yblType;

            public String getYblType() {
                return yblType == null ? "" : yblType;
            }

            public void setYblType(String yblType) {
                this.yblType = yblType;
            }

            /**
             * Both trigger flags are primitive booleans and default to false when never set.
             */
            private boolean modeTriggerFlag;        //是否支持智能模式触发
            private boolean modeTriggerBound;       //设备是否绑定了模式触发

            public boolean isModeTriggerFlag() {
                return modeTriggerFlag;
            }

            public void setModeTriggerFlag(boolean modeTriggerFlag) {
                this.modeTriggerFlag = modeTriggerFlag;
            }

            public boolean isModeTriggerBound() {
                return modeTriggerBound;
            }

            public void setModeTriggerBound(boolean modeTriggerBound) {
                this.modeTriggerBound = modeTriggerBound;
            }

            public String getSubType() {
                return subType == null ? "" : subType;
            }

            public void setSubType(String subType) {
                // Normalizes null to "", so subType is stored as an empty string rather than null.
                this.subType = subType == null ? "" : subType;
            }

            public String getDeviceModel() {
                return deviceModel == null ? "" : deviceModel;
            }

            public void setDeviceModel(String deviceModel) {
                // Stores null unchanged, unlike DataBean.setDeviceModel; getDeviceModel still
                // returns "" either way.
                this.deviceModel = deviceModel;
            }

            private String subType;
            private String deviceModel;

            /**
             * A String at this level, while RelatedBlindBean.blindType is an int; values must be
             * converted by hand when copied across.
             */
            private String blindType;
            /**
             * Same String-versus-int split as blindType: RelatedBlindBean keeps relatedStatus as
             * an int.
             */
            private String relatedStatus;
            public String getBlindType() {
                return blindType == null ? "" : blindType;
            }

            public void setBlindType(String blindType) {
                this.blindType = blindType;
            }

            public String getRelatedStatus() {
                return relatedStatus == null ? "" : relatedStatus;
            }

            public void setRelatedStatus(String relatedStatus) {
                this.relatedStatus = relatedStatus;
            }

            public String getDeviceName() {
                return deviceName == null ? "" : deviceName;
            }

            public void setDeviceName(String deviceName) {
                // Normalizes null to "" before storing.
                this.deviceName = deviceName == null ? "" : deviceName;
            }
            public String getName() {
                return name == null ? "" : name;
            }

            public void setName(String name) {
                // Normalizes null to "" before storing, same as setDeviceName.
                this.name = name == null ? "" : name;
            }

            public String getLargeClass() {
                return largeClass == null ? "" : largeClass;
            }

            public void setLargeClass(String largeClass) {
                this.largeClass = largeClass;
            }

            public String getAssistFlag() {
                return assistFlag == null ? "" : assistFlag;
            }

            public void setAssistFlag(String assistFlag) {
                this.assistFlag = assistFlag;
            }

            public String getLightType() {
                return lightType == null ? "" : lightType;
            }

            public void setLightType(String lightType) {
                this.lightType = lightType;
            }

            public String getPlugType() {
                return plugType == null ? "" : plugType;
            }

            public void setPlugType(String plugType) {
                this.plugType = plugType;
            }

            public String getId() {
                return id == null ? "" : id;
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

            /**
             * Held as plain text; nothing here parses it as a date or checks its format.
             */
            public String getCreateDate() {
                return createDate == null ? "" : createDate;
            }

            public void setCreateDate(String createDate) {
                this.createDate = createDate;
            }

            public String getUpdateDate() {
                return updateDate == null ? "" : updateDate;
            }

            public void setUpdateDate(String updateDate) {
                this.updateDate = updateDate;
            }

            public String getDeviceId() {
                return deviceId == null ? "" : deviceId;
            }

            public void setDeviceId(String deviceId) {
                this.deviceId = deviceId;
            }

            public String getZiId() {
                return ziId == null ? "" : ziId;
            }

            public void setZiId(String ziId) {
                this.ziId = ziId;
            }

            public String getDeviceType() {
                return deviceType == null ? "" : deviceType;
            }

            public void setDeviceType(String deviceType) {
                this.deviceType = deviceType;
            }


            public String getDeviceBrand() {
                return deviceBrand == null ? "" : deviceBrand;
            }

            public void setDeviceBrand(String deviceBrand) {
                this.deviceBrand = deviceBrand;
            }

            /**
             * Primitive int, reads 0 when never set.
             */
            public int getCancelFlag() {
                return cancelFlag;
            }

            public void setCancelFlag(int cancelFlag) {
                this.cancelFlag = cancelFlag;
            }
            private String deviceName;
            private String name;
            private String largeClass;
            private String assistFlag;
            private String lightType;
            private String plugType;
            private String id;
            /**
             * Accessed through isNewRecord/setNewRecord above; defaults to false.
             */
            private boolean isNewRecord;
            private String createDate;
            private String updateDate;
            private String deviceId;
            private String ziId;
            private String deviceType;
            private String deviceBrand;
            private int cancelFlag;

            public String getAddressId() {
                return addressId == null ? "" : addressId;
            }

            public void setAddressId(String addressId) {
                this.addressId = addressId;
            }

            private String addressId;

            private String onInfrared;
            private String offInfrared;
            private String onFlag;
            private String offFlag;
            private String voiceFlag;
            /**
             * Only stored; nothing in these classes sorts any list by it.
             */
            private int sortNum;
            private String rid;
            private String addressName;
            private String panelId;
            /**
             * Primitive int, 0 when never set; no ordering logic here uses it.
             */
            private int lightOrder;
            private String deviceInfrared;
            private String rawCode;
            private String codePid;
            private String openCode;    //窗帘开CODE
            private String closeCode;   //窗帘关CODE
            private String stopCode;    //窗帘停止CODE
            /**
             * An int, while codePid is a String; the two fields are independent.
             */
            private int pid;
            private String openFlag;
            private String studyFlag;
            /**
             * Primitive int, 0 when never set.
             */
            private int newFlag;
            /**
             * May stay null; getRelatedBlind does not substitute an empty object.
             */
            private RelatedBlindBean relatedBlind; //联动窗帘

            public int getSortNum() {
                return sortNum;
            }

            public void setSortNum(int sortNum) {
                this.sortNum = sortNum;
            }

            public String getRid() {
                return rid == null ? "" : rid;
            }

            public void setRid(String rid) {
                this.rid = rid;
            }

            public int getPid() {
                return pid;
            }

            public void setPid(int pid) {
                this.pid = pid;
            }

            public String getAddressName() {
                return addressName == null ? "" : addressName;
            }

            public void setAddressName(String addressName) {
                this.addressName = addressName;
            }

            public String getOnInfrared() {
                return onInfrared == null ? "" : onInfrared;
            }

            public void setOnInfrared(String onInfrared) {
                this.onInfrared = onInfrared;
            }

            public String getOffInfrared() {
                return offInfrared == null ? "" : offInfrared;
            }

            public void setOffInfrared(String offInfrared) {
                this.offInfrared = offInfrared;
            }

            public String getOnFlag() {
                return onFlag == null ? "" : onFlag;
            }

            public void setOnFlag(String onFlag) {
                this.onFlag = onFlag;
            }

            public String getOffFlag() {
                return offFlag == null ? "" : offFlag;
            }

            public void setOffFlag(String offFlag) {
                this.offFlag = offFlag;
            }

            public String getVoiceFlag() {
                return voiceFlag == null ? "" : voiceFlag;
            }

            public void setVoiceFlag(String voiceFlag) {
                this.voiceFlag = voiceFlag;
            }

            public String getPanelId() {
                return panelId == null ? "" : panelId;
            }

            public void setPanelId(String panelId) {
                this.panelId = panelId;
            }

            public int getLightOrder() {
                return lightOrder;
            }

            public void setLightOrder(int lightOrder) {
                this.lightOrder = lightOrder;
            }

            public String getCodePid() {
                return codePid == null ? "" : codePid;
            }

            public void setCodePid(String codePid) {
                this.codePid = codePid;
            }

            public String getOpenCode() {
                return openCode == null ? "" : openCode;
            }

            public void setOpenCode(String openCode) {
                this.openCode = openCode;
            }

            public String getCloseCode() {
                return closeCode == null ? "" : closeCode;
            }

            public void setCloseCode(String closeCode) {
                this.closeCode = closeCode;
            }

            public String getStopCode() {
                return stopCode == null ? "" : stopCode;
            }

            public void setStopCode(String stopCode) {
                this.stopCode = stopCode;
            }

            public String getOpenFlag() {
                return openFlag == null ? "" : openFlag;
            }

            public void setOpenFlag(String openFlag) {
                this.openFlag = openFlag;
            }

            public String getStudyFlag() {
                return studyFlag == null ? "" : studyFlag;
            }

            public void setStudyFlag(String studyFlag) {
                this.studyFlag = studyFlag;
            }

            public String getRawCode() {
                return rawCode == null ? "" : rawCode;
            }

            public void setRawCode(String rawCode) {
                this.rawCode = rawCode;
            }

            public String getDeviceInfrared() {
                return deviceInfrared == null ? "" : deviceInfrared;
            }

            public void setDeviceInfrared(String deviceInfrared) {
                this.deviceInfrared = deviceInfrared;
            }

            public String getWarnId() {
                return warnId == null ? "" : warnId;
            }

            public void setWarnId(String warnId) {
                this.warnId = warnId;
            }

            private String warnId;    //设备告警ID
            /**
             * Primitive int, 0 when never set; nothing here maps its values.
             */
            public int getProtocalType() {
                return protocalType;
            }

            public void setProtocalType(int protocalType) {
                this.protocalType = protocalType;
            }

            private int protocalType;
            public String getPowerFlag() {
                return powerFlag == null ? "" : powerFlag;
            }

            public void setPowerFlag(String powerFlag) {
                this.powerFlag = powerFlag;
            }

            private String powerFlag;
            public int getNewFlag() {
                return newFlag;
            }

            public void setNewFlag(int newFlag) {
                this.newFlag = newFlag;
            }

            public RelatedBlindBean getRelatedBlind() {
                // Unlike the String getters, this returns null when no related blind was set, so
                // callers must check before reading its fields.
                return relatedBlind;
            }

            public void setRelatedBlind(RelatedBlindBean relatedBlind) {
                // Keeps the given object by reference, so later changes to it are visible through
                // getRelatedBlind.
                this.relatedBlind = relatedBlind;
            }

            /**
             * Primitive int, separate from the size of the children list; nothing keeps the two
             * equal.
             */
            private int deviceCount;

            public int getDeviceCount() {
                return deviceCount;
            }

            public void setDeviceCount(int deviceCount) {
                this.deviceCount = deviceCount;
            }

            public String getExtendId() {
                return extendId == null ? "" : extendId;
            }

            public void setExtendId(String extendId) {
                this.extendId = extendId;
            }

            public LastInfoBean getLastInfo() {
                // Returns null when no last-info object was set; there is no empty-object
                // fallback.
                return lastInfo;
            }

            public void setLastInfo(LastInfoBean lastInfo) {
                this.lastInfo = lastInfo;
            }

            private String extendId;

            private LastInfoBean lastInfo;

            /**
             * Holds a set of string states; every setter here turns null into "", so fields set
             * through these setters never hold null, and getters return "" for fields never set.
             */
            public static class LastInfoBean implements Serializable {

                private String openFlag;
                private String light;
                private String disinfect;
                private String stoving;
                private String anion;
                private String airdrying;
                private String voice;

                public String getOpenFlag() {
                    return openFlag == null ? "" : openFlag;
                }

                public void setOpenFlag(String openFlag) {
                    // Normalizes null to "" before storing, as every setter in this class does.
                    this.openFlag = openFlag == null ? "" : openFlag;
                }

                public String getLight() {
                    return light == null ? "" : light;
                }

                public void setLight(String light) {
                    this.light = light == null ? "" : light;
                }

                public String getDisinfect() {
                    return disinfect == null ? "" : disinfect;
                }

                public void setDisinfect(String disinfect) {
                    this.disinfect = disinfect == null ? "" : disinfect;
                }

                public String getStoving() {
                    return stoving == null ? "" : stoving;
                }

                public void setStoving(String stoving) {
                    this.stoving = stoving == null ? "" : stoving;
                }

                public String getAnion() {
                    return anion == null ? "" : anion;
                }

                public void setAnion(String anion) {
                    this.anion = anion == null ? "" : anion;
                }

                public String getAirdrying() {
                    return airdrying == null ? "" : airdrying;
                }

                public void setAirdrying(String airdrying) {
                    this.airdrying = airdrying == null ? "" : airdrying;
                }

                public String getVoice() {
                    return voice == null ? "" : voice;
                }

                public void setVoice(String voice) {
                    this.voice = voice == null ? "" : voice;
                }
            }


            /**
             * Holds a related blind with a subset of DevicesBean fields, but blindType and
             * relatedStatus are ints here and getOpenFlag has a different default; no code here
             * copies values between the two classes.
             */
            public static class RelatedBlindBean implements Serializable {

                private String id;
                private String createDate;
                private String deviceType;
                private String addressName;
                private String openFlag;
                private String addressId;
                private String codePid;
                private String closeCode;
                private String openCode;
                private int pid;
                private int newFlag;
                private String stopCode;
                private String voiceFlag;
                /**
                 * Int here, String in DevicesBean; 0 when never set.
                 */
                private int blindType;
                private String relatedId;
                private String ziId;

                public boolean isNewRecord() {
                    return isNewRecord;
                }

                public void setNewRecord(boolean newRecord) {
                    isNewRecord = newRecord;
                }

                /**
                 * Read and written through isNewRecord/setNewRecord above; defaults to false.
                 */
                private boolean isNewRecord;
                /**
                 * Int here, String in DevicesBean; 0 when never set.
                 */
                private int relatedStatus;
                private int sortNum;

                public int getSortNum() {
                    return sortNum;
                }

                public void setSortNum(int sortNum) {
                    this.sortNum = sortNum;
                }

                public String getId() {
                    return id == null ? "" : id;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public String getCreateDate() {
                    return createDate == null ? "" : createDate;
                }

                public void setCreateDate(String createDate) {
                    this.createDate = createDate;
                }

                public String getDeviceType() {
                    return deviceType == null ? "" : deviceType;
                }

                public void setDeviceType(String deviceType) {
                    this.deviceType = deviceType;
                }

                public String getAddressName() {
                    return addressName == null ? "" : addressName;
                }

                public void setAddressName(String addressName) {
                    this.addressName = addressName;
                }

                // a missing value defaults to "1"
                public String getOpenFlag() {
                    // Differs from DevicesBean.getOpenFlag: with openFlag null, this returns "1",
                    // while the DevicesBean getter returns "".
                    return openFlag == null ? "1" : openFlag;
                }

                public void setOpenFlag(String openFlag) {
                    // Stores null as given, so setOpenFlag(null) makes getOpenFlag fall back to
                    // "1" again rather than "".
                    this.openFlag = openFlag;
                }

                public String getAddressId() {
                    return addressId == null ? "" : addressId;
                }

                public void setAddressId(String addressId) {
                    this.addressId = addressId;
                }

                public String getCodePid() {
                    return codePid == null ? "" : codePid;
                }

                public void setCodePid(String codePid) {
                    this.codePid = codePid;
                }

                public String getCloseCode() {
                    return closeCode == null ? "" : closeCode;
                }

                public void setCloseCode(String closeCode) {
                    this.closeCode = closeCode;
                }

                public String getOpenCode() {
                    return openCode == null ? "" : openCode;
                }

                public void setOpenCode(String openCode) {
                    this.openCode = openCode;
                }

                /**
                 * Primitive int, 0 when never set, matching DevicesBean.pid in type.
                 */
                public int getPid() {
                    return pid;
                }

                public void setPid(int pid) {
                    this.pid = pid;
                }

                public int getNewFlag() {
                    return newFlag;
                }

                public void setNewFlag(int newFlag) {
                    this.newFlag = newFlag;
                }

                public String getStopCode() {
                    return stopCode == null ? "" : stopCode;
                }

                public void setStopCode(String stopCode) {
                    this.stopCode = stopCode;
                }

                public String getVoiceFlag() {
                    return voiceFlag == null ? "" : voiceFlag;
                }

                public void setVoiceFlag(String voiceFlag) {
                    this.voiceFlag = voiceFlag;
                }

                /**
                 * Returns 0 when never set, because the field is a primitive int.
                 */
                public int getBlindType() {
                    return blindType;
                }

                public void setBlindType(int blindType) {
                    this.blindType = blindType;
                }

                public String getRelatedId() {
                    return relatedId == null ? "" : relatedId;
                }

                public void setRelatedId(String relatedId) {
                    this.relatedId = relatedId;
                }

                public int getRelatedStatus() {
                    return relatedStatus;
                }

                /**
                 * Takes an int; a String value from DevicesBean.getRelatedStatus must be parsed by
                 * the caller first.
                 */
                public void setRelatedStatus(int relatedStatus) {
                    this.relatedStatus = relatedStatus;
                }

                public String getZiId() {
                    return ziId == null ? "" : ziId;
                }

                /**
                 * Stores null as given; getZiId masks it as "".
                 */
                public void setZiId(String ziId) {
                    this.ziId = ziId;
                }
            }
        }
    }
}
