/*
 * Holds an int flag, a message string and one nested DataBean with a single boolean. The getters
 * and setters only store and return fields, with no checks, so unset fields read 0, null or false.
 */
package com.mivoria.z1.database.entity.entity4;

public class FamilyInfoEntity {
    private DataBean data;
    private int flag;
    private String msg;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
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
        private boolean isAutoSwitchHouseFlag;

        public boolean isAutoSwitchHouseFlag() {
            return isAutoSwitchHouseFlag;
        }

        /**
         * These accessors drop the field's "is" prefix, so bean introspection names this property
         * autoSwitchHouseFlag rather than isAutoSwitchHouseFlag.
         */
        public void setAutoSwitchHouseFlag(boolean isAutoSwitchHouseFlag) {
            this.isAutoSwitchHouseFlag = isAutoSwitchHouseFlag;
        }
    }
}
