/*
 * Wraps one message string that is fixed at construction, since there is no setter.
 */
package com.mivoria.z1.database.entity.entity4;

public class GetZ1Event {
    private String mMsg;

    public GetZ1Event(String msg) {
        mMsg = msg;
    }

    public String getMsg() {
        return mMsg;
    }
}
