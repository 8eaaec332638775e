// Stand-in for the camera vendor's open-API module, which no registry serves: hands out the one
// instance of each device service.
package com.common.openapi;

public class ClassInstanceManager {
    private static final ClassInstanceManager instance = new ClassInstanceManager();

    private final DeviceDetailService deviceDetailService = new DeviceDetailService();
    private final DeviceLocalCacheService deviceLocalCacheService = new DeviceLocalCacheService();

    public static ClassInstanceManager newInstance() {
        return instance;
    }

    public DeviceDetailService getDeviceDetailService() {
        return deviceDetailService;
    }

    public DeviceLocalCacheService getDeviceLocalCacheService() {
        return deviceLocalCacheService;
    }
}
