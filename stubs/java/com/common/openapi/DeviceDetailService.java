// Stand-in for the camera vendor's open-API module, which no registry serves. Answers from the
// camera cloud stand-in (CameraCloud): a camera's current Wi-Fi is the one it was configured onto,
// an error while the cloud does not know the camera (offline); unbinding unbinds it from the
// account, an error when it is not bound to the account. Answers come on the main thread.
package com.common.openapi;

import android.os.Handler;
import android.os.Looper;

import com.common.openapi.entity.DeviceUnBindData;
import com.lorreno.opensdk.api.CameraCloud;
import com.mm.android.deviceaddmodule.device_wifi.CurWifiInfo;

public class DeviceDetailService {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void currentDeviceWifi(final String deviceId, final IGetDeviceInfoCallBack.IDeviceCurrentWifiInfoCallBack callBack) {
        CameraCloud.Camera camera = CameraCloud.find(deviceId);
        final CurWifiInfo info = camera == null ? null : new CurWifiInfo(true, camera.ssid);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (info != null) {
                    callBack.deviceCurrentWifiInfo(info);
                } else {
                    callBack.onError(new Throwable("device " + deviceId + " is offline"));
                }
            }
        });
    }

    public void unBindDevice(DeviceUnBindData unBindData, final IGetDeviceInfoCallBack.IUnbindDeviceCallBack callBack) {
        String error = null;
        try {
            CameraCloud.unbindDevice(unBindData.data.deviceId);
        } catch (CameraCloud.CloudException e) {
            error = e.getMessage();
        }
        final String message = error;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (message == null) {
                    callBack.unBindDevice(true);
                } else {
                    callBack.onError(new Throwable(message));
                }
            }
        });
    }
}
