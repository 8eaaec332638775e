/*
 * Wraps a single ObjBean plus an int flag and a String msg. The nested ObjBean holds two ints,
 * onlineBindFlag and totalNum.
 */
package com.mivoria.z1.database.entity.entitya2;

public class MessageAllEntity {
    private ObjBean obj;
    private int flag;
    private String msg;

    public ObjBean getObj() {
        return obj;
    }

    public void setObj(ObjBean obj) {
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

    public static class ObjBean {
        /**
         * Both ints are primitives, so a missing value reads as 0 and a count that was never set
         * looks like a real 0. obj itself stays null until setObj is called.
         */
        private int onlineBindFlag;
        private int totalNum;

        public int getOnlineBindFlag() {
            return onlineBindFlag;
        }

        public void setOnlineBindFlag(int onlineBindFlag) {
            this.onlineBindFlag = onlineBindFlag;
        }

        public int getTotalNum() {
            return totalNum;
        }

        public void setTotalNum(int totalNum) {
            this.totalNum = totalNum;
        }
    }
}
