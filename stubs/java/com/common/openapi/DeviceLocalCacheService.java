// Stand-in for the camera vendor's open-API module, which no registry serves: finds the snapshot
// kept on this phone for a camera channel, the file "<deviceId>_<channelId>.jpg" (or
// "<deviceId>.jpg" without a channel) in the folder lc_cache of the temporary directory. Without one
// it reports the error "null point", which the screens take as "no picture". Answers on the
// calling thread.
package com.common.openapi;

import com.common.openapi.entity.DeviceLocalCacheData;

import java.io.File;

public class DeviceLocalCacheService {

    public void findLocalCache(DeviceLocalCacheData data, IGetDeviceInfoCallBack.IDeviceCacheCallBack callBack) {
        String name = data.getChannelId() == null ? data.getDeviceId() : data.getDeviceId() + "_" + data.getChannelId();
        File picture = new File(new File(System.getProperty("java.io.tmpdir"), "lc_cache"), name + ".jpg");
        if (picture.isFile()) {
            data.setPicPath(picture.getPath());
            callBack.deviceCache(data);
        } else {
            callBack.onError(new Throwable("null point"));
        }
    }
}
