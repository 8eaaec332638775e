/*
 * Holds a record made of an int flag, a message, a floor code and a list of nested DataBean
 * entries, each a plain holder of many string, long and int fields. Most string getters turn null
 * into "", so callers such as RoomAdapter can test values with TextUtils.isEmpty and skip null
 * checks, and getData returns an empty list when none is set. A HouseEntity's identity is its
 * floor code, which drives equals, hashCode and a numeric descending sort. A DataBean's identity
 * is its name alone.
 */
package com.mivoria.z1.createfamily;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Collections.sort on a list of these puts the highest numeric floor code first; see compareTo.
 */
public class HouseEntity implements Serializable,Comparable<HouseEntity>{


    private int flag;
    private String msg;
    /**
     * The setter stores "" for null, but the field starts as null until a setter runs, which is
     * why the getter checks again.
     */
    private String floorCode;
    /**
     * Can stay null; getData covers that case for readers.
     */
    private List<DataBean> data;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof HouseEntity)) return false;
        HouseEntity that = (HouseEntity) o;
        // Compares the normalised codes, so an entity whose floor code was never set equals one
        // set to "" or to null.
        return Objects.equals(getFloorCode(), that.getFloorCode());
    }

    @Override
    public int hashCode() {
        // Hashes the same normalised value that equals compares, so the two agree inside hash sets
        // and maps.
        return Objects.hash(getFloorCode());
    }

    public String getFloorCode() {
        return floorCode==null?"":floorCode;
    }

    public void setFloorCode(String floorCode) {
        this.floorCode = floorCode==null?"":floorCode;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getMsg() {
        // The setter stores null as given, so the null-to-"" step happens only here.
        return msg==null?"":msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<DataBean> getData() {
        // When data is null the returned list is a new one that is not stored, so anything added
        // to it is lost; call setData to keep a list.
        return data==null?new ArrayList<DataBean>():data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    @Override
    public int compareTo(HouseEntity o) {
        // Subtracts this floor from the other, which orders floors high to low: with this at "3"
        // and o at "5" the result is 2, so this sorts after o. Both codes must parse as int, so an
        // empty or non-numeric code throws NumberFormatException. Parsing drops leading zeros, so
        // "01" and "1" compare as 0 even though equals tells them apart.
        return Integer.parseInt(o.getFloorCode())-Integer.parseInt(this.getFloorCode());
    }

    /**
     * Only name takes part in equality, so two beans with different ids but the same name count as
     * duplicates in sets and in List.contains or remove.
     */
    public static class DataBean implements Serializable{

        private String addressTypeCode;
        private String addressTypeName;
        private String addition;
        private String bindHardwareChannel;
        /**
         * Kept as a raw long, so an unset value reads as 0; createDateX is a separate string field
         * that is never derived from it.
         */
        private long createDate;
        private String createDateX;
        private String deviceId;
        private String deviceModel;
        private String deviceType;
        private String subsetCombineActionId;
        private String tvChannelId;
        private String tvChannelName;
        private long updateDate;
        private String updateDateX;
        private String userId;
        private String ziId;

        /**
         * These fields sit alongside the ones above in the same bean; the adapter reads icon,
         * name, addressTypeName and addressTypeCode from it.
         */
        private String roomType;
        private String roomId;
        private String roomTypeName;
        private String hotelId;
        private String floorCode;
        private String code;
        private String delFlag;
        private String icon;
        private String id;
        private String name;
        private int sort;
        private String categoryId;
        private String parentId;
        private String appIdList;
        private String brand;
        private String deviceTypeCode;
        private String deviceTypeName;
        private String displayType;
        private String postStatus;
        private String protocolType;
        private String standardCodes;
        private String titleRemark;
        private String uniqueCode;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof DataBean)) return false;
            DataBean dataBean = (DataBean) o;
            // getName maps null to "", so a bean with no name equals any other bean with no name
            // or an empty one.
            return Objects.equals(getName(), dataBean.getName());
        }

        @Override
        public int hashCode() {
            // Uses the normalised name to stay consistent with equals.
            return Objects.hash(getName());
        }

        @Override
        public String toString() {
            // Prints only code, createDate, delFlag, icon, id, name, sort and updateDate; the
            // remaining fields are left out.
            return "DataBean{" +
                    "code='" + code + '\'' +
                    ", createDate=" + createDate +
                    ", delFlag='" + delFlag + '\'' +
                    ", icon='" + icon + '\'' +
                    ", id=" + id +
                    ", name='" + name + '\'' +
                    ", sort=" + sort +
                    ", updateDate=" + updateDate +
                    '}';
        }

        public String getRoomType() {
            return roomType==null?"":roomType;
        }

        public void setRoomType(String roomType) {
            this.roomType = roomType;
        }

        public String getRoomId() {
            return roomId==null?"":roomId;
        }

        public void setRoomId(String roomId) {
            this.roomId = roomId;
        }

        public String getRoomTypeName() {
            return roomTypeName==null?"":roomTypeName;
        }

        public void setRoomTypeName(String roomTypeName) {
            this.roomTypeName = roomTypeName;
        }

        public String getHotelId() {
            return hotelId==null?"":hotelId;
        }

        public void setHotelId(String hotelId) {
            this.hotelId = hotelId;
        }

        public String getFloorCode() {
            return floorCode==null?"":floorCode;
        }

        public void setFloorCode(String floorCode) {
            // Like the outer class, this setter stores "" for null, so the field holds null only
            // before any set.
            this.floorCode = floorCode==null?"":floorCode;
        }

        public String getCode() {
            return code==null?"":code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public long getCreateDate() {
            return createDate;
        }

        public void setCreateDate(long createDate) {
            this.createDate = createDate;
        }

        public String getDelFlag() {
            return delFlag==null?"":delFlag;
        }

        public void setDelFlag(String delFlag) {
            this.delFlag = delFlag;
        }

        public String getIcon() {
            return icon==null?"":icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getId() {
            return id==null?"":id;
        }

        public void setId(String id) {
            // Normalises null to "" on the way in as well as on the way out.
            this.id = id==null?"":id;
        }

        public String getName() {
            return name==null?"":name;
        }

        public void setName(String name) {
            this.name = name;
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

        public String getAddressTypeCode() {
            return addressTypeCode==null?"":addressTypeCode;
        }

        public void setAddressTypeCode(String addressTypeCode) {
            this.addressTypeCode = addressTypeCode;
        }

        public String getAddressTypeName() {
            return addressTypeName==null?"":addressTypeName;
        }

        public void setAddressTypeName(String addressTypeName) {
            this.addressTypeName = addressTypeName;
        }

        public String getAddition() {
            return addition==null?"":addition;
        }

        public void setAddition(String addition) {
            this.addition = addition;
        }

        public String getBindHardwareChannel() {
            return bindHardwareChannel==null?"":bindHardwareChannel;
        }

        public void setBindHardwareChannel(String bindHardwareChannel) {
            this.bindHardwareChannel = bindHardwareChannel;
        }

        public String getCreateDateX() {
            return createDateX==null?"":createDateX;
        }

        public void setCreateDateX(String createDateX) {
            this.createDateX = createDateX;
        }

        public String getDeviceId() {
            return deviceId==null?"":deviceId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public String getDeviceModel() {
            return deviceModel==null?"":deviceModel;
        }

        public void setDeviceModel(String deviceModel) {
            this.deviceModel = deviceModel;
        }

        public String getDeviceType() {
            return deviceType==null?"":deviceType;
        }

        public void setDeviceType(String deviceType) {
            this.deviceType = deviceType;
        }

        public String getSubsetCombineActionId() {
            return subsetCombineActionId==null?"":subsetCombineActionId;
        }

        public void setSubsetCombineActionId(String subsetCombineActionId) {
            this.subsetCombineActionId = subsetCombineActionId;
        }

        public String getTvChannelId() {
            return tvChannelId==null?"":tvChannelId;
        }

        public void setTvChannelId(String tvChannelId) {
            this.tvChannelId = tvChannelId;
        }

        public String getTvChannelName() {
            return tvChannelName==null?"":tvChannelName;
        }

        public void setTvChannelName(String tvChannelName) {
            this.tvChannelName = tvChannelName;
        }

        public String getUpdateDateX() {
            return updateDateX==null?"":updateDateX;
        }

        public void setUpdateDateX(String updateDateX) {
            this.updateDateX = updateDateX;
        }

        public String getUserId() {
            return userId==null?"":userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getZiId() {
            return ziId==null?"":ziId;
        }

        public void setZiId(String ziId) {
            this.ziId = ziId;
        }

        public String getCategoryId() {
            // Unlike most getters here this returns the raw field, so it can be null; the same
            // holds for appIdList, brand, deviceTypeCode, deviceTypeName, protocolType,
            // standardCodes, titleRemark and uniqueCode.
            return categoryId;
        }

        public void setCategoryId(String categoryId) {
            this.categoryId = categoryId;
        }

        public String getParentId() {
            return parentId==null?"":parentId;
        }

        public void setParentId(String parentId) {
            // Stores "" for null, matching the getter.
            this.parentId = parentId==null?"":parentId;
        }

        public String getAppIdList() {
            return appIdList;
        }

        public void setAppIdList(String appIdList) {
            this.appIdList = appIdList;
        }

        public String getBrand() {
            return brand;
        }

        public void setBrand(String brand) {
            this.brand = brand;
        }

        public String getDeviceTypeCode() {
            return deviceTypeCode;
        }

        public void setDeviceTypeCode(String deviceTypeCode) {
            this.deviceTypeCode = deviceTypeCode;
        }

        public String getDeviceTypeName() {
            return deviceTypeName;
        }

        public void setDeviceTypeName(String deviceTypeName) {
            this.deviceTypeName = deviceTypeName;
        }

        public String getDisplayType() {
            return displayType==null?"":displayType;
        }

        public void setDisplayType(String displayType) {
            // Stores "" for null; displayType and postStatus are both normalised on write and on
            // read.
            this.displayType = displayType==null?"":displayType;
        }

        public String getPostStatus() {
            return postStatus==null?"":postStatus;
        }

        public void setPostStatus(String postStatus) {
            this.postStatus = postStatus==null?"":postStatus;
        }

        public String getProtocolType() {
            return protocolType;
        }

        public void setProtocolType(String protocolType) {
            this.protocolType = protocolType;
        }

        public String getStandardCodes() {
            return standardCodes;
        }

        public void setStandardCodes(String standardCodes) {
            this.standardCodes = standardCodes;
        }

        public String getTitleRemark() {
            return titleRemark;
        }

        public void setTitleRemark(String titleRemark) {
            this.titleRemark = titleRemark;
        }

        public String getUniqueCode() {
            return uniqueCode;
        }

        public void setUniqueCode(String uniqueCode) {
            this.uniqueCode = uniqueCode;
        }
    }
}
