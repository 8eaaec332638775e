/*
 * Holds a result made of an int flag, a message and a list of DataBean entries, each a name, type
 * and content triple of strings. Nothing is checked or derived, so the getters return exactly what
 * the setters stored, null included.
 */
package com.mivoria.z1.database.entity.entity5;

import java.util.List;

public class FeedBackTypeEntity {
    private List<DataBean> data;
    private int flag;
    private String msg;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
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

    public static class DataBean {
        private String name;
        /**
         * type is a free string rather than an enum, so any value is accepted and comparisons must
         * use equals rather than ==.
         */
        private String type;
        private String content;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
