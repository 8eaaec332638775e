/*
 * Wraps a LightDetaiEntity obj with an int flag and a message string; obj is stored by reference
 * and stays null until set.
 */
package com.mivoria.z1.database.entity;

public class LightEntity {
    private LightDetaiEntity obj;
    private int flag;
    private String msg;

    public LightDetaiEntity getObj() {
        return obj;
    }

    public void setObj(LightDetaiEntity obj) {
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
}
