/*
 * Holds an int flag, a text message and a bare list of strings as its payload; the list reference
 * is stored and returned as given, so it may be null.
 */
package com.mivoria.z1.database.entity.entity5;

import java.util.List;

public class BaseVersionMultiEntity {
    private int flag;
    private String msg;
    private List<String> data;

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

    public List<String> getData() {
        return data;
    }

    public void setData(List<String> data) {
        this.data = data;
    }
}
