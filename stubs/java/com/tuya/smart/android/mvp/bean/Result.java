// Stand-in for the Tuya SDK, which no registry serves: the object a step of the pairing produced
// (for a device that was activated, its DeviceBean).
package com.tuya.smart.android.mvp.bean;

public class Result {
    private final Object obj;

    public Result(Object obj) {
        this.obj = obj;
    }

    public Object getObj() {
        return obj;
    }
}
