/*
 * Holds an air status reply with an int flag, a message and a DataBean. The DataBean carries
 * airSwitch, temp, model, speed, airScreen and openFlag as strings. Values pass through the plain
 * accessors unchanged.
 */
package com.mivoria.z1.database.entity;

public class AirStateEntity {
    /**
     * Primitive, so it reads 0 when never set, which cannot be told apart from a real 0.
     */
    private int flag;
    private String msg;
    /**
     * Null until set; getData does no null check.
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
        private String airSwitch;
        /**
         * temp stays a String; no number parsing or range check happens here.
         */
        private String temp;
        private String model;
        private String speed;
        private String airScreen;
        private String openFlag;

        public String getAirSwitch() {
            return airSwitch;
        }

        public void setAirSwitch(String airSwitch) {
            this.airSwitch = airSwitch;
        }

        public String getTemp() {
            return temp;
        }

        public void setTemp(String temp) {
            this.temp = temp;
        }

        public String getModel() {
            return model;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public String getSpeed() {
            return speed;
        }

        public void setSpeed(String speed) {
            this.speed = speed;
        }

        public String getAirScreen() {
            return airScreen;
        }

        public void setAirScreen(String airScreen) {
            this.airScreen = airScreen;
        }

        public String getOpenFlag() {
            return openFlag;
        }

        public void setOpenFlag(String openFlag) {
            this.openFlag = openFlag;
        }
    }
}
