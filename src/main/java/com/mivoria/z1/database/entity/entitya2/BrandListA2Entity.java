/*
 * Holds a reply of flag, message and one ObjEntity, which carries a numeric device id and a list
 * of brand entries. Each brand entry has a model, brand name, common value, brand id and its own
 * string device id. The string getters map null to "", except getDeviceModel, which returns null
 * when unset.
 */
package com.mivoria.z1.database.entity.entitya2;

import java.util.ArrayList;
import java.util.List;

public class BrandListA2Entity {

    private int flag;
    private ObjEntity obj;
    private String msg;

    public String getMsg() {
        return msg==null?"":msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public ObjEntity getObj() {
        return obj;
    }

    public void setObj(ObjEntity obj) {
        this.obj = obj;
    }

    public static class ObjEntity {

        /**
         * Stored as a double here, while each BrandListEntity keeps its own deviceId as a String;
         * nothing here links the two values.
         */
        private double deviceId;
        private List<BrandListEntity> brandList;

        /**
         * When no list is set, this returns a new empty ArrayList on each call, so entries added
         * to it are lost; call setBrandList to attach a list. Once a list is set, the same list is
         * returned and changes made to it show through.
         */
        public List<BrandListEntity> getBrandList() {
            return brandList==null?new ArrayList<>():brandList;
        }

        public void setBrandList(List<BrandListEntity> brandList) {
            this.brandList = brandList;
        }

        public double getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(double deviceId) {
            this.deviceId = deviceId;
        }

        public static class BrandListEntity {

            private String deviceModel;

            /**
             * The only getter in this class that passes null through instead of returning "".
             */
            public String getDeviceModel() {
                return deviceModel;
            }

            public void setDeviceModel(String deviceModel) {
                this.deviceModel = deviceModel;
            }

            private String brandName;
            private String common;
            private String brandId;
            private boolean isNewRecord;

            public String getBrandName() {
                return brandName==null?"":brandName;
            }

            public void setBrandName(String brandName) {
                this.brandName = brandName;
            }

            public String getCommon() {
                return common==null?"":common;
            }

            public void setCommon(String common) {
                this.common = common;
            }

            public String getBrandId() {
                return brandId==null?"":brandId;
            }

            public void setBrandId(String brandId) {
                this.brandId = brandId;
            }

            public boolean isNewRecord() {
                return isNewRecord;
            }

            public void setNewRecord(boolean newRecord) {
                isNewRecord = newRecord;
            }

            private String deviceId;

            public String getDeviceId() {
                return deviceId == null ? "" : deviceId;
            }

            public void setDeviceId(String deviceId) {
                this.deviceId = deviceId;
            }
        }
    }
}
