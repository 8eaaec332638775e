// Stand-in for the camera vendor's device-add module, which no registry serves: a camera as the
// device-add screens take it.
package com.mm.android.deviceaddmodule.mobilecommon.entity.device;

import java.io.Serializable;

public class DHDevice implements Serializable {
    private String deviceId;
    private String name;
    private String status;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
