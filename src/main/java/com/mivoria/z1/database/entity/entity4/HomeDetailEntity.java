/*
 * Carries a flag, a message and one DataBean describing a single record. The record holds names,
 * codes, coordinates and counts as strings, an int category, a boolean, and a list of
 * HouseAddressesBean entries. Every member is a plain field with a matching getter and setter that
 * store and return values as given, with no validation or conversion. Unset int fields read 0, the
 * boolean reads false, and the strings and the list read null, so callers must check for null
 * before use.
 */
package com.mivoria.z1.database.entity.entity4;

import java.util.List;

public class HomeDetailEntity {
    private int flag;
    private String msg;
    private DataBean data;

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

    public static class DataBean {
        private String name;
        private int houseCategory;
        private String floorList;
        private String id;
        /**
         * The setter keeps the caller's list reference and the getter returns it as is, so changes
         * made on either side are visible to both; a list that was never set stays null, not
         * empty.
         */
        private List<HouseAddressesBean> houseAddresses;
        private String houseTypeCode;
        /**
         * lat and lon are Strings, so any numeric use needs parsing by the caller, which must
         * handle null or non-numeric text.
         */
        private String lat;
        private String lon;
        private String place;
        private String area;
        private boolean isVirtual;
        private String houseTypeName;
        /**
         * deviceCount is also a String rather than a number, so the same parsing caveat applies
         * when reading it.
         */
        private String deviceCount;
        private String picUrl;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getHouseCategory() {
            return houseCategory;
        }

        public void setHouseCategory(int houseCategory) {
            this.houseCategory = houseCategory;
        }

        public String getFloorList() {
            return floorList;
        }

        public void setFloorList(String floorList) {
            this.floorList = floorList;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public List<HouseAddressesBean> getHouseAddresses() {
            return houseAddresses;
        }

        public void setHouseAddresses(List<HouseAddressesBean> houseAddresses) {
            this.houseAddresses = houseAddresses;
        }

        public String getHouseTypeCode() {
            return houseTypeCode;
        }

        public void setHouseTypeCode(String houseTypeCode) {
            this.houseTypeCode = houseTypeCode;
        }

        public String getLat() {
            return lat;
        }

        public void setLat(String lat) {
            this.lat = lat;
        }

        public String getLon() {
            return lon;
        }

        public void setLon(String lon) {
            this.lon = lon;
        }

        public String getPlace() {
            return place;
        }

        public void setPlace(String place) {
            this.place = place;
        }

        public String getArea() {
            return area;
        }

        public void setArea(String area) {
            this.area = area;
        }

        /**
         * With the pair isVirtual/setVirtual, bean introspection sees this property as virtual.
         * HomeListEntity.DataBean uses isIsVirtual/setIsVirtual for a field of the same name,
         * which gives the property name isVirtual, so the two classes do not map alike.
         */
        public boolean isVirtual() {
            return isVirtual;
        }

        public void setVirtual(boolean isVirtual) {
            this.isVirtual = isVirtual;
        }

        public String getHouseTypeName() {
            return houseTypeName;
        }

        public void setHouseTypeName(String houseTypeName) {
            this.houseTypeName = houseTypeName;
        }

        public String getDeviceCount() {
            return deviceCount;
        }

        public void setDeviceCount(String deviceCount) {
            this.deviceCount = deviceCount;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        /**
         * Each entry holds three strings. Nothing ties floorCode to the parent's floorList string,
         * so whoever fills both must keep them consistent.
         */
        public static class HouseAddressesBean {
            private String floorCode;
            private String addressTypeCode;
            private String addressTypeName;

            public String getFloorCode() {
                return floorCode;
            }

            public void setFloorCode(String floorCode) {
                this.floorCode = floorCode;
            }

            public String getAddressTypeCode() {
                return addressTypeCode;
            }

            public void setAddressTypeCode(String addressTypeCode) {
                this.addressTypeCode = addressTypeCode;
            }

            public String getAddressTypeName() {
                return addressTypeName;
            }

            public void setAddressTypeName(String addressTypeName) {
                this.addressTypeName = addressTypeName;
            }
        }
    }
}
