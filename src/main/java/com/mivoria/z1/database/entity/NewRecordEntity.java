/*
 * Holds an int flag, which defaults to 0, and two strings, obj and msg, with plain accessors.
 * Unlike the other responses here, obj is a bare String rather than a nested object.
 */
package com.mivoria.z1.database.entity;

public class NewRecordEntity {
    private int flag;
    private String obj;
    private String msg;

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getObj() {
        return obj;
    }

    public void setObj(String obj) {
        this.obj = obj;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
