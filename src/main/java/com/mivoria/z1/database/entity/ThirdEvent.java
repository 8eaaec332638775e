/*
 * Carries a single message string, supplied to the constructor and exposed read-only through
 * getMsg.
 */
package com.mivoria.z1.database.entity;

public class ThirdEvent {
    private String mMsg;

    public ThirdEvent(String msg) {
        mMsg = msg;
    }

    public String getMsg() {
        return mMsg;
    }
}
