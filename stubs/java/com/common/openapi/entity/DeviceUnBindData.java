// Stand-in for the camera vendor's open-API module, which no registry serves: an unbind request.
package com.common.openapi.entity;

public class DeviceUnBindData {
    public RequestData data = new RequestData();

    public static class RequestData {
        public String deviceId;
    }
}
