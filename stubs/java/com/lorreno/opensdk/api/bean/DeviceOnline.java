// Stand-in for the camera vendor's SDK, which no registry serves: the cloud's answer to "is this
// camera online?"; onLine is "1" when it is.
package com.lorreno.opensdk.api.bean;

public class DeviceOnline {

    public static class Response {
        public ResponseData data = new ResponseData();
    }

    public static class ResponseData {
        public String onLine = "0";
    }
}
