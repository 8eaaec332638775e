/*
 * Holds an int flag, a String msg and a list of ObjEntity items that each carry one pushKey
 * string. The list is stored and returned by reference, and flag reads 0 until set.
 */
package com.mivoria.z1.database.entity.entitya2;

import java.util.List;

public class KeyEntity {
    private List<ObjEntity> obj;
    private int flag;
    private String msg;

    public List<ObjEntity> getObj() {
        return obj;
    }

    public void setObj(List<ObjEntity> obj) {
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
        private String pushKey;

        public String getPushKey() {
            return pushKey;
        }

        public void setPushKey(String pushKey) {
            this.pushKey = pushKey;
        }
    }
}
