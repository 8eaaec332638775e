// Stand-in for the camera vendor's open-API module, which no registry serves. The vendor's cloud
// is not part of this build: a camera's current Wi-Fi has to come from the camera, which does not
// answer here, so that query reports an error; unbinding is kept in memory, and unbinding a camera
// already unbound reports an error. Answers come on the main thread.
package com.common.openapi;

import android.os.Handler;
import android.os.Looper;

import com.common.openapi.entity.DeviceUnBindData;

import java.util.HashSet;
import java.util.Set;

public class DeviceDetailService {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Set<String> unbound = new HashSet<>();

    public void currentDeviceWifi(final String deviceId, final IGetDeviceInfoCallBack.IDeviceCurrentWifiInfoCallBack callBack) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onError(new Throwable("device " + deviceId + " is offline"));
            }
        });
    }

    public void unBindDevice(DeviceUnBindData unBindData, final IGetDeviceInfoCallBack.IUnbindDeviceCallBack callBack) {
        final String deviceId = unBindData.data.deviceId;
        final boolean done;
        synchronized (unbound) {
            done = unbound.add(deviceId);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (done) {
                    callBack.unBindDevice(true);
                } else {
                    callBack.onError(new Throwable("device " + deviceId + " is not bound"));
                }
            }
        });
    }
}
