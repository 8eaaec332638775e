/*
 * Holds an int flag, a msg string and a DataBean describing a device's current state through
 * openFlag, brightness, temp, speed, model and travelControl, all strings. The DataBean also holds
 * a RelatedLastInfoBean with its own openFlag and brightness. This code keeps the two
 * openFlag/brightness pairs apart and never synchronises them, so updating one leaves the other as
 * it was.
 */
package com.mivoria.z1.database.entity.entity4;

public class DeviceStateEntity {
    /**
     * Primitive int, so it reads 0 when never set, and data stays null until assigned.
     */
    private int flag;
    private String msg;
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

    /**
     * Every value is a string, so numbers such as brightness, temp and speed need parsing, and a
     * missing value reads null.
     */
    public static class DataBean {
        private String openFlag;
        private String brightness;
        private RelatedLastInfoBean relatedLastInfo;
        private String temp;
        private String speed;
        private String model;
        private String travelControl;

        public String getOpenFlag() {
            return openFlag;
        }

        public void setOpenFlag(String openFlag) {
            this.openFlag = openFlag;
        }

        public String getBrightness() {
            return brightness;
        }

        public void setBrightness(String brightness) {
            this.brightness = brightness;
        }

        public RelatedLastInfoBean getRelatedLastInfo() {
            return relatedLastInfo;
        }

        public void setRelatedLastInfo(RelatedLastInfoBean relatedLastInfo) {
            this.relatedLastInfo = relatedLastInfo;
        }

        public String getTemp() {
            return temp;
        }

        public void setTemp(String temp) {
            this.temp = temp;
        }

        public String getSpeed() {
            return speed;
        }

        public void setSpeed(String speed) {
            this.speed = speed;
        }

        public String getModel() {
            return model;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public String getTravelControl() {
            return travelControl;
        }

        public void setTravelControl(String travelControl) {
            this.travelControl = travelControl;
        }

        /**
         * A second openFlag/brightness pair that is null as a whole when never set, so check it
         * before reading its fields.
         */
        public static class RelatedLastInfoBean {
            private String openFlag;
            private String brightness;

            public String getOpenFlag() {
                return openFlag;
            }

            public void setOpenFlag(String openFlag) {
                this.openFlag = openFlag;
            }

            public String getBrightness() {
                return brightness;
            }

            public void setBrightness(String brightness) {
                this.brightness = brightness;
            }
        }
    }
}
