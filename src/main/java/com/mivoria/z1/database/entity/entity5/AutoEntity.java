/*
 * Holds a flag, a message and a list of DataBean entries, each with an id, a name, an icon type
 * string and a boolean open state.
 */
package com.mivoria.z1.database.entity.entity5;

import java.util.List;

public class AutoEntity {
    /**
     * The list is null until setData is called, and after that it is shared by reference with the
     * caller.
     */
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
        private String id;
        private String name;
        /**
         * The pair isOpen/setOpen gives the bean property name open, not isOpen; the field reads
         * false until set.
         */
        private boolean isOpen;
        /**
         * iconType is free text, and no set of values is enforced here.
         */
        private String iconType;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public boolean isOpen() {
            return isOpen;
        }

        public void setOpen(boolean isOpen) {
            this.isOpen = isOpen;
        }

        public String getIconType() {
            return iconType;
        }

        public void setIconType(String iconType) {
            this.iconType = iconType;
        }
    }
}
