/*
 * Wraps a message, an int flag and a list of LightDetaiEntity records. The getters return "" for a
 * null msg and a fresh empty list for a null obj.
 */
package com.mivoria.z1.database.entity;

import java.util.ArrayList;
import java.util.List;

public class LightListEntity {
    private String msg;
    private int flag;
    private List<LightDetaiEntity> obj;

    public String getMsg() {
        return msg == null ? "" : msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    /**
     * On null, a new ArrayList is returned on each call and never stored, so items added to it are
     * dropped. Use setObj to keep a list.
     */
    public List<LightDetaiEntity> getObj() {
        return obj == null ? new ArrayList<>() : obj;
    }

    public void setObj(List<LightDetaiEntity> obj) {
        this.obj = obj;
    }

}
