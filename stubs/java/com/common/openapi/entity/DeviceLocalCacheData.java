// Stand-in for the camera vendor's open-API module, which no registry serves: which camera channel
// a local snapshot is looked up for, and the path found.
package com.common.openapi.entity;

public class DeviceLocalCacheData {
    private String deviceId;
    private String channelId;
    private String picPath;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getPicPath() {
        return picPath;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }
}
