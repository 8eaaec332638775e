/*
 * Wraps one message string set by the constructor, and no setter exists.
 */
package com.mivoria.z1.database.entity;

public class VolumeEvent {
    private String mMsg;

    public VolumeEvent(String msg) {
        mMsg = msg;
    }

    public String getMsg() {
        return mMsg;
    }
}
