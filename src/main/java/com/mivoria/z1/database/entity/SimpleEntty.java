/*
 * Holds an int flag and three strings, msg, data and obj, with plain accessors. It implements
 * Serializable, and because every field is an int or a String, no nested type can block
 * serialization.
 */
package com.mivoria.z1.database.entity;

import java.io.Serializable;

public class SimpleEntty implements Serializable {
    private int flag;
    private String msg;
    private String data;
    private String obj;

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

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getObj() {
        return obj;
    }

    public void setObj(String obj) {
        this.obj = obj;
    }
}
