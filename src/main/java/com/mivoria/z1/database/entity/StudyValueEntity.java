/*
 * Holds a response with an int flag, a msg string and an obj that nests a SignalBean holding one
 * pushKey string.
 */
package com.mivoria.z1.database.entity;

public class StudyValueEntity {
    /**
     * Reaching pushKey takes getObj().getSignal().getPushKey(). Both obj and signal are null until
     * set, so each step needs a null check.
     */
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
        private SignalBean signal;

        public SignalBean getSignal() {
            return signal;
        }

        public void setSignal(SignalBean signal) {
            this.signal = signal;
        }

        public static class SignalBean {
            private String pushKey;

            public String getPushKey() {
                return pushKey;
            }

            public void setPushKey(String pushKey) {
                this.pushKey = pushKey;
            }
        }
    }
}
