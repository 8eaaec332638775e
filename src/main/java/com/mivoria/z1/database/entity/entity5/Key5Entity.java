/*
 * Holds a result made of an int flag, a message and a list of DataBean entries, each made of name,
 * label, oper and value strings plus a disabled flag. Entries are stored as given, so a null list
 * or a null field passes straight through.
 */
package com.mivoria.z1.database.entity.entity5;

import java.util.List;

public class Key5Entity {
    private int flag;
    private String msg;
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
        /**
         * The accessors are isDisabled and setDisabled, so bean-style tools see a property called
         * disabled while the field keeps the name isDisabled. As a primitive, it reads false until
         * it is set.
         */
        private boolean isDisabled;
        private String label;
        private String oper;
        private String value;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public boolean isDisabled() {
            return isDisabled;
        }

        public void setDisabled(boolean isDisabled) {
            this.isDisabled = isDisabled;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public String getOper() {
            return oper;
        }

        public void setOper(String oper) {
            this.oper = oper;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
