/*
 * Holds a reply of an int flag, a message and a list of strings in obj, through plain accessors
 * with no checks.
 */
package com.mivoria.z1.database.entity;

import java.util.List;

public class DeviceListEntity {
    private int flag;
    private String msg;
    /**
     * setObj keeps the caller's list reference rather than a copy; null until set.
     */
    private List<String> obj;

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

    public List<String> getObj() {
        return obj;
    }

    public void setObj(List<String> obj) {
        this.obj = obj;
    }
}
