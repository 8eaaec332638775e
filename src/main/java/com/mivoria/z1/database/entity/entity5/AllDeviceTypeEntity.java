/*
 * Holds a device type listing: a flag, a message and a list of device type beans, each carrying
 * its own list of device model beans. String and list getters never return null; a null string
 * reads as an empty string and a null list as a fresh empty ArrayList. The outer DataBean's string
 * setters also turn null into an empty string before storing. DeviceModelsBean setters store the
 * value as given and rely on their getters for the same mapping. Primitive fields that were never
 * set read as zero.
 */
package com.mivoria.z1.database.entity.entity5;

import java.util.ArrayList;
import java.util.List;

public class AllDeviceTypeEntity {
    /**
     * May be null until setData runs; read it through getData, which substitutes an empty list.
     */
    private List<DataBean> data;
    /**
     * Plain int returned as stored; reads as zero when never set.
     */
    private int flag;
    private String msg;

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getMsg() {
        // A null message reads as an empty string, so callers can compare or display it without a
        // null check.
        if (msg == null) {
            return "";
        }
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<DataBean> getData() {
        // The empty list is created on each call and not stored in the field, so anything added to
        // it is lost; setData is the only way to fill data.
        if (data == null) {
            return new ArrayList<>();
        }
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One device type entry; its string getters and setters both map null to an empty string, so a
     * string field is null only if it was never set.
     */
    public static class DataBean {
        private String appIdList;
        private String brand;
        private String categoryId;
        private String code;
        private long createDate;
        /**
         * Null until setDeviceModels runs; getDeviceModels hands out an unsaved empty list in that
         * case.
         */
        private List<DeviceModelsBean> deviceModels;
        private String deviceTypeCode;
        private String deviceTypeName;
        private int displayType;
        private String icon;
        /**
         * Numeric id held as an int, while code, uniqueCode and the other identifiers in this bean
         * are Strings.
         */
        private int id;
        private String name;
        private int postStatus;
        private String protocolType;
        /**
         * Only stored and returned; nothing in this class sorts by sort or by the models' sort
         * values.
         */
        private int sort;
        private String standardCodes;
        private String subType;//标准设备品类子类型code [字符串]
        private String titleRemark;
        private String uniqueCode;//标准设备品类code [字符串]
        /**
         * Same long type as createDate; both are stored and returned as given without conversion.
         */
        private long updateDate;

        public long getCreateDate() {
            return createDate;
        }

        public void setCreateDate(long createDate) {
            this.createDate = createDate;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getSort() {
            return sort;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }

        public long getUpdateDate() {
            return updateDate;
        }

        public void setUpdateDate(long updateDate) {
            this.updateDate = updateDate;
        }

        public String getName() {
            if (name == null) {
                return "";
            }
            return name;
        }

        public void setName(String name) {
            // Normalizing here as well as in getName keeps the field itself non-null after any set
            // call: setName(null) stores an empty string, and a later getName() returns that empty
            // string without reaching the null branch.
            if (name == null) {
                name = "";
            }
            this.name = name;
        }

        public String getAppIdList() {
            if (appIdList == null) {
                return "";
            }
            return appIdList;
        }

        public void setAppIdList(String appIdList) {
            if (appIdList == null) {
                appIdList = "";
            }
            this.appIdList = appIdList;
        }

        public String getBrand() {
            if (brand == null) {
                return "";
            }
            return brand;
        }

        public void setBrand(String brand) {
            if (brand == null) {
                brand = "";
            }
            this.brand = brand;
        }

        public String getCategoryId() {
            if (categoryId == null) {
                return "";
            }
            return categoryId;
        }

        public void setCategoryId(String categoryId) {
            if (categoryId == null) {
                categoryId = "";
            }
            this.categoryId = categoryId;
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

        public String getDeviceTypeCode() {
            if (deviceTypeCode == null) {
                return "";
            }
            return deviceTypeCode;
        }

        public void setDeviceTypeCode(String deviceTypeCode) {
            if (deviceTypeCode == null) {
                deviceTypeCode = "";
            }
            this.deviceTypeCode = deviceTypeCode;
        }

        public String getDeviceTypeName() {
            if (deviceTypeName == null) {
                return "";
            }
            return deviceTypeName;
        }

        public void setDeviceTypeName(String deviceTypeName) {
            if (deviceTypeName == null) {
                deviceTypeName = "";
            }
            this.deviceTypeName = deviceTypeName;
        }

        public int getDisplayType() {
            return displayType;
        }

        public void setDisplayType(int displayType) {
            this.displayType = displayType;
        }

        public String getIcon() {
            if (icon == null) {
                return "";
            }
            return icon;
        }

        public void setIcon(String icon) {
            if (icon == null) {
                icon = "";
            }
            this.icon = icon;
        }

        public int getPostStatus() {
            return postStatus;
        }

        public void setPostStatus(int postStatus) {
            this.postStatus = postStatus;
        }

        public String getProtocolType() {
            if (protocolType == null) {
                return "";
            }
            return protocolType;
        }

        public void setProtocolType(String protocolType) {
            if (protocolType == null) {
                protocolType = "";
            }
            this.protocolType = protocolType;
        }

        public String getStandardCodes() {
            if (standardCodes == null) {
                return "";
            }
            return standardCodes;
        }

        public void setStandardCodes(String standardCodes) {
            if (standardCodes == null) {
                standardCodes = "";
            }
            this.standardCodes = standardCodes;
        }

        public String getTitleRemark() {
            if (titleRemark == null) {
                return "";
            }
            return titleRemark;
        }

        public void setTitleRemark(String titleRemark) {
            if (titleRemark == null) {
                titleRemark = "";
            }
            this.titleRemark = titleRemark;
        }

        public String getUniqueCode() {
            if (uniqueCode == null) {
                return "";
            }
            return uniqueCode;
        }

        public void setUniqueCode(String uniqueCode) {
            if (uniqueCode == null) {
                uniqueCode = "";
            }
            this.uniqueCode = uniqueCode;
        }

        public String getSubType() {
            if (subType == null) {
                return "";
            }
            return subType;
        }

        public void setSubType(String subType) {
            if (subType == null) {
                subType = "";
            }
            this.subType = subType;
        }

        public List<DeviceModelsBean> getDeviceModels() {
            // Same rule as getData: the fresh empty list is not stored, so models must be added
            // through setDeviceModels.
            if (deviceModels == null) {
                return new ArrayList<>();
            }
            return deviceModels;
        }

        public void setDeviceModels(List<DeviceModelsBean> deviceModels) {
            // Stored as given, null included; getDeviceModels hides a null from callers.
            this.deviceModels = deviceModels;
        }

        /**
         * One model under a device type; its setters do no null handling, so a field set to null
         * stays null and only the getters turn it into an empty string.
         */
        public static class DeviceModelsBean {
            /**
             * Several fields repeat the parent's names, such as code, deviceTypeCode, icon, name
             * and subType, but they are separate values and nothing here copies between parent and
             * model.
             */
            private String code;
            private String deviceTypeCode;
            private String icon;
            private String name;
            private String pname;
            private int postStatus;
            private int sort;
            private String standardCodes;
            private String subType;
            private String titleRemark;

            public String getSubType() {
                // Null maps to empty here because setSubType stores null unchanged.
                if (subType == null) {
                    return "";
                }
                return subType;
            }

            public void setSubType(String subType) {
                // Stores null unchanged; getSubType covers it on read.
                this.subType = subType;
            }

            public String getTitleRemark() {
                if (titleRemark == null) {
                    return "";
                }
                return titleRemark;
            }

            public void setTitleRemark(String titleRemark) {
                this.titleRemark = titleRemark;
            }

            public String getDeviceTypeCode() {
                if (deviceTypeCode == null) {
                    return "";
                }
                return deviceTypeCode;
            }

            public void setDeviceTypeCode(String deviceTypeCode) {
                this.deviceTypeCode = deviceTypeCode;
            }

            public String getCode() {
                if (code == null) {
                    return "";
                }
                return code;
            }

            public void setCode(String code) {
                this.code = code;
            }

            public String getIcon() {
                if (icon == null) {
                    return "";
                }
                return icon;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }

            public String getName() {
                if (name == null) {
                    return "";
                }
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getPname() {
                if (pname == null) {
                    return "";
                }
                return pname;
            }

            /**
             * Like the other setters in this bean, stores the value as given, null included.
             */
            public void setPname(String pname) {
                this.pname = pname;
            }

            public int getPostStatus() {
                return postStatus;
            }

            public void setPostStatus(int postStatus) {
                this.postStatus = postStatus;
            }

            public int getSort() {
                return sort;
            }

            public void setSort(int sort) {
                this.sort = sort;
            }

            public String getStandardCodes() {
                if (standardCodes == null) {
                    return "";
                }
                return standardCodes;
            }

            public void setStandardCodes(String standardCodes) {
                this.standardCodes = standardCodes;
            }
        }
    }
}
