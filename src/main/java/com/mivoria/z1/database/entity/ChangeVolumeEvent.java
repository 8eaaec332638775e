/*
 * Immutable event carrying one message string, set at construction and read by getMsg.
 */
package com.mivoria.z1.database.entity;

public class ChangeVolumeEvent {
    private String mMsg;

    public ChangeVolumeEvent(String msg) {
        mMsg = msg;
    }

    public String getMsg() {
        return mMsg;
    }
}
