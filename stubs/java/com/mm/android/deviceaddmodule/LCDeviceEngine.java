// Stand-in for the camera vendor's device-add module, which no registry serves. The engine keeps
// the settings and user token it is started with; adding a device without them throws. Adding
// searches the local network for the vendor's devices (the UTF-8 text "search" by UDP, as
// LanLink sends it to softap.host / softap.port; a device answers with its id): the device found
// is online at the vendor's cloud (CameraCloud), and the module hands it to the app to bind, as
// the app-local broadcast "goMainbind" with its serial ("sn"), code and encrypted password (none
// here); with no answer it tells the user so. Its change-Wi-Fi screen talks to a camera through the vendor's
// cloud; no camera answers in this build, so it only tells the user so on the screen.
package com.mm.android.deviceaddmodule;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.lorreno.opensdk.api.CameraCloud;
import com.lorreno.opensdk.utils.LanLink;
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

    public void addDevice(final Activity activity) {
        checkInit();
        new Thread("lc-device-add") {
            @Override
            public void run() {
                final String sn = LanLink.answer("softap", 5051, "search", null, 10 * 1000);
                if (sn == null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, "未发现设备", Toast.LENGTH_SHORT).show();
                        }
                    });
                    return;
                }
                CameraCloud.foundOnLan(sn);
                LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("goMainbind").putExtra("sn", sn)
                        .putExtra("code", "").putExtra("encryptPwd", ""));
            }
        }.start();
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
