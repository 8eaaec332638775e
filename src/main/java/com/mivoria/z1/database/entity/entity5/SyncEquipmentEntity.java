/*
 * Wraps a response holding an int flag, a message and a list of room and alias string pairs, with
 * plain accessors and nothing copied or checked.
 */
package com.mivoria.z1.database.entity.entity5;

import java.util.List;

public class SyncEquipmentEntity {
    private int flag;
    private String msg;
    /**
     * Null until set.
     */
    private List<DataBean> data;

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

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One room and alias pair, and the class keeps no rule that rooms or aliases are unique across
     * the list.
     */
    public static class DataBean {
        private String room;
        private String alias;

        public String getRoom() {
            return room;
        }

        public void setRoom(String room) {
            this.room = room;
        }

        public String getAlias() {
            return alias;
        }

        public void setAlias(String alias) {
            this.alias = alias;
        }
    }
}
