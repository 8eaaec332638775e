/*
 * Holds a result made of an int flag, a message and a list of DataBean entries. Each entry pairs
 * an id and a name with a list of attribute beans, and each attribute bean carries one string
 * value. Data passes from the setters straight to the getters with no checks, so any level of the
 * lists can be null.
 */
package com.mivoria.z1.database.entity.entity5;

import java.util.List;

public class ColorTemperatureEntity {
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
        private List<AttrsBean> attrs;
        private String name;
        private String id;

        public List<AttrsBean> getAttrs() {
            return attrs;
        }

        public void setAttrs(List<AttrsBean> attrs) {
            this.attrs = attrs;
        }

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

        public static class AttrsBean {
            /**
             * The value is kept as text, so any numeric reading has to be parsed by the caller.
             */
            private String value;

            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                this.value = value;
            }
        }
    }
}
