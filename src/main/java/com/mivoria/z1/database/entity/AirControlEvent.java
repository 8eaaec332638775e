/*
 * Immutable event carrying one message string, set at construction and read by getMsg.
 */
package com.mivoria.z1.database.entity;

public class AirControlEvent {
    private String mMsg;

    public AirControlEvent(String msg) {
        mMsg = msg;
    }

    public String getMsg() {
        return mMsg;
    }
}
