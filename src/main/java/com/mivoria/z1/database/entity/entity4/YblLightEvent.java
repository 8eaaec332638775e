/*
 * Carries one message string that is fixed once constructed, since there is no setter.
 */
package com.mivoria.z1.database.entity.entity4;

public class YblLightEvent {
    private String mMsg;

    public YblLightEvent(String msg) {
        mMsg = msg;
    }

    public String getMsg() {
        return mMsg;
    }
}
