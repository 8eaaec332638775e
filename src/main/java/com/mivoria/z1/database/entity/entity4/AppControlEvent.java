/*
 * Carries one message string fixed at construction, with no setter.
 */
package com.mivoria.z1.database.entity.entity4;

public class AppControlEvent {
    private String mMsg;

    public AppControlEvent(String msg) {
        mMsg = msg;
    }

    public String getMsg() {
        return mMsg;
    }
}
