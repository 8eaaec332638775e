/*
 * Holds one result record: an integer flag, a message string, a flat ObjBean record and a DataBean
 * tree that nests setting, ability, target, trigger, key, reminder, third-party, AI-device and
 * address-number parts. Values enter only through setters and leave through getters. No method
 * reads any field but its own, so members share no state and need no call order. The only logic is
 * substituting a default for null. Some fields get it on read, some on write, many on both and
 * some on neither, so check each accessor pair before relying on a non-null result.
 */
package com.mivoria.z1.database.entity.entitya2;

import java.util.ArrayList;
import java.util.List;

/**
 * Top-level holder. Only msg has null handling, so obj and data may still be null when read.
 */
public class SafeVoiceEntity {

    /**
     * getObj returns whatever was last set, null included, so code reading ObjBean fields through
     * it must check for null first.
     */
    private ObjBean obj;
    /**
     * Primitive, so an instance never given a flag reports 0. The code here attaches no meaning to
     * any particular value.
     */
    private int flag;
    /**
     * Kept non-null by both accessors: setMsg(null) stores an empty string, and getMsg also maps a
     * null field, such as one never set, to an empty string.
     */
    private String msg;
    /**
     * Like obj, returned exactly as stored, so a null here reaches callers of getData unchanged
     * and nested reads such as getData().getKeys() would fail on it.
     */
    private DataBean data;

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public ObjBean getObj() {
        return obj;
    }

    public void setObj(ObjBean obj) {
        this.obj = obj;
    }

    public String getMsg() {
        return msg==null?"":msg;
    }

    public void setMsg(String msg) {
        this.msg = msg==null?"":msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Flat record whose numeric flags voiceFlag, openFlag and producer are ints and whose dates
     * are strings. TargetBean below keeps voiceFlag and producer as strings and its dates as
     * longs, so values moved between the two types must be converted.
     */
    public static class ObjBean {

        /**
         * Every string field of ObjBean maps null to an empty string in both its getter and its
         * setter, so no string getter in this class returns null. The int and boolean fields fall
         * back to 0 and false instead.
         */
        private String id;
        private String ziId;
        private String rawCode;
        private int voiceFlag;
        private int openFlag;
        private String deviceInfrared;
        private String deviceType;
        /**
         * Dates are plain strings here with no parsing or format check, so any text, including an
         * empty string, is accepted and returned as is.
         */
        private String updateDate;
        private String createDate;
        /**
         * Numeric, while producerX below is a separate string field. Neither is computed from the
         * other, so setting one leaves the other unchanged.
         */
        private int producer;
        private String powerFlag;
        private String addressId;
        private String addressName;
        private String producerX;
        /**
         * The accessors are named isNewRecord and setNewRecord, so bean-style naming derives the
         * property name newRecord from them while the field itself is called isNewRecord. Tools
         * that bind by field and tools that bind by accessor therefore see different keys.
         */
        private boolean isNewRecord;

        public boolean isNewRecord() {
            return isNewRecord;
        }

        public void setNewRecord(boolean newRecord) {
            isNewRecord = newRecord;
        }

        public int getOpenFlag() {
            return openFlag;
        }

        public void setOpenFlag(int openFlag) {
            this.openFlag = openFlag;
        }

        public String getDeviceInfrared() {
            return deviceInfrared==null?"":deviceInfrared;
        }

        public void setDeviceInfrared(String deviceInfrared) {
            this.deviceInfrared = deviceInfrared==null?"":deviceInfrared;
        }

        public int getVoiceFlag() {
            return voiceFlag;
        }

        public void setVoiceFlag(int voiceFlag) {
            this.voiceFlag = voiceFlag;
        }

        public int getProducer() {
            return producer;
        }

        public void setProducer(int producer) {
            this.producer = producer;
        }

        public String getAddressId() {
            return addressId==null?"":addressId;
        }

        public void setAddressId(String addressId) {
            this.addressId = addressId==null?"":addressId;
        }

        public String getAddressName() {
            return addressName==null?"":addressName;
        }

        public void setAddressName(String addressName) {
            this.addressName = addressName==null?"":addressName;
        }

        public String getCreateDate() {
            return createDate==null?"":createDate;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate==null?"":createDate;
        }

        public String getDeviceType() {
            return deviceType==null?"":deviceType;
        }

        public void setDeviceType(String deviceType) {
            this.deviceType = deviceType==null?"":deviceType;
        }

        public String getId() {
            return id==null?"":id;
        }

        public void setId(String id) {
            this.id = id==null?"":id;
        }

        public String getProducerX() {
            return producerX==null?"":producerX;
        }

        public void setProducerX(String producerX) {
            this.producerX = producerX==null?"":producerX;
        }

        public String getRawCode() {
            return rawCode==null?"":rawCode;
        }

        public void setRawCode(String rawCode) {
            this.rawCode = rawCode==null?"":rawCode;
        }

        public String getUpdateDate() {
            return updateDate==null?"":updateDate;
        }

        public void setUpdateDate(String updateDate) {
            this.updateDate = updateDate==null?"":updateDate;
        }

        public String getZiId() {
            return ziId==null?"":ziId;
        }

        public void setZiId(String ziId) {
            this.ziId = ziId==null?"":ziId;
        }

        public String getPowerFlag() {
            return powerFlag==null?"":powerFlag;
        }

        public void setPowerFlag(String powerFlag) {
            this.powerFlag = powerFlag==null?"":powerFlag;
        }
    }

    /**
     * Detail tree. Its nested bean getters for setting, abilities, target, modeTrigger, thirdInfo
     * and aiDevice return null when unset. Its four list getters never return null, and its string
     * getters differ one by one in how they treat null.
     */
    public static class DataBean {

        /**
         * setDefence stores null as given and only getDefence substitutes an empty string, so the
         * field itself can remain null. interval and lastHeartbeat follow the same read-only
         * defaulting.
         */
        private String defence;
        /**
         * A boolean that defaults to false, separate from the lastHeartbeat string. Neither
         * accessor pair reads or updates the other.
         */
        private boolean longHeartbeat;
        private String interval;
        private String lastHeartbeat;
        private String deviceAlias;
        private SettingBean setting;
        private AbilitiesBean abilities;
        private String backLight;
        /**
         * A primitive boolean here, while ObjBean and TargetBean keep powerFlag as a string. Code
         * comparing them must convert between the two forms.
         */
        private boolean power;
        private boolean reverse;
        /**
         * The only string in DataBean with no null default on either side, so getSn can return
         * null where every other DataBean string getter returns text.
         */
        private String sn;
        private TargetBean target;
        private String apModel;
        private ModeTriggerBean modeTrigger;
        /**
         * Holds the same element type as keys. It has no type link to AbilitiesBean.openInit, a
         * boolean of the same name, so setting one never changes the other.
         */
        private List<KeysBean> openInit;
        private List<KeysBean> keys;
        /**
         * A list of plain strings. Its getter follows the same empty-list rule as the other list
         * fields.
         */
        private List<String> reminds;
        private ThirdInfoBean thirdInfo;
        private String positionAlias;
        private boolean showInfraredStudy;
        private boolean showInfraredDownload;
        private AiDeviceBean aiDevice;
        /**
         * Stored as given. A null here is replaced only on read, by the getter below.
         */
        private List<AddressNoInfoListBean> addressNoInfoList;

        public String getDeviceAlias() {
            return deviceAlias==null?"":deviceAlias;
        }

        public void setDeviceAlias(String deviceAlias) {
            this.deviceAlias = deviceAlias==null?"":deviceAlias;
        }

        public String getPositionAlias() {
            return positionAlias==null?"":positionAlias;
        }

        public void setPositionAlias(String positionAlias) {
            this.positionAlias = positionAlias==null?"":positionAlias;
        }

        public boolean isShowInfraredStudy() {
            return showInfraredStudy;
        }

        public void setShowInfraredStudy(boolean showInfraredStudy) {
            this.showInfraredStudy = showInfraredStudy;
        }

        public boolean isShowInfraredDownload() {
            return showInfraredDownload;
        }

        public void setShowInfraredDownload(boolean showInfraredDownload) {
            this.showInfraredDownload = showInfraredDownload;
        }

        /**
         * DataBean's apModel reads as an empty string when null, while ThirdInfoBean keeps its
         * own, separate apModel that is returned as stored. The code here does not copy one into
         * the other.
         */
        public String getApModel() {
            return apModel==null?"":apModel;
        }

        public void setApModel(String apModel) {
            this.apModel = apModel==null?"":apModel;
        }

        public String getSn() {
            return sn;
        }

        public void setSn(String sn) {
            this.sn = sn;
        }

        public boolean isPower() {
            return power;
        }

        public void setPower(boolean power) {
            this.power = power;
        }

        public boolean isReverse() {
            return reverse;
        }

        public void setReverse(boolean reverse) {
            this.reverse = reverse;
        }

        public String getLastHeartbeat() {
            return lastHeartbeat==null?"":lastHeartbeat;
        }

        /**
         * Stores null unchanged, and getLastHeartbeat hides it by returning an empty string, so
         * the stored value and the read value differ for a null argument.
         */
        public void setLastHeartbeat(String lastHeartbeat) {
            this.lastHeartbeat = lastHeartbeat;
        }

        public boolean isLongHeartbeat() {
            return longHeartbeat;
        }

        public void setLongHeartbeat(boolean longHeartbeat) {
            this.longHeartbeat = longHeartbeat;
        }

        public SettingBean getSetting() {
            return setting;
        }

        public void setSetting(SettingBean setting) {
            this.setting = setting;
        }

        public AbilitiesBean getAbilities() {
            return abilities;
        }

        public void setAbilities(AbilitiesBean abilities) {
            this.abilities = abilities;
        }

        /**
         * When openInit is null, a new empty ArrayList is returned but not stored, so each call
         * yields a different list and additions to it are lost. For example, getOpenInit().add(k)
         * on an unset bean leaves openInit null, and the next call returns another empty list. A
         * non-null list is returned as itself, so changes through it alter the bean.
         */
        public List<KeysBean> getOpenInit() {
            return openInit==null?new ArrayList<>():openInit;
        }

        public void setOpenInit(List<KeysBean> openInit) {
            this.openInit = openInit;
        }

        /**
         * Same rule as getOpenInit: when keys may be unset, add elements through setKeys rather
         * than through the returned list, which is then a throwaway copy.
         */
        public List<KeysBean> getKeys() {
            return keys==null?new ArrayList<>():keys;
        }

        /**
         * Keeps the caller's list reference. Later changes the caller makes to that list show
         * through getKeys.
         */
        public void setKeys(List<KeysBean> keys) {
            this.keys = keys;
        }

        /**
         * An unset reminds field yields a fresh empty list on every call, while a set one returns
         * the stored list itself.
         */
        public List<String> getReminds() {
            return reminds==null?new ArrayList<>():reminds;
        }

        public void setReminds(List<String> reminds) {
            this.reminds = reminds;
        }

        public String getDefence() {
            return defence==null?"":defence;
        }

        public void setDefence(String defence) {
            this.defence = defence;
        }

        public String getInterval() {
            return interval==null?"":interval;
        }

        public void setInterval(String interval) {
            this.interval = interval;
        }

        /**
         * A null backLight reads as the string "true". This is the only getter in the file whose
         * null default is not empty, so a DataBean never given a backLight reports "true".
         */
        public String getBackLight() {
            return backLight==null?"true":backLight;
        }

        /**
         * Null is replaced by an empty string before storing.
         */
        public void setBackLight(String backLight) {
            this.backLight = backLight==null?"":backLight;
        }


        public ThirdInfoBean getThirdInfo() {
            return thirdInfo;
        }

        public void setThirdInfo(ThirdInfoBean thirdInfo) {
            this.thirdInfo = thirdInfo;
        }

        public ModeTriggerBean getModeTrigger() {
            return modeTrigger;
        }

        public void setModeTrigger(ModeTriggerBean modeTrigger) {
            this.modeTrigger = modeTrigger;
        }

        public TargetBean getTarget() {
            return target;
        }

        public void setTarget(TargetBean target) {
            this.target = target;
        }

        public AiDeviceBean getAiDevice() {
            return aiDevice;
        }

        public void setAiDevice(AiDeviceBean aiDevice) {
            this.aiDevice = aiDevice;
        }

        /**
         * Same pattern as the other list getters: a fresh empty ArrayList when unset, or the
         * stored list itself, so edits through it persist only when the field is non-null.
         */
        public List<AddressNoInfoListBean> getAddressNoInfoList() {
            return addressNoInfoList==null?new ArrayList<>():addressNoInfoList;
        }

        public void setAddressNoInfoList(List<AddressNoInfoListBean> addressNoInfoList) {
            this.addressNoInfoList = addressNoInfoList;
        }

        /**
         * All seven fields are strings with no null handling on either side, so each getter
         * returns null for any value never set. Nothing here parses the delay, light or motion
         * values as numbers.
         */
        public static class SettingBean {

            private String delayBrightness;
            private String delayFirst;
            private String delaySecond;
            private String lightSensation;
            private String lightSource;
            private String motion;
            private String motionSensitivity;

            public String getDelayBrightness() {
                return delayBrightness;
            }

            public void setDelayBrightness(String delayBrightness) {
                this.delayBrightness = delayBrightness;
            }

            public String getDelayFirst() {
                return delayFirst;
            }

            public void setDelayFirst(String delayFirst) {
                this.delayFirst = delayFirst;
            }

            public String getDelaySecond() {
                return delaySecond;
            }

            public void setDelaySecond(String delaySecond) {
                this.delaySecond = delaySecond;
            }

            public String getLightSensation() {
                return lightSensation;
            }

            public void setLightSensation(String lightSensation) {
                this.lightSensation = lightSensation;
            }

            public String getLightSource() {
                return lightSource;
            }

            public void setLightSource(String lightSource) {
                this.lightSource = lightSource;
            }

            public String getMotion() {
                return motion;
            }

            public void setMotion(String motion) {
                this.motion = motion;
            }

            public String getMotionSensitivity() {
                return motionSensitivity;
            }

            public void setMotionSensitivity(String motionSensitivity) {
                this.motionSensitivity = motionSensitivity;
            }
        }

        /**
         * Holds one boolean, false by default. It is distinct from the openInit key list on
         * DataBean.
         */
        public static class AbilitiesBean {

            private boolean openInit;

            public boolean isOpenInit() {
                return openInit;
            }

            public void setOpenInit(boolean openInit) {
                this.openInit = openInit;
            }
        }

        /**
         * Its dates are longs and its voiceFlag and producer are strings, unlike the fields of the
         * same name in ObjBean. Its string getters map null to an empty string, except
         * getProviderType, which returns the field as stored.
         */
        public static class TargetBean {

            private String addressId;
            private String addressName;
            private String createBy;
            /**
             * A primitive long, so an absent value reads as 0 rather than as an empty string as in
             * ObjBean. updateDate behaves the same way.
             */
            private long createDate;
            private boolean defenseDeployed;
            private String delFlag;
            private String deviceInfrared;
            private String deviceModel;
            private String deviceName;
            private String deviceType;
            private String id;
            /**
             * modeTriggerBound and modeTriggerFlag are separate booleans, both false by default.
             * Neither accessor pair reads or changes the other.
             */
            private boolean modeTriggerBound;
            private boolean modeTriggerFlag;
            private String newFlag;
            private int openFlag;
            private String powerFlag;
            private String producer;
            private String rawCode;
            /**
             * An int defaulting to 0, so an unset entry cannot be told apart from one explicitly
             * set to 0.
             */
            private int sortNum;
            private String subType;
            private String typeId;
            private long updateDate;
            private String voiceFlag;
            private String warnId;
            private String ziId;
            private String providerType;
            private String code;

            /**
             * Unlike the other TargetBean string getters, this one applies no default, so it can
             * return null.
             */
            public String getProviderType() {
                return providerType;
            }

            public void setProviderType(String providerType) {
                this.providerType = providerType;
            }

            public boolean isModeTriggerBound() {
                return modeTriggerBound;
            }

            public void setModeTriggerBound(boolean modeTriggerBound) {
                this.modeTriggerBound = modeTriggerBound;
            }

            public boolean isModeTriggerFlag() {
                return modeTriggerFlag;
            }

            public void setModeTriggerFlag(boolean modeTriggerFlag) {
                this.modeTriggerFlag = modeTriggerFlag;
            }

            public String getSubType() {
                return subType==null?"":subType;
            }

            /**
             * Stores null as given. getSubType turns it into an empty string only on read, and
             * setCode does the same for code.
             */
            public void setSubType(String subType) {
                this.subType = subType;
            }

            public String getCode() {
                return code==null?"":code;
            }

            public void setCode(String code) {
                this.code = code;
            }

            public String getAddressId() {
                return addressId==null?"":addressId;
            }

            public void setAddressId(String addressId) {
                this.addressId = addressId==null?"":addressId;
            }

            public String getAddressName() {
                return addressName==null?"":addressName;
            }

            public void setAddressName(String addressName) {
                this.addressName = addressName==null?"":addressName;
            }

            public String getCreateBy() {
                return createBy==null?"":createBy;
            }

            public void setCreateBy(String createBy) {
                this.createBy = createBy==null?"":createBy;
            }

            public long getCreateDate() {
                return createDate;
            }

            public void setCreateDate(long createDate) {
                this.createDate = createDate;
            }

            public boolean isDefenseDeployed() {
                return defenseDeployed;
            }

            public void setDefenseDeployed(boolean defenseDeployed) {
                this.defenseDeployed = defenseDeployed;
            }

            public String getDelFlag() {
                return delFlag==null?"":delFlag;
            }

            public void setDelFlag(String delFlag) {
                this.delFlag = delFlag==null?"":delFlag;
            }

            public String getDeviceInfrared() {
                return deviceInfrared==null?"":deviceInfrared;
            }

            public void setDeviceInfrared(String deviceInfrared) {
                this.deviceInfrared = deviceInfrared==null?"":deviceInfrared;;
            }

            public String getDeviceModel() {
                return deviceModel==null?"":deviceModel;
            }

            public void setDeviceModel(String deviceModel) {
                this.deviceModel = deviceModel==null?"":deviceModel;
            }

            public String getDeviceName() {
                return deviceName==null?"":deviceName;
            }

            public void setDeviceName(String deviceName) {
                this.deviceName = deviceName==null?"":deviceName;
            }

            public String getDeviceType() {
                return deviceType==null?"":deviceType;
            }

            public void setDeviceType(String deviceType) {
                this.deviceType = deviceType==null?"":deviceType;
            }

            public String getId() {
                return id==null?"":id;
            }

            public void setId(String id) {
                this.id = id==null?"":id;
            }

            public String getNewFlag() {
                return newFlag==null?"":newFlag;
            }

            public void setNewFlag(String newFlag) {
                this.newFlag = newFlag==null?"":newFlag;
            }

            public int getOpenFlag() {
                return openFlag;
            }

            public void setOpenFlag(int openFlag) {
                this.openFlag = openFlag;
            }

            public String getPowerFlag() {
                return powerFlag==null?"":powerFlag;
            }

            public void setPowerFlag(String powerFlag) {
                this.powerFlag = powerFlag==null?"":powerFlag;
            }

            public String getProducer() {
                return producer==null?"":producer;
            }

            public void setProducer(String producer) {
                this.producer = producer==null?"":producer;
            }

            public String getRawCode() {
                return rawCode==null?"":rawCode;
            }

            public void setRawCode(String rawCode) {
                this.rawCode = rawCode==null?"":rawCode;
            }

            public int getSortNum() {
                return sortNum;
            }

            public void setSortNum(int sortNum) {
                this.sortNum = sortNum;
            }

            public String getTypeId() {
                return typeId==null?"":typeId;
            }

            public void setTypeId(String typeId) {
                this.typeId = typeId==null?"":typeId;
            }

            public long getUpdateDate() {
                return updateDate;
            }

            public void setUpdateDate(long updateDate) {
                this.updateDate = updateDate;
            }

            public String getVoiceFlag() {
                return voiceFlag==null?"":voiceFlag;
            }

            public void setVoiceFlag(String voiceFlag) {
                this.voiceFlag = voiceFlag==null?"":voiceFlag;
            }

            public String getWarnId() {
                return warnId==null?"":warnId;
            }

            public void setWarnId(String warnId) {
                this.warnId = warnId==null?"":warnId;
            }

            public String getZiId() {
                return ziId==null?"":ziId;
            }

            public void setZiId(String ziId) {
                this.ziId = ziId==null?"":ziId;
            }
        }

        /**
         * The trigger's mode id and name are normalized to an empty string on both sides.
         * autoCloseAfterTrigger is normalized only on read, and validTimeAfter is an int
         * defaulting to 0.
         */
        public static class ModeTriggerBean {

            private String autoCloseAfterTrigger;
            private String modeId;
            private String modeName;
            private int validTimeAfter;

            public String getAutoCloseAfterTrigger() {
                return autoCloseAfterTrigger==null?"":autoCloseAfterTrigger;
            }

            /**
             * Stores null unchanged, unlike setModeId and setModeName, so the field can hold null
             * while its getter returns an empty string.
             */
            public void setAutoCloseAfterTrigger(String autoCloseAfterTrigger) {
                this.autoCloseAfterTrigger = autoCloseAfterTrigger;
            }

            public String getModeId() {
                return modeId==null?"":modeId;
            }

            public void setModeId(String modeId) {
                this.modeId = modeId==null?"":modeId;
            }

            public String getModeName() {
                return modeName==null?"":modeName;
            }

            public void setModeName(String modeName) {
                this.modeName = modeName==null?"":modeName;
            }

            public int getValidTimeAfter() {
                return validTimeAfter;
            }

            public void setValidTimeAfter(int validTimeAfter) {
                this.validTimeAfter = validTimeAfter;
            }
        }

        /**
         * Element type of both the keys and openInit lists on DataBean. Its strings have no null
         * handling, so label, name and value can all read as null, and disabled defaults to false.
         */
        public static class KeysBean {

            private String label;
            private String name;
            private String value;
            private boolean disabled;

            public boolean isDisabled() {
                return disabled;
            }

            public void setDisabled(boolean disabled) {
                this.disabled = disabled;
            }

            public String getLabel() {
                return label;
            }

            public void setLabel(String label) {
                this.label = label;
            }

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
        }

        /**
         * Third-party device details with almost no null handling. Only gatewayName and
         * electricitys get defaults, so every other object or string getter here can return null.
         * id is an int here, unlike the string ids elsewhere, and openFlag is a string, unlike the
         * int openFlag in ObjBean and TargetBean.
         */
        public static class ThirdInfoBean {

            private AdditionBean addition;
            private String addressId;
            private String apEnable;
            private String apModel;
            private String apName;
            /**
             * An int defaulting to 0, so an absent status is indistinguishable from a status of 0.
             */
            private int apStatus;
            private String apType;
            private String apVersion;
            private String deviceId;
            private String deviceModel;
            private String deviceName;
            private String deviceType;
            private String electric;
            private String floor;
            private int id;
            /**
             * With accessors named isIsExist and setIsExist, bean-style naming derives the
             * property name isExist, the same as the field name.
             */
            private boolean isExist;
            private String openFlag;
            private String parentDeviceAddressId;
            private String parentDeviceName;
            private List<ElectricitysBean> electricitys;
            /**
             * The one string in ThirdInfoBean kept non-null, since both its getter and its setter
             * replace null with an empty string.
             */
            private String gatewayName;

            public String getGatewayName() {
                return gatewayName==null?"":gatewayName;
            }

            public void setGatewayName(String gatewayName) {
                this.gatewayName = gatewayName==null?"":gatewayName;
            }

            public AdditionBean getAddition() {
                return addition;
            }

            public void setAddition(AdditionBean addition) {
                this.addition = addition;
            }

            public String getAddressId() {
                return addressId;
            }

            public void setAddressId(String addressId) {
                this.addressId = addressId;
            }

            public String getApEnable() {
                return apEnable;
            }

            public void setApEnable(String apEnable) {
                this.apEnable = apEnable;
            }

            public String getApModel() {
                return apModel;
            }

            public void setApModel(String apModel) {
                this.apModel = apModel;
            }

            public String getApName() {
                return apName;
            }

            public void setApName(String apName) {
                this.apName = apName;
            }

            public int getApStatus() {
                return apStatus;
            }

            public void setApStatus(int apStatus) {
                this.apStatus = apStatus;
            }

            public String getApType() {
                return apType;
            }

            public void setApType(String apType) {
                this.apType = apType;
            }

            public String getApVersion() {
                return apVersion;
            }

            public void setApVersion(String apVersion) {
                this.apVersion = apVersion;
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

            public String getDeviceName() {
                return deviceName;
            }

            public void setDeviceName(String deviceName) {
                this.deviceName = deviceName;
            }

            public String getDeviceType() {
                return deviceType;
            }

            public void setDeviceType(String deviceType) {
                this.deviceType = deviceType;
            }

            public String getElectric() {
                return electric;
            }

            public void setElectric(String electric) {
                this.electric = electric;
            }

            public String getFloor() {
                return floor;
            }

            public void setFloor(String floor) {
                this.floor = floor;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public boolean isIsExist() {
                return isExist;
            }

            public void setIsExist(boolean isExist) {
                this.isExist = isExist;
            }

            public String getOpenFlag() {
                return openFlag;
            }

            public void setOpenFlag(String openFlag) {
                this.openFlag = openFlag;
            }

            public String getParentDeviceAddressId() {
                return parentDeviceAddressId;
            }

            public void setParentDeviceAddressId(String parentDeviceAddressId) {
                this.parentDeviceAddressId = parentDeviceAddressId;
            }

            public String getParentDeviceName() {
                return parentDeviceName;
            }

            public void setParentDeviceName(String parentDeviceName) {
                this.parentDeviceName = parentDeviceName;
            }

            /**
             * Returns a new empty ArrayList when unset, without storing it, so additions to that
             * result are lost. A stored list is returned as itself and can be changed through it.
             */
            public List<ElectricitysBean> getElectricitys() {
                return electricitys==null?new ArrayList<>():electricitys;
            }

            public void setElectricitys(List<ElectricitysBean> electricitys) {
                this.electricitys = electricitys;
            }

            /**
             * Its string getters map null to an empty string but its setters store null as given,
             * so a null survives in the field. totalNum and residueNum are ints defaulting to 0,
             * and no code here keeps residueNum at or below totalNum.
             */
            public static class AdditionBean {

                /**
                 * Read as an empty string when null. The code does not parse it as a date, so
                 * malformed text passes through unchanged.
                 */
                private String expireData;
                private String isExpire;
                private String securityCode;
                private String snapKey;
                private int totalNum;
                private int residueNum;

                public String getExpireData() {
                    return expireData==null?"":expireData;
                }

                public void setExpireData(String expireData) {
                    this.expireData = expireData;
                }

                public String getIsExpire() {
                    return isExpire==null?"":isExpire;
                }

                public void setIsExpire(String isExpire) {
                    this.isExpire = isExpire;
                }

                public String getSecurityCode() {
                    return securityCode==null?"":securityCode;
                }

                public void setSecurityCode(String securityCode) {
                    this.securityCode = securityCode;
                }

                public String getSnapKey() {
                    return snapKey==null?"":snapKey;
                }

                public void setSnapKey(String snapKey) {
                    this.snapKey = snapKey;
                }

                public int getTotalNum() {
                    return totalNum;
                }

                public void setTotalNum(int totalNum) {
                    this.totalNum = totalNum;
                }

                public int getResidueNum() {
                    return residueNum;
                }

                public void setResidueNum(int residueNum) {
                    this.residueNum = residueNum;
                }
            }

            /**
             * Four strings with no null handling on either side, so each getter returns null for a
             * value never set. The electric values are not parsed or range-checked here.
             */
            public static class ElectricitysBean {

                private String alkElec;
                private String electric;
                private String litElec;
                private String type;

                public String getAlkElec() {
                    return alkElec;
                }

                public void setAlkElec(String alkElec) {
                    this.alkElec = alkElec;
                }

                public String getElectric() {
                    return electric;
                }

                public void setElectric(String electric) {
                    this.electric = electric;
                }

                public String getLitElec() {
                    return litElec;
                }

                public void setLitElec(String litElec) {
                    this.litElec = litElec;
                }

                public String getType() {
                    return type;
                }

                public void setType(String type) {
                    this.type = type;
                }
            }
        }

        /**
         * All three strings are normalized on both read and write, so no getter in this class
         * returns null.
         */
        public static class AiDeviceBean {

            private String addressId;
            private String name;
            private String ziId;

            public String getAddressId() {
                return addressId==null?"":addressId;
            }

            public void setAddressId(String addressId) {
                this.addressId = addressId==null?"":addressId;;
            }

            public String getName() {
                return name==null?"":name;
            }

            public void setName(String name) {
                this.name = name==null?"":name;
            }

            public String getZiId() {
                return ziId==null?"":ziId;
            }

            public void setZiId(String ziId) {
                this.ziId = ziId==null?"":ziId;
            }
        }
        /**
         * Both fields are normalized on both read and write, so list entries always report text,
         * even if only an empty string.
         */
        public static class AddressNoInfoListBean {

            private String addressNo;
            private String name;

            public String getAddressNo() {
                return addressNo==null?"":addressNo;
            }

            public void setAddressNo(String addressNo) {
                this.addressNo = addressNo==null?"":addressNo;
            }

            public String getName() {
                return name==null?"":name;
            }

            public void setName(String name) {
                this.name = name==null?"":name;
            }
        }
    }
}
