// Stand-in for the camera vendor's SDK, which no registry serves: the cloud's answer to "is this
// camera bound, and to me?".
package com.lorreno.opensdk.api.bean;

public class CheckDeviceBindOrNot {

    public static class Response {
        public ResponseData data = new ResponseData();
    }

    public static class ResponseData {
        public boolean isBind;
        public boolean isMine;
    }
}
