// Stand-in for the camera vendor's open-API module, which no registry serves: the answers of its
// device services.
package com.common.openapi;

import com.common.openapi.entity.DeviceLocalCacheData;
import com.mm.android.deviceaddmodule.device_wifi.CurWifiInfo;

public interface IGetDeviceInfoCallBack {

    interface IUnbindDeviceCallBack {
        void unBindDevice(boolean result);

        void onError(Throwable throwable);
    }

    interface IDeviceCacheCallBack {
        void deviceCache(DeviceLocalCacheData deviceLocalCacheData);

        void onError(Throwable throwable);
    }

    interface IDeviceCurrentWifiInfoCallBack {
        void deviceCurrentWifiInfo(CurWifiInfo curWifiInfo);

        void onError(Throwable throwable);
    }

    interface IModifyDeviceName {
        void deviceName(String newName);
    }
}
