/*
 * Holds an int flag, a String msg and a list of DataBean log rows, each with five String fields.
 * The whole tree supports Java serialization.
 */
package com.mivoria.z1.database.entity.entitya2;

import java.io.Serializable;
import java.util.List;

public class SafeLogEntity implements Serializable {
    private int flag;
    /**
     * Named obj but typed as a list of DataBean. Because the accessors use the same name, callers
     * see getObj return a List.
     */
    private List<DataBean> obj;
    private String msg;

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public List<DataBean> getObj() {
        return obj;
    }

    public void setObj(List<DataBean> obj) {
        this.obj = obj;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Implements Serializable so the rows inside obj can be written along with the outer object.
     * Without it, serialization would throw NotSerializableException.
     */
    public static class DataBean implements Serializable {
        private String deviceType;
        private String id;
        /**
         * createDate and execTime are plain Strings, so ordering or comparing times needs parsing
         * by the reader.
         */
        private String createDate;
        private String execTime;
        private String addressName;

        public String getDeviceType() {
            return deviceType;
        }

        public void setDeviceType(String deviceType) {
            this.deviceType = deviceType;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCreateDate() {
            return createDate;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public String getExecTime() {
            return execTime;
        }

        public void setExecTime(String execTime) {
            this.execTime = execTime;
        }

        public String getAddressName() {
            return addressName;
        }

        public void setAddressName(String addressName) {
            this.addressName = addressName;
        }
    }
}
