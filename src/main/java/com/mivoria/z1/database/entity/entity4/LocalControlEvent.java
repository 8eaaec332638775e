/*
 * Carries one message string that is set in the constructor and can only be read afterwards.
 */
package com.mivoria.z1.database.entity.entity4;

public class LocalControlEvent {
    private String mMsg;

    public LocalControlEvent(String msg) {
        mMsg = msg;
    }

    public String getMsg() {
        return mMsg;
    }
}
