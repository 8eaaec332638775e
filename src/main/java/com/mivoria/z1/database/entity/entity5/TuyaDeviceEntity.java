/*
 * Wraps an int flag, a message and one DataBean whose only content is a list of successDevices,
 * each with floor, id and deviceId strings.
 */
package com.mivoria.z1.database.entity.entity5;

import java.util.List;

public class TuyaDeviceEntity {
    private int flag;
    private String msg;
    /**
     * A single object, so reading the list means calling getData() and then getSuccessDevices(),
     * and either call can return null until its field is set.
     */
    private DataBean data;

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

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Only successful entries have a list here, and the class has no field for any other
         * outcome.
         */
        private List<SuccessDevicesBean> successDevices;

        public List<SuccessDevicesBean> getSuccessDevices() {
            return successDevices;
        }

        public void setSuccessDevices(List<SuccessDevicesBean> successDevices) {
            this.successDevices = successDevices;
        }

        public static class SuccessDevicesBean {
            private String floor;
            /**
             * id and deviceId are separate values, and nothing here derives one from the other.
             */
            private String id;
            private String deviceId;

            public String getFloor() {
                return floor;
            }

            public void setFloor(String floor) {
                this.floor = floor;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getDeviceId() {
                return deviceId;
            }

            public void setDeviceId(String deviceId) {
                this.deviceId = deviceId;
            }
        }
    }
}
