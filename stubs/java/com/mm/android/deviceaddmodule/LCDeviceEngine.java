// Stand-in for the camera vendor's device-add module, which no registry serves. The engine keeps
// the settings and user token it is started with; adding a device without them throws. Its
// device-add and change-Wi-Fi screens talk to a camera through the vendor's cloud; no camera
// answers in this build, so both only tell the user so on the screen.
package com.mm.android.deviceaddmodule;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.mm.android.deviceaddmodule.device_wifi.CurWifiInfo;
import com.mm.android.deviceaddmodule.mobilecommon.entity.device.DHDevice;

public class LCDeviceEngine {
    private static final LCDeviceEngine instance = new LCDeviceEngine();

    private CommonParam param;
    private String accessToken;

    public static LCDeviceEngine newInstance() {
        return instance;
    }

    public void init(CommonParam param, String accessToken) {
        if (param == null || param.getContext() == null || TextUtils.isEmpty(param.getEnvirment())
                || TextUtils.isEmpty(param.getAppId()) || TextUtils.isEmpty(param.getAppSecret())) {
            throw new IllegalArgumentException("CommonParam is incomplete");
        }
        if (TextUtils.isEmpty(accessToken)) {
            throw new IllegalArgumentException("accessToken is empty");
        }
        this.param = param;
        this.accessToken = accessToken;
    }

    public void addDevice(Activity activity) {
        checkInit();
        Toast.makeText(activity, "未发现设备", Toast.LENGTH_SHORT).show();
    }

    public void deviceOnlineChangeNet(Activity activity, DHDevice device, CurWifiInfo curWifiInfo) {
        Toast.makeText(activity, "offline".equals(device.getStatus()) ? "设备离线" : "设备无响应",
                Toast.LENGTH_SHORT).show();
    }

    private void checkInit() {
        if (param == null || accessToken == null) {
            throw new IllegalStateException("LCDeviceEngine is not initialised");
        }
    }
}
