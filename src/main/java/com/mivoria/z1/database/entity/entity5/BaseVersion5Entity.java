/*
 * Holds one response: an int code, an int flag, a message and a single data bean. That bean
 * carries an addition bean of four codes, an items list and many string, int and boolean fields.
 * Every class here implements Serializable, so the whole tree can go through standard Java
 * serialization provided the lists it holds are serializable. String getters never return null,
 * answering an empty string instead, and most string setters apply the same mapping before
 * storing. The data bean, the addition bean and the items list have no such fallback and come back
 * exactly as stored.
 */
package com.mivoria.z1.database.entity.entity5;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BaseVersion5Entity implements Serializable {
    /**
     * Kept apart from flag; both are plain ints that read as zero until set, and nothing in this
     * class checks or compares them.
     */
    private int code;
    /**
     * Null until setData runs; getData returns it unchanged, so a caller reading nested fields
     * needs a null check first.
     */
    private DataBean data;
    private int flag;
    private String msg;

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getMsg() {
        if (msg == null) {
            return "";
        }
        return msg;
    }

    public void setMsg(String msg) {
        // Stores null as given; the empty-string fallback lives only in getMsg.
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * Groups four string codes; each setter and each getter maps null to an empty string, so these
     * fields never hold null once set and never read as null.
     */
    public static class AdditionBean implements Serializable {
        private String stopCode;
        private String openCode;
        private String closeCode;
        private String codePid;

        public String getStopCode() {
            if (stopCode == null) {
                return "";
            }
            return stopCode;
        }

        public void setStopCode(String stopCode) {
            // Mapping null before storing means the getter check only matters for a field that was
            // never set.
            if (stopCode == null) {
                stopCode = "";
            }
            this.stopCode = stopCode;
        }

        public String getOpenCode() {
            if (openCode == null) {
                return "";
            }
            return openCode;
        }

        public void setOpenCode(String openCode) {
            if (openCode == null) {
                openCode = "";
            }
            this.openCode = openCode;
        }

        public String getCloseCode() {
            if (closeCode == null) {
                return "";
            }
            return closeCode;
        }

        public void setCloseCode(String closeCode) {
            if (closeCode == null) {
                closeCode = "";
            }
            this.closeCode = closeCode;
        }

        public String getCodePid() {
            if (codePid == null) {
                return "";
            }
            return codePid;
        }

        public void setCodePid(String codePid) {
            if (codePid == null) {
                codePid = "";
            }
            this.codePid = codePid;
        }
    }

    /**
     * Flat record whose fields are declared in scattered spots between the accessors; Java
     * resolves field names across the whole class body, so declaration order has no effect on
     * behavior. Only addition, items and the primitive fields are returned without a fallback
     * value.
     */
    public static class DataBean implements Serializable {

        /**
         * Returns the nested bean as stored; there is no empty-bean fallback like the empty-string
         * one used for strings.
         */
        public AdditionBean getAddition() {
            return addition;
        }

        public void setAddition(AdditionBean addition) {
            this.addition = addition;
        }

        private String ability;
        private String addressId;
        /**
         * Declared as List<?>, so elements can be read only as Object and nothing but null can be
         * added through this reference; getChannels replaces a null field with a fresh empty list.
         */
        private List<?> channels;
        private String code;
        private String id;
        private String name;
        private String rid;
        private String subType;
        private String version;
        private String gatewayName;
        private String ziId;
        private String thirdDeviceName;
        private String thirdDeviceId;
        private String addressNo;
        private String thirdDeviceModel;
        private String ip;
        /**
         * Defaults to false until setCanBeUpgrade runs; read through isCanBeUpgrade.
         */
        private boolean canBeUpgrade;
        private String deviceName;
        private String deviceCount;
        private AdditionBean addition;
        /**
         * getItems returns this field directly, so it is null until setItems is given a list.
         */
        private List<ItemsBean> items;
        private String deviceId;
        private String openFlag;
        private String parentDeviceAddressId;
        private String parentDeviceName;

        /**
         * wifiName is mapped to an empty string in both directions, so a set field never holds
         * null.
         */
        public String getWifiName() {
            if (wifiName == null) {
                return "";
            }
            return wifiName;
        }

        public void setWifiName(String wifiName) {
            if (wifiName == null) {
                wifiName = "";
            }
            this.wifiName = wifiName;
        }

        /**
         * Declared below its own accessors; the placement is legal in Java and changes nothing at
         * run time.
         */
        private String wifiName;
        private String electric;
        private String tmpId;
        private String deviceModel;
        private String apName;

        public String getFloor() {
            if (floor == null) {
                return "";
            }
            return floor;
        }

        public void setFloor(String floor) {
            if (floor == null) {
                floor = "";
            }
            this.floor = floor;
        }

        private String floor;
        private String apModel;

        public String getApModel() {
            if (apModel == null) {
                return "";
            }
            return apModel;
        }

        public void setApModel(String apModel) {
            if (apModel == null) {
                apModel = "";
            }
            this.apModel = apModel;
        }

        public String getApVersion() {
            if (apVersion == null) {
                return "";
            }
            return apVersion;
        }

        public void setApVersion(String apVersion) {
            if (apVersion == null) {
                apVersion = "";
            }
            this.apVersion = apVersion;
        }

        private String apVersion;

        public String getAbility() {
            if (ability == null) {
                return "";
            }
            return ability;
        }

        public void setAbility(String ability) {
            if (ability == null) {
                ability = "";
            }
            this.ability = ability;
        }

        private String deviceBrand;

        public String getDeviceBrand() {
            if (deviceBrand == null) {
                return "";
            }
            return deviceBrand;
        }

        public void setDeviceBrand(String deviceBrand) {
            // Stores null as given, unlike the string setters around it; getDeviceBrand still
            // reads a null field as an empty string.
            this.deviceBrand = deviceBrand;
        }

        /**
         * Plain int read through getOrder; zero when never set, and nothing here sorts by it.
         */
        private int order;
        /**
         * Separate from addressId; each has its own accessors, and neither is split from or joined
         * into the other here.
         */
        private String addressIds;
        /**
         * The accessors drop the is prefix from this name: isExist() reads it and setExist()
         * writes it, and it is false until set.
         */
        private boolean isExist;

        public String getApEnable() {
            if (apEnable == null) {
                return "";
            }
            return apEnable;
        }

        /**
         * The parameter is named enable but fills apEnable, after a null is turned into an empty
         * string.
         */
        public void setApEnable(String enable) {
            if (enable == null) {
                enable = "";
            }
            this.apEnable = enable;
        }

        private String apEnable;


        public String getApType() {
            if (apType == null) {
                return "";
            }
            return apType;
        }

        public void setApType(String apType) {
            if (apType == null) {
                apType = "";
            }
            this.apType = apType;
        }

        private String apType;

        private String baseline;

        public String getBaseline() {
            if (baseline == null) {
                return "";
            }
            return baseline;
        }

        public void setBaseline(String baseline) {
            if (baseline == null) {
                baseline = "";
            }
            this.baseline = baseline;
        }

        private String appId;

        public String getAppId() {
            if (appId == null) {
                return "";
            }
            return appId;
        }

        public void setAppId(String appId) {
            if (appId == null) {
                appId = "";
            }
            this.appId = appId;
        }

        /**
         * Int kept apart from the int status field further down; each defaults to zero and has its
         * own accessors.
         */
        private int apStatus;

        public int getApStatus() {
            return apStatus;
        }

        public void setApStatus(int apStatus) {
            this.apStatus = apStatus;
        }


        public String getApName() {
            if (apName == null) {
                return "";
            }
            return apName;
        }

        public void setApName(String apName) {
            if (apName == null) {
                apName = "";
            }
            this.apName = apName;
        }


        /**
         * Setting null stores an empty string, so getParentDeviceAddressId returns an empty string
         * for both a null and an empty input.
         */
        public void setParentDeviceAddressId(String parentDeviceAddressId) {
            if (parentDeviceAddressId == null) {
                parentDeviceAddressId = "";
            }
            this.parentDeviceAddressId = parentDeviceAddressId;
        }

        public String getParentDeviceAddressId() {
            if (parentDeviceAddressId == null) {
                return "";
            }
            return parentDeviceAddressId;
        }

        public String getParentDeviceName() {
            if (parentDeviceName == null) {
                return "";
            }
            return parentDeviceName;
        }

        public void setParentDeviceName(String parentDeviceName) {
            if (parentDeviceName == null) {
                parentDeviceName = "";
            }
            this.parentDeviceName = parentDeviceName;
        }

        public String getOpenFlag() {
            if (openFlag == null) {
                return "";
            }
            return openFlag;
        }

        public void setOpenFlag(String openFlag) {
            if (openFlag == null) {
                openFlag = "";
            }
            this.openFlag = openFlag;
        }

        public boolean isExist() {
            return isExist;
        }

        public void setExist(boolean exist) {
            isExist = exist;
        }

        public String getDeviceName() {
            if (deviceName == null) {
                return "";
            }
            return deviceName;
        }

        /**
         * deviceName and thirdDeviceName are separate fields; this setter writes only deviceName.
         */
        public void setDeviceName(String deviceName) {
            if (deviceName == null) {
                deviceName = "";
            }
            this.deviceName = deviceName;
        }


        public String getIp() {
            if (ip == null) {
                return "";
            }
            return ip;
        }

        public void setIp(String ip) {
            if (ip == null) {
                ip = "";
            }
            this.ip = ip;
        }

        public String getAddressNo() {
            if (addressNo == null) {
                return "";
            }
            return addressNo;
        }

        public void setAddressNo(String addressNo) {
            if (addressNo == null) {
                addressNo = "";
            }
            this.addressNo = addressNo;
        }

        public String getThirdDeviceModel() {
            if (thirdDeviceModel == null) {
                return "";
            }
            return thirdDeviceModel;
        }

        public void setThirdDeviceModel(String thirdDeviceModel) {
            if (thirdDeviceModel == null) {
                thirdDeviceModel = "";
            }
            this.thirdDeviceModel = thirdDeviceModel;
        }

        public String getThirdDeviceName() {
            if (thirdDeviceName == null) {
                return "";
            }
            return thirdDeviceName;
        }

        /**
         * The parameter deviceName here fills thirdDeviceName, not the deviceName field, which has
         * its own setter; setThirdDeviceId below follows the same pattern.
         */
        public void setThirdDeviceName(String deviceName) {
            if (deviceName == null) {
                deviceName = "";
            }
            this.thirdDeviceName = deviceName;
        }

        public String getThirdDeviceId() {
            if (thirdDeviceId == null) {
                return "";
            }
            return thirdDeviceId;
        }

        /**
         * Writes thirdDeviceId only; deviceId is set through setDeviceId.
         */
        public void setThirdDeviceId(String deviceId) {
            if (deviceId == null) {
                deviceId = "";
            }
            this.thirdDeviceId = deviceId;
        }


        public String getGatewayName() {
            if (gatewayName == null) {
                return "";
            }
            return gatewayName;
        }

        public void setGatewayName(String gatewayName) {
            if (gatewayName == null) {
                gatewayName = "";
            }
            this.gatewayName = gatewayName;
        }

        public String getZiId() {
            if (ziId == null) {
                return "";
            }
            return ziId;
        }

        public void setZiId(String ziId) {
            if (ziId == null) {
                ziId = "";
            }
            this.ziId = ziId;
        }


        public String getDeviceCount() {
            if (deviceCount == null) {
                return "";
            }
            return deviceCount;
        }

        /**
         * The count is kept as a String and stored without null mapping; a caller needing a number
         * has to parse the value from getDeviceCount, which reads null as empty.
         */
        public void setDeviceCount(String deviceCount) {
            this.deviceCount = deviceCount;
        }

        public String getAddressIds() {
            if (addressIds == null) {
                return "";
            }
            return addressIds;
        }

        public void setAddressIds(String addressIds) {
            // Stores null unchanged; only getAddressIds turns it into an empty string.
            this.addressIds = addressIds;
        }

        public String getGroupId() {
            if (groupId == null) {
                return "";
            }
            return groupId;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        /**
         * Declared after the groupId accessors; both setter and getter still act on this one
         * field.
         */
        private String groupId;

        public String getAddressId() {
            if (addressId == null) {
                return "";
            }
            return addressId;
        }

        public void setAddressId(String addressId) {
            // No null mapping on write, so the field can hold null while getAddressId still
            // answers an empty string.
            this.addressId = addressId;
        }

        public String getCode() {
            if (code == null) {
                return "";
            }
            return code;
        }

        public void setCode(String code) {
            if (code == null) {
                code = "";
            }
            this.code = code;
        }

        public String getDeviceId() {
            if (deviceId == null) {
                return "";
            }
            return deviceId;
        }

        public void setDeviceId(String deviceId) {
            if (deviceId == null) {
                deviceId = "";
            }
            this.deviceId = deviceId;
        }

        public String getId() {
            if (id == null) {
                return "";
            }
            return id;
        }

        /**
         * Null becomes an empty string before storing, so the field is non-null after any call;
         * this id is a String, unlike the int id in AllDeviceTypeEntity's DataBean.
         */
        public void setId(String id) {
            if (id == null) {
                id = "";
            }
            this.id = id;
        }

        public String getName() {
            if (name == null) {
                return "";
            }
            return name;
        }

        public void setName(String name) {
            if (name == null) {
                name = "";
            }
            this.name = name;
        }

        public int getOrder() {
            return order;
        }

        public void setOrder(int order) {
            this.order = order;
        }

        public String getElectric() {
            if (electric == null) {
                return "";
            }
            return electric;
        }

        public void setElectric(String electric) {
            if (electric == null) {
                electric = "";
            }
            this.electric = electric;
        }

        public String getDeviceModel() {
            if (deviceModel == null) {
                return "";
            }
            return deviceModel;
        }

        public void setDeviceModel(String deviceModel) {
            if (deviceModel == null) {
                deviceModel = "";
            }
            // Three model strings live in this bean, deviceModel, thirdDeviceModel and apModel,
            // each with its own accessors and no link between them.
            this.deviceModel = deviceModel;
        }

        public String getVersion() {
            if (version == null) {
                return "";
            }
            return version;
        }

        public void setVersion(String version) {
            if (version == null) {
                version = "";
            }
            // version and apVersion are independent fields; setting one leaves the other
            // unchanged.
            this.version = version;
        }

        public String getTmpId() {
            if (tmpId == null) {
                return "";
            }
            return tmpId;
        }

        public void setTmpId(String tmpId) {
            if (tmpId == null) {
                tmpId = "";
            }
            this.tmpId = tmpId;
        }

        public String getRid() {
            if (rid == null) {
                return "";
            }
            return rid;
        }

        public void setRid(String rid) {
            // Stores the value as given, null included, unlike setTmpId just above, which maps
            // null to empty.
            this.rid = rid;
        }


        public String getRelatedId() {
            if (relatedId == null) {
                return "";
            }
            return relatedId;
        }

        public void setRelatedId(String relatedId) {
            // Stores null as given, and the field is declared just below these accessors.
            this.relatedId = relatedId;
        }

        private String relatedId;

        public String getSubType() {
            if (subType == null) {
                return "";
            }
            return subType;
        }

        public void setSubType(String subType) {
            // Stores null as given; getSubType maps it to empty on read. This is a different field
            // from subtypes and from the items' subtype.
            this.subType = subType;
        }

        public String getParentId() {
            if (parentId == null) {
                return "";
            }
            return parentId;
        }

        public void setParentId(String parentId) {
            // Stores null as given; in this code parentId is not linked to parentDeviceAddressId
            // or parentDeviceName.
            this.parentId = parentId;
        }

        private String parentId;

        public List<?> getChannels() {
            // The fresh ArrayList is not stored in the field, so additions to it are lost; use
            // setChannels to keep a list.
            if (channels == null) {
                return new ArrayList<>();
            }
            return channels;
        }

        public void setChannels(List<?> channels) {
            this.channels = channels;
        }

        /**
         * Unlike getChannels, this returns the field directly and can return null.
         */
        public List<ItemsBean> getItems() {
            return items;
        }

        public void setItems(List<ItemsBean> items) {
            this.items = items;
        }


        /**
         * One item entry with an address id and a subtype; setAddressId maps null to empty before
         * storing but setSubtype stores it as given, while both getters read null as an empty
         * string.
         */
        public static class ItemsBean implements Serializable {

            public String getAddressId() {
                if (addressId == null) {
                    return "";
                }
                return addressId;
            }

            /**
             * Null becomes an empty string before storing, so this field is non-null after any set
             * call.
             */
            public void setAddressId(String addressId) {
                if (addressId == null) {
                    addressId = "";
                }
                this.addressId = addressId;
            }

            private String addressId;

            public String getSubtype() {
                if (subtype == null) {
                    return "";
                }
                return subtype;
            }

            public void setSubtype(String subtype) {
                // Stores null as given; getSubtype covers it on read.
                this.subtype = subtype;
            }

            private String subtype;
        }

        /**
         * Separate from subType; each has its own accessors and neither is derived from the other.
         */
        private String subtypes;
        /**
         * Kept separately from the channels list; nothing here keeps the two in step, so
         * channelNum need not equal getChannels().size().
         */
        private int channelNum;
        private String deviceCatalog;
        private int encryptMode;
        private String brand;
        private int streamPort;
        private int platForm;
        private int status;
        private String deviceType;
        private String devLoginName;
        private String devLoginPassword;

        public String getSubtypes() {
            if (subtypes == null) {
                return "";
            }
            return subtypes;
        }

        public void setSubtypes(String subtypes) {
            // Stores null unchanged; getSubtypes reads it as empty.
            this.subtypes = subtypes;
        }

        /**
         * Boolean getter with the is prefix; false when never set.
         */
        public boolean isCanBeUpgrade() {
            return canBeUpgrade;
        }

        public void setCanBeUpgrade(boolean canBeUpgrade) {
            this.canBeUpgrade = canBeUpgrade;
        }

        public int getChannelNum() {
            return channelNum;
        }

        public void setChannelNum(int channelNum) {
            this.channelNum = channelNum;
        }

        public String getDeviceCatalog() {
            if (deviceCatalog == null) {
                return "";
            }
            return deviceCatalog;
        }

        public void setDeviceCatalog(String deviceCatalog) {
            if (deviceCatalog == null) {
                deviceCatalog = "";
            }
            this.deviceCatalog = deviceCatalog;
        }

        public int getEncryptMode() {
            return encryptMode;
        }

        public void setEncryptMode(int encryptMode) {
            this.encryptMode = encryptMode;
        }

        public String getBrand() {
            if (brand == null) {
                return "";
            }
            return brand;
        }

        /**
         * brand maps null on write while deviceBrand does not; both read null back as an empty
         * string, and neither copies into the other.
         */
        public void setBrand(String brand) {
            if (brand == null) {
                brand = "";
            }
            this.brand = brand;
        }

        public int getStreamPort() {
            return streamPort;
        }

        public void setStreamPort(int streamPort) {
            this.streamPort = streamPort;
        }

        public int getPlatForm() {
            return platForm;
        }

        public void setPlatForm(int platForm) {
            // Plain int stored and returned as given; zero when never set.
            this.platForm = platForm;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getDeviceType() {
            if (deviceType == null) {
                return "";
            }
            return deviceType;
        }

        public void setDeviceType(String deviceType) {
            if (deviceType == null) {
                deviceType = "";
            }
            this.deviceType = deviceType;
        }

        public String getDevLoginName() {
            if (devLoginName == null) {
                return "";
            }
            return devLoginName;
        }

        public void setDevLoginName(String devLoginName) {
            if (devLoginName == null) {
                devLoginName = "";
            }
            this.devLoginName = devLoginName;
        }


        public String getDevLoginPassword() {
            if (devLoginPassword == null) {
                return "";
            }
            return devLoginPassword;
        }

        public void setDevLoginPassword(String devLoginPassword) {
            if (devLoginPassword == null) {
                devLoginPassword = "";
            }
            this.devLoginPassword = devLoginPassword;
        }
    }
}
