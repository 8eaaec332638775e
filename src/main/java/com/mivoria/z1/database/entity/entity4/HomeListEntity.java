/*
 * Carries a flag, a message and a list of DataBean rows, each a flat set of strings, ints and one
 * boolean with plain getters and setters. Nothing is computed or checked. The list and every
 * String start as null, the ints as 0 and the boolean as false.
 */
package com.mivoria.z1.database.entity.entity4;

import java.util.List;

public class HomeListEntity {
    /**
     * The list reference passed to setData is kept as is and returned by getData, so edits made to
     * it after setting show through.
     */
    private List<DataBean> data;
    private int flag;
    private String msg;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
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
        private String floorList;
        private String id;
        private String name;
        /**
         * defFlag and isOwner are ints that default to 0 when never set, so code testing them
         * compares numbers rather than booleans.
         */
        private int defFlag;
        private String picUrl;
        /**
         * safeSwitch is a String, unlike the int flags beside it, so compare it as text and allow
         * for null.
         */
        private String safeSwitch;
        private int houseCategory;
        private String houseTypeCode;
        private int isOwner;
        private String detailPlace;
        private boolean isVirtual;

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

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getDefFlag() {
            return defFlag;
        }

        public void setDefFlag(int defFlag) {
            this.defFlag = defFlag;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        public String getSafeSwitch() {
            return safeSwitch;
        }

        public void setSafeSwitch(String safeSwitch) {
            this.safeSwitch = safeSwitch;
        }

        public int getHouseCategory() {
            return houseCategory;
        }

        public void setHouseCategory(int houseCategory) {
            this.houseCategory = houseCategory;
        }

        public String getHouseTypeCode() {
            return houseTypeCode;
        }

        public void setHouseTypeCode(String houseTypeCode) {
            this.houseTypeCode = houseTypeCode;
        }

        public int getIsOwner() {
            return isOwner;
        }

        public void setIsOwner(int isOwner) {
            this.isOwner = isOwner;
        }

        public String getDetailPlace() {
            return detailPlace;
        }

        public void setDetailPlace(String detailPlace) {
            this.detailPlace = detailPlace;
        }

        /**
         * The accessor pair isIsVirtual/setIsVirtual makes bean introspection name this property
         * isVirtual, whereas HomeDetailEntity.DataBean exposes the same field as virtual. Renaming
         * either pair changes how the property is matched by name.
         */
        public boolean isIsVirtual() {
            return isVirtual;
        }

        public void setIsVirtual(boolean isVirtual) {
            this.isVirtual = isVirtual;
        }
    }
}
