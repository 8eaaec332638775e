/*
 * Wraps a response holding an int flag, a message and a list of groups, where each group holds its
 * own list of controls. Besides its data fields, each group carries an expanded state and an int
 * sort position. The plain getters and setters return and store references directly, so no list is
 * copied.
 */
package com.mivoria.z1.database.entity.entity5;

import java.util.List;

public class ModelSortEntity {
    /**
     * Defaults to 0 until set, and the class gives no value a meaning.
     */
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
        private String addressName;
        private String name;
        private List<ControlsBean> controls;
        /**
         * The field is named isExpanded but the accessors are isExpanded() and setExpanded(), so
         * bean introspection sees a property called expanded while field-based access sees
         * isExpanded. It starts false.
         */
        private boolean isExpanded;
        /**
         * An int here while ControlsBean.sort is a String, so the two cannot be compared without
         * converting one side.
         */
        private int sort;

        public String getAddressName() {
            return addressName;
        }

        public void setAddressName(String addressName) {
            this.addressName = addressName;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * Returns the stored list itself, so sorting it or removing from it through this reference
         * changes the group's contents.
         */
        public List<ControlsBean> getControls() {
            return controls;
        }

        public void setControls(List<ControlsBean> controls) {
            this.controls = controls;
        }

        public boolean isExpanded() {
            return isExpanded;
        }

        public void setExpanded(boolean isExpanded) {
            this.isExpanded = isExpanded;
        }

        public int getSort() {
            return sort;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }

        public static class ControlsBean {
            private String deviceName;
            private String deviceModel;
            private String conndeviceAddress;
            private String deviceType;
            private String subType;
            /**
             * Held as text, so compared as strings "10" comes before "9", and any ordering by this
             * value needs Integer.parseInt or similar first.
             */
            private String sort;
            private String id;
            /**
             * id and controlId are distinct fields, and the class sets neither from the other.
             */
            private String controlId;

            public String getDeviceName() {
                return deviceName;
            }

            public void setDeviceName(String deviceName) {
                this.deviceName = deviceName;
            }

            public String getDeviceModel() {
                return deviceModel;
            }

            public void setDeviceModel(String deviceModel) {
                this.deviceModel = deviceModel;
            }

            public String getConndeviceAddress() {
                return conndeviceAddress;
            }

            public void setConndeviceAddress(String conndeviceAddress) {
                this.conndeviceAddress = conndeviceAddress;
            }

            public String getDeviceType() {
                return deviceType;
            }

            public void setDeviceType(String deviceType) {
                this.deviceType = deviceType;
            }

            public String getSubType() {
                return subType;
            }

            public void setSubType(String subType) {
                this.subType = subType;
            }

            public String getSort() {
                return sort;
            }

            public void setSort(String sort) {
                this.sort = sort;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getControlId() {
                return controlId;
            }

            public void setControlId(String controlId) {
                this.controlId = controlId;
            }
        }
    }
}
