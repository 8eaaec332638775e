// Stand-in for the Tuya SDK, which no registry serves: a device that answered the pairing.
package com.tuya.smart.sdk.bean;

public class DeviceBean {
    private final String devId;
    private final String ip;

    public DeviceBean(String devId, String ip) {
        this.devId = devId;
        this.ip = ip;
    }

    public String getDevId() {
        return devId;
    }

    public String getIp() {
        return ip;
    }
}
