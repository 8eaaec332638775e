/*
 * Holds a result made of an int flag, a String msg and an ObjEntity that wraps a list of
 * RoundListEntity records. Each record has an int zip and the Strings keyInfrared, rid and
 * brandId. Callers reach a record through getObj, getRoundList and an index, and null is possible
 * at the first two steps.
 */
package com.mivoria.z1.database.entity.entitya2;

import java.util.List;

public class RomoteListA2Entity {
    private ObjEntity obj;
    private int flag;
    private String msg;

    public ObjEntity getObj() {
        return obj;
    }

    public void setObj(ObjEntity obj) {
        this.obj = obj;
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

    public static class ObjEntity {
        /**
         * The list reference is stored and handed back as is, so edits made through the getter
         * change this object.
         */
        private List<RoundListEntity> roundList;

        public List<RoundListEntity> getRoundList() {
            return roundList;
        }

        public void setRoundList(List<RoundListEntity> roundList) {
            this.roundList = roundList;
        }

        public static class RoundListEntity {
            /**
             * An int here, whereas AirAllEntity.RsBean declares zip as a String. Moving values
             * between them needs an explicit conversion, and an unset zip reads 0.
             */
            private int zip;
            private String keyInfrared;
            private String rid;
            private String brandId;

            public int getZip() {
                return zip;
            }

            public void setZip(int zip) {
                this.zip = zip;
            }

            public String getKeyInfrared() {
                return keyInfrared;
            }

            public void setKeyInfrared(String keyInfrared) {
                this.keyInfrared = keyInfrared;
            }

            public String getRid() {
                return rid;
            }

            public void setRid(String rid) {
                this.rid = rid;
            }

            public String getBrandId() {
                return brandId;
            }

            public void setBrandId(String brandId) {
                this.brandId = brandId;
            }
        }
    }
}
