// Stand-in for the camera vendor's device-add module, which no registry serves: the Wi-Fi a camera
// is on.
package com.mm.android.deviceaddmodule.device_wifi;

import java.io.Serializable;

public class CurWifiInfo implements Serializable {
    private boolean linkEnable;
    private String ssid;

    public CurWifiInfo(boolean linkEnable, String ssid) {
        this.linkEnable = linkEnable;
        this.ssid = ssid;
    }

    public boolean isLinkEnable() {
        return linkEnable;
    }

    public String getSsid() {
        return ssid;
    }
}
