/*
 * Wraps a single message string, set only by the constructor since no setter exists.
 */
package com.mivoria.z1.database.entity;

public class PlugEvent {
    private String mMsg;

    public PlugEvent(String msg) {
        mMsg = msg;
    }

    public String getMsg() {
        return mMsg;
    }
}
