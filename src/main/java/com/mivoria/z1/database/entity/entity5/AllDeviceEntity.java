/*
 * Holds a nested, serializable data model: a top-level result with an int flag, a message and a
 * list of DataBean entries. Each DataBean carries descriptive fields, counts and a list of
 * DeviceBean entries, which may in turn hold children, control keys, hardware and software flags,
 * a last-state record and an addition record. The classes only hold and return values: nothing
 * here validates, derives or links values across levels. Every String getter turns null into an
 * empty string and every List getter turns null into a new empty ArrayList. Getters for nested
 * bean objects return null when unset, and unassigned int or boolean fields read 0 or false.
 */
package com.mivoria.z1.database.entity.entity5;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Top-level holder; the whole object graph below it is built from classes implementing
 * Serializable, so Java serialization can write it in one pass, provided the List objects handed
 * to the setters are themselves serializable. No serialVersionUID is declared, so the JVM computes
 * one from the class shape; adding, removing or retyping a field changes it, and bytes written
 * before the change will then fail to deserialize.
 */
public class AllDeviceEntity implements Serializable {

    /**
     * A primitive int, so an unset flag and an explicit 0 read the same; callers cannot tell
     * "absent" from zero through getFlag.
     */
    private int flag;
    private String msg;
    private List<DataBean> data;

    public int getFlag() { return flag; }

    public void setFlag(int flag) { this.flag = flag; }

    /**
     * Null is mapped to "" on read only; the field itself keeps null, so the same instance
     * serialized by Java serialization still carries a null msg.
     */
    public String getMsg() { return msg==null?"":msg; }

    public void setMsg(String msg) { this.msg = msg; }

    /**
     * When data is null, each call builds a fresh empty list that is not stored: getData().add(x)
     * followed by getData() again returns an empty list, so new entries must be attached with
     * setData.
     */
    public List<DataBean> getData() { return data==null?new ArrayList<>():data; }

    public void setData(List<DataBean> data) { this.data = data; }

    /**
     * One entry of the data list, grouping its own descriptive strings, several int counters and
     * the nested devices list; its nested types are declared inside it and resolved by simple name
     * from DeviceBean.
     */
    public static class DataBean implements Serializable{

        private String addressId;
        private AddressTypeBean addressType;
        private String appId;
        private String connectFlag;
        private String deviceAddress;
        private String deviceVersion;
        private String id;
        private int isNewOtaFlag;
        /**
         * The JavaBeans accessors for this field are isNewRecord and setNewRecord, so
         * introspection sees a property named newRecord, not isNewRecord.
         */
        private boolean isNewRecord;
        private String isOwner;
        /**
         * These four counters (lightNum, plugNum, safeNum, blindNum) are stored exactly as set;
         * nothing in this class recomputes them from the devices list, so they can disagree with
         * it.
         */
        private int lightNum;
        private String loadStatus;
        private String loadErrorType;


        private String minOtaFlag;
        private String onlineFlag;
        private String partner;
        private String partnerName;
        private int plugNum;
        private int safeNum;
        private String subVersion;
        private String userName;
        private String wifiName;
        private int zigbeeFlag;
        private int blindNum;
        private String ziId;
        private String ziName;
        /**
         * Devices belonging to this entry; the list is kept by reference, so later changes to the
         * list passed to setDevices show through getDevices.
         */
        private List<DeviceBean> devices;
        private String firmwareVersion;

        public String getId() { return id==null?"":id; }

        public void setId(String id) { this.id = id; }

        /**
         * Pairs with setNewRecord below; the setter assigns the field without this., which works
         * because its parameter is named newRecord and does not shadow the field.
         */
        public boolean isNewRecord() { return isNewRecord; }

        public void setNewRecord(boolean newRecord) { isNewRecord = newRecord; }

        public String getUserName() { return userName==null?"":userName; }

        public void setUserName(String userName) { this.userName = userName; }

        public String getZiId() { return ziId==null?"":ziId; }

        public void setZiId(String ziId) { this.ziId = ziId; }

        public String getZiName() { return ziName==null?"":ziName; }

        public void setZiName(String ziName) { this.ziName = ziName; }

        public String getAppId() { return appId==null?"":appId; }

        public void setAppId(String appId) { this.appId = appId; }

        public String getPartner() { return partner==null?"":partner; }

        public void setPartner(String partner) { this.partner = partner; }

        public String getPartnerName() { return partnerName==null?"":partnerName; }

        public void setPartnerName(String partnerName) { this.partnerName = partnerName; }

        public String getIsOwner() { return isOwner==null?"":isOwner; }

        public void setIsOwner(String isOwner) { this.isOwner = isOwner; }

        public String getAddressId() { return addressId==null?"":addressId; }

        public void setAddressId(String addressId) { this.addressId = addressId; }

        public String getDeviceAddress() { return deviceAddress==null?"":deviceAddress; }

        public void setDeviceAddress(String deviceAddress) { this.deviceAddress = deviceAddress; }

        public String getWifiName() { return wifiName==null?"":wifiName; }

        public void setWifiName(String wifiName) { this.wifiName = wifiName; }

        public String getOnlineFlag() { return onlineFlag==null?"":onlineFlag; }

        public void setOnlineFlag(String onlineFlag) { this.onlineFlag = onlineFlag; }

        /**
         * Returns 0 both when lightNum was never set and when it was set to 0.
         */
        public int getLightNum() { return lightNum; }

        public void setLightNum(int lightNum) { this.lightNum = lightNum; }

        public int getBlindNum() { return blindNum; }

        public void setBlindNum(int blindNum) { this.blindNum = blindNum; }

        public int getPlugNum() { return plugNum; }

        public void setPlugNum(int plugNum) { this.plugNum = plugNum; }

        public int getSafeNum() { return safeNum; }

        public void setSafeNum(int safeNum) { this.safeNum = safeNum; }

        public String getDeviceVersion() { return deviceVersion==null?"":deviceVersion; }

        public void setDeviceVersion(String deviceVersion) { this.deviceVersion = deviceVersion; }

        public String getLoadStatus() { return loadStatus==null?"":loadStatus; }

        public void setLoadStatus(String loadStatus) { this.loadStatus = loadStatus; }

        public String getLoadErrorType() { return loadErrorType==null?"":loadErrorType; }

        public void setLoadErrorType(String loadErrorType) { this.loadErrorType = loadErrorType; }

        public String getFirmwareVersion() { return firmwareVersion==null?"":firmwareVersion; }

        public void setFirmwareVersion(String firmwareVersion) { this.firmwareVersion = firmwareVersion; }

        public String getConnectFlag() { return connectFlag==null?"":connectFlag; }

        public void setConnectFlag(String connectFlag) { this.connectFlag = connectFlag; }

        public int getIsNewOtaFlag() { return isNewOtaFlag; }

        public void setIsNewOtaFlag(int isNewOtaFlag) { this.isNewOtaFlag = isNewOtaFlag; }

        public int getZigbeeFlag() { return zigbeeFlag; }

        public void setZigbeeFlag(int zigbeeFlag) { this.zigbeeFlag = zigbeeFlag; }

        public String getMinOtaFlag() { return minOtaFlag==null?"":minOtaFlag; }

        public void setMinOtaFlag(String minOtaFlag) { this.minOtaFlag = minOtaFlag; }

        public String getSubVersion() { return subVersion==null?"":subVersion; }

        public void setSubVersion(String subVersion) { this.subVersion = subVersion; }

        /**
         * Unlike the String and List getters, this one has no null guard: an entry without an
         * address type returns null, so callers must check before calling getFloor or getName on
         * it.
         */
        public AddressTypeBean getAddressType() { return addressType; }

        public void setAddressType(AddressTypeBean addressType) { this.addressType = addressType; }

        /**
         * Same behaviour as getData: with devices null, a new unstored empty list comes back on
         * each call.
         */
        public List<DeviceBean> getDevices() { return devices==null?new ArrayList<>():devices; }

        public void setDevices(List<DeviceBean> devices) { this.devices = devices; }

        /**
         * Declared inside DataBean but referenced by DeviceBean's softwares field through
         * enclosing-scope name lookup; both flags are primitive booleans, so an unset instance
         * reads false for electricquantity and online.
         */
        public static class SoftwaresBean implements Serializable{
            private boolean electricquantity;

            private boolean online;

            public boolean isElectricquantity() {
                return electricquantity;
            }

            public void setElectricquantity(boolean electricquantity) {
                this.electricquantity = electricquantity;
            }

            public boolean isOnline() {
                return online;
            }

            public void setOnline(boolean online) {
                this.online = online;
            }

        }

        /**
         * Describes an address type; its id is an int, unlike the String ids of DataBean and
         * DeviceBean, so these ids cannot be compared directly with them.
         */
        public static class AddressTypeBean implements Serializable{
            private String code;
            private String floor;
            private String icon;
            /**
             * Defaults to 0 when unset, so 0 cannot be relied on to mean a real id.
             */
            private int id;
            private String name;
            private int sort;

            public String getFloor() { return floor==null?"":floor; }

            /**
             * Unlike most setters here, this one also normalizes on write: setFloor(null) stores
             * "", while setFloor("2") stores "2"; either way getFloor never returns null.
             */
            public void setFloor(String floor) { this.floor = floor==null?"":floor; }

            public String getIcon() { return icon==null?"":icon; }

            public void setIcon(String icon) { this.icon = icon; }

            public String getCode() { return code==null?"":code; }

            public void setCode(String code) { this.code = code; }

            public int getId() { return id; }

            public void setId(int id) { this.id = id; }

            public String getName() { return name==null?"":name; }

            public void setName(String name) { this.name = name; }

            public int getSort() { return sort; }

            public void setSort(int sort) { this.sort = sort; }
        }

        /**
         * One device under a DataBean; it aggregates scalar fields plus optional nested objects
         * (addition, softwares, hardwares, lastInfo) and two lists (controlKeys, children).
         */
        public static class DeviceBean implements Serializable{

            /**
             * May be null; getAddition returns it unguarded.
             */
            private AdditionBean addition;

            private String id;
            private boolean isNewRecord;
            private String addressId;
            private String name;
            private String deviceId;
            private String deviceBrand;

            private String deviceType;
            private String subType;
            private String rid;
            private int pid;
            private String addressName;
            private String createDate;
            private String updateDate;
            private String extendId;
            /**
             * Primitive int, so an unset value reads 0.
             */
            private int protocalType;
            /**
             * Held as a String here, while ChildrenBean declares keyCount as an int; converting
             * between the two needs explicit parsing.
             */
            private String keyCount;
            private String online;
            private int sort;
            private String ziId;
            private String deviceModel;
            private String thirdModel;
            private String warnId;
            private String powerFlag;
            private String voiceFlag;
            private String lightType;
            private String plugType;
            private String blindType;
            private String relatedStatus;
            private String assistFlag;
            private String largeClass;
            /**
             * Uses the shared ControlKeyBean type, the same one ChildrenBean uses for its own
             * controlKeys.
             */
            private List<ControlKeyBean> controlKeys;
            private int newFlag;
            /**
             * Typed as DataBean.SoftwaresBean, found by name lookup through the enclosing classes.
             */
            private SoftwaresBean softwares;
            private List<ChildrenBean> children;

            private HardwaresBean hardwares;
            private String modelName;
            /**
             * Resolves to DeviceBean.LastInfoBean, the eight-field version, not the single-field
             * LastInfoBean nested in ChildrenBean.
             */
            private LastInfoBean lastInfo;
            private String relatedId;
            private int deviceCount;
            private String icon;


            private String panelId;
            private String onInfrared;
            private String offInfrared;
            private String onFlag;
            private String offFlag;
            private int lightOrder;
            private String codePid;
            private String openCode;
            private String closeCode;
            private String stopCode;
            private String openFlag;
            private String studyFlag;
            private String rawCode;


            private String deviceInfrared;


            /**
             * An int here, but AdditionBean holds its own cancelFlag as a String; the two fields
             * are separate and never synchronized.
             */
            private int cancelFlag;
            private int sortNum;



            /**
             * Returns null when no softwares object was set; there is no default instance.
             */
            public SoftwaresBean getSoftwares() { return softwares; }

            public void setSoftwares(SoftwaresBean softwares) { this.softwares = softwares; }

            public String getRelatedId() { return relatedId==null?"":relatedId; }

            public void setRelatedId(String relatedId) { this.relatedId = relatedId; }

            public String getThirdModel() { return thirdModel==null?"":thirdModel; }

            public void setThirdModel(String thirdModel) { this.thirdModel = thirdModel; }

            public String getModelName() { return modelName==null?"":modelName; }

            /**
             * Normalizes on write as well as on read, so the field itself never holds null after
             * this setter runs.
             */
            public void setModelName(String modelName) { this.modelName = modelName==null?"":modelName; }

            public String getIcon() { return icon==null?"":icon; }

            /**
             * Same write-side normalization as setModelName: setIcon(null) stores "".
             */
            public void setIcon(String icon) { this.icon = icon==null?"":icon; }

            /**
             * With children null, each call returns a new unstored empty list, so adding to the
             * result has no lasting effect.
             */
            public List<ChildrenBean> getChildren() { return children==null?new ArrayList<>():children; }

            public void setChildren(List<ChildrenBean> children) { this.children = children; }

            public boolean isNewRecord() { return isNewRecord; }

            public void setNewRecord(boolean newRecord) { isNewRecord = newRecord; }

            public String getCreateDate() { return createDate==null?"":createDate; }

            public void setCreateDate(String createDate) { this.createDate = createDate; }

            public String getUpdateDate() { return updateDate==null?"":updateDate; }

            public void setUpdateDate(String updateDate) { this.updateDate = updateDate; }

            public String getDeviceId() { return deviceId==null?"":deviceId; }

            public void setDeviceId(String deviceId) { this.deviceId = deviceId; }

            public String getDeviceBrand() { return deviceBrand==null?"":deviceBrand; }

            public void setDeviceBrand(String deviceBrand) { this.deviceBrand = deviceBrand; }

            public int getCancelFlag() { return cancelFlag; }

            public void setCancelFlag(int cancelFlag) { this.cancelFlag = cancelFlag; }

            public int getSortNum() { return sortNum; }

            public void setSortNum(int sortNum) { this.sortNum = sortNum; }

            public String getRid() { return rid==null?"":rid; }

            public void setRid(String rid) { this.rid = rid; }

            public int getPid() { return pid; }

            public void setPid(int pid) { this.pid = pid; }

            public String getAddressName() { return addressName==null?"":addressName; }

            public void setAddressName(String addressName) { this.addressName = addressName; }

            public String getOnInfrared() { return onInfrared==null?"":onInfrared; }

            public void setOnInfrared(String onInfrared) { this.onInfrared = onInfrared; }

            public String getOffInfrared() { return offInfrared==null?"":offInfrared; }

            public void setOffInfrared(String offInfrared) { this.offInfrared = offInfrared; }

            public String getOnFlag() { return onFlag==null?"":onFlag; }

            public void setOnFlag(String onFlag) { this.onFlag = onFlag; }

            public String getOffFlag() { return offFlag==null?"":offFlag; }

            public void setOffFlag(String offFlag) { this.offFlag = offFlag; }

            public String getPanelId() { return panelId==null?"":panelId; }

            public void setPanelId(String panelId) { this.panelId = panelId; }

            public int getLightOrder() { return lightOrder; }

            public void setLightOrder(int lightOrder) { this.lightOrder = lightOrder; }

            public String getCodePid() { return codePid==null?"":codePid; }

            public void setCodePid(String codePid) { this.codePid = codePid; }

            public String getOpenCode() { return openCode==null?"":openCode; }

            public void setOpenCode(String openCode) { this.openCode = openCode; }

            public String getCloseCode() { return closeCode==null?"":closeCode; }

            public void setCloseCode(String closeCode) { this.closeCode = closeCode; }

            public String getStopCode() { return stopCode==null?"":stopCode; }

            public void setStopCode(String stopCode) { this.stopCode = stopCode; }

            public String getOpenFlag() { return openFlag==null?"":openFlag; }

            public void setOpenFlag(String openFlag) { this.openFlag = openFlag; }

            public String getStudyFlag() { return studyFlag==null?"":studyFlag; }

            public void setStudyFlag(String studyFlag) { this.studyFlag = studyFlag; }

            public String getRawCode() { return rawCode==null?"":rawCode; }

            public void setRawCode(String rawCode) { this.rawCode = rawCode; }

            public String getDeviceInfrared() { return deviceInfrared==null?"":deviceInfrared; }

            public void setDeviceInfrared(String deviceInfrared) { this.deviceInfrared = deviceInfrared; }

            public String getWarnId() { return warnId==null?"":warnId; }

            public void setWarnId(String warnId) { this.warnId = warnId; }

            public String getPowerFlag() { return powerFlag==null?"":powerFlag; }

            public void setPowerFlag(String powerFlag) { this.powerFlag = powerFlag; }

            public String getLightType() { return lightType==null?"":lightType; }

            public void setLightType(String lightType) { this.lightType = lightType; }

            public String getPlugType() { return plugType==null?"":plugType; }

            public void setPlugType(String plugType) { this.plugType = plugType; }

            public String getBlindType() { return blindType==null?"":blindType; }

            public void setBlindType(String blindType) { this.blindType = blindType; }

            public String getRelatedStatus() { return relatedStatus==null?"":relatedStatus; }

            public void setRelatedStatus(String relatedStatus) { this.relatedStatus = relatedStatus; }

            public String getAssistFlag() { return assistFlag==null?"":assistFlag; }

            public void setAssistFlag(String assistFlag) { this.assistFlag = assistFlag; }

            public String getLargeClass() { return largeClass==null?"":largeClass; }

            public void setLargeClass(String largeClass) { this.largeClass = largeClass; }

            public int getNewFlag() { return newFlag; }

            public void setNewFlag(int newFlag) { this.newFlag = newFlag; }

            public int getDeviceCount() { return deviceCount; }

            public void setDeviceCount(int deviceCount) { this.deviceCount = deviceCount; }

            public String getExtendId() { return extendId==null?"":extendId; }

            public void setExtendId(String extendId) { this.extendId = extendId; }

            public int getProtocalType() { return protocalType; }

            public void setProtocalType(int protocalType) { this.protocalType = protocalType; }

            public String getKeyCount() { return keyCount==null?"":keyCount; }

            public void setKeyCount(String keyCount) { this.keyCount = keyCount; }

            public String getSubType() { return subType==null?"":subType; }

            public void setSubType(String subType) { this.subType = subType; }

            /**
             * A String, while SoftwaresBean.online is a boolean; the two are independent fields
             * with different types.
             */
            public String getOnline() { return online==null?"":online; }

            public void setOnline(String online) { this.online = online; }

            public String getAddressId() { return addressId==null?"":addressId; }

            public void setAddressId(String addressId) { this.addressId = addressId; }

            public String getDeviceType() { return deviceType==null?"":deviceType; }

            public void setDeviceType(String deviceType) { this.deviceType = deviceType; }

            public String getId() { return id==null?"":id; }

            public void setId(String id) { this.id = id; }

            public String getName() { return name==null?"":name; }

            public void setName(String name) { this.name = name; }

            public int getSort() { return sort; }

            public void setSort(int sort) { this.sort = sort; }

            public String getZiId() { return ziId==null?"":ziId; }

            public void setZiId(String ziId) { this.ziId = ziId; }

            public String getDeviceModel() { return deviceModel==null?"":deviceModel; }

            public void setDeviceModel(String deviceModel) { this.deviceModel = deviceModel; }

            public String getVoiceFlag() { return voiceFlag==null?"":voiceFlag; }

            public void setVoiceFlag(String voiceFlag) { this.voiceFlag = voiceFlag; }

            /**
             * Unguarded: returns null when no lastInfo was set.
             */
            public LastInfoBean getLastInfo() { return lastInfo; }

            public void setLastInfo(LastInfoBean lastInfo) { this.lastInfo = lastInfo; }

            public List<ControlKeyBean> getControlKeys() { return controlKeys==null?new ArrayList<>():controlKeys; }

            public void setControlKeys(List<ControlKeyBean> controlKeys) { this.controlKeys = controlKeys; }

            public AdditionBean getAddition() { return addition; }

            public void setAddition(AdditionBean addition) { this.addition = addition; }

            public HardwaresBean getHardwares() { return hardwares; }

            public void setHardwares(HardwaresBean hardwares) { this.hardwares = hardwares; }

            /**
             * Last-known state values for a device; every field is a String.
             */
            public static class LastInfoBean implements Serializable{

                private String openFlag;
                private String light;
                private String anion;
                private String airdrying;
                private String stoving;
                private String disinfect;
                private String stop;
                private String voice;

                public String getAirdrying() { return airdrying==null?"":airdrying; }

                /**
                 * All setters in this class except setOpenFlag turn null into "" before storing,
                 * so those fields never hold null once set.
                 */
                public void setAirdrying(String airdrying) { this.airdrying = airdrying==null?"":airdrying; }

                public String getAnion() { return anion==null?"":anion; }

                public void setAnion(String anion) { this.anion = anion==null?"":anion; }

                public String getDisinfect() { return disinfect==null?"":disinfect; }

                public void setDisinfect(String disinfect) { this.disinfect = disinfect==null?"":disinfect; }

                public String getLight() { return light==null?"":light; }

                public void setLight(String light) { this.light = light==null?"":light; }

                public String getStoving() { return stoving==null?"":stoving; }

                public void setStoving(String stoving) { this.stoving = stoving==null?"":stoving; }

                public String getVoice() { return voice==null?"":voice; }

                public void setVoice(String voice) { this.voice = voice==null?"":voice; }

                /**
                 * The getter still returns "" for null, so reads behave the same as for the other
                 * fields even though its setter does not normalize.
                 */
                public String getOpenFlag() { return openFlag==null?"":openFlag; }

                /**
                 * Stores null as given, unlike the other setters of this class; only direct field
                 * access or serialization would see the difference.
                 */
                public void setOpenFlag(String openFlag) { this.openFlag = openFlag; }
            }

            /**
             * A child entry of a DeviceBean, with its own id, an int keyCount and its own
             * controlKeys list.
             */
            public static class ChildrenBean implements Serializable {

                private String id;

                private String addressId;
                private String name;

                private String deviceType;
                private String subType;
                private int sort;
                private String ziId;
                private String deviceModel;
                private String voiceFlag;
                /**
                 * An int here versus a String in DeviceBean, so the same key count read from the
                 * two levels needs conversion to compare.
                 */
                private int keyCount;
                /**
                 * The simple name LastInfoBean resolves to ChildrenBean.LastInfoBean, the
                 * innermost declaration, which holds only openFlag; an instance of
                 * DeviceBean.LastInfoBean cannot be assigned here.
                 */
                private LastInfoBean lastInfo;
                /**
                 * Stored as a plain String; nothing here checks it against the id of the device
                 * whose children list holds this entry.
                 */
                private String parentId;
                private String houseId;
                private List<ControlKeyBean> controlKeys;

                /**
                 * Same rule as the other list getters: a null field yields a new, unstored empty
                 * list.
                 */
                public List<ControlKeyBean> getControlKeys() { return controlKeys==null?new ArrayList<>():controlKeys; }

                public void setControlKeys(List<ControlKeyBean> controlKeys) { this.controlKeys = controlKeys; }

                public String getAddressId() { return addressId==null?"":addressId; }

                public void setAddressId(String addressId) { this.addressId = addressId; }

                public String getDeviceModel() { return deviceModel==null?"":deviceModel; }

                public void setDeviceModel(String deviceModel) { this.deviceModel = deviceModel; }

                public String getDeviceType() { return deviceType==null?"":deviceType; }

                public void setDeviceType(String deviceType) { this.deviceType = deviceType; }

                public String getHouseId() { return houseId==null?"":houseId; }

                public void setHouseId(String houseId) { this.houseId = houseId; }

                public String getId() { return id==null?"":id; }

                public void setId(String id) { this.id = id; }

                public int getKeyCount() { return keyCount; }

                public void setKeyCount(int keyCount) { this.keyCount = keyCount; }

                public LastInfoBean getLastInfo() { return lastInfo; }

                public void setLastInfo(LastInfoBean lastInfo) { this.lastInfo = lastInfo; }

                public String getName() { return name==null?"":name; }

                public void setName(String name) { this.name = name; }

                public String getParentId() { return parentId==null?"":parentId; }

                public void setParentId(String parentId) { this.parentId = parentId; }

                public int getSort() { return sort; }

                public void setSort(int sort) { this.sort = sort; }

                public String getSubType() { return subType==null?"":subType; }

                public void setSubType(String subType) { this.subType = subType; }

                public String getVoiceFlag() { return voiceFlag==null?"":voiceFlag; }

                public void setVoiceFlag(String voiceFlag) { this.voiceFlag = voiceFlag; }

                public String getZiId() { return ziId==null?"":ziId; }

                public void setZiId(String ziId) { this.ziId = ziId; }

                /**
                 * Shadows DeviceBean.LastInfoBean inside ChildrenBean; the two are distinct types,
                 * and code outside must name this one as DeviceBean.ChildrenBean.LastInfoBean.
                 */
                public static class LastInfoBean implements Serializable{

                    private String openFlag;

                    public String getOpenFlag() { return openFlag==null?"":openFlag; }

                    /**
                     * Normalizes null to "" on write, so after this call the field is never null.
                     */
                    public void setOpenFlag(String openFlag) { this.openFlag = openFlag==null?"":openFlag; }
                }
            }

            /**
             * A named key with a value and a list of command strings, shared by DeviceBean and
             * ChildrenBean.
             */
            public static class ControlKeyBean implements Serializable{

                private String name;
                private String value;
                private List<String> cmds;

                public String getName() { return name==null?"":name; }

                public void setName(String name) { this.name = name; }

                public String getValue() { return value==null?"":value; }

                public void setValue(String value) { this.value = value; }

                /**
                 * With cmds null, returns a new empty list that is not kept; attach commands
                 * through setCmds.
                 */
                public List<String> getCmds() { return cmds==null?new ArrayList<>():cmds; }

                public void setCmds(List<String> cmds) { this.cmds = cmds; }
            }

            /**
             * Both capabilities are Strings, read back as "" when unset.
             */
            public static class HardwaresBean implements Serializable{

                private String infrared;
                private String wifi;

                public String getInfrared() { return infrared==null?"":infrared; }

                public void setInfrared(String infrared) { this.infrared = infrared; }

                public String getWifi() { return wifi==null?"":wifi; }

                public void setWifi(String wifi) { this.wifi = wifi; }
            }

            /**
             * Extra per-device attributes; several names (rid, panelId, cancelFlag, loadStatus,
             * loadErrorType, deviceInfrared, deviceVersion) repeat fields found on DeviceBean or
             * DataBean, but they are separate storage and nothing copies values between them.
             */
            public static class AdditionBean implements Serializable{

                private String securityCode;

                /**
                 * String here, int on DeviceBean; the two cancelFlag fields are unrelated in code.
                 */
                private String cancelFlag;
                private String rid;
                private String hasNewVersion;
                private String upgradeStatus;
                private String panelId;
                /**
                 * Primitive booleans, so both mode-trigger values read false until set.
                 */
                private boolean modeTriggerFlag;
                private boolean modeTriggerBound;
                private String yblType;
                private String loadStatus;
                private String loadErrorType;
                private String deviceInfrared;
                private String deviceVersion;

                public String getYblType() { return yblType==null?"":yblType; }

                public void setYblType(String yblType) { this.yblType = yblType; }

                public boolean isModeTriggerBound() { return modeTriggerBound; }

                public void setModeTriggerBound(boolean modeTriggerBound) { this.modeTriggerBound = modeTriggerBound; }

                public boolean isModeTriggerFlag() {
                    return modeTriggerFlag;
                }

                public void setModeTriggerFlag(boolean modeTriggerFlag) {
                    this.modeTriggerFlag = modeTriggerFlag;
                }

                public String getSecurityCode() { return securityCode==null?"":securityCode; }

                /**
                 * Write-side normalization applies to securityCode, cancelFlag, rid, deviceVersion
                 * and loadStatus in this class; the other setters store null as passed.
                 */
                public void setSecurityCode(String securityCode) { this.securityCode = securityCode==null?"":securityCode; }

                public String getCancelFlag() { return cancelFlag==null?"":cancelFlag; }

                public void setCancelFlag(String cancelFlag) { this.cancelFlag = cancelFlag==null?"":cancelFlag; }

                public String getRid() { return rid==null?"":rid; }

                public void setRid(String rid) { this.rid = rid==null?"":rid; }

                public String getHasNewVersion() { return hasNewVersion==null?"":hasNewVersion; }

                public void setHasNewVersion(String hasNewVersion) { this.hasNewVersion = hasNewVersion; }

                public String getPanelId() { return panelId==null?"":panelId; }

                public void setPanelId(String panelId) { this.panelId = panelId; }

                public String getUpgradeStatus() { return upgradeStatus==null?"":upgradeStatus; }

                public void setUpgradeStatus(String upgradeStatus) { this.upgradeStatus = upgradeStatus; }

                public String getLoadErrorType() { return loadErrorType==null?"":loadErrorType; }

                public void setLoadErrorType(String loadErrorType) { this.loadErrorType = loadErrorType; }

                public String getDeviceInfrared() { return deviceInfrared==null?"":deviceInfrared; }

                public void setDeviceInfrared(String deviceInfrared) { this.deviceInfrared = deviceInfrared; }

                /**
                 * Separate from DataBean.deviceVersion; setting one leaves the other unchanged.
                 */
                public String getDeviceVersion() { return deviceVersion==null?"":deviceVersion; }

                public void setDeviceVersion(String deviceVersion) { this.deviceVersion = deviceVersion==null?"":deviceVersion; }

                /**
                 * Mirrors the name of DataBean.loadStatus but is independent storage; readers must
                 * choose which level to consult.
                 */
                public String getLoadStatus() { return loadStatus==null?"":loadStatus; }

                public void setLoadStatus(String loadStatus) { this.loadStatus = loadStatus==null?"":loadStatus; }
            }
        }
    }
}
