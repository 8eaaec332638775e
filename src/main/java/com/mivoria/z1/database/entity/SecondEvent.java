/*
 * Holds one message string, given once to the constructor and readable only through getMsg.
 */
package com.mivoria.z1.database.entity;

public class SecondEvent {
    private String mMsg;

    public SecondEvent(String msg) {
        mMsg = msg;
    }

    public String getMsg() {
        return mMsg;
    }
}
