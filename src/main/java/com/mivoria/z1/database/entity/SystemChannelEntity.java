/*
 * Holds a response with an int flag, a msg string and a list of DataBean entries, each pairing a
 * name with an id as strings.
 */
package com.mivoria.z1.database.entity;

import java.util.List;

public class SystemChannelEntity {
    private int flag;
    private String msg;
    /**
     * Stored and returned by reference, so entries keep the order of the supplied list; null when
     * never set.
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

    public static class DataBean {
        private String name;
        private String id;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }
}
