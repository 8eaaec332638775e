/*
 * Immutable holder of one message string, fixed in the constructor.
 */
package com.mivoria.z1.database.entity.entitya2;

public class WxLoginEvent {
    private String mMsg;

    public WxLoginEvent(String msg) {
        mMsg = msg;
    }

    public String getMsg() {
        return mMsg;
    }
}
