/*
 * Holds three strings, deviceId, key and ziId, plus two ints, interval and order. Each string is
 * mapped from null to an empty string in both its setter and its getter, so string reads never
 * return null.
 */
package com.mivoria.z1.database.entity.entity5;

public class ChannelLearnEntity {
    private String deviceId;
    /**
     * Plain int with no range check; zero when never set, and negative values are stored as given.
     */
    private int interval;
    private String key;
    /**
     * Also unchecked; nothing in this class sorts or compares by it.
     */
    private int order;
    private String ziId;

    public String getDeviceId() {
        if (this.deviceId == null) {
            return "";
        }
        return this.deviceId;
    }

    public void setDeviceId(String deviceId) {
        if (deviceId == null) {
            deviceId = "";
        }
        this.deviceId = deviceId;
    }

    public int getInterval() {
        return this.interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public String getKey() {
        if (this.key == null) {
            return "";
        }
        return this.key;
    }

    public void setKey(String key) {
        if (key == null) {
            key = "";
        }
        this.key = key;
    }

    public int getOrder() {
        return this.order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getZiId() {
        if (this.ziId == null) {
            return "";
        }
        return this.ziId;
    }

    public void setZiId(String ziId) {
        if (ziId == null) {
            ziId = "";
        }
        this.ziId = ziId;
    }
}
