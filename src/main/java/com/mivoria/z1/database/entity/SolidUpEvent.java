/*
 * Wraps one message string, set in the constructor and never changed afterwards because no setter
 * exists.
 */
package com.mivoria.z1.database.entity;

public class SolidUpEvent {
    private String mMsg;

    public SolidUpEvent(String msg) {
        mMsg = msg;
    }

    public String getMsg() {
        return mMsg;
    }
}
